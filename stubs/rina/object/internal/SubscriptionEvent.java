// Stand-in for the RINA framework's SubscriptionEvent: which attribute is published or read, and
// for a subscription, whose.
package rina.object.internal;

public class SubscriptionEvent {

	public enum EventType { PUB, SUB }

	public final String attribute;
	//the publishing application's name, for a SUB event
	public final String member;

	// The stand-in publishes on each write, so the type and the update period are not kept.
	public SubscriptionEvent(EventType type, double updatePeriod, String attribute, String member) {
		this.attribute = attribute;
		this.member = member;
	}

	public SubscriptionEvent(EventType type, double updatePeriod, String attribute) {
		this(type, updatePeriod, attribute, null);
	}
}
