/*
 * Runs the built jar in a child JVM, with StartProbe on the classpath and a temporary folder as
 * user.home. It then checks the printed lines and the files written under TETRA/TETRA_Checker in
 * that home. run reads the merged output until a marker line appears or the process exits, for at
 * most 60 seconds, and destroys the process afterwards. The cases are first start, a jar whose
 * bytes no longer match its .md5 file, logging of an uncaught exception, column widths kept across
 * two runs, and archive values taken from a properties file.
 */
package com.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the built jar as a user does (through StartProbe, behind its integrity check) in a fresh
 * home folder.
 */
public class TetraCheckerIT {

	private static final File JAR = new File("target/tetra_checker.jar");
	/**
	 * Log and dialog text are compared against the Russian message bundle.
	 */
	private static final ResourceBundle RU = ResourceBundle.getBundle("com.zalroren.lang.language", new Locale("ru"));

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home() throws Exception {
		File home = tmp.newFolder("home");
		return home;
	}

	private static File file(File home, String name) {
		return new File(home, "TETRA/TETRA_Checker/" + name);
	}

	private static String read(File file) throws Exception {
		// A missing file reads as empty text, so the following contains assertion fails with the
		// file's text as its message instead of throwing.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	/**
	 * Runs the program with StartProbe's action until a line starting with until is printed, or
	 * until it exits when until is null; returns the output and the exit code.
	 */
	private static String run(File home, File jar, String action, String until) throws Exception {
		// The test classes come after the jar on the classpath, so StartProbe is found while the
		// program's own classes load from the jar.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Duser.home=" + home, "-cp", jar.getAbsolutePath() + File.pathSeparator + new File("target/test-classes").getAbsolutePath(),
			"com.main.StartProbe", action);
		pb.redirectErrorStream(true);
		final Process p = pb.start();
		final StringBuffer out = new StringBuffer();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
		// The deadline is checked only between lines, so a child that prints nothing keeps
		// readLine waiting until it writes or its output closes.
		long end = System.currentTimeMillis() + 60000;
		String line;
		while (System.currentTimeMillis() < end && (line = in.readLine()) != null) {
			out.append(line).append('\n');
			if (until != null && line.startsWith(until)) {
				break;
			}
		}
		// EXIT is appended only when the run was meant to end on its own and did so within 20
		// seconds. Otherwise the output has no EXIT line.
		if (until == null && p.waitFor(20, TimeUnit.SECONDS)) {
			out.append("EXIT:").append(p.exitValue());
		}
		p.destroy();
		p.waitFor(10, TimeUnit.SECONDS);
		return out.toString();
	}

	@Test
	public void startWritesDefaultSettingsAndShowsMainWindow() throws Exception {
		File home = home();
		String out = run(home, JAR, "show", "ARCHIVE:");
		assertTrue(out, out.contains("TITLE:TETRA_Checker 1.0"));
		assertTrue(read(file(home, "settings.xml")).contains("<Archive>"));
		String log = read(file(home, "log.txt"));
		assertTrue(log, log.contains(RU.getString("log_running_program")));
		// The default exchange is the serial port COM1, which this machine lacks.
		for (String line : log.split("\n")) {
			// A failed serial port open may appear in the log. Any other line that mentions
			// Exception fails the test.
			assertTrue(log, !line.contains("Exception") || line.startsWith("jssc.SerialPortException"));
		}
	}

	@Test
	public void changedJarShowsChecksumErrorAndExits() throws Exception {
		File jar = new File(tmp.newFolder("bin"), "tetra_checker.jar");
		ZipInputStream in = new ZipInputStream(new FileInputStream(JAR));
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
		// Each entry's bytes are copied under a fresh ZipEntry, so sizes and CRCs are recomputed.
		// The extra empty entry then changes the jar's bytes, while the copied .md5 still
		// describes the original jar.
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			zip.putNextEntry(new ZipEntry(e.getName()));
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				zip.write(buf, 0, n);
			}
		}
		zip.putNextEntry(new ZipEntry("changed.txt"));
		zip.close();
		in.close();
		Files.copy(new File(JAR.getPath() + ".md5").toPath(), new File(jar.getPath() + ".md5").toPath());

		// With until null, the run waits for the child to exit. The checksum message must be
		// printed, no main window shown, and the exit code must be 0.
		String out = run(home(), jar, "show", null);
		assertTrue(out, out.contains("DIALOG:" + RU.getString("checksum_error")));
		assertFalse(out, out.contains("TITLE:"));
		assertTrue(out, out.endsWith("EXIT:0"));
	}

	@Test
	public void uncaughtExceptionIsLogged() throws Exception {
		File home = home();
		run(home, JAR, "throw", "DONE");
		assertTrue(read(file(home, "log.txt")).contains("java.lang.IllegalStateException: probe uncaught"));
	}

	@Test
	public void exitClosesProgramAndColumnWidthsAreKept() throws Exception {
		File home = home();
		// The first run sets widths of 150+i and is destroyed after DONE. The second run prints
		// the widths it starts with, which shows they were stored, then quits through the Exit
		// menu item.
		run(home, JAR, "resize", "DONE");
		String out = run(home, JAR, "exit", null);
		assertTrue(out, out.contains("WIDTHS:150 151 152"));
		assertTrue(out, out.endsWith("EXIT:0"));
	}

	@Test
	public void archiveSettingsChosenInDialogHoldAfterRestart() throws Exception {
		File home = home();
		// file(home, "") is the program's own folder. Creating it lets the properties file be
		// written before the first start.
		file(home, "").mkdirs();
		Properties p = new Properties();
		p.setProperty("FlagSave", "true");
		p.setProperty("IntervalNorma", "60");
		p.setProperty("IntervalAllarm", "5");
		// These four values are expected back as the archive status, both intervals and the
		// folder, in that order, on the ARCHIVE line.
		p.setProperty("DirFolder", "/tmp/tetra_archive");
		FileOutputStream os = new FileOutputStream(file(home, "tetra_checker.properties"));
		p.store(os, null);
		os.close();
		String out = run(home, JAR, "show", "ARCHIVE:");
		assertTrue(out, out.contains("ARCHIVE:true 60 5 /tmp/tetra_archive"));
	}
}
