/*
 * Holds the snapshot CheckData keeps for one device: its name, address bytes, a
 * create-first-device flag and a list of string parameters addressed by index.
 */
package com.talvovan;

import java.util.ArrayList;
import java.util.List;

public class Pack 
{
	Pack(String name, byte[] address)
	{
		setAddress(address);
		setDeviceName(name);
	}
	
	private boolean createFirstDevice = false;
	public void setCreateFirstDevice(boolean val)
	{
		createFirstDevice = val;
	}
	public boolean getCreateFirstDevice()
	{
		return createFirstDevice;
	}
	
	
	private List<String> parameters = new ArrayList<String>();
	
	/**
	 * Replaces the entry at key by removing it and inserting the new value at the same index,
	 * keeping the size; key must lie within the filled list, so initDeviceParameters must run
	 * first.
	 */
	public synchronized void addParameters(int key, String value)
	{
		parameters.remove(key);
		parameters.add(key, value);
	}
	
	/**
	 * Adds 255 empty strings, giving indexes 0 to 254; a second call appends 255 more.
	 */
	public synchronized void initDeviceParameters()
	{
		for(int iter = 0; iter<255; iter++)
		{
			parameters.add("");
		}
	}
	
	public synchronized String getParameters(int key)
	{
		return parameters.get(key);
	}
	
	public synchronized void geParametersClear()
	{
		parameters.clear();
		
		for(int iter = 0; iter<255; iter++)
		{
			parameters.add("");
		}
	}
	
	//address
	private byte[] address; 
	public void setAddress(byte[] value)
	{
		address = value;
	}
	public byte[] getAddress()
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
}
