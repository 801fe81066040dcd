package com.selnedor.device;

/**
 * One measured-value polling setting: a setting index and two optional read flags.
 */
public class DeviceMeasuringInform {
  /**
   * Конструктор инициализации объекта значениями
   */
  public DeviceMeasuringInform(
    int index,
    boolean time,
    boolean uncertainty
  ) {
    this.index = index;
    this.time = time;
    this.uncertainty = uncertainty;
  }
  //----------------------------------------------------------------------------------------------------------------------------
  /**
   * Номер настройки для опроса прибора
   */
  private int index = 0;
  /**
   * Флаг опроса времени наработки
   */
  private boolean time             = false;
  /**
   * Флаг опроса неопределенности
   */
  private boolean uncertainty                     = false;
  /**
   * Флаг опроса неопределенности
   */
  public boolean isUncertainty(){
    return uncertainty;
  }
  public void ncertaintyOn(){
    uncertainty=true;
  }
  public void ncertaintyOff(){
    uncertainty=false;
  }
  /**
   * Флаг опроса наработки к отказу
   */
  public boolean isTime(){
    return time;
  }
  public void timeOn(){
    time=true;
  }
  public void timeOff(){
    time=false;
  }
  public void setIndex(int val){
    index = val;
  }
  public int getIndex(){
    return this.index;
  }
}
