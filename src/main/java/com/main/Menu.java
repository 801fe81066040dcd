/*
 * Builds a Swing device-control screen with four sections: a coloured status line, a measurement
 * table, sixteen device indicators, and side-by-side static and dynamic parameter tables. It also
 * builds the main menu bar and a toolbar of measuring buttons. Callers fill each table through its
 * add, redact, size and clear methods, which change a backing list and then refresh the model or
 * repaint the table. Menu items, toolbar buttons, F-keys and table popups all end in handler
 * methods whose bodies are empty here, so any real behaviour comes from a subclass overriding
 * them. getMenuRedactDevice must run before the table and status methods, because it creates the
 * models, tables and labels they use. The tables, status line and Tools menu sit in static fields,
 * so all instances share whichever ones were built last.
 */
package com.main;

import com.zalroren.img.Icon;
import com.zalroren.lang.Language;
import com.welnemex.StaticVariables;
import com.pelvarex.DynamicParametersTableModel;
import com.pelvarex.DynamicTableRenderer;
import com.pelvarex.MeasuringInformTableModel;
import com.pelvarex.MeasuringInformTableRenderer;
import com.pelvarex.StaticParametersTableModel;
import com.pelvarex.StaticTableRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/***
 * Меню
 *
 */

public class Menu
{
	// название колонок таблицы информации измерений
	private String[] colNameMes =
	{ getString("column_names_measuring_inform_table_1"), getString("column_names_measuring_inform_table_2"), getString("column_names_measuring_inform_table_3"), getString("column_names_measuring_inform_table_4"), getString("column_names_measuring_inform_table_5"), getString("column_names_measuring_inform_table_6") };

	// название колонок таблицы статических параметров
	private String[] colNameStatic = new String[]
	{ getString("column_names_static_table_1"), getString("column_names_static_table_2") };

	// название колонок таблицы динамических параметров
	private String[] colNameDynamic = new String[]
	{ getString("column_names_dinamic_table_0"), getString("column_names_dinamic_table_1"), getString("column_names_dinamic_table_2") };

	/***
	 * Индикаторы состояния контроллеров
	 * 
	 * 
	 */
	private JLabel[] statusDevice = new JLabel[16];

	/***
	 * Панель для состояния контроллеров
	 * 
	 * 
	 */
	private JPanel statusDevicePanel;

	/**
	 * Static, so it is shared by all instances. getMainMenuBar creates it, and
	 * switchButtonMeasuring then enables or disables the whole Tools menu through it, skipping it
	 * while it is still null.
	 */
	private static JMenu jMenuInstruments;

	/***
	 * Цвют строк таблицы статик параметров
	 * 
	 * 
	 */
	public ArrayList<Integer> colColorStatic = new ArrayList<Integer>();

	/***
	 * Цвет строк таблицы измерений
	 * 
	 * 
	 */
	public ArrayList<Integer> colColorMeasuring = new ArrayList<Integer>();

	/***
	 * Строка статуса
	 * 
	 * 
	 */
	private static JLabel labelTitleStatusLine;
	/**
	 * Created by showStausLine together with labelTitleStatusLine. updateStatusLine does nothing
	 * while either of them is still null.
	 */
	private static JPanel panelStatusLine;

	/**
	 * Public and static: any code may set the text and colour, but the screen changes only when
	 * updateStatusLine is called afterwards. The starting colour is the same green the status
	 * panel is created with.
	 */
	public static String status = "";
	public static Color statusColor = Settings.GREEN;

	/***
	 * Таблица динамических параметров
	 * 
	 * 
	 */
	private static JTable dynamicTable;

	/***
	 * Данные и модель таблицы динамических параметров
	 * 
	 * 
	 */
	private ArrayList<String[]> listDynamicTable = new ArrayList<String[]>();
	/**
	 * Null until showDynamicTable runs. The F2 menu item, the F2 hot key, the write button and the
	 * add, redact and clear methods for dynamic rows all dereference it, so they need the device
	 * form built first.
	 */
	private DynamicParametersTableModel dynamicParametersModel;

	/***
	 * Данные и модель таблицы статических параметров
	 * 
	 * 
	 */
	private ArrayList<String[]> listStaticTable = new ArrayList<String[]>();

	/**
	 * Created by showStaticTable. addStaticTable and clearStaticTable notify it after changing
	 * listStaticTable.
	 */
	private StaticParametersTableModel staticParametersModel;
	/**
	 * Static and shared by all instances. The measuring-table and dynamic-table click handlers
	 * clear its selection, so it must exist before either of those tables reports a selection.
	 */
	private static JTable staticTable;

	/**
	 * Created by showButtonMeasuringInform and disabled there. After that they change state only
	 * through switchButtonMeasuring, which tolerates them being null before the toolbar exists.
	 */
	private JButton buttonWriteParameter;
	private JButton buttonReadDevice;
	private JButton buttonRestart;
	private JButton buttonRestartMeas;
	private JButton buttonSetDefMeas;

	/***
	 * Создание формы для управления контроллером
	 * 
	 * 
	 * @return
	 */
	public JPanel getMenuRedactDevice()
	{
		// Sections are stacked top to bottom in a vertical BoxLayout inside a 10-pixel margin, so
		// the order of the box.add calls is the order on screen.
		JPanel box = new JPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.PAGE_AXIS));
		box.setBorder(new EmptyBorder(10, 10, 10, 10));

		// добавляем панель статуса
		box.add(showStausLine());

		// Each section title is a bold 18-point label in the centre of a BorderLayout panel, so
		// the title row stretches across the full width of the box.
		JPanel panelM = new JPanel(new BorderLayout());
		JLabel labelM = new JLabel(getString("tiele_measuring_inform"));
		labelM.setFont(new Font(Settings.getFont(), Font.BOLD, 18));
		panelM.add(labelM, BorderLayout.CENTER);
		box.add(panelM);

		// таблица информации измерений
		box.add(showMeasuringInformTable(this.colNameMes, colColorMeasuring));

		JPanel panelS = new JPanel(new BorderLayout());
		JLabel labelS = new JLabel(getString("tiele_status_device"));
		labelS.setFont(new Font(Settings.getFont(), Font.BOLD, 18));
		panelS.add(labelS, BorderLayout.CENTER);
		box.add(panelS);

		// The grey line border frames the indicator grid as one block, separate from the tables
		// around it.
		JPanel jPanel = new JPanel();
		jPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		// A GridLayout with zero rows and three columns derives the row count from the number of
		// labels: 16 labels give 6 rows, the last holding a single label.
		statusDevicePanel = new JPanel(new GridLayout(0, 3));
		for (int iTer = 0; iTer < statusDevice.length; iTer++)
		{
			// Each label starts with empty text and the WSTATUS icon, the same state
			// clearStatusDevice later restores.
			statusDevice[iTer] = new JLabel("");
			statusDevice[iTer].setIcon(Icon.createIcon(Icon.WSTATUS_ICON));
			statusDevicePanel.add(statusDevice[iTer]);
		}
		jPanel.add(statusDevicePanel);
		box.add(jPanel);

		JPanel panelP = new JPanel(new BorderLayout());
		JLabel labelP = new JLabel(getString("tiele_parameters_device"));
		labelP.setFont(new Font(Settings.getFont(), Font.BOLD, 18));
		panelP.add(labelP, BorderLayout.CENTER);
		box.add(panelP);

		// The two parameter tables share one row in two equal columns; showStaticTable is added
		// first, so the static table sits on the left.
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 2));
		panel.add(showStaticTable(colNameStatic, colColorStatic));
		panel.add(showDynamicTable(colNameDynamic));
		box.add(panel);

		return box;
	}

	// Формируем меню
	public JMenuBar getMainMenuBar()
	{
		// Builds three menus, Settings, Tools and Help, in that order. Each item only forwards to
		// a handler method, and the Tools items use F2 to F6, the same keys HotKey maps to the
		// same handlers.
		Font font = new Font(Settings.getFont(), Font.PLAIN, 15);
		Font fontTitle = new Font(Settings.getFont(), Font.BOLD, 14);
		JMenuBar bar = new JMenuBar(); // create menu
		JMenu menu = new JMenu(getString("title_button_settings")); // create File menu
		menu.setFont(fontTitle);
		menu.setMnemonic('f');
		bar.add(menu); // add File menu to menu bar
		// Ctrl+S opens settings through onClickButtonSettings.
		JMenuItem settings = new JMenuItem(getString("title_button_parameters"), Icon.createIcon(Icon.PREFARENCES_ICON)); // create settings menu item
		settings.setFont(font);
		settings.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		settings.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonSettings();
			}
		});
		menu.add(settings); // add settings menu item to File menu

		JMenuItem archive = new JMenuItem(getString("title_button_archive"), Icon.createIcon(Icon.ARCHIVE_ICON)); // create archive menu item
		archive.setFont(font);
		archive.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		archive.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickArchiveSettings();
			}
		});
		menu.add(archive); // add archive menu item to File menu

		JMenuItem exit = new JMenuItem(getString("title_button_exit"), Icon.createIcon(Icon.EXIT_ICON)); // create exit menu item
		exit.setFont(font);
		exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		exit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Ends the JVM at once with status 0; nothing in this class is saved or closed
				// first.
				System.exit(0); // exit app
			}
		});

		menu.addSeparator();
		menu.add(exit); // add exit menu item to File menu

		// Kept in a static field so switchButtonMeasuring can disable the whole Tools menu along
		// with the toolbar buttons.
		jMenuInstruments = new JMenu(getString("title_button_tools")); // create Tools menu
		jMenuInstruments.setFont(fontTitle);
		jMenuInstruments.setMnemonic('h');
		bar.add(jMenuInstruments); // add Tools menu to menu bar

		// JMenu.add returns the item it was given, so m is configured after it is already in the
		// menu.
		JMenuItem m = jMenuInstruments.add(new JMenuItem(getString("title_button_write_parameters"), Icon.createIcon(Icon.REDACT_ICON)));
		m.setFont(font);
		m.setAccelerator(KeyStroke.getKeyStroke("F2"));
		m.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Passes the list of new values collected by the dynamic table model. The dynamic
				// table must already be built, or this throws NullPointerException.
				onClickButtonWriteParameter(dynamicParametersModel.getNewListVal());
			}
		});

		jMenuInstruments.addSeparator();
		m = jMenuInstruments.add(new JMenuItem(getString("title_button_read_point"), Icon.createIcon(Icon.READ_ICON)));
		m.setFont(font);
		m.setAccelerator(KeyStroke.getKeyStroke("F3"));
		m.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonReadDevice();
			}
		});

		jMenuInstruments.addSeparator();
		m = jMenuInstruments.add(new JMenuItem(getString("title_button_restart_all_measuring"), Icon.createIcon(Icon.RESTART_ALL_ICON)));
		m.setFont(font);
		m.setAccelerator(KeyStroke.getKeyStroke("F4"));
		m.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonReastart();
			}
		});

		jMenuInstruments.addSeparator();
		m = jMenuInstruments.add(new JMenuItem(getString("title_button_restart_measuring"), Icon.createIcon(Icon.RESTART_MEAS_ICON)));
		m.setFont(font);
		m.setAccelerator(KeyStroke.getKeyStroke("F5"));
		m.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonReastartMeasuringInform();
			}
		});

		jMenuInstruments.addSeparator();
		m = jMenuInstruments.add(new JMenuItem(getString("title_button_default_measuring_inform"), Icon.createIcon(Icon.DEFAULT_ICON)));
		m.setFont(font);
		m.setAccelerator(KeyStroke.getKeyStroke("F6"));
		m.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonSetDefaultMeasuringInform();
			}
		});

		bar.add(jMenuInstruments); // add Tools menu to menu bar

		menu = new JMenu(getString("title_button_help")); // create Help menu
		menu.setFont(fontTitle);
		menu.setMnemonic('h');
		bar.add(menu); // add Help menu to menu bar

		// Ctrl+U checks for updates; the Help items below use Ctrl+F1 for the manual and Ctrl+G
		// for the about box.
		JMenuItem mi = menu.add(new JMenuItem(getString("title_button_check_update"), Icon.createIcon(Icon.UPDATE_ICON)));
		mi.setFont(font);
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK));
		mi.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				conClickCheckUpdate();
			}
		});

		menu.addSeparator();
		mi = menu.add(new JMenuItem(getString("title_button_manual"), Icon.createIcon(Icon.MANUAL_ICON)));
		mi.setFont(font);
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.CTRL_MASK));
		mi.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickShowHelp();
			}
		});

		menu.addSeparator();
		mi = menu.add(new JMenuItem(getString("title_button_about"), Icon.createIcon(Icon.TETRA_CHECKER_ICON)));
		mi.setFont(font);
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
		mi.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickAboutProgram();
			}
		});

		return bar;
	}

	/***
	 * Клик на показоть архив
	 * 
	 * 
	 */
	public void onClickArchiveSettings()
	{
	}

	/***
	 * Клик на проверке обновлений
	 * 
	 * 
	 */
	public void conClickCheckUpdate()
	{
	}

	/***
	 * Клик на справке
	 * 
	 * 
	 */
	public void onClickShowHelp()
	{
	}

	/***
	 * Клик на о программе
	 * 
	 * 
	 */
	public void onClickAboutProgram()
	{
	}

	/***
	 * Устанавливаем состояние подключения
	 * 
	 * 
	 * @param statusConnect
	 */
	public void set(int statusConnect)
	{
	}

	/***
	 * Отрисовка статусной линии
	 * 
	 * 
	 * @return
	 */
	private JPanel showStausLine()
	{
		// The panel and label are stored in static fields so the static updateStatusLine can reach
		// them without an instance. Calling this again replaces the pair that updateStatusLine
		// updates.
		JPanel jPanel = new JPanel(new BorderLayout());
		panelStatusLine = new JPanel(new BorderLayout());
		panelStatusLine.setBackground(Settings.GREEN);
		panelStatusLine.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
		// A single space gives the 35-point label its full line height before any status text has
		// been set.
		labelTitleStatusLine = new JLabel(" ");
		labelTitleStatusLine.setFont(new Font(Settings.getFont(), Font.BOLD, 35));
		labelTitleStatusLine.setForeground(Settings.BLUE);
		panelStatusLine.add(labelTitleStatusLine, BorderLayout.WEST);
		jPanel.add(panelStatusLine);
		return jPanel;
	}

	/***
	 * Клик на кнопке настройки
	 * 
	 * 
	 */
	public void onClickButtonSettings()
	{
	}

	/***
	 * Обновление статусной линии
	 * 
	 * 
	 */
	public static void updateStatusLine()
	{
		// The null check lets status changes be made before the form is built. The values wait in
		// status and statusColor and appear on the first call after showStausLine has run.
		if (labelTitleStatusLine != null && panelStatusLine != null)
		{
			labelTitleStatusLine.setText(status);
			panelStatusLine.setBackground(statusColor);
		}
	}

	/***
	 * Очищаем индикатор состояния всех контроллеров
	 * 
	 * 
	 */
	public void clearStatusDevice()
	{
		// Skips labels not yet created, so it may be called before getMenuRedactDevice. Each
		// existing label gets empty text and the WSTATUS icon again.
		for (int iTer = 0; iTer < statusDevice.length; iTer++)
		{
			if (statusDevice[iTer] != null)
			{
				statusDevice[iTer].setText("");
				statusDevice[iTer].setIcon(Icon.createIcon(Icon.WSTATUS_ICON));
			}
		}
	}

	/***
	 * Обновляем состояния контроллеров
	 * 
	 * 
	 * @param arrTemp
	 */
	public void updateStatusDevice(ArrayList<String[]> arrTemp)
	{
		// Walks all 16 labels, so arrTemp needs at least 16 rows and the form must already be
		// built. Element 1 of each row becomes the label text with two trailing spaces; element 0
		// is parsed as an integer status code. A non-numeric code throws NumberFormatException and
		// stops the loop, leaving the later labels unchanged.
		for (int iTer = 0; iTer < statusDevice.length; iTer++)
		{
			statusDevice[iTer].setText(arrTemp.get(iTer)[1] + "  ");
			ImageIcon temp = null;

			// Codes equal to the NORMA, ERROR and ALLARM constants get the G, Y and R status icons
			// respectively. Any other number, such as a code matching none of the three, falls to
			// the NSTATUS icon.
			switch (Integer.parseInt(arrTemp.get(iTer)[0]))
			{
			case StaticVariables.TypeBitsStatus.NORMA:
				temp = Icon.createIcon(Icon.GSTATUS_ICON);
				break;
			case StaticVariables.TypeBitsStatus.ERROR:
				temp = Icon.createIcon(Icon.YSTATUS_ICON);
				break;
			case StaticVariables.TypeBitsStatus.ALLARM:
				temp = Icon.createIcon(Icon.RSTATUS_ICON);
				break;
			default:
				temp = Icon.createIcon(Icon.NSTATUS_ICON);
				break;
			}

			statusDevice[iTer].setIcon(temp);
		}
	}

	/***
	 * Класс перехвата нажатия клавиш
	 * 
	 * 
	 */
	public class HotKey implements KeyListener
	{
		@Override
		public void keyTyped(KeyEvent e)
		{

		}

		@Override
		public void keyPressed(KeyEvent e)
		{

		}

		@Override
		public void keyReleased(KeyEvent e)
		{
			// Acts on key release, so holding a key down triggers its handler once. F1 to F6 reach
			// the same handlers as the Help manual item and the Tools items, but the manual uses
			// plain F1 here and Ctrl+F1 in the menu. All other keys are ignored.
			int c = e.getKeyCode();

			if (c == KeyEvent.VK_F1)
			{
				onClickShowHelp();
			}
			else if (c == KeyEvent.VK_F2)
			{
				// Reads the outer instance's dynamic model, so the dynamic table must exist before
				// F2 is released.
				onClickButtonWriteParameter(dynamicParametersModel.getNewListVal());
			}
			else if (c == KeyEvent.VK_F3)
			{
				onClickButtonReadDevice();
			}
			else if (c == KeyEvent.VK_F4)
			{
				onClickButtonReastart();
			}
			else if (c == KeyEvent.VK_F5)
			{
				onClickButtonReastartMeasuringInform();
			}
			else if (c == KeyEvent.VK_F6)
			{
				onClickButtonSetDefaultMeasuringInform();
			}
		}
	}

	/***
	 * Блокируем или разблокируем кнопки управления измерений
	 * 
	 * 
	 * @param flag
	 */
	public void switchButtonMeasuring(boolean flag)
	{
		// Each control is checked for null because the toolbar and the menu bar come from separate
		// calls that may not have run yet. false disables the five toolbar buttons and the whole
		// Tools menu; true enables them.
		if (buttonReadDevice != null)
		{
			buttonReadDevice.setEnabled(flag);
		}
		if (buttonRestart != null)
		{
			buttonRestart.setEnabled(flag);
		}
		if (buttonRestartMeas != null)
		{
			buttonRestartMeas.setEnabled(flag);
		}
		if (buttonSetDefMeas != null)
		{
			buttonSetDefMeas.setEnabled(flag);
		}
		if (buttonWriteParameter != null)
		{
			buttonWriteParameter.setEnabled(flag);
		}
		if (jMenuInstruments != null)
		{
			jMenuInstruments.setEnabled(flag);
		}
	}

	/***
	 * Отрисовываем панель кнопок управления измерениями
	 * 
	 * 
	 * @return
	 */
	public JToolBar showButtonMeasuringInform()
	{
		// Builds five icon-only buttons matching the Tools items, with tooltips from the same text
		// keys, each disabled until switchButtonMeasuring(true) is called. Calling this again
		// replaces the fields, so switchButtonMeasuring only reaches the newest buttons.
		JToolBar panel = new JToolBar("");
		panel.addSeparator();

		buttonWriteParameter = new JButton();
		buttonWriteParameter.setIcon(Icon.createIcon(Icon.REDACT_ICON));
		buttonWriteParameter.setToolTipText(getString("title_button_write_parameters"));
		// A non-focusable button does not take keyboard focus when clicked, so focus stays where
		// it was, for example in a cell editor of the dynamic table.
		buttonWriteParameter.setFocusable(false);
		buttonWriteParameter.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonWriteParameter(dynamicParametersModel.getNewListVal());
			}
		});
		buttonWriteParameter.setEnabled(false);
		panel.add(buttonWriteParameter);

		buttonReadDevice = new JButton();
		buttonReadDevice.setIcon(Icon.createIcon(Icon.READ_ICON));
		buttonReadDevice.setToolTipText(getString("title_button_read_point"));
		buttonReadDevice.setFocusable(false);
		buttonReadDevice.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonReadDevice();
			}
		});
		buttonReadDevice.setEnabled(false);
		panel.add(buttonReadDevice);

		buttonRestart = new JButton();
		buttonRestart.setIcon(Icon.createIcon(Icon.RESTART_ALL_ICON));
		buttonRestart.setToolTipText(getString("title_button_restart_all_measuring"));
		buttonRestart.setFocusable(false);
		buttonRestart.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonReastart();
			}
		});
		buttonRestart.setEnabled(false);
		panel.add(buttonRestart);

		buttonRestartMeas = new JButton();
		buttonRestartMeas.setIcon(Icon.createIcon(Icon.RESTART_MEAS_ICON));
		buttonRestartMeas.setToolTipText(getString("title_button_restart_measuring"));
		buttonRestartMeas.setFocusable(false);
		buttonRestartMeas.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonReastartMeasuringInform();
			}
		});
		buttonRestartMeas.setEnabled(false);
		panel.add(buttonRestartMeas);

		buttonSetDefMeas = new JButton();
		buttonSetDefMeas.setIcon(Icon.createIcon(Icon.DEFAULT_ICON));
		buttonSetDefMeas.setToolTipText(getString("title_button_default_measuring_inform"));
		buttonSetDefMeas.setFocusable(false);
		buttonSetDefMeas.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClickButtonSetDefaultMeasuringInform();
			}
		});
		buttonSetDefMeas.setEnabled(false);
		panel.add(buttonSetDefMeas);

		return panel;
	}

	/***
	 * Создаём пиктограмму
	 * 
	 * 
	 * @param path
	 * @return
	 */
	protected static ImageIcon createIcon(String path)
	{
		// Class.getResource resolves a path without a leading slash against this class's package,
		// and one with a leading slash from the classpath root.
		URL imgURL = Menu.class.getResource(path);
		if (imgURL != null)
		{
			return new ImageIcon(imgURL);
		}
		else
		{
			// A missing resource is reported on stderr and yields null rather than throwing.
			System.err.println("File not found " + path);
			return null;
		}
	}

	// //////////////////////////////////////////////////////////////
	// Обозначение событий
	// //////////////////////////////////////////////////////////////
	/***
	 * Действие на кнопке записи параметров
	 * 
	 * 
	 * @param select
	 */
	public void onClickButtonWriteParameter(ArrayList<String[]> select)
	{
	}

	/***
	 * Действие на кнопке чтения параметров
	 * 
	 * 
	 */
	public void onClickButtonReadDevice()
	{
	}

	/***
	 * Действие на кнопке перезагрузки контоллера
	 * 
	 * 
	 */
	public void onClickButtonReastart()
	{
	}

	/***
	 * Действие на кнопке перезагрузки измерителя
	 * 
	 * 
	 */
	public void onClickButtonReastartMeasuringInform()
	{
	}

	/***
	 * Действие на осстановке значение измерения по умолчанию
	 * 
	 * 
	 */
	public void onClickButtonSetDefaultMeasuringInform()
	{
	}

	/***
	 * Действие на кнопке помощи
	 * 
	 * 
	 */
	public void onClickButtonHelp()
	{
	}

	// //////////////////////////////////////////////////////////////
	// Модель таблицы информации измерений
	// //////////////////////////////////////////////////////////////
	/***
	 * Таблица информации измерений
	 * 
	 * 
	 */
	private static JTable measuringInformTable;
	private ArrayList<String[]> listMeasuringInform = new ArrayList<String[]>();
	private MeasuringInformTableModel measuringInformModel;

	/***
	 * Добавляем строку в таблицу измерений
	 * 
	 * 
	 * @param val
	 */
	public void addMeasuringInformTable(String[] val)
	{
		// Appends to the backing list, then fires a full data-changed event because the row count
		// has changed.
		listMeasuringInform.add(val);
		measuringInformModel.fireTableDataChanged();
	}

	/***
	 * Редактируем строку в таблице измерений
	 * 
	 * 
	 * @param id
	 * @param val
	 */
	public void redactMeasuringInformTable(int id, String[] val)
	{
		// Replaces row id in place; id must lie between 0 and size-1, or ArrayList.set throws. A
		// repaint is enough because the row count stays the same.
		listMeasuringInform.set(id, val);
		measuringInformTable.repaint();
	}

	/***
	 * Получаем количество строк в таблице измерений
	 * 
	 * 
	 * @return
	 */
	public int sizeMeasuringInformTable()
	{
		return listMeasuringInform.size();
	}

	/***
	 * Очищаем все строки таблицы измерений
	 * 
	 * 
	 */
	public void clearMeasuringInformTable()
	{
		// Empties the backing list and fires data-changed so the table drops all rows.
		listMeasuringInform.clear();
		measuringInformModel.fireTableDataChanged();
	}

	/***
	 * Клик рестарт всех измерений по всплывающему меню
	 * 
	 * 
	 */
	public void onClickPopupMenuReastart()
	{
	}

	/***
	 * Клик рестарт позиции измерения по всплывающему меню
	 * 
	 * 
	 */
	public void onClickPopupMenuReastartMeasuringInform(int index)
	{
	}

	/***
	 * Клик установка значений по умолчанию
	 * 
	 * 
	 */
	public void onClickPopupMenuSetDefaultMeasuringInform(int index)
	{
	}

	/**
	 * Row last right-clicked in the measuring table. It is -1 before any right-click, or when the
	 * click fell below the last row, and popup items act only when it is not -1. It is not reset
	 * when the popup closes, so it holds until the next right-click.
	 */
	private int indexSelect = -1;

	private JScrollPane showMeasuringInformTable(String[] columnNames, ArrayList<Integer> color)
	{
		// The popup is built once here and captured by the mouse listener below; its items act on
		// indexSelect, not on the current selection.
		JPopupMenu popup = new JPopupMenu();
		measuringInformModel = new MeasuringInformTableModel(listMeasuringInform, columnNames, color);

		// Every cell is read-only, so selection never starts an editor in this table.
		measuringInformTable = new JTable(measuringInformModel)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int rowIndex, int colIndex)
			{
				return false; // Disallow the editing of any cell
			}
		};

		measuringInformTable.setShowGrid(false);
		measuringInformTable.setFocusable(false);
		measuringInformTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A subclassed header saves column widths: whenever the resizing column is set during a
		// drag, the preferred widths of all columns are gathered in column order and written under
		// key M.
		measuringInformTable.setTableHeader(new JTableHeader(measuringInformTable.getColumnModel())
		{
			private static final long serialVersionUID = 4259295986948892085L;

			@Override
			public void setResizingColumn(TableColumn column)
			{
				super.setResizingColumn(column);

				int[] arr = new int[measuringInformTable.getColumnCount()];

				for (int iTer = 0; iTer < measuringInformTable.getColumnCount(); iTer++)
				{
					arr[iTer] = measuringInformTable.getColumnModel().getColumn(iTer).getPreferredWidth();
				}

				Property.writeSizeColTable("M", arr);
			}
		});

		// Saved widths, if any, are loaded for the current column count and applied by index.
		// AUTO_RESIZE_NEXT_COLUMN makes later drags trade width only with the next column. The
		// loop follows the returned array, so it must not be longer than the column count. With
		// nothing saved, JTable's default resize mode and widths stay.
		Integer[] arr = Property.loadSizeColTable("M", measuringInformTable.getColumnCount());

		if (arr != null)
		{
			measuringInformTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

			for (int i = 0; i < arr.length; i++)
			{
				measuringInformTable.getColumnModel().getColumn(i).setPreferredWidth(arr[i]);
			}
		}

		measuringInformTable.getTableHeader().setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		measuringInformTable.setDefaultRenderer(Object.class, new MeasuringInformTableRenderer());

		JMenuItem restartAll = new JMenuItem(getString("title_button_restart_all_measuring"), Icon.createIcon(Icon.RESTART_ALL_ICON));
		restartAll.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Restart-all ignores which row was hit but still needs the right-click to have
				// landed on a row.
				if (indexSelect != -1)
				{
					onClickPopupMenuReastart();
				}
			}
		});
		popup.add(restartAll);

		JMenuItem restartMeasuringInformIndex = new JMenuItem(getString("title_button_restart_measuring"), Icon.createIcon(Icon.RESTART_MEAS_ICON));
		restartMeasuringInformIndex.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				if (indexSelect != -1)
				{
					onClickPopupMenuReastartMeasuringInform(indexSelect);
				}
			}
		});
		popup.add(restartMeasuringInformIndex);

		JMenuItem setDefMeasuringInform = new JMenuItem(getString("title_button_default_measuring_inform"), Icon.createIcon(Icon.DEFAULT_ICON));
		setDefMeasuringInform.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				if (indexSelect != -1)
				{
					onClickPopupMenuSetDefaultMeasuringInform(indexSelect);
				}
			}
		});
		popup.add(setDefMeasuringInform);

		measuringInformTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Right button only: the row under the pointer is recorded, the popup opens at the
				// pointer, and that row becomes selected, which also fires the selection listener
				// below.
				if (!SwingUtilities.isLeftMouseButton(e) && SwingUtilities.isRightMouseButton(e))
				{
					Point p = e.getPoint();
					int rowNumber = measuringInformTable.rowAtPoint(p);
					ListSelectionModel model = measuringInformTable.getSelectionModel();
					indexSelect = rowNumber;
					popup.show(e.getComponent(), e.getX(), e.getY());
					model.setSelectionInterval(rowNumber, rowNumber);
				}

				// A double click with any button is reported with the current selection, which is
				// -1 when no row is selected.
				if (e.getClickCount() == 2)
				{
					onDoubleClickMeasuringInformTable(measuringInformTable.getSelectedRow());
				}
			}
		});

		// Every selection change, including a clear, reaches onClickMeasuringInformTable, with -1
		// when nothing is selected.
		measuringInformTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				onClickMeasuringInformTable(measuringInformTable.getSelectedRow());
			}
		});

		JScrollPane measInformScroll = new JScrollPane(measuringInformTable);
		// Fixes the preferred height at 185 pixels; the width of 0 leaves the width to the
		// enclosing layout.
		measInformScroll.setPreferredSize(new Dimension(0, 185));
		return measInformScroll;
	}

	/***
	 * Событие на двойном клике в таблице измерений
	 * 
	 * 
	 */
	public void onDoubleClickMeasuringInformTable(int selectedRow)
	{

	}

	/***
	 * Клик на строке в таблице измерений
	 * 
	 * 
	 */
	public void onClickMeasuringInformTable(int selectedRow)
	{
		// Clears the dynamic selection and ends any open edit there; stopCellEditing stores the
		// typed text in the model before the editor closes. The static selection is cleared
		// afterwards. Both other tables must already be built.
		dynamicTable.getSelectionModel().clearSelection();

		if (dynamicTable.getCellEditor() != null)
		{
			dynamicTable.getCellEditor().stopCellEditing();
		}

		staticTable.clearSelection();
	}

	// //////////////////////////////////////////////////////////////
	// Динамические параметры
	// //////////////////////////////////////////////////////////////
	/***
	 * Добавляем строку в таблицу динамических параметров
	 * 
	 * 
	 * @param val
	 */
	public void addDynamicTable(String[] val)
	{
		// Appends the row and fires data-changed, as the row count grows by one.
		listDynamicTable.add(val);
		dynamicParametersModel.fireTableDataChanged();
	}

	/***
	 * Редактируем строку в таблице динамических параметров
	 * 
	 * 
	 * @param id
	 * @param val
	 */
	public void redactDynamicTable(int id, String[] val)
	{
		// Element 0 of the caller's array is overwritten in place with the model's getNewVal for
		// that row before storing. The new-value column therefore comes from the model, not from
		// val. id must be an existing row index.
		val[0] = dynamicParametersModel.getNewVal(id);
		listDynamicTable.set(id, val);
		dynamicTable.repaint();
	}

	/***
	 * Получаем количество строк в таблице динамических параметров
	 * 
	 * 
	 * @return
	 */
	public int sizeDynamicTable()
	{
		return listDynamicTable.size();
	}

	/***
	 * Очищаем все строки в таблице динамических параметров
	 * 
	 * 
	 */
	public void clearDynamicTable()
	{
		listDynamicTable.clear();
		dynamicParametersModel.fireTableDataChanged();
	}

	/***
	 * Прорисовываем таблицу динамических параметров
	 * 
	 * 
	 * @param columnNames
	 * @return
	 */
	private Box showDynamicTable(String[] columnNames)
	{
		Box box = Box.createVerticalBox();
		JLabel title = new JLabel(getString("tiele_dinamic_parameters"));
		title.setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		box.add(title);

		// The model is built over listDynamicTable, the list the add, redact, clear and popup
		// handlers all work on.
		dynamicParametersModel = new DynamicParametersTableModel(listDynamicTable, columnNames);
		dynamicTable = new JTable(dynamicParametersModel)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				// Only column 0 is editable; it is the cell the overridden changeSelection opens
				// and the value a double click passes on.
				if (columnIndex == 0)
				{
					return true;
				}
				else
				{
					return false; // Disallow the editing of other cells
				}
			}

			@Override
			public void changeSelection(final int row, final int column, boolean toggle, boolean extend)
			{
				// After the normal selection change, tries to start editing the clicked cell; this
				// succeeds only in column 0. On success the editor component gets focus so typing
				// goes straight into it. Clicks on other columns just select, and
				// onClickDynamicTable then moves editing to column 0.
				super.changeSelection(row, column, toggle, extend);
				if (editCellAt(row, column))
				{
					Component editor = getEditorComponent();
					editor.requestFocusInWindow();
				}
			}
		};

		dynamicTable.setShowGrid(false);
		dynamicTable.setFocusable(false);
		dynamicTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dynamicTable.setTableHeader(new JTableHeader(dynamicTable.getColumnModel())
		{
			private static final long serialVersionUID = 6935384956826415568L;

			@Override
			public void setResizingColumn(TableColumn column)
			{
				super.setResizingColumn(column);

				int[] arr = new int[dynamicTable.getColumnCount()];

				for (int iTer = 0; iTer < dynamicTable.getColumnCount(); iTer++)
				{
					arr[iTer] = dynamicTable.getColumnModel().getColumn(iTer).getPreferredWidth();
				}

				// Same width saving as the measuring table, under key D.
				Property.writeSizeColTable("D", arr);
			}
		});

		// Applied as for the measuring table: by index, with next-column resizing, only when
		// widths were saved.
		Integer[] arr = Property.loadSizeColTable("D", dynamicTable.getColumnCount());

		if (arr != null)
		{
			dynamicTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

			for (int i = 0; i < arr.length; i++)
			{
				dynamicTable.getColumnModel().getColumn(i).setPreferredWidth(arr[i]);
			}
		}

		dynamicTable.getTableHeader().setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		dynamicTable.setDefaultRenderer(Object.class, new DynamicTableRenderer());

		dynamicTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				// The -1 guard skips the events raised when this table's selection is cleared, so
				// clears from the other tables' handlers do not call onClickDynamicTable.
				if (dynamicTable.getSelectedRow() != -1)
				{
					onClickDynamicTable(dynamicTable.getSelectedRow());
				}
			}
		});

		JPopupMenu popup = new JPopupMenu();
		JMenuItem loadSettings = new JMenuItem(getString("text_popup_menu_upload_values"), Icon.createIcon(Icon.BROWSE_ICON));
		loadSettings.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// An open edit of the right-clicked row is ended first, so that its old text is not
				// written back over the loaded value.
				if (dynamicTable.getCellEditor() != null)
				{
					dynamicTable.getCellEditor().stopCellEditing();
				}
				// The handler receives the live backing list itself, not a copy.
				onClickLoadSettings(listDynamicTable);
			}
		});
		popup.add(loadSettings);

		JMenuItem saveSettings = new JMenuItem(getString("text_popup_menu_save_values"), Icon.createIcon(Icon.SAVE_ICON));
		saveSettings.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				onClickSaveSettings(listDynamicTable);
			}
		});
		popup.add(saveSettings);

		JMenuItem clearSettings = new JMenuItem(getString("text_popup_menu_cleaner_field_new_values"), Icon.createIcon(Icon.CLEAR_ICON));
		clearSettings.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Ended for the same reason as before loading.
				if (dynamicTable.getCellEditor() != null)
				{
					dynamicTable.getCellEditor().stopCellEditing();
				}
				onClearSettings(listDynamicTable);
			}
		});
		popup.add(clearSettings);

		dynamicTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A left double click with a selected row passes the row and element 0 of its
				// entry in listDynamicTable, read from the list rather than through the table.
				if (SwingUtilities.isLeftMouseButton(e))
				{
					if (e.getClickCount() == 2)
					{
						if (dynamicTable.getSelectedRow() != -1)
						{
							onDoubleClickDynamicTable(dynamicTable.getSelectedRow(), listDynamicTable.get(dynamicTable.getSelectedRow())[0]);
						}
					}
				}
				else if (SwingUtilities.isRightMouseButton(e))
				{
					// A right click opens the popup and selects the row under the pointer. If that
					// changes the selection, the listener above runs onClickDynamicTable, which
					// starts editing the row.
					Point p = e.getPoint();
					int rowNumber = dynamicTable.rowAtPoint(p);
					ListSelectionModel model = dynamicTable.getSelectionModel();
					popup.show(e.getComponent(), e.getX(), e.getY());
					model.setSelectionInterval(rowNumber, rowNumber);
				}
			}
		});

		JScrollPane scroll = new JScrollPane(dynamicTable);
		box.add(scroll);
		return box;
	}

	/***
	 * Действие на очистку параметров
	 * 
	 * 
	 * @param val
	 */
	public void onClearSettings(ArrayList<String[]> val)
	{
	}

	/***
	 * Действие на импорт и экспорт
	 * 
	 * 
	 */
	public void onClickLoadSettings(ArrayList<String[]> val)
	{
	}

	/***
	 * Действие на импорт и экспорт
	 * 
	 * 
	 */
	public void onClickSaveSettings(ArrayList<String[]> val)
	{
	}

	/***
	 * Действие на двойной щелчёк в таблице дин. параметров
	 * 
	 * 
	 */
	public void onDoubleClickDynamicTable(int selectedRow, String val)
	{

	}

	/***
	 * Щелчёк на строке в таблице дин. параметров
	 * 
	 * 
	 */
	public void onClickDynamicTable(int selectedRow)
	{
		// The other two selections are cleared first and the dynamic row is selected last.
		// Clearing the static table runs onClickStaticTable through its listener, and that clears
		// the dynamic selection, so selecting first would be undone.
		measuringInformTable.clearSelection();
		staticTable.clearSelection();

		// Moving the selection to column 0 starts editing the new-value cell through the
		// overridden changeSelection.
		dynamicTable.changeSelection(selectedRow, 0, false, false);
		dynamicTable.requestFocus();
	}

	// //////////////////////////////////////////////////////////////
	// Cтатические параметры
	// //////////////////////////////////////////////////////////////
	/***
	 * Добавляем строку в таблицу статических параметров
	 * 
	 * 
	 * @param val
	 */
	public void addStaticTable(String[] val)
	{
		// Appends the row and fires data-changed, as the row count grows by one.
		listStaticTable.add(val);
		staticParametersModel.fireTableDataChanged();
	}

	/***
	 * Редактирование строки в таблице статических параметров
	 * 
	 * 
	 * @param id
	 * @param val
	 */
	public void redactStaticTable(int id, String[] val)
	{
		// Replaces row id in place; id must lie between 0 and size-1. A repaint suffices since the
		// row count is unchanged.
		listStaticTable.set(id, val);
		staticTable.repaint();
	}

	/***
	 * Получаем количество строк в таблице статических параметров
	 * 
	 * 
	 * @return
	 */
	public int sizeStaticTable()
	{
		return listStaticTable.size();
	}

	/***
	 * Очищаем все строки в таблице статических параметров
	 * 
	 * 
	 */
	public void clearStaticTable()
	{
		listStaticTable.clear();
		staticParametersModel.fireTableDataChanged();
	}

	/***
	 * Прорисовываем таблицу статических параметров
	 * 
	 * 
	 * @param columnNames
	 * @return
	 */
	private Box showStaticTable(String[] columnNames, ArrayList<Integer> color)
	{
		Box box = Box.createVerticalBox();
		JLabel title = new JLabel(getString("tiele_static_parameters"));
		title.setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		box.add(title);

		// The model gets listStaticTable and the colour list passed in from colColorStatic.
		staticParametersModel = new StaticParametersTableModel(listStaticTable, columnNames, color);
		staticTable = new JTable(staticParametersModel)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int rowIndex, int colIndex)
			{
				return false; // Disallow the editing of any cell
			}
		};

		staticTable.setShowGrid(false);
		staticTable.setFocusable(false);
		staticTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		staticTable.setTableHeader(new JTableHeader(staticTable.getColumnModel())
		{
			private static final long serialVersionUID = -6521298076558392258L;

			@Override
			public void setResizingColumn(TableColumn column)
			{
				super.setResizingColumn(column);

				int[] arr = new int[staticTable.getColumnCount()];

				for (int iTer = 0; iTer < staticTable.getColumnCount(); iTer++)
				{
					arr[iTer] = staticTable.getColumnModel().getColumn(iTer).getPreferredWidth();
				}

				Property.writeSizeColTable("S", arr);
			}
		});

		// Same width loading as the other tables, under key S.
		Integer[] arr = Property.loadSizeColTable("S", staticTable.getColumnCount());

		if (arr != null)
		{
			staticTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

			for (int i = 0; i < arr.length; i++)
			{
				staticTable.getColumnModel().getColumn(i).setPreferredWidth(arr[i]);
			}
		}

		staticTable.getTableHeader().setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		staticTable.setDefaultRenderer(Object.class, new StaticTableRenderer());

		// Unlike the dynamic table, every change, including a clear, calls onClickStaticTable,
		// passing -1 when nothing is selected.
		staticTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				onClickStaticTable(staticTable.getSelectedRow());
			}
		});

		staticTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A double click with any button passes the selected row and its column-0 value,
				// read through the table and converted with toString.
				if (e.getClickCount() == 2)
				{
					if (staticTable.getSelectedRow() != -1)
					{
						onDoubleClickStaticTable(staticTable.getSelectedRow(), staticTable.getValueAt(staticTable.getSelectedRow(), 0).toString());
					}
				}
			}
		});

		JScrollPane scroll = new JScrollPane(staticTable);
		box.add(scroll);
		return box;
	}

	/***
	 * Действие на двойной щелчёк в таблице стат. параметров.
	 * 
	 * 
	 */
	public void onDoubleClickStaticTable(int selectedRow, String val)
	{

	}

	/***
	 * Щелчёк на строке в таблице стат. параметров
	 * 
	 * 
	 */
	public void onClickStaticTable(int selectedRow)
	{
		// Clears the measuring and dynamic selections and commits any open dynamic-table edit,
		// leaving the static table as the only one with a selection. Both other tables must
		// already exist.
		measuringInformTable.clearSelection();
		dynamicTable.getSelectionModel().clearSelection();

		if (dynamicTable.getCellEditor() != null)
		{
			dynamicTable.getCellEditor().stopCellEditing();
		}
	}

	private String getString(String val)
	{
		// Looks up the key in the current Language messages. The column-name field initializers
		// call this, so the language must be loaded before any Menu is constructed.
		return Language.getInstance().getMessages().getString(val);
	}
}
