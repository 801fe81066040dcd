/*
 * Serves a list of string-array rows to a Swing table as read-only data. It also keeps a parallel
 * list of integer color flags that a renderer looks up by row index.
 */
package com.pelvarex;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Класс, производящий создание модели таблицы, которая устанавливается в зависимый класс.
 */

public class ListTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -4336490290271708647L;

	private ArrayList<String[]> val;
	private String[] colName;
	/**
	 * Indexed like val, so entry i is the flag for row i. The list needs at least as many entries
	 * as val has rows, or getColorRow throws for the extra rows.
	 */
	private ArrayList<Integer> colorRow;

	public ListTableModel( ArrayList<String[]> val, String[] columnsNames, ArrayList<Integer> colorRow) {

		super();

		this.val = val;
		this.colName = columnsNames;
		this.colorRow = colorRow;
	}

	@Override
	public int getColumnCount(){
		return colName.length;
	}

	@Override
	public String getColumnName( int column) {
		return colName[column];
	}
	
	@Override
	public int getRowCount() {
		return val.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return val.get(rowIndex)[columnIndex];
	}

	/**
	 * Метод, возвращающий признак цвета указанной строки.
	 * @param id - номер строки.
	 */
	public Integer getColorRow(int id){
		return colorRow.get(id);
	}
}
