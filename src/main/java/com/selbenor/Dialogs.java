/*
 * Static entry points that open editing dialogs for one device, identified by its index in the
 * Devices singleton, with titles and button texts looked up in the current Language message
 * bundle. The list-based editors build two parallel lists, rows and 0/1 highlight flags, from
 * device parameters. They open a DialogList and act on OK only when a row is selected. The
 * restart, reset and dynamic-parameter editors first require a non-empty device list and a device
 * whose read flag is STOP; otherwise they do nothing. The other methods construct a dialog with
 * DISPOSE_ON_CLOSE, show it, and print any exception raised on the way.
 */
package com.selbenor;

import com.selnedor.Devices;
import com.selnedor.EditDevice;
import com.selnedor.device.BlockInform;
import com.main.Settings;
import com.zalroren.lang.Language;
import com.dalvarex.Dalvarex;
import com.welnemex.StaticVariables;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialogs {

	/**
	 * Lists the space-separated names in the device's all_locales parameter, one per row, and
	 * flags with 1 the row equal to the trimmed current locale. For example, "en de" with current
	 * "de " gives rows en, de and flags 0, 1. On OK with a row chosen, the chosen name goes to
	 * redactLanguage.
	 */
	public static final void showDIalogRedactLanguage(final int idDevice) {
		final BlockInform device = Devices.getInstance().get(idDevice);
		final String strValue = device.getParameter(Dalvarex.himera_indexes.all_locales);
		final StringTokenizer tokenizer = new StringTokenizer(strValue, " ",
				false);
		final ArrayList<String[]> val = new ArrayList<>();
		final ArrayList<Integer> color = new ArrayList<>();
		while (tokenizer.hasMoreTokens()) {
			final String temp = tokenizer.nextToken();
			final String currLocale = device.getParameter(Dalvarex.himera_indexes.curr_locale);
			val.add(new String[] { temp });
			if (currLocale.trim().equals(temp))
				color.add(1);
			else
				color.add(0);
		}
		DialogList dialog;
		try {
			dialog = new DialogList(getString("dialogs_editing_language_in_device"), val,
					new String[] { getString("dialogs_language") }, color, 340, 250);
			dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			// The listener is attached before setVisible so it is in place once the user can press
			// OK; with no row selected, this listener does nothing.
			dialog.getButtonOK().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (dialog.getSelectedIdRow() != -1) {
						EditDevice.EditStaticParameters.redactLanguage(
								idDevice, val
										.get(dialog.getSelectedIdRow())[0]);
						dialog.setVisible(false);
					}
				}
			});
			dialog.setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	public static final void showDialogTechnologicalParameter(final int id) {
		final DialogTechnologicalParameter dialog = new DialogTechnologicalParameter(
				id, getString("dialogs_ok"),
				getString("dialogs_cancel"), Language.getInstance().getMessages()
						.getString("dialogs_editing_process_variable"));
		dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}

	public static final void showDialogRedactDataTime(final int id) {
		try {
			final DialogDateTime dialog = new DialogDateTime(
					getString("dialogs_ok"),
					getString("dialogs_cancel"),
					getString("dialogs_editing_date_time"), "",
					id);
			dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks for confirmation and calls setRestarDevice only when the first option, OK, is chosen;
	 * closing the pane returns -1 and nothing happens.
	 */
	public static final void showDialogRestart(final int idDevice) {
		if (Devices.getInstance().size() > 0) {
			final BlockInform device = Devices.getInstance().get(idDevice);
			if (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP) {
				final Object[] options = { getString("dialogs_ok"),
						getString("dialogs_cancel") };
				final int n = JOptionPane
						.showOptionDialog(
								null,
								getString("dialogs_restarting_all_measurements"),
								Language.getInstance().getMessages()
										.getString("dialogs_attention"),
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.INFORMATION_MESSAGE, null, options,
								options[0]);
				if (n == 0) {
					EditDevice.EditMeasuringInform.setRestarDevice(idDevice);
				}
			}
		}
	}

	public static final void showDialogRestartMeasuringInform(final int idDevice) {
		if (Devices.getInstance().size() > 0) {
			final BlockInform device = Devices.getInstance().get(idDevice);
			if (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP) {
				final ArrayList<String[]> val = new ArrayList<>();
				final ArrayList<Integer> color = new ArrayList<>();
				final String numOfAlgs = device.getParameter(Dalvarex.himera_indexes.num_of_algs);
				// numOfAlgs is parsed again on each pass, and non-integer text throws
				// NumberFormatException outside the try below. Row i (counting from 1) shows
				// parameter 32 + 5*(i-1), so three measurands read indices 32, 37 and 42.
				for (int i = 1; i <= Integer.parseInt(numOfAlgs.trim()); i++) {
					final String noCurAlg = device.getParameter(Dalvarex.himera_indexes.no_cur_alg);
					val.add(new String[] { device.getParameter(32 + 5 * (i - 1)) });
					// The row whose parameter index equals the numeric no_cur_alg value is flagged
					// 1; for example, no_cur_alg 37 highlights the second row.
					if (Integer.parseInt(noCurAlg.trim()) == (32 + 5 * (i - 1)))
						color.add(1);
					else
						color.add(0);
				}
				DialogList dialog;
				try {
					dialog = new DialogList(getString("dialogs_restart_measured_value"),
							val, new String[] { getString("dialogs_measurand") },
							color, 500, 310);
					dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
					dialog.getButtonOK().addActionListener(
							new ActionListener() {
								@Override
								public void actionPerformed(final ActionEvent e) {
									if (dialog.getSelectedIdRow() != -1) {
										EditDevice.EditMeasuringInform
												.setRestartMesuring(
														idDevice,
														dialog.getSelectedIdRow() + 1);
										dialog.setVisible(false);
									}
								}
							});
					dialog.setVisible(true);
				} catch (final Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Builds the same rows and flags as showDialogRestartMeasuringInform, but OK sends the chosen
	 * 1-based number to setDefault instead.
	 */
	public static final void showDialogSetDefaultMeasuringInform(final int idDevice) {
		if (Devices.getInstance().size() > 0) {
			final BlockInform device = Devices.getInstance().get(idDevice);
			if (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP) {
				final ArrayList<String[]> val = new ArrayList<>();
				final ArrayList<Integer> color = new ArrayList<>();
				final String numOfAlgs = device.getParameter(Dalvarex.himera_indexes.num_of_algs);
				for (int i = 1; i <= Integer.parseInt(numOfAlgs.trim()); i++) {
					final String noCurAlg = device.getParameter(Dalvarex.himera_indexes.no_cur_alg);
					val.add(new String[] { device.getParameter(32 + 5 * (i - 1)) });
					if (Integer.parseInt(noCurAlg.trim()) == (32 + 5 * (i - 1)))
						color.add(1);
					else
						color.add(0);
				}
				DialogList dialog;
				try {
					dialog = new DialogList(getString("dialogs_set_default_values_measured"),
							val, new String[] { getString("dialogs_measurand") },
							color, 500, 310);
					dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
					dialog.getButtonOK().addActionListener(
							new ActionListener() {
								@Override
								public void actionPerformed(final ActionEvent e) {
									if (dialog.getSelectedIdRow() != -1) {
										EditDevice.EditMeasuringInform
												.setDefault(
														idDevice,
														dialog.getSelectedIdRow() + 1);
										dialog.setVisible(false);
									}
								}
							});
					dialog.setVisible(true);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns the edited text only when the first option is chosen. Any other result, a device not
	 * in STOP state, or an empty device list returns an empty string, as does OK on a cleared
	 * field.
	 */
	public static final String showDialogRedactDynamicParameters(final int id,
			final int idDevice, final String val) {
		if (Devices.getInstance().size() > 0) {
			final BlockInform device = Devices.getInstance().get(idDevice);
			if (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP) {
				final Object[] options = { getString("dialogs_ok"),
						getString("dialogs_cancel") };
				final JPanel panel = new JPanel();
				panel.setLayout(new FlowLayout());
				final JLabel labelName = new JLabel(
						String.valueOf(
						device.getParameter((112 + 2 * (id + 1 - 1)) & 0xff))
										.trim());
				panel.add(labelName);
				final JTextField textField = new JTextField(10);
				textField.setText(val);
				panel.add(textField);
				final int result = JOptionPane.showOptionDialog(null, panel,
						getString("dialogs_edit_dynamic_parameter"),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
						null, options, options[0]);
				if (result == 0) {
					String temp = textField.getText();
					// Only the first occurrence of character code 1077 is replaced, by code 101,
					// and any later ones stay.
					final int i = temp.indexOf(1077);
					if (i != -1) {
						final char[] arr = temp.toCharArray();
						arr[i] = 101;
						temp = String.valueOf(arr);
					}
					// Every comma then becomes a dot, so "1,5" is returned as "1.5".
					temp = temp.replace(',', '.');
					return temp;
				}
			}
		}
		return "";
	}

	public static final void showDialogSettings(final int id) {
		try {
			final DialogSettings dialog = new DialogSettings(
					Settings.SPEED_SERIAL_PORT, Settings.LANG);
			dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static final void showDialogArchiveSettings(final int id) {
		try {
			final DialogArchiveSettings dialog = new DialogArchiveSettings();
			dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static final void showDialogRedactAddress(final int id) {
		try {
			final DialogRedactAddress dialog = new DialogRedactAddress(id,
					getString("dialogs_ok"),
					getString("dialogs_cancel"),
					getString("dialogs_attention"),
					getString("dialogs_edit_device_address"));
			dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * DialogVolume's constructor parses the stored sound level, so a parse failure there lands in
	 * this catch and no dialog appears.
	 */
	public static final void showDialogVolume(final int id) {
		try {
			final DialogVolume dialog = new DialogVolume(id,
					getString("dialogs_ok"),
					getString("dialogs_cancel"),
					getString("editing_sound_level"));
			dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static final void showDialogHelp() {
		try {
			final DialogHelp dialog = new DialogHelp();
			dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the Language singleton for its message bundle on every call, so each text comes from
	 * whatever bundle it returns when the dialog is built.
	 */
	private static String getString(final String val) {
		return Language.getInstance().getMessages().getString(val);
	}
}
