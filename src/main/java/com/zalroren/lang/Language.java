/*
 * Holds one message bundle picked from a language name. initInstance builds it once and ignores
 * later calls; getInstance returns null before then.
 */
package com.zalroren.lang;

import java.util.Locale;
import java.util.ResourceBundle;

public class Language {
	private static Language Instance;
	private static ResourceBundle Messages;
	public static synchronized void initInstance(String lang) {
		if(Instance == null) {
			Instance = new Language(lang);
		}
	}
	public static synchronized Language getInstance() {
		return Instance;
	}
	Language(String lang) {
		Locale currentLocale;
		// Any unmatched name falls back to "en".
		if(lang.equals("Русский")) {
			lang = "ru";
		} else if(lang.equals("Українська")) {
			lang = "ua";
		} else {
			lang = "en"; 
		}
		currentLocale = new Locale(lang);
		Messages = ResourceBundle.getBundle("com.zalroren.lang.language", currentLocale);
	}
	
	public ResourceBundle getMessages() {
		return Messages;
	}
}
