/*
 * Manual check: takes one NfvState reading for an empty VNF name, prints its first two
 * whitespace-separated tokens, then passes two sample strings to a method that appends each new
 * value after '=' to a text file.
 */
package BrimeVo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class testNFVState {
	public static void main(String[] args) {
		NfvState test = new NfvState("");
		
		String info = test.getCPU();
		System.out.println(info);
		
		String[] re  = parseInfo(info);
		System.out.println("cpu:" + re[0]);
		System.out.println("attacker:" + re[1]);
		
		String a1 = "attacker=10.0.0.1";
		String a2 = "attacker=10.0.0.2";
		processAttackerInfo(a1);
		processAttackerInfo(a2);
	}
	
	
	
	public static String[] parseInfo(String info){
		String[] re = new String[2];
		// Default delimiters are whitespace, so newlines and spaces both split; input with fewer
		// than two tokens makes nextToken throw NoSuchElementException.
		StringTokenizer st = new StringTokenizer(info);
		String cpuInfo = st.nextToken();
		String attackerInfo = st.nextToken();
		re[0] = cpuInfo;
		re[1] = attackerInfo;
		return re;
	}
	
	public static LinkedList<String> attackerList = new LinkedList<String>();
	
	
	/**
	 * Skips any input containing "null". The static list removes duplicates only within one run,
	 * while the file keeps values from earlier runs. The file is opened in append mode even when
	 * nothing is written.
	 */
	private static void processAttackerInfo(String attackerInfo){
		try {
				File file = new File("attacker.txt");	
				BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
				String attacker = null;
				
				if(!attackerInfo.contains("null")){
				
					attacker = attackerInfo.split("=")[1];
				
					if (!attackerList.contains(attacker)){
						attackerList.add(attacker);
						System.out.println("New Attacker found, ip: " + attacker);
						out.write(attacker+"\n");
					}
				}
				out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
