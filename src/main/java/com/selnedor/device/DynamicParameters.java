/*
 * Holds the edited dynamic values and their parameter keys as two parallel lists, plus two read
 * flags. set replaces both lists with the caller's list objects without copying them. getValue(i)
 * and getIndex(i) must be given the same position. size counts the keys.
 */
package com.selnedor.device;

import java.util.ArrayList;

public class DynamicParameters {
  /**
   * Коллекция динамических данных
   */
  private ArrayList<String> val = new ArrayList<String>();
  private ArrayList<Integer> index = new ArrayList<Integer>();
  public synchronized void set(ArrayList<String> value, ArrayList<Integer> index){
    this.val = value;
    this.index = index;
  }
  public synchronized void clear(){
    // This empties the lists held now, which after set are the caller's own lists.
    this.val.clear();
    this.index.clear();
  }
  public synchronized String getValue(int index){
    return val.get(index);
  }
  public synchronized int getIndex(int index){
    return this.index.get(index);
  }
  public synchronized int size(){
    return index.size();
  }
  /**
   * Флаг обработки динамических параметров
   */
  private boolean fDinamicParamName = true;
  public void readDinamicParamNameOn(){fDinamicParamName = true;}
  public void readDinamicParamNameOff(){fDinamicParamName = false;}
  public boolean isReadDinamicParamName(){return fDinamicParamName;}
  /**
   * Флаг обработки динамических значений
   */
  private boolean fDinamicParamValue = true;
  public void readDinamicParamValueOn(){fDinamicParamValue = true;}
  public void readDinamicParamValueOff(){fDinamicParamValue = false;}
  public boolean isReadDinamicParamValue(){return fDinamicParamValue;}
}
