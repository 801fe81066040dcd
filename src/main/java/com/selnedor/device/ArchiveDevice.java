/*
 * Holds one device's archive-reading state. It keeps on/off flags for reading the archive, block
 * names, headers, record counts, the progress display, row lookup and clearing, plus a line range,
 * a progress counter, a status code and the looked-up row text. The only method that changes
 * another field is restart, which turns off the block-name, header and count flags. None of the
 * methods are synchronized.
 */
package com.selnedor.device;

public class ArchiveDevice {
    /**
     * Параметры опроса архивных записей
     */
    //----------------------------------------------------------------------------------------------------------------------------
    /**
     * Флаг опроса архивных записей
     */
    private boolean archive = false;
    public void readArchiveOn(){archive = true;}
    public void readArchiveOff(){archive = false;}
    public boolean isReadArchive(){return archive;}
    /**
     * Начальная строка
     */
    private long initialLine = 0;
    /**
     * The range starts as 0 to 99999, and neither setter checks that the initial line stays at or
     * below the final line.
     */
    public void setInitialLine(long id){this.initialLine = id;}
    public long getInitialLine(){return this.initialLine;}
    /**
     * Конечная строка
     */
    private long finalLine = 99999;
    public void setFinalLine(long id){this.finalLine = id;}
    public long getFinalLine(){return finalLine;}
    /**
     * Флаг отображения прогресса опроса архива
     */
    private boolean fProgress = true;
    public boolean isFlagProgress(){
      return fProgress;
    }
    public void progressOn(){
      fProgress = true;
    }
    public void progressOff(){
      fProgress = false;
    }
    /**
     * Значение прогресса
     */
    private long progress = 0;
    public void setProgress(long value){this.progress = value;}
    /**
     * This adds one per call, so after setProgress(0) and three calls getProgress returns 3.
     */
    public void incrementProgress(){this.progress++;}
    public long getProgress(){return progress;}
    /**
       * Статус опроса архивных записей
       */
      private int status = 0;
      public void setStatus(int val){this.status = val;}
      public int getStatus(){return this.status;}
    /**
     * Номер строки для отображения
     */
    private long lookRow = -1;
    /**
     * The row starts at -1, which is below every line of the default range.
     */
    public void setIdLookRow(long id){this.lookRow = id;}
    public long getIdLookRow(){return this.lookRow;}
    /**
     * Флаг просмота настроек опроса архива
     */
    private boolean fLookRow = true;
    /**
     * Unlike the block-name, header and count flags, which start false, this flag starts true.
     */
    public void lookRowOn(){
      fLookRow = true;
    }
    public void lookRowOff(){
      fLookRow = false;
    }
    public boolean isLookRow(){
      return fLookRow;
    }
    /**
       * Значение просмота настроек опроса архива
       */
      private String lookValRow = "";
      public void setLookValRow(String val){this.lookValRow = val;}
      public String getLookValRow(){return this.lookValRow;}
    /**
     * Флаг опроса наименования блока архива
     */
    private boolean fReadBlockName = false;
    public boolean isReadBlockName(){
      return fReadBlockName;
    }
    public void readBlockNameOn(){
      fReadBlockName = true;
    }
    public void readBlockNameOff(){
      fReadBlockName = false;
    }
    /**
     * Флаг опроса заголовка блока архива
     */
    private boolean fReadHeader = false;
    public boolean isReadHeader(){
      return fReadHeader;
    }
    public void readHeaderOn(){
      fReadHeader = true;
    }
    public void readHeaderOff(){
      fReadHeader = false;
    }
    /**
     * Флаг опроса записи в блоке архива
     */
    private boolean fReadCount = false;
    public boolean isReadCount(){
      return fReadCount;
    }
    public void readCountOn(){
      fReadCount = true;
    }
    public void readCountOff(){
      fReadCount = false;
    }
    /**
     * Функция рестарта
     */
    public void restart(){
      readBlockNameOff();
      readHeaderOff();
      readCountOff();
    }
    /**
     * Флаг очистки архива
     */
    private boolean fClear = false;
    public void clearArchiveOn(){
      fClear = true;
    }
    public void clearArchiveOff(){
      fClear = false;
    }
    public boolean isClearArchive(){
      return fClear;
    }
  };
