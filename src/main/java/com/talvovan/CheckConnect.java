/*
 * Checks that the server answers by posting a request with Basic authentication to its time
 * endpoint and reading the reply. ping builds the URL and headers from the given host, port and
 * credentials and executes the post. On a 200 reply it reads the body through
 * convertStreamToString, parses it with XmlParserAnswerAtlantProtocol and prints the reported time
 * and date. The result is 200 or 0, with 0 standing for any other status or an I/O failure.
 */
package com.talvovan;

import com.debag.LogFile;
import com.debag.Path;
import com.xml.XmlParserAnswerAtlantProtocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CheckConnect 
{
	private static final String S_AUTHORIZATION = "Authorization";
	private static final String S_HOST = "Host";
	private static final String S_HTTP = "http://";
	
	
	public static final String KEY_TAG = "data";
	public static final String KEY_DAY = "day";
	public static final String KEY_YEAR = "year";
	public static final String KEY_MOUNTH = "month";
	public static final String KEY_HOUR = "hour";
	public static final String KEY_MINUTE = "minute";
	public static final String KEY_SECOND = "second";
	public static final String KEY_TIMEZONE = "timezone";
	
	public static final String PATH = "/time?atlant=true";
	
	/**
	 * Static synchronized, so concurrent pings run one at a time; each call creates and shuts down
	 * its own client, and the connect and read timeouts are 120000 ms each, so an unanswered call
	 * can hold the class lock for minutes.
	 */
	public static final synchronized int ping(String adress, String port, String login, String pas)
	{
		try
		{
			int timeoutConnection = 120000;
			int timeoutSocket = 120000;
			StringBuffer base64 = new StringBuffer();
			HttpPost httpPostInformDevice = null;
			HttpClient httpClient = null;
			HttpResponse response = null;
			
			// The header value is "Basic " followed by the Base64 of login, a colon and the
			// password, as HTTP Basic authentication requires.
			base64.append("Basic ");
			base64.append(Base64.encodeBase64String((login+":"+pas).getBytes()));
			
			HttpParams httpParameters = new BasicHttpParams();
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    httpClient = new DefaultHttpClient(httpParameters);
			
			httpPostInformDevice = new HttpPost(S_HTTP+adress+":"+port+PATH);
			httpPostInformDevice.addHeader(S_AUTHORIZATION, base64.toString());
			httpPostInformDevice.addHeader(S_HOST, adress+":"+port);
			httpPostInformDevice.setHeader("Accept-Charset", "windows-1251,utf-8;q=0.7,*;q=0.7");
			
			response = httpClient.execute(httpPostInformDevice);
			
			// A non-200 reply releases the client's connections and returns 0 without reading the
			// body.
			if(response.getStatusLine().getStatusCode() != 200)
			{
				httpClient.getConnectionManager().shutdown();
				return 0;
			}
			
			HttpEntity entity = response.getEntity();
			String temp = convertStreamToString(entity.getContent());
			
			// The parser is given KEY_TAG and the seven KEY_ field names; only the first result is
			// printed, and get(0) throws, uncaught here, if the parser returns no entries.
			if(temp.length() > 0)
			{
				ArrayList<HashMap<String, String>> answer = 
					XmlParserAnswerAtlantProtocol.parcePingAnswer(temp, KEY_TAG,new String[] {KEY_DAY, KEY_YEAR, KEY_MOUNTH, KEY_HOUR, KEY_MINUTE, KEY_SECOND, KEY_TIMEZONE});
				
				System.out.println( answer.get(0).get(KEY_HOUR)+":"+
									answer.get(0).get(KEY_MINUTE)+":"+
									answer.get(0).get(KEY_SECOND)+
									answer.get(0).get(KEY_DAY)+"-"+
									answer.get(0).get(KEY_MOUNTH)+"-"+
									answer.get(0).get(KEY_YEAR)
									);
			}
			
			httpClient.getConnectionManager().shutdown();
			// Reached only after a 200 reply, so this returns 200.
			return response.getStatusLine().getStatusCode();	
		} 
		catch (IOException ex) 
		{
			return 0;
		} 
	}
	
	/**
	 * Reads the stream line by line with the platform default charset and appends the system line
	 * separator after every line, including the last, so a body of lines a and b becomes a,
	 * separator, b, separator. On a read error the exception is logged and the text read so far is
	 * returned; the stream is closed in finally either way.
	 */
	private static String convertStreamToString(InputStream s)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(s));
		StringBuilder sb = new StringBuilder();
		String line = null;
		
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line).append(System.getProperty("line.separator"));
			}
			reader.close();
		}
		catch (IOException e)
		{
			LogFile.writeExeption(Path.getPathLogFile(), e);
		}
		finally
		{
			try
			{
				s.close();
			}
			catch (IOException e)
			{
				LogFile.writeExeption(Path.getPathLogFile(), e);
			}
		}
		
		return sb.toString();
	}
}
