/*
 * Keeps one LineD per configured device link, creates them from the maps returned by
 * Settings.getSwop(), and re-creates them on request. init() walks those settings and calls
 * addSwop for each entry, which parses the numeric fields, builds the line, initialises it and
 * starts it. check() is meant to be called repeatedly: it counts its own calls to space out
 * reconnect attempts for lines reporting status 0. It also handles two flags set through Settings,
 * restarting one edited line or rebuilding every line. The line list and both counters are static,
 * so all instances share them.
 */
package com.main;

import com.zalroren.lang.Language;
import com.velverex.Swop;
import com.veldemex.LineD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InitSwop {
    
    private static List <LineD> lineD = new ArrayList <LineD>(); /* Экземпляр для каждой линии связи */
    /**
     * Counts calls to check(), not milliseconds; the constructor overwrites it, and that change
     * affects every instance.
     */
    private static int timeReconnect = 10000; 
    private static int timeReconnectHasPassed = 0;
    
    InitSwop(int reconnect) {
        timeReconnect = reconnect; 
    }
    
    /**
     * Numeric fields go through Integer.parseInt, so a missing or non-numeric value throws before
     * anything is added to the list. initSwop must run before startSwop, since the start takes
     * only the ARG1 and ARG2 values.
     */
    public static void addSwop(HashMap <String, String> swop) {
        String name = swop.get(Swop.NAME);
        String arg1 = swop.get(Swop.ARG1);
        int arg2 = Integer.parseInt(swop.get(Swop.ARG2));
        int type = Integer.parseInt(swop.get(Swop.TYPE));
        int id = Integer.parseInt(swop.get(Swop.ID));
        int tAnswer = Integer.parseInt(swop.get(Swop.ANSWER_TIMEOUT));
        int fullCycleT = Integer.parseInt(swop.get(Swop.FULL_CYCLE_TIMEOUT));
        int shortCycleT = Integer.parseInt(swop.get(Swop.SHORT_CYCLE_TIMEOUT));
        int maxError = Integer.parseInt(swop.get(Swop.MAX_ERROR));
        int freezeParams = Integer.parseInt(swop.get(Swop.FREEZE_PARAMS));
        
        // The new line is always appended at the end, so its index is the list size minus one and
        // matches its position in the settings list only while lines are added in settings order.
        lineD.add(new LineD(name));
        
        lineD.get(lineD.size()-1).initSwop(type, id, tAnswer, fullCycleT, shortCycleT, maxError, freezeParams);
        lineD.get(lineD.size()-1).startSwop(arg1, arg2);
    }
    
    /*
     * Инициализация линий связи
     */
    public void init(){        
        for (int i=0; i < Settings.getSwop().size(); i++) {
            addSwop(Settings.getSwop().get(i));
        }
    }
    
    /**
     * Example with timeReconnect set to 3: the first three calls raise the counter to 1, 2 and 3,
     * and the fourth sees 3 >= 3, restarts every line with status 0 and resets the counter. An
     * attempt therefore happens once every timeReconnect + 1 calls.
     */
    public void check() {
        /* Переподключение */
        if (timeReconnectHasPassed >= timeReconnect) {
            for (int i = 0; i < lineD.size(); i++) { 
                if (lineD.get(i).getStatusConnect() == 0) 
                    restart(i); 
            }
            timeReconnectHasPassed = 0;
        } 
        else 
            timeReconnectHasPassed++;
        
        /* Сброс флага редактирования настроек канала конкретного оборудования */
        if (Settings.getFlagEditConnect() != -1) { 
            // The flag holds an index into the line list, not a device id; -1 means nothing is
            // pending and is written back once the restart has run.
            restart (Settings.getFlagEditConnect()); 
            Settings.setFlagEditConnect(-1); 
        } 
        
        /* Сброс флага инициализации/переинициализации всех каналов связи */
        if (Settings.getReInit()) {
            // The old lines are destroyed before init() builds new ones from the current settings,
            // so a rebuild leaves no stale entries behind.
            delAll();
            init();
            Settings.setReInit(false);
        }
    }
    
    /*
     * Уничтожение всех экземпляров линий связи
     */
    public synchronized void delAll() { 
        for (int i = 0; i < lineD.size(); i++) 
            lineD.get(i).onDestroy();
        // The list is cleared only after every line's onDestroy has run.
        lineD.clear(); 
    }
    
    
    /*
     * Уничтожение конкретной линии связи
     */
    public void del(int i) {
        lineD.get(i).onDestroy();
        // Removing shifts every later line down one index, so stored indexes, such as the edit
        // flag, point at a different line afterwards.
        lineD.remove(i);
    }
    
    
    /*
     * Переподключение линии
     */
    public void restart(int i) {
        /* найти по ID в настройках, параметров подключения сваппера */
        int index = Swop.findId(Settings.getSwop().getAll(), String.valueOf(lineD.get(i).getIdSwop() ));
        HashMap<String, String> swop = Settings.getSwop().get(index);
        
        /* Пишем в лог */
        StringBuffer log = new StringBuffer();
        log.append(Language.getInstance().getMessages().getString("reconnect"));
        log.append(' ');
        log.append(lineD.get(i).getInstanceName());
        WriteLog.log(log.toString());
        
        /* уничтожаем */
        lineD.get(i).onDestroy();
        
        
        /* переинициализируем */        
        int type = Integer.parseInt(swop.get(Swop.TYPE));
        int idSwop = Integer.parseInt(swop.get(Swop.ID));
        int answerT = Integer.parseInt(swop.get(Swop.ANSWER_TIMEOUT));
        int fullCycleT = Integer.parseInt(swop.get(Swop.FULL_CYCLE_TIMEOUT));
        int shortCycleT = Integer.parseInt(swop.get(Swop.SHORT_CYCLE_TIMEOUT));
        int maxError = Integer.parseInt(swop.get(Swop.MAX_ERROR));
        int freezeParams = Integer.parseInt(swop.get(Swop.FREEZE_PARAMS));

        lineD.get(i).initSwop(type, idSwop, answerT, fullCycleT, shortCycleT, maxError, freezeParams);
        
        String arg1 = swop.get(Swop.ARG1);
        String arg2 = swop.get(Swop.ARG2);
        
        lineD.get(i).startSwop(arg1, Integer.parseInt(arg2));
    }
    
    
    /* Получить текущий статус соединения-ОБОРУДОВАНИЯ*/
    public int getStatusConnect(int i) {
        // A status of 0 is what check() treats as a dropped link to reconnect.
        return lineD.get(i).getStatusConnect();
    }
    
    
    /*
     * Получить количество инициализированных сваппаров
     */
    public int size() { 
        return lineD.size(); 
    }
}
