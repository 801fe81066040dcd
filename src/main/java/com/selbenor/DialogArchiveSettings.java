/*
 * Shows a modal dialog for editing the archive settings: whether auto-save is on, the normal and
 * alarm save intervals, and the target folder. The constructor builds the three titled sections
 * through the createPanel methods, then loads their current values from the Archive returned by
 * Settings.getArchive(). The setting keys come from com.velverex.Archive, while the interval
 * labels and seconds come from com.main.Archive. On OK, actionPerformed writes the chosen values
 * back into that Archive and persists them through Property before hiding the dialog.
 */
package com.selbenor;

import com.debag.LogFile;
import com.debag.Path;
import com.main.Property;
import com.main.Settings;
import com.zalroren.img.Icon;
import com.zalroren.lang.Language;
import com.velverex.Archive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DialogArchiveSettings extends JDialog implements ActionListener {

	/**
	 * Form settings
	 */
	private static final long serialVersionUID = -1627473891149355037L;
	/**
	 * Fixed dialog size in pixels, used both for setBounds and for centering.
	 */
	private final static int WIDTH = 350;
	private final static int HEIGHT = 450;

	/**
	 * These controls are created inside the createPanel methods, so the constructor must call
	 * those methods before it reads or sets any of these fields.
	 */
	private JRadioButton onOff;
	private JComboBox<String> intervalAllarm;
	private JComboBox<String> intervalNorma;
	private JTextArea path;

	public DialogArchiveSettings() {
		/* Center the form on the screen */
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers by subtracting half the dialog size from the screen midpoint, e.g. on a
		// 1920x1080 screen x = 960 - 175 = 785 and y = 540 - 225 = 315.
		int x = screen.width / 2 - WIDTH / 2;
		int y = screen.height / 2 - HEIGHT / 2;
		// pos on screen
		setTitle(getString("title_button_archive"));
		setBounds(x, y, WIDTH, HEIGHT);
		setResizable(false);
		// APPLICATION_MODAL blocks input to every other window of the application until the dialog
		// is hidden.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL); // Modal dialog
		getContentPane().setLayout(new BorderLayout());
		Archive archive = Settings.getArchive();
		/* The basic panel */
		Box box = Box.createVerticalBox();
		box.setBorder(new EmptyBorder(10, 10, 10, 10));
		getContentPane().add(box, BorderLayout.CENTER);
		/******************************************************************************************
		 * Turn on/off 
		 ******************************************************************************************/
		box.add(createPanelSwitchAutoSave(new TitledBorder(getString("title_button_auto_save"))));
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		box.add(panel);
		/******************************************************************************************
		 * Interval 
		 ******************************************************************************************/
		box.add(createPanelIntervalSave(new TitledBorder(getString("title_button_interval_save"))));
		/******************************************************************************************
		 * Path 
		 ******************************************************************************************/
		box.add(createPanelDirFolder(new TitledBorder(getString("title_button_path_to_file"))));

		// This replaces the selection set in createPanelSwitchAutoSave; parseBoolean gives false
		// for anything other than "true" in any case, including null.
		onOff.setSelected(Boolean.parseBoolean(archive.get(Archive.STATUS)));
		/* Norma and Alarm */
		for(int iTer = 0; iTer < com.main.Archive.INTERVAL_SEC.length; iTer++) {
			// The combo items come from INTERVAL, so this relies on INTERVAL and INTERVAL_SEC
			// being parallel arrays in the same order. If no entry matches the stored seconds, the
			// combo keeps its first item. A stored value that is not a number throws
			// NumberFormatException out of the constructor.
			if(com.main.Archive.INTERVAL_SEC[iTer] == Integer.parseInt(archive.get(Archive.ALARM))) {
				intervalAllarm.setSelectedIndex(iTer);
			}
			if(com.main.Archive.INTERVAL_SEC[iTer] == Integer.parseInt(archive.get(Archive.NORMA))) {
				intervalNorma.setSelectedIndex(iTer);
			}
		}
		path.setText(archive.get(Archive.CONNECTION_PATH));
		/******************************************************************************************
		 * Button panel (ok, cancel)
		 ******************************************************************************************/
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton(getString("dialogs_ok"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// Makes Enter anywhere in the dialog act as OK.
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton);
		JButton cancelButton = new JButton(getString("dialogs_cancel"));
		// This command string must match the literal tested in actionPerformed exactly as written.
		cancelButton.setActionCommand("CANSEL");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	private JPanel createPanelSwitchAutoSave(Border border) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// The radio button starts from Settings.isDisplayEngineering(), but the constructor later
		// overwrites that with the archive status.
		onOff = new JRadioButton(getString("title_button_auto_save"));
		onOff.setSelected(Settings.isDisplayEngineering());
		panel.add(onOff, BorderLayout.CENTER);
		return panel;
	}

	private Box createPanelIntervalSave(Border border) {
		Box box = Box.createVerticalBox();
		JPanel panelA = new JPanel();
		// A 2x2 grid puts each label on the left and its combo on the right, with the normal row
		// above the alarm row.
		panelA.setLayout(new GridLayout(2, 2));
		// Both combos list the same INTERVAL labels; a selected index is turned back into seconds
		// through INTERVAL_SEC.
		intervalAllarm = new JComboBox<String>(com.main.Archive.INTERVAL);
		Dimension dimens = intervalAllarm.getPreferredSize();
		// Only the width is forced to 120 pixels; the look-and-feel's preferred height is kept.
		dimens.width = 120;
		intervalAllarm.setPreferredSize(dimens);
		intervalNorma = new JComboBox<String>(com.main.Archive.INTERVAL);
		dimens = intervalNorma.getPreferredSize();
		dimens.width = 120;
		intervalNorma.setPreferredSize(dimens);
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelA.add(new JLabel(getString("title_norma") + ":"));
		panelA.add(intervalNorma);
		box.add(panelA);
		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelA.add(new JLabel(getString("title_alarm") + ":"));
		panelA.add(intervalAllarm);
		box.setBorder(new CompoundBorder(new EmptyBorder(12, 12, 12, 12), border));
		return box;
	}

	private Box createPanelDirFolder(Border border) {
		Box box = Box.createVerticalBox();
		JPanel panela = new JPanel();
		// Two rows of 25 columns, wrapping at word boundaries so that a long path stays visible
		// without horizontal scrolling.
		path = new JTextArea(2, 25);
		path.setLineWrap(true);
		path.setWrapStyleWord(true);
		path.setBackground(Color.getColor("#00000000"));
		panela.setLayout(new FlowLayout(FlowLayout.CENTER));
		panela.add(path);
		box.add(panela);
		JPanel panelb = new JPanel();
		JButton dirFolder = new JButton(getString("title_button_review"));
		// The "dirFolder" command sends this button to the folder-chooser branch of
		// actionPerformed.
		dirFolder.setActionCommand("dirFolder");
		dirFolder.addActionListener(this);
		panelb.add(dirFolder);
		box.add(panelb);
		box.setBorder(new CompoundBorder(new EmptyBorder(12, 12, 12, 12), border));
		return box;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Archive archive = Settings.getArchive();
			/* Path */
			if("dirFolder".equals(e.getActionCommand())) {
				JFileChooser dialog = new JFileChooser();
				dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				dialog.setDialogType(JFileChooser.OPEN_DIALOG);
				// The chooser opens at the folder currently typed in the text area.
				dialog.setCurrentDirectory(new File(path.getText()));
				/* Style */
				Frame window = new Frame();
				window.setIconImage(Icon.createIcon("tetra_checker_icon.png").getImage());
				int actionDialog = dialog.showOpenDialog(window);    // Display UI
				window.dispose();
				// Only an approved choice replaces the text; cancelling leaves the typed path as
				// it was.
				if(actionDialog == JFileChooser.APPROVE_OPTION) {
					path.setText(dialog.getSelectedFile().toString());
				}
			}
			/* OK */
			if("OK".equals(e.getActionCommand())) {
				// Values are stored as strings in the in-memory Archive, using the same
				// index-to-seconds mapping through INTERVAL_SEC that the constructor reads.
				archive.set(Archive.STATUS, String.valueOf(onOff.isSelected()));
				archive.set(Archive.CONNECTION_PATH, path.getText());
				archive.set(Archive.NORMA, String.valueOf(com.main.Archive.INTERVAL_SEC[intervalNorma.getSelectedIndex()]));
				archive.set(Archive.ALARM, String.valueOf(com.main.Archive.INTERVAL_SEC[intervalAllarm.getSelectedIndex()]));

				// Persists the same four values, so the stored settings match what was just put
				// into the Archive.
				Property.writeArchiveProperty(com.main.Archive.INTERVAL_SEC[intervalNorma.getSelectedIndex()],
					com.main.Archive.INTERVAL_SEC[intervalAllarm.getSelectedIndex()], path.getText(),
					onOff.isSelected());
				// Hiding ends the modal show call and returns control to whoever opened the
				// dialog.
				setVisible(false); // close form
			}
			/* CANSEL */
			if("CANSEL".equals(e.getActionCommand())) {
				setVisible(false); // close form
			}
		} catch (NumberFormatException ex) {
			// Only NumberFormatException is handled here; it is logged, and the dialog stays open.
			writeExeption(ex);
		}
	}

	/**
	 * Prints the stack trace to the console and also appends it to the log file; if that file
	 * cannot be opened, only the console trace is left.
	 */
	private static void writeExeption(Throwable ex) {
		ex.printStackTrace();
		try {
			LogFile.update(Path.getPathLogFile(), LogFile.processThrowable(ex));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get string to the Language pack
	 * @param val - value of string
	 * @return
	 */
	private String getString(String val) {
		return Language.getInstance().getMessages().getString(val);
	}
}
