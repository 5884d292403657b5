/*
 * Runs a VNF that registers a cpuUsage publication with its RIB daemon and then republishes its
 * NfvState report at a fixed period, forever. main builds a Node from the configuration file named
 * by args[0] and runs its application as this class.
 */
package BrimeVo;

import application.impl.Application;

import node.impl.Node;

import rina.object.internal.SubscriptionEvent;

public class NfvDis extends Application
{

	private int cpuUsagePeriod = 2000;

	public NfvDis(String apName, String apInstance, int cpuUsagePeriod) {
		super(apName, apInstance);
		this.cpuUsagePeriod = cpuUsagePeriod;
		log.debug("app info:" + apName+"/"+apInstance);
	}

	//Publish this VNF's state to the controller
	public void initPub(){

		//the application's name is the VNF's name and its container's cgroup name
		NfvState state = new NfvState(apName);
		// The update period is whole seconds by integer division: 2000 ms gives 2, 1500 gives 1,
		// and anything under 1000 gives 0.
		SubscriptionEvent event = new SubscriptionEvent(SubscriptionEvent.EventType.PUB, cpuUsagePeriod/1000, "cpuUsage");
		int eventID = ribDaemon.createEvent(event);
		log.debug("pub cpuUsage eventID:" + eventID);

		while (true)
		{
			// Each write replaces the previously published value, so a subscriber sees only the
			// latest report.
			ribDaemon.writePub(eventID, state.getCPU().getBytes());
			try {
				Thread.sleep(cpuUsagePeriod);
			} catch (InterruptedException e) {
				// An interrupt is only printed and the loop goes on, so this thread never ends by
				// interruption.
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		Node vnf = new Node(args[0]);
		((NfvDis) vnf.getApp()).initPub();
	}
}
