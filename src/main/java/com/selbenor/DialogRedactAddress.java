/*
 * Shows a modal dialog with three numeric fields holding a device's three-part address, and lets
 * the user check a new address and then set it. The constructor fills the fields from the device's
 * current address and picks the button's first stage from the broadcast-address setting.
 * actionPerformed validates the fields, sends a check or redact request through EditDevice, and
 * starts a polling task. That task reads the device's address status once a second and moves the
 * fields, icon and button between the check and set stages, hiding the dialog after the settings
 * are saved.
 */
package com.selbenor;

import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.Devices;
import com.selnedor.EditDevice;
import com.selnedor.device.StaticParameters;
import com.main.JTextFieldCustom;
import com.main.Settings;
import com.zalroren.img.Icon;
import com.zalroren.lang.Language;
import com.xml.XmlParserSettings;
import com.welnemex.StaticVariables;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Диалог редактирования адреса устройства.
 * Позволяет проверить введённый адрес и установить его устройству,
 * состояние операции раз в секунду опрашивается таймером.
 */
public class DialogRedactAddress extends JDialog implements ActionListener{
	/** UID */
	private static final long serialVersionUID = 1656684072161682237L;
	/**
	 * The three address parts, shown as A.B.C; each is filled from, and compared with, the
	 * matching index 0, 1 or 2 of getAddressInt().
	 */
	private JTextField adrA = new JTextField(3);
	private JTextField adrB = new JTextField(3);
	private JTextField adrC = new JTextField(3);
	private int idDevice = -1;	//ид выбранного устройства
	private JLabel label = new JLabel();
	/**
	 * конструктор начальный
	 * @param id идентификатор выбраного устройства
	 * @param ok не используется
	 * @param cancel текст отмены
	 * @param title не используется
	 * @param mes текст заголовка диалога
	 */
	public DialogRedactAddress(int id,String ok,String cancel,String title,String mes){
		// Centres the 300 by 110 dialog: on a 1920 by 1080 screen, x = 960 - 150 = 810 and y = 540
		// - 55 = 485.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = screen.width/2 - 150;
		int y = screen.height/2 - 55;
		this.idDevice = id;
		this.setBounds(x, y, 300, 110);
		this.setResizable(false);
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setTitle(mes);
		this.getContentPane().setLayout(new BorderLayout());
		
		JPanel adr = new JPanel();
		adr.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		// Each field needs its own document instance, because Swing fields that share one document
		// show the same text.
		this.adrA.setDocument(new JTextFieldCustom(3, true, "0123456789", 255, 0));
		this.adrB.setDocument(new JTextFieldCustom(3, true, "0123456789", 255, 0));
		this.adrC.setDocument(new JTextFieldCustom(3, true, "0123456789", 255, 0));
		
		// The constructor sets idDevice just above, so this lookup and the polling task both index
		// Devices with the chosen id rather than -1.
		int[] addr = (Devices.getInstance().get(this.idDevice).getAddressInt());
		this.adrA.setText(String.valueOf(addr[0]));
		this.adrB.setText(String.valueOf(addr[1]));
		this.adrC.setText(String.valueOf(addr[2]));
				
			this.adrA.setEditable(true);
			this.adrB.setEditable(true);
			this.adrC.setEditable(true);
		
		

		adr.add(this.adrA);
		adr.add(new JLabel("."));
		
		adr.add(this.adrB);
		adr.add(new JLabel("."));
		
		adr.add(this.adrC);
		adr.add(label);
		this.getContentPane().add(adr,BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		// With the broadcast setting on, the dialog opens straight at the set stage; otherwise the
		// address is checked first, and the polling task switches the button to SETUP on success.
		if(Settings.isBroadcastAddress()){
			this.button.setActionCommand("SETUP");
			this.button.setText(this.getString("set_address"));
			this.label.setIcon(Icon.createIcon("yes_address.png"));
		}else{
			this.button.setActionCommand("CHECK");
			this.button.setText(this.getString("check"));
			this.label.setIcon(Icon.createIcon("no_address.png"));
		}
		// The dialog handles both buttons itself and tells them apart by action command; Enter
		// presses this button because it is the root pane's default.
		this.button.addActionListener(this);
		this.button.setEnabled(true);
		this.getRootPane().setDefaultButton(this.button);
		buttonPanel.add(this.button);
		
		JButton cancelButton = new JButton(cancel);
		cancelButton.setActionCommand("CANSEL");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		
		this.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
	}
	/**
	 * Field initialisers run before the constructor body, so the constructor can already configure
	 * this button even though it is declared below it.
	 */
	private JButton button = new JButton();
	/**
	 * метод вызывается диспетчером событий.
	 * @param e - информация о нажатии
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only a NumberFormatException from parsing is caught and logged; an empty field simply
		// skips its branch, with no message.
		try {
			if ("CHECK".equals(e.getActionCommand())) {
				if ((this.adrA.getText().length() > 0)&&(Devices.isTypeDecimal(this.adrA.getText()))
						&& (this.adrB.getText().length() > 0)&&(Devices.isTypeDecimal(this.adrB.getText()))
						&& (this.adrC.getText().length() > 0)&&(Devices.isTypeDecimal(this.adrC.getText()))) {

					int addrA = Integer.parseInt(this.adrA.getText());
					int addrB = Integer.parseInt(this.adrB.getText());
					int addrC = Integer.parseInt(this.adrC.getText());
					if(Devices.isAddress(addrA, addrB, addrC)){		//если адрес корректен, то
						int size = Devices.getInstance().size();
						// Compares against every device, including the one being edited, so
						// entering the current address also shows the duplicate error and returns
						// before any request is sent.
						for(int key = 0; key<size; key++){
							int[] addr = Devices.getInstance().get(key).getAddressInt();
							if(addr[0]==addrA&&addr[1]==addrB&&addr[2]==addrC){
								JOptionPane.showMessageDialog(this,
										this.getString("error_write_address2"), this.getString("dialog_redact_address_error_title"), JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						// Polling starts before the check request is sent, and the button stays
						// disabled until the task sees a YES or NO status.
						this.label.setIcon(Icon.createIcon("wait_address.png"));	//показываем иконку ожидания
						this.start();
						int[] addr = {
								addrA,
								addrB,
								addrC
								};
						EditDevice.EditStaticParameters.checkAddressDevice(idDevice, addr);
						this.button.setEnabled(false);
					}else{
						JOptionPane.showMessageDialog(this,
								this.getString("dialog_redact_address_error_address"), this.getString("dialog_redact_address_error_title"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			if("SETUP".equals(e.getActionCommand())){
				if ((this.adrA.getText().length() > 0)&&(Devices.isTypeDecimal(this.adrA.getText()))
						&& (this.adrB.getText().length() > 0)&&(Devices.isTypeDecimal(this.adrB.getText()))
						&& (this.adrC.getText().length() > 0)&&(Devices.isTypeDecimal(this.adrC.getText()))) {

					int addrA = Integer.parseInt(this.adrA.getText());
					int addrB = Integer.parseInt(this.adrB.getText());
					int addrC = Integer.parseInt(this.adrC.getText());
					if(Devices.isAddress(addrA, addrB, addrC)){		//если адрес корректен, то
						this.label.setIcon(Icon.createIcon("wait_address.png"));	//показываем иконку ожидания
						// A new task is scheduled here only in broadcast mode; otherwise the task
						// started by CHECK is still polling, because its YES branch does not
						// cancel it.
						if(Settings.isBroadcastAddress()){
							this.start();
						}
						int[] addr = {addrA,
								addrB,
								addrC
								};
						EditDevice.EditStaticParameters.redactAddressDevice(idDevice, addr);
						// Returns the button to the check stage and disables it until the polling
						// task reacts to the new status.
						this.button.setActionCommand("CHECK");
						this.button.setEnabled(false);
					}else{
						JOptionPane.showMessageDialog(this,
								this.getString("dialog_redact_address_error_address"), this.getString("dialog_redact_address_error_title"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			// Hides the dialog without disposing it.
			if ("CANSEL".equals(e.getActionCommand())) this.setVisible(false);
		} catch (NumberFormatException ex) {
			writeExeption(ex);
		}
	}
	/**
	 * This timer is static, so every dialog instance schedules on one shared background thread.
	 * Each tick hands its task on to the Swing event thread, which the dialog's components need.
	 */
	private static Timer timer = new Timer();
	/**
	 * Schedules a task that first fires after 1000 ms and then every 1000 ms; each call adds
	 * another task to the shared timer.
	 */
	private void start(){
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// On the timer thread this only re-posts the same task to the event queue; when it
				// runs there, the check passes and the body below executes.
				if(!SwingUtilities.isEventDispatchThread()){
					SwingUtilities.invokeLater(this);
					return;
				}
				StaticParameters staticParam = Devices.getInstance().get(idDevice).getStatic();
				int status = staticParam.getAddressStatus();
				// NO: resets the status to OFF so it is handled only once, unlocks the fields,
				// returns to the check stage, reports the error and cancels this task.
				if(status == StaticVariables.CheckAddressStatus.NO){
					staticParam.setAddressStatus(StaticVariables.CheckAddressStatus.OFF);
					adrA.setEditable(true);
					adrB.setEditable(true);
					adrC.setEditable(true);
					button.setText(getString("check"));
					label.setIcon(Icon.createIcon("no_address.png"));
					JOptionPane.showMessageDialog(null,
							getString("error_write_address1"), getString("dialog_redact_address_error_title"), JOptionPane.ERROR_MESSAGE);
					button.setEnabled(true);
					button.setActionCommand("CHECK");
					this.cancel();
				}else if(status == StaticVariables.CheckAddressStatus.YES){
					staticParam.setAddressStatus(StaticVariables.CheckAddressStatus.OFF);
					adrA.setEditable(false);
					adrB.setEditable(false);
					adrC.setEditable(false);
					label.setIcon(Icon.createIcon("yes_address.png"));
					button.setEnabled(true);
					button.setText(getString("set_address"));
					button.setActionCommand("SETUP");
				}else if((status == StaticVariables.CheckAddressStatus.ADD)||
						(status == StaticVariables.CheckAddressStatus.SEND)){
					adrA.setEditable(false);
					adrB.setEditable(false);
					adrC.setEditable(false);
					label.setIcon(Icon.createIcon("wait_address.png"));	//показываем иконку ожидания
				}
				// Checked on every tick, regardless of the address status: once the new-address
				// status is 3, it is reset to 0, the exported settings are written to the settings
				// file, the dialog is hidden and polling stops.
				if(staticParam.getNewAddresStatus() == 3){
					staticParam.setNewAddresStatus(0);
					//вызов метода сохранения файла настроек
					XmlParserSettings.write(XmlParserSettings.exportXml(),
							Path.getPathSettingsFile());
					setVisible(false);
					this.cancel();
				}
			}
		}, 1000l, 1000l);
	}
	/**
	 * функция записи отладочной информации в консоль и в файл,
	 * @param ex исключение
	 */
	private static void writeExeption(Throwable ex){
		// Prints the trace, then appends the processed throwable to the log file; a
		// FileNotFoundException from that write is only printed.
		ex.printStackTrace();
		try {
			LogFile.update(Path.getPathLogFile(), LogFile.processThrowable(ex));	//запись логов в файл
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	private String getString(String val){
		// Looks up the localised text for the key in the current language's messages.
		return Language.getInstance().getMessages().getString(val);
	}
}
