/*
 * Registers a new device block in the Devices singleton and edits an existing block, which is
 * addressed by its position in that list. Devices.initInstance must have run first, because
 * getInstance returns null before then. add builds a BlockInform, appends each measuring setting
 * to its MesuredIndex list and hands it to Devices.add, which fills the 255 parameter slots.
 * redact restarts the block before overwriting its fields.
 */
package com.selnedor;

import com.selnedor.device.BlockInform;
import com.selnedor.device.DeviceMeasuringInform;

import java.util.List;

public class ControlDevice {
  public static void add(String p_name, byte[] addrres, int flagCycle, int idSwop, List<DeviceMeasuringInform> mesInformSettings, boolean timeSync) {
    BlockInform temp = new BlockInform();
    temp.setDeviceName(p_name);
    temp.setAddress(addrres);
    temp.setFlagCycle(flagCycle);
    // The settings are appended by reference, so later changes to a DeviceMeasuringInform object
    // are visible in the block.
    for (int iTer = 0; iTer < mesInformSettings.size(); iTer++) {
      temp.getMesuredIndex().getMeasuringInformIndex().add(mesInformSettings.get(iTer));
    }
    temp.setIdSwop(idSwop);
    temp.setTimeSync(timeSync);
    Devices.getInstance().add(temp);
  }

  /**
   * Метод перезапуска прибора
   */
  public static void restart(int idDevice) {
    // This only raises the status restart flag; the parameters and read flags are left as they
    // are.
    Devices.getInstance().get(idDevice).getStatus().restartOn();
  }

  /**
   * Метод редактирования прибора
   */
  public static void redact(int idDevice, String p_name, byte[] address, int flag, int swopPos, boolean timeSync) {
    Devices.getInstance().get(idDevice).restart();
    Devices.getInstance().get(idDevice).setDeviceName(p_name);// имя
    Devices.getInstance().get(idDevice).setAddress(address);
    // Any flag other than 0, 1 or 2 leaves the cycle flag unchanged.
    if (flag == 1) {// 1-постоянно
      Devices.getInstance().get(idDevice).setFlagOnNoSwop(1);
      Devices.getInstance().get(idDevice).setFlagCycle(1);
    } else
      if (flag == 0) {// 0-Не использовать
        Devices.getInstance().get(idDevice).setFlagCycle(0);
      } else
        if (flag == 2) {// 2-опрос по индексам
          Devices.getInstance().get(idDevice).setFlagCycle(2);
          // This calls BlockInform.restart a second time, the same call made at the start of
          // redact.
          EditDevice.EditMeasuringInform.setRestartReadDevice(idDevice);
        }
    Devices.getInstance().get(idDevice).setIdSwop(swopPos);
    Devices.getInstance().get(idDevice).setTimeSync(timeSync);
  }
}
