/*
 * Connects one device, picked by the index given to the constructor, to the Menu window. Button,
 * popup and double-click handlers pass that index to EditDevice or Dialogs. The settings load,
 * save and clear handlers edit rows whose element 0 is a value and element 1 a parameter name.
 * set() is the main path: once the device's read flag is STOP it builds the status line, then
 * refreshes the status indicators and the measurement, dynamic and static tables in that order,
 * while other flags clear the tables and show a message. status, statusColor, the colour lists and
 * the table helpers come from Menu.
 */
package com.main;

import com.app.CheckVersionAppThread;
import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.Devices;
import com.selnedor.EditDevice;
import com.selnedor.device.BlockInform;
import com.selbenor.DialogHelp;
import com.selbenor.Dialogs;
import com.dalvarex.ConvertDataType;
import com.dalvarex.Dalvarex;
import com.dalvarex.ScaledValue;
import com.zalroren.img.Icon;
import com.zalroren.lang.Language;
import com.welnemex.StaticVariables;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Formatter;

import javax.swing.JFileChooser;

public class Show extends Menu {
	

    /**
     * Position of this window's device in the Devices list; every handler and table refresh
     * reaches the device through it.
     */
    private int idDevice = 0;

    public Show(int id) {
        idDevice = id;     
    }

    /**
     * Индексы статических параметров для редактирования (в таблице)
     */    
    private static final String[] STATIC_INDEX_HIMERA_REDACT = {
        getString("static_index_himera_address"),
        getString("static_index_himera_technology_number"),
        getString("static_index_himera_curr_locale"),
        getString("static_index_himera_sound_level"),
        getString("static_index_himera_date_time")
    };
    /**
     * Индексы статических параметров (в таблице)
     */
    private static final String[] STATIC_INDEX_HIMERA_ALL = {
        getString("static_index_himera_technology_number"),
        getString("static_index_himera_geographic_coordinates"),
        getString("static_index_himera_curr_locale"),
        getString("static_index_himera_all_locales"),
        getString("static_index_himera_date_check"),
        getString("static_index_himera_date_lounch"),
        getString("static_index_himera_sound_level"),
        getString("static_index_himera_batt_char_lev"),
        getString("static_index_himera_detect_block_name"),
        getString("static_index_himera_detect_block_no"),
        getString("static_index_himera_aplication_ver"),
        getString("static_index_himera_date_time")
    };
    /**
     * Соотношение номеров байта к номерам бита
     */
    private final static int[] COL = {
        0, 6, 11, 1,
        7, 12, 2, 8,
        13, 3, 9, 14,
        4, 10, 15, 5
    };
    /**
     * Соотношение номеров бита к номерам байта
     */
    private final static int[] COL_BITS = {
        15, 9, 4, 14,
        8, 3, 13, 7,
        2, 12, 6, 1,
        11, 5, 0, 10
    };
    
    /**
     * The tables are emptied before the new read so rows from the previous read do not stay on
     * screen; status and statusColor are only assigned here and appear on a later updateStatusLine
     * call.
     */
    @Override
    public void onClickButtonReadDevice() {
    	// блокируем кнопку чтения параметров
        switchButtonMeasuring(false);
        // очищаем таблицы параметров
        if (sizeDynamicTable() != 0) {
            clearDynamicTable();
        }
        if (sizeStaticTable() != 0) {
            clearStaticTable();
        }
        if (sizeMeasuringInformTable() != 0) {
            clearMeasuringInformTable();
        }
        clearStatusDevice();
        // пишем что производится чтение любой части(не имеет значения) измеряемой информации
        status = getString("show_read_parameters");
        statusColor = Settings.GREEN;
        // выставляем флаг для обновления изменяемой информации
        EditDevice.EditMeasuringInform.setRestartReadDevice(idDevice);        
    }    
 
    /**
     * Обработчик ползователя нажил кнопку "Записать"
     *
     * @param select изменяемый параметр.
     */
    @Override
    public void onClickButtonWriteParameter(ArrayList<String[]> select) {		
		// The selected rows go to EditDynamicParameters unchanged; nothing here checks or converts
		// them.
		EditDevice.EditDynamicParameters.edit(idDevice, select);		
    }
    
    /**
     * Обработчик ползователя нажил кнопку Рестарт
     */    
    @Override
    public void onClickButtonReastart() {
    	// Restart from the button goes through Dialogs, while the popup-menu variant below calls
    	// EditDevice directly without a dialog.
    	Dialogs.showDialogRestart(idDevice);
    }
    /**
     * Обработчик ползователя нажил кнопку Рестарт (идинф. измерений)
     */
    @Override
    public void onClickButtonReastartMeasuringInform() {    	  	
        // Routed through a dialog, whereas the popup version below restarts a single row directly.
        Dialogs.showDialogRestartMeasuringInform(idDevice);
    }
    
    @Override
    public void onClickButtonSetDefaultMeasuringInform() {
    	// The default-settings action likewise goes through a dialog, unlike
    	// onClickPopupMenuSetDefaultMeasuringInform.
    	Dialogs.showDialogSetDefaultMeasuringInform(idDevice);
    }
    /**
     * Обработчик ползователя нажил кнопку Рестарт (одного устройства)
     */
    @Override
    public void onClickPopupMenuReastart() {
    	// Restarts the device with no dialog in between.
    	EditDevice.EditMeasuringInform.setRestarDevice(idDevice);
    }
    /**
     * Обработчик ползователя нажил кнопку Рестарт (идинф. измерений)
     *
     * @param index индекс в общей существующей таблице измерений
     */
    @Override
    public void onClickPopupMenuReastartMeasuringInform(int index) {
        // Table rows are 0-based while measurements are numbered from 1: measuringInform puts
        // measurement n in row n-1, so clicking row 2 restarts measurement 3.
        EditDevice.EditMeasuringInform.setRestartMesuring(idDevice, index+1);
    }
    
    @Override
    public void onClickPopupMenuSetDefaultMeasuringInform(int index) {
    	// Same row-to-measurement shift as above: row 0 resets measurement 1.
    	EditDevice.EditMeasuringInform.setDefault(idDevice, index+1);
    }

    /**
     * Обработчик ползователя нажил два раза левой кнопкой мыши на поле * значение * динамической таблицы
     *
     *
     * @param selectedRow ряд в которым был осуществлен двойной щелчек ЛКМ
     *
     * @param val имя столбца
     */
    @Override
    public void onDoubleClickDynamicTable(int selectedRow, String val) {
      
    }
    /**
     * Метод для считывания настройки из файла
     * в список (параметр - значение)
     *
     * @param val редактируемый элемент
     */
    @Override
    public void onClickLoadSettings(ArrayList<String[]> val) {       
      // Only files can be picked, and the filter shows just directories and .txt files; the
      // chooser opens in the settings folder given by Path.
      JFileChooser dialog = new JFileChooser();
      dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
      dialog.setDialogType(JFileChooser.OPEN_DIALOG);
      dialog.setAcceptAllFileFilterUsed(false);
      dialog.addChoosableFileFilter(new FileFilter());
      dialog.setCurrentDirectory(new File(Path.getPathSettingsFile()));
      // A temporary Frame owns the chooser so the dialog carries the program icon; it is disposed
      // as soon as showOpenDialog returns, whatever the user chose.
      Frame window = new Frame();        
      window.setIconImage(Icon.createIcon("tetra_checker_icon.png").getImage());
      int actionDialog = dialog.showOpenDialog(window);
      window.dispose();
      // Cancel, close or an error leave val untouched.
      if (actionDialog == JFileChooser.APPROVE_OPTION) {
        // Each returned row holds a parameter name in element 0 and its value in element 1; a null
        // result skips the merge.
        ArrayList<String[]> result = Property.loadDynamicParameters(dialog.getSelectedFile().toString());
        if (result != null) {
            // For each row of val the first file row with the same name wins and its value
            // replaces val's: val row {"", "Gain"} and file row {"Gain", "12"} give {"12",
            // "Gain"}. File rows with a null name are skipped, a null value keeps the old one,
            // later duplicates are ignored because of the break, and val rows with no match keep
            // their value.
            for (int id = 0; id < val.size(); id++) {
                for (int iter = 0; iter < result.size(); iter++) {
                    if (result.get(iter)[0] == null) {
                        continue;
                    }
                    if (val.get(id)[1].equals(result.get(iter)[0])){
                        if (result.get(iter)[1] != null){
                            val.get(id)[0] = result.get(iter)[1];
                        }
                        break;
                    }
                }
            }
        }
      }      
    }
    /**
     * Метод для записи настройки в файл
     * из списка (параметр - значение)
     *
     * @param val редактируемый элемент
     */
    @Override
    public void onClickSaveSettings(ArrayList<String[]> val) {
        JFileChooser dialog = new JFileChooser();
        dialog.setAcceptAllFileFilterUsed(false);
        dialog.addChoosableFileFilter(new FileFilter());
        dialog.setCurrentDirectory(new File(Path.getPathSettingsFile()));
        // Unlike loading, directories can be selected too, so the chosen path may be a folder
        // name, which then gets the extension added.
        dialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        Frame window = new Frame();        
        window.setIconImage(Icon.createIcon("tetra_checker_icon.png").getImage());
        int actionDialog = dialog.showSaveDialog(window);
        window.dispose();
        if (actionDialog == JFileChooser.APPROVE_OPTION) {

            // The extension comes from the filter description: "*.txt" has its '.' at index 1,
            // giving ".txt", so changing FileFilter.getDescription changes the extension written.
            String temp = dialog.getFileFilter().getDescription();
            int index = temp.indexOf('.');
            String extension = temp.substring(index, temp.length());
            String path = dialog.getSelectedFile().toString();
            // The extension is added only when it appears nowhere in the path: "conf" becomes
            // "conf.txt", while "conf.txt" and "a.txt.old" stay as typed.
            if (path.indexOf(extension) == -1) {
                path = new StringBuilder(path).append(extension).toString();
            }
            // The static table labels are passed along with the value rows; Property decides what
            // it writes from them.
            Property.writeDynamicParameters(path , val, STATIC_INDEX_HIMERA_ALL);
        }
    }
    /**
     * Метод для очистки настройки:
     * значения всех параметров заменяются пустой строкой
     *
     * @param val редактируемый элемент
     */
    @Override
    public void onClearSettings(ArrayList<String[]> val) {
        for (int index = 0; index < val.size(); index++) {
            // Only element 0, the value, is blanked; names in element 1 stay, so a later load can
            // still match rows.
            val.get(index)[0] = "";
        }

    }
    /**
     * Обработчик ползователя нажил кнопку Настройки
     */
    @Override
    public void onClickButtonSettings() {
        // With an empty Devices list the click is ignored.
        if (Devices.getInstance().size() > 0) {
        	Dialogs.showDialogSettings(idDevice);
        }
    }
    /**
     * Обработчик ползователя нажил кнопку Архив настроек
     */
    @Override
    public void onClickArchiveSettings() {
        Dialogs.showDialogArchiveSettings(idDevice);
    } 
    /**
     * Запуск треда проверки обновлений программы
     */
    @Override
    public void conClickCheckUpdate() {
        // Each click creates and starts a separate thread; nothing here waits for it or reuses it.
        CheckVersionAppThread checkThread = new CheckVersionAppThread("http://vendor.example/soft/app_checker/app_checker.xml");
        checkThread.start();
    }
    /**
     * Обработчик ползователя нажил кнопку Помощь
     */
    @Override
    public void onClickShowHelp() {
        // An empty File resolves to the current working directory, where index.html is looked for.
        String path = new File("").getAbsolutePath();
        // записываем путь в лог
        try {
            // A failure to write the log only prints a stack trace; the help page is still opened.
            LogFile.update(Path.getPathLogFile(), path);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        // декодируем путь
        String decodedPath = null;
        try {
            // Percent-escapes in the directory are decoded as UTF-8 before "/index.html" is
            // appended.
            decodedPath = URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
	// открываем страницу		
        DialogHelp.openPage(decodedPath + "/index.html");
    }
    /**
     * Вызов диалогового окна "О программе..."
     */
    @Override
    public void onClickAboutProgram() {
        Dialogs.showDialogHelp();
    }
    /**
     * Обработчик ползователя нажил два раза левой кнопкой мыши на поле * значение * таблицы с <b> статическими параметрами
     *
     * @param selectedRow ряд в которым был осуществлен двойной щелчек ЛКМ     
     *
     * @param val имя столбца
     */
    @Override
    public void onDoubleClickStaticTable(int selectedRow, String val) {
        // The clicked row's label is compared with each editable label, so rows whose label
        // matches none of them, such as the battery level, do nothing; editable indexes 0 to 4 are
        // address, technology number, current locale, sound level and date-time.
        if (val.equals(STATIC_INDEX_HIMERA_REDACT[0])) {
        	Dialogs.showDialogRedactAddress(idDevice);            
        }
        if (val.equals(STATIC_INDEX_HIMERA_REDACT[2])) {
        	Dialogs.showDIalogRedactLanguage(idDevice);
        }
        if (val.equals(STATIC_INDEX_HIMERA_REDACT[3])) {
        	Dialogs.showDialogVolume(idDevice);
        }
        if (val.equals(STATIC_INDEX_HIMERA_REDACT[1])) {
        	Dialogs.showDialogTechnologicalParameter(idDevice); 
        }
        if (val.equals(STATIC_INDEX_HIMERA_REDACT[4])) {
        	Dialogs.showDialogRedactDataTime(idDevice);
        }
    }
    /**
     * Отобразить полученную информацию, с устройств
     *
     * @param statusConnect , 0 - порт закрыт.
     */
    @Override
    public void set(int statusConnect) {
        // With no devices at all nothing is redrawn, and the window keeps its last state.
        if (Devices.getInstance().size() > 0) {
        	BlockInform device = Devices.getInstance().get(idDevice);
            // STOP is the only flag for which the tables are filled; the other flags are handled
            // in the else branch.
            if (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP) {
            	switchButtonMeasuring(true);
                // Global status 0, 1 and 2 select green, yellow and red; any other value keeps the
                // previous colour.
                switch (Devices.getInstance().getGlobalStatus()) {
                    case 0: {
                        statusColor = Settings.GREEN;
                        break;
                    }
                    case 1: {
                        statusColor = Settings.YELLOW;
                        break;
                    }
                    case 2: {
                        statusColor = Settings.RED;
                        break;
                    }
                }
                // Parameter 24 is a string of '0'/'1' characters. Character 6 is read only when it
                // has at least 7 characters.
                status = device.getParameter(Dalvarex.himera_indexes.r_status);
                // An empty bit string leaves an empty status, and a string of 1 to 6 characters
                // stays in status as it is.
                if (status.length() > 0) {
                    StringBuffer value = new StringBuffer();
                    char[] tempBits = status.toCharArray();
                    if (tempBits.length > 6) {
                        // When bit 6 is '1' the status becomes a line break, then the
                        // ready-timeout name or a fallback text, then the timeout unless it is
                        // "0", drawn in grey: name "Warm-up" and timeout "30" give "Warm-up 30" on
                        // a new line.
                        if (tempBits[6] == StaticVariables.C_BIT_ON) {
                            value.append(System.getProperty("line.separator"));
                            String readyimeoutName = device.getParameter(Dalvarex.himera_indexes.ready_timeout_name);
                            if (readyimeoutName.length() == 0) {
                                value.append(new StringBuilder(getString("show_device_is_not_ready")).append(' ').toString());
                            } else {
                                value.append(readyimeoutName);
                            }

                            String readyTimeout = device.getParameter(Dalvarex.himera_indexes.ready_timeout);
                            if (!readyTimeout.equals("0")) {
                                value.append(' ');
                                value.append(readyTimeout);
                            }
                            status = value.toString();
                            statusColor = Settings.GREY;
                            updateStatusLine();
                            
			} else if (Integer.parseInt(device.getParameter(Dalvarex.himera_indexes.num_of_algs).trim()) > 0) {
			    int key = Integer.parseInt(device.getParameter(Dalvarex.himera_indexes.no_cur_alg).trim()) + 2;
			    ScaledValue scaledValue = ConvertDataType.svGetScaledValue(Float.parseFloat(device.getParameter(key)));

			    String rString = ScaledValue.getStringNumber(scaledValue);
			    String byIndex = ScaledValue.getByIndex(scaledValue);
			    key = Integer.parseInt(device.getParameter(Dalvarex.himera_indexes.no_cur_alg).trim()) + 1;

                            // Engineering display, like the last branch below, prints number,
                            // scale suffix, a space and the text; the other branches use the
                            // multiplier text when ConvertDataType has one, or drop the suffix
                            // when the scaled index is 0.
                            if (Settings.isDisplayEngineering()) {
                                StringBuffer buf = new StringBuffer();
                                buf.append(rString);
                                buf.append(byIndex);
                                buf.append(' ');
				buf.append(device.getParameter(key));
				status = buf.toString();
                            } else {
                                // Here the multiplier text sits between number and text, with no
                                // space before the text.
                                if (ConvertDataType.getMullerIndex(scaledValue.getMullerIndex()).length() > 0) {
                                    StringBuffer buf = new StringBuffer();
                                    buf.append(rString);
                                    buf.append(' ');
                                    buf.append(ConvertDataType.getMullerIndex(scaledValue.getMullerIndex()));
                                    buf.append("");
                                    buf.append(device.getParameter(key));
                                    status = buf.toString();
                                } else {
                                    if (scaledValue.getIndex() == 0) {
                                        StringBuffer buf = new StringBuffer();
                                        buf.append(rString);
                                        buf.append(' ');
                                        buf.append(device.getParameter(key));
                                        status = buf.toString();
                                    } else {
                                        StringBuffer buf = new StringBuffer();
                                        buf.append(rString);
                                        buf.append(byIndex);
                                        buf.append(' ');
                                        buf.append(device.getParameter(key));
                                        status = buf.toString();
                                    }
                                }
                            }
                        } else {
                            // With no measurements the status line shows a dash.
                            status = "-";
                        }
                    }
                }
                // These refreshes run on every STOP call, after the status line is drawn, and each
                // reads the same device again.
                updateStatusLine();
                statusDevice();
                measuringInform();
                dynamicParameters();
                staticParameters();
            } else {
                // A closed port is checked before the ERROR flag, so it takes precedence: tables
                // cleared, button locked, and the method returns before the ERROR or START
                // handling.
                if (statusConnect == 0) {
                    if (sizeDynamicTable() != 0) {
                        clearDynamicTable();
                    }
                    if (sizeStaticTable() != 0) {
                        clearStaticTable();
                    }
                    if (sizeMeasuringInformTable() != 0) {
                        clearMeasuringInformTable();
                    }
                    clearStatusDevice();
                    switchButtonMeasuring(false);
                    // если нет соединения ни с одним устройством пишем об этом
                    status = getString("show_no_connection");
                    statusColor = Settings.YELLOW;
                    updateStatusLine();
                    return;
                }
                // The device is known but gave no answer: tables are cleared and a yellow message
                // is shown.
                if (device.getFlagRead() == StaticVariables.StatusReadDevice.ERROR) {
                    switchButtonMeasuring(false);
                    // устройство присутствует, но не отвечает на запросы
                    if (sizeDynamicTable() != 0) {
                        clearDynamicTable();
                    }
                    if (sizeStaticTable() != 0) {
                        clearStaticTable();
                    }
                    if (sizeMeasuringInformTable() != 0) {
                        clearMeasuringInformTable();
                    }
                    clearStatusDevice();
                    statusColor = Settings.YELLOW;
                    status = getString("show_no_answer");
                    updateStatusLine();
                } else {
                    // While a read is in progress the tables stay empty and the button locked
                    // until a later call sees STOP; any other flag changes nothing.
                    if (device.getFlagRead() == StaticVariables.StatusReadDevice.START) {
                        // на период обновления блокируем кнопку чтения параметров.
                        status = getString("show_read_parameters");
                        statusColor = Settings.GREEN;
                        switchButtonMeasuring(false);
                        if (sizeDynamicTable() != 0) {
                            clearDynamicTable();
                        }
                        if (sizeStaticTable() != 0) {
                            clearStaticTable();
                        }
                        if (sizeMeasuringInformTable() != 0) {
                            clearMeasuringInformTable();
                        }
                        clearStatusDevice();
                        updateStatusLine();
                    }                    
                }
            }
        }
    }
    /**
     * Отображение в таблице параметров изменяемой информации
     */
    private void measuringInform() {
        BlockInform device = Devices.getInstance().get(idDevice);
        // An empty measurement count leaves the table as it is.
        if (device.getParameter(Dalvarex.himera_indexes.num_of_algs).length() > 0) {
            int num = Integer.parseInt(device.getParameter(Dalvarex.himera_indexes.num_of_algs));
            // Rows and colColorMeasuring are rebuilt only when the count changes, keeping one
            // colour entry per row; a count of 0 simply empties both.
            if ((sizeMeasuringInformTable() == 0) || (num != sizeMeasuringInformTable())) {
                clearMeasuringInformTable();
                // Обнуление таблицы соответствия цветовых индикаторов
                colColorMeasuring.clear();
                // заполним размер таблицы изменяемой информации
                for (int iTer = 1; iTer <= num; iTer++) {
                    // Инициализируем таблицу всех значений с выключенными цветовыми индикаторами
                    colColorMeasuring.add(0);
                    String[] temp = new String[6];
                    addMeasuringInformTable(temp);
                }
            }

            // Rows are refilled only when the first requested measurement index is ALL; any other
            // index keeps the rows from the last full read.
            int index = device.getMesuredIndex().getMeasuringInformIndex().get(0).getIndex();
            if (index == StaticVariables.IndexMeasuringInform.ALL) {
                for (int iTer = 1; iTer <= num; iTer++) {
                    String[] temp = new String[6];
                    temp[0] = String.valueOf(iTer);
                    // Measurement n (from 1) uses five consecutive parameters from 32 + 5*(n-1):
                    // the first fills column 1, the second column 2, the third column 3 as a
                    // scaled number, the last two columns 4 and 5, so measurement 3 reads 42 to
                    // 46; & 0xff keeps each index within 0 to 255.
                    if (device.getParameter((34 + ((iTer - 1) * 5)) & 0xff).length() > 0) {
                        // A non-empty value is parsed as a float and shown as number plus scale
                        // suffix; an empty one is copied as it is.
                        ScaledValue sv = ConvertDataType.svGetScaledValue(Float.parseFloat(
                                Devices.getInstance().get(idDevice).getParameter((34 + ((iTer - 1) * 5)) & 0xff)));
                        String rString = ScaledValue.getStringNumber(sv);
                        String byIndex = ScaledValue.getByIndex(sv);
                        temp[3] = new StringBuffer().append(rString).append(byIndex).toString();
                    } else {
                        temp[3] = device.getParameter((34 + ((iTer - 1) * 5)) & 0xff);
                    }
                    int no = Integer.parseInt(device.getParameter(Dalvarex.himera_indexes.no_cur_alg).trim());
                    // The row whose first parameter index equals no_cur_alg gets colour 1 and
                    // every other row 0, so only the current measurement is highlighted.
                    if (no == (32 + ((iTer - 1) * 5))) {
                        // подсвечиваем текущее измерение
                        colColorMeasuring.set(iTer - 1, 1);
                    } else {
                        colColorMeasuring.set(iTer - 1, 0);
                    }
                    temp[1] = device.getParameter((32 + ((iTer - 1) * 5)) & 0xff);
                    temp[2] = device.getParameter((33 + ((iTer - 1) * 5)) & 0xff);
                    temp[4] = device.getParameter((35 + ((iTer - 1) * 5)) & 0xff);
                    temp[5] = device.getParameter((36 + ((iTer - 1) * 5)) & 0xff);
                    redactMeasuringInformTable(iTer - 1, temp);
                }
            }

        }

    }
    /**
     * Отображение в таблице параметров изменяемых параметров
     */
    private void dynamicParameters() {
        BlockInform device = Devices.getInstance().get(idDevice);
        if (device.getParameter(Dalvarex.himera_indexes.num_of_params).length() > 0) {
            int size = Integer.parseInt(device.getParameter(Dalvarex.himera_indexes.num_of_params).trim());
            // The row count follows num_of_params; rows are recreated only when it changes, and
            // every row is then rewritten below.
            if ((sizeDynamicTable() == 0) || (sizeDynamicTable() != size)) {
                clearDynamicTable();
                // Заполняем размер таблицы
                for (int iTer = 1; iTer <= size; iTer++) {
                    String[] dataDynamicTable = new String[3];
                    addDynamicTable(dataDynamicTable);
                }
            }
            // Dynamic parameter n (from 1) is a name at 112 + 2*(n-1) and a value at the next
            // index, so n = 2 uses 114 and 115; column 0 is left empty.
            for (int iTer = 1; iTer <= size; iTer++) {
                String[] dataDynamicTable = new String[3];
                dataDynamicTable[0] = "";
                dataDynamicTable[1] = String.valueOf(device.getParameter((112 + ((iTer - 1) * 2)) & 0xff));
                try {
                    ScaledValue sv = ConvertDataType.svGetScaledValue(Float.parseFloat(Devices.getInstance()
                            .get(idDevice).getParameter((113 + ((iTer - 1) * 2)) & 0xff)));
                    String rString;
                    // Whole numbers print without decimals (3.0 gives "3"); others use
                    // "%3.<accuracy>f" with Settings.getAccuracy(), so 2.5 with accuracy 2 gives
                    // "2.50" in the default locale's number format.
                    if ((sv.getScaledValue() % 1) == 0) {
                        if (Math.abs(sv.getScaledValue()) == 0) {
                            rString = String.valueOf(0);
                        } else {
                            rString = String.valueOf((int) sv.getScaledValue());
                        }
                    } else {
                        rString = new Formatter().format(new StringBuilder("%3.")
                                .append(Settings.getAccuracy()).append("f").toString(), sv.getScaledValue()).toString();
                    }
                    String byIndex = ScaledValue.getByIndex(sv);
                    dataDynamicTable[2] = new StringBuffer().append(rString).append(byIndex).toString();
                } catch (NumberFormatException ex) {
                    dataDynamicTable[2] = device.getParameter((113 + ((iTer - 1) * 2)));
                }
                redactDynamicTable(iTer - 1, dataDynamicTable);
            }
        }

    }
    /**
     * Отображение в таблице параметров статистических параметров
     */
    private void staticParameters() {        
    	BlockInform device = Devices.getInstance().get(idDevice);        
        // Первая строка таблицы - адрес устройства
        int[] addr = device.getAddressInt();
        // Row 0 is always the address, written as "a.b.c" from the first three address numbers.
        String[] temp = new String[2];
        StringBuffer buf = new StringBuffer();
        buf.append(addr[0]);
        buf.append('.');
        buf.append(addr[1]);
        buf.append('.');
        buf.append(addr[2]);
        temp[0] = getString("show_address");
        temp[1] = buf.toString();
        // On the first fill the colour list is reset and the address row gets colour 1; later
        // calls only rewrite row 0.
        if (sizeStaticTable() == 0) {
            colColorStatic.clear();
        	addStaticTable(temp);
            colColorStatic.add(1);
        } else {
            redactStaticTable(0, temp);
        }

        // Если таблица содержит только адрес, то заполним ее
        if (sizeStaticTable() == 1) {
            for (int iTer = 0; iTer < Dalvarex.staticHimeraIndexes.length; iTer++) {
                temp = new String[2];
                String strValue = device.getParameter(Dalvarex.staticHimeraIndexes[iTer]);
                if (strValue.length() != 0) {
                    // A battery charge level of 255 is shown as the no-information text instead of
                    // the number.
                    if ((Dalvarex.staticHimeraIndexes[iTer] == Dalvarex.himera_indexes.batt_char_lev) && (Integer.parseInt(strValue.trim()) == 255)) {
                        strValue = getString("show_no_information");
                    }
                    // color stays 0 unless the label is one of the editable labels that
                    // onDoubleClickStaticTable handles.
                    Integer color = 0;
                    for (int i = 0; i < STATIC_INDEX_HIMERA_REDACT.length; i++) {
                        // STATIC_INDEX_HIMERA_ALL must match Dalvarex.staticHimeraIndexes in length
                        // and order. Labels that can be edited get colour 1.
                        if (STATIC_INDEX_HIMERA_REDACT[i].equals(STATIC_INDEX_HIMERA_ALL[iTer])) {
                            color = 1;
                        }
                    }
                    temp[0] = STATIC_INDEX_HIMERA_ALL[iTer];
                    temp[1] = strValue;
                    colColorStatic.add(color);
                    addStaticTable(temp);
                }
            }
        } else {
            // Later calls overwrite rows by position from 1, skipping empty values as the first
            // fill did, so rows line up only while the same values stay non-empty; no rows are
            // added or removed here.
            int id = 1;
            for (int iTer = 0; iTer < Dalvarex.staticHimeraIndexes.length; iTer++) {
                temp = new String[2];
                String strValue = device.getParameter(Dalvarex.staticHimeraIndexes[iTer]);
                if (strValue.length() != 0) {
                    if ((Dalvarex.staticHimeraIndexes[iTer] == Dalvarex.himera_indexes.batt_char_lev) && (Integer.parseInt(strValue.trim()) == 255)) {
                        strValue = getString("show_no_information");
                    }
                    temp[0] = STATIC_INDEX_HIMERA_ALL[iTer];
                    temp[1] = strValue;
                    redactStaticTable(id, temp);
                    id++;
                }
            }
        }
    }
    
    /**
     * Метод для отображения статуса прибора
     */
    private void statusDevice() {
        // Entry i shows status bit COL[i] when character COL_BITS[i] of parameter 24 is '1'. For
        // i=1 that is character 9 and bit 6. A parameter 24 of fewer than 16 characters leaves
        // the indicators as they are.
        BlockInform device = Devices.getInstance().get(idDevice);
        // Indicators are updated only when the device reports a non-zero number of status bits.
        if (device.getStatus().getBitSize() > 0) {
        	char[] tempBits = device.getParameter(Dalvarex.himera_indexes.r_status).toCharArray();
            if (tempBits.length >= COL_BITS.length) {
                ArrayList<String[]> arrTemp = new ArrayList<String[]>();
                for (int iTer = 0; iTer < COL.length; iTer++) {
                    String[] temp = new String[2];
                    if (tempBits[COL_BITS[iTer]] == StaticVariables.C_BIT_ON) {
                        temp[0] = device.getStatus().getBit(COL[iTer]);
                    } else {
                        // Сигнализируем, что состояние отсутствует
                        temp[0] = "3";
                    }
                    // The name always comes from the bit that COL maps to, whether the character
                    // is set or not.
                    temp[1] = device.getStatus().getName(COL[iTer]);
                    arrTemp.add(temp);
                }
                // All sixteen rows are handed over in one call, each as {state, name}.
                updateStatusDevice(arrTemp);
            }
        }
    }
    
    /**
     * Used by both file dialogs; the suffix match is case-sensitive, so "A.TXT" is hidden, while
     * directories always show so the user can browse into them.
     */
    class FileFilter extends javax.swing.filechooser.FileFilter {

      @Override
      public boolean accept(File file) {
        // Allow only directories, or files with ".txt" extension
        if (!file.isDirectory()) {
          String filename = file.getName();
          return filename.endsWith(".txt");
        }
        return true;
      }

      @Override
      public String getDescription() {
        // onClickSaveSettings derives the file extension from this text.
        return "*.txt";
      }
    }
    
    /**
     * The label arrays are filled through this at class load, so Language must already hold its
     * messages when Show is first used.
     */
    private static String getString(String val) {
  		return Language.getInstance().getMessages().getString(val);
  	}
}
