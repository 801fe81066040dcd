package com.selnedor.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MesuredIndex{
  /**
   * Переменные отвечающие за опрос измеренных величин
   */
  /**
   * Номера настроки опроса измеренных величин
   */
  private List<DeviceMeasuringInform> deviceMeasuringInform = Collections.synchronizedList(new ArrayList<DeviceMeasuringInform>());
  /**
   * Returns the live synchronized list, not a copy. ControlDevice.add appends to it directly, and
   * iteration needs a lock on the list.
   */
  public synchronized List<DeviceMeasuringInform> getMeasuringInformIndex(){
    return deviceMeasuringInform; 
  }
  /**
   * Номер реконфигурируемой настройки измеренных величин
   */
  private int restartMesuredIndex = -1;
  /**
   * -1, the initial value, means that no index has been set.
   */
  public synchronized void setRestartMesuredIndex(int index){
    this.restartMesuredIndex = index;
  }
  public synchronized int getRestartMesuredIndex(){
    return this.restartMesuredIndex;
  }
  /**
   * Номер настройки измеренных величин для возврата в дефолтную настройку
   */
  private int defaultMesuredIndex = -1;
  /**
   * Also starts at -1 until an index is set.
   */
  public synchronized void setDefaultMesuredIndex(int index){
    this.defaultMesuredIndex = index;
  }
  public synchronized int getDefaultMesuredIndex(){
    return this.defaultMesuredIndex;
  }
  /**
   * Флаг обработки измеренных данных
   */
  private boolean fMeasuringInformValue = true;
  /**
   * Starts true and is set true again on every block restart.
   */
  public void readMeasuringInformValueOn(){fMeasuringInformValue = true;}
  public void readMeasuringInformValueOff(){fMeasuringInformValue = false;}
  public boolean isReadMeasuringInformValue(){return fMeasuringInformValue;}
}
