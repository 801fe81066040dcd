package com.pelvarex;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Класс, производящий рендеринг таблицы.
 * В зависимости от параметра, строки таблицы раскрашиваются в разны цвета на заданных условиях.
 */
public class ListTableRenderer extends DefaultTableCellRenderer{
	
	private static final long serialVersionUID = -6285729282446096674L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		//Задание шрифта
    	setFont(new Font("Arial",Font.PLAIN,14));
		
		setText( value.toString() );
		
		// Works only with a ListTableModel; any other model throws ClassCastException. A null cell
		// value or a null row flag also throws.
		ListTableModel model = (ListTableModel)table.getModel();
		//Раскраска строк таблицы в зависимотсти от параметра
		if ( model.getColorRow(row) == 1) {
			if (isSelected){
				setBackground(com.main.Settings.GREEN_SELECT);
				setForeground(com.main.Settings.BLUE);
			} else{
				setBackground(com.main.Settings.WHITE);
				setForeground(com.main.Settings.BLUE);
			}
		}
		else {
			if (isSelected){
				setBackground(com.main.Settings.GREEN_SELECT);
				setForeground(com.main.Settings.BLACK);
			} else{
				setBackground(com.main.Settings.WHITE);
				setForeground(com.main.Settings.BLACK);
			}
		}
	
		return this;		
	}
}
