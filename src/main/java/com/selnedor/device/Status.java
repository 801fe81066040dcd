/*
 * Holds one device's status. It keeps growable lists of alarm and error names, the current and
 * previous status words, and a fixed 16-entry register of bit strings with their names. It also
 * keeps the restart and dynamic-status flags. BlockInform.clearParameters resets every bit to "0"
 * and every name to "", and empties both name lists. ControlDevice and EditDevice set the restart
 * flag.
 */
package com.selnedor.device;

import java.util.ArrayList;
import java.util.List;

public class Status {
  /**
   * Коллекция для обеспечения коммуникации счетчика
   */
  /**Список наименования аварий*/
  private List<String> alarmName = new ArrayList<String>();
  public synchronized void addAlarmName(String value){
    this.alarmName.add(value);
  }
  /**
   * The id must be below getSizeAlarmName, or the list throws IndexOutOfBoundsException.
   */
  public synchronized String getAlarmName(int id){
    return this.alarmName.get(id);
  }
  public synchronized int getSizeAlarmName(){
    return this.alarmName.size();
  }
  public synchronized void getDelAlarmName(){
    this.alarmName.clear();
  }
  /**Список наименования ошибок*/
  private List<String> errorName = new ArrayList<String>();
  public synchronized void addErrorName(String value){
    this.errorName.add(value);
  }
  public synchronized String getErrorName(int id){
    return this.errorName.get(id);
  }
  public synchronized int getSizeErrorName(){
    return this.errorName.size();
  }
  public synchronized void getDelErrorName(){
    this.errorName.clear();
  }
  /** Слово статуса*/
  private int global = 0;
  public synchronized void setGlobal(int value){
    this.global = value;
  }
  public synchronized int getGlobal(){
    return global;
  }
  /** Слово статуса*/
  private int oldGlobal = 0;
  public synchronized void setOldGlobal(int value){
    this.oldGlobal = value;
  }
  public synchronized int getOldGlobal(){
    return oldGlobal;
  }
  /**Коллекция битового регистра*/
  private String[] bit = {"0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0"};
  public synchronized void setBit(int idBit, String value){
    this.bit[idBit]=value;
  }
  public synchronized String getBit(int idBit){
    return this.bit[idBit];
  }
  public synchronized int getBitSize(){
    return this.bit.length;
  }
  /**Коллекция наименованний битового регистра*/
  private String[] name = {"","","","","","","","","","","","","","","",""};
  public synchronized void setName(int idBit, String value){
    this.name[idBit] = value;
  }
  public synchronized String getName(int idBit){
    return this.name[idBit];
  }
  /**
   * Флаг рестарта для проверки динамического статуса
   */
  private boolean fRestart = false;
  public void restartOn(){fRestart = true;}
  public void restartOff(){fRestart = false;}
  public boolean isRestart(){return fRestart;}
  /**
   * Флаг обработки данных по статусу
   */
  private boolean fDinamicStatus = true;
  public synchronized void dinamicStatusReadOn(){fDinamicStatus = true;}
  public synchronized void dinamicStatusReadOff(){fDinamicStatus = false;}
  public synchronized boolean isDinamicStatusRead(){return fDinamicStatus;}
}
