/*
 * Holds program-wide settings as static members: status colours, serial port speed choices,
 * language labels, a link string and update and site addresses, plus two changeable values, the
 * current font name and a connection-edit flag. The constructor only passes language and name to
 * SettingsApplication. Every field and accessor here is static, so all windows share them.
 */
package com.main;

import com.velverex.SettingsApplication;

import java.awt.Color;

public class Settings extends SettingsApplication {
	public Settings(String language, String name) {
		super(language, name);
	}
	/**
	 * Starts as Arial; setFont stores any string as given, null included, and every caller of
	 * getFont sees the change.
	 */
	private static String font = "Arial";

	public static final String getFont() {
		return font;
	}

	public static final void setFont(final String val) {
		font = val;
	}

	public static final Color GREEN_SELECT = new Color(65, 206, 0, 90);
	public static final Color GREEN = Color.decode("#4AC245");
	public static final Color YELLOW = Color.decode("#FFF716");
	public static final Color RED = Color.decode("#ff3600");
	public static final Color GREY = Color.decode("#C0C0C0");
	public static final Color BLUE = Color.decode("#1E29B9");
	public static final Color BLACK = Color.BLACK;
	public static final Color WHITE = Color.WHITE;
	public static final String[] SPEED_SERIAL_PORT = { "9600", "19200", "38400", "57600", "115200" };
	public static String[] LANG = { "Русский", "English" };
	public static final String HREF = "<html><a href=\"www.vendor.example\">www.vendor.example</a></html>";
	public static final String URL_UPDATE = "http://vendor.example/soft/app_checker.php";
	public static final String URL_SITE = "www.vendor.example";
	public static final int ON = 1;
	public static final int OFF = 0;
	
	/**
	 * Stays -1 until setFlagEditConnect is called; the setter stores any id without checking it.
	 */
	private static int flagEditConnect = -1;

	public static void setFlagEditConnect(int id) {
		flagEditConnect = id;
	}
	public static int getFlagEditConnect() {
		return flagEditConnect;
	}
}
