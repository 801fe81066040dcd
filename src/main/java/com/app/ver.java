package com.app;

import java.util.HashMap;

/**
 * Version of the program, read by the title, Help > About and the update check.
 */
public class ver {
	public static final String[] NODE = { "major", "minor", "build", "date" };
	private static final String[] VALUE = { "1", "0", "0", "2026-12-17" };

	public static HashMap<String, String> main(String[] args) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < NODE.length; i++) {
			map.put(NODE[i], VALUE[i]);
		}
		return map;
	}
}
