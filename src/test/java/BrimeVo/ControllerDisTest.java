/*
 * Integration tests of the controller built from test-classes/controller.properties. One test
 * publishes a cpuUsage value for each of four VNF names through their own RIB daemons, runs the
 * controller's subscription loop and checks the per-VNF files and the alert file. The other
 * connects to the port the controller advertised and checks what it prints.
 */
package BrimeVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import node.impl.Node;
import rina.object.internal.SubscriptionEvent;
import rina.ribDaemon.impl.RIBDaemonImpl;

public class ControllerDisTest {

	/**
	 * JUnit creates a fresh instance for each test method, so each test builds its own controller
	 * and rewrites its port file.
	 */
	private Node controller = new Node("test-classes/controller.properties");

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times, 100 ms apart (about 30 s), then fails the test if the condition
		// is still false.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	static String read(String file) {
		try {
			return new String(Files.readAllBytes(Paths.get(file)));
		} catch (Exception e) {
			// Any failure, including a file that does not exist yet, reads as "", which lets
			// waitFor keep polling.
			return "";
		}
	}

	@Test
	public void controllerSavesEachVnfAverageAndAlertsOnce() throws Exception {
		// nanoTime makes the alert text unique, so lines left in the alert file by earlier runs do
		// not count.
		String alert = "alert " + System.nanoTime();
		for (int i = 1; i <= 4; i++) {
			// Stale output is removed so that the waits and checks below see only this run's
			// files.
			new File("NFV" + i + ".txt").delete();
			RIBDaemonImpl vnf = new RIBDaemonImpl("VNF" + i);
			int pub = vnf.createEvent(new SubscriptionEvent(SubscriptionEvent.EventType.PUB, 1, "cpuUsage"));
			// The value has the form "<millis>=<cpu>" with cpu i*11.0, so VNF3 publishes
			// "...=33.0". Only VNF2 adds a second line carrying the alert.
			vnf.writePub(pub, (System.currentTimeMillis() + "=" + (i * 11.0) + (i == 2 ? "\n" + alert : "")).getBytes());
		}
		Thread loop = new Thread(() -> ((ControllerDis) controller.getApp()).initSub());
		// A daemon thread, so the endless subscription loop does not keep the JVM alive after the
		// tests.
		loop.setDaemon(true);
		loop.start();

		//NFV4.txt is closed last
		waitFor(() -> !read("NFV4.txt").isEmpty());
		// Splitting with limit -1 keeps trailing empty pieces, so one occurrence of the alert
		// gives exactly 2 pieces and a duplicate would give 3.
		for (int i = 1; i <= 4; i++) {
			assertTrue(read("NFV" + i + ".txt").endsWith("=" + (i * 11.0)));
		}
		//the same alert, read on every poll, is saved once
		assertEquals(2, read("/tmp/snortalert").split(alert, -1).length);
	}

	@Test
	public void controllerPrintsWhatArrivesOnAFlow() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush makes each println from the handler thread reach the buffer at once. The
		// original stream is restored in the finally block.
		System.setOut(new PrintStream(printed, true));
		// The port comes from the controller's port file. If that file is missing, read returns ""
		// and parseInt throws.
		try (Socket flow = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(read(RIBDaemonImpl.dif() + "/controller.port")))) {
			PrintWriter peer = new PrintWriter(flow.getOutputStream(), true);
			peer.println("first");
			peer.println("second");
			// (?s) lets .* span newlines. Both lines must be printed in this order, each with its
			// handle number.
			waitFor(() -> printed.toString().matches("(?s).*Controller handle \\d+ received: first\n.*Controller handle \\d+ received: second\n.*"));
		} finally {
			System.setOut(out);
		}
	}
}
