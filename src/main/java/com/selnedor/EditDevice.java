package com.selnedor;

import com.dalvarex.ConvertDataType;
import com.dalvarex.Dalvarex;

import java.util.ArrayList;

/**
 * Static helpers that write requested changes into the device block found by id in Devices. The
 * polling side acts on them.
 */
public class EditDevice {
  /**
   * Класс для редактирования прибора
   */
  //----------------------------------------------------------------------------------------------------------------------------
  /**
   * Подкласс для установки переменной отвечающие за опрос измеренных величин
   */
  public static final class EditMeasuringInform {
    /**
     * Метод для перезапуска опроса настроек опроса измеренных величин не выходя из цикла
     *
     * @param idDevice
     *                 идентификатор прибора
     */
    public static void setRestartReadDevice(int idDevice) {
      // A full restart, which clears parameters and re-arms all read flags.
      Devices.getInstance().get(idDevice).restart();
    }
    /**
     * Метод установки параметра для дефолтной настройки
     *
     * @param idDevice
     *                 идентификатор прибора
     * @param index
     *                 номер настройки
     */
    public static void setDefault(int idDevice, int index) {
      // Only stores the index. The initial value in MesuredIndex is -1.
      Devices.getInstance().get(idDevice).getMesuredIndex().setDefaultMesuredIndex(index);
    }
    /**
     * Метод для перезапуска опроса настроек опроса измеренных величин не выходя из цикла
     *
     * @param idDevice
     *                 идентификатор прибора
     * @param index
     *                 номер настройки
     */
    public static void setRestartMesuring(int idDevice, int index) {
      Devices.getInstance().get(idDevice).getMesuredIndex().setRestartMesuredIndex(index);
    }
    /**
     * Метод для перезапуска опроса блока прибора не выходя из цикла
     */
    public static void setRestarDevice(int idDevice) {
      // Sets only the status restart flag. Unlike setRestartReadDevice, it leaves parameters
      // untouched.
      Devices.getInstance().get(idDevice).getStatus().restartOn();
    }
  };
  //----------------------------------------------------------------------------------------------------------------------------
  /**
   * Подкласс для установки признака опроса статуса прибора
   */
  public final class EditStatusDevice {
  };
  //----------------------------------------------------------------------------------------------------------------------------
  /**
   * Класс для редактирования динамических величин
   *
   * @param idDevice
   *                 идентификатор прибора
   * @param val
   *                 ссылка на массив с измененными динамическими величинами
   */
  public static final class EditDynamicParameters {
    /**
     * Each element is {number, new value}. Elements with an empty value are skipped.
     */
    public static void edit(int idDevice, ArrayList<String[]> val) {
      ArrayList<String> value = new ArrayList<String>();
      ArrayList<Integer> index = new ArrayList<Integer>();
      for (int i = 0; i < val.size(); i++) {
        try {
          if (val.get(i)[1].length() > 0) {
            // Addition binds tighter than &, so this is (113 + 2*n) & 0xFF. For example, n=0 gives
            // 113, n=3 gives 119, n=71 gives 255 and n=72 wraps to 1.
            int key = 113 + 2 * (Integer.parseInt(val.get(i)[0]) + 1 - 1) & 0xFF;
            // Only types 25, 29 and 33 are written; other elements are skipped with their index.
            // For type 25 a decimal comma becomes a dot.
            switch (Devices.getInstance().get(idDevice).getParametersType(key)) {
              case Dalvarex.data_types.single_by_id:
                value.add(val.get(i)[1].replace(',', '.'));
                break;
              case Dalvarex.data_types.unicode_string_by_id:
                value.add(val.get(i)[1]);
                break;
              case Dalvarex.data_types.dalvarex_addr_by_id:
                value.add(val.get(i)[1]);
                break;
              default:
                continue;
            }
            index.add(113 + 2 * (Integer.parseInt(val.get(i)[0]) + 1 - 1) & 0xFF);
          }
          /**Смена значений*/
          Devices.getInstance().get(idDevice).getDinamic().set(value, index);
        } catch (NumberFormatException e) {
          // A non-numeric number skips that element only; the loop goes on with the next one.
          e.printStackTrace();
        }
      }
    }
  };
  //----------------------------------------------------------------------------------------------------------------------------
  /**
   * Класс для редактирования статических величин
   */
  public static final class EditStaticParameters {
    /**
     * Метод для редактирования технологический параметр и пароль
     *
     * @param idDevice
     *                 идентификатор прибора
     * @param pas
     *                 пароль
     * @param val
     *                 новое значение
     */
    public static void redactTechnologicalParameter(int idDevice, String pas, String val) {
      // The password is stored before the value.
      Devices.getInstance().get(idDevice).getStatic().setTechnologicalParameterPassword(pas);
      Devices.getInstance().get(idDevice).getStatic().setTechnologicalParameter(val);
    }
    /**
     * Метод для редактирования языка
     *
     * @param name
     *            новый язык
     */
    public static void redactLanguage(int idDevice, String name) {
      // The language name is turned into its byte index by ConvertDataType.
      Devices.getInstance().get(idDevice).getStatic().setNewLang(ConvertDataType.getIndexLanguage(name));
    }
    /**
     * Метод для новых текущих дата и время
     *
     * @param val
     *            новая дата и время
     */
    public static void redactDateTimeDevice(int idDevice, String val) {
      Devices.getInstance().get(idDevice).getStatic().setDevDateTime(val);
    }
    /**
     * Метод для редактирования нового адреса прибора
     *
     * @param val
     *            ссылка на массив с новым адресом прибора
     */
    public static void redactAddressDevice(int idDevice, int[] val) {
      // Only the first three elements are used, and a shorter array throws. Each int is narrowed
      // to a byte, so 255 is stored as (byte) -1.
      byte addr[] = {
               (byte) val[0],
               (byte) val[1],
               (byte) val[2]
      };
      Devices.getInstance().get(idDevice).getStatic().setNewAdress(addr);
    }
    /**
     * Метод для редактирования нового адреса прибора
     *
     * @param val
     *            ссылка на массив с новым адресом прибора
     */
    public static void checkAddressDevice(int idDevice, int[] val) {
      byte addr[] = {
               (byte) val[0],
               (byte) val[1],
               (byte) val[2]
      };
      // Kept apart from the new address set by redactAddressDevice.
      Devices.getInstance().get(idDevice).getStatic().setCheckAddress(addr);
    }
    /**
     * Метод для редактирования установки новых объема
     *
     * @param val
     *            номер объема
     */
    public static void redactLevelVolume(int idDevice, int val) {
      Devices.getInstance().get(idDevice).getStatic().setLevelVolume(val);
    }
  };
}
