/*
 * Shows a small modal dialog that edits the technological parameter of one device, given its
 * index, protected by a password. The constructor fills the value field from the device's current
 * parameter. On OK, `actionPerformed` passes the device index, the password and the new value to
 * `EditDevice.EditStaticParameters` only when both fields are non-empty. The inner panel lays out
 * the two labelled fields, and both OK and Cancel hide the dialog.
 */
package com.selbenor;

import com.dalvarex.Dalvarex;
import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.Devices;
import com.selnedor.EditDevice;
import com.zalroren.lang.Language;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DialogTechnologicalParameter extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1656684072161682237L;
	private DialogPanel panel;
	/**
	 * -1 means no device, and the OK handler skips the edit in that case; the constructor itself
	 * uses the index unchecked.
	 */
	private int idDevice = -1;
	public DialogTechnologicalParameter(final int id, final String ok, final String cancel, final String title){
		super();
		final Dimension dSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 350 x 150 window: on a 1920 x 1080 screen x = 960 - 175 = 785 and y = 540 -
		// 75 = 465.
		final int x = dSize.width / 2 - 175;
		final int y = dSize.height / 2 - 75;
		idDevice = id;
		setBounds(x,y,350,150);
		setResizable(false);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(title);
		panel = new DialogPanel();
		// The value field starts with the device's current parameter, so OK with an untouched
		// value resends it.
		String technological = Devices.getInstance().get(idDevice).getParameter(Dalvarex.himera_indexes.technological_parameter);
		panel.setValue(technological);
		getContentPane().setLayout(new BorderLayout());
		// `JDialog.add` forwards to the content pane, and with no constraint the panel takes the
		// BorderLayout centre above the buttons.
		add(panel);
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		final JButton okButton = new JButton(ok);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton);
		final JButton cancelButton = new JButton(cancel);
		cancelButton.setActionCommand("CANSEL");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			if("OK".equals(e.getActionCommand())){
				// If either field is empty nothing is sent, but the dialog still closes below.
				if(panel.getValue().length() >0 && panel.getPassword().length > 0){
					if(idDevice != -1){
						// The password array is turned into a String for the edit call.
						EditDevice.EditStaticParameters.redactTechnologicalParameter(idDevice, new String(panel.getPassword()), panel.getValue());
					}
				}				
				setVisible(false); // скрываем форму диалог
			}

			if("CANSEL".equals(e.getActionCommand())){
				setVisible(false); // скрываем форму диалог
			}
		}
		catch(final NumberFormatException ex) {
			writeExeption(ex);
		}
	}
	private static void writeExeption(final Throwable ex){
		ex.printStackTrace();
		try {
			LogFile.update(Path.getPathLogFile(), LogFile.processThrowable(ex));
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * An inner class, so its labels can use the outer dialog's `getString`.
	 */
	public class DialogPanel extends JPanel{
		private static final long serialVersionUID = -674277862992111906L;
		private JTextField val = new JTextField(15);
		private JPasswordField pas = new JPasswordField(15);
		public DialogPanel(){
			setLayout(new GridBagLayout());
			final GridBagConstraints gbc = new GridBagConstraints();
			// Labels sit in column 0 and the fields in column 1, stretched horizontally; row 0 is
			// the value and row 1 the password.
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			add(new JLabel(getString("value")+": "), gbc);
			gbc.gridy++;
			add(new JLabel(getString("password")+": "), gbc);
			gbc.gridy = 0;
			gbc.gridx++;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(val, gbc);
			gbc.gridy++;
			add(pas,gbc);
		}
		public String getValue(){
			return val.getText();
		}
		public void setValue(String v){
			val.setText(v);
		}
		public char[] getPassword(){
			return pas.getPassword();
		}
	}
	private String getString(final String val){
		return Language.getInstance().getMessages().getString(val);
	}
}
