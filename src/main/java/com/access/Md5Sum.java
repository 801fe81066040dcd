package com.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Integrity check of the program: the jar it runs from must match the MD5 that the build
 * recorded beside it (<jar>.md5).
 */
public class Md5Sum {

	public static boolean check() {
		try {
			File jar = new File(Md5Sum.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return check(jar);
		} catch (Exception ex) {
			return false;
		}
	}

	static boolean check(File jar) throws Exception {
		File record = new File(jar.getPath() + ".md5");
		if (!jar.isFile() || !jar.getName().endsWith(".jar") || !record.isFile()) {
			return false;
		}
		String expected = new String(java.nio.file.Files.readAllBytes(record.toPath()), "US-ASCII").trim().split("\\s+")[0];
		InputStream in = new FileInputStream(jar);
		try {
			return DigestUtils.md5Hex(in).equalsIgnoreCase(expected);
		} finally {
			in.close();
		}
	}
}
