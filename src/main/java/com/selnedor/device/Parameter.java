/*
 * One slot of the parameter table. It holds a text value that starts empty and an int type code
 * that starts at 0.
 */
package com.selnedor.device;

public class Parameter {
  /**
   * Параметр прибора.
   */
  /**
   * Строка с данными
   */
  private String parameter = "";
  public void setParameter(String val) {
    this.parameter = val;
  }
  public String getParameter() {
    return parameter;
  }
  /**
   * Тип обрабатываемых данных
   */
  private int type = 0;
  public void setType(int val) {
    this.type = val;
  }
  public int getType() {
    return type;
  }
}
