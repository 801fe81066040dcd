/*
 * Keeps application-wide settings, almost all in static fields, plus a localized message bundle.
 * initInstance builds a single instance once, choosing the bundle locale from the language name
 * and storing the app name; later calls keep the first one. The Swop, Atlant, Archive and
 * ControlPanel holders are static and shared by every caller through their getters. The remaining
 * statics hold display flags, accuracy, language name, ethernet timeout, and the change and
 * re-init flags.
 */
package com.velverex;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * класс хранит информацию об настройках приложения
 */
public class SettingsApplication implements Cloneable {
	public final static String TAG = "Settings";
	public final static String TAG_DEVICES = "Devices";
	public final static String TAG_DEVICE = "Device";

	/**
	 * Static, so building a second instance replaces the bundle that every instance returns.
	 */
	private static ResourceBundle messages;
	private static SettingsApplication instance;

	/**
	 * Both arrays hold nine entries; read side by side, the default id is 0 and each address part
	 * is 255.
	 */
	public final static String[] TAG_DEVICE_SETTINGS = { "id", "name", "addr_a",
		"addr_b", "addr_c", "status", "exchange_id", "measuring_information",
		"time_sync" };
	public final static String[] DEVICE_DEFAULT_VALUE = new String[] { "0",
		"Device",
		"255", "255", "255", "1", "0", "222:true:true/",
		"false" };

	public final static byte[] MASTER_ADRESS = new byte[] { (byte) 1,
		(byte) 1, (byte) 1 };

	/**
	 * Names other than the Russian and Ukrainian ones map to English. The bundle is loaded from
	 * com.velverex.language.
	 */
	public SettingsApplication(String languageCurrApp, String app_name) {
		Locale currentLocale = null;
		String languageCode;
		// For example, "Українська" gives locale "ua", and any other name gives "en"; a null name
		// throws at equals.
		if (languageCurrApp.equals("Русский")) {
			languageCode = "ru";
		} else if (languageCurrApp.equals("Українська")) {
			languageCode = "ua";
		} else
			languageCode = "en";

		currentLocale = new Locale(languageCode);
		// appName is static, so this writes the shared name that getAppName returns.
		this.appName = app_name;
		messages = ResourceBundle.getBundle("com.velverex.language",
			currentLocale);
	}

	public ResourceBundle getMessages() {
		return messages;
	}

	/**
	 * Every field is static, so the shallow copy from super.clone has no state of its own.
	 */
	public SettingsApplication clone() throws CloneNotSupportedException {
		return (SettingsApplication) super.clone();
	}

	/**
	 * Only the first call builds the instance, and later arguments are ignored; getInstance
	 * returns null before this call.
	 */
	public static synchronized void initInstance(String languageCurrApp,
		String app_name) {
		if (instance == null) {
			instance = new SettingsApplication(languageCurrApp, app_name);
		}
	}

	public static synchronized SettingsApplication getInstance() {
		return instance;
	}

	private static String appName = "";// имя программы

	public static String getAppName() {
		return (appName);
	}

	/**
	 * Created at class load.
	 */
	private static Swop swop = new Swop();
	public static Swop getSwop() {
		return (swop);
	}

	private static Atlant atlant = new Atlant();

	public static Atlant getAtlant() {
		return (atlant);
	}

	private static Archive archive = new Archive();
	public static Archive getArchive() {
		return (archive);
	}

	private static ControlPanel controlPanel = new ControlPanel();
	public static ControlPanel getControlPanel() {
		return (controlPanel);
	}

	/**
	 * Shared by all callers, although it is set through an instance method.
	 */
	private static int timeoutConnectionEthernetD = 5000;
	public void setTimeoutConnectionEthernetD(int val) {
		timeoutConnectionEthernetD = val;
	}

	public static int getTimeoutConnectionEthernetD() {
		return (timeoutConnectionEthernetD);
	}

	private static int accuracy = 3; // сколько знаков после запятой

	public static int getAccuracy() {
		return (accuracy);
	}

	public static void setAccuracy(int val) {
		accuracy = val;
	}

	private static String languageCurrApp = "Русский";

	public static String getLanguageCurrApp() {
		return (languageCurrApp);
	}

	public static void setLanguageCurrApp(String val) {
		languageCurrApp = val;
	}

	private static boolean displayEngineering = true;

	public static boolean isDisplayEngineering() {
		return (displayEngineering);
	}

	public static void displayEngineeringOn() {
		displayEngineering = true;
	}

	public static void displayEngineeringOff() {
		displayEngineering = false;
	}

	private static boolean broadcastAddress = true;
	public static boolean isBroadcastAddress() {
		return (broadcastAddress);
	}

	public static void broadcastAddressOn() {
		broadcastAddress = true;
	}

	public static void broadcastAddressOff() {
		broadcastAddress = false;
	}

	/**
	 * Starts true, so the first check reports a change before any settingsChangedOn call.
	 */
	private static boolean fSettingsChanged = true;
	public static boolean isSettingsChanged() {
		return (fSettingsChanged);
	}

	public static void settingsChangedOn() {
		fSettingsChanged = true;
	}

	public static void settingsChangedOff() {
		fSettingsChanged = false;
	}

	private static boolean reInit = false;
	public static void setReInit(boolean flag) {
		reInit = flag;
	}

	public static boolean getReInit() {
		return (reInit);
	}
}
