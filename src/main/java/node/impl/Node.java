/*
 * Loads a properties file and builds one application, chosen by service.name: "controller" yields
 * a ControllerDis with four integer settings, "vnf" yields an NfvDis with its publish period. Any
 * other or absent value leaves the application null.
 */
package node.impl;

import application.impl.Application;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import BrimeVo.ControllerDis;
import BrimeVo.NfvDis;

public class Node
{
	private Application app;

	//create the application that the configuration file names
	public Node(String configurationFile) {
		Properties config = new Properties();
		try {
			FileInputStream in = new FileInputStream(configurationFile);
			config.load(in);
			in.close();
		} catch (IOException e) {
			// A missing or unreadable file is only printed, so the properties stay empty, service
			// is null and no application is built.
			e.printStackTrace();
		}
		String name = config.getProperty("application.name");
		String instance = config.getProperty("application.instance");
		String service = config.getProperty("service.name");

		// Calling equals on the literal keeps a missing service.name from throwing.
		if ("controller".equals(service)) {
			app = new ControllerDis(name, instance, number(config, "timeToSleep"), number(config, "cpuUsagePeriod"),
					number(config, "entriesToSave"), number(config, "averageEntries"));
		} else if ("vnf".equals(service)) {
			app = new NfvDis(name, instance, number(config, "cpuUsagePeriod"));
		}
	}

	private static int number(Properties config, String key) {
		// Integer.parseInt throws NumberFormatException on an absent key or a non-integer value,
		// so every key the chosen service reads must be present.
		return Integer.parseInt(config.getProperty(key));
	}

	public Application getApp() {
		return app;
	}
}
