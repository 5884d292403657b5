/*
 * Checks end to end that a VNF node built from test-classes/vnf.properties publishes a report
 * whose first line is a time=cpu pair and whose later text carries newly appended alert lines. The
 * report is read through a separate RIB daemon subscribed to VNF1's cpuUsage.
 */
package BrimeVo;

import static org.junit.Assert.assertTrue;

import java.nio.file.StandardOpenOption;

import org.junit.Test;

import node.impl.Node;
import rina.object.internal.SubscriptionEvent;
import rina.ribDaemon.impl.RIBDaemonImpl;

public class NfvDisTest {

	//"<time>=<cpu>"; with no mininet host the cpu is -1.0
	static final String CPU = "[-0-9.E]+=[-0-9.E]+";

	@Test
	public void vnfPublishesItsReport() throws Exception {
		Node node = new Node("test-classes/vnf.properties");
		Thread loop = new Thread(() -> ((NfvDis) node.getApp()).initPub());
		loop.setDaemon(true);
		loop.start();
		String alert = "alert " + System.nanoTime();
		// Appended after the loop starts, so a later report must pick it up as new alert text.
		NfvStateTest.writeAlert(alert + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);

		RIBDaemonImpl controller = new RIBDaemonImpl("controller");
		// Reads <dif>/VNF1.cpuUsage, so it matches only if the node's application is named VNF1.
		int sub = controller.createEvent(new SubscriptionEvent(SubscriptionEvent.EventType.SUB, 1, "cpuUsage", "VNF1"));
		// String.valueOf turns a null read, meaning nothing has been published yet, into "null",
		// so polling does not throw.
		ControllerDisTest.waitFor(() -> String.valueOf(controller.readSub(sub)).contains(alert));
		assertTrue(((String) controller.readSub(sub)).split("\n")[0].matches(CPU));
	}
}
