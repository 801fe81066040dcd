/*
 * Starts the program in this JVM and reports what it shows on standard output, for the parent test
 * to parse. A daemon watcher thread scans the open windows every 300 ms. For each showing JDialog
 * that holds a JOptionPane, it prints the message as a DIALOG line and clicks the pane's first
 * button on the event thread. The first showing JFrame with three JTables is taken as the main
 * window. Its title is printed once, then act prints the column widths and archive values,
 * performs the requested action and prints DONE.
 */
package com.main;

import com.zalroren.lang.Language;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Test helper for TetraCheckerIT: starts the program as its jar does, prints the dialogs and the
 * main window it shows, then does the one action named by args[0].
 */
public class StartProbe {

	public static void main(final String[] args) throws Exception {
		// The watcher runs beside main so that tetra_checker.main can start normally on this
		// thread. Being a daemon, it does not keep the JVM alive once the program's own threads
		// end.
		Thread watch = new Thread() {
			@Override
			public void run() {
				boolean started = false;
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							List<JOptionPane> panes;
							// The dialog is shown and its shown event (which resets the pane's value)
							// posted under the tree lock, so the click below is queued after that event.
							synchronized (w.getTreeLock()) {
								panes = find((JDialog) w, JOptionPane.class);
							}
							if (!panes.isEmpty()) {
								System.out.println("DIALOG:" + panes.get(0).getMessage());
								// The first button found depth-first is the one clicked, so a pane
								// with several buttons gets whichever comes first in its component
								// tree.
								final AbstractButton ok = find(panes.get(0), AbstractButton.class).get(0);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										ok.doClick();
									}
								});
							}
						}
						// started lets act run only once, while the loop keeps scanning for
						// dialogs shown later.
						if (!started && w instanceof JFrame && w.isShowing() && find((JFrame) w, JTable.class).size() == 3) {
							started = true;
							System.out.println("TITLE:" + ((Frame) w).getTitle());
							act(args[0], (JFrame) w);
						}
					}
					pause(300);
				}
			}
		};
		watch.setDaemon(true);
		watch.start();
		// Calls the program's entry point directly, so startup proceeds as from the jar while the
		// watcher observes it.
		tetra_checker.main(new String[0]);
	}

	private static void act(String action, JFrame frame) {
		List<JTable> tables = find(frame, JTable.class);
		StringBuffer buf = new StringBuffer("WIDTHS:");
		for (JTable table : tables) {
			buf.append(table.getColumnModel().getColumn(0).getPreferredWidth()).append(' ');
		}
		System.out.println(buf);
		com.velverex.Archive archive = Settings.getArchive();
		System.out.println("ARCHIVE:" + archive.get(com.velverex.Archive.STATUS) + ' ' + archive.get(com.velverex.Archive.NORMA)
			+ ' ' + archive.get(com.velverex.Archive.ALARM) + ' ' + archive.get(com.velverex.Archive.CONNECTION_PATH));
		if (action.equals("exit")) {
			for (JMenuItem item : find(frame.getJMenuBar(), JMenuItem.class)) {
				if (item.getText().equals(Language.getInstance().getMessages().getString("title_button_exit"))) {
					item.doClick();
				}
			}
		} else if (action.equals("resize")) {
			for (int i = 0; i < tables.size(); i++) {
				// Each table gets a different width (150, 151 and 152 for three tables), so a
				// later run can tell which width came back on which table.
				tables.get(i).getColumnModel().getColumn(0).setPreferredWidth(150 + i);
				tables.get(i).getTableHeader().setResizingColumn(tables.get(i).getColumnModel().getColumn(0));
			}
		} else if (action.equals("throw")) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					// The exception is left uncaught so that any uncaught-exception handling the
					// program has set is exercised. join waits for it before DONE is printed.
					throw new IllegalStateException("probe uncaught");
				}
			};
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		System.out.println("DONE");
	}

	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		// A JMenu keeps its items in a popup rather than as children, so getMenuComponents is
		// needed to reach menu items from the menu bar.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component c : children) {
			if (type.isInstance(c)) {
				list.add(type.cast(c));
			}
			if (c instanceof Container) {
				list.addAll(find((Container) c, type));
			}
		}
		return list;
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
