package com.dalvarex;

/**
 * Свойства пакета 
 *  
 */
public class QeeueEl {
	/**
	 * Событие
	 */
	private int event;
	/**
	 * Массив индексов ДИБУС
	 */
	private byte [] himeraIndexes;
	/**
	 * Тип пакета
	 */
	private int packageTypes;
	/**
	 * Тип данных
	 */
	private int dataTypes;
	/**
	 * id устройства
	 */
	private int idDevice;
	/**
	 * Пакет
	 */
	private byte [] pack;
	/**
	 * Адрес
	 */
	private byte [] address;

	/**
	 * @param event событие
	 * @param himeraIndexes массив индексов ДИБУС
	 * @param dataTypes тип данных
	 * @param packageTypes тип пакета
	 * @param idDevice id устройства
	 * @param pack пакет
	 * @param address адрес
	 */
	QeeueEl(int event, 
			byte [] himeraIndexes, 
			int dataTypes, 
			int packageTypes, 
			int idDevice,
			byte [] pack, 
			byte [] address){
		// The arrays are stored by reference, so later changes to the caller's himeraIndexes, pack
		// or address show through the getters.
		this.event = event;
		this.himeraIndexes = himeraIndexes;
		this.dataTypes = dataTypes;
		this.packageTypes = packageTypes;
		this.idDevice = idDevice;
		this.pack = pack;
		this.address = address;
	}
	
	/**
	 * Leaves every number at 0 and every array null.
	 */
	QeeueEl(){
		
	}
	
	/**
	 * @return возвращает id устройства
	 */
	public int getIdDevice(){
		return idDevice;
	}
	
	/**
	 * @return событие
	 */
	public int getEvent(){
		return event;
	}
	
	/**
	 * @return массив индексов ДИБУС
	 */
	public byte[] getHimeraIndexes(){
		return himeraIndexes;
	}
	
	/**
	 * @return тип данных
	 */
	public int getDataTypes(){
		return dataTypes;
	}
	/**
	 * @return тип пакета
	 */
	public int getPackageTypes(){
		return packageTypes;
	}
	/**
	 * @return пакет
	 */
	public byte[] getPack(){
		return pack;
	}
	/**
	 * @return адрес
	 */
	public byte[] getAddress(){
		return address;
	}
}
