/*
 * Appends text to files as UTF-8, opening the file in append mode and closing it on each call, so
 * no file stays open between calls. writeExeption turns a throwable into its stack trace through
 * processThrowable and appends that. The shared handler prints any uncaught throwable to standard
 * error and then logs it to the log path.
 */
package com.debag;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 * Appends lines to the program's text files (the log and User.txt).
 */
public class LogFile {

	/**
	 * Writes every exception that no thread caught into the log file.
	 */
	public static final Thread.UncaughtExceptionHandler UncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			writeExeption(Path.getPathLogFile(), ex);
		}
	};

	/**
	 * Synchronized on the class, so each text from concurrent threads lands whole, one after
	 * another.
	 */
	public static synchronized void update(String path, String text) throws FileNotFoundException {
		PrintWriter out;
		try {
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		try {
			out.println(text);
		} finally {
			out.close();
		}
	}

	/**
	 * A FileNotFoundException is only printed here, so logging never throws to its caller.
	 */
	public static void writeExeption(String path, Throwable ex) {
		try {
			update(path, processThrowable(ex));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String processThrowable(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
