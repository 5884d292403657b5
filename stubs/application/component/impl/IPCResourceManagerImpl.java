// Stand-in for the RINA framework's IPC resource manager: a flow is a TCP connection on the
// loopback address, and a message is one line of it.
package application.component.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

public class IPCResourceManagerImpl {

	private int nextHandle = 0;
	private ConcurrentHashMap<Integer, BufferedReader> flows = new ConcurrentHashMap<Integer, BufferedReader>();

	public synchronized int addIncomingHandle(Socket flow) throws IOException {
		int handleID = nextHandle++;
		flows.put(handleID, new BufferedReader(new InputStreamReader(flow.getInputStream())));
		return handleID;
	}

	//blocks for the next message, null once the peer has closed the flow
	public byte[] receive(int handleID) {
		try {
			String line = flows.get(handleID).readLine();
			return line == null ? null : line.getBytes();
		} catch (IOException e) {
			return null;
		}
	}
}
