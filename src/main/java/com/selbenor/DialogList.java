/*
 * Shows a modal dialog that lists rows in a read-only, single-selection table and remembers which
 * row is selected. The rows, column names and colors go to ListTableModel, and ListTableRenderer
 * draws the cells. actionPerformed handles only Cancel. The OK button is exposed through
 * getButtonOK so that the code that opens the dialog can attach its own action, and it can read
 * the chosen row through getSelectedIdRow.
 */
package com.selbenor;

import com.main.Settings;
import com.zalroren.lang.Language;
import com.pelvarex.ListTableModel;
import com.pelvarex.ListTableRenderer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DialogList extends JDialog implements ActionListener {

	private JTable table;
	private JButton cancelButton;
	private JButton okButton;
	/**
	 * Index of the selected row, -1 until a selection is made. It is updated on every selection
	 * change, so it becomes -1 again if the selection is cleared.
	 */
	private int idSelectRow = -1;

	/**
	 * Form settings
	 */
	private static final long serialVersionUID = -7720570039112146621L;

	/**
	 * List dialog
	 * @param titleDialog
	 * @param val
	 * @param colNames
	 * @param color
	 * @param width
	 * @param height
	 */
	public DialogList(String titleDialog, 
			ArrayList<String[]> val, 
			String[] colNames,
			ArrayList<Integer> color,
			int width, 
			int height) {
		/* Center the form on the screen */
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers on the screen from the given size, e.g. a 600x400 dialog on a 1920x1080 screen
		// is placed at 660, 340.
		int x = screen.width / 2 - width / 2;
		int y = screen.height / 2 - height / 2;
		// pos on screen
		setBounds(x, y, width, height);
		setResizable(false);
		setTitle(titleDialog);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL); // Modal dialog
		getContentPane().setLayout(new BorderLayout());
		/* The basic panel */
		Box box = Box.createVerticalBox();
		box.setBorder(new EmptyBorder(10, 10, 10, 10));
		/* Table model */
		ListTableModel listTableModel = new ListTableModel(val, colNames, color);
		table = new JTable(listTableModel) {
			private static final long serialVersionUID = 6015912617385692544L;
			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				return false;
			}
		}; // the table is not editable
		table.setFocusable(false);
		// SINGLE_SELECTION ensures that getSelectedRow describes the whole selection.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // allows to select a single element
		table.getTableHeader().setFont(new Font(Settings.getFont(), Font.BOLD, 14));
		table.setDefaultRenderer(Object.class, new ListTableRenderer()); // cell rendering
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {	
				e.getClickCount();
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// getSelectedRow gives a view index; with no sorter installed here, it equals the
				// row index in the model.
				idSelectRow = table.getSelectedRow(); 
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		// A width of 0 leaves the width to the layout; only the 260-pixel height is requested.
		scroll.setPreferredSize(new Dimension(0, 260));
		box.add(scroll);		
		getContentPane().add(box);
		/*****************************************************************************************
		 * Button panel (ok, cancel)
		 ******************************************************************************************/
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		okButton = new JButton(getString("dialogs_ok"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// Enter fires the OK button, which does nothing here until a listener is added through
		// getButtonOK.
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton);
		cancelButton = new JButton(getString("dialogs_cancel"));
		cancelButton.requestFocusInWindow(); // active
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Action Listener
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		/* CANCEL */
		if ("CANCEL".equals(e.getActionCommand())) { 
			setVisible(false); // close form
		}
	}
	
	/**
	 * Gives the caller the OK button so that it can register its own handler, typically reading
	 * getSelectedIdRow and then closing the dialog.
	 */
	public JButton getButtonOK() {
		return okButton;
	}
	
	public int getSelectedIdRow() {
		return idSelectRow;
	}
	
	/**
	 * Get string of the Language pack
	 * @param val - string value
	 * @return
	 */
	private static String getString(String val) {
		return Language.getInstance().getMessages().getString(val);
	}	
}
