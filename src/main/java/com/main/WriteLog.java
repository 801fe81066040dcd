/*
 * Writes text to two logs. user() fills a template whose %name% placeholders take values from a
 * map and appends the result to User.txt under the user's home folder, TETRA and the application
 * name; log() prints a line to standard output and appends it to the program's log file.
 */
package com.main;

import com.debag.LogFile;
import com.debag.Path;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WriteLog {
	public static String getPathUserLogFile() {
		StringBuffer path = new StringBuffer();
		path.append(System.getProperty("user.home"));
		path.append(File.separator);
		path.append("TETRA");
		path.append(File.separator);
		path.append(Settings.getAppName());

		File file = new File(path.toString());
		// mkdir creates only the last folder, so TETRA must already exist for it to succeed; its
		// result is not checked.
		if (!file.exists()) {
			file.mkdir();
		}
		path.append(File.separator);
		path.append("User.txt");
		return path.toString();
	}

	public static void user(HashMap<String, String> values, String pattern) {
		try {
			LogFile.update(WriteLog.getPathUserLogFile(), buildLogString(values, pattern));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static String buildLogString(HashMap<String, String> values, String pattern) {
		if (values != null) {
			// Each %key% is replaced by the map's value, quoted so '$' and '\' stay literal:
			// "%user% saved" with user=admin gives "admin saved"; a null map returns the pattern
			// unchanged.
			Pattern pat = Pattern.compile("%(\\w+)%", Pattern.CASE_INSENSITIVE);
			Matcher mat = pat.matcher(pattern);
			StringBuffer sb = new StringBuffer();
			while (mat.find()) {
				mat.appendReplacement(sb, Matcher.quoteReplacement(values.get(mat.group(1))));
			}
			mat.appendTail(sb);
			return sb.toString();
		}
		return pattern;
	}

	public static void log(String val) {
		System.out.println(val);
		try {
			LogFile.update(Path.getPathLogFile(), val);
		} catch (FileNotFoundException e) {
			// A write failure is itself recorded at the same log path through writeExeption.
			LogFile.writeExeption(Path.getPathLogFile(), e);
		}
	}
}
