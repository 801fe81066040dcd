package com.debag;

import com.velverex.SettingsApplication;

import java.io.File;

/**
 * Paths of the program's files under user.home/TETRA/<app name>. The folder is made on first use,
 * because the log and the archive defaults are asked for before the properties create it.
 */
public class Path {
	/**
	 * The name used while SettingsApplication has no app name yet (at the load of
	 * com.velverex.Archive).
	 */
	private static final String DEFAULT_APP_NAME = "TETRA_Checker";

	private static String getPathFolder() {
		String name = SettingsApplication.getAppName();
		StringBuffer path = new StringBuffer();
		path.append(System.getProperty("user.home"));
		path.append(File.separator);
		path.append("TETRA");
		path.append(File.separator);
		path.append(name.length() > 0 ? name : DEFAULT_APP_NAME);
		File folder = new File(path.toString());
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return path.toString();
	}

	public static String getPathLogFile() {
		return getPathFolder() + File.separator + "log.txt";
	}

	public static String getPathSettingsFile() {
		return getPathFolder() + File.separator + "settings.xml";
	}

	public static String getPathDefPathArchiveFile() {
		return getPathFolder() + File.separator + "Archive";
	}
}
