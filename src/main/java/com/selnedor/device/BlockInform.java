/*
 * Holds all state for one polled device. This covers its three-byte address, name, cycle and
 * connection flags, and error counters. It also owns the sub-objects for parameters, dynamic and
 * static values, status, measuring settings and archive reading. Parameters is a table of strings
 * indexed by key. initParameters fills it when Devices.add registers the block, and addParameters
 * replaces one slot in place. restart clears that table and the status bits, then turns on the
 * read flags of the sub-objects.
 */
package com.selnedor.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BlockInform {
  /**
   * Адрес прибора
   */
  private byte[] address;
  public void setAddress(byte[] value){
    this.address = value;
  }
  public byte[] getAddress(){
    return address;
  }
  /**
   * Each address byte is placed in byte 0 of a zeroed 4-byte buffer and read as an int in native
   * order. On a little-endian machine, a byte of -1 yields 255. On a big-endian machine, that byte
   * lands in the top byte instead. The address must be non-null and at least three bytes long.
   */
  public int[] getAddressInt(){
    byte[] bs = new byte[4];
    bs[0] = this.address[0];
    int addrA = ByteBuffer.wrap(bs).order(ByteOrder.nativeOrder()).getInt();
    byte[] bs1 = new byte[4];
    bs1[0] = this.address[1];
    int addrB = ByteBuffer.wrap(bs1).order(ByteOrder.nativeOrder()).getInt();
    byte[] bs2 = new byte[4];
    bs2[0] = this.address[2];
    int addrC = ByteBuffer.wrap(bs2).order(ByteOrder.nativeOrder()).getInt();
    return new int[] {addrA, addrB, addrC};
  }
  /**
   * Имя устройства
   */
  private String deviceName = null;
  private int fCycle;
  public synchronized void setDeviceName(String value){
    this.deviceName = value;
  }
  public synchronized String getDeviceName(){
    return deviceName;
  }
  /**
   * Установка флага постоянного опроса
   */
  public void setFlagCycle(int value){
    // Every call sets the no-swop flag to 1, whatever value is passed, including 0.
    setFlagOnNoSwop(1);
    this.fCycle = value;
  }
  public int getFlagCycle(){
    return fCycle;
  }
  /** Флаг проверки пинга */
  private boolean fPing = false;
  public synchronized void setFlagPing(boolean value){
    this.fPing = value;
  }
  public synchronized boolean getFlagPing(){
    return fPing;
  }
  /**Флаг перезапуска*/
  private int fRead = 1;
  public synchronized void setFlagRead(int value){
    this.fRead = value;
  }
  public synchronized int getFlagRead(){
    return fRead;
  }
  /**Флаг включения прибора не по талице*/
  private int fOnNoSwop = 1;
  public void setFlagOnNoSwop(int value){this.fOnNoSwop = value;}
  public int getFlagOnNoSwop(){
    return fOnNoSwop;
  }
  /** Флаг подключения и его идентификатор */
  private int idSwop;
  public void setIdSwop(int value){
    this.idSwop = value;
  }
  public int getIdSwop(){
    return idSwop;
  }
  /**
   * Коллекция объектов параметров
   */
  private Parameters parameters =  new Parameters();
  /**
   * Методы для обеспечения доступа к параметрам
   */
  public synchronized void addParameters(int key, int type, String value) {
    // Removing the slot and then inserting at the same key keeps the table length, so other keys
    // keep their positions. For example, key 113 replaces slot 113 only. The key must be below the
    // current size, which is 255 after initParameters.
    parameters.remove(key);
    parameters.add(key, value);
    parameters.setType(key, type);
  }
  public synchronized void initParameters() {
    // This appends 255 empty slots (keys 0 to 254) to whatever the table already holds.
    for(int iter = 0; iter < 0xFF; iter++)
      parameters.add("");
  }
  public synchronized String getParameter(int key ) {
    return parameters.get(key);
  }
  public synchronized int getParametersType(int key ) {
    return parameters.getType(key);
  }
  public synchronized void clearParameters() {
    // The table is refilled with 255 empty slots so that key lookups stay in range. The 16 status
    // bits are reset to "0" and their names to "".
    parameters.clear();
    for(int iter = 0; iter < 0xFF; iter++)
      parameters.add("");
    for(int iter = 0; iter < 16; iter++){
      status.setName(iter, "");
      status.setBit(iter, "0");
    }//Очистаем наименования аварий
    // Despite their get prefix, these two calls empty the alarm and error name lists.
    status.getDelAlarmName();// -----------------------
    status.getDelErrorName();// -----------------------
  }
  /**
   * Динамические параметры
   */
  private DynamicParameters dinamic =  new DynamicParameters();
  public DynamicParameters getDinamic(){
    return dinamic;
  }
  /**
   * Статические параметры
   */
  private StaticParameters staticParam =  new StaticParameters();
  public StaticParameters getStatic(){
      return staticParam;
  }
  /**
   * Статус прибора
   */
  private Status status = new Status();
  public Status getStatus(){
    return status;
  }
  /**
   * Опрос измеренных величин
   */
  private MesuredIndex mesuredIndex = new MesuredIndex();
  public MesuredIndex getMesuredIndex(){
    return mesuredIndex;
  }
  /**
   * Опрос архивных записей
   */
  private ArchiveDevice archiveDevice = new ArchiveDevice();
  public ArchiveDevice getArchiveDevice(){
    return archiveDevice;
  }
  /**
   * Метод рестарта
   */
  public synchronized void restart(){
    setFlagRead(1);
    setFlagPing(false);
    clearParameters();
    initParameters();
    /** Инициализация порядка и чекбоксов */
    staticParam.readStaticParamValueOn();
    dinamic.readDinamicParamNameOn();
    dinamic.readDinamicParamValueOn();
    mesuredIndex.readMeasuringInformValueOn();
    status.dinamicStatusReadOn();
  }
  /**
   * Флаг ошибки с доступом к файла логов
   */
  private int errorFlagWriteLogFile = 0;
  public void setErrorFlagWriteLogFile(int val){
    errorFlagWriteLogFile = val;
  }
  /**
   * The int field is returned widened to long.
   */
  public long getErrorFlagWriteLogFile(){
    return errorFlagWriteLogFile;
  }
  /**
   * Таймаут ошибок по времени
   */
  private long errorTime = 0;
  /**
   * Both error counters only grow here; they go back to a chosen value through setErrorTime or
   * setError.
   */
  public void incrementErrorTime() {
    this.errorTime++;
  }
  public void setErrorTime(long val) {
    this.errorTime = val;
  }
  public long getErrorTime() {
    return errorTime;
  }
  /**
   * Таймаут ошибок
   */
  private long error = 0;
  public void incrementError() {
    this.error++;
  }
  public void setError(long val) {
    this.error = val;
  }
  public long getError() {
    return error;
  }
  /**
   * Флаг синхронизации времени
   */
  private boolean timeSync = false;
  public void setTimeSync(boolean val) {
    this.timeSync = val;
  }
  public boolean getTimeSync() {
    return this.timeSync;
  }
}
