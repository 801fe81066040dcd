/*
 * Checks that choosing English on a machine whose default locale is Russian still gives the
 * root-bundle texts, both for Language and for SettingsApplication messages.
 */
package com.zalroren.lang;

import static org.junit.Assert.assertEquals;

import com.velverex.SettingsApplication;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

/** Language chosen: English on a machine whose default language is Russian. */
public class LanguageTest {

	@Test
	public void englishChosenOnRussianMachineGivesEnglish() {
		// This is set before either object is built, so any lookup that falls back to the default
		// locale would give Russian and fail.
		Locale.setDefault(new Locale("ru", "RU"));
		assertEquals(ResourceBundle.getBundle("com.zalroren.lang.language", Locale.ROOT).getString("title_button_help"),
			new Language("English").getMessages().getString("title_button_help"));
		assertEquals(ResourceBundle.getBundle("com.velverex.language", Locale.ROOT).getString("no_answer"),
			new SettingsApplication("English", "TETRA_Checker").getMessages().getString("no_answer"));
	}
}
