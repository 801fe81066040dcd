/*
 * Shows a modal dialog that asks for a date, hour and minute and sends the result as the clock
 * setting for one device. The constructor pre-fills the date chooser and the two combos from the
 * current time, and it keeps that text in strValue. On OK, actionPerformed rebuilds the same text
 * from the controls. If the text changed, it sends the chosen value; if not, it sends the current
 * system time, in both cases through EditDevice.EditStaticParameters.redactDateTimeDevice.
 */
package com.selbenor;

import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.EditDevice;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DialogDateTime extends JDialog implements ActionListener {

	private static final long serialVersionUID = 8942135349784449842L;
	/**
	 * "dd.MM.yyyy" is used both to split the initial date text and to compare on OK; "yy.MM.dd" is
	 * the date part of the string sent to the device.
	 */
	private SimpleDateFormat yyyy = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat yy = new SimpleDateFormat("yy.MM.dd");
	private JDateChooser calendarDate = null;
	private JComboBox<String> mm;
	private JComboBox<String> hh;
	/**
	 * Identifier of the device; it is passed unchanged to redactDateTimeDevice.
	 */
	private int idDevice = 0;
	/**
	 * Time shown when the dialog opened, formatted "dd.MM.yyyy HH:mm"; OK compares against it to
	 * tell whether the user changed anything.
	 */
	private String strValue = "";

	public DialogDateTime(String ok, String cancel, String title, String mes, int id) {
		idDevice = id;
		/* Center the form on the screen */
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// 225 and 60 are half of the 450x120 dialog size, so the dialog is centered on the screen.
		int x = screen.width / 2 - 225;
		int y = screen.height / 2 - 60;
		// pos on screen
		setBounds(x, y, 450, 120);
		setResizable(false);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// title dial
		setTitle(title);
		getContentPane().setLayout(new BorderLayout());
		Date dNow = new Date();
		SimpleDateFormat ft = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		strValue = ft.format(dNow);
		// The formatted text contains exactly one space, so this loop runs once and splits it into
		// the date part and the "HH:mm" part; the colon split below works the same way.
		StringTokenizer stI = new StringTokenizer(strValue, " ", false);
		String strDate = "";
		String strTime = "";
		while(stI.hasMoreTokens()) {
			strDate = stI.nextToken();
			strTime = stI.nextToken();
		}
		stI = new StringTokenizer(strTime, ":", false);
		String strH = "";
		String strM = "";
		while(stI.hasMoreTokens()) {
			strH = stI.nextToken();
			strM = stI.nextToken();
		}
		/* The basic panel */
		Box box = Box.createVerticalBox();
		box.setBorder(new EmptyBorder(10, 10, 10, 10));
		box.add(new JLabel(mes));
		/* H M */
		JPanel panel = new JPanel();
		String hour[] = new String[24];
		for (int iTer = 0; iTer < 24; iTer++) {
			// Pads single digits with a zero so that the items read "00".."23"; this matches HH
			// output, letting setSelectedItem(strH) find the current hour. Minutes are padded the
			// same way.
			if(iTer < 10) {
				hour[iTer] = "0" + iTer;
			} else {
				hour[iTer] = iTer + "";
			}
		}
		hh = new JComboBox<String>(hour);
		hh.setSelectedItem(strH);
		Dimension hhD = hh.getPreferredSize();
		hhD.width = 50;
		hh.setPreferredSize(hhD);
		panel.add(hh);
		panel.add(new JLabel(":"));
		String min[] = new String[60];
		for (int iTer = 0; iTer < 60; iTer++) {
			if(iTer < 10) {
				min[iTer] = "0" + iTer;
			} else {
				min[iTer] = iTer + "";
			}
		}
		mm = new JComboBox<String>(min);
		mm.setSelectedItem(strM);
		Dimension mmD = mm.getPreferredSize();
		mmD.width = 50;
		mm.setPreferredSize(mmD);
		panel.add(mm);
		box.add(panel);
		/* DD:MM:YYYY */
		try {
			calendarDate = new JDateChooser();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The chooser uses the same pattern as yyyy, so the date it shows and the compared text
		// agree.
		calendarDate.setDateFormatString("dd.MM.yyyy");
		Date actualDate = null;
		try {
			actualDate = yyyy.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Dimension dimens = calendarDate.getPreferredSize();
		dimens.width = 120;
		dimens.height = 27;
		calendarDate.setPreferredSize(dimens);
		// The calendar goes into the same flow panel as the hour and minute combos, so all three
		// sit on one row under the message label.
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		calendarDate.setDate(actualDate);
		panel.add(calendarDate);
		/* The basic panel */
		getContentPane().add(box);
		getContentPane().add(box, BorderLayout.CENTER);
		/******************************************************************************************
		 * Button Panel
		 ******************************************************************************************/
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton(ok);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton);
		JButton cancelButton = new JButton(cancel);
		cancelButton.setActionCommand("CANSEL");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			/* OK */
			if("OK".equals(e.getActionCommand())) {
				StringBuffer str = new StringBuffer();
				// Builds the text in the same "dd.MM.yyyy HH:mm" shape as strValue, so an
				// untouched dialog produces an equal string.
				str.append(yyyy.format(calendarDate.getDate()));
				str.append(' ');
				str.append(hh.getSelectedItem());
				str.append(':');
				str.append(mm.getSelectedItem());
				/* Если дата и время изменились */
				if(!strValue.equals(str.toString())) {
					str = new StringBuffer();
					// The device string is yy.MM.dd.HH.mm with seconds fixed at "00", all
					// separated by dots.
					str.append(yy.format(calendarDate.getDate()));
					str.append('.');
					str.append(hh.getSelectedItem());
					str.append('.');
					str.append(mm.getSelectedItem());
					str.append('.');
					str.append("00");
					EditDevice.EditStaticParameters.redactDateTimeDevice(idDevice, str.toString());
				} 
				/* Если дата и время НЕ изменились то отсылаем системное */
				else {
					// When nothing changed, the live clock is sent instead, including its seconds,
					// so time spent with the dialog open is not lost.
					Date dNow = new Date();
					SimpleDateFormat ft = new SimpleDateFormat("yy.MM.dd.HH.mm.ss");
					EditDevice.EditStaticParameters.redactDateTimeDevice(idDevice, ft.format(dNow));
				}
				setVisible(false); // close form
			}
			/* CANSEL */
			if("CANSEL".equals(e.getActionCommand())) {
				setVisible(false); // close form
			}
		} catch (NumberFormatException ex) {
			// Only NumberFormatException is caught; it is logged, and the dialog stays open.
			writeExeption(ex);
		}
	}

	private static void writeExeption(Throwable ex) {
		ex.printStackTrace();
		try {
			LogFile.update(Path.getPathLogFile(), LogFile.processThrowable(ex));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
