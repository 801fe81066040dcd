/*
 * Defines the program's shared integer and character codes, grouped by topic in nested classes:
 * result codes, address-check states, packet types, interface kinds, cycle flags, measurement
 * indexes, read and record states, and bit-status levels. Nothing here has behaviour, and every
 * value is a compile-time constant.
 */
package com.welnemex;

public class StaticVariables {

    public static final int I_EMPTY = -1;

    /**
     * I_OPER_OK and the S_ codes take consecutive values from 11991 to 11994, and TypePack.FINISH
     * uses 11990 just below them.
     */
    public static final int I_OPER_OK = 11991;
    public static final int S_UNDEFINED_VAR = 11992;
    public static final int S_UNSUPORTED_COMMAND = 11993;
    public static final int S_UNCRCDATA = 11994;

    /**
     * These are inner (non-static) classes, but their static final int fields are compile-time
     * constants, so code reads them as StaticVariables.CheckAddressStatus.ADD without creating any
     * instance.
     */
    public class  CheckAddressStatus{
        public static final int OFF = 0;
        public static final int ADD  = 1;
        public static final int SEND = 2;
        public static final int YES = 3;
        public static final int NO = 4;
    }

    public class TypePack{
        public static final int QUERY  = 0;
        public static final int WRITE  = 1;
        public static final int ADDRESS  = 2;
        public static final int PING  = 3;
        public static final int  ADDRESS_CHECK = 4; // проверить имеется ли уже данное устройство
        public static final int  FINISH = 11990; //конец исследования прибора
    }

    public class Interface{
        public static final int SERIAL_PORT = 1;
        public static final int ETHERNET = 2;
    }

    public class FlagCycle{
        public static final int OFF = 0;
        public static final int ON = 1;
        public static final int OFF_DEVICE = 2;
    }

    public class IndexMeasuringInform {
        /**
         * ALL (222) and DEFAULT (99) are well above small values, so neither equals an ordinary
         * index such as 0 or 1.
         */
        public static final int ALL = 222; // при обрабатке буфера ale команды будет произведена обработка всех значений полученных значений в измерительном письме(обично сумма и активная энергия)
        public static final int DEFAULT = 99;
    }

    public class StatusReadDevice{
        public final static int ERROR = 0;
        public final static int START = 1;
        public final static int STOP  = 2;
    }

    public final static String DATE_TETRA_DEFAULT = "19.04.1995";

    public class StatusRecord{
        public final static int NO_RECORD      = 0;
        public final static int RECORD         = 1;
        public final static int CLOSING_RECORD = 2;
    }

    public class TypeBitsStatus{
        /**
         * Groups reuse 0, 1 and 2: NORMA, StatusRecord.NO_RECORD and FlagCycle.OFF are all 0, so
         * an int alone does not show which group it came from.
         */
        public final static int NORMA  = 0;
        public final static int ERROR  = 1;
        public final static int ALLARM = 2;
    }

    /**
     * These are chars, not ints: '0' has the int value 48, so comparing a char with C_BIT_OFF is
     * not the same as comparing it with 0.
     */
    public final static char C_BIT_OFF = '0';
    public final static char C_BIT_ON = '1';

}
