/*
 * Holds one measurement record for a device as plain mutable fields: text for the measured
 * quantity, value, error, parameter name and event date, an int address, plus a device name, a
 * global status, a read/write flag and two 16-slot status arrays. Internet turns a list of these
 * into one form post, reading the address, global status and text fields of each record. The
 * accessors for the device name, status, flag and status arrays are synchronized; the others are
 * not.
 */
package com.talvovan;

public class Buffer
{
	
	//измеряемая величина
	private String measurements = "";
	public void setMeasurements(String value)
	{
		measurements = value;
	}
	public String getMeasurements()
	{
		return measurements;
	}
	
	//значение параметра
	private String value = "";
	public void setValue(String value)
	{
		this.value = value;
	}
	public String getValue()
	{
		return this.value;
	}
	
	//ошибка измерения
	private String mistake = "";
	public void setMistake(String value)
	{
		mistake = value;
	}
	public String getMistake()
	{
		return mistake;
	}
	
	//имя параметра
	private String name = "";
	public void setName(String value)
	{
		name = value;
	}
	public String getName()
	{
		return name;
	}
	
	//адрес прибора
	private int[] address;
	/**
	 * The address starts null and is kept by reference; Internet reads elements 0 to 2, so a
	 * record sent there needs at least three elements.
	 */
	public void setAddress(int[] value)
	{
		address = value;
	}
	public int[] getAddress()
	{
		return address;
	}
	
	private String deviceName = null;
	public synchronized void setDeviceName(String value)
	{
		deviceName = value;
	}
	public synchronized String getDeviceName()
	{
		return deviceName;
	}
	
	private int globalStatus = 0;
	public synchronized void setGlobalStatus(int value)
	{
		globalStatus = value;
	}
	public synchronized int getGlobalStatus()
	{
		return globalStatus;
	}
	
	//статус чтения/записи
	// 1 - запись
	// 2 - чтение
	private int flagRead = 1;
	public synchronized void setFlagRead(int value)
	{
		flagRead = value;
	}
	public synchronized int getFlagRead()
	{
		return flagRead;
	}
	
	/**
	 * Both status arrays have 16 slots, so idBit must be 0 to 15; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] statusName = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	public synchronized void setStatusName(int idBit, String value)
	{
		statusName[idBit] = value;
	}
	public synchronized String getStatusName(int idBit)
	{
		return statusName[idBit];
	}
	
	private String[] statusBit = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
	public synchronized void setStatus(int idBit, String value)
	{
		
		statusBit[idBit] = value;
	}
	public synchronized String getStatus(int idBit)
	{
		return statusBit[idBit];
	}
	
	//дата события
	private String date = "";
	public void setDate(String val)
	{
		date = val;
	}
	public String getDate()
	{
		return date;
	}
}
