/*
 * Keeps one Pack per device slot, following the device list in Devices, to tell when a device's
 * identity or tracked parameters have changed. check grows or prunes the list, and isCreateDevice
 * compares slot id with a fresh BlockInform and copies it in through build when anything differs.
 * The create-first-device flag is read and set by slot index. All public methods are synchronized
 * on the instance.
 */
package com.talvovan;

import com.selnedor.Devices;
import com.selnedor.device.BlockInform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//Класс для проверки статуса паремтров, Класс-репозиторий приборов устанойвленных в программе и на сервере
public class CheckData 
{
	//конструктор  
	CheckData()
	{
		check = Collections.synchronizedList(new ArrayList<Pack>());
	}
	
	private List<Pack> check = null;
	
	
	/**
	 * When Devices has more entries than the list, one new Pack with 255 empty parameters is
	 * appended per call, so a gap of several devices closes over several calls.
	 */
	public synchronized void check(String name, byte[] address)
	{	
		//Добовление новых приборов в репозиторий
		if(Devices.getInstance().size() > check.size())
		{
			Pack e;
			e = new Pack(name, address);
			e.initDeviceParameters();
			check.add(e);
		}	
		else if(Devices.getInstance().size() < check.size())
		{
			{
				// Walks backward so that removing an entry does not shift the indexes still to
				// visit; an entry is dropped unless some device has an equal name and equal first
				// three address bytes.
				int idDevice = check.size() - 1;
				while(idDevice >= 0)
				{
					byte[] addr = check.get(idDevice).getAddress();
					String strName = check.get(idDevice).getDeviceName();
					
					boolean fDevice = false;
					
					for(int iTer=0; iTer<Devices.getInstance().size(); iTer++)
					{
						byte[] arrAddr = Devices.getInstance().get(iTer).getAddress();
						String strDevice = Devices.getInstance().get(iTer).getDeviceName();
						
						if(strName.equals(strDevice))
							if(addr[0] == arrAddr[0] && addr[1] == arrAddr[1] && addr[2] == arrAddr[2])
								{
									fDevice = true;
								}
					}
					if(!fDevice)
					{
						check.remove(idDevice);
					}
					idDevice--;		
				}
			}
		}	
	}
	
	//метод для принудительной установки флага созданного прибора, используется из процесса контроля связи для лучамена  
	//Для этого типа приборов необходимо создать описание на сервере
	public synchronized void setCreateFirstDevice(int id, boolean val)
	{
		check.get(id).setCreateFirstDevice(val);
	}
	
	/**
	 * An id past the end of the list reports true, so a slot not yet added counts as already
	 * created.
	 */
	public synchronized boolean getCreateFirstDevice(int id)
	{
		if(id >= check.size())
			return true;
		
		return check.get(id).getCreateFirstDevice();
	}
	
	/**
	 * Returns true, after copying val into slot id, when the slot is empty or differs from val in
	 * address, device name, any of parameters 27, 28, 12, 13 or 30, or a tracked pair; false means
	 * nothing changed. Checks run in that order and stop at the first difference.
	 */
	public synchronized boolean isCreateDevice(int id, BlockInform val)
	{		
		if(isNull(id, val))				//Проверка на "Пустой" объект в репозитории
		{
			build(id, val);
			return true;
		}
		
		if(check.get(id).getAddress()[0] != val.getAddress()[0] || 
			check.get(id).getAddress()[1] != val.getAddress()[1] ||
			check.get(id).getAddress()[2] != val.getAddress()[2])
		{
			build(id, val);
			return true;
		}
		else
		{
			if(!check.get(id).getDeviceName().equals(val.getDeviceName()))
			{
				build(id, val);
				return true;
			}
			else
			{					
				//код приоора
				if(!check.get(id).getParameters(27).equals(val.getParameter(27)))		
				{
					build(id, val);
					return true;
				}
				else
				{							
					//Версия СВ
					if(!check.get(id).getParameters(28).equals(val.getParameter(28)))		
					{
						build(id, val);
						return true;
					}
					else
					{
						//Дата запуска
						if(!check.get(id).getParameters(12).equals(val.getParameter(12)))		
						{
							build(id, val);
							return true;
						}
						else
						{
							//Дата поверки
							if(!check.get(id).getParameters(13).equals(val.getParameter(13)))		
							{
								build(id, val);
								return true;
							}
							else
							{
								//Версия ТУ
								if(!check.get(id).getParameters(30).equals(val.getParameter(30)))		
								{
									build(id, val);
									return true;
								}
								else
								{	
									//Параметры
									for (int param=112;param<(248);param+=2)
									{
										if(val.getParameter(param).length() > 0 && 
											!val.getParameter(param+1).equals(check.get(id).getParameters(param+1)))
										{	
											build(id, val);
											return true;	
										}
									}
									return false;
								}
							}
						}
					}
				}
			}
		}
	}
	
	//Проверка на "Пустой" объект в репозитории
	private synchronized boolean isNull(int id, BlockInform val)
	{
		if(check.get(id).getAddress() == null)
		{
			build(id, val);
			return true;
		}
		if(check.get(id).getDeviceName().length() == 0)
		{
			build(id, val);
			return true;
		}
		
		if(check.get(id).getParameters(27).length() == 0)		
		{
			build(id, val);
			return true;
		}
		if(check.get(id).getParameters(28).length() == 0)		
		{
			build(id, val);
			return true;
		}
		if(check.get(id).getParameters(12).length() == 0)
		{
			build(id, val);
			return true;
		}
		if(check.get(id).getParameters(13).length() == 0)
		{
			build(id, val);
			return true;
		}	
		if(check.get(id).getParameters(30).length() == 0)		
		{
			build(id, val);
			return true;
		}
		
		return false;
	}
	
	//Добавление в репозиторий нового объекта
	private synchronized void build(int id, BlockInform val)
	{
		check.get(id).setAddress(val.getAddress());
		check.get(id).setDeviceName(val.getDeviceName());
		
		check.get(id).addParameters(27, val.getParameter(27));
		check.get(id).addParameters(28, val.getParameter(28));
		check.get(id).addParameters(12, val.getParameter(12));
		check.get(id).addParameters(13, val.getParameter(13));
		check.get(id).addParameters(30, val.getParameter(30));
		
		for (int param=112;param<(248);param+=2)
		{
			if(val.getParameter(param).length() > 0)
				check.get(id).addParameters(param+1, val.getParameter(param+1));
		}
	}
}
