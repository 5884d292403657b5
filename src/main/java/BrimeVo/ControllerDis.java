/*
 * Monitors four VNFs: after a startup delay it subscribes to each one's cpuUsage through the RIB
 * daemon, then polls all four subscriptions every cpuUsagePeriod milliseconds. Each reading's
 * first line is a "time=value" pair, and any further lines are appended to /tmp/snortalert,
 * skipping a block that repeats the previous one. CPU values are summed over averageEntries polls
 * and averaged into four rolling lists capped at entriesToSave. Each list is then rewritten in
 * full to NFV1.txt through NFV4.txt. main builds a Node from a configuration file and runs initSub
 * on its application, which never returns.
 */
package BrimeVo;

import application.component.util.ControllerHandler;
import application.impl.Application;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.StringTokenizer;

import node.impl.Node;

import rina.irm.util.HandleEntry;
import rina.object.internal.SubscriptionEvent;

public class ControllerDis extends Application
{
	
	/**
	 * Static, so one value is shared by every instance and every VNF: a block is skipped when it
	 * equals the last block written, whichever VNF sent it.
	 */
	private static String previousAttackerMsg = "";
	/**
	 * Poll interval in milliseconds; divided by 1000 it also gives the subscription period in
	 * whole seconds, so 2000 gives 2 and anything under 1000 gives 0.
	 */
	private int cpuUsagePeriod = 2000;
	private int timeToSleep = 20000;
	private int entriesToSave = 20;
	/**
	 * Number of polls summed before one average is stored.
	 */
	private int averageEntries = 5;
	
	/**
	 * Note the parameter order: timeToSleep comes before cpuUsagePeriod.
	 */
	public ControllerDis(String apName, String apInstance,int timeToSleep,int cpuUsagePeriod, int entriesToSave, int averageEntries) {
		super(apName, apInstance);
		this.cpuUsagePeriod = cpuUsagePeriod;
		this.timeToSleep = timeToSleep;
		this.entriesToSave = entriesToSave;
		log.debug("app info:" + apName+"/"+apInstance);
		this.averageEntries = averageEntries;
	}
	
	//Subscribe to all the NFVs
	public void initSub(){
		
		//Wait before subscribing so the other apps have time to come up
		try {
			Thread.sleep(timeToSleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		//subscribe to VNF1
		String VNF1 = "VNF1";
		SubscriptionEvent event1 = new SubscriptionEvent(SubscriptionEvent.EventType.SUB, cpuUsagePeriod/1000, "cpuUsage",VNF1 );
		// The returned event ID is the handle that readSub uses in every poll below.
		int eventID1 = ribDaemon.createEvent(event1);
		log.debug("sub to VNF1 eventID1:" + eventID1);
		
		//subscribe to VNF2
		String VNF2 = "VNF2";
		SubscriptionEvent event2 = new SubscriptionEvent(SubscriptionEvent.EventType.SUB, cpuUsagePeriod/1000, "cpuUsage",VNF2 );
		int eventID2 = ribDaemon.createEvent(event2);
		log.debug("sub to VNF2 eventID2:" + eventID2);

		
		//subscribe to VNF3
		String VNF3 = "VNF3";
		SubscriptionEvent event3 = new SubscriptionEvent(SubscriptionEvent.EventType.SUB, cpuUsagePeriod/1000, "cpuUsage",VNF3 );
		int eventID3 = ribDaemon.createEvent(event3);
		log.debug("sub to VNF2 eventID3:" + eventID3);

		
		//subscribe to VNF4
		String VNF4 = "VNF4";
		SubscriptionEvent event4 = new SubscriptionEvent(SubscriptionEvent.EventType.SUB, cpuUsagePeriod/1000, "cpuUsage",VNF4 );
		int eventID4 = ribDaemon.createEvent(event4);
		log.debug("sub to VNF4 eventID4:" + eventID4);


		// Four histories of "time=average" strings; entries are always added and removed together,
		// so they stay the same length and share indexes.
		LinkedList<String> nfv1 = new LinkedList<String>();
		LinkedList<String> nfv2 = new LinkedList<String>();
		LinkedList<String> nfv3 = new LinkedList<String>();
		LinkedList<String> nfv4 = new LinkedList<String>();



		int count = 0;
		double val_1 = 0;
		double val_2 = 0;
		double val_3 = 0;
		double val_4 = 0;

						
		// Never exits; initSub blocks its caller for the life of the process.
		while (true)
		{
			System.out.println("Controller Reading Subinfo");
			try {
				Thread.sleep(cpuUsagePeriod);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			String subInfo1 = (String)ribDaemon.readSub(eventID1);
			String subInfo2 = (String)ribDaemon.readSub(eventID2);
			String subInfo3 = (String)ribDaemon.readSub(eventID3);
			String subInfo4 = (String)ribDaemon.readSub(eventID4);
			System.out.println("VNF1 Message: "+ subInfo1+"\n");
			System.out.println("VNF2 Message: "+ subInfo2+"\n");
			System.out.println("VNF3 Message: "+ subInfo3+"\n");
			System.out.println("VNF4 Message: "+ subInfo4+"\n");

			
			// If any of the four readings is missing, the whole round is skipped, so no list moves
			// ahead of the others.
			if(subInfo1 != null && subInfo2 !=null && subInfo3 !=null && subInfo4 !=null){
				// info[0] is the first line, e.g. "5000.0=12.5"; info[1] holds the remaining
				// lines, each prefixed with a newline, or is empty.
				String[] info1 = parseInfo(subInfo1);
				String cpuV1 = info1[0];
				String attackerInfo1 = info1[1];
				if( attackerInfo1 != ""){
					processAttackerInfo(attackerInfo1);
				}
				
				String[] info2 = parseInfo(subInfo2);
				String cpuV2 = info2[0];
				String attackerInfo2 = info2[1];
				if( attackerInfo2 != ""){
					processAttackerInfo(attackerInfo2);
				}

				String[] info3 = parseInfo(subInfo3);
				String cpuV3 = info3[0];
				String attackerInfo3 = info3[1];
				if( attackerInfo3 != ""){
					processAttackerInfo(attackerInfo3);
				}

				String[] info4 = parseInfo(subInfo4);
				String cpuV4 = info4[0];
				String attackerInfo4 = info4[1];
				if( attackerInfo4 != ""){
					processAttackerInfo(attackerInfo4);
				}

				try {
					if (cpuV1 != null && cpuV2 != null && cpuV3 != null && cpuV4 != null) { 
						// When count reaches averageEntries, this round's value is not added; the
						// stored sums are averaged instead. With averageEntries 5, polls 1 to 5
						// add to the sums and poll 6 saves their average.
						if(count >= averageEntries){
							
							//Save the average 
							String t1 = cpuV1.split("=")[0];
							String t2 = cpuV2.split("=")[0];
							String t3 = cpuV3.split("=")[0];
							String t4 = cpuV4.split("=")[0];

							// Example: five readings of 10, 20, 30, 40 and 50 give 150/5 = 30.0,
							// stored as "5000.0=30.0".
							Double r1 = val_1/count;	
							Double r2 = val_2/count;	
							Double r3 = val_3/count;	
							Double r4 = val_4/count;	

							nfv1.add(t1 + "="+String.valueOf(r1));
							nfv2.add(t2 + "="+String.valueOf(r2));
							nfv3.add(t3 + "="+String.valueOf(r3));
							nfv4.add(t4 + "="+String.valueOf(r4));
							
							
							//reset for the next iteration
							count = 0;
							val_1 = 0;							
							val_2 = 0;
							val_3 = 0;
							val_4 = 0;		
							
							
							
							//keep at most entriesToSave entries
							if(nfv1.size()> entriesToSave){
								nfv1.removeFirst();
								nfv2.removeFirst();
								nfv3.removeFirst();
								nfv4.removeFirst();
							}
							
							String dataNfv1 = "";
							String dataNfv2 = "";
							String dataNfv3 = "";
							String dataNfv4 = "";
							
							for (int i = 0; i < nfv1.size(); i++){
								// The first entry is taken as is, so the joined text has no
								// leading or trailing newline.
								if (dataNfv1.equals("") && dataNfv2.equals("") && dataNfv3.equals("") && dataNfv4.equals("")){
									dataNfv1 = nfv1.get(i);
									dataNfv2 = nfv2.get(i);
									dataNfv3 = nfv3.get(i);
									dataNfv4 = nfv4.get(i);

								}else{
									dataNfv1 = dataNfv1 + '\n' + nfv1.get(i);
									dataNfv2 = dataNfv2 + '\n' + nfv2.get(i);
									dataNfv3 = dataNfv3 + '\n' + nfv3.get(i);
									dataNfv4 = dataNfv4 + '\n' + nfv4.get(i);							
								}
							}
							
							
							File file1 = new File("NFV1.txt");
							File file2 = new File("NFV2.txt");
							File file3 = new File("NFV3.txt");
							File file4 = new File("NFV4.txt");

							// FileWriter without append truncates each file, so it always holds
							// exactly the current history; the relative paths resolve against the
							// working directory.
							BufferedWriter out1 = new BufferedWriter(new FileWriter(file1));
							BufferedWriter out2 = new BufferedWriter(new FileWriter(file2));
							BufferedWriter out3 = new BufferedWriter(new FileWriter(file3));
							BufferedWriter out4 = new BufferedWriter(new FileWriter(file4));

							out1.write(dataNfv1);
							out2.write(dataNfv2);
							out3.write(dataNfv3);
							out4.write(dataNfv4);

							out1.close();
							out2.close();
							out3.close();
							out4.close();

						}else{
							count ++;
							val_1 = val_1 + Double.parseDouble(cpuV1.split("=")[1]);
							val_2 = val_2 + Double.parseDouble(cpuV2.split("=")[1]);
							val_3 = val_3 + Double.parseDouble(cpuV3.split("=")[1]);
							val_4 = val_4 + Double.parseDouble(cpuV4.split("=")[1]);

						}
					}
				} catch (Exception e) {
					// A malformed reading or a write failure is printed, and the loop goes on to
					// the next poll.
					e.printStackTrace();
				}

			}
		}
	
	}
	

	/**
	 * StringTokenizer skips empty lines, so "5000.0=12.5\n\nx\ny" gives ["5000.0=12.5", "\nx\ny"],
	 * and a one-line input gives an empty second element.
	 */
	private String[] parseInfo(String info){
		String[] re = new String[2];
		StringTokenizer st = new StringTokenizer(info, "\n");
		String cpuInfo = st.nextToken();
		String attackerInfo = "";
		
		//multiple attackers could be sent therefore have to loop through all of them.
		while (st.hasMoreTokens()){ 
			attackerInfo = attackerInfo + "\n" + st.nextToken();
		}
		re[0] = cpuInfo;
		re[1] = attackerInfo;
		return re;
	}
	
	LinkedList<String> attackerList = new LinkedList<String>();
	
	/**
	 * Compares the whole block with the previous one; a differing block is remembered, then
	 * appended with a trailing newline.
	 */
	private void processAttackerInfo(String attackerInfo){
		try {
			if (previousAttackerMsg.equals(attackerInfo)){
				return;
			}else{
				previousAttackerMsg = attackerInfo;
				
				//save the attacker info to a file
				File file = new File("/tmp/snortalert");	
				BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
				out.write(attackerInfo + "\n");
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * args[0] is the configuration path that Node is built from; the cast requires that
	 * configuration to create a ControllerDis.
	 */
	public static void main(String[] args) {
		String file = args[0];//should take configuration file as argument
		Node control = new Node(file);
		((ControllerDis) control.getApp()).initSub();
		
	}

	/**
	 * Creates one ControllerHandler per attached handle, passing it the IPC manager; no reference
	 * is kept here.
	 */
	@Override
	public void attachHandler(int handleID, HandleEntry he) {
		new ControllerHandler(handleID, ipcManager);
	}
}
