/*
 * Shows a modal "about" dialog: a clickable site link, a logo with a caption, and the application
 * and library version lines. Each version line joins four values from a map returned by a ver.main
 * call, looked up by the keys in ver.NODE. openPage opens a URL in a browser: it tries
 * java.awt.Desktop first, then falls back to a command that depends on the operating system. Any
 * failure in that fallback is written to the console and the log file through writeExeption.
 */
package com.selbenor;

import com.app.ver;
import com.debag.LogFile;
import com.debag.Path;
import com.main.Settings;
import com.zalroren.img.Icon;
import com.zalroren.lang.Language;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class DialogHelp extends JDialog implements ActionListener {

	/**
	 * Form settings 
	 */
	private static final long serialVersionUID = 1L;

	public DialogHelp() {
		/* Center the form on the screen */
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// 250 and 150 are half of the 500x300 size, so the dialog is centered on the screen.
		int x = screen.width / 2 - 250;
		int y = screen.height / 2 - 150;
		// pos on screen
		setBounds(x, y, 500, 300);
		setResizable(false);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL); // Modal dialog
		getContentPane().setLayout(new FlowLayout());
		JLabel url = new JLabel(Settings.HREF, SwingConstants.LEFT);
		url.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Clicking the link opens URL_SITE, not the HREF text shown on the label, and then hides
		// the dialog.
		url.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {	
				openPage(Settings.URL_SITE);
				setVisible(false);
			}
		});
		url.setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		getContentPane().add(url);

		JLabel imgLabel = new JLabel(getString("title_dialog_help"), Icon.createIcon("tetra_logo.png"), SwingConstants.LEFT);
		imgLabel.setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		getContentPane().add(imgLabel);
		// The version text is NODE[0], NODE[1] and NODE[2] joined by dots, followed by NODE[3] in
		// parentheses.
		HashMap<String, String> temp = ver.main(new String[]{});
		StringBuffer buf = new StringBuffer();
		buf.append(getString("dialog_settings_version_app"));
		buf.append(' ');
		buf.append(temp.get(ver.NODE[0]));
		buf.append('.');
		buf.append(temp.get(ver.NODE[1]));
		buf.append('.');
		buf.append(temp.get(ver.NODE[2]));
		buf.append(" (");
		buf.append(temp.get(ver.NODE[3]));
		buf.append(')');
		JLabel label = new JLabel(buf.toString());
		label.setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		getContentPane().add(label);
		// The library's map is read with the application's ver.NODE keys, so both maps must use
		// the same key names.
		temp = com.lib.ver.main(new String[]{});
		buf = new StringBuffer();
		buf.append(getString("dialog_settings_version_lib"));
		buf.append(' ');
		buf.append(temp.get(ver.NODE[0]));
		buf.append('.');
		buf.append(temp.get(ver.NODE[1]));
		buf.append('.');
		buf.append(temp.get(ver.NODE[2]));
		buf.append(" (");
		buf.append(temp.get(ver.NODE[3]));
		buf.append(')');
		JLabel labelL = new JLabel(buf.toString());
		labelL.setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		getContentPane().add(labelL);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Hides the dialog only for the lowercase "ok" command.
			if("ok".equals(e.getActionCommand())) {
				setVisible(false); // close form
			}
		} catch (NumberFormatException ex) {
			writeExeption(ex);
		}
	}

	/**
	 * Обработчик исключений
	 * @param ex
	 */
	private static void writeExeption(Throwable ex) {
		ex.printStackTrace();
		try {
			LogFile.update(Path.getPathLogFile(), LogFile.processThrowable(ex));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

    static public void openPage(String url) {
        String[] browsers = {
                "google-chrome", "firefox", "opera", "epiphany", "konqueror", "conkeror", "midori", "kazehakase", "mozilla"
        };
        
        String browser      = null, 
               osName       = null;
        
        try {
            // Desktop is reached through reflection; any exception here, including an unsupported
            // browse action, falls through to the OS-specific branch below.
            Class<?> d = Class.forName("java.awt.Desktop");
            d.getDeclaredMethod("browse", new Class[]{java.net.URI.class}).invoke(
            d.getDeclaredMethod("getDesktop").invoke(null), new Object[] {java.net.URI.create(url)});
        } catch (Exception ignore) { 
            osName = System.getProperty("os.name");

            try {
                // The branch is chosen by the prefix of os.name: Mac OS, then Windows, then
                // anything else, which is treated as a Unix-like system.
                if(osName.startsWith("Mac OS"))    { 
                    Class.forName("com.apple.eio.FileManager").getDeclaredMethod(
                        "openURL", new Class[] {String.class}).invoke(null, new Object[] {url});
                } 
                else if (osName.startsWith("Windows")) {
                    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
                } 
                else { 
                    for (String b : browsers) {
                        // Each candidate is checked with "which"; output of at least one byte
                        // means it is installed. Assigning browser inside the exec argument array
                        // makes later iterations skip, so at most one browser is launched.
                        if(browser == null && Runtime.getRuntime().exec(new String[] {"which", b}).getInputStream().read() != -1) {
                            Runtime.getRuntime().exec(new String[] {browser = b, url});
                        }
                    }
                    if(browser == null) {
                    	// When no candidate was found, the exception message lists every name that
                    	// was tried, and the catch below logs it.
                    	throw new Exception(Arrays.toString(browsers));
                    }
                }
            } catch (Exception e) { 
            	writeExeption(e);
            }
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
