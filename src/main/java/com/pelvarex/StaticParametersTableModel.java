/*
 * Serves string-array rows read-only to a Swing table. It keeps a per-row integer flag that
 * StaticTableRenderer reads to choose column 0's icon and whether a selected row is highlighted.
 */
package com.pelvarex;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class StaticParametersTableModel  extends AbstractTableModel {

	private static final long serialVersionUID = -4336490290271708647L;

	private ArrayList<String[]> val;
	private String[] colName;
	/**
	 * Entry i is the flag for row i, and there must be an entry for every row. A value of 1 is the
	 * only one the renderer treats specially.
	 */
	private ArrayList<Integer> colorRow;

	public StaticParametersTableModel( ArrayList<String[]> val, String[] colName, ArrayList<Integer> color) {

		super();

		this.val = val;
		this.colName = colName;
		this.colorRow = color;
	}

	@Override
	public int getColumnCount() {
		return colName.length;
	}

	@Override
	public String getColumnName(int column) {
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

	public Integer getColorRow( int id ){
		return colorRow.get(id);
	}
}
