/*
 * Converts between raw byte arrays exchanged with a device and Java values or display strings.
 * converterDataAnswer is the main path: it reads the data-type byte and, for byte and word types,
 * the himera index of a reply packet, then hands off to toInt, toFloat, toString, toDate or the
 * bit-string and language helpers. Those helpers read the payload from offset 15 and drop the
 * packet's last four bytes (six for longer strings), reading multi-byte numbers in native byte
 * order. getBits and toBitString each build text in a shared static StringBuffer, so both are
 * synchronized and empty it before returning. svGetScaledValue and getMullerIndex turn a float
 * into a value plus a power-of-ten prefix label from the application's message bundle.
 */
package com.dalvarex;

import com.debag.LogFile;
import com.debag.Path;
import com.velverex.SettingsApplication;
import com.welnemex.StaticVariables;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class ConvertDataType {	

	public ConvertDataType(){}

	/**
	 * Writes the first size bytes as lowercase hex, two characters per byte; a byte below 0x10
	 * gets a leading '0', so 0x0A becomes "0a" and 0xFF becomes "ff". Indexes past buf.length
	 * throw.
	 */
	public static synchronized String asHex (byte buf[], int size) {
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        int i;
     
        for (i = 0; i < size; i++) {
           if (((int) buf[i] & 0xff) < 0x10)  
            strbuf.append('0');  
          strbuf.append(Long.toString((int) buf[i] & 0xff, 16));  
           }  
         return strbuf.toString();  
    }
	
	/**
	 * Returns the IEEE-754 bits of value with the lowest byte first; for 1.0f (bits 0x3F800000)
	 * the result is {0x00, 0x00, (byte)0x80, 0x3F}. The cast to byte keeps only the low 8 bits, so
	 * the sign-extending >> 24 does no harm.
	 */
	public static synchronized byte[] toFloatByte(float value){
		int intBits = Float.floatToIntBits(value);
		return new byte[]{
				(byte) ((intBits & 0x000000ff) >> 0),
				(byte) ((intBits & 0x0000ff00) >> 8),
				(byte) ((intBits & 0x00ff0000) >> 16), 
				(byte) ((intBits & 0xff000000) >> 24)};
		}
	
	/**
	 * Reads the first four bytes in the platform's native order; fewer than four bytes makes
	 * getInt throw BufferUnderflowException.
	 */
	public static final synchronized int toByteInt(byte[] inData){
		return ByteBuffer.wrap(inData).order(ByteOrder.nativeOrder()).getInt();
	}
	
	 /**
	  * Keeps only the low 16 bits, big-endian (ByteBuffer's default order): 300 becomes {0x01,
	  * 0x2C}, and 70000 keeps just 0x1170.
	  */
	 public static final synchronized byte[] toIntByte2(int inData){
		 return ByteBuffer.allocate(2).putShort((short) inData).array();
	}
	 
	/**
	 * Builds a 9-byte record: index, then two-digit year, month, day, hour, minute and second of
	 * the current time, then two zero bytes. The tokenizer splits the formatted
	 * "yy.MM.dd.HH.mm.ss" text into exactly six fields in that order.
	 */
	public static byte[] toDateByteArr (byte index){
		 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy.MM.dd.HH.mm.ss", Locale.ENGLISH);
		 String strTime = simpleDateFormat.format(new Date());
		 
		 ArrayList <String> tempString = new ArrayList <String>();
		 StringTokenizer st = new StringTokenizer(strTime, ".", false);
		 while (st.hasMoreTokens()){
		 tempString.add(st.nextToken());
		 }
		return new byte [] {
				index,
				(byte) Integer.parseInt(tempString.get(0)),
				(byte) Integer.parseInt(tempString.get(1)),
				(byte) Integer.parseInt(tempString.get(2)),
				(byte) Integer.parseInt(tempString.get(3)),
				(byte) Integer.parseInt(tempString.get(4)),
				(byte) Integer.parseInt(tempString.get(5)),
				0x00,
				0x00
		};		
	}	
	
	/**
	 * Shared scratch buffer for getBits; it is emptied at the end of each call, so overlapping
	 * calls would mix output without the synchronized modifier.
	 */
	private static StringBuffer buf = new StringBuffer(16);
		/**
		 * Получить двоичный код числа. <br>
		 * N < 65536. <br>
		 * Строка может содержать только нули и единицы. <br>
		 * @param value число, двоичный код которого нужно отобразить
		 * @return двоичный код числа
		 */
		public static synchronized String getBits(int value) {
			// Only bit 15 is tested; shifting value left each pass brings bits 15 down to 0 under
			// the mask in turn, so higher bits are ignored. For value 5 the result is thirteen
			// C_BIT_OFF characters followed by ON, OFF, ON.
			int displayMask = 1 << 15;			
			for (int c = 0; c < Short.SIZE; c++) {
		        //The & operator here is known as a bitmask. It copies a bit to the buf if it exists.
		        buf.append(((value & displayMask) == 0) ? StaticVariables.C_BIT_OFF : StaticVariables.C_BIT_ON);
		        value = value << 1;
		    }	        	        
			 String result = buf.toString();
			 buf.delete(0, buf.length());
		    return result;
		}	
		/**
		 * Language codes used in device packets; getLanguage and getIndexLanguage map between them
		 * and display names.
		 */
		public static final byte LANG_RUSSIAN = 0x19;
		public static final byte LANG_UKRAINIAN = 0x22;
		public static final byte LANG_ENGLISH = 0x09;
			  
		/**
		 * Переводит строку в массив байтов. <br>
		 * @param str строка
		 * @return массив байтов
		 */
		public static byte[] stringToBytesArray(String str){				
				// Encodes each char low byte first (UTF-16 little-endian) and appends two zero
				// bytes as a terminator, so "AB" becomes 41 00 42 00 00 00.
				char [] buffer = str.toCharArray();	    
				byte[] arr = new byte[buffer.length << 1];
				for (int i = 0; i < buffer.length; i++) {
			    	int bpos = i << 1;		    	
			        arr[bpos + 1] = (byte) ((buffer[i] & 0xFF00) >> 8);
					arr[bpos] = (byte) (buffer[i] & 0x00FF);
				}
				byte []res = new byte[arr.length+2];
				System.arraycopy(arr, 0, res, 0, arr.length);
				res[arr.length] = 0x00;
				res[arr.length+1] = 0x00;
				return res;
			}
		/**
		 * Parses up to three dot-separated numbers into bytes; extra tokens are read but dropped,
		 * and missing ones stay 0. Values above 127 wrap when cast, so "192" is stored as -64. A
		 * non-numeric token throws NumberFormatException.
		 */
		public static byte[] stringToBytesAddrr(String str){				
			StringTokenizer st = new StringTokenizer(str, ".", false);	    
			byte[] buffer = new byte [3];
			int i = 0;
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				if (i<3){
					buffer[i] = (byte)Integer.parseInt(token);
					i++;
				}
			}				
			return buffer;
		}
		/**
		 * Конвертация массива байтов в значение согласно типу. <br>
		 * @param buffAnsewr массив байтов от устройства
		 * @param sizeAnswer размер данных
		 * @return типизированные данные в виде строки
		 */
		public static synchronized String converterDataAnswer(byte[] buffAnsewr, int sizeAnswer){	
			// temp starts as the himera index but may be replaced below, so the inner switches
			// branch on a possibly normalised index while the raw byte stays in the packet.
			String rString = "";			
			byte temp = buffAnsewr[Dalvarex.StructurePackage.POSITION_HIMERA_INDEX];
			switch (buffAnsewr [Dalvarex.StructurePackage.POSITION_DATA_TYPE]){
				case 0:
				// Float replies: a whole-number result loses its ".0", and BigDecimal keeps large
				// values out of exponent form, so 1.0E10 becomes "10000000000". Zero and negative
				// zero both print as "0".
				case Dalvarex.data_types.lsingle_by_id:	  
				case Dalvarex.data_types.single_by_id:
					rString = String.valueOf(toFloat(buffAnsewr));
					if(Float.parseFloat(rString)%1 == 0){
						if(Math.abs(Float.parseFloat(rString)) == 0f){
							rString = String.valueOf(0);
						}else{
							rString = new BigDecimal(rString).stripTrailingZeros().toPlainString();
						}
					}
					
					break;	
				case Dalvarex.data_types.byte_by_id:
					// параметры в диапазоне 32..112 идут с шагом 5
					if (buffAnsewr[Dalvarex.StructurePackage.POSITION_HIMERA_INDEX] >= 32 && buffAnsewr[Dalvarex.StructurePackage.POSITION_HIMERA_INDEX] <= 112){
						if ((buffAnsewr[Dalvarex.StructurePackage.POSITION_HIMERA_INDEX] - 36) % 5 == 0){
							temp = 36;
						}
					}
					switch(temp){
						case (byte) Dalvarex.himera_indexes.get_cur_rec_status:
						case (byte) Dalvarex.himera_indexes.get_curr_status_bit_type:
						case Dalvarex.himera_indexes.sound_level:
						case Dalvarex.himera_indexes.num_of_algs:
						case Dalvarex.himera_indexes.num_of_params:
						case Dalvarex.himera_indexes.batt_char_lev:
						case Dalvarex.himera_indexes.detect_block_no:
						case 36:
							rString = String.valueOf(toInt(buffAnsewr, sizeAnswer));
							break;
						case (byte) Dalvarex.himera_indexes.status_bits_num:
							rString = String.valueOf(toInt(buffAnsewr, sizeAnswer));
							break;
						case Dalvarex.himera_indexes.all_locales:
							rString = toStringLanguage (buffAnsewr, sizeAnswer);
							break;
						// A first payload byte of 28 yields just "28"; otherwise every payload
						// byte is printed signed and followed by '|', so bytes 3 and 7 give
						// "3|7|".
						case Dalvarex.himera_indexes.get_changed_params_indexes:
							if (buffAnsewr[15] == 28){
								rString = String.valueOf(buffAnsewr[15]);
								break;
							}
							StringBuffer tempS = new StringBuffer();
							for (int iter = 15; iter < sizeAnswer-4; iter++){
								tempS.append(buffAnsewr[iter]).append('|');
							}
							rString = tempS.toString();
							break;
						case Dalvarex.himera_indexes.measured_status_val_cur_alg:
							// Size 23 leaves exactly four payload bytes (23 - 15 - 4), read as a
							// native-order float. Any other size reads bytes 19 and 20 as a 16-bit
							// native-order value and shows it as a bit string.
							if(sizeAnswer == 23){
								byte[] buff = new byte[]{buffAnsewr[15], buffAnsewr[16], buffAnsewr[17], buffAnsewr[18]};
								rString = String.valueOf(ByteBuffer.wrap(buff).order(ByteOrder.nativeOrder()).getFloat());
								if(Float.parseFloat(rString)%1 == 0 && (Math.abs(Float.parseFloat(rString)) == 0f)){
									rString = String.valueOf(0);
								}
							}else{
								rString = "";
								int result = 0;
								byte[] buff = new byte[]{buffAnsewr[19], buffAnsewr[20], 0x00, 0x00};
								result = ByteBuffer.wrap(buff).order(ByteOrder.nativeOrder()).getInt();
								rString = toBitString(result);
							}
							rString = rString.trim();
							break;
						case Dalvarex.himera_indexes.no_cur_alg:
							// Turns an ordinal n into the index 32 + 5 * (n - 1), the series
							// folded to 36 above: n = 1 gives 32, n = 3 gives 42.
							rString = String.valueOf((byte)(32+5*(toInt(buffAnsewr, sizeAnswer)-1)));
							break;
						default:
							break;
					}
					break;
				case Dalvarex.data_types.word_by_id:
					switch(temp){
						case (byte) Dalvarex.himera_indexes.get_record_count:						
							rString = String.valueOf(toInt(buffAnsewr, sizeAnswer));
							break;
						case Dalvarex.himera_indexes.curr_locale:
							rString = toStringLanguage (buffAnsewr, sizeAnswer);
							break;
						case Dalvarex.himera_indexes.r_status:
							rString = toBitString(toInt(buffAnsewr, sizeAnswer));
							break;
						default:
							break;
						}
					break;
				case Dalvarex.data_types.signed_int_1_byte_by_id:					
				case Dalvarex.data_types.signed_int_2_byte_by_id:
				case Dalvarex.data_types.dword_by_id:
					rString = String.valueOf(toInt (buffAnsewr, sizeAnswer));					
					break;
				case Dalvarex.data_types.unicode_string_by_id:
					// Rewrites every adjacent 0x19, 0x22 pair in the caller's array to 0xB7, 0x00
					// before decoding; after the byte swap in toString that pair decodes as code
					// point 0x00B7. The change is made in place, so the caller sees the altered
					// bytes.
					for (int iTer = 14; iTer < buffAnsewr.length-1; iTer++) {
						if ( (buffAnsewr [iTer] == 0x19
								&& buffAnsewr [iTer+1] == 0x22)) {							
							buffAnsewr [iTer] = (byte) 0xB7;
							buffAnsewr [iTer+1] = (byte) 0x00;
						}
					}
					rString = toString(buffAnsewr, sizeAnswer);
					break;
				case Dalvarex.data_types.long_date_time_by_id:
					rString = toDate(buffAnsewr, sizeAnswer);
					break;
				case Dalvarex.data_types.dalvarex_addr_by_id:
					// Each of bytes 15-17 is padded with three zero bytes and read in native
					// order; on a little-endian platform this gives the unsigned value, so 0xC0
					// prints as 192.
					rString = new StringBuffer()
					.append(ByteBuffer.wrap(new byte[]{buffAnsewr[15], 0x00, 0x00, 0x00}).order(ByteOrder.nativeOrder()).getInt())
					.append('.')
					.append(ByteBuffer.wrap(new byte[]{buffAnsewr[16], 0x00, 0x00, 0x00}).order(ByteOrder.nativeOrder()).getInt())
					.append('.')
					.append(ByteBuffer.wrap(new byte[]{buffAnsewr[17], 0x00, 0x00, 0x00}).order(ByteOrder.nativeOrder()).getInt())
					.toString();
					break;					
				default:
					break;
			}
			return rString;			
		}
		
		/**
		 * curr_locale names only the first payload byte, and all_locales concatenates the names of
		 * every payload byte; any other index returns an empty string.
		 */
		private static String toStringLanguage (byte [] array, int len){
			StringBuffer language = new StringBuffer();
			switch (array [Dalvarex.StructurePackage.POSITION_HIMERA_INDEX]){
				case Dalvarex.himera_indexes.curr_locale:
					return getLanguage(array[15]);
				case Dalvarex.himera_indexes.all_locales:
					for (int iter = 15; iter < len-4; iter++){
					language.append(getLanguage(array[iter]));				
					}
			}
			return language.toString();
		}
		/**
		 * Each known name carries a trailing space so names concatenated by toStringLanguage stay
		 * separated; an unknown code returns an empty string.
		 */
		public static String getLanguage (byte index){
			StringBuffer language = new StringBuffer();
			switch(index){
				case LANG_ENGLISH:
					language.append("English").append(' ');
					return language.toString();
				case LANG_RUSSIAN:	
					language.append("\u0420\u0443\u0441\u0441\u043A\u0438\u0439").append(' ');
					return language.toString();
				case LANG_UKRAINIAN:
					language.append("\u0423\u043A\u0440\u0430\u0457\u043D\u0441\u044C\u043A\u0430").append(' ');
					return language.toString();
			}
			return language.toString();
		}
		/**
		 * Reverses getLanguage after trimming, so a name with its trailing space still matches;
		 * unknown text gives 0x00.
		 */
		public static byte getIndexLanguage (String id){
			if ("\u0420\u0443\u0441\u0441\u043A\u0438\u0439".equals(id.trim())) return LANG_RUSSIAN;
			if ("\u0423\u043A\u0440\u0430\u0457\u043D\u0441\u044C\u043A\u0430".equals(id.trim())) return LANG_UKRAINIAN;
			if ("English".equals(id.trim())) return LANG_ENGLISH;
			return 0x00;
		}
		  
		/**
		 * Uses the array's own length, not a reported size: arrays shorter than 23 bytes give 0f,
		 * and longer ones read a float from the first four bytes after offset 15. Nulling the
		 * locals has no effect on the caller's array.
		 */
		public static final synchronized float toFloat(byte[] dataPack)
		{
			byte [] buff;
			float result = 0f ;			
			int start = 15;
			if (dataPack.length >= 23){
				buff = new byte[dataPack.length-4-start];
				System.arraycopy(dataPack, start, buff, 0, dataPack.length-4-start);			
				result = ByteBuffer.wrap(buff).order(ByteOrder.nativeOrder()).getFloat();    
				buff = null;
				dataPack = null;		
			}
			return result;
		}	
		
		
		/***
		 *  Converter -- bitstring
		 */
		private static StringBuffer bufferBits = new StringBuffer(16);
		/**
		 * Java's "Unicode" charset is UTF-16 that reads big-endian when no byte-order mark is
		 * present, which is why toString swaps each byte pair first.
		 */
		private static final String CHARSET_NAME = "Unicode";

		/**
		 * Same 16-bit rendering as getBits, using its own buffer, bufferBits, which is emptied
		 * before returning.
		 */
		private static synchronized String toBitString(int value) {
			int displayMask = 1 << 15;			
			for (int c = 0; c < Short.SIZE; c++) {
		        //The & operator here is known as a bitmask. It copies a bit to the buf if it exists.
		        bufferBits.append(((value & displayMask) == 0) ? StaticVariables.C_BIT_OFF : StaticVariables.C_BIT_ON);
		        value = value << 1;
		    }	        	        
			 String result = bufferBits.toString();
			 bufferBits.delete(0, bufferBits.length());
		    return result;
		}
		
		
/**
 * Преобразование 4-х байтового числа в int.<br>
 * @param dataPackageArray массив байтов, полученных с устройства
 * @param len длина массива
 * @return каталогизированное значение
 */
 public static final synchronized int toInt(byte[] dataPackageArray, int len)
	{
		// The payload is len - 19 bytes starting at offset 15. The buffer is padded to at least
		// four bytes so getInt cannot underflow: for len 20, one byte b gives {b, 0, 0, 0}, which
		// a little-endian platform reads as unsigned b. Only the first four bytes count when the
		// payload is longer, and a len below 19 makes arraycopy throw.
		byte [] buff;
		int result = 0;	
		if (dataPackageArray != null){
			int start = 15;
			int size = 0;
			if (len-4-start < 4){
				size = 4;					
			}else{
				size = len-4-start;
			}
			buff = new byte[size];
			System.arraycopy(dataPackageArray, start, buff, 0, len-4-start);
			result = ByteBuffer.wrap(buff).order(ByteOrder.nativeOrder()).getInt();
		}
		return result;
	}		
	
/**
 * Преобразование 7-и байтового числа в строку - дата.<br>
 * @param dataPackage массив байтов, полученных с устройства
 * @param len длина массива
 * @return дата D.M.Y.H.M "dd.MM.yyyy" / "dd.MM.yyyy HH:mm"
 */

	public static final synchronized String toDate(final byte[] dataPackage, final int  len){
		// The payload must hold at least eight bytes: year, month, day, hour and minute sit in
		// bytes 0-4, and bytes 6 and 7 are read as a 16-bit native-order value into tempData[6],
		// which the formatting below never uses.
		StringBuffer result = new StringBuffer();
		byte [] buff;
		int [] tempData = new int [7];
		if (dataPackage != null){
			int start = 15;
			int size = 0;			
			size = len-4-start;
			buff = new byte[size];		
			
			System.arraycopy(dataPackage, start, buff, 0, len-4-start);
			for (int iter = 0; iter < buff.length-2; iter++) 
			{				
				// Both branches yield the unsigned byte value 0..255.
				if (buff[iter] < 0){
					tempData[iter] = (256 + buff[iter])&0xff;
				}else{
					tempData[iter] = buff[iter]&0xff;
				}
			}	
			tempData[6] = ByteBuffer.wrap(new byte[]{buff[6], buff[7], 0x00, 0x00}).order(ByteOrder.nativeOrder()).getInt() ;	
			String yyText = "";
			// A single-digit year gets a leading zero so the "yy" pattern parses it as a two-digit
			// year.
			if (tempData[0] < 10){
				yyText = new StringBuilder("0").append(tempData[0]).toString();
			}else{
				yyText = String.valueOf(tempData[0]);
			}
					
			// Date-time replies include hours and minutes; the text is parsed with a two-digit
			// year and printed again with a four-digit year, placing the century within the window
			// SimpleDateFormat uses for two-digit years. Hour 14 and minute 7 come out as "14:07".
			if(dataPackage[Dalvarex.StructurePackage.POSITION_HIMERA_INDEX] == Dalvarex.himera_indexes.dev_date_time){
				Date actualDate = null;
				SimpleDateFormat yy = new SimpleDateFormat("dd.MM.yy HH:mm");
				SimpleDateFormat yyyy = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				try {
					StringBuffer str = new StringBuffer();
					str.append(tempData[2]);
					str.append('.');
					str.append(tempData[1]);
					str.append('.');
					str.append(yyText);
					str.append(' ');
					str.append(tempData[3]);
					str.append(':');
					str.append(tempData[4]);
					actualDate = yy.parse(str.toString());
				} catch (ParseException e1) {
					LogFile.writeExeption(Path.getPathLogFile(), e1);
				}
				result.append(yyyy.format(actualDate));
			}else{
				Date actualDate = null;
				SimpleDateFormat yy = new SimpleDateFormat("dd.MM.yy");
				SimpleDateFormat yyyy = new SimpleDateFormat("dd.MM.yyyy");
				try {
					StringBuffer str = new StringBuffer();
					str.append(tempData[2]);
					str.append('.');
					str.append(tempData[1]);
					str.append('.');
					str.append(yyText);
					actualDate = yy.parse(str.toString());
				} catch (ParseException pe) {
					LogFile.writeExeption(Path.getPathLogFile(), pe);
				}
				result.append(yyyy.format(actualDate));
			}
		}
		return result.toString();
	}

/**
 * Преобразование массива байтов в строку.<br>
 * @param dataPack массив байтов, полученных с устройства
 * @param len длина массива
 * @return строковое значение массива
 */

	public static final synchronized String toString(byte[] dataPack , int len)
	{
		// The payload starts at offset 15; packets longer than 23 bytes drop six trailing bytes
		// instead of four. Each byte pair is swapped so little-endian UTF-16 reads correctly
		// through the big-endian "Unicode" charset, and an odd final byte is left unswapped.
		int start = 15;
		byte [] buff = null;
		if (len > 23)
		{
			buff = new byte[len-6-start];
			System.arraycopy(dataPack, start, buff, 0, len-6-start);
			for (int i = 0; i < buff.length-1; i+=2) 
			{
				byte temp2 = buff[i];
				buff[i] = buff[i+1];
				buff[i+1] = temp2;
			}
			}else
		{
			buff = new byte[len-4-start];
			System.arraycopy(dataPack, start, buff, 0, len-4-start);
			for (int i = 0; i < buff.length-1; i+=2) 
			{
				byte temp2 = buff[i];
				buff[i] = buff[i+1];
				buff[i+1] = temp2;
			}
		}
		String result = "";
		try {
			result = new String(buff, CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			LogFile.writeExeption(Path.getPathLogFile(), e);
		}		
		// A payload of one zero character gives an empty string instead of a NUL character.
		if (buff.length == 2  && buff[0] == 0 && buff[1] == 0)
		{
			result = "";
		}
		dataPack = null;
		buff = null;		
		return result;
	}
	
/**
 *  Преобразование двоичного числа в десятичное.<br>
 *  @param str - число, которое необходимо преобразовать<br>
 *  @return преобразованное число
 */	
	public static int integerfrmbinary(String str) 
	{
		// Adds 2^(length-1-i) for every C_BIT_ON character and treats every other character as 0,
		// so it reverses getBits; a three-character string with positions 0 and 2 on gives 4 + 1 =
		// 5. Strings longer than 31 characters exceed the int range.
		double num = 0;
		for (int i = 0; i < str.length(); i++) {
		if (str.charAt(i) == StaticVariables.C_BIT_ON) {
		num += Math.pow(2, str.length() - 1 - i);
		
		}
		}
		return (int)num;
	}

	/**
	 * Keeps at most three decimals with '.' as the separator whatever the default locale, so
	 * Float.parseFloat can read the result back.
	 */
	private static NumberFormat FmtI = new DecimalFormat(
	        "###.###", new DecimalFormatSymbols(Locale.ENGLISH));
	
	
	/**
	 * Prefix codes count steps of 1000 from no prefix (kMilli = 10^-3, kKillo = 10^3);
	 * getMullerIndex gives text only for kPico through kKillo.
	 */
	public static final int kPico = -4;
	public static final int kNano = -3;
	public static final int kMicro = -2;
	public static final int kMilli = -1;
	public static final int kNone = 0;
	public static final int kKillo = 1;
	public static final int kMega = 2;
	public static final int kGiga = 3;
	public static final int kTera = 4;
	   		
	 /**
	     * Преобразование значения в масштабированное представление
	     * @param dValue Маштабное значение
	     * @return значение со шкалой
	     */
	    public static ScaledValue svGetScaledValue(float dValue) {
	        // Each range rounds to a fixed number of digits and records a prefix code and a
	        // power-of-ten index. Math.ceil(x - 0.5) rounds to the nearest step with halves going
	        // down. For 0.005: ceil(500 - 0.5) / 100 = 5.0 with kMilli and index -3. For 2500:
	        // ceil(250 - 0.5) / 0.1 * 1E-3 = 2.5 with kKillo and index 3.
	        ScaledValue sv = new ScaledValue();

	        if (dValue != 0) {
	            if ((dValue <= 1E-9)) {
	                // At or below 1E-9 the value is divided by 10^floor(log10) to leave a
	                // mantissa, and the exponent goes into the index while the prefix stays kNone.
	                sv.setScaledValue(Float.parseFloat(FmtI.format(dValue / (Math.pow(10, (int)Math.floor(Math.log10(dValue)))))));
	                sv.setMullerIndex(kNone);
	                sv.setIndex((int)Math.floor(Math.log10(dValue)));
	            } else if ( dValue > 1E-9 && dValue <= 1E-6) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 1E9 - 0.5)/1000));
	                sv.setMullerIndex(kMicro);
	                sv.setIndex(-6);
	            }else if ( dValue > 1E-6 && dValue <= 1E-5) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 1E8 - 0.5)/100));
	                sv.setMullerIndex(kMicro);
	                sv.setIndex(-6);
	            }else if ( dValue > 1E-5 && dValue < 1E-3) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 1E7 - 0.5)/10));
	                sv.setMullerIndex(kMicro);
	                sv.setIndex(-6);
	            } else if (dValue >= 1E-3 && dValue < 1E-2) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 1E5 - 0.5)/100));
	                sv.setMullerIndex(kMilli);
	                sv.setIndex(-3);
	            }else if (dValue >= 1E-2 && dValue < 1) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 1E4 - 0.5)/10));
	                sv.setMullerIndex(kMilli);
	                sv.setIndex(-3);
	            }else if (dValue >=1 && dValue <= 10){
	            	sv.setScaledValue((float) (Math.ceil(dValue * 100.0 - 0.5)/100));
	                sv.setMullerIndex(kNone);
	                sv.setIndex(0);
	            }else if (dValue > 10 && dValue <= 100){
	            	sv.setScaledValue((float) (Math.ceil(dValue * 10.0 - 0.5)/10));
	                sv.setMullerIndex(kNone);
	                sv.setIndex(0);
	            }else if (dValue > 100 && dValue < 1000) {
	                sv.setScaledValue((float) Math.ceil(dValue - 0.5));
	                sv.setMullerIndex(kNone);
	                sv.setIndex(0);
	            } else if (dValue >= 1E3 && dValue <= 1E4) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 0.1 - 0.5) / 0.1 * 1E-3));
	                sv.setMullerIndex(kKillo);
	                sv.setIndex(3);
	            } else if (dValue > 1E4 && dValue <= 1E5) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 0.01 - 0.5) / 0.01 * 1E-3));
	                sv.setMullerIndex(kKillo);
	                sv.setIndex(3);
	            }else if (dValue > 1E5 && dValue <= 1E6){
	            	sv.setScaledValue((float) (Math.ceil(dValue * 0.001 - 0.5)/0.001 *1E-3));
	                sv.setMullerIndex(kKillo);
	                sv.setIndex(3);
	            }else if (dValue > 1E6 && dValue < 1E7){
	            	sv.setScaledValue((float) (Math.ceil(dValue * 0.0001 - 0.5)/0.0001 *1E-3));
	                sv.setMullerIndex(kKillo);
	                sv.setIndex(3);
	            } else if (dValue >= 1E7 && dValue <= 1E8) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 0.00001 - 0.5) / 0.00001 * 1E-6));
	                sv.setMullerIndex(kMega);
	                sv.setIndex(6);
	            } else if (dValue > 1E8 && dValue <= 1E9) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 0.000001 - 0.5) / 0.000001 * 1E-6));
	                sv.setMullerIndex(kMega);
	                sv.setIndex(6);
	            } else if (dValue > 1E9 && dValue <= 1E11) {
	                sv.setScaledValue((float) (Math.ceil(dValue * 0.0000001 - 0.5) / 0.0000001 * 1E-6));
	                sv.setMullerIndex(kMega);
	                sv.setIndex(6);
	            }else {
	              // Values above 1E11 keep their raw value and kNone and leave the index unset.
	              sv.setScaledValue(dValue);
	              sv.setMullerIndex(kNone);
	            }
	        } else {
	            sv.setScaledValue(dValue);
	            sv.setMullerIndex(kNone);
	            sv.setIndex(0);
	        }
	        return sv;
	    }
	    
	    /**
	     * kMega, kGiga, kTera and unknown codes all fall to the default and give an empty label,
	     * the same as kNone.
	     */
	    public static final String getMullerIndex (int id){
	    	String mullerIndex = "";
	    	switch (id) {
			case kKillo: mullerIndex = getString("k_killo"); break;
			case kNone: mullerIndex = ""; break;
			case kMicro: mullerIndex = getString("k_micro"); break;
			case kMilli: mullerIndex = getString("k_milli");  break;
			case kPico: mullerIndex = getString("k_pico");  break;
			case kNano: mullerIndex = getString("k_nano");  break;
			default: break;
			}
	    	return mullerIndex;
	    	}
	    
	    /**
	     * Looks up key in the message bundle held by the SettingsApplication singleton, so labels
	     * follow the application's configured language.
	     */
	    private static String getString(String key) {
			return SettingsApplication.getInstance().getMessages()
					.getString(key);
		}
}
