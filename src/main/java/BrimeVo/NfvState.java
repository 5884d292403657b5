package BrimeVo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class NfvState {
	
	private double cpuUsage = 0;	
	/**
	 * This is static, so every NfvState in the JVM shares one view of what has already been sent.
	 */
	private static String previousFile = "";
	private String alertFile = "/var/log/snort/alert";
	//the mininet host that runs the VNF containers
	private String mininetHost = System.getProperty("mininet.host", "10.123.123.1");

	String type = "mininet"; 
	String vnf = "";
	
	double cpuQuota = 30;
	
	
	public NfvState(String vnf){
		
		this.vnf = vnf;

		// In mininet mode this blocks for about a second plus two remote commands, and each getCPU
		// call blocks the same way.
		updateCPU();
		
	}
	
		
	public String getCPU(){
		
		updateCPU();
		
		double t = System.currentTimeMillis(); //t in milliseconds
		String cpuInfo = String.valueOf(t) + "=" + String.valueOf(cpuUsage) ;
		
		String alertString = parseAlertFile();
		
		return cpuInfo +"\n"+ alertString;

	}
	
	
	//read the alert file
	private String parseAlertFile(){
		
		String fileString = "";
		LinkedList<String> allLines = new LinkedList<String>();
        String sendStr;

        try{
		      BufferedReader in = new BufferedReader(new FileReader(alertFile));
		      while(in.ready()) {
		         String s = in.readLine();
		         allLines.add(s);
		         fileString = fileString + "\n" + s;
		      }
		      in.close();
		      sendStr = "";
        }catch (Exception e){
           System.out.println("Exception when reading alert file");
           return "";
        }
		      

	      //send the difference 2 files
        try{
          // If the file grew, only the appended tail is sent. If it shrank, the whole file is
          // resent. Equal length counts as no change.
          if (fileString.length() > previousFile.length()) {	        	  
	       	   sendStr = fileString.substring(previousFile.length());
	       	   previousFile = fileString;
          } else if (previousFile.length() > fileString.length()) {
	       	   sendStr = fileString;
	       	   previousFile = fileString;
           } else {
	       	   sendStr = "";
          }
         return sendStr;
        }catch (Exception e){
         e.printStackTrace();

           System.out.println("Exception when getting new data from alert file");
           return "";
        }
          

	}
	
	private void updateCPU(){

		
		double cpuU = 0; 
		double counter = 0;
		
		// type is always "mininet" here, so only the cgroup branch runs.
		if(!type.equals("mininet")){

			for (int i = 0; i < 5; ++i) {
				//average over 5 samples
				String[] cmd = {"/bin/sh", "-c", "top -bn 1 | awk '{print $9}' | tail -n +8 | awk '{s+=$1} END {print s}' "}; //Get the cpu usuage for all the processes.

				String cpu = executeCommand(cmd);
				cpu = cpu.trim();
				if(!cpu.equals("")){
					cpuU = cpuU + Double.parseDouble(cpu);
					counter = counter +1;
				}
				
			}
			if(counter >0){
				 cpuUsage = cpuU /counter;
			}else{
				// -1 marks "no data" and is passed on as the cpu value.
				cpuUsage = -1;
			}
			
		}else{
			
			//read the container's cgroup cpu usage from the mininet host
			String[] cmd = {"/bin/sh", "-c", "sshpass -p 'mininet' ssh mininet@"+mininetHost+" '(cat /sys/fs/cgroup/cpuacct/"+vnf+"/cpuacct.usage; date +%s%3N )'"};

			//take the first reading
			String metrics = executeCommand(cmd);
			
			//wait for 1 second
			try {
			    TimeUnit.SECONDS.sleep(1);
			} catch(Exception e) {
				System.out.println("In Exception Sam!!!");
			}
			
			//take the second reading
			String metrics2 = executeCommand(cmd);
			
			if(!metrics.equals("") && !metrics2.equals("")){
				
				metrics = metrics.trim();
				metrics2 = metrics2.trim();

				String[] metricsArray = metrics.split("\n");
				String[] metricsArray2 = metrics2.split("\n");

				//find where the container is being utilized compared to the highest that can be used by this container
				
				double vnfCycles = Double.parseDouble(metricsArray2[0]) - Double.parseDouble(metricsArray[0]); // in nano seconds
				// The second output line is a millisecond timestamp, so dividing by 1000 gives
				// seconds.
				double interval = Double.parseDouble(metricsArray2[1])/1000 - Double.parseDouble(metricsArray[1])/1000;//in seconds
				
				// Nanoseconds per second divided by 1e7 gives a percentage of one core. For
				// example, 3e8 ns over 1 s gives 30.
				double cpuValue = (vnfCycles/(interval))/10000000;// percentage of one core
				
				//scale relative to the container's cpu quota
				cpuValue = cpuValue/cpuQuota * 100;
				cpuUsage = cpuValue;

			}else{
				//no data was received
				cpuUsage = -1;
			}
		}
			

	}
	 
	/**
	 * Only stdout is read. Each line ends in "\n", and a failure yields whatever was collected,
	 * possibly "".
	 */
	private String executeCommand(String[] command) {

		StringBuffer output = new StringBuffer();

		Process p;
		try {
			p = Runtime.getRuntime().exec(command);
			p.waitFor();
			BufferedReader reader = 
	                        new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line = "";			
			while ((line = reader.readLine())!= null) {
				output.append(line + "\n");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return output.toString();

	}
}
