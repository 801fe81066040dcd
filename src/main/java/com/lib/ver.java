package com.lib;

import java.util.HashMap;

/**
 * Version of the DALVAREX protocol library, under the keys of com.app.ver.NODE.
 */
public class ver {
	private static final String[] VALUE = { "1", "0", "0", "2026-12-17" };

	public static HashMap<String, String> main(String[] args) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < com.app.ver.NODE.length; i++) {
			map.put(com.app.ver.NODE[i], VALUE[i]);
		}
		return map;
	}
}
