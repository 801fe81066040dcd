package com.pelvarex;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DynamicTableRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -6285729282446096674L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		setFont(new Font(com.main.Settings.getFont(), Font.PLAIN, 14));

		// Rows are added empty and filled on the next refresh.
		setText(value == null ? "" : value.toString());

		if (isSelected) {
			setBackground(com.main.Settings.GREEN_SELECT);
		} else {
			setBackground(com.main.Settings.WHITE);
		}
		// The new-value column is the one the user types in.
		if (column == 0) {
			setForeground(com.main.Settings.BLUE);
		} else {
			setForeground(com.main.Settings.BLACK);
		}
		return this;
	}
}
