/*
 * Wraps a list of Parameter slots addressed by position. add(String) appends a slot. add(int,
 * String) inserts one and shifts later slots up, while remove shifts them down. get, getType and
 * setType need an index below the current size. Access is guarded by BlockInform's synchronized
 * methods.
 */
package com.selnedor.device;

import java.util.ArrayList;

public class Parameters {
  /**
   * Коллекция объектов параметров.
   */
  private ArrayList<Parameter> buffer = new ArrayList<Parameter>();
  /**
   * Методы для обеспечения доступа к параметрам
   */
  public String get(int i) {
    return buffer.get(i).getParameter();
  }
  public int getType(int i) {
    return buffer.get(i).getType();
  }
  public void setType(int i, int val){
    buffer.get(i).setType(val);
  }
  public void add(String s) {
    Parameter temp = new Parameter();
    temp.setParameter(s);
    buffer.add(temp);
  }
  public void add(int key, String s) {
    Parameter temp = new Parameter();
    temp.setParameter(s);
    buffer.add(key, temp);
  }
  public void remove(int i) {
    buffer.remove(i);
  }
  public void clear() {
    buffer.clear();
  }
}
