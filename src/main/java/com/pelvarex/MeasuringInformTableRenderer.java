/*
 * Draws each cell of a table whose model must be a MeasuringInformTableModel, choosing colors from
 * the row's flag and the selection state. The same component is returned for every cell, so each
 * call resets the font, text and both colors.
 */
package com.pelvarex;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MeasuringInformTableRenderer extends DefaultTableCellRenderer{

	private static final long serialVersionUID = -6285729282446096674L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		MeasuringInformTableModel model = (MeasuringInformTableModel)table.getModel();
		//Задание шрифта
		setFont(new Font( com.main.Settings.getFont(), Font.PLAIN,14));
		
		// value must be non-null, because toString is called on it directly.
		setText( value.toString() );
		
		// Flag 1 shows BLUE text only on unselected rows, so a selected row looks the same
		// whatever its flag. A null flag fails when it is unboxed for this comparison.
		if ( model.getColorRow(row) == 1 ){
			if ( isSelected ){
				setBackground(com.main.Settings.GREEN_SELECT);
				setForeground(com.main.Settings.BLACK);
			}
			else {
				setBackground(com.main.Settings.WHITE);
				setForeground(com.main.Settings.BLUE);
			}
		}
		else {
			if ( isSelected ){
				setBackground(com.main.Settings.GREEN_SELECT);
				setForeground(com.main.Settings.BLACK);
			}
			else{
				setBackground(com.main.Settings.WHITE);
				setForeground(com.main.Settings.BLACK);
			}
		}
		return this;		
	}
}
