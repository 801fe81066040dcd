/*
 * Shows a modal dialog with a 0 to 100 slider, preset from the device's stored sound level. On OK
 * it passes the slider value and the device id to
 * EditDevice.EditStaticParameters.redactLevelVolume. The constructor reads the device from the
 * Devices singleton and builds the slider and two buttons. actionPerformed dispatches on the
 * buttons' action commands "OK" and "CANSEL" and hides the dialog. A NumberFormatException raised
 * while handling a click goes to writeExeption, which prints it and appends it to the log file.
 */
package com.selbenor;

import com.dalvarex.Dalvarex;
import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.Devices;
import com.selnedor.EditDevice;
import com.selnedor.device.BlockInform;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;

public class DialogVolume extends JDialog implements ActionListener {

	private static final long serialVersionUID = -9221202536035614056L;
	/**
	 * Starts at -1, which actionPerformed treats as "no device", so OK then only hides the dialog;
	 * the constructor overwrites it with the given id.
	 */
	private int idDevice = -1;
	private final JSlider slider;

	public DialogVolume(final int id, final String ok, final String cancel,
			final String titleDialog) {
		final Dimension screen = Toolkit.getDefaultToolkit()
				.getScreenSize();
		// Centres the fixed 400 by 150 window by subtracting half its size from the screen centre;
		// for example, a 1920 by 1080 screen gives x 760 and y 465.
		final int x = screen.width / 2 - 200;
		final int y = screen.height / 2 - 75;
		this.idDevice = id;
		this.setBounds(x, y, 400, 150);
		this.setResizable(false);
		this.setTitle(titleDialog);
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.getContentPane().setLayout(new BorderLayout());
		final Box box = Box.createVerticalBox();
		box.setBorder(new EmptyBorder(10, 10, 10, 10));
		int vol = 0;
		final BlockInform device = Devices.getInstance()
				.get(this.idDevice);
		final String soundLevel = device.getParameter(Dalvarex.himera_indexes.sound_level);
		// An empty stored level leaves the slider at 0. Any other text must parse as an integer,
		// or the constructor throws NumberFormatException. A value outside 0 to 100 makes the
		// JSlider constructor throw IllegalArgumentException.
		if (soundLevel.length() > 0)
			vol = Integer.parseInt(device.getParameter(Dalvarex.himera_indexes.sound_level));
		this.slider = new JSlider(JSlider.HORIZONTAL, 0, 100, vol);
		this.slider.setMinorTickSpacing(5);
		this.slider.setMajorTickSpacing(20);
		this.slider.setPaintTicks(true);
		this.slider.setPaintLabels(true);
		this.slider.setLabelTable(this.slider.createStandardLabels(10));
		box.add(this.slider);
		this.getContentPane().add(box);
		this.getContentPane().add(box, BorderLayout.CENTER);
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		final JButton okButton = new JButton(ok);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// Pressing Enter anywhere in the dialog triggers OK.
		this.getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton);
		final JButton cancelButton = new JButton(cancel);
		cancelButton.setActionCommand("CANSEL");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			if ("OK".equals(e.getActionCommand())) {
				// The slider value is sent only for a real device id, and the dialog is hidden
				// after that call returns.
				if (this.idDevice != -1)
					EditDevice.EditStaticParameters.redactLevelVolume(this.idDevice,
							this.slider.getValue());
				this.setVisible(false);
			}
			if ("CANSEL".equals(e.getActionCommand()))
				this.setVisible(false);
		} catch (final NumberFormatException ex) {
			DialogVolume.writeExeption(ex);
		}
	}

	/**
	 * Prints the trace to standard error, then appends LogFile's rendering of it to the file at
	 * Path.getPathLogFile(); a FileNotFoundException from that write is only printed.
	 */
	private static void writeExeption(final Throwable ex) {
		ex.printStackTrace();
		try {
			LogFile.update(Path.getPathLogFile(),
					LogFile.processThrowable(ex));
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
