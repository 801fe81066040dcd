/*
 * Builds and runs a modal settings dialog that edits the first connection entry, the answer
 * timeout, the poll address of device 0, the interface language and how values are displayed. The
 * constructor stacks five titled panels, and each builder both creates its controls and fills them
 * from `Settings`, `Devices` and the connection entry. `actionPerformed` keeps the unbundled radio
 * buttons mutually exclusive as they are clicked. On OK it validates the address, then writes
 * properties, updates `Settings` and the connection entry, and saves the XML settings file. A
 * refused address stops the save and keeps the dialog open; Cancel only hides the dialog.
 */
package com.selbenor;

import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.Devices;
import com.selnedor.EditDevice;
import com.selnedor.device.BlockInform;
import com.main.JTextFieldCustom;
import com.main.Property;
import com.main.Settings;
import com.zalroren.lang.Language;
import com.xml.XmlParserSettings;
import com.velverex.Swop;
import com.welnemex.StaticVariables;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jssc.SerialPortList;

public class DialogSettings extends JDialog implements ActionListener{
	private static final long serialVersionUID = -8740837596193888672L;
	
	/**
	 * Static, so every new dialog overwrites the lists left by the previous one; the constructor
	 * must assign them before the panel builders read them.
	 */
	private static String[] speed;
	private static String[] lang;
	
	public DialogSettings(final String[] _speed, final String[]_lang){
		super();
		speed = _speed;
		lang = _lang;
		final Dimension dSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed 450 x 670 window: on a 1920 x 1080 screen x = 960 - 225 = 735 and y =
		// 540 - 335 = 205.
		final int x = dSize.width / 2 - 225;
		final int y = dSize.height / 2 - 335;
		setTitle(getString("title_button_parameters"));
		setBounds(x,y,450,670);
		setResizable(false);
		// Application-modal, so a caller's `setVisible(true)` blocks until OK or Cancel hides the
		// dialog.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		getContentPane().setLayout(new BorderLayout());
		final Box box = Box.createVerticalBox(); 
		box.setBorder(new EmptyBorder(10, 10, 10, 10));
		// The interface panel must be built before the language panel, because `createPanelLang`
		// copies the preferred size of `textFieldHost`, which is still null until this call.
		box.add(createPanelInterface(new TitledBorder(getString("dialog_settings_settings_swop"))));
		box.add(createPanelTimeout(new TitledBorder(getString("dialog_settings_timeouts"))));
		box.add(createPanelModeAdrress(new TitledBorder(getString("dialog_settings_mode_program"))));
		box.add(createPanelLang(new TitledBorder(getString("dialog_settings_language"))));
		box.add(createPanelTypeShowInformation(new TitledBorder(getString("dialog_settings_display_information"))));
		getContentPane().add(box, BorderLayout.CENTER);

		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		final JButton okButton = new JButton(getString("dialogs_ok"));
		// These action-command strings are the ones `actionPerformed` compares against, so both
		// sides must change together.
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// Pressing Enter anywhere in the dialog fires OK.
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton);
		final JButton cancelButton = new JButton(getString("dialogs_cancel"));
		cancelButton.setActionCommand("CANSEL");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
	@SuppressWarnings("unused")
	private Box createPanelInterface(final Border border){
		// Entry 0 holds the connection: TYPE picks the interface, while ARG1 and ARG2 are the port
		// name and speed for a serial link, or the host and port for ethernet.
		final HashMap<String,String>settings = Settings.getSwop().get(0);
		final Box box = Box.createVerticalBox();
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		serialPortButton = new JRadioButton(getString("dialog_settings_serial_port"));
		serialPortButton.setActionCommand("SerialPortButton");
		serialPortButton.addActionListener(this);
		panel.add(serialPortButton);
		box.add(panel);
		textFieldHost = new Hint(getString("dialog_settings_address"));
		textFieldPort = new Hint(getString("dialog_settings_port"));
		// The port field shows "80" until a saved ethernet entry replaces it below.
		textFieldPort.setDocument(new JTextFieldCustom(5,true,"0123456789",65536,1));
		textFieldPort.setText("80");
		// Port names are read once, when the dialog is built; with no ports the combo box is empty
		// and its selection is null, which the OK branch checks for.
		final String[] portNames = SerialPortList.getPortNames();
		spinerSerialPortSpeed = new JComboBox<String>(speed);

		Dimension d = spinerSerialPortSpeed.getPreferredSize();
		d.width = 120;
		spinerSerialPortSpeed.setPreferredSize(d);
		spinerSerialPort = new JComboBox<String>(portNames);
		d = spinerSerialPort.getPreferredSize();
		d.width = 120;
		spinerSerialPort.setPreferredSize(d);
		spinerSerialPortSpeed.setEnabled(true);
		JPanel serialPort = new JPanel();
		serialPort.setLayout(new FlowLayout());
		serialPort.add(spinerSerialPort);
		serialPort.add(spinerSerialPortSpeed);
		box.add(serialPort);
		// Saved serial values are selected only when they occur in the lists; otherwise each combo
		// box keeps its first item.
		if(settings.get(Swop.TYPE).equals(String.valueOf(StaticVariables.Interface.SERIAL_PORT))){
			textFieldHost.setEnabled(false);
			textFieldPort.setEnabled(false);
			serialPortButton.setSelected(true);
			for(int iTer=0; iTer<portNames.length; iTer++){
				if(settings.get(Swop.ARG1).equals(portNames[iTer])) {
					spinerSerialPort.setSelectedItem(portNames[iTer]);
				}
			}
			for(int iTer=0; iTer<speed.length; iTer++){
				if(settings.get(Swop.ARG2).equals(speed[iTer])) {
					spinerSerialPortSpeed.setSelectedItem(speed[iTer]);
				}
			}
		}
		else {
			serialPortButton.setSelected(false);
		}
		JPanel host = new JPanel();
		host.setLayout(new FlowLayout());
		d = textFieldHost.getPreferredSize();
		d.width = 120;
		textFieldHost.setPreferredSize(d);
		d = textFieldPort.getPreferredSize();
		d.width = 120;
		textFieldPort.setPreferredSize(d);

		JPanel panelE = new JPanel();
		panelE.setLayout(new FlowLayout(FlowLayout.LEFT));
		ethernetButton = new JRadioButton(getString("dialog_settings_ethernet"));
		ethernetButton.setActionCommand("EthernetButton");
		ethernetButton.addActionListener(this);
		panelE.add(ethernetButton);
		box.add(panelE);

		host.add(textFieldHost);
		host.add(textFieldPort);
		box.add(host);
		// If TYPE matches neither interface, both radio buttons stay clear and every connection
		// control stays enabled.
		if(settings.get(Swop.TYPE).equals(String.valueOf(StaticVariables.Interface.ETHERNET))){
			spinerSerialPort.setEnabled(false);
			spinerSerialPortSpeed.setEnabled(false);
			ethernetButton.setSelected(true);
			textFieldHost.setText(settings.get(Swop.ARG1));
			textFieldPort.setText(settings.get(Swop.ARG2));
		}
		else {
			ethernetButton.setSelected(false);
		}
		// The empty border pads the outside of the titled frame; every panel builder uses the same
		// 12-pixel wrap.
		box.setBorder(new CompoundBorder(new EmptyBorder(12, 12, 12, 12), border));
		return box;
	}

	/**
	 * These controls are assigned by the panel builders and read later by `actionPerformed`, so
	 * the builders must have run before any event arrives.
	 */
	private JComboBox<String> spinerSerialPortSpeed;
	private JComboBox<String> spinerSerialPort;
	private JTextField textFieldHost;
	private JTextField textFieldPort;
	private JTextField textFieldTimeout;
	private JRadioButton serialPortButton;
	private JRadioButton ethernetButton;
	@SuppressWarnings("unused")
	private JPanel createPanelTimeout(final Border border){
		final HashMap<String,String>settings = Settings.getSwop().get(0);
		@SuppressWarnings("deprecation")
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel text = new JLabel(getString("dialog_settings_waiting_response_from_device"));
		panel.add(text, BorderLayout.WEST);
		textFieldTimeout = new JTextField(3);
		textFieldTimeout.setDocument(new JTextFieldCustom(5,true,"0123456789",99999,0));
		// The timeout text is shown as saved and is written back unchanged on OK.
		textFieldTimeout.setText(settings.get(Swop.ANSWER_TIMEOUT));
		panel.add(textFieldTimeout, BorderLayout.EAST);
		panel.setBorder(new CompoundBorder(new EmptyBorder(12, 12, 12, 12), border));
		return panel;
	}

	private JRadioButton adr1Button;
	private JRadioButton adr2Button;
	/**
	 * The address fields are created with the object, before the constructor body runs, so the
	 * builder only sets their documents and text.
	 */
	private JTextField adrA = new JTextField(3);
	private JTextField adrB = new JTextField(3);
	private JTextField adrC = new JTextField(3);
	private Box createPanelModeAdrress(final Border border){
		final BlockInform device = Devices.getInstance().get(0);
		final Box box = Box.createVerticalBox();
		JPanel panel1 = new JPanel();
		panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
		adr1Button = new JRadioButton(getString("dialog_settings_poll_broadcast_address"));
		adr1Button.setActionCommand("Adr1Button");
		adr1Button.addActionListener(this);
		panel1.add(adr1Button);
		box.add(panel1);
		JPanel panel2 = new JPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
		adr2Button = new JRadioButton(getString("dialog_settings_poll_specified_address"));
		adr2Button.setActionCommand("Adr2Button");
		adr2Button.addActionListener(this);
		panel2.add(adr2Button);
		box.add(panel2);
		JPanel adr = new JPanel();
		adr.setLayout(new FlowLayout(FlowLayout.CENTER));
		adrA.setDocument(new JTextFieldCustom(3,true,"0123456789",255,0));
		adrB.setDocument(new JTextFieldCustom(3,true,"0123456789",255,0));
		adrC.setDocument(new JTextFieldCustom(3,true,"0123456789",255,0));
		// Each field shows one of the three parts of device 0's current address, whichever mode is
		// saved.
		adrA.setText(""+(device.getAddressInt()[0]));
		adrB.setText(""+(device.getAddressInt()[1]));
		adrC.setText(""+(device.getAddressInt()[2]));
		adr.add(adrA);
		adr.add(new JLabel("."));
		adr.add(adrB);
		adr.add(new JLabel("."));
		adr.add(adrC);
		box.add(adr);
		// The fields start disabled; the broadcast flag below decides whether they are enabled.
		adrA.setEnabled(false);
		adrB.setEnabled(false);
		adrC.setEnabled(false);
		final JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		adr1Button.setSelected(true); // 255.255.255
		// The saved broadcast flag overrides the default selection: in specific-address mode the
		// fields are refilled from the device and made editable.
		if(Settings.isBroadcastAddress()){
			adr1Button.setSelected(true);
			adr2Button.setSelected(false);
			adrA.setEnabled(false);
			adrB.setEnabled(false);
			adrC.setEnabled(false);
		}
		else{
			adr1Button.setSelected(false);
			adr2Button.setSelected(true);
			final int addr[] = device.getAddressInt();
			adrA.setText(""+addr[0]);
			adrB.setText(""+addr[1]);
			adrC.setText(""+addr[2]);
			adrA.setEnabled(true);
			adrB.setEnabled(true);
			adrC.setEnabled(true);
		}
		box.setBorder(new CompoundBorder(new EmptyBorder(12, 12, 12, 12), border));
		return box;
	}
	private JComboBox<String> spinerLang;
	private JPanel createPanelLang(final Border border){
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		spinerLang = new JComboBox<String>(lang);
		spinerLang.setSelectedItem(Settings.getLanguageCurrApp());
		Dimension d = textFieldHost.getPreferredSize();
		d.width = 120;
		spinerLang.setPreferredSize(d);
		panel.add(spinerLang,BorderLayout.CENTER);
		panel.setBorder(new CompoundBorder(new EmptyBorder(12, 12, 12, 12), border));
		return panel;
	}
	/**
	 * Used as a standalone on/off toggle; it is not grouped with any other button.
	 */
	private JRadioButton typeShowInformation;
	private JComboBox<String> accuracy;
	@SuppressWarnings("deprecation")
	private Box createPanelTypeShowInformation(final Border border){
		final Box box = Box.createVerticalBox();
		typeShowInformation = new JRadioButton(getString("dialog_settings_engineering"));
		// The choices are the digits 0 to 9, so `Integer.parseInt` on OK always gets a digit. A
		// saved accuracy outside that range leaves the first item selected, because a non-editable
		// combo box ignores items that are not in its list.
		accuracy = new JComboBox<String>(new String[]{"0","1","2","3","4","5","6","7","8","9"});
		typeShowInformation.setSelected(Settings.isDisplayEngineering());
		accuracy.setSelectedItem(String.valueOf(Settings.getAccuracy()));
		Dimension d = accuracy.getPreferredSize();
		d.width = 40;
		accuracy.setPreferredSize(d);
		JPanel panelA = new JPanel();
		JPanel panelB = new JPanel();
		panelA.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelA.add(typeShowInformation);
		panelB.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelB.add(new JLabel("Количество отображаемых знаков"));
		panelB.add(accuracy);
		box.add(panelA, BorderLayout.BEFORE_LINE_BEGINS);
		box.add(panelB, BorderLayout.BEFORE_LINE_BEGINS);
		box.setBorder(new CompoundBorder(new EmptyBorder(12, 12, 12, 12), border));
		return box;
	}
	/**
	 * Set only by a click on the broadcast button, so the broadcast address is written to the
	 * device only if that button was clicked while this dialog was open.
	 */
	private boolean flagWriteAddress = false;
	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			final BlockInform device = Devices.getInstance().get(0);
			// The radio buttons share no `ButtonGroup`, so clicking a selected one clears it; each
			// else branch re-selects the partner button, which keeps exactly one interface chosen
			// and its controls enabled.
			if("SerialPortButton".equals(e.getActionCommand())){
				if(serialPortButton.isSelected()){
					ethernetButton.setSelected(false);
					textFieldHost.setEnabled(false);
					spinerSerialPort.setEnabled(true);
					spinerSerialPortSpeed.setEnabled(true);
					textFieldPort.setEnabled(false);
				}
				else{
					textFieldHost.setEnabled(true);
					spinerSerialPort.setEnabled(false);
					ethernetButton.setSelected(true);
					spinerSerialPortSpeed.setEnabled(false);
					textFieldPort.setEnabled(true);
				}
			}
			if("EthernetButton".equals(e.getActionCommand())){
				if(ethernetButton.isSelected()){
					serialPortButton.setSelected(false);
					textFieldHost.setEnabled(true);
					spinerSerialPort.setEnabled(false);
					textFieldPort.setEnabled(true);
					spinerSerialPortSpeed.setEnabled(false);
				}
				else{
					serialPortButton.setSelected(true);
					textFieldHost.setEnabled(false);
					spinerSerialPort.setEnabled(true);
					textFieldPort.setEnabled(false);
					spinerSerialPortSpeed.setEnabled(true);
				}
			}
			// The same pairing applies to the two address modes: the three fields are editable
			// only while the specific-address button is on.
			if("Adr2Button".equals(e.getActionCommand())){
				if(adr2Button.isSelected()){
					adr1Button.setSelected(false);
					adrA.setEnabled(true);
					adrB.setEnabled(true);
					adrC.setEnabled(true);
				}
				else{
					adr1Button.setSelected(true);
					adrA.setEnabled(false);
					adrB.setEnabled(false);
					adrC.setEnabled(false);
				}
			}
			if("Adr1Button".equals(e.getActionCommand())){
				flagWriteAddress = true;
				if(adr1Button.isSelected()){
					adr2Button.setSelected(false);
					adrA.setEnabled(false);
					adrB.setEnabled(false);
					adrC.setEnabled(false);
				}
				else{
					adrA.setEnabled(true);
					adrB.setEnabled(true);
					adrC.setEnabled(true);
					adr2Button.setSelected(true);
				}
			}
			if("OK".equals(e.getActionCommand())){
				// The new map starts as a copy of the saved values, so any field this dialog does
				// not change is carried over into the update.
				final HashMap<String,String> settings = new HashMap<String,String>();
				settings.put(Swop.NAME,Settings.getSwop().get(0).get(Swop.NAME));
				settings.put(Swop.ARG1,Settings.getSwop().get(0).get(Swop.ARG1));
				settings.put(Swop.ARG2,Settings.getSwop().get(0).get(Swop.ARG2));
				settings.put(Swop.TYPE,Settings.getSwop().get(0).get(Swop.TYPE));
				settings.put(Swop.FULL_CYCLE_TIMEOUT,Settings.getSwop().get(0).get(Swop.FULL_CYCLE_TIMEOUT));
				settings.put(Swop.SHORT_CYCLE_TIMEOUT,Settings.getSwop().get(0).get(Swop.SHORT_CYCLE_TIMEOUT));
				settings.put(Swop.MAX_ERROR,Settings.getSwop().get(0).get(Swop.MAX_ERROR));
				settings.put(Swop.FREEZE_PARAMS,Settings.getSwop().get(0).get(Swop.FREEZE_PARAMS));
				// проверка на последовательный порт связи
				// With no serial port listed, the previous connection values stay in place.
				if(serialPortButton.isSelected() && spinerSerialPort.getSelectedItem() != null){
					String arg1 = spinerSerialPort.getSelectedItem().toString().trim();
					String arg2 = spinerSerialPortSpeed.getSelectedItem().toString().trim();
					String type = String.valueOf(StaticVariables.Interface.SERIAL_PORT);
					// Values are replaced, and `setFlagEditConnect(0)` is called, only when port,
					// speed or type differs from the saved entry. For example, changing only the
					// speed still rewrites all three keys, while confirming unchanged values
					// leaves the flag alone.
					if(!Settings.getSwop().get(0).get(Swop.ARG1).trim().equals(arg1) || !Settings.getSwop().get(0).get(Swop.ARG2).trim().equals(arg2) ||
							!Settings.getSwop().get(0).get(Swop.TYPE).trim().equals(type)){
						settings.put(Swop.ARG1, arg1);
						settings.put(Swop.ARG2, arg2);
						settings.put(Swop.TYPE, type);				
						Settings.setFlagEditConnect(0);
					}
				}
				if(ethernetButton.isSelected()){
					String arg1 = textFieldHost.getText().trim();
					String arg2 = textFieldPort.getText().trim();
					String type = String.valueOf(StaticVariables.Interface.ETHERNET);
					// An empty host or port keeps the previous connection values instead of saving
					// a blank.
					if(arg1.length() > 0 && arg2.length() > 0){ //проверка на пустые строки в диалоге выбора порта связи
						System.out.println("arg1 "+arg1);
						System.out.println("arg2 "+arg2);
						if(!Settings.getSwop().get(0).get(Swop.ARG1).trim().equals(arg1) || !Settings.getSwop().get(0).get(Swop.ARG2).trim().equals(arg2) ||
								!Settings.getSwop().get(0).get(Swop.TYPE).trim().equals(type)){
							settings.put(Swop.ARG1, arg1);
							settings.put(Swop.ARG2, arg2);
							settings.put(Swop.TYPE, type);				
							Settings.setFlagEditConnect(0);
						}
					}
				}
				// проверка на широковещательный адрес
				if(adr1Button.isSelected()){
					// Broadcast mode writes 0xFF (255) into all three address parts.
					final int addrA = 0xFF;
					final int addrB = 0xFF;
					final int addrC = 0xFF;
					final byte[] adr= new byte[] {(byte)addrA,(byte)addrB,(byte)addrC};
					if(flagWriteAddress){
						// The device address is set, and a read restart requested, only when it is
						// not already 255.255.255.
						if((device.getAddressInt()[0] != addrA) || (device.getAddressInt()[1] != addrB) || (device.getAddressInt()[2] != addrC)){
							device.setAddress(adr);
							EditDevice.EditMeasuringInform.setRestartReadDevice(0);}}
				}
				// проверка адреса устройства
				boolean flag = true;
				// If any part is empty or not decimal, the address stays unchanged and saving
				// continues. Only a part set that `Devices.isAddress` rejects shows an error and
				// sets `flag` to false.
				if(adr2Button.isSelected()){
					if(adrA.getText().length() > 0 && adrB.getText().length() > 0&& adrC.getText().length() > 0){
						if(Devices.isTypeDecimal(adrA.getText())&&Devices.isTypeDecimal(adrB.getText())&&Devices.isTypeDecimal(adrC.getText())){
							final int addrA = Integer.parseInt(adrA.getText());
							final int addrB = Integer.parseInt(adrB.getText());
							final int addrC = Integer.parseInt(adrC.getText());
							if(Devices.isAddress(addrA, addrB, addrC)){
								final byte[] addr = new byte[] {(byte)addrA,(byte)addrB,(byte)addrC};
								device.setAddress(addr);
								EditDevice.EditMeasuringInform.setRestartReadDevice(0);}
							else{
								flag = false;
								JOptionPane.showMessageDialog(this, getString("dialog_redact_address_error_address"), getString("dialog_redact_address_error_title"), JOptionPane.ERROR_MESSAGE);}}
					}
				}	
				// A refused address saves nothing, and the dialog stays open.
				if(!flag){
					return;
				}
				//записываем все значения 
				Property.writeProperty(textFieldTimeout.getText(), typeShowInformation.isSelected(), accuracy.getSelectedItem().toString(), adr1Button.isSelected(), spinerLang.getSelectedItem().toString());
				Settings.setAccuracy(Integer.parseInt(accuracy.getSelectedItem().toString()));
				settings.put(Swop.ANSWER_TIMEOUT, textFieldTimeout.getText());
				if(typeShowInformation.isSelected()){
					Settings.displayEngineeringOn();}
				else{Settings.displayEngineeringOff();}
				if(adr1Button.isSelected()){
					Settings.broadcastAddressOn();}
				else{Settings.broadcastAddressOff();}
				// Entry "0" is replaced with the merged map, and the whole settings tree is then
				// exported and written to the settings file.
				Settings.getSwop().update("0", settings);
				XmlParserSettings.write(XmlParserSettings.exportXml(), Path.getPathSettingsFile());
				if(flag){
					// The chosen language is compared with the application's current language, and
					// a notice is shown only when they differ.
					if(!spinerLang.getSelectedItem().toString().equals(Settings.getLanguageCurrApp())){
						JOptionPane.showMessageDialog(this, getString("dialog_settings_redact_language"), getString("dialog_settings_redact_language_title"), JOptionPane.INFORMATION_MESSAGE);}
					setVisible(false); // скрываем форму диалог
				}
			}

			// Cancel hides the dialog without writing anything, although any clicks made on the
			// buttons stay in this dialog's controls.
			if("CANSEL".equals(e.getActionCommand())){
				setVisible(false); // скрываем форму диалог
			}
		}
		catch(final NumberFormatException ex) {
			// A number that fails to parse is logged; the dialog stays open and the rest of the OK
			// steps are skipped.
			writeExeption(ex);
		}
	}
	/**
	 * Prints the stack trace, then appends the processed throwable to the log file; if the log
	 * file cannot be opened, that error is only printed.
	 */
	private static void writeExeption(final Throwable ex){
		ex.printStackTrace();
		try {
			LogFile.update(Path.getPathLogFile(),LogFile.processThrowable(ex));
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Looks up localized text by key in the current language's messages.
	 */
	private String getString(final String val){
		return Language.getInstance().getMessages().getString(val);
	}
}
