/*
 * Holds the web server connection settings as string key/value pairs under the tag constants. It
 * also keeps a write-in-progress flag with the duration of the last write, and a connection state.
 * The state uses CONNECT or CONNECT_ERROR and starts as CONNECT_ERROR until setStatusAtlant stores
 * another value. stopTimeWrite measures from the most recent startTimeWrite.
 */
package com.velverex;

import java.util.HashMap;

public class Atlant {
	/**
	 * Every default, including the port and both save periods, is kept as a string, matching the
	 * map's value type.
	 */
	public final static String[] ATLANT_PROTOCOL_DEFAULT_VALUE = new String[] {
			"false", // status
			"admin", // login
			"admin", // passWord
			"server.example", // host
			"80", // port
			"1", "1", // normal_save_period, alarm_save_period
			"false" }; // synchronization

	
	/**
	 * Each Atlant keeps its own settings.
	 */
	private HashMap<String, String> settings = new HashMap<String, String>();
	
	public final static String TAG = "WebServer";
	public final static String STATUS = "status";
	public final static String LOGIN = "login";
	public final static String PASSWORD = "password";
	public final static String HOST = "host";
	public final static String PORT = "port";
	public final static String NORMA = "normal_save_period";
	public final static String ALARM = "alarm_save_period";
	public final static String SYNCHRONIZATION = "synchronization";
	
	public final static int CONNECT = 0;
	public final static int CONNECT_ERROR = 1;

	public Atlant() {
		this.settings = new HashMap<String, String>();
	}
	
	public String get(String tag) {
		return this.settings.get(tag);
	}

	public void set(String tag, String value) {
		this.settings.put(tag, value);
	}

	// статус записи
	private boolean fWrite = false;// true - идет запись архива

	public boolean isWrite() {
		return (fWrite);
	}

	public void writeOn() {
		fWrite = true;
	}

	public void writeOff() {
		fWrite = false;
	}

	private long tempTimeWrite = 0;

	public void startTimeWrite() {
		tempTimeWrite = System.currentTimeMillis();
	}

	/**
	 * Elapsed milliseconds since startTimeWrite; with no prior start, tempTimeWrite is 0 and the
	 * result is the raw clock value.
	 */
	public void stopTimeWrite() {
		timeWrite = System.currentTimeMillis() - tempTimeWrite;
	}

	private long timeWrite = 0;// время записи устройства в архив(в
								// милисекундах)

	public long getTimeWrite() {
		return (timeWrite);
	}

	/**
	 * Callers compare this against CONNECT (0) and CONNECT_ERROR (1); the setter stores any int as
	 * given, with no range check.
	 */
	private int statusAtlant = CONNECT_ERROR;//значение атрибута state 0 - связь есть; 1 - потеря связи 
	public void setStatusAtlant(int val) {
		this.statusAtlant = val;
	}

	public int getStatusAtlant() {
		return (this.statusAtlant);
	}
}
