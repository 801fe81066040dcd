/*
 * Drives Archive.writeArchive for device 0, given a name, two measurements and read flag 2,
 * writing into a fresh temporary folder. The normal period is an hour and the alarm period a
 * second, so whether a second record is written depends on the global status. The tests cover the
 * record's format, the choice of period, the refusal of an unread device or of a folder that is a
 * file, and the size limits.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnedor.Devices;
import com.selnedor.device.BlockInform;
import com.xml.XmlParserSettings;
import com.zalroren.lang.Language;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Records of a read device's readings in the archive folder.
 */
public class ArchiveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File folder;
	private BlockInform device;

	@Before
	public void setUp() throws Exception {
		Language.initInstance("English");
		Settings.initInstance("English", "TETRA_Checker");
		Devices.initInstance();
		XmlParserSettings.importXml(XmlParserSettings.getDefAllSettings(), false);
		folder = new File(tmp.getRoot(), "archive");
		com.velverex.Archive archive = Settings.getArchive();
		archive.set(com.velverex.Archive.CONNECTION_PATH, folder.getPath());
		archive.set(com.velverex.Archive.NORMA, "3600");
		archive.set(com.velverex.Archive.ALARM, "1");
		Devices.getInstance().setGlobalStatus(0);
		device = Devices.getInstance().get(0);
		device.setDeviceName("Tetra-1");
		// Parameter 22 gives two measurements; with a base of 32 + 5 * i, 32, 33 and 34 hold the
		// first one's name, unit and value, and 37, 38 and 39 the second one's.
		device.addParameters(22, 0, "2");
		device.addParameters(32, 0, "Dose rate");
		device.addParameters(33, 0, "Sv/h");
		device.addParameters(34, 0, "0.25");
		device.addParameters(37, 0, "Count");
		device.addParameters(38, 0, "cps");
		device.addParameters(39, 0, "12");
		// Flag 2 is the state writeArchive accepts as read; the flag 1 set in a later test is
		// refused.
		device.setFlagRead(2);
	}

	private List<String> lines(File file) throws Exception {
		return Files.readAllLines(file.toPath());
	}

	@Test
	public void recordOfReadDeviceIsWritten() throws Exception {
		assertTrue(Archive.writeArchive(0));
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		String line = lines(files[0]).get(0);
		// The value 0.25 comes out as 250.000E-3 through the scaled-value formatting, with a
		// locale-dependent separator. archiveSize is 0 because one short line is under 1024 bytes.
		assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d;Tetra-1;0;Dose rate;250[.,]000E-3;Sv/h;Count;12[.,]000;cps"));
		assertEquals(0, Archive.archiveSize);
	}

	@Test
	public void normalPeriodHoldsBackAndAlarmPeriodWrites() throws Exception {
		assertTrue(Archive.writeArchive(0));
		// The pause passes the one-second alarm period but not the normal hour, so the second call
		// writes nothing; with status 2 the alarm period applies and a second line is added.
		Thread.sleep(1100);
		assertTrue(Archive.writeArchive(0));
		File file = folder.listFiles()[0];
		assertEquals(1, lines(file).size());
		Devices.getInstance().setGlobalStatus(2);
		assertTrue(Archive.writeArchive(0));
		assertEquals(2, lines(file).size());
	}

	@Test
	public void nothingIsWrittenForUnreadDeviceOrUnwritableFolder() throws Exception {
		device.setFlagRead(1);
		assertFalse(Archive.writeArchive(0));
		assertFalse(folder.exists());
		device.setFlagRead(2);
		// A plain file at the folder's path makes isDirectory false and mkdirs fail, so
		// writeArchive returns false.
		assertTrue(folder.createNewFile());
		assertFalse(Archive.writeArchive(0));
	}

	@Test
	public void fullFileIsFollowedByNewOneAndOldestFileGoes() throws Exception {
		assertTrue(folder.mkdirs());
		File oldest = new File(folder, "archive_20000101_000000.txt");
		RandomAccessFile old = new RandomAccessFile(oldest, "rw");
		// A 51 MB file exceeds the total limit of the imported defaults, so removeOldest deletes
		// it once the first new file is created; status 1 selects the one-second alarm period.
		old.setLength(51L * 1024 * 1024);
		old.close();
		Devices.getInstance().setGlobalStatus(1);
		assertTrue(Archive.writeArchive(0));
		assertFalse(oldest.exists());
		File first = folder.listFiles()[0];
		RandomAccessFile full = new RandomAccessFile(first, "rw");
		// A 1 MB file reaches the buffer limit of the defaults, so after the pause the next call
		// starts a second file. archiveSize then comes from the new short file: 0 kB.
		full.setLength(1024 * 1024);
		full.close();
		Thread.sleep(1100);
		assertTrue(Archive.writeArchive(0));
		assertEquals(2, folder.listFiles().length);
		assertEquals(1024, first.length() / 1024);
		assertEquals(0, Archive.archiveSize);
	}
}
