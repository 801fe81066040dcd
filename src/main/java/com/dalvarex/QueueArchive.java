/*
 * Builds a per-device queue of protocol requests that drives reading a device's archive; it
 * appends QeeueEl entries to a list the caller owns and sends nothing itself. archiveSwop is the
 * entry point: it checks the ping, read and clear flags held by BlockInform and its archive
 * object, then routes to init, swopArchive, clear or ping. Each helper queues one or two requests
 * and flips archive flags, so the state of this small state machine lives in the device. All
 * methods are static synchronized and serialize on the QueueArchive class lock.
 */
package com.dalvarex;

import com.selnedor.Devices;
import com.selnedor.device.BlockInform;
import com.welnemex.StaticVariables;

import java.util.LinkedList;

public class QueueArchive {
	
	/**
	 * Until the ping flag is set, only a ping is queued. With any read status other than STOP the
	 * setup queries run, and with STOP the record cycle runs. A pending clear is appended after
	 * either path, and its flag is reset so the clear is queued once.
	 */
	public static synchronized void archiveSwop(LinkedList<QeeueEl> queue, int idDevice){
		
		BlockInform device = Devices.getInstance().get(idDevice);
		if(device.getFlagPing()){

			if(device.getFlagRead() != StaticVariables.StatusReadDevice.STOP){
				init(queue, idDevice);
			}else if(device.getFlagRead() == StaticVariables.StatusReadDevice.STOP){
				swopArchive(queue, idDevice);
			}
			if(device.getArchiveDevice().isClearArchive()){ 
				clear(queue, idDevice);
				device.getArchiveDevice().clearArchiveOff();
			}
		}else{ 
			ping(queue, idDevice);
		}
		
	}
	
	/**
	 * Each setup query is guarded by its own flag and sets that flag right after queuing. On a
	 * first call all three flags therefore become true, and with status START a FINISH follows the
	 * name, number, count and header queries in that same call. While the status stays START,
	 * later calls queue only another FINISH.
	 */
	public static synchronized void init(LinkedList<QeeueEl> queue, int idDevice) throws ArrayIndexOutOfBoundsException {
		
		BlockInform device = Devices.getInstance().get(idDevice);
		
		detectBlockName(queue, idDevice);	
		recordCount(queue, idDevice);
		
		tableHeader(queue, idDevice);
		
		if(device.getArchiveDevice().isReadBlockName() && device.getArchiveDevice().isReadHeader() && device.getArchiveDevice().isReadCount()){
			if(device.getFlagRead() == StaticVariables.StatusReadDevice.START){
				finish(queue, idDevice);
			}
		}
	}
	/**
	 * Both branches toggle one flag. With the flag off, the status parameter is polled until it
	 * holds text that parses to 0; then the flag turns on, a record read is queued and the stored
	 * status is blanked to "", so a fresh reply is needed before the next read. With the flag on,
	 * it turns off and a row write is queued.
	 */
	public static synchronized void swopArchive(LinkedList<QeeueEl> queue, int idDevice) throws ArrayIndexOutOfBoundsException {
		
		BlockInform device = Devices.getInstance().get(idDevice);
		int length = 0;
		String status = device.getParameter(Dalvarex.himera_indexes.get_cur_rec_status);
		
		if(device.getArchiveDevice().isReadArchive()){
			
			if(!device.getArchiveDevice().isFlagProgress()){
				
				length = status.length();
				
				if((length > 0) && Integer.parseInt(status) == 0){
					
					device.getArchiveDevice().progressOn();
					
					readCurRec(queue, idDevice);
					
					device.addParameters(Dalvarex.himera_indexes.get_cur_rec_status, 0x00, "");
					
				}else{
					
					statusQueueCurRec(queue, idDevice);
				}
				
			}
			else if(device.getArchiveDevice().isFlagProgress()){
				
				device.getArchiveDevice().progressOff();
				
				curRecQueue(queue, idDevice, device.getArchiveDevice().getProgress());
				
				// Only in full-archive mode does the row counter advance after each write, so the
				// next cycle targets the following row.
				device.getArchiveDevice().incrementProgress();
			}
			
		}else if(device.getArchiveDevice().getIdLookRow() != -1){
				
			// Look-row mode runs the same cycle but writes the fixed row idLookRow every time.
			if(!device.getArchiveDevice().isLookRow()){
				
				length = status.length();
				
				if((length > 0) && Integer.parseInt(status) == 0){
					
					device.getArchiveDevice().lookRowOn();
					
					readCurRec(queue, idDevice);
					
					device.addParameters(Dalvarex.himera_indexes.get_cur_rec_status, 0x00, "");
				}else{
					statusQueueCurRec(queue, idDevice);
				}
			}
			else if(device.getArchiveDevice().isLookRow()){
				
				device.getArchiveDevice().lookRowOff();
				
				curRecQueue(queue, idDevice, device.getArchiveDevice().getIdLookRow());
				
			}
			
		}else{
			// When neither a full read nor a single row is requested, a ping is queued and the
			// record count is queried again.
			ping(queue, idDevice);
			queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] {(byte)(Dalvarex.himera_indexes.get_record_count & 0xFF)}, Dalvarex.data_types.word_by_id, Dalvarex.package_types.request_data_from_slave, idDevice, null, device.getAddress()));
		}
	}
	
	public static final synchronized void recordCount(LinkedList<QeeueEl> queue, int idDevice){
		
		BlockInform device = Devices.getInstance().get(idDevice);
		
		if(!device.getArchiveDevice().isReadCount()){
			
			queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] {(byte)(Dalvarex.himera_indexes.get_record_count & 0xFF)}, Dalvarex.data_types.word_by_id, Dalvarex.package_types.request_data_from_slave, idDevice, null, device.getAddress()));
			
			device.getArchiveDevice().readCountOn();
		}
	}
	public static final synchronized void tableHeader(LinkedList<QeeueEl> queue, int idDevice){
		BlockInform device = Devices.getInstance().get(idDevice);
		if(!device.getArchiveDevice().isReadHeader()){
			queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] {(byte)(Dalvarex.himera_indexes.get_table_header & 0xFF)}, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, idDevice, null, device.getAddress()));
			device.getArchiveDevice().readHeaderOn();
		}		
	}
	public static final synchronized void readCurRec(LinkedList<QeeueEl> queue, int idDevice){
		
		BlockInform device = Devices.getInstance().get(idDevice);
		
		// set_cur_rec and get_cur_rec share the value 0xFE, so a query with this index reads the
		// current record as a string.
		queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] {(byte)(Dalvarex.himera_indexes.set_cur_rec & 0xFF)}, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, idDevice, null, device.getAddress()));
		
	}
	
	public static final synchronized void curRecQueue(LinkedList<QeeueEl> queue, int idDevice, long row){
		
		BlockInform device = Devices.getInstance().get(idDevice);
		
		// The row is sent as its low 16 bits, low byte first, after the index; row 300 (0x012C)
		// becomes 0xFE, 0x2C, 0x01.
		queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, new byte[] {(byte)(Dalvarex.himera_indexes.set_cur_rec & 0xFF), (byte)(row & 0xFF), (byte)((row >> 8) & 0xFF)}, Dalvarex.data_types.word_by_id, Dalvarex.package_types.transmit_data_to_slave, idDevice, null, device.getAddress()));
	}
	
	public static final synchronized void statusQueueCurRec(LinkedList<QeeueEl> queue, int idDevice){
		BlockInform device = Devices.getInstance().get(idDevice);
		queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] {(byte)(Dalvarex.himera_indexes.get_cur_rec_status & 0xFF)}, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, idDevice, null, device.getAddress()));
	}
	
	public static final synchronized void finish(LinkedList<QeeueEl> queue, int idDevice){
		BlockInform device = Devices.getInstance().get(idDevice);
		queue.add(new QeeueEl(StaticVariables.TypePack.FINISH, new byte[] {0}, 0, 0, idDevice, null, device.getAddress()));
	}
	
	public static final synchronized void detectBlockName(LinkedList<QeeueEl> queue, int idDevice){
		
		BlockInform device = Devices.getInstance().get(idDevice);
		
		if(!device.getArchiveDevice().isReadBlockName()){
			
			// (byte)0xFF is -1, so the mask leaves 0x1B unchanged; the block number query follows
			// immediately.
			queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] {Dalvarex.himera_indexes.detect_block_name  & (byte)0xFF}, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, idDevice, null, device.getAddress()));
			
			detectBlockCode(queue, idDevice);
			
			device.getArchiveDevice().readBlockNameOn();
		}
	}
	public static final synchronized void detectBlockCode(LinkedList<QeeueEl> queue, int idDevice){
		BlockInform device = Devices.getInstance().get(idDevice);
		queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] {Dalvarex.himera_indexes.detect_block_no  & (byte)0xFF}, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, idDevice, null, device.getAddress()));
	}
	
	public static final synchronized void ping(LinkedList<QeeueEl> queue, int idDevice){
		BlockInform device = Devices.getInstance().get(idDevice);
		queue.add(new QeeueEl(StaticVariables.TypePack.PING, null, 0, Dalvarex.package_types.ping, idDevice, null, device.getAddress()));
	}
	
	public static final synchronized void clear(LinkedList<QeeueEl> queue, int idDevice){
		
		BlockInform device = Devices.getInstance().get(idDevice);
		
		// The write carries the index plus one zero data byte. The query after it uses the same
		// 0xFD, which equals get_record_count, so the count is read back after the delete.
		byte [] ar = new byte[2];
		ar[0] = (byte)Dalvarex.himera_indexes.del_all_records;	
		queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, ar, Dalvarex.data_types.word_by_id, Dalvarex.package_types.transmit_data_to_slave, idDevice, null, device.getAddress()));
		
		ar = new byte[1];
		ar[0] = (byte)Dalvarex.himera_indexes.del_all_records;	
		queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, ar, Dalvarex.data_types.word_by_id, Dalvarex.package_types.request_data_from_slave, idDevice, null, device.getAddress()));
		
	}
}
