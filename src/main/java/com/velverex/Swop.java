package com.velverex;

import com.selnedor.Devices;
import com.welnemex.StaticVariables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Exchange settings live in one static list shared by every instance, so add, get and clear on any
 * instance act on the same table; the log buffer and connect index below belong to each instance.
 */
public class Swop {

	public static final String[] SWOP_DEFAULT_VALUE = {"0","Com1","COM1","9600","1","300","6","6","3","0"};
	public static final String TAG_MAIN = "Exchanges";
	private static List<HashMap<String, String>> settings = new ArrayList<HashMap<String, String>>();
	public static final String TAG = "Exchange";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ARG1 = "arg1";
	public static final String ARG2 = "arg2";
	public static final String TYPE = "connection_type";
	public static final String ANSWER_TIMEOUT = "answer_timeout";
	public static final String FULL_CYCLE_TIMEOUT = "full_cyrcle_timeout";
	public static final String SHORT_CYCLE_TIMEOUT = "short_cyrcle_timeout";
	public static final String MAX_ERROR = "max_errors";
	public static final String FREEZE_PARAMS = "freeze_read_parameters";
	
	/**
	 * Метод, производящий поиск id обмена из списка обменов
	 * @param val - список обменов.
	 * @param id - заданное значение поиска.
	 */
	public static int findId(List<HashMap<String, String>> val, String id ){
		
		// Returns the list position, not the id, or -1 when the list is empty or nothing matches.
		// Every entry must have an "id" value, or the comparison throws.
		if ( val.size() > 0){
			
			for ( int i = 0; i < val.size(); i++){
				if ( val.get(i).get(ID).equals(id) ) return i;
			}
			return -1;
		}
		else return -1;
	}
	
	/**
	 * Метод, производящий проверку при добавлении или изменении обменов
	 * 
	 * @param id - id порта.
	 * @param name - имя порта.
	 * @param arg1 - значение параметра 1.
	 * @param connection_type - тип соединения.
	 */
	public static boolean checkDublicate( String id, String name, String arg1, String arg2, String connection_type ){
		
		// idx is the entry being edited, skipped so it does not clash with itself; an unknown id
		// gives -1 and every entry is checked.
		int idx = findId(settings, id);
		
		for (int i = 0; i < settings.size(); i++ ){
		
			if ( idx != i){
				// Returns false on the first clash: the same name for any type, the same arg1 for
				// type "1", or the same arg1 and arg2 for type "2".
				if ( settings.get(i).get(NAME).equals( name) ) return false;
				if ( (connection_type.equals( String.valueOf( StaticVariables.Interface.SERIAL_PORT ) ) )
						&& settings.get(i).get(ARG1).equals(arg1) ) return false;
				if ( connection_type.equals( String.valueOf( StaticVariables.Interface.ETHERNET ) ) ){
					if ( (settings.get(i).get(ARG1).equals(arg1)) 
							&& (settings.get(i).get(ARG2).equals(arg2)) ) return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Метод, производящий присвоение уникального номера id для порта.
	 */
	public static String newId(){
		
		// The next id is the largest existing id plus one, so gaps are never reused: ids 0, 3, 1
		// give "4". An empty table gives "0". Every stored id must parse as an int.
		int id = 0;
		if (settings.size() > 0){
			for ( int i = 0; i < settings.size(); i++){
				if (Integer.parseInt( settings.get(i).get(ID) ) > id) id = Integer.parseInt( settings.get(i).get(ID) );
			}
			return String.valueOf( id + 1);
		}
		return "0";
	}
	
	/**
	 * Метод, производящий добавление обмена в настроечную таблицу c установленным номером порта.
	 * @param val - данные обмена.
	 */
	public HashMap<String, String> set( HashMap<String, String> val ) {
		// Keeps the id already in val and runs no duplicate check.
		settings.add( val );
		return val;
	}
	
	/**
	 * Метод, производящий добавление обмена в настроечную таблицу.
	 * @param val - данные обмена.
	 */
	public HashMap<String, String> add( HashMap<String, String> val ) {
		// Overwrites any id in the caller's map, then returns that same map.
		val.put(ID, Swop.newId() );
		settings.add( val );
		return settings.get( settings.size() - 1 );
	}

	/**
	 * Метод, производящий обновление данных обмена в настроечной таблицы.
	 * 
	 * @param val - данные обмена.
	 */
	public HashMap<String, String> update(String id, HashMap<String, String> val) {
		
		// The id must exist; otherwise idx is -1 and the get below throws.
		int idx = Swop.findId(settings, id);
		//Обновление всех устройств у которых данный порт
		for (int i = 0; i < Devices.getInstance().size(); i++) {
			if ( String.valueOf(Devices.getInstance().get(i).getIdSwop()).equals(id) ) {
				Devices.getInstance().get(i).setIdSwop(Integer.parseInt(id));
			}
		}		
		// Copies into the stored map so holders of it see the change; the id is kept, and keys
		// missing from val become null.
		settings.get( idx ).put(NAME, val.get(NAME));
		settings.get( idx ).put(ARG1, val.get(ARG1));
		settings.get( idx ).put(ARG2, val.get(ARG2));
		settings.get( idx ).put(TYPE, val.get(TYPE));
		settings.get( idx ).put(ANSWER_TIMEOUT, val.get(ANSWER_TIMEOUT));
		settings.get( idx ).put(FULL_CYCLE_TIMEOUT, val.get(FULL_CYCLE_TIMEOUT));
		settings.get( idx ).put(SHORT_CYCLE_TIMEOUT, val.get(SHORT_CYCLE_TIMEOUT));
		settings.get( idx ).put(MAX_ERROR, val.get(MAX_ERROR));
		settings.get( idx ).put(FREEZE_PARAMS, val.get(FREEZE_PARAMS));
		return settings.get( idx );
	}

	/**
	 * Метод, осуществляющий поиск порта по номеру id.
	 */
	public HashMap<String, String> getID( String id ) {
		int idx = Swop.findId(settings, id);
		// Looks up by id; get(int) looks up by list position.
		if (idx != -1) return settings.get( Swop.findId(settings, id) );
		else {
			 return null;
		 }			
	}
	
	/**
	 * Метод, осуществляющий получения обмена по его количественному номеру в настроечной таблице.
	 * @param index - индекс элемента в массиве.
	 */
	public HashMap<String, String> get( int index ) {
		return settings.get( index );
	}

	/**
	 * Метод, производящий получение все обменов.
	 */	
	public List<HashMap<String, String>> getAll(){
		// Returns the live list, not a copy.
		return settings;
	}
	/**
	 * Метод, производящий удаление обмена по номеру порта.
	 * 
	 * @param id - id порта.
	 */
	public static void remove( String id ) {
		int idx = Swop.findId(settings, id);
		// An unknown id is ignored.
		if (idx != -1) settings.remove( idx );
	}

	/**
	 * Метод, производящий очистку всех обменов.
	 */
	public void clear() {
		settings.clear();
	}
	
	public int size(){
		return settings.size();
	}
	
	private ArrayList<HashMap<String, String>> logSystemBuffer = new ArrayList<HashMap<String, String>>();
	
	private static final int SIZE_LOG_SYSTEM = 1000;
	public static final String KEY_PACK 	= "pack";
	public static final String KEY_VALUE 	= "value";
	public static final String KEY_TYPE		= "type";
	public static final String KEY_HIMERA 	= "himera";
	/**
	 * Type codes stored under KEY_TYPE.
	 */
	public static final String QUERY 		= "0";
	public static final String ERROR 		= "1";
	public static final String MES 			= "2"; 
	
	
	public void addLogBuffer ( String type, String pack, String result, int himera ){
		
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put(KEY_TYPE, type);
		temp.put(KEY_PACK, pack);
		temp.put(KEY_VALUE, result);
		temp.put(KEY_HIMERA, String.valueOf(himera) );
		// Capped at SIZE_LOG_SYSTEM entries: once full, the oldest entry is dropped before each
		// add.
		if ( logSystemBuffer.size() >= SIZE_LOG_SYSTEM  ) {
			logSystemBuffer.remove(0);
			logSystemBuffer.add(temp);
		}
		else logSystemBuffer.add(temp);
	}
	
	public  ArrayList<HashMap<String, String>> getLogBuffer(){
		return logSystemBuffer;
	}	
	
	/**
	 * Stays -1 until set.
	 */
	private int indexConnectLogSystem = -1;
	
	public void setIndexConnectLogSystem(int val){
		indexConnectLogSystem = val;
	}
	
	public int getIndexConnectLogSystem(){
		return indexConnectLogSystem;
	}
	
	/**
	 * Returns the stored id of the first entry with this name, not its list position; -1 for a
	 * null name or no match.
	 */
	public static int getIndexSwop(String sopName) {
		
		if (sopName != null) {
			for(int i = 0; i < settings.size(); i++) {
				if (settings.get(i).get(NAME).equals(sopName)){
					return Integer.parseInt(settings.get(i).get(ID));
				}
			}
			return -1;
		}
		else return -1;
	}
}
