/*
 * Exposes a list of string-array rows as a Swing table, where column 0 of each row holds a pending
 * new value. The model keeps the caller's list itself, so setValueAt writes into those rows.
 * getNewListVal collects the pending values and then resets them.
 */
package com.pelvarex;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class DynamicParametersTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -4336490290271708647L;

	private ArrayList<String[]> val;
	private String[] colNames;

	public DynamicParametersTableModel( ArrayList<String[]> val, String[] colNames) {

		super();

		this.val = val;
		this.colNames = colNames;
	}

	@Override
	public int getColumnCount() {
		return colNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return colNames[column];
	}
	@Override
	public int getRowCount() {
		return val.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return val.get(rowIndex)[columnIndex];
	}

	public String getNewVal(int row){
		return val.get(row)[0];
	}
	
	public void newValClear(){
		for ( int i = 0; i < val.size(); i++){
			val.get(i)[0] = "";
		}
		fireTableDataChanged();
	}

	public int size(){
		return val.size();
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		String[] temp = val.get( rowIndex );
		temp[columnIndex] = (String)aValue;
	 
		val.set(rowIndex, temp);
	}

	/**
	 * Pairs each non-empty column-0 value with its row index as text, and clears column 0 only if
	 * at least one value was found. For example, column-0 values "", "5", null give [["1","5"]],
	 * and afterwards every row's column 0 is "".
	 */
	public ArrayList<String[]> getNewListVal(){

		ArrayList<String[]> select = new ArrayList<String[]>();
		String temp = "";

		for( int i = 0; i < val.size(); i++){
			temp = getNewVal(i);
			if ( ( temp != null) && (temp.length() > 0) ) select.add(new String[] {String.valueOf(i),temp});
		}

		if ( select.size() > 0) newValClear();

		return select;
	}

}
