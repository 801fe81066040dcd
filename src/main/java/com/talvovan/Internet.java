/*
 * Sends device data to the server as URL-encoded HTTP form posts with Basic authentication. The
 * constructor stores host, port and credentials in static fields, so every instance and the static
 * helpers share the most recent values. createNewDevice posts a device description to the points
 * path. sendMeasuringInformDevices turns a list of Buffer records into indexed point_events fields
 * through buildNameValPairMeasuringInform and removes the sent records on a 200 reply. Both go
 * through sendPack and then store its result code as the Atlant status in SettingsApplication.
 */
package com.talvovan;

import com.debag.LogFile;
import com.debag.Path;
import com.velverex.Atlant;
import com.velverex.SettingsApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Internet
{
	//адрес атлант - сервера
	private static String adress = "";
	
	//порт
	private static String port = "";
	
	//имя пользователя
	private static String login = "";
	
	//пароль
	private static String pas = "";	
	
	//Адрес точки
	private static final String ADDR = "0-0-0";
	
	//Путь передачи данных измерений
	private static final String PATH = "/points/"+ADDR+"/point_events.xml";
	
	//Путь передачи данных для создания нового объекта
	private static final String PATH_POINTS = "/points.xml";
	
	private static final String S_AUTHORIZATION = "Authorization";
	private static final String S_HOST = "Host";
	private static final String S_HTTP = "http://";
	
	private static final String S_POINT_ADDR_A = "point[addr_A]"; 
	private static final String S_POINT_ADDR_B = "point[addr_B]";
	private static final String S_POINT_ADDR_C = "point[addr_C]";
	private static final String S_POINT_NAME = "point[name]";
	private static final String S_POINT_DEVICE_NAME = "point[device_name]";
	private static final String S_POINT_DEVICE_CODE = "point[device_code]";
	private static final String S_POINT_DEVICE_SW_VERSION = "point[device_sw_version]";
	private static final String S_POINT_DEVICE_DATE_LAUNCH = "point[device_date_lounch]";
	private static final String S_POINT_DEVICE_DATE_CHECK = "point[device_date_check]";

	private static final String S_POINT_PARAMS = "point_params[";
	private static final String S_POINT_PARAMS_NUMBER = "][number]";
	private static final String S_POINT_PARAMS_NAME = "][name]";
	private static final String S_POINT_PARAMS_VALUE = "][value]";
		

	/**
	 * Event keys are built as prefix, record index and suffix, so record 0 gets
	 * point_events[0][name], point_events[0][value] and so on.
	 */
	private static final String S_POINT_EVENTS = "point_events[";
	private static final String S_POINT_EVENTS_NAME = "][name]";	//название события
	private static final String S_POINT_EVENTS_VALUE_NAME = "][value_name]";	//короткий код состояния
	private static final String S_POINT_EVENTS_POINT_ID = "][point_id]";	//номер прибора
	private static final String S_POINT_EVENTS_MEASUREMENTS = "][measurements]";//значения измерений
	private static final String S_POINT_EVENTS_PRIORITY = "][priority]";		//приоритет события
	private static final String S_POINT_EVENTS_VALUE = "][value]";			//значение события
	private static final String S_POINT_EVENTS_MEASURE_MISTAKE = "][measure_mistake]";//ошибка измерений
	private static final String S_POINT_EVENTS_DATE_EVENT = "][date_event]";	//дата события

	
	//конструктор
	public Internet(	String addrA, String portA, 
						String loginA, String pasA
					)
	{
		// Writes the shared static fields, so creating another instance replaces the target and
		// credentials used by all of them.
		adress = addrA;
		port = portA;
		login = loginA;
		pas = pasA;
	}
	
	//Процедура отправки пакета данных
	private static final synchronized int sendPack(List<NameValuePair> val, String path, String login, String pas)
	{
		try 
		{
			StringBuffer base64 = new StringBuffer();
			HttpPost httpPostInformDevice = null;
			HttpClient httpClient = null;
			HttpResponse response = null;
			
			int timeoutConnection = 120000;
			int timeoutSocket = 120000;
			HttpParams httpParameters = new BasicHttpParams();
						
			base64.append("Basic ");
			base64.append(Base64.encodeBase64String((login+":"+pas).getBytes()));
			
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    httpClient = new DefaultHttpClient(httpParameters);
			
			httpPostInformDevice = new HttpPost(S_HTTP+adress+":"+port+path);
			httpPostInformDevice.addHeader(S_AUTHORIZATION, base64.toString());
			httpPostInformDevice.addHeader(S_HOST, adress+":"+port);
			httpPostInformDevice.setHeader("Accept-Charset", "windows-1251,utf-8;q=0.7,*;q=0.7");					
						
			if(val.size() > 0)
				httpPostInformDevice.setEntity(new UrlEncodedFormEntity(val, "UTF-8"));
			
			else
				return 0;	
			
			response = httpClient.execute(httpPostInformDevice);	
			SettingsApplication.getAtlant().setStatusAtlant(0);
			httpClient.getConnectionManager().shutdown();
			return response.getStatusLine().getStatusCode();	
		} 
		catch (IOException ex) 
		{
			log("Нет связи с Атлант - Протокол");
			return 0;
			
		} 
	}
	
	//Создание нового объекта для опроса
	@SuppressWarnings("unused")
	public final synchronized boolean createNewDevice(	
			int flagRead,
			int[] address, String deviceName,
			String sDeviceName, String sDeviceCode, 
			String sDeviceSW, String sDeviceDateLaunch, 
			String sDeviceDateCheack,
			List<String> dinamickParametersID,
			List<String> dinamickParametersName,
			List<String> dinamickParametersVal
			) throws IOException 
	{	
		try
		{
			// The first three address elements and the name are always sent, so address needs at
			// least three elements; address {1,2,3} gives point[addr_A]=1, point[addr_B]=2 and
			// point[addr_C]=3.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					
			nameValuePairs.add(new BasicNameValuePair(S_POINT_ADDR_A, String.valueOf(address[0])));		
			nameValuePairs.add(new BasicNameValuePair(S_POINT_ADDR_B, String.valueOf(address[1])));
			nameValuePairs.add(new BasicNameValuePair(S_POINT_ADDR_C, String.valueOf(address[2])));
			nameValuePairs.add(new BasicNameValuePair(S_POINT_NAME, deviceName));
			
			
			// Any flag other than 2, the read value in Buffer's flag, posts just these four
			// fields; the full description is built only for 2.
			if(flagRead != 2)	//Попытка создания "заглушки"
			{		
				int resultCode = sendPack(nameValuePairs, PATH_POINTS, login, pas);//отправка данных
				SettingsApplication.getAtlant().setStatusAtlant(resultCode);
				return false;
			}
			
			// Descriptive fields are added only when non-empty, so an empty string omits the key
			// instead of sending a blank value.
			if(sDeviceName.length() > 0)
			{
				nameValuePairs.add(new BasicNameValuePair(S_POINT_DEVICE_NAME, sDeviceName));
			}
			if(sDeviceCode.length() > 0)			
			{	
				nameValuePairs.add(new BasicNameValuePair(S_POINT_DEVICE_CODE, sDeviceCode));
			}
			if(sDeviceSW.length() > 0)
			{
				nameValuePairs.add(new BasicNameValuePair(S_POINT_DEVICE_SW_VERSION, sDeviceSW));
			}
			if(sDeviceDateLaunch.length() > 0)
			{
				nameValuePairs.add(new BasicNameValuePair(S_POINT_DEVICE_DATE_LAUNCH, sDeviceDateLaunch));
			}
			if(sDeviceDateCheack.length() > 0)
			{
				nameValuePairs.add(new BasicNameValuePair(S_POINT_DEVICE_DATE_CHECK, sDeviceDateCheack));
			}																							
						
			// Each ID yields three keys carrying that ID in brackets: ID 7 with name T and value
			// 20 gives point_params[7][number]=7, point_params[7][name]=T and
			// point_params[7][value]=20. The name and value lists are read at the same positions,
			// so they need at least as many entries as the ID list; if any list is null, no
			// parameters are sent.
			if(dinamickParametersID != null && dinamickParametersName != null && dinamickParametersVal != null) 
			{	
				for(int iTer = 0; iTer<dinamickParametersID.size(); iTer++)
				{
					StringBuffer strA = new StringBuffer();		
					StringBuffer strB = new StringBuffer();
					StringBuffer strC = new StringBuffer();
					
					strA.append(S_POINT_PARAMS);
					strA.append(dinamickParametersID.get(iTer));
					strA.append(S_POINT_PARAMS_NUMBER);
					
					strB.append(S_POINT_PARAMS);
					strB.append(dinamickParametersID.get(iTer));
					strB.append(S_POINT_PARAMS_NAME);
					
					strC.append(S_POINT_PARAMS);
					strC.append(dinamickParametersID.get(iTer));
					strC.append(S_POINT_PARAMS_VALUE);
					
					nameValuePairs.add(new BasicNameValuePair(strA.toString(), dinamickParametersID.get(iTer)));
					nameValuePairs.add(new BasicNameValuePair(strB.toString(), dinamickParametersName.get(iTer)));
					nameValuePairs.add(new BasicNameValuePair(strC.toString(), dinamickParametersVal.get(iTer)));
				}
			}
						
			int resultCode = sendPack(nameValuePairs, PATH_POINTS, login, pas);//отправка данных
			SettingsApplication.getAtlant().setStatusAtlant(resultCode);
		}
		catch (ConcurrentModificationException ex)
		{
			LogFile.writeExeption(Path.getPathLogFile(), ex);
		}
		
		// Returns false whenever it returns; the outcome shows only in the Atlant status stored
		// above.
		return false;
	}
	
	
	//Передача данных измерений
	public final synchronized int sendMeasuringInformDevices(List<Buffer> buff)
	{		
		try
		{
			if(buff.size() <= 0)
				return 0;
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			int sent;
			// The pairs are built and the count taken under the list's own lock, but the post runs
			// without it, so other threads that lock buff can append records meanwhile.
			synchronized(buff)
			{
				buildNameValPairMeasuringInform(nameValuePairs, buff); //построение пакета данных для отправки
				sent = buff.size();
			}
						
			int resultCode = sendPack(nameValuePairs, PATH, login, pas);//отправка данных
			
			SettingsApplication.getAtlant().setStatusAtlant(resultCode);
			nameValuePairs.clear();
			
			switch(resultCode)
			{
			case 200:
				synchronized(buff)
				{
					// Only the first sent records are removed: with 3 records sent and 2 appended
					// during the post, the 2 new ones remain. This holds only while other writers
					// add at the end and do not remove from the front.
					buff.subList(0, sent).clear(); //только отправленные записи
				}
			}
			
			return resultCode;
		}
		catch(NullPointerException ex)
		{
			LogFile.writeExeption(Path.getPathLogFile(), ex);
		}
		catch (ConcurrentModificationException ex)
		{
			LogFile.writeExeption(Path.getPathLogFile(), ex);
		}
		
		return 0;
	}
	
	// Построение пакета данных
	private static final synchronized void buildNameValPairMeasuringInform(List<NameValuePair> val, List<Buffer> buff)
	{
		try 
		{
			synchronized(buff)
			{
				int idRecord = 0;
				Iterator<Buffer> iter = buff.listIterator();
				
				while(iter.hasNext())
				{	
					Buffer buffer = iter.next();			
										
					StringBuffer addr = new StringBuffer();
					StringBuffer strA = new StringBuffer();
					StringBuffer strB = new StringBuffer();
					StringBuffer strC = new StringBuffer();
					StringBuffer strD = new StringBuffer();
					StringBuffer strE = new StringBuffer();
					StringBuffer strF = new StringBuffer();
					StringBuffer strG = new StringBuffer();
					StringBuffer strH = new StringBuffer();
					
					addr.append(buffer.getAddress()[0]);
					addr.append('-');
					addr.append(buffer.getAddress()[1]);
					addr.append('-');
					addr.append(buffer.getAddress()[2]);
					
					//"point_events[0][point_id]" - номер точки
					strA.append(S_POINT_EVENTS);
					strA.append(String.valueOf(idRecord));
					strA.append(S_POINT_EVENTS_POINT_ID);
					val.add(new BasicNameValuePair(strA.toString(),addr.toString()));

					//"point_events[0][priority]" - приоритет события
					strB.append(S_POINT_EVENTS);
					strB.append(String.valueOf(idRecord));
					strB.append(S_POINT_EVENTS_PRIORITY);
					// Priority is read by index rather than from the iterator's element; idRecord
					// advances with the iterator, so both refer to the same record.
					val.add(new BasicNameValuePair(strB.toString(), String.valueOf(buff.get(idRecord).getGlobalStatus())));
					
					//"point_events[0][value_name]" - короткий код состояния
					strC.append(S_POINT_EVENTS);
					strC.append(String.valueOf(idRecord));
					strC.append(S_POINT_EVENTS_VALUE_NAME);
					val.add(new BasicNameValuePair(strC.toString(), ""));
					
					//"point_events[0][measurements]" - значения измеренных величин
					strD.append(S_POINT_EVENTS);
					strD.append(String.valueOf(idRecord));
					strD.append(S_POINT_EVENTS_MEASUREMENTS);
					val.add(new BasicNameValuePair(strD.toString(), buffer.getMeasurements()));
					// "point_events[0][value]" - значение
	
					strE.append(S_POINT_EVENTS);
					strE.append(String.valueOf(idRecord));
					strE.append(S_POINT_EVENTS_VALUE);
					val.add(new BasicNameValuePair(strE.toString(), buffer.getValue()));	
					
					// "point_events[0][measure_mistake]" - погрешность измерений
					strF.append(S_POINT_EVENTS);
					strF.append(String.valueOf(idRecord));
					strF.append(S_POINT_EVENTS_MEASURE_MISTAKE);
					val.add(new BasicNameValuePair(strF.toString(), buffer.getMistake()));
										
					// "point_events[0][name]" - наименование события
					strG.append(S_POINT_EVENTS);
					strG.append(String.valueOf(idRecord));
					strG.append(S_POINT_EVENTS_NAME);
					val.add(new BasicNameValuePair(strG.toString(), buffer.getName()));
				
					// The date_event key is added only when the SYNCHRONIZATION setting reads
					// "true" in any letter case; any other text or null leaves it out.
					if(Boolean.parseBoolean(SettingsApplication.getAtlant().get(Atlant.SYNCHRONIZATION)))
					{
						// "point_events[*][date_event]" - временная метка о событии
						strH.append(S_POINT_EVENTS);
						strH.append(String.valueOf(idRecord));
						strH.append(S_POINT_EVENTS_DATE_EVENT);		
						val.add(new BasicNameValuePair(strH.toString(), buffer.getDate()));
					}	
					
					idRecord++;
				}
			}		
		} 
		catch (IndexOutOfBoundsException e)
		{
			// Pairs added before the error stay in val.
			LogFile.writeExeption(Path.getPathLogFile(), e);
		}
	}	
	
	/**
	 * Prints the message and appends it to the log file; a FileNotFoundException from the write is
	 * ignored.
	 */
	private static void log(String val)
	{
		System.out.println(val);
		try
		{
			LogFile.update(Path.getPathLogFile(), val);
		} catch (FileNotFoundException e1)
		{
		}
	}
}
