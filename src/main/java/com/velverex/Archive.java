/*
 * Holds the archive settings as string key/value pairs, together with a write-in-progress flag and
 * the duration of the last write. Values are read and stored under the tag constants. The entry
 * class fills STATUS, CONNECTION_PATH, NORMA and ALARM from the archive properties, and its timer
 * parses STATUS as a boolean. Timing needs startTimeWrite before stopTimeWrite.
 */
package com.velverex;

import com.debag.Path;

import java.util.HashMap;

public class Archive {
	/**
	 * Evaluated once at class load, so the default archive path is fixed at that moment.
	 */
	public final static String[] ARCHIVE_DEFAULT_VALUE = new String[] {
			"false",
			Path.getPathDefPathArchiveFile(), 
			"10", "15", "1", "50"};

	public final static String TAG = "Archive";
	public final static String STATUS = "status";
	public final static String CONNECTION_PATH = "connection_path";
	public final static String NORMA = "normal_save_period";
	public final static String ALARM = "alarm_save_period";
	public final static String MAX_BUFFER_SIZE = "max_buffer_size";
	public final static String MAX_GENERAL_SIZE= "max_general_size";
	private HashMap<String, String> settings;
	
	/**
	 * Each Archive keeps its own settings.
	 */
	public Archive() {
		this.settings = new HashMap<String, String>();
	}
	
	public String get(String tag) {
		return this.settings.get(tag);
	}

	public void set(String tag, String value) {
		this.settings.put(tag, value);
	}
	
	//статус записи
		private boolean fWrite = false;//true - идет запись архива
		public boolean isWrite() {
			return(fWrite);
		}
		
		public  void writeOn() {
			fWrite = true;
		}
		
		public  void writeOff() {
			fWrite = false;
		}
		
		private long tempTimeWrite = 0;
		
		public  void startTimeWrite() {
			tempTimeWrite = System.currentTimeMillis();
		}
		
		public long getStartTimeWrite() {
			return(tempTimeWrite);
		}
		
		/**
		 * With no earlier startTimeWrite, tempTimeWrite is still 0 and the result is the raw clock
		 * value.
		 */
		public  void stopTimeWrite() {
			timeWrite = System.currentTimeMillis() - tempTimeWrite;
		}
		
		private long timeWrite = 0;//время записи устройства в архив(в милисекундах)
		public long getTimeWrite() {
			return(timeWrite);
		}
}
