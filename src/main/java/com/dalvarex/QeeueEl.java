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
	 * Номер пакета
	 */
	private int num;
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
	 * @param num номер пакета
	 * @param pack пакет
	 * @param address адрес
	 */
	QeeueEl(int event, 
			byte [] himeraIndexes, 
			int dataTypes, 
			int packageTypes, 
			int num,
			byte [] pack, 
			byte [] address){
		// The arrays are stored by reference, so later changes to the caller's himeraIndexes, pack
		// or address show through the getters.
		this.event = event;
		this.himeraIndexes = himeraIndexes;
		this.dataTypes = dataTypes;
		this.packageTypes = packageTypes;
		this.num = num;
		this.pack = pack;
		this.address = address;
	}
	
	/**
	 * Leaves every number at 0 and every array null.
	 */
	QeeueEl(){
		
	}
	
	/**
	 * @return возвращает номер пакета
	 */
	public int getN(){
		return num;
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
