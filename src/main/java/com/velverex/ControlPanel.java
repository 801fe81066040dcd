/*
 * Holds master point settings as string key/value pairs under the tag constants: a name, three
 * address parts and the ping settings. Each instance starts with an empty map.
 */
package com.velverex;

import java.util.HashMap;

public class ControlPanel {
	/**
	 * Defaults are name, addresses 7/7/7, a ping period of 60 and a ping type of all; nothing here
	 * copies them into the map.
	 */
	public final static String[] CONTROL_PANEL_DEFAULT_VALUE = new String[] {
		"Atlant Monitor", //name
		"7",//addr_a
		"7",//addr_b
		"7",//addr_c
		"60",//type 1 ping - периодичность опроса 
		"all"};//type control
	private HashMap<String, String> settings = new HashMap<String, String>();
	
	public final static String TAG = "MasterPoint";
	public final static String NAME = "name";
	public final static String ADDR_A = "addr_a";
	public final static String ADDR_B = "addr_b";
	public final static String ADDR_C = "addr_c";
	public final static String PING_PERIOD = "ping_period";
	public final static String PING_PTYPE = "ping_type";	
	
	/**
	 * Each ControlPanel keeps its own settings.
	 */
	public ControlPanel() {
		this.settings = new HashMap<String, String>();
	}
	
	public String get(String tag) {
		return this.settings.get(tag);
	}

	public void set(String tag, String value) {
		this.settings.put(tag, value);
	}
}
