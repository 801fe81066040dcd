package com.main;

import com.debag.LogFile;
import com.selnedor.Devices;
import com.selnedor.device.BlockInform;
import com.dalvarex.ConvertDataType;
import com.dalvarex.Dalvarex;
import com.dalvarex.ScaledValue;
import com.zalroren.lang.Language;
import com.welnemex.StaticVariables;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Archive of the device's readings: records are appended to text files in the archive folder at
 * the normal period, or at the alarm period while the device is in alarm.
 */
public class Archive {
	/**
	 * Periods offered by Settings > Archive, in seconds, and their labels in the same order.
	 */
	public static final int[] INTERVAL_SEC = { 1, 5, 10, 15, 30, 60, 300, 600, 1800, 3600 };
	public static final String[] INTERVAL = new String[INTERVAL_SEC.length];
	static {
		for (int i = 0; i < INTERVAL_SEC.length; i++) {
			INTERVAL[i] = INTERVAL_SEC[i] < 60
				? INTERVAL_SEC[i] + " " + getString("archive_interval_sec")
				: INTERVAL_SEC[i] / 60 + " " + getString("archive_interval_min");
		}
	}

	/**
	 * Size in kB of the archive file being written.
	 */
	public static long archiveSize = 0;

	private static File file;
	private static long timeLastRecord = 0;

	/**
	 * Appends a record of the device's readings once its period has passed. True while the archive
	 * is kept (device read, folder writable).
	 */
	public static boolean writeArchive(int idDevice) {
		if (Devices.getInstance().size() <= idDevice) {
			return false;
		}
		BlockInform device = Devices.getInstance().get(idDevice);
		if (device.getFlagRead() != StaticVariables.StatusReadDevice.STOP) {
			return false;
		}
		com.velverex.Archive settings = Settings.getArchive();
		File folder = new File(settings.get(com.velverex.Archive.CONNECTION_PATH));
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return false;
		}
		String period = Devices.getInstance().getGlobalStatus() != 0
			? settings.get(com.velverex.Archive.ALARM) : settings.get(com.velverex.Archive.NORMA);
		long now = System.currentTimeMillis();
		if (file != null && file.getParentFile().equals(folder) && now - timeLastRecord < Integer.parseInt(period) * 1000L) {
			return true;
		}
		long maxBuffer = Long.parseLong(settings.get(com.velverex.Archive.MAX_BUFFER_SIZE)) * 1024 * 1024;
		if (file == null || !file.getParentFile().equals(folder) || file.length() >= maxBuffer) {
			file = new File(folder, "archive_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(now)) + ".txt");
			removeOldest(folder, Long.parseLong(settings.get(com.velverex.Archive.MAX_GENERAL_SIZE)) * 1024 * 1024);
		}
		try {
			LogFile.update(file.getPath(), record(device, now));
		} catch (FileNotFoundException ex) {
			return false;
		}
		timeLastRecord = now;
		archiveSize = file.length() / 1024;
		return true;
	}

	/**
	 * Date and time, device name, global status, then name, value and unit of each measurement as
	 * the measuring table shows them.
	 */
	private static String record(BlockInform device, long now) {
		StringBuffer buf = new StringBuffer();
		buf.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		buf.append(';').append(device.getDeviceName());
		buf.append(';').append(Devices.getInstance().getGlobalStatus());
		String num = device.getParameter(Dalvarex.himera_indexes.num_of_algs).trim();
		for (int iTer = 0; num.length() > 0 && iTer < Integer.parseInt(num); iTer++) {
			int base = 32 + iTer * 5;
			String value = device.getParameter((base + 2) & 0xff);
			if (value.length() > 0) {
				ScaledValue sv = ConvertDataType.svGetScaledValue(Float.parseFloat(value));
				value = ScaledValue.getStringNumber(sv) + ScaledValue.getByIndex(sv);
			}
			buf.append(';').append(device.getParameter(base & 0xff));
			buf.append(';').append(value);
			buf.append(';').append(device.getParameter((base + 1) & 0xff));
		}
		return buf.toString();
	}

	/**
	 * Past maxGeneral bytes in the folder, the oldest archive files go.
	 */
	private static void removeOldest(File folder, long maxGeneral) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		for (int i = 0; i < files.length && total > maxGeneral; i++) {
			if (files[i].getName().startsWith("archive_") && !files[i].equals(file)) {
				total -= files[i].length();
				files[i].delete();
			}
		}
	}

	private static String getString(String val) {
		return Language.getInstance().getMessages().getString(val);
	}
}
