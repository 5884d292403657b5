package application.component.util;

import application.component.impl.IPCResourceManagerImpl;

//prints what arrives on one of the controller's flows until the flow closes
public class ControllerHandler extends Thread
{
	private int handleID;
	private IPCResourceManagerImpl ipcManager;

	public ControllerHandler(int handleID, IPCResourceManagerImpl ipcManager) {
		this.handleID = handleID;
		this.ipcManager = ipcManager;
		// The thread starts as soon as it is constructed, so callers must not call start() again.
		start();
	}

	@Override
	public void run() {
		byte[] msg;
		// A null from receive ends the loop and so ends the thread.
		while ((msg = ipcManager.receive(handleID)) != null) {
			// Bytes are decoded with the platform default charset.
			System.out.println("Controller handle " + handleID + " received: " + new String(msg));
		}
	}
}
