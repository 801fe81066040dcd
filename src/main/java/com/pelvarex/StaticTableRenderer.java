/*
 * Renders cells of a table backed by a StaticParametersTableModel. Rows with flag 1 get the REDACT
 * icon in column 0 and GREEN_SELECT when selected. Other rows stay WHITE even when selected and
 * show NO_REDACT_ICON.
 */
package com.pelvarex;

import com.zalroren.img.Icon;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StaticTableRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -6285729282446096674L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    	setFont(new Font( com.main.Settings.getFont(),Font.PLAIN,14));

		setText( value.toString() );
		
		StaticParametersTableModel model = (StaticParametersTableModel)table.getModel();

		if ( model.getColorRow(row) == 1) {
			if (isSelected){
				setBackground(com.main.Settings.GREEN_SELECT);
				setForeground(com.main.Settings.BLACK);
			} else{
				setBackground(com.main.Settings.WHITE);
				setForeground(com.main.Settings.BLACK);
			}
			// The icon is cleared for the other columns because one renderer component is reused
			// for every cell. Without that, the column-0 icon would carry over into later cells.
			if ( column == 0 ) setIcon( Icon.createIcon(Icon.REDACT) );
			else setIcon(null);
		}
		else {
			setBackground(com.main.Settings.WHITE);
			setForeground(com.main.Settings.BLACK);
			if ( column == 0 ) setIcon( Icon.createIcon(Icon.NO_REDACT_ICON) );
			else setIcon(null);
		}
	
		return this;		
	}
}
