// Stand-in for the RINA framework's Application: its RIB daemon and IPC manager, and a listener
// on the loopback address whose port is written to <dif>/<apName>.port for peers to find.
package application.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import application.component.impl.IPCResourceManagerImpl;
import rina.irm.util.HandleEntry;
import rina.ribDaemon.impl.RIBDaemonImpl;

public class Application {

	protected Log log = LogFactory.getLog(getClass());
	protected String apName;
	protected String apInstance;
	protected RIBDaemonImpl ribDaemon;
	protected IPCResourceManagerImpl ipcManager;

	public Application(String apName, String apInstance) {
		this.apName = apName;
		this.apInstance = apInstance;
		ribDaemon = new RIBDaemonImpl(apName);
		ipcManager = new IPCResourceManagerImpl();
		try {
			ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Files.write(RIBDaemonImpl.dif().toPath().resolve(apName + ".port"), String.valueOf(server.getLocalPort()).getBytes());
			//each accepted connection is an incoming flow
			Thread listener = new Thread(() -> {
				while (true) {
					try {
						Socket flow = server.accept();
						attachHandler(ipcManager.addIncomingHandle(flow), new HandleEntry());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			listener.setDaemon(true);
			listener.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void attachHandler(int handleID, HandleEntry he) {
		log.debug("incoming flow, handle " + handleID);
	}
}
