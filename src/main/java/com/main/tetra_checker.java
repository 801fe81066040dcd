package com.main;

import com.access.Md5Sum;
import com.app.ver;
import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.Devices;
import com.zalroren.img.Icon;
import com.zalroren.lang.Language;
import com.xml.XmlParserSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * Startup order matters: settings are loaded and the window is built on the Swing thread before
 * the connection and timer threads start.
 */
public class tetra_checker {
	private static Show app;
	private static Timer mainTimer = new Timer();//обновление интерфейса и формирование архива
	private static int timeDataUpdate = 10;//задержка обновления интерфейса,
										   //10 тиков по 100мс, 1секунда
	private static int timeDataUpdateHasPassed = 0;
	
	private static int ID_DEVICE = 0;
	
	private static ImageIcon imgWriteOk;
	private static ImageIcon imgWriteNo;
	
	private static InitSwop initSwop;
	
	public static void main(String[] args) throws IOException {
		// Set first so that exceptions thrown anywhere during startup reach the log handler.
		Thread.setDefaultUncaughtExceptionHandler(com.debag.LogFile.UncaughtExceptionHandler); 
		Devices.initInstance();//зарезервировать место под Devices
		// Gets the language as it stands before getProperty and the XML import run.
		Settings.initInstance(Settings.getLanguageCurrApp(), "TETRA_Checker");
		getProperty();
		try {
			// An empty settings file is replaced by the defaults and read again. A missing file is
			// only logged, and startup goes on in either case.
			String val = XmlParserSettings.read(Path.getPathSettingsFile());
			if(val.length() == 0) {
				XmlParserSettings.write(XmlParserSettings.getDefAllSettings(), Path.getPathSettingsFile());
				val = XmlParserSettings.read(Path.getPathSettingsFile());
			}
			XmlParserSettings.importXml(val, false);
		} catch (FileNotFoundException e1) {
			LogFile.writeExeption(Path.getPathLogFile(), e1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getArchiveProperty();
		// Created after the properties and the XML import so the bundle follows the loaded
		// language. Later calls to initInstance do not change it.
		Language.initInstance(Settings.getLanguageCurrApp());
		// Must follow Language.initInstance, because getString fails while the Language instance
		// is still null.
		log(getString("log_running_program"));
		FileChooserLocation.ui();
		//проверка программы на вмешательство
		if(!Md5Sum.check()) {
			// The only option sits at index 0, which equals YES_OPTION, so pressing it ends the
			// program, as does closing the dialog.
			Object[] options = { getString("dialogs_ok") };
				int n = JOptionPane.showOptionDialog(null,
					getString("checksum_error"),
					getString("dialog_redact_address_error_title"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE, null, options, options[0]);
				if (n == JOptionPane.YES_OPTION || n == JOptionPane.CLOSED_OPTION) {
					System.exit(0);
				}
		}				
		// createIcon returns null when the resource is missing, which leaves the label without an
		// icon.
		imgWriteOk = Icon.createIcon(Icon.INDICATOR_ON_ARCHIVE);
		imgWriteNo = Icon.createIcon(Icon.INDICATOR_OFF_ARCHIVE);
		// Runs later on the event thread. The code after this call does not wait for the window,
		// so app can still be null when the timers start.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame jFrame = new JFrame();
				
				app = new Show(ID_DEVICE);
				jFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
				Image im = null;
				try {
					// If the icon cannot be read, the error is logged and the frame keeps its
					// default icon.
					im = ImageIO.read(Icon.class.getResourceAsStream(Icon.TETRA_CHECKER));
			        jFrame.setIconImage(im);
				} catch (IOException e1) {
					LogFile.writeExeption(Path.getPathLogFile(), e1);
				}
				// The title is the app name, a space, then the values under ver.NODE[0] and
				// ver.NODE[1] joined by a dot.
				HashMap<String, String> temp = ver.main(new String[]{});
				StringBuffer title = new StringBuffer();
				title.append(Settings.getAppName());
				title.append(' ');
				title.append(temp.get(ver.NODE[0]));
				title.append('.');
				title.append(temp.get(ver.NODE[1]));
				jFrame.setTitle(title.toString());
				jFrame.setMinimumSize(new Dimension(850, 600));
				// The frame must be focusable to receive key events for the HotKey listener.
				jFrame.setFocusable(true);
				jFrame.addKeyListener(app.new HotKey());
				jFrame.add(app.showButtonMeasuringInform(), BorderLayout.NORTH);
				jFrame.add(app.getMenuRedactDevice());
				jFrame.setJMenuBar(app.getMainMenuBar());//главное меню в заголовке программы
				jFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
				tetra_checker.statusPanel(jFrame);
				jFrame.setVisible(true);
			}
		});
		// Must come before initTimer, because both timer tasks call methods on initSwop.
		initSwop();
		initTimer();
	}
	private static int timeReconnect = 10000;//время задержки между последовательными подключениями
	//к различному тетра оборудованию
	private static void initSwop() {
		initSwop = new InitSwop(timeReconnect);
		initSwop.init();
	}
	private static JLabel statusLabel;
	private static void statusPanel(JFrame jFrame) {
		JPanel statusPanel = new JPanel();
		statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jFrame.add(statusPanel, BorderLayout.SOUTH);
		// The frame is not visible yet, so its width may still be 0. The 25 px height is what
		// matters here.
		statusPanel.setPreferredSize(new Dimension(jFrame.getWidth(), 25));
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
		
		StringBuffer str = new StringBuffer();
		str.append(getString("title_button_archive")); 
		// The 1024 kB limit is repeated in saveArchive, so keep both in step.
		str.append("(0/");
		str.append(1024);
		str.append(" kB");
		str.append(')');
		statusLabel = new JLabel(str.toString()); 
		statusLabel.setIcon(imgWriteNo);
		statusLabel.setFont(new Font("Arial", Font.ITALIC, 12));
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		statusPanel.add(statusLabel);
		
	}
	/**
	 * получить настройки приложения из файла Property;
	 * код может принимать следующие значения;
	 * - displayEngineering;
	 * 		true - вкл. режим "Отображать инженерные сведения";
	 * 		false - выкл. режим "Отображать инженерные сведения";
	 * - broadcastAddress;
	 * 		true - вкл. показывать широковещательный запрос на дополнительные адреса;
	 * 		false - выкл. показывать широколвещательный запрос на дополнительные адреса;
	 * - languageCurrApp - язык интерфейса приложения;
	 * - accuracy - точность вывода значений;
	 */
	private static void getProperty() {
		HashMap<String, String> map = Property.loadProperty();
		String code;
		// A null map leaves every setting, including accuracy, as it was.
		if (map != null) {
			code = map.get(Property.KEY_TYPE_DISPLAY_INFORMATION);//код режима работы 
			if (code != null) {// вкл./выкл. режима отображения инженерных сведений
				// parseBoolean treats anything but "true" (in any case) as false, so a misspelt
				// value turns the mode off.
				if (Boolean.parseBoolean(code)) {
					Settings.displayEngineeringOn();
				} else {
					Settings.displayEngineeringOff();
				}
			}
			code = map.get(Property.KEY_BROADCAST_ADDRESS);
			if(code != null) {
				if(Boolean.parseBoolean(code)) {
					Settings.broadcastAddressOn();
				} else {
					Settings.broadcastAddressOff();
				}
			}
			code = map.get(Property.KEY_LANGUAGE);//язык интерфейса
			if (code != null) {
				Settings.setLanguageCurrApp(code);
			}
			code = map.get(Property.KEY_TYPE_DISPLAY_ACCURACY);//точность вывода значений 
			if (code != null) {
				// A non-numeric value throws NumberFormatException, which leaves main.
				Settings.setAccuracy(Integer.parseInt(code));
			} else {//точность - 3 знака после запятой
				Settings.setAccuracy(3);
			}
		}
	}
	/**
	 * Values chosen in Settings > Archive, kept in the properties file, win over settings.xml.
	 */
	private static void getArchiveProperty() {
		HashMap<String, String> map = Property.loadArchiveProperty();
		String[][] keys = { { Property.KEY_FLAG_SAVE, com.velverex.Archive.STATUS },
			{ Property.KEY_DIR_FOLDER, com.velverex.Archive.CONNECTION_PATH },
			{ Property.KEY_INTERVAL_NORMA, com.velverex.Archive.NORMA },
			{ Property.KEY_INTERVAL_ALLARM, com.velverex.Archive.ALARM } };
		for (String[] key : keys) {
			if (map.get(key[0]) != null) {
				Settings.getArchive().set(key[1], map.get(key[0]));
			}
		}
	}
	//періюдичность формирования архива
	private static int timeArchive = 0;
	private static boolean archiveIndicatorOff = true;//true - индикатор показывает, что архив не записывается
	
	private static Timer swopTimer = new Timer();
	private static void initTimer() {
		// Resets the log index and buffer before any timer task runs.
		start();
		
		// Fixed rate with a 1 ms period, on its own Timer thread, separate from mainTimer.
		swopTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				initSwop.check();
			}
		}, 1, 1);
		// Fixed-delay scheduling with the first run after 100 ms. A slow run pushes later ticks
		// back instead of bunching them.
		mainTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				updateInteface();//обновление информации в интерфейсе
				saveArchive();//формирование архива
			}
		}, 100, 100);
	}
	
	/**
	 * Counts mainTimer ticks. Once the counter reaches 10, one write attempt is made and the
	 * counter restarts.
	 */
	private static void saveArchive() {
		// statusLabel stays null until the event thread has built the frame.
		if(statusLabel == null) {
			return;
		}
		if(timeArchive == 10) {
			// com.velverex.Archive holds the settings. The unqualified Archive below resolves to a
			// class in com.main.
			com.velverex.Archive archive = Settings.getArchive();
			// A missing status parses as false and turns the indicator off.
			if(Boolean.parseBoolean(archive.get(com.velverex.Archive.STATUS))) {
				if(Archive.writeArchive(ID_DEVICE)) {
					StringBuffer str = new StringBuffer();
					str.append(getString("title_button_archive"));
					str.append('(');
					str.append(Archive.archiveSize);
					str.append('/');
					str.append(1024);
					str.append(" kB");
					str.append(')');
					statusLabel.setText(str.toString());
					// The icon is swapped only when the flag flips, not on every pass.
					if(archiveIndicatorOff) {
						statusLabel.setIcon(imgWriteOk);
						archiveIndicatorOff = false;
					}
				} else {
					if(!archiveIndicatorOff) {
						statusLabel.setIcon(imgWriteNo);
						archiveIndicatorOff = true;
					}
				}
			} else {
				if(!archiveIndicatorOff) {
					statusLabel.setIcon(imgWriteNo);
					archiveIndicatorOff = true;
				}
			}
			timeArchive =0;
		} else {
			timeArchive++;
		}
	}
	
	private static void updateInteface() {
		if(timeDataUpdateHasPassed >= timeDataUpdate) {
			// app stays null until the event thread has built Show.
			if(app != null) {
				// Only the first connection's status is shown. With no connections, 0 is passed.
				if(initSwop.size() > 0) {
					app.set(initSwop.getStatusConnect(0));//статус соединения первого устройства (установка значения в interface)
				} else {
					app.set(0);
				}
			}
			timeDataUpdateHasPassed = 0;
		} else {
			timeDataUpdateHasPassed++;
		}
	}
	
	/**
	 * Writes to the console and the log file. A FileNotFoundException is written to the same log
	 * path.
	 */
	private static void log(String val) {
		System.out.println(val);
		try {
			LogFile.update(Path.getPathLogFile(), val);
		} catch (FileNotFoundException e) {
			LogFile.writeExeption(Path.getPathLogFile(), e);
		}
	}
	
	public static void start() {
		// Index 0 is set only when the swop list has entries. The log buffer is cleared in any
		// case.
		if (Settings.getSwop().size() > 0) {
			// устанавливаем индекс первого автивного девайса, в противном
			// случае ничего не делаем
			Settings.getSwop().setIndexConnectLogSystem(0);
		}
		Settings.getSwop().getLogBuffer().clear();
	}
	
	/**
	 * Needs Language.initInstance first. ResourceBundle.getString throws MissingResourceException
	 * for an unknown key.
	 */
	private static String getString(String key) {
		return Language.getInstance().getMessages().getString(key);
	}
}
