/*
 * Holds the values to be written to the device and the status codes of those writes. These cover
 * the new network address and the checked address with their status ints, plus the address status.
 * They also include the language code, date-time text, technological parameter number with its
 * password, and the volume level. EditDevice's static methods fill these fields. The byte arrays
 * are kept as passed, and no setter validates its value. Only the language accessors are
 * synchronized.
 */
package com.selnedor.device;

public class StaticParameters {
  /**
   * Новый сетевой адрес
   */
  private byte[] address = null;
  public void setNewAdress(byte[] value){
    this.address = value;
  }
  public byte[] getNewAddress(){
      return this.address;
  }
  /**
   * Состояние установки нового сетевого адреса
   */
  private int newAddresStatus = 0;
  public void setNewAddresStatus(int value){
    this.newAddresStatus = value;
  }
  public int getNewAddresStatus(){
    return this.newAddresStatus;
  }
  /**
   * Проверяемый сетевой адрес
   */
  private byte[] checkAddress = null;
  public void setCheckAddress(byte[] value){
    this.checkAddress = value;
  }
  public byte[] getCheckAddress(){
      return this.checkAddress;
  }
  /**
   * Состояние полученного нового сетевого адреса
   */
  private int checkStatus = 0;
  public void setCheckStatus(int value){
    this.checkStatus = value;
  }
  public int getCheckStatus(){
    return this.checkStatus;
  }
  /**
   * Состояние сетевого адреса
   */
  private int addresstatus = 0;
  public void setAddressStatus(int value){
    this.addresstatus = value;
  }
  public int getAddressStatus(){
    return this.addresstatus;
  }
  /**
   * Установка нового языка
   */
  private byte lang = 0x00;
  public synchronized void setNewLang(byte value){
    this.lang = value;
  }
  public synchronized byte getNewLang(){
      return this.lang;
  }
  /**
   * Установка или возврат текущей даты и времени
   */
  private String devDateTime = "";
  public void setDevDateTime(String val) {
    this.devDateTime = val;
  }
  public String getDevDateTime() {
    return this.devDateTime;
  }
  /**
   * Номер технологического параметра счетчика и пароль
   */
  private String technologicalParameter;
  private String technologicalParameterPassword;
  public void setTechnologicalParameter(String val){
    this.technologicalParameter = val;
  }
  public String getTechnologicalParameter(){
      return this.technologicalParameter;
  }
  public void setTechnologicalParameterPassword(String val){
    this.technologicalParameterPassword = val;
  }
  public String getTechnologicalParameterPassword(){
      return this.technologicalParameterPassword;
  }
  /**
   * Переключение объемов
   */
  private int levelVolume = -1;
  public void setLevelVolume(int val){
    this.levelVolume = val;
  }
  public int getLevelVolume(){
      return this.levelVolume;
  }
  /**
   * Флаг обработки значений статических параметров
   */
  private boolean fStaticParamValue = true;
  public void readStaticParamValueOn(){fStaticParamValue = true;}
  public void readStaticParamValueOff(){fStaticParamValue = false;}
  public boolean isReadStaticParamValue(){return fStaticParamValue;}
}
