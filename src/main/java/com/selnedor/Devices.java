package com.selnedor;

import com.selnedor.device.BlockInform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the blocks of all devices. A device id is its index in this list.
 */
public class Devices {
  /**
   * Класс, обеспечивающий доступ к данным прибора.
   */
  //----------------------------------------------------------------------------------------------------------------------------
  private static Devices instance;// Singleton

  /**
   * Must run before getInstance, which returns null until then. Later calls keep the first
   * instance.
   */
  public static synchronized void initInstance() {//Singleton
    if (instance == null) {
      instance = new Devices();
    }
  }

  public static synchronized Devices getInstance() {//Singleton
    return instance;
  }
  //----------------------------------------------------------------------------------------------------------------------------
  /**
   * Коллекция объектов блока информации
   */
  private List<BlockInform> devices = Collections.synchronizedList(new ArrayList<BlockInform>());

  /**
   * Метод для получения ссылки на блоке информации прибора
   *
   * @param key
   *              Ключ для получения ссылки на блоке информации прибора
   *
   * @return ссылка на блоке информации прибора
   */
  public synchronized BlockInform get(int key) {
    // The key is a list position. A key outside 0..size()-1 throws IndexOutOfBoundsException.
    return devices.get(key);
  }

  /**
   * Метод добавления блока информации прибора в коллекцию
   *
   * @param value
   *              Блок информации прибора
   */
  public synchronized void add(BlockInform value) {
    // An empty list is swapped for a new one, so a list returned earlier by getAll does not see
    // blocks added after that point.
    if (this.devices.size() == 0) {
      devices = Collections.synchronizedList(new ArrayList<BlockInform>());
    }
    // Each block gets its empty parameter slots before it becomes reachable through get.
    value.initParameters();
    this.devices.add(value);
  }

  /**
   * Метод удаление блоков информации прибора из коллекции
   *
   * @param collection
   *              Блоки информации прибора
   */
  public synchronized void del(ArrayList<BlockInform> collection) {
    // Removal shifts later blocks down, which changes the ids of every device after a removed one.
    this.devices.removeAll(collection);
  }

  /**
   * Метод удаление всех блоков информации прибора из коллекции
   */
  public synchronized void delAll() {
    if (this.devices.size() > 0) {
      this.devices.clear();
    }
  }

  /**
   * Метод для получения коллекции блоков информации прибора в коллекцию
   *
   * @return коллекция блоков информации прибора в коллекцию
   */
  public synchronized List<BlockInform> getAll() {
    // Returns the live synchronized list, not a copy. Iterating over it needs a lock on the list
    // itself.
    return this.devices;
  }

  /**
   * Метод получения размера коллекции блоков информации прибора
   *
   * @return размер коллекции блоков информации прибора
   */
  public synchronized int size() {
    return devices.size();
  }
  //-----------------
  /**
   * Коллекция объектов блока информации для удаления
   */
  private ArrayList<BlockInform> delPointSwop = new ArrayList<BlockInform>();

  public synchronized void addDelPointSwop(ArrayList<BlockInform> value) {
    // Stores the caller's list by reference, so clearDelPoint also empties the caller's list.
    delPointSwop = value;
  }

  public synchronized ArrayList<BlockInform> getDelPointSwop() {
    return this.delPointSwop;
  }

  public synchronized Integer sizeDelPointSwop() {
    return this.delPointSwop.size();
  }

  public synchronized void clearDelPoint() {
    this.delPointSwop.clear();
  }
  //-----------------
  /**
   * Флаг глабальной проверки состояния
   */
  private int globalStatus = 0;

  public synchronized void setGlobalStatus(int value) {
    this.globalStatus = value;
  }

  public synchronized int getGlobalStatus() {
    return this.globalStatus;
  }
  /**
   * Флаг опроса архива
   */
  private int flagStartStopReadArchive = 0;

  public void setFlagStartStopReadArchive(int value) {
    this.flagStartStopReadArchive = value;
  }

  public int getFlagStartStopReadArchive() {
    return this.flagStartStopReadArchive;
  }
  /**
   * Флаг опроса архива
   */
  private static int flagStartReadArhiveBlocks = 0;

  /**
   * These fields are static, so they are shared and usable before initInstance.
   */
  public static void setFlagStartReadArhiveBlocks(int value) {
    flagStartReadArhiveBlocks = value;
  }

  public static int getFlagStartReadArhiveBlocks() {
    return flagStartReadArhiveBlocks;
  }
  /**
   * Код блока для опроса архива
   */
  private static int blockCodesReadArchive = 0;

  public void setBlockCodesReadArchive(int value) {
    blockCodesReadArchive = value;
  }

  public static int getBlockCodesReadArchive() {
    return blockCodesReadArchive;
  }
  //----------------------------------------------------------------------------------------------------------------------------
  /**
   * Проверка адреста на валидность
   * @return true (да) false (нет)
   */
  public static boolean isAddress(int addrA, int addrB, int addrC) {
    // Every part must be non-negative, and the all-0, all-1 and all-255 triples are refused. For
    // example, (0,0,1) passes and (255,255,255) fails. No upper bound is checked.
    if (addrA >= 0 && addrB >= 0 && addrC >= 0) {
      if (addrA == 0 && addrB == 0 && addrC == 0) {
        return false;
      } else
        if (addrA == 1 && addrB == 1 && addrC == 1) {
          return false;
        } else {
          if (addrA == 255 && addrB == 255 && addrC == 255) {
            return false;
          } else {
            return true;
          }
        }
    } else {
      return false;
    }
  }

  public static boolean isTypeDecimal(String val) {
    try {
      // Accepts any integer text not above 0xFF (255). "255" gives true, "256" gives false, and
      // non-numeric text gives false.
      if (Integer.parseInt(val) > 0xFF) {
        return false;
      } else {
        return true;
      }
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
