// Stand-in for the RINA framework's RIB daemon: the network is one folder shared by every node on
// this machine, and a published value is the file <dif>/<publisher>.<attribute>.
package rina.ribDaemon.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import rina.object.internal.SubscriptionEvent;

public class RIBDaemonImpl {

	private String apName;
	//an event's id is its index
	private Vector<SubscriptionEvent> events = new Vector<SubscriptionEvent>();

	public RIBDaemonImpl(String apName) {
		this.apName = apName;
	}

	//the folder that stands for the network, from the system property rina.dif
	public static File dif() {
		File dif = new File(System.getProperty("rina.dif", System.getProperty("java.io.tmpdir") + "/rina"));
		dif.mkdirs();
		return dif;
	}

	public synchronized int createEvent(SubscriptionEvent event) {
		events.add(event);
		return events.size() - 1;
	}

	//the last value the publisher wrote, or null while nothing is published
	public Object readSub(int subID) {
		SubscriptionEvent event = events.get(subID);
		try {
			return new String(Files.readAllBytes(new File(dif(), event.member + "." + event.attribute).toPath()));
		} catch (IOException e) {
			return null;
		}
	}

	//written to a temporary file and moved into place, so a reader never sees half a value
	public void writePub(int pubID, byte[] value) {
		SubscriptionEvent event = events.get(pubID);
		try {
			Path tmp = Files.createTempFile(dif().toPath(), apName, ".tmp");
			Files.write(tmp, value);
			Files.move(tmp, new File(dif(), apName + "." + event.attribute).toPath(), StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
