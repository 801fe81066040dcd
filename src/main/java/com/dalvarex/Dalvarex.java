package com.dalvarex;

/**
 * Класс содержит основные константы протокола ДИБУС
 * 
 */
public class Dalvarex {

	/**
	 * Коды ошибок получаемые от устройств
	 * 
	 */
	
	public static final class errors {
		/**
		 * Values 8 and 9 have no name here, so a received 8 or 9 matches none of these constants.
		 */
		public static final int OPERATION_SUCCESS = 0;
		public static final int UNSUPORTED_COMMAND = 1;
		public static final int UNSUPORTED_FORMAT = 2;
		public static final int UNCORRECT_PACK_STRUC = 3;
		public static final int UNDEFINED_VAR = 4;
		public static final int DEVICE_BUSY = 5;
		public static final int DEVICE_OVERLAPPED = 6;
		public static final int UNCORRECT_CRC = 7;
		public static final int UNCORRECT_REDIRECT = 10;
		public static final int UNKNOWN_ERROR = 255;
	}

	/**
	 * Индексы пороговых значений аналоговых выходов
	 * 
	 */
	public static final class thresholds_indexes {
		/**
		 * All three indexes lie inside min_param_no..max_param_no, which is 112..248.
		 */
		public static final int THRESHREDUCT = 113;
		public static final int PRETHRESHREDUCT = 115;
		public static final int THRESHEXIDE = 117;
	}
	
	/**
	 * Коды описывающие типы данных, использующиеся при описании параметров
	 * 
	 */
	public static final class data_types {
		/**
		 * 15.1 byte by id 0x01 
		 */
		public static final int byte_by_id = 0x01;
		/**
		 * 15.1 byte by name 0x02 
		 */
		public static final int byte_by_name = 0x02;
		/**
		 * 15.1 string with one length byte by id 0x03 
		 */
		public static final int string_one_byte_by_id = 0x03;
		/**
		 * 15.1 string with one length byte by name 0x04 
		 */
		public static final int string_one_byte_by_name = 0x04;
		/**
		 * 15.1 word by id 0x05 
		 */
		public static final int word_by_id = 0x05;
		/**
		 * 15.1 word by name 0x06 
		 */
		public static final int word_by_name = 0x06;
		/**
		 * 15.1 signed int (1 byte) by id 0x07 
		 */
		public static final int signed_int_1_byte_by_id = 0x07;
		/**
		 * 15.1 signed int (1 byte) by name 0x08 
		 */
		public static final int signed_int_1_byte_by_name = 0x08;
		/**
		 * 15.1 signed int (2 byte) by id 0x09 
		 */
		public static final int signed_int_2_byte_by_id = 0x09;
		/**
		 * 15.1 signed int (2 byte) by name 0x0a 
		 */
		public static final int signed_int_2_byte_by_name = 0x0a;
		/**
		 * 15.1 double word by id 0x0b 
		 */
		public static final int dword_by_id = 0x0b;
		/**
		 * 15.1 double word by name 0x0c 
		 */
		public static final int dword_by_name = 0x0c;
		/**
		 * 15.1 float (low significance byte first) by id 0x0d 
		 */
		public static final int lsingle_by_id = 0x0d;
		/**
		 * 15.1 float (low significance byte first) by name 0x0e 
		 */		
		public static final int lsingle_by_name = 0x0e;
		/**
		 * 15.1 float (high significance byte first) by id 0x0f 
		 */
		public static final int ssingle_by_id = 0x0f;
		/**
		 * 15.1 float (high significance byte first) by name 0x10 
		 */		
		public static final int ssingle_by_name = 0x10;
		/**
		 * 15.1 array of one byte elements by id 0x11 
		 */
		public static final int array_by_id = 0x11;
		/**
		 * 15.1 array of one byte elements by name 0x12 
		 */	
		public static final int array_by_name = 0x12;
		/**
		 * 15.1 array fragment of one byte elements by id 0x13 
		 */
		public static final int fragment_of_array_by_id = 0x13;
		/**
		 * 15.1 array fragment of one byte elements by name 0x14 
		 */	
		public static final int fragment_of_array_by_name = 0x14;
		/**
		 * 15.1 ascii signed integer by id 0x15 
		 */
		public static final int ascii_signed_int_by_id = 0x15;
		/**
		 * 15.1 ascii signed integer by name 0x16 
		 */
		public static final int ascii_signed_int_by_name = 0x16;
		/**
		 * 15.1 ascii engineering by id 0x17 
		 */
		public static final int ascii_engeneer_by_id = 0x17;
		/**
		 * 15.1 ascii engineering by name 0x18 
		 */
		public static final int ascii_engeneer_by_name = 0x18;
		/**
		 * 15.1 float (low significance byte first) or (high significance byte first) by id 0x19 
		 */
		public static final int single_by_id = 0x19;
		/**
		 * 15.1 float (low significance byte first) or (high significance byte first) by name  0x1a 
		 */		
		public static final int single_by_name = 0x1a;
		/**
		 * 15.1 float (Motorola) by id 0x1b 
		 */
		public static final int m_single_by_id = 0x1b;
		/**
		 * 15.1 float (Motorola) by name by name 0x1c 
		 */
		public static final int m_single_by_name = 0x1c;
		/**
		 * 15.1 unicode string by id 0x1d 
		 */
		public static final int unicode_string_by_id = 0x1d;
		/**
		 * 15.1 unicode string by name 0x1e 
		 */
		public static final int unicode_string_by_name = 0x1e;
		/**
		 * 15.1 long date time by id 0x1f 
		 */
		public static final int long_date_time_by_id = 0x1f;
		/**
		 * 15.1 long date time by name 0x20 
		 */
		public static final int long_date_time_by_name = 0x20;
		/**
		 * 15.1 DALVAREX address (DALVAREX address coding scheme is described below) by id 0x21 
		 */
		public static final int dalvarex_addr_by_id = 0x21;
		/**
		 * 15.1 DALVAREX address (DALVAREX address coding scheme is described below) by name 0x22 
		 */
		public static final int dalvarex_addr_by_name = 0x22;
		/**
		 * 15.1 special user-defined type by id 0x7d 
		 */
		public static final int user_type_by_id = 0x7d;  
		/**
		 * 15.1 special user-defined type by name 0x7e 
		 */
		public static final int user_type_by_name = 0x7e;
		/**
		 * 15.1 special emergency request 0x80 
		 */ 
		public static final int parametric_request = 0x80;
	}
	/**
	 * Коды типов пакетов 
	 *  
	 */
	public static final class package_types {
		/**
		 * 15.2 request to register slave 0x00 
		 */
		public static final int request_register_for_slave = 0x00;
		/**
		 * 15.2 submit receive to slave 0x01 
		 */
		public static final int submit_receive_from_slave = 0x01;
		/**
		 * 15.2 submit to register slave 0x02 
		 */
		public static final int submit_register_from_slave = 0x02;
		/**
		 * 15.2 error from slave 0x03 
		 */
		public static final int error_from_slave = 0x03;
		/**
		 * 15.2 ping 0x04 
		 */ 
		public static final int ping = 0x04;
		/**
		 * 15.2 ready to transmit data from slave 0x05 
		 */ 
		public static final int ready_transmit_data_from_slave = 0x05;
		/**
		 * 15.2 request to data from slave 0x06 
		 */ 
		public static final int request_data_from_slave = 0x06;
		/**
		 * 15.2 answer with data from slave 0x07 
		 */ 
		public static final int answer_data_from_slave = 0x07;
		/**
		 * 15.2 transmit data to slave 0x08 
		 */ 
		public static final int transmit_data_to_slave = 0x08;
		/**
		 * 15.2 redirect 0x09 
		 */ 
		public static final int redirect = 0x09;
		/**
		 * 15.2 request ready to transmit data 0x0a 
		 */ 
		public static final int request_ready_transmit_data_from_slave = 0x0a;
		/**
		 * 15.2 unregister slave 0x0b 
		 */ 
		public static final int unregister_slave = 0x0b;
	}
	/**
	 * Коды параметров ДИБУС 
	 *  
	 */
	public static final class himera_indexes {
		 /**
		  * 11.5 техноложаский параметр 0x04
		  */ 
		 public static final int technological_parameter = 0x04; 
		 /**
		  * 11.5 запрос таблицы норма-поддиапазон 0x06 
		  */ 
		 public static final int curr_locale = 0x06; 
		 /**
		  * 11.5 запрос всех значений таблицы норма-поддиапазон 0x07 
		  */ 
		 public static final int all_locales = 0x07; 
		 /**
		  * 11.5 измеренное значение типа float по протоколу Ханивелл бит-ин-биг-ендиан 0x00 
		  */ 
		 public static final int bdmg200_index_measured_val = 0x00; 
		 /**
		  * 11.5 коэффициент пересчета для чувствительного канала БДМГ 200 0x01 
		  */ 
		 public static final int bdmg200_index_recalc_coef_sens_ch = 0x01; 
		 /**
		  * 11.5 коэффициент пересчета для грубого канала БДМГ 200  0x02 
		  */ 
		 public static final int bdmg200_index_recalc_coef_gross_ch = 0x02; 
		 /**
		  * 11.5 пороговое значение для канала контроля БДМГ 200 0x03 
		  */ 
		 public static final int bdmg200_index_threshreduct_or_net_addr = 0x03; 
		 /**
		  * 11.5 границы общего диапазона канала прибора БДМГ 200 0x05 
		  */ 
		 public static final int bdmg200_index_bd_range = 0x05; 
		 /**
		  * 11.5 значение вертикальной составляющей ускорения 0x00 
		  */ 
		 public static final int bdmg300harkiv_index_measured_val = 0x00; 
		 /**
		  * 11.5 проверка изменения номера алгоритма и параметров 0x08 
		  */ 
		 public static final int get_changed_params_indexes = 0x08; 
		 /**
		  * 11.5 значение индикатора готовности устройства 0x0A 
		  */ 
		 public static final int ready_timeout = 0x0A; 
		 /**
		  * 11.5 наименование индикатора готовности устройства 0x0B  
		  */ 
		 public static final int ready_timeout_name = 0x0B; 
		 /**
		  * 11.5 дата  последнего контроля 0x0C 
		  */ 
		 public static final int date_check = 0x0C; 
		 /**
		  * 11.5 дата  последнего пуска 0x0D 
		  */ 
		 public static final int date_lounch = 0x0D; 
		 /**
		  * 11.5 уровень звука
		  */ 
		 public static final int sound_level = 0x0E; 
		 /**
		  * 11.5 статус текущего алгоритма 0x0F 
		  */ 
		 public static final int measured_status_val_cur_alg = 0x0F; 
		 /**
		  * 11.5 мгновенное значение измеренной величины текущего алгоритма 
		  */ 
		 public static final int measured_instantaneous_val_cur_alg = 0x09; 
		 /**
		  * 11.5 значение измеренной величины текущего алгоритма 0x10 
		  */ 
		 public static final int measured_val_cur_alg = 0x10; 
		 /**
		  * 11.5 размерность измеренной величины текущего алгоритма 0x11 
		  */ 
		 public static final int measured_un_cur_alg = 0x11;
		 /**
		  * 11.5 наименование алгоритма, который в настоящий момент используется в данном основном вторичном приборе 0x12
		  */ 
		 public static final int alg_name_cur_alg = 0x12;
		 /**
		  * 11.5 время непрерывного измерения текущим алгоритмом  0x13 
		  */ 
		 public static final int time_measure_cur_alg = 0x13;
		 /**
		  * 11.5 текущее значение модуля погрешности измерения алгоритма 0x14 
		  */ 
		 public static final int mistake_measure_cur_alg = 0x14;
		 /**
		  * 11.5 номер текущего алгоритма 0x15 
		  */ 
		 public static final int no_cur_alg = 0x15;
		 /**
		  * 11.5 количество алгоритмов реализованных в приборе 0x16 
		  */ 
		 public static final int num_of_algs = 0x16;
		 /**
		  * 11.5 количество параметров прибора 0x17 
		  */ 
		 public static final int num_of_params = 0x17;
		 /**
		  * 11.5 статусный байт основного вторичного прибора 0x18 
		  */ 
		 public static final int r_status = 0x18;
		 /**
		  * 11.5 перезапустить измерение 0x19 
		  */ 
		 public static final int restart_meas = 0x19;
		 /**
		  * 11.5 критический уровень заряда батареи питания 0x1A 
		  */ 
		 public static final int batt_char_lev = 0x1A;
		 /**
		  * 11.5 наименование блока детектирования 0x1B
		  */ 
		 public static final int detect_block_name = 0x1B;
		 /**
		  * 11.5 номер блока детектирования 0x1C 
		  */ 
		 public static final int detect_block_no = 0x1C;
		 /**
		  * 11.5 сетевой адрес 0x1D 
		  */ 
		 public static final int net_addr = 0x1D;
		 /**
		  * 11.5 версия встроенного ПО 0x1E 
		  */ 
		 public static final int aplication_ver = 0x1E;
		 /**
		  * 11.5 дата и время прибора 0x1F 
		  */ 
		 public static final int dev_date_time = 0x1F;

		/*  НАБОР ПАРАМЕТРОВ ДЛЯ РАБОТЫ С АРХИВОМ ПРИБОРОВ МГ, МАГ и др. */
		 public static final int get_table_header = 0xFC;
		 /**
		  * get_record_count and del_all_records share 0xFD. The package type decides which is
		  * meant: request_data_from_slave reads the count and transmit_data_to_slave clears.
		  * QueueArchive.clear sends the clear and then the read.
		  */
		 public static final int get_record_count = 0xFD;
		 public static final int del_all_records = 0xFD;
		 /**
		  * set_cur_rec and get_cur_rec share 0xFE in the same way. Transmitted with a row number
		  * it selects the record, and requested it returns the current record.
		  */
		 public static final int set_cur_rec = 0xFE;
		 public static final int get_cur_rec = 0xFE;
		 public static final int get_cur_rec_status = 0xF8;

		/**
		 * These sub-indexes reuse 0x00 to 0x04, values already taken by top-level indexes such as
		 * technological_parameter. The number alone does not tell which table it belongs to.
		 */
		public static final int alg_name = 0x00;      // название алгоритма
		public static final int alg_measunits = 0x01; // размерность измеренной величины
		public static final int alg_measvals = 0x02; // описание измеренной величины
		public static final int alg_meastime = 0x03; // время непрерывного измерения
		public static final int alg_measmist = 0x04; // текущее значение модуля погрешности измерения

		public static final int param_name = 0x00;		// название параметра
		public static final int param_val = 0x01;		// значение параметра

		 // границы номеров параметров
		public static final int min_param_no = 0x70;
		/**
		 * The range is 0x70..0xF8 (112..248). The status indexes 0xF9 to 0xFB and the archive
		 * indexes 0xFC to 0xFE lie above it, and get_cur_rec_status sits exactly on the upper
		 * bound.
		 */
		public static final int max_param_no = 0xF8;

		public static final int status_bits_num = 0xFA;
		/**
		 * set_curr_status_bit_no and get_curr_status_bit_name share 0xFB, and the package type
		 * tells them apart as with the archive indexes.
		 */
		public static final int set_curr_status_bit_no = 0xFB;
		public static final int get_curr_status_bit_name = 0xFB;
		public static final int get_curr_status_bit_type = 0xF9;
	}
	
	/**
	 * Размеры частей пакета ДИБУС 
	 *  
	 */
    public class StructurePackage {

    	/**
    	 * Размер данных 18 
    	 */
        public static final int LENGHT_DATA = 18;
        /**
         * Размер данных заголовка и контрольной суммы 14 
         */
        public static final int LENGHT_HEADER_CRC = 14;
        /**
         * Размер заголовка 10 
         */
        public static final int LENGHT_HEADER = 10;
        /**
         * Размер контрольной суммы 4 
         */
        public static final int LENGHT_CRC = 4;
        /**
         * Индекс параметра 14
         */
        public static final int POSITION_HIMERA_INDEX = 14;
        /**
         * Тип параметра 7
         */
        public static final int POSITION_DATA_TYPE = 7;
    }   
	
	/**
	 * Массив зарегистрированых индексов ДИБУС 
	 */
	public static final byte [] staticHimeraIndexes = {
		(byte)himera_indexes.technological_parameter, 
		(byte)himera_indexes.bdmg200_index_bd_range, 
		(byte)himera_indexes.curr_locale,
		(byte)himera_indexes.all_locales,
		(byte)himera_indexes.date_check,
		(byte)himera_indexes.date_lounch,
		(byte)himera_indexes.sound_level,
		(byte)himera_indexes.batt_char_lev, 
		(byte)himera_indexes.detect_block_name, 
		(byte)himera_indexes.detect_block_no, 
		(byte)himera_indexes.aplication_ver, 
		(byte)himera_indexes.dev_date_time
	};
	/**
	 * Массив зарегистрированых индексов для редактирования ДИБУС 
	 */
	public static final byte [] staticHimeraIndexesRedact = {
		(byte)himera_indexes.net_addr,
		(byte)himera_indexes.technological_parameter, 
		(byte)himera_indexes.curr_locale,
		(byte)himera_indexes.sound_level,
		(byte)himera_indexes.dev_date_time
	};

	/**
	 * Массив типов зарегистрированых индексов ДИБУС 
	 */
	public static final int [] dataTypeStaticHimeraIndexes = {
		data_types.unicode_string_by_id,
		data_types.byte_by_id,
		data_types.word_by_id,
		data_types.byte_by_id,
		data_types.long_date_time_by_id,
		data_types.long_date_time_by_id,
		data_types.byte_by_id,
		data_types.byte_by_id,
		data_types.unicode_string_by_id,
		data_types.byte_by_id,
		data_types.unicode_string_by_id,
		data_types.long_date_time_by_id
	};

	/**
	 * Создание пакета
	 * 
	 * @param wideAdress широкий адрес устройства
	 * @param masterAdress адрес мастера
	 * @param packageType тип пакета
	 * @param packageDataType тип данных пакета
	 * @param packageDataSize размер данных пакета
	 * @param dataArray массив данных
	 * @return пакет ДИБУС
	 */
	public static synchronized byte [] buildPackage (
			byte [] wideAdress,
			byte [] masterAdress,
			int packageType, 
			int packageDataType, 
			int packageDataSize, 
			byte [] dataArray) 
	{
		// Layout: wide address, master address, package type, data type, data size low then high
		// byte, 4-byte header CRC, then optional data and its 4-byte CRC. The header CRC always
		// covers the first 10 bytes and data always starts at byte 14, so the two addresses must
		// total 6 bytes. The package type then lands at byte 6 and the data type at byte 7,
		// matching POSITION_DATA_TYPE.
		int wideAdressSize = wideAdress.length;
		int sizeData = 0;
		// With dataArray null the packet is the 14-byte header alone. With 4 data bytes it is 14 +
		// 4 + 4 = 22 bytes.
		int packSize = Dalvarex.StructurePackage.LENGHT_HEADER_CRC;
		if(dataArray!=null){
			sizeData = dataArray.length + Dalvarex.StructurePackage.LENGHT_CRC;
			packSize += sizeData;
		}
		byte [] bufer = new byte[packSize];
		int sizeMaster = wideAdressSize + masterAdress.length;
    	System.arraycopy(wideAdress, 0, bufer, 0, wideAdressSize);
    	System.arraycopy(masterAdress, 0, bufer, wideAdressSize, (sizeMaster - wideAdressSize));
        bufer[sizeMaster] = (byte)(packageType & 0xFF);
        bufer[sizeMaster + 1] = (byte)(packageDataType & 0xFF);
        // packageDataSize is written little-endian, cut to 16 bits and not checked against
        // dataArray.length. For example, 300 becomes 0x2C then 0x01, and 70000 would be written as
        // 4464.
        bufer[sizeMaster + 2] = (byte)(packageDataSize & 0xFF);
        bufer[sizeMaster + 3] = (byte)((packageDataSize>>8) & 0xFF);
        // контрольная сумма заголовка
        byte [] buferCRC = toCrcList(calculateCRC(bufer, Dalvarex.StructurePackage.LENGHT_HEADER));        
        // toCrcList returns one shared buffer, so its bytes are copied in at once, before the data
        // CRC call below overwrites them. The Dalvarex.class lock held by this synchronized method
        // keeps other threads' toCrcList calls out meanwhile.
        System.arraycopy(buferCRC, 0, bufer, sizeMaster + 4, Dalvarex.StructurePackage.LENGHT_CRC);
        if(dataArray!=null){
            // Data follows the 14-byte header and its CRC, and the data CRC follows the last data
            // byte.
            System.arraycopy(dataArray, 0, bufer, Dalvarex.StructurePackage.LENGHT_HEADER_CRC, dataArray.length);        	
            byte [] buferData = toCrcList(calculateCRC(dataArray, dataArray.length));
            System.arraycopy(buferData, 0, bufer,
            		Dalvarex.StructurePackage.LENGHT_HEADER_CRC + dataArray.length, Dalvarex.StructurePackage.LENGHT_CRC);
            buferData = null;
        }
		return bufer; 
	}

	/**
	 * Рассчет CRC пакета
	 *  
	 * @param array массив
	 * @param size размер
	 * @return контрольная сумма
	 */
	public static final synchronized long calculateCRC(byte [] array,  int size)
    {
        // This is a 32-bit checksum. Each step rotates the running value left by 5 bits and XORs
        // in the next two bytes as a big-endian 16-bit word. size must not exceed array.length,
        // and size 0 gives 0.
        int [] data = new int[size];
        for(int i = 0; i < size; i++){
            data[i] = array[i] & 0xFF;
        }
    	long result = 0;
        // With an odd size the first byte alone seeds the value and pairing starts at index 1, so
        // the loop never reads past size. For example, {0x05, 0x01, 0x02} seeds 0x05, rotates it
        // to 0xA0, then XORs 0x0102 to get 0x01A2.
        int k = size & 0x01;
        if(k != 0){
            result = data[0];
        }
        for(int i = k; i < size; i += 2){
        	// The mask keeps the value within 32 bits, so result >> 27 brings back exactly the 5
        	// bits shifted out on the left, giving a true rotation.
        	result = ((result << 5) + (result >> 27)) & 0xFFFFFFFFL;
        	result = (result ^ ((data[i] << 8) + data[i + 1]));
        }
        data = null;
        return result;
    }

	/**
	 * Every toCrcList call overwrites this one array and returns it, so a caller must copy or
	 * compare the bytes before the next call anywhere in the program.
	 */
	private static final byte [] buffer_4 = new byte[4];

	/**
	 * Преоброзование CRC в массив байт
	 * 
	 * @param num CRC
	 * @return массив байт
	 */
	public static final synchronized byte [] toCrcList(long num) 
	{
		// Writes the low 32 bits least significant byte first, so 0x01A2 becomes {0xA2, 0x01,
		// 0x00, 0x00}.
		for(int i = 0; i < 4; i++)
		{
			buffer_4[i] = (byte)(num & 0xFF);
			num = num >> 8;
		}
		return buffer_4;
	}

	/**
	 * Проверка ответа на соответствие широкому адресу
	 *  
	 * @param answer ответ
	 * @param wide широкий адрес
	 * @return true - соответствие, false - не соответствие
	 */
	public static boolean isAdress(byte [] answer, byte [] wide){
		// Compares only answer.length bytes, so wide must be at least that long and only its
		// prefix is checked. An empty answer always matches.
		for(int i = 0; i < answer.length; i++)
			if(answer[i] != wide[i]) return false;
		return true;
	}

	/**
	 * Проверка массива на соответсвие контрольной сумме
	 * 
	 * @param array массив
	 * @param start индекс елемента, от которого следует проверка
	 * @param stop индекс елемента, до которого следует проверка
	 * @return true - соответствие, false - не соответствие
	 */
	public static final synchronized boolean isCRC(byte [] array, int start, int stop){
		// Checks array[start..stop) against the 4-byte little-endian CRC stored at
		// array[stop..stop+3]. The array must hold at least stop + 4 bytes, and stop must not be
		// below start.
		if(array == null) return false;
		int dataLength = (stop - start) < 0 ? 0 :(stop - start);
		byte [] bytes = new byte[dataLength];
		byte [] bytesCRK = new byte[4];
        System.arraycopy(array, start, bytes, 0, (stop - start));
        System.arraycopy(array, stop, bytesCRK, 0, 4);
		// The class lock held here keeps other threads from overwriting the shared CRC buffer
		// until the comparison ends.
		return isArrayEqual(toCrcList(calculateCRC(bytes, bytes.length)), bytesCRK);
	}

	/**
	 * Сравнение двух массивов байтов 
	 * 
	 * @param a первый массив
	 * @param b второй массив
	 * @return true - массивы равны, false - массивы не равны
	 */
	static synchronized boolean isArrayEqual(byte [] a, byte [] b)
	{
		// Arrays of different length are never equal. Here it compares two 4-byte CRCs.
		if(a.length != b.length) return false;
		for(int i = 0; i < a.length; i++)
			if(a[i] != b[i]) return false;
		return true;
	}
}
