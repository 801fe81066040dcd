/*
 * Builds per-device request queues of QeeueEl packets (queries, writes, pings, address and finish
 * markers) for a device looked up by id in the Devices registry, reading and updating that
 * device's cached parameters and one-shot read flags as it goes. standartSwop is the per-cycle
 * entry point: depending on the cycle flag, the ping flag and the cached r_status bit string, it
 * queues a ping, a status read, the init sequence (counts, then descriptors, then FINISH), a swop
 * pass for changed parameters and measured values, or a ready-timeout read. Descriptor helpers
 * queue their reads only while the matching device flag is set and clear it afterwards, so each
 * block is requested once until something sets the flag again. Write helpers queue a write,
 * usually a read-back of the same index, and then a date-check write with a read-back. Every
 * method is static and synchronized on the class, so calls that share the passed-in queue do not
 * interleave.
 */
package com.dalvarex;

import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.Devices;
import com.selnedor.EditDevice;
import com.selnedor.device.BlockInform;
import com.welnemex.StaticVariables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class QueueStandart
{
  /**
   * The count queries (params, algorithms, status bits, current algorithm) go first because
   * addStatus, addMeasuringInform and addDinamicParameters return without queueing while their
   * count parameter is still empty. On a first pass only the count reads go out, and the
   * descriptor reads follow on a later call, once replies have filled those parameters.
   */
  public static synchronized void init(LinkedList<QeeueEl> queue, int idDevice)
    throws ArrayIndexOutOfBoundsException
  {
    BlockInform device = null;
    
    // The device's address is fetched once and passed to every helper, so every packet queued by
    // this call targets the same device address.
    device = Devices.getInstance().get(idDevice);
    byte[] address = device.getAddress();
    
    numOfParams(queue, idDevice, address);
    numOfAlgs(queue, idDevice, address);
    
    addStatusBitNum(queue, idDevice, address);
    noCurAlg(queue, idDevice, address);
    
    addStaticParameters(queue, idDevice, address);
    addDinamicParameters(queue, idDevice, address);
    addMeasuringInform(queue, idDevice, address);
    addStatus(queue, idDevice, address);
    // The flags are checked after the add* helpers have run, and those helpers clear their flags
    // right after queueing. FINISH can therefore follow the last descriptor reads within this same
    // call. If a count is still empty, its helper returns early, the flag stays set and FINISH is
    // not queued. The dynamic value flag is not part of this condition.
    if ((!device.getStatic().isReadStaticParamValue()) && (!device.getDinamic().isReadDinamicParamName()) && (!device.getMesuredIndex().isReadMeasuringInformValue())) {
      if ((!device.getStatus().isDinamicStatusRead()) && (device.getFlagRead() == StaticVariables.StatusReadDevice.START))
      {
        if (device.getTimeSync()) {
          synchronizationTime(queue, idDevice, address);
        }
        finish(queue, idDevice, address);
      }
    }
  }
  
  /**
   * The pattern produces six dot-separated two-digit fields (year, month, day, hour, minute,
   * second) in local time, which is the layout addDevDateTime splits on '.'.
   */
  public static void synchronizationTime(LinkedList<QeeueEl> queue, int idDevice, byte[] address)
  {
    Date dNow = new Date();
    SimpleDateFormat ft = new SimpleDateFormat("yy.MM.dd.HH.mm.ss");
    addDevDateTime(queue, idDevice, ft.format(dNow), address);
  }
  
  /**
   * Cycle flags 0 and 1 select the request branch: no ping flag queues a ping, an empty r_status
   * queues a status read, and otherwise bit 6 of r_status chooses between init (plus swop on cycle
   * 1) and readyTimeout. Cycle flag 2 instead clears the cached measured-value parameters. An
   * ArrayIndexOutOfBoundsException raised anywhere below is logged and the call returns normally.
   */
  public static synchronized void standartSwop(LinkedList<QeeueEl> queue, int id)
  {
    try
    {
      BlockInform device = Devices.getInstance().get(id);
      
      byte[] addr = device.getAddress();
      
      int fCycle = device.getFlagCycle();
      

      if ((fCycle == 1) || (fCycle == 0))
      {
        if (device.getFlagPing())
        {
          // r_status is treated as a string of bit characters compared against C_BIT_ON. A
          // non-empty string of six characters or fewer queues nothing in this branch: neither
          // init, readyTimeout nor a status read.
          String rStatus = device.getParameter(Dalvarex.himera_indexes.r_status);
          if (rStatus
            .length() > 0)
          {
            // A non-zero value marks a pending locale change. newLangQueueWrite resets it to 0, so
            // the change is queued only once.
            byte newLang = device.getStatic().getNewLang();
            if (newLang != 0) {
              newLangQueueWrite(queue, newLang, id, addr);
            }
            char[] ArrBits = rStatus.toCharArray();
            if (ArrBits.length > 6) {
              // Bit 6 not ON, or reading not yet STOP, both lead to init. Only bit 6 ON together
              // with a STOP read state falls through to the ready-timeout reads.
              if (ArrBits[6] != StaticVariables.C_BIT_ON)
              {
                init(queue, id);
                // swop runs only when the cycle flag is 1; cycle 0 gets just the init sequence.
                if (device.getFlagCycle() == 1) {
                  swop(queue, id);
                }
              }
              else if (device.getFlagRead() != StaticVariables.StatusReadDevice.STOP)
              {
                init(queue, id);
                if (device.getFlagCycle() == 1) {
                  swop(queue, id);
                }
              }
              else
              {
                readyTimeout(queue, id, addr);
              }
            }
          }
          else
          {
            status(queue, id, addr);
          }
        }
        else
        {
          addPingQueue(queue, id, addr);
        }
        // The address check is queued only while its status is OFF. addCheckAdressQueue sets the
        // status to ADD, so later cycles skip it until something sets it back to OFF.
        if (device.getStatic()
          .getCheckAddress() != null)
        {
          if (device.getStatic().getCheckStatus() == StaticVariables.CheckAddressStatus.OFF) {
            addCheckAdressQueue(queue, id, addr);
          }
        }
        // The address write is queued on each call in which a new address is pending, not just
        // once, because nothing shown here clears getNewAddress.
        if (device.getStatic()
          .getNewAddress() != null) {
          addAdressQueueWrite(queue, id, addr);
        }
      }
      else if (fCycle == 2)
      {
        // Cycle 2 resets the restart flag and blanks cached measured data instead of queueing
        // packets.
        device.getStatus().restartOff();
        
        int size = device.getMesuredIndex().getMeasuringInformIndex().size();
        for (int iTer = 0; iTer < size; iTer++) {
          int temp = device.getMesuredIndex()
            .getMeasuringInformIndex()
            .get(iTer)
            .getIndex();
          try
          {
            // A DEFAULT selection is replaced by the parsed current-algorithm number. If
            // no_cur_alg is empty, the DEFAULT value itself is used as the base. A non-numeric
            // value is logged and only that selection is skipped.
            if (temp == StaticVariables.IndexMeasuringInform.DEFAULT)
            {
              String no = device.getParameter(Dalvarex.himera_indexes.no_cur_alg);
              if (no.length() > 0) {
                temp = Integer.parseInt(no);
              }
            }
            // Five consecutive parameters starting at the base are reset to empty strings. For
            // example, base 32 clears parameters 32 through 36.
            device.addParameters(temp, 0, new String());
            
            device.addParameters(1 + temp, 0, new String());
            
            device.addParameters(2 + temp, 0, new String());
            
            device.addParameters(3 + temp, 0, new String());
            

            device.addParameters(4 + temp, 0, new String());
          }
          catch (NumberFormatException ex)
          {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
          }
          
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException ex)
    {
      LogFile.writeExeption(Path.getPathLogFile(), ex);
    }
  }
  
  /**
   * Only runs while the read state is STOP. If bit 5 of r_status is ON, the changed-index list is
   * requested. Any list already cached is then processed, and finally the measured-value reads are
   * queued. The bit 5 access assumes r_status has at least six characters; standartSwop reaches
   * this method only after seeing more than six.
   */
  private static synchronized void swop(LinkedList<QeeueEl> queue, int id)
    throws ArrayIndexOutOfBoundsException
  {
    BlockInform device = Devices.getInstance().get(id);
    byte[] addr = device.getAddress();
    if (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP)
    {
      String rStatus = device.getParameter(Dalvarex.himera_indexes.r_status);
      if (rStatus
        .length() > 0)
      {
        char[] tempBits = rStatus.toCharArray();
        if (tempBits[5] == StaticVariables.C_BIT_ON) {
          changedParamsIndexes(queue, id, addr);
        }
      }
      String changed = device.getParameter(Dalvarex.himera_indexes.get_changed_params_indexes);
      if (changed.length() > 0)
      {
        // Every queued packet for this device is dropped before the re-reads are added. That
        // includes the changed-index query queued just above and anything init queued earlier in
        // this cycle.
        findDelDevice(queue, id);
        
        // Tokens are split on '|' with empty tokens skipped, and each is trimmed before parsing.
        // For example, "12|40" queues re-reads of indexes 12 and 40. A non-numeric token is logged
        // and the remaining tokens are still processed.
        StringTokenizer st = new StringTokenizer(changed, "|", false);
        while (st.hasMoreTokens()) {
          try
          {
            int indexHimera = Integer.parseInt(st.nextToken().trim());
            chagedParams(queue, id, indexHimera, addr);
          }
          catch (NumberFormatException ex)
          {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
          }
        }
        // Blanking the cached list ensures the same changed indexes are not re-queued on the next
        // swop.
        device.addParameters(Dalvarex.himera_indexes.get_changed_params_indexes, 0, new String());
      }
      indexSelectUserMeasuringInform(queue, id, addr);
    }
  }
  
  /**
   * Removal goes through the iterator, so the list is not structurally modified behind the loop.
   * Entries for other devices keep their relative order.
   */
  public static synchronized void findDelDevice(LinkedList<QeeueEl> queue, int id)
  {
    Iterator<QeeueEl> iter = queue.iterator();
    while (iter.hasNext())
    {
      QeeueEl element = iter.next();
      if (element.getIdDevice() == id) {
        iter.remove();
      }
    }
  }
  
  /**
   * Returns without queueing if the algorithm count is empty, or if the count is positive but the
   * current algorithm is unknown. A count of zero or less queues only an r_status read. Otherwise
   * each user selection in the measuring index list is turned into measured-value queries.
   */
  public static final synchronized void indexSelectUserMeasuringInform(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    
    String numOfAlg = device.getParameter(Dalvarex.himera_indexes.num_of_algs);
    
    String noCurAlg = device.getParameter(Dalvarex.himera_indexes.no_cur_alg);
    if (numOfAlg.length() == 0) {
      return;
    }
    if (Integer.parseInt(numOfAlg) > 0)
    {
      if (noCurAlg.length() == 0) {
        return;
      }
      int index = 0;
      int size = device.getMesuredIndex().getMeasuringInformIndex().size();
      
      int iTer = 0;
      for (; iTer < size; iTer++) {
        try
        {
          index = device.getMesuredIndex()
            .getMeasuringInformIndex()
            .get(iTer)
            .getIndex();
          // ALL requests every algorithm: each pass queues the current-algorithm status byte, then
          // the value, time and uncertainty of algorithm algNo at 34/35/36 + 5*(algNo-1). For
          // example, algNo 2 reads indexes 39, 40 and 41.
          if (index == StaticVariables.IndexMeasuringInform.ALL) {
            for (int algNo = 1; algNo <= Integer.parseInt(numOfAlg); algNo++)
            {
              queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
                new byte[] { Dalvarex.himera_indexes.measured_status_val_cur_alg }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
              
              queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
                new byte[] { (byte)(34 + 5 * (algNo - 1)) }, Dalvarex.data_types.single_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
              
              queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
                new byte[] { (byte)(35 + 5 * (algNo - 1)) }, Dalvarex.data_types.dword_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
              
              queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
                new byte[] { (byte)(36 + 5 * (algNo - 1)) }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
            }
          } else {
            // A DEFAULT selection is resolved to the current algorithm number before the index
            // arithmetic below uses it as a base.
            if (index == StaticVariables.IndexMeasuringInform.DEFAULT) {
              index = Integer.parseInt(noCurAlg);
            }
            // When the sole selection is the current algorithm, only the status byte is queued.
            // Otherwise the value at base+2 is also requested; for example, base 32 reads index 34
            // as a single.
            if ((device.getMesuredIndex().getMeasuringInformIndex().size() == 1) && (index == Integer.parseInt(noCurAlg)))
            {
              queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
                new byte[] { Dalvarex.himera_indexes.measured_status_val_cur_alg }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));

            }
            else
            {
              queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
                new byte[] { Dalvarex.himera_indexes.measured_status_val_cur_alg }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
              

              queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
                new byte[] { (byte)(2 + index) }, Dalvarex.data_types.single_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
            }
            // Time (base+3, dword) and uncertainty (base+4, byte) are added only when the
            // selection's own flags ask for them.
            if (device.getMesuredIndex().getMeasuringInformIndex().get(iTer).isTime()) {
              queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { (byte)(3 + index) }, Dalvarex.data_types.dword_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
            }
            if (device.getMesuredIndex().getMeasuringInformIndex().get(iTer).isUncertainty()) {
              queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { (byte)(4 + index) }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
            }
          }
        }
        catch (NumberFormatException ex)
        {
          LogFile.writeExeption(Path.getPathLogFile(), ex);
        }
      }
      return;
    }
    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.r_status }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
  }
  
  /**
   * Needs both a cached status-bit count and the dynamic-status flag; otherwise nothing is queued
   * and the flag is left unchanged.
   */
  public static final synchronized void addStatus(LinkedList<QeeueEl> queue, int id, byte[] address)
  {
    BlockInform device = Devices.getInstance().get(id);
    
    String statusBit = device.getParameter(Dalvarex.himera_indexes.status_bits_num);
    if (statusBit.length() == 0) {
      return;
    }
    if (!device.getStatus().isDinamicStatusRead()) {
      return;
    }
    int sizeStatus = 0;
    try
    {
      sizeStatus = Integer.parseInt(statusBit);
      if (sizeStatus != 0)
      {
        // Each bit takes four packets: select bit i, read its name, select bit i again, read its
        // type. The selection is written before each read because both reads use the "current bit"
        // indexes. For example, three status bits queue twelve packets.
        for (int iTer = 0; iTer < sizeStatus; iTer++)
        {
          queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, 
            new byte[] { (byte) Dalvarex.himera_indexes.set_curr_status_bit_no, (byte)iTer }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, address));
          

          queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
            new byte[] { (byte) Dalvarex.himera_indexes.get_curr_status_bit_name }, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, id, null, address));
          

          queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, 
            new byte[] { (byte) Dalvarex.himera_indexes.set_curr_status_bit_no, (byte)iTer }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, address));
          

          queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
            new byte[] { (byte) Dalvarex.himera_indexes.get_curr_status_bit_type }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, address));
        }
      }
      // The flag is cleared even for a count of zero, so no status reads follow. A parse failure
      // skips this line, leaving the flag set for a retry on the next call.
      device.getStatus().dinamicStatusReadOff();
    }
    catch (NumberFormatException ex)
    {
      LogFile.writeExeption(Path.getPathLogFile(), ex);
    }
  }
  
  /**
   * Reads the descriptor block of each algorithm only while the measuring-value flag is set. Each
   * algorithm uses five consecutive indexes, 32 + 5*(n-1) through 36 + 5*(n-1).
   */
  public static final synchronized void addMeasuringInform(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    
    String numOfAlg = device.getParameter(Dalvarex.himera_indexes.num_of_algs);
    if (numOfAlg.length() == 0) {
      return;
    }
    int sizeAlgs = 0;
    try
    {
      sizeAlgs = Integer.parseInt(numOfAlg);
      if (sizeAlgs != 0)
      {
        if (device.getMesuredIndex().isReadMeasuringInformValue())
        {
          // Per algorithm, the packets are two unicode strings, a single, a dword and a byte. For
          // example, algorithm 3 reads indexes 42 through 46.
          for (int iTer = 1; iTer <= sizeAlgs; iTer++)
          {
            queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
              new byte[] {(byte)(32 + 5 * (iTer - 1)) }, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
            

            queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
              new byte[] { (byte)(33 + 5 * (iTer - 1)) }, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
            

            queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
              new byte[] { (byte)(34 + 5 * (iTer - 1)) }, Dalvarex.data_types.single_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
            

            queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
              new byte[] { (byte)(35 + 5 * (iTer - 1)) }, Dalvarex.data_types.dword_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
            

            queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
              new byte[] { (byte)(36 + 5 * (iTer - 1)) }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
          }
          device.getMesuredIndex().readMeasuringInformValueOff();
        }
      }
      else
      {
        // A count of zero clears the flag without queueing. A non-numeric count leaves the flag
        // set, because the exception skips both clear calls.
        device.getMesuredIndex().readMeasuringInformValueOff();
      }
    }
    catch (NumberFormatException ex)
    {
      LogFile.writeExeption(Path.getPathLogFile(), ex);
    }
  }
  
  /**
   * Dynamic parameter i has its name at 112 + 2*(i-1) and its value at the next index. For
   * example, three parameters use names 112, 114, 116 and values 113, 115, 117. Names and values
   * have separate flags, and each is cleared once its reads are queued.
   */
  public static final synchronized void addDinamicParameters(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    
    String numOfPar = device.getParameter(Dalvarex.himera_indexes.num_of_params);
    if (numOfPar.length() == 0) {
      return;
    }
    int sizeDinamic = 0;
    try
    {
      sizeDinamic = Integer.parseInt(numOfPar);
      // A count of 0 clears both dynamic flags without queueing anything.
      if (sizeDinamic == 0) {
        device.getDinamic().readDinamicParamNameOff();
        device.getDinamic().readDinamicParamValueOff();
        return;
      }
      if (device.getDinamic().isReadDinamicParamName()) {
        for (int iTer = 1; iTer <= sizeDinamic; iTer++) {
          queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
            new byte[] { (byte)(112 + 2 * (iTer - 1)) }, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
        }
        device.getDinamic().readDinamicParamNameOff();
      }
      if (device.getDinamic().isReadDinamicParamValue())
      {
        for (int iTer = 1; iTer <= sizeDinamic; iTer++) {
          queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
            new byte[] { (byte)(113 + 2 * (iTer - 1)) }, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
        }
        device.getDinamic().readDinamicParamValueOff();
      }
    }
    catch (NumberFormatException ex)
    {
      LogFile.writeExeption(Path.getPathLogFile(), ex);
    }
  }
  
  /**
   * Queues one query per entry of staticHimeraIndexes, using the data type at the same position in
   * dataTypeStaticHimeraIndexes. The type array therefore has to be at least as long as the index
   * array.
   */
  public static final synchronized void addStaticParameters(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    if (device.getStatic().isReadStaticParamValue())
    {
      for (int iTer = 0; iTer < Dalvarex.staticHimeraIndexes.length; iTer++) {
        queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
          new byte[] { Dalvarex.staticHimeraIndexes[iTer] }, Dalvarex.dataTypeStaticHimeraIndexes[iTer], Dalvarex.package_types.request_data_from_slave, id, null, addr));
      }
      device.getStatic().readStaticParamValueOff();
    }
  }
  
  /**
   * Unlike the three count helpers below, this check does not trim, so a whitespace-only cached
   * value counts as present here.
   */
  public static final synchronized void noCurAlg(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    String noCurAlg = device.getParameter(Dalvarex.himera_indexes.no_cur_alg);
    if (noCurAlg.length() == 0) {
      queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.no_cur_alg }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
    }
  }
  
  /**
   * Queues the count query only while the cached value is blank after trimming; once a reply fills
   * it, later init calls skip it.
   */
  public static final synchronized void addStatusBitNum(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    if (device.getParameter(Dalvarex.himera_indexes.status_bits_num).trim().length() == 0) {
      queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { (byte) Dalvarex.himera_indexes.status_bits_num }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
    }
  }
  
  public static final synchronized void numOfAlgs(LinkedList<QeeueEl> queue, int id, byte[] address)
  {
    BlockInform device = Devices.getInstance().get(id);
    if (device.getParameter(Dalvarex.himera_indexes.num_of_algs).trim().length() == 0) {
      queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.num_of_algs }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, address));
    }
  }
  
  public static final synchronized void numOfParams(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    if (device.getParameter(Dalvarex.himera_indexes.num_of_params).trim().length() == 0) {
      queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.num_of_params }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
    }
  }
  
  /**
   * Same pattern as the count helpers: the ready-timeout name is requested only while the cached
   * value is blank.
   */
  public static final synchronized void addReadyTimeoutName(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    if (device.getParameter(Dalvarex.himera_indexes.ready_timeout_name).trim().length() == 0) {
      queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.ready_timeout_name }, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
    }
  }
  
  /**
   * val is sent as-is, so it must already begin with the target index. Callers build it with
   * toDateByteArr(index). A read-back of static index entry 4, with its listed type, follows.
   */
  public static final synchronized void addDateCorrectionParameters(LinkedList<QeeueEl> queue, int idDevice, byte[] val, byte[] address)
  {
    try
    {
      queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, val, Dalvarex.data_types.long_date_time_by_id, Dalvarex.package_types.transmit_data_to_slave, idDevice, null, address));
      queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
        new byte[] { Dalvarex.staticHimeraIndexes[4] }, Dalvarex.dataTypeStaticHimeraIndexes[4], Dalvarex.package_types.request_data_from_slave, idDevice, null, address));
    }
    catch (NumberFormatException ex)
    {
      LogFile.writeExeption(Path.getPathLogFile(), ex);
    }
  }
  
  /**
   * Same write-then-read-back shape as addDateCorrectionParameters, used for the launch date.
   */
  public static final synchronized void addDateLouch(LinkedList<QeeueEl> queue, int id, byte[] val, byte[] address)
  {
    try
    {
      queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, val, Dalvarex.data_types.long_date_time_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, address));
      queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, 
        new byte[] { Dalvarex.staticHimeraIndexes[4] }, Dalvarex.dataTypeStaticHimeraIndexes[4], Dalvarex.package_types.request_data_from_slave, id, null, address));
    }
    catch (NumberFormatException ex)
    {
      LogFile.writeExeption(Path.getPathLogFile(), ex);
    }
  }
  
  /**
   * Splits val on '.' and expects at least six numeric fields. The index goes in byte 0, the
   * fields go in bytes 1 to 6, and bytes 7 and 8 stay zero. A field such as "05" becomes byte 5. A
   * non-numeric field is logged before any packet is queued. Fewer than six fields raises
   * IndexOutOfBoundsException, which this method does not catch.
   */
  public static final synchronized void addDevDateTime(LinkedList<QeeueEl> queue, int id, String val, byte[] addr)
  {
    try
    {
      ArrayList<String> tempString = new ArrayList<>();
      StringTokenizer st = new StringTokenizer(val, ".", false);
      while (st.hasMoreTokens()) {
        tempString.add(st.nextToken());
      }
      byte[] bs = new byte[9];
      bs[0] = Dalvarex.himera_indexes.dev_date_time;bs[1] = ((byte)Integer.parseInt(tempString.get(0)));bs[2] = ((byte)Integer.parseInt(tempString.get(1)));bs[3] = ((byte)Integer.parseInt(tempString.get(2)));bs[4] = ((byte)Integer.parseInt(tempString.get(3)));bs[5] = ((byte)Integer.parseInt(tempString.get(4)));bs[6] = ((byte)Integer.parseInt(tempString.get(5)));
      

      queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, bs, Dalvarex.data_types.long_date_time_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, addr));
      

      byte[] dateCheck = ConvertDataType.toDateByteArr((byte) Dalvarex.himera_indexes.date_check);
      addDateCorrectionParameters(queue, id, dateCheck, addr);
      
      // Turning the static read flag back on makes the next init re-read every static parameter
      // after the clock change.
      Devices.getInstance().get(id).getStatic().readStaticParamValueOn();
    }
    catch (NumberFormatException ex)
    {
      LogFile.writeExeption(Path.getPathLogFile(), ex);
    }
  }
  
  /**
   * The locale is sent as a word: index, value, then a zero high byte. A read-back and a
   * date-check write follow. The device is then marked for a restarted read, and the pending
   * language is reset to 0 so standartSwop does not queue it again.
   */
  public static final synchronized void newLangQueueWrite(LinkedList<QeeueEl> queue, byte value, int id, byte[] address)
  {
    byte[] tempValue = new byte[3];
    tempValue[0] = Dalvarex.himera_indexes.curr_locale;
    tempValue[1] = value;tempValue[2] = 0;
    

    queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, tempValue, Dalvarex.data_types.word_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, address));
    

    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.curr_locale }, Dalvarex.data_types.word_by_id, Dalvarex.package_types.request_data_from_slave, id, null, address));
    

    byte[] dateCheck = ConvertDataType.toDateByteArr((byte) Dalvarex.himera_indexes.date_check);
    addDateCorrectionParameters(queue, id, dateCheck, address);
    
    EditDevice.EditMeasuringInform.setRestartReadDevice(id);
    
    Devices.getInstance().get(id).getStatic().setNewLang((byte)0);
  }
  
  public static final synchronized void dinamicQueueWrite(LinkedList<QeeueEl> queue, int himeraIndex, String value, int idDevice, byte[] address)
  {
    BlockInform device = Devices.getInstance().get(idDevice);
    byte[] val = null;
    
    byte[] dateCheck;

    // Only unicode string, single and address types are encoded. Any other stored type leaves val
    // null, and nothing is queued. A non-numeric value for a single-type parameter throws
    // NumberFormatException to the caller.
    switch (device.getParametersType(himeraIndex))
    {
    case Dalvarex.data_types.unicode_string_by_id: 
      val = ConvertDataType.stringToBytesArray(value);
      break;
    case Dalvarex.data_types.single_by_id : 
      val = ConvertDataType.toFloatByte(Float.parseFloat(value));
      break;
    case Dalvarex.data_types.dalvarex_addr_by_id: 
      val = ConvertDataType.stringToBytesAddrr(value);
    }
    if (val != null)
    {
      // The payload is the index byte followed by the encoded value. For example, a 4-byte float
      // becomes a 5-byte payload.
      byte[] newParam = new byte[val.length + 1];
      newParam[0] = ((byte)himeraIndex);
      System.arraycopy(val, 0, newParam, 1, val.length);
      
      queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, newParam, device.getParametersType(himeraIndex), Dalvarex.package_types.transmit_data_to_slave, idDevice, null, address));
      
      queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { (byte)himeraIndex }, Dalvarex.data_types.word_by_id, Dalvarex.package_types.request_data_from_slave, idDevice, null, address));
      // The launch date is written only while the cached launch date still equals the default
      // marker, so it is set on the first edit.
      if (device.getParameter(Dalvarex.himera_indexes.date_lounch).equals(StaticVariables.DATE_TETRA_DEFAULT))
      {
        byte[] dateLounch = ConvertDataType.toDateByteArr((byte) Dalvarex.himera_indexes.date_lounch);
        addDateLouch(queue, idDevice, dateLounch, address);
      }
      dateCheck = ConvertDataType.toDateByteArr((byte) Dalvarex.himera_indexes.date_check);
      addDateCorrectionParameters(queue, idDevice, dateCheck, address);
    }
  }
  
  /**
   * Writes the password and then the value to the same technological index, in that queue order,
   * then reads the index back and queues the date-check write.
   */
  public static final synchronized void technologicalParameter(LinkedList<QeeueEl> queue, int id, String pas, String val, byte[] addr)
  {
    byte[] pasw = ConvertDataType.stringToBytesArray(pas);
    byte[] value = ConvertDataType.stringToBytesArray(val);
    byte[] temp = new byte[pasw.length + 1];
    temp[0] = Dalvarex.himera_indexes.technological_parameter;
    System.arraycopy(pasw, 0, temp, 1, pasw.length);
    
    queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, temp, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, addr));
    
    temp = new byte[value.length + 1];
    
    temp[0] = Dalvarex.himera_indexes.technological_parameter;System.arraycopy(value, 0, temp, 1, value.length);
    queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, temp, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, addr));
    
    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.technological_parameter }, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
    

    byte[] dateCheck = ConvertDataType.toDateByteArr((byte) Dalvarex.himera_indexes.date_check);
    addDateCorrectionParameters(queue, id, dateCheck, addr);
  }
  
  /**
   * val is narrowed to a byte, so only its low 8 bits are sent. For example, 200 becomes -56,
   * which is the same 0xC8 byte.
   */
  public static final synchronized void addLevelVolume(LinkedList<QeeueEl> queue, int id, int val, byte[] addr)
  {
    queue.add(new QeeueEl(StaticVariables.TypePack.WRITE, new byte[] { Dalvarex.himera_indexes.sound_level, (byte)val }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, addr));
    

    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.sound_level }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
    

    byte[] dateCheck = ConvertDataType.toDateByteArr((byte) Dalvarex.himera_indexes.date_check);
    addDateCorrectionParameters(queue, id, dateCheck, addr);
  }
  
  public static final synchronized void addAdressQueueWrite(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    
    // The new-address status is set to 1 before queueing. This status is separate from the pending
    // address, which stays set.
    device.getStatic().setNewAddresStatus(1);
    
    // Four bytes hold the index plus the address. A pending address longer than three bytes makes
    // arraycopy throw, and a shorter one leaves trailing zeros.
    byte[] tempValue = new byte[4];
    
    tempValue[0] = Dalvarex.himera_indexes.net_addr;
    System.arraycopy(device.getStatic()
      .getNewAddress(), 0, tempValue, 1, device
      .getStatic().getNewAddress().length);
    
    queue.add(new QeeueEl(StaticVariables.TypePack.ADDRESS, tempValue, Dalvarex.data_types.dalvarex_addr_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, addr));
    

    byte[] dateCheck = ConvertDataType.toDateByteArr((byte) Dalvarex.himera_indexes.date_check);
    addDateCorrectionParameters(queue, id, dateCheck, addr);
  }
  
  /**
   * A ping has no payload and data type 0; the device id and address are all it needs.
   */
  public static final synchronized void addPingQueue(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    queue.add(new QeeueEl(StaticVariables.TypePack.PING, null, 0, Dalvarex.package_types.ping, id, null, addr));
  }
  
  public static final synchronized void addCheckAdressQueue(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    // The check status moves to ADD before the packet is queued, which stops standartSwop from
    // queueing another check while one is pending.
    Devices.getInstance().get(id).getStatic().setCheckStatus(StaticVariables.CheckAddressStatus.ADD);
    queue.add(new QeeueEl(StaticVariables.TypePack.ADDRESS_CHECK, 
      null, 0, Dalvarex.package_types.ping, id, null, addr));
  }
  
  public static final synchronized void addRestartDeviceQueue(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    // This packet uses type 0 rather than a named TypePack constant. The second payload byte is
    // -1, sent as 0xFF.
    queue.add(new QeeueEl(0, new byte[] { Dalvarex.himera_indexes.restart_meas, -1 }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, addr));
  }
  
  public static final synchronized void addRestartMesuredIndexQueue(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    // The payload is the restart index, then the selection to restart narrowed to a byte, then -2,
    // sent as 0xFE.
    queue.add(new QeeueEl(0, 
      new byte[] { Dalvarex.himera_indexes.restart_meas, (byte)device.getMesuredIndex().getRestartMesuredIndex(), -2 }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, addr));
  }
  
  public static final synchronized void defaultMesuredIndex(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    BlockInform device = Devices.getInstance().get(id);
    // Writes the default selection as the current algorithm, then reads no_cur_alg back so the
    // cached value is refreshed.
    queue.add(new QeeueEl(0, new byte[] { Dalvarex.himera_indexes.no_cur_alg, (byte)device.getMesuredIndex().getDefaultMesuredIndex() }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.transmit_data_to_slave, id, null, addr));
    
    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.no_cur_alg }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
  }
  
  /**
   * Reads the ready-timeout name and value, then r_status. r_status is read as a word here and in
   * status, but as a byte in indexSelectUserMeasuringInform.
   */
  public static final synchronized void readyTimeout(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.ready_timeout_name }, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.ready_timeout }, Dalvarex.data_types.dword_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.r_status }, Dalvarex.data_types.word_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
  }
  
  public static final synchronized void status(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.r_status }, Dalvarex.data_types.word_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
  }
  
  public static final synchronized void detectBlockNo(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.detect_block_no }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
  }
  
  public static final synchronized void changedParamsIndexes(LinkedList<QeeueEl> queue, int id, byte[] addr)
  {
    queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { Dalvarex.himera_indexes.get_changed_params_indexes }, Dalvarex.data_types.byte_by_id, Dalvarex.package_types.request_data_from_slave, id, null, addr));
  }
  
  /**
   * A changed detect_block_no triggers a device restart instead of a read. Every other index is
   * re-read as a unicode string, whatever its stored type.
   */
  public static final synchronized void chagedParams(LinkedList<QeeueEl> queue, int id, int index, byte[] address)
  {
    if (index == Dalvarex.himera_indexes.detect_block_no) {
      Devices.getInstance().get(id).restart();
    } else {
      queue.add(new QeeueEl(StaticVariables.TypePack.QUERY, new byte[] { (byte)index }, Dalvarex.data_types.unicode_string_by_id, Dalvarex.package_types.request_data_from_slave, id, null, address));
    }
  }
  
  /**
   * FINISH carries a single zero byte, with data type 0 and package type 0; init queues it after
   * the last read of a sequence.
   */
  public static final synchronized void finish(LinkedList<QeeueEl> queue, int idDevice, byte[] address)
  {
    queue.add(new QeeueEl(StaticVariables.TypePack.FINISH, new byte[1], 0, 0, idDevice, null, address));
  }
  
  /**
   * Removes only the head element. A null or empty queue is left as is.
   */
  public static final synchronized void clear(LinkedList<QeeueEl> queue)
  {
    if ((queue != null) && (!queue.isEmpty())) {
      queue.remove();
    }
  }
}
