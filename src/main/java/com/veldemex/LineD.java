/*
 * Runs a polling master for the Dalvarex protocol over one serial port or TCP socket, serving each
 * device in Devices whose getIdSwop equals this exchanger's id. A java.util.Timer runs TaskSwop
 * with a 1 ms period. Each tick it checks the answer timeout and error count of the device last
 * addressed, and turns pending user actions into queue entries. When flagUpdates allows, it sends
 * the head of the queue through delay() and blockQuery(), or refills an empty queue with up().
 * Replies arrive on a jssc listener or on a socket reader thread and go into convert(), which
 * assembles frames in bufferData, checks both CRCs, stores values on the device and re-opens
 * flagUpdates. initSwop must be called before startSwop, and onDestroy stops the timer, the reader
 * and the port in that order.
 */
package com.veldemex;

import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.Devices;
import com.selnedor.EditDevice;
import com.selnedor.device.BlockInform;
import com.dalvarex.ConvertDataType;
import com.dalvarex.Dalvarex;
import com.dalvarex.QeeueEl;
import com.dalvarex.QueueArchive;
import com.dalvarex.QueueStandart;
import com.velverex.SettingsApplication;
import com.velverex.Swop;
import com.welnemex.StaticVariables;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

/**
 * Подрограмма обмена для линии D
 */
public class LineD {

    /**
     * Pending requests for the devices of this exchanger. delay() and TaskSwop only peek at the
     * head and never remove it, so removal is left to the QueueStandart calls and to
     * queue.clear(). An entry that gets no usable reply is therefore sent again the next time
     * flagUpdates is true.
     */
    private LinkedList<QeeueEl> queue = new LinkedList<>();

    /**
     * Created once per instance by initTaskSwop and set back to null by onDestroy. A cancelled
     * java.util.Timer refuses new tasks, so a later startSwop must build a fresh timer.
     */
    private Timer timerSwop; // интервальный таймер

    private String instanceName = ""; // название обменника
    /**
     * Index in the Devices list of the device the last request went to; readers and convert()
     * attribute incoming bytes to it. -1 means nothing has been sent since construction or
     * onDestroy, and readers then drop incoming bytes.
     */
    private int idPreviousDevice = -1; // id предыдущего устройства в очереди
    /**
     * Selects the transport in startSwop and blockQuery; a value other than SERIAL_PORT or
     * ETHERNET opens nothing and sends nothing.
     */
    private int typeInterface = StaticVariables.Interface.SERIAL_PORT; // тип интерфейса
    /**
     * A device belongs to this exchanger only when its getIdSwop equals this value; setPackage
     * also compares it with the log view's connected index.
     */
    private int idSwop = 0; // id обменника

    private Socket socket; // сокет
    private SerialPort serialPort; // последовательный порт

    /**
     * Started by initEthernetInterface only while this is null, and set back to null by onDestroy
     * after the thread has been joined.
     */
    private ReadEthernetThread readEthernetThread = null;

    /**
     * Counted in TaskSwop ticks, not in milliseconds: TaskSwop fires the timeout when the device's
     * error time reaches this value with no bytes received.
     */
    private int timeoutAnswer = 300; // таймаут ответа

    /**
     * Milliseconds that blockQuery sleeps before each send while the device's read state is not
     * STOP.
     */
    private int timeoutPacketReadStart = 6; // таймаут перед отправкой пакета

    /**
     * Sleep that blockQuery uses instead of the start pause once the device's read state is STOP.
     */
    private int timeoutPacketReadStop = 6; // таймаут конца чтения параметров

    /**
     * Failed replies (timeouts, bad CRCs) after which TaskSwop puts the device into the error
     * state, unless its cycle flag exempts it.
     */
    private int errorMax = 3; // максимальный порог ошибок

    /**
     * When 0, errorDevice wipes the device's parameters and re-arms all reads; any other value
     * keeps the last values read.
     */
    private int freezeReadParameters = 0; // флаг заморозки чтения параметров

    public LineD() {

    }

    public LineD(String name) {
        this.instanceName = name;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public int getIdSwop() {
        return this.idSwop;
    }

    /**
     * Only stores configuration. It must come before startSwop, because startSwop and blockQuery
     * branch on typeInterface, and the timer task reads idSwop, timeoutAnswer and errorMax.
     */
    public void initSwop(int type, int id, int tAnswer, int tReadStart, int tReadStop, int error,
            int freeze) {
        this.typeInterface = type;
        this.idSwop = id;
        this.timeoutAnswer = tAnswer;
        this.timeoutPacketReadStart = tReadStart;
        this.timeoutPacketReadStop = tReadStop;
        this.errorMax = error;
        this.freezeReadParameters = freeze;
    }

    /**
     * Opens the transport, then starts the timer and seeds the queue. The address is a port name
     * for SERIAL_PORT or a host for ETHERNET, and param is the baud rate or the TCP port. A null
     * or empty address starts nothing: the devices of this exchanger go into the error state and a
     * no-connection line is written to the log file. If opening fails inside the init methods, the
     * failure is logged there and the timer is still started.
     */
    public void startSwop(String address, int param) {

        if ((address != null) && (address.length() > 0)) {

            switch (typeInterface) {

                case StaticVariables.Interface.SERIAL_PORT:

                    initSerialPortInterface(address, param);

                    break;

                case StaticVariables.Interface.ETHERNET:

                    initEthernetInterface(address, param);

                    break;

                default:
                    break;

            }

            try {
                initTaskSwop();
                // Comes after initTaskSwop, whose queue clear would otherwise discard these
                // entries, and fills the queue so the first ticks have requests to send.
                up(Devices.getInstance().getAll());
            } catch (Exception ex) {
                // A failure here is only logged; the port or socket opened above stays open.
                LogFile.writeExeption(Path.getPathLogFile(), ex);
            }

        } else {

            StringBuffer text = new StringBuffer();

            setStatusErrorConnect(); // установить статус ошибочного соединения

            text.append(' ');
            text.append(' ');
            text.append(instanceName);
            text.append(' ');
            text.append(getString("log_no_connection"));
            setPackage(MES, Swop.ERROR, text.toString(), "", -1, SAVED_IN_LOG);

        }

    }

    /**
     * Инициализация последовательного порта
     */
    private void initSerialPortInterface(String address, int param) {
        // A restart first closes a port left open by an earlier start. The listener is removed
        // before that, so no event reaches a port that is being closed.
        try {
            if ((serialPort != null) && (serialPort.isOpened())) {
                serialPort.removeEventListener();
                // очистим буфер входящих данных
                serialPort.purgePort(1);
                // очистим буфер исходящих данных
                serialPort.purgePort(2);
                // закрываем порт
                serialPort.closePort();
            }
            this.serialPort = new SerialPort(address);
            // Открываем порт
            serialPort.openPort();
            // Frames use param as the baud rate with 8 data bits and 1 stop bit; jssc defines
            // parity 0 as no parity.
            serialPort.setParams(param, // baudRate
                    8, // dataBits
                    1, // stopBits
                    0); // parity
            // установить маску событий
            serialPort.setEventsMask(SerialPort.MASK_RXCHAR);
            // событие порта
            serialPort.addEventListener(new SerialPortReader());
            // установить статус соединения
            setStatusConnect(1);

        } catch (Exception ex) {
            // Any failure while opening or setting up the port ends here: the exception is logged,
            // the devices go into error, the status drops to 0 and a no-connection line is saved
            // to the log file.
            StringBuffer text = new StringBuffer();
            LogFile.writeExeption(Path.getPathLogFile(), ex);
            setStatusErrorConnect(); // установить статус ошибочного соединения

            text.append(' ');
            text.append(' ');
            text.append(instanceName);
            text.append(' ');
            text.append(getString("log_no_connection"));
            setPackage(MES, Swop.ERROR, text.toString(), "", -1, SAVED_IN_LOG);

        }
    }

    /**
     * Инициализация интерфейса Ethernet
     */
    private void initEthernetInterface(String address, int param) {
        try {
            // connect waits at most the configured Ethernet timeout in milliseconds. A host that
            // does not answer in time, or one that cannot be resolved, ends in the IOException
            // branch below.
            SocketAddress sockaddr = new InetSocketAddress(address, param);
            this.socket = new Socket();
            if (socket != null) {
                socket.connect(sockaddr, SettingsApplication.getTimeoutConnectionEthernetD());
            }

            // Only one reader thread exists per instance while readEthernetThread is non-null;
            // onDestroy sets it back to null after joining it.
            if (readEthernetThread == null) {

                StringBuffer text = new StringBuffer();

                readEthernetThread = new ReadEthernetThread();
                text.append("ReadThreadDown (");
                text.append(instanceName);
                text.append(')');
                readEthernetThread.setName(text.toString());

                readEthernetThread.start();

            }

            // установить статус соединения
            setStatusConnect(1);

        } catch (IOException ex) {

            StringBuffer text = new StringBuffer();
            setStatusErrorConnect();

            text.append(' ');
            text.append(' ');
            text.append(instanceName);
            text.append(' ');
            text.append(getString("log_no_connection"));
            setPackage(MES, Swop.ERROR, text.toString(), "", -1, SAVED_IN_LOG);

        }
    }

    /**
     * Инициализация фоновой задачи обменника
     */
    private void initTaskSwop() {

        try {

            // The timer is built once and reused. Each call still schedules one more TaskSwop, and
            // onDestroy's cancel drops every task scheduled on it.
            if (timerSwop == null) {

                StringBuffer text = new StringBuffer();

                text.append("TimerSwopDown (");
                text.append(instanceName);
                text.append(')');
                timerSwop = new Timer(text.toString());

            }

            // With delay 0 and a 1 ms period, TaskSwop runs about once per millisecond. Every tick
            // count in this class (timeoutAnswer, timeUpdateStatus, synTime) is measured in these
            // ticks.
            timerSwop.schedule(new TaskSwop(), 0, 1);

            // Starts with an empty queue and no partial frame, so the first reply is not mixed
            // with bytes from an earlier session.
            QueueStandart.clear(queue);

            if (bufferData != null) {
                bufferData.clear();
            }

        } catch (Exception ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        }
    }

    /**
     * Метод остановки обмена
     */
    public void onDestroy() {

        // Cancelling the timer first stops new requests from going out while the transport is
        // being torn down. Any exception is logged, and the steps after it are skipped.
        try {

            if (bufferData != null) {
                bufferData.clear();
            }

            if (timerSwop != null) {
                // останавливаем задачу
                timerSwop.cancel();
                // чистим ресурсы
                timerSwop = null;
            }

            // корректно закрываем сокет
            if (socket != null) {

                if (readEthernetThread != null) {

                    // The reader's error path may already have closed the socket, and shutting
                    // down a closed socket throws SocketException.
                    if (!socket.isClosed()) {
                        // After shutdownInput, the reader's pending read returns end of stream, so
                        // its loop ends and the join below can return.
                        socket.shutdownInput();
                        socket.shutdownOutput();
                    }

                    // Waits for the reader to finish, so that no byte reaches convert() after the
                    // socket is closed.
                    readEthernetThread.join();
                    readEthernetThread = null;

                }

                if (!socket.isClosed()) {
                    socket.close();
                }
            }

            // закрываем COM порт
            if ((serialPort != null) && (serialPort.isOpened())) {
                // очистим буфер входящих данных
                serialPort.purgePort(1);
                // очистим буфер исходящих данных
                serialPort.purgePort(2);
                // закрываем порт
                serialPort.closePort();
            }

            QueueStandart.clear(queue);
            // With -1 the readers ignore bytes until the next request goes out, and a later
            // startSwop begins with no device to attribute replies to.
            idPreviousDevice = -1;
            // разрешить обновление переменных в списке
            flagUpdates = true;

        } catch (Exception ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        }

    }

    /**
     * Connection state: 1 after a port or socket was opened, 0 after a failure or a closed
     * connection. It is written from the timer thread, the readers and the init methods.
     */
    private int status = 0;

    /**
     * Метод указания статуса подключения
     */
    public void setStatusConnect(int val) {
        status = val;
    }

    /**
     * Метод вовзрата статуса подключения
     */
    public int getStatusConnect() {
        return status;
    }

    /**
     * Утсановки состояния ошибки
     */
    private synchronized void setStatusErrorConnect() {

        // Puts each device of this exchanger into the error state, then reports the line as down.
        // Devices already in ERROR are skipped, so their parameters are not cleared and re-armed
        // again.
        for (int idDevice = 0; idDevice < Devices.getInstance().size(); idDevice++) {
            if ((Devices.getInstance().get(idDevice).getIdSwop() == idSwop)
                    && (Devices.getInstance().get(idDevice).getFlagRead() != StaticVariables.StatusReadDevice.ERROR)) {
                errorDevice(Devices.getInstance().get(idDevice));
            }
        }

        setStatusConnect(0);
    }

    /**
     * Формирование и отправка сообщения
     */
    private void blockQuery(BlockInform device, byte[] wideAddr, byte[] masterAddr, int packType,
            int dataType, int dataSize, byte[] data) {

        // Pauses, builds one Dalvarex frame and writes it over the current transport. The pause
        // runs inside delay(), which holds this object's lock, so convert() cannot process a reply
        // during it. The frame is shown in the exchange log view but not saved to the log file.
        try {
            int timeout = 6;

            if (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP) {
                timeout = timeoutPacketReadStop;
            } else {
                timeout = timeoutPacketReadStart;
            }

            Thread.sleep(timeout);

        } catch (InterruptedException ex) {
            // An interrupt only shortens the pause; the frame is still built and sent.
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        }

        // When broadcast addressing is configured, every frame goes to three 0xff address bytes
        // instead of the device address. convert() then learns the real address from an OK reply.
        if (SettingsApplication.isBroadcastAddress()) {
            wideAddr = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff};
        }

        // dataSize is the byte length of the entry's index array, and data is that array itself;
        // both are 0 and null for an entry without index bytes.
        byte[] query = Dalvarex.buildPackage(wideAddr, masterAddr, packType, dataType, dataSize, data);

        StringBuffer text = new StringBuffer();

        text.append(' ');
        text.append(instanceName);
        text.append(" (");
        text.append("Query) ");
        text.append(ConvertDataType.asHex(query, query.length));
        setPackage(QUERY, Swop.QUERY, text.toString(), "", -1, NOT_SAVED_IN_LOG);

        if (query != null) {
            switch (typeInterface) {

                case StaticVariables.Interface.SERIAL_PORT:

                    querySerialPortInterface(query);

                    break;

                case StaticVariables.Interface.ETHERNET:

                    try {
                        queryEthernetInterface(query);
                    } catch (IOException ex) {
                        LogFile.writeExeption(Path.getPathLogFile(), ex);
                    }

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Запись по последовательному интерфейсу
     */
    private void querySerialPortInterface(byte[] query) {

        // A missing or closed port does not throw here: it only sets the status to 0. The devices
        // keep their state until the answer timeout raises their error counts.
        try {
            if (serialPort != null) {
                if (serialPort.isOpened()) {
                    serialPort.writeBytes(query); // отправка кадра запроса
                } else {
                    // установить статус соединения
                    setStatusConnect(0);
                }
            } else {
                // установить статус соединения
                setStatusConnect(0);
            }
        } catch (NullPointerException ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
            setStatusErrorConnect();
        } catch (SerialPortException ex) {
            // A jssc write failure is only logged; the missing reply is then handled by the answer
            // timeout in TaskSwop.
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        }
    }

    /**
     * Метод отправки данных запроса по интерфейсу Ethernet
     */
    private void queryEthernetInterface(byte[] query) throws IOException {

        // Writes the frame only if the socket is open and connected. A SocketException marks the
        // line as failed but leaves the socket as it is. Any other failure closes the stream and
        // the socket before marking the line. The IOException that blockQuery catches can only
        // come from those two closes.
        OutputStream outputStream = null;

        try {

            if ((!socket.isClosed()) && (socket.isConnected())) {

                outputStream = socket.getOutputStream();

                outputStream.write(query);

            }

        } catch (SocketException ex) {
            setStatusErrorConnect();
        } catch (Exception ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);

            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }

            if (!socket.isClosed()) {
                socket.close();
            }

            setStatusErrorConnect(); // установить статус ошибочного соединения
        }
    }

    /**
     * Разбор блока параметров
     */
    private String blockAnswer(BlockInform device, byte[] answer, int length) throws ArrayIndexOutOfBoundsException {

        // Turns a checked frame into text. Byte 6 is compared with the packet types, and byte 14
        // with the slave error codes. A data packet gives the converted value and a submit packet
        // gives I_OPER_OK; both reset the error count. Three known slave errors give the S_ marker
        // strings that convert() recognises, and any other error code gives an empty string.
        // length tells ConvertDataType how many bytes of the frame to use. An error frame shorter
        // than 15 bytes throws ArrayIndexOutOfBoundsException to the caller.
        StringBuffer result = new StringBuffer();

        if (answer[6] != Dalvarex.package_types.error_from_slave) {

            if (answer[6] != Dalvarex.package_types.submit_receive_from_slave) {
                result.append(ConvertDataType.converterDataAnswer(answer, length));
            } else {
                result.append(StaticVariables.I_OPER_OK);
            }

            device.setError(0);

        } else {

            StringBuffer pack = new StringBuffer();

            int errorCode = (answer[14] & 0xff);

            pack.append(' ');
            pack.append(' ');
            pack.append(instanceName);
            pack.append(' ');

            if (answer[14] == Dalvarex.errors.UNDEFINED_VAR) {
                pack.append(getString("line_d_is_no_indication_variable_point"));
                pack.append(" # ");
                pack.append(idPreviousDevice);
                setPackage(MES, Swop.MES, pack.toString(), "", errorCode, NOT_SAVED_IN_LOG);
                result.append(StaticVariables.S_UNDEFINED_VAR);
                // An unknown index and an unsupported command still count as answers, so the
                // device's error count is reset.
                device.setError(0);
            }

            if (answer[14] == Dalvarex.errors.UNSUPORTED_COMMAND) {
                pack.append(getString("line_d_command_is_not_supported"));
                pack.append(" # ");
                pack.append(idPreviousDevice);
                setPackage(MES, Swop.MES, pack.toString(), "", errorCode, NOT_SAVED_IN_LOG);
                result.append(StaticVariables.S_UNSUPORTED_COMMAND);
                device.setError(0);
            }

            // A CRC error reported by the slave leaves the error count as it is. convert() then
            // leaves the queue untouched, so the same request is sent again.
            if (answer[14] == Dalvarex.errors.UNCORRECT_CRC) {
                pack.append(getString("line_d_header_crc_is_correct_crc_data_correctly"));
                pack.append(" # ");
                pack.append(idPreviousDevice);
                setPackage(MES, Swop.MES, pack.toString(), "", errorCode, NOT_SAVED_IN_LOG);
                result.append(StaticVariables.S_UNCRCDATA);
            }

        }

        return result.toString();
    }

    /**
     * Gate for sending. TaskSwop sends only while this is true and sets it false after each send.
     * convert(), the answer timeout, reader failures and onDestroy set it true again, so requests
     * go out one at a time, each waiting for a reply, a timeout or an error.
     */
    private boolean flagUpdates = true; // разрешить обновление переменных в списке
    /**
     * Set by either reader when bytes arrive. TaskSwop clears it and restarts the device's answer
     * wait.
     */
    private boolean flagDataReceived = false; // признак получения данных от устройства

    /**
     * Чтение по последовательному интерфейсу
     */
    class SerialPortReader implements SerialPortEventListener {

        /**
         * Called by jssc on its own thread for each port event. It reads all bytes available,
         * which may be part of a frame or more than one, and hands them to convert() for the
         * device last addressed. When no device uses this exchanger any more, the buffer and the
         * queue are reset instead.
         */
        @Override
        public void serialEvent(SerialPortEvent event) {

            try {

                List<BlockInform> allDevice = Devices.getInstance().getAll();

                if (isDevicesInside(idSwop, allDevice)) {

                    // Any event counts as a sign of life for the device last addressed and resets
                    // its error count; the size check guards against a list that has shrunk.
                    if ((idPreviousDevice != -1) && (allDevice.size() > idPreviousDevice)) {
                        BlockInform device = allDevice.get(idPreviousDevice);
                        device.setError(0);
                    }

                    // если есть что читать
                    if ((event.isRXCHAR()) && (serialPort.isOpened())) {

                        byte[] buffer = serialPort.readBytes();

                        if ((buffer != null) && (buffer.length > 0)) {

                            if (idPreviousDevice != -1) {

                                BlockInform device = allDevice.get(idPreviousDevice);

                                // Bytes arriving while an address check is in SEND resolve it to
                                // NO. A check that times out without bytes is resolved to YES by
                                // TaskSwop, which then copies the result into the address status.
                                if (device.getStatic().getCheckStatus() == StaticVariables.CheckAddressStatus.SEND) {
                                    device.getStatic().setCheckStatus(StaticVariables.CheckAddressStatus.NO);
                                }

                                flagDataReceived = true;

                                // обработка сообщения
                                convert(buffer, device);

                            }

                        }
                    }

                } else {
                    // сброс обменника
                    bufferData.clear();
                    flagUpdates = true;
                    queue.clear();
                }

            } catch (SerialPortException ex) {
                // jssc errors are only logged and keep the line state. Other exceptions, from
                // reading or from convert(), discard the partial frame, re-open sending and fail
                // the line.
                LogFile.writeExeption(Path.getPathLogFile(), ex);
            } catch (Exception ex) {
                LogFile.writeExeption(Path.getPathLogFile(), ex);
                flagUpdates = true;
                bufferData.clear();
                setStatusErrorConnect(); // установить статус ошибочного соединения
            }

        }

    }

    /**
     * ПОТОК ЧТЕНИЯ ДАННЫХ ПО СЕТИ
     */
    private class ReadEthernetThread extends Thread {

        /**
         * Runs once per thread. It checks that this exchanger has devices, then reads the socket
         * one byte at a time until read returns -1, when the peer closes or onDestroy shuts the
         * input down. At end of stream the status becomes 0. A SocketTimeoutException or any other
         * failure marks the devices as errored and saves a no-connection line to the log file. The
         * run does not start over, so once it ends this thread reads nothing more.
         */
        @Override
        public void run() {

            try {

                List<BlockInform> allDevice = Devices.getInstance().getAll();

                if (isDevicesInside(idSwop, allDevice)) {

                    if ((idPreviousDevice != -1) && (allDevice.size() > idPreviousDevice)) {
                        BlockInform device = allDevice.get(idPreviousDevice);
                        device.setError(0);
                    }

                    if (!socket.isClosed()) {

                        if (socket.isConnected()) {

                            InputStream inputStream = socket.getInputStream();

                            if (inputStream != null) {

                                int readByte = inputStream.read();

                                while (readByte != -1) {

                                    // Bytes read before any request has gone out (idPreviousDevice
                                    // -1) are consumed and dropped.
                                    if (idPreviousDevice != -1) {

                                        BlockInform device = allDevice.get(idPreviousDevice);

                                        if (device.getStatic().getCheckStatus() == StaticVariables.CheckAddressStatus.SEND) {
                                            device.getStatic().setCheckStatus(StaticVariables.CheckAddressStatus.NO);
                                        }

                                        flagDataReceived = true;

                                        // Each byte goes through convert() alone, so the frame is
                                        // checked after every byte and is completed by the byte
                                        // that makes its length match.
                                        convert(new byte[]{(byte) readByte}, device); // обработка сообщения

                                    }

                                    readByte = inputStream.read();

                                }

                                inputStream.close();

                                setStatusConnect(0); // соединение закрыто: линия будет переподключена

                            }

                        } else {

                            if (!socket.isClosed()) {
                                socket.close();
                            }

                            setStatusConnect(0); // установить статус неподкюченного соединения

                        }
                    }

                } else {
                    // сброс обменника
                    bufferData.clear();
                    flagUpdates = true;
                    queue.clear();
                }

            } catch (SocketTimeoutException ex) {

                if (!socket.isClosed()) {

                    try {
                        socket.close();
                    } catch (IOException ex1) {
                    }

                }

                setStatusErrorConnect(); // установить статус ошибочного соединения

                // пишем в lswoplog
                StringBuffer pack = new StringBuffer();
                pack.append(' ');
                pack.append(' ');
                pack.append(instanceName);
                pack.append(' ');
                pack.append(getString("log_no_connection")); // отсутствует соединение
                setPackage(MES, Swop.ERROR, pack.toString(), "", -1, SAVED_IN_LOG);

            } catch (Exception ex) {
                LogFile.writeExeption(Path.getPathLogFile(), ex);
                flagUpdates = true;
                bufferData.clear();
                setStatusErrorConnect(); // установить статус ошибочного соединения
                // пишем в lswoplog
                StringBuffer pack = new StringBuffer();
                pack.append(' ');
                pack.append(' ');
                pack.append(instanceName);
                pack.append(' ');
                pack.append(getString("log_no_connection")); // отсутствует соединение
                setPackage(MES, Swop.ERROR, pack.toString(), "", -1, SAVED_IN_LOG);
            }
        }

    }

    /**
     * Bytes of the reply being assembled, shared by the reader and the timer thread. It is cleared
     * after each processed or rejected frame, on timeout and on resets, so the next reply starts
     * at index 0.
     */
    private ArrayList<Byte> bufferData = new ArrayList<>();

    /**
     * Пакет обработки сообщения (проверки целостности)
     */
    private synchronized void convert(byte[] val, BlockInform device) {

        // Appends the new bytes and tries to read one frame from the start of the buffer. Nothing
        // happens until LENGHT_HEADER_CRC bytes are present. Then the header CRC decides between a
        // frame with data, a header-only frame and a rejected buffer. A handled frame clears the
        // buffer and re-opens flagUpdates. A header-only, non-submit frame no longer than the
        // header is the exception: it returns without re-opening, and the retry is left to the
        // answer timeout.
        for (int iTer = 0; iTer < val.length; iTer++) {
            bufferData.add(val[iTer]);
        }

        int size = bufferData.size();

        if (size >= Dalvarex.StructurePackage.LENGHT_HEADER_CRC) {

            byte[] tempCheck = new byte[size]; // ответ на запрос

            for (int iTer = 0; iTer < size; iTer++) {
                if (size > iTer) {
                    tempCheck[iTer] = bufferData.get(iTer);
                }
            }

            // ЕСЛИ ЦРЦ ПРАВИЛЬНАЯ
            if (Dalvarex.isCRC(tempCheck, 0, Dalvarex.StructurePackage.LENGHT_HEADER)) {

                String answerValue = "";

                // проверим размер DALVAREX пакета
                byte[] sizeBytes = new byte[4];
                // Only the first two bytes of the four-byte array are filled, from frame bytes 8
                // and 9; ConvertDataType.toByteInt turns the array into the declared data length.
                sizeBytes[0] = tempCheck[8];
                sizeBytes[1] = tempCheck[9];
                int sizeDataPack = ConvertDataType.toByteInt(sizeBytes);

                // A declared length of 0 means a frame with no data part, handled in the else
                // branch further down.
                if (sizeDataPack > 0) {

                    // The frame is taken only when the buffer holds exactly the declared length
                    // plus 18 bytes. For a length of 5 that is 23 bytes: with 22 bytes nothing
                    // happens and the bytes wait for the next call. A buffer that passes 23
                    // without matching stays until the answer timeout in TaskSwop clears it.
                    if (size == (sizeDataPack + 18)) {

                        // The second CRC covers the data part, from just past the header CRC up to
                        // the trailing CRC bytes.
                        if (Dalvarex.isCRC(tempCheck, Dalvarex.StructurePackage.LENGHT_HEADER_CRC, size - Dalvarex.StructurePackage.LENGHT_CRC)) {

                            int indexHimera = (tempCheck[Dalvarex.StructurePackage.POSITION_HIMERA_INDEX] & 0xff);

                            // For this index the reply is also stored twice more. Parsed over 23
                            // bytes, it goes into slot no_cur + 2; parsed whole, it goes into
                            // r_status, which algStatusTab reads. The step is skipped while the
                            // device has no no_cur_alg value, whose empty text parseInt would
                            // reject.
                            if ((indexHimera == Dalvarex.himera_indexes.measured_status_val_cur_alg) && (device.getParameter(Dalvarex.himera_indexes.no_cur_alg).length() > 0)) {

                                int no_cur = Integer.parseInt(device.getParameter(Dalvarex.himera_indexes.no_cur_alg));

                                // имя архива
                                device.addParameters((no_cur + 2), tempCheck[Dalvarex.StructurePackage.POSITION_DATA_TYPE], blockAnswer(device, tempCheck, 23).trim());
                                // байты диагностики
                                device.addParameters(Dalvarex.himera_indexes.r_status, tempCheck[Dalvarex.StructurePackage.POSITION_DATA_TYPE], blockAnswer(device, tempCheck, size).trim());

                            }

                            // answerValue drives everything below: it is empty, one of the S_
                            // markers from blockAnswer, or a decoded value.
                            answerValue = blockAnswer(device, tempCheck, size).trim();

                            if (answerValue.trim().length() > 0) {

                                // A pending archive row lookup takes a get_cur_rec reply as that
                                // row's values and is then closed with -1, instead of storing the
                                // reply as a parameter.
                                if ((device.getArchiveDevice().getIdLookRow() != -1) && (indexHimera == Dalvarex.himera_indexes.get_cur_rec)) {
                                    device.getArchiveDevice().setLookValRow(answerValue); // значения строки архива
                                    device.getArchiveDevice().setIdLookRow(-1);

                                } else {

                                    // Replies that blockAnswer turned into error markers are
                                    // neither stored nor logged as answers here.
                                    if (!answerValue.equals(String.valueOf(StaticVariables.S_UNDEFINED_VAR))
                                            && !answerValue
                                                    .equals(String.valueOf(StaticVariables.S_UNSUPORTED_COMMAND))
                                            && !answerValue.equals(
                                                    String.valueOf(StaticVariables.S_UNCRCDATA))) {

                                        // Status bit names and types are not stored as plain
                                        // parameters: they go into the device's status table at
                                        // the entry number kept in statusBitNo.
                                        if ((indexHimera != Dalvarex.himera_indexes.get_curr_status_bit_name) && (indexHimera != Dalvarex.himera_indexes.get_curr_status_bit_type)) {
                                            device.addParameters(indexHimera, tempCheck[Dalvarex.StructurePackage.POSITION_DATA_TYPE], answerValue);
                                        } else {

                                            if (indexHimera == Dalvarex.himera_indexes.get_curr_status_bit_name) {
                                                // statusBitNo is the second index byte that delay() sent
                                                // with the last event-1 request for index 251. It
                                                // tells which status entry this reply names.
                                                device.getStatus().setName((statusBitNo & 0xff), answerValue.trim());
                                            } else if ((tempCheck[17] & 0xff) == 249) {
                                                device.getStatus().setBit((statusBitNo & 0xff), answerValue.trim());
                                            }
                                        }

                                        StringBuffer pack = new StringBuffer();

                                        pack.append(' ');
                                        pack.append(' ');
                                        pack.append(instanceName);
                                        pack.append(' ');
                                        pack.append("(Answer) ");
                                        pack.append(ConvertDataType.asHex(tempCheck, tempCheck.length));

                                        // Logged as ANSWER, so setPackage appends the milliseconds
                                        // since the last QUERY line.
                                        setPackage(ANSWER, "0", pack.toString(), answerValue, indexHimera, NOT_SAVED_IN_LOG);
                                    }
                                }
                            } else {
                                StringBuffer pack = new StringBuffer();

                                pack.append(' ');
                                pack.append(' ');
                                pack.append(instanceName);
                                pack.append(' ');
                                pack.append("(Answer) ");
                                pack.append(ConvertDataType.asHex(tempCheck, tempCheck.length));

                                setPackage(ANSWER, "0", pack.toString(), answerValue, indexHimera, NOT_SAVED_IN_LOG);
                            }

                            // A CRC error reported by the slave leaves the queue untouched, so the
                            // same request is sent again once flagUpdates is true.
                            if (!answerValue.equals(String.valueOf(StaticVariables.S_UNCRCDATA))) {
                                QueueStandart.clear(queue); // очистка очереди
                            }

                            bufferData.clear();
                            flagUpdates = true;

                        } else {
                            // ЕСЛИ ЦРЦ неправильная

                            StringBuffer pack = new StringBuffer();

                            pack.append(' ');
                            pack.append(' ');
                            pack.append(instanceName);
                            pack.append(' ');
                            pack.append("(Answer) ");
                            pack.append(getString("crc_data_correctly"));
                            pack.append(ConvertDataType.asHex(tempCheck, tempCheck.length));

                            setPackage(ANSWER, Swop.ERROR, pack.toString(), "", -1, SAVED_IN_LOG);

                            // A bad data CRC counts toward errorMax; the queue is left as it is,
                            // so the request is repeated.
                            device.incrementError();

                            flagUpdates = true;
                            bufferData.clear();

                        }

                    }

                } else {

                    // A device waiting for an address change accepts the confirmation only from
                    // the new address: bytes 3 to 5 must equal it and byte 6 must be
                    // submit_receive_from_slave. The device then takes that address, its status is
                    // set to 3 and the pending address is cleared.
                    if (device.getStatic().getNewAddress() != null) {

                        byte[] tempAdr = device.getStatic().getNewAddress();

                        if ((tempCheck[3] == tempAdr[0]) && (tempCheck[4] == tempAdr[1])
                                && (tempCheck[5] == tempAdr[2]) && (tempCheck[6] == Dalvarex.package_types.submit_receive_from_slave)) {

                            byte[] addr = new byte[]{tempCheck[3], tempCheck[4],
                                tempCheck[5]};

                            device.setAddress(addr);
                            device.getStatic().setNewAddresStatus(3);
                            device.getStatic().setNewAdress(null);

                        }

                    } else {

                        // Without a pending address change there are three cases. A non-submit
                        // frame longer than LENGHT_HEADER_CRC is parsed by blockAnswer; one not
                        // longer counts as a failure and is dropped; a submit frame is taken as
                        // I_OPER_OK.
                        if (tempCheck[6] != Dalvarex.package_types.submit_receive_from_slave) {

                            if (tempCheck.length > Dalvarex.StructurePackage.LENGHT_HEADER_CRC) {

                                answerValue = blockAnswer(device, tempCheck, tempCheck.length).trim();

                            } else {

                                device.incrementError();
                                bufferData.clear();

                                StringBuffer pack = new StringBuffer();

                                pack.append(' ');
                                pack.append(' ');
                                pack.append(instanceName);
                                pack.append(' ');
                                pack.append("(Answer) ");
                                pack.append(getString("error_in_response")); // ошибка в ответе
                                pack.append(ConvertDataType.asHex(tempCheck, tempCheck.length));

                                setPackage(ANSWER, Swop.ERROR, pack.toString(), "", -1, SAVED_IN_LOG);

                                // Returns without touching the queue or re-opening flagUpdates, so
                                // no new request goes out until the answer timeout fires.
                                return;

                            }

                        } else {

                            StringBuffer pack = new StringBuffer();

                            pack.append(' ');
                            pack.append(' ');
                            pack.append(instanceName);
                            pack.append(' ');
                            pack.append("(Answer) ");
                            pack.append(ConvertDataType.asHex(tempCheck, tempCheck.length));

                            setPackage(ANSWER, "0", pack.toString(), "", -1, NOT_SAVED_IN_LOG);

                            answerValue = String.valueOf(StaticVariables.I_OPER_OK);
                        }
                    }

                    // An OK reply marks the device as reachable. Under broadcast addressing its
                    // address is taken from bytes 3 to 5 of the reply, and a device in ERROR is
                    // moved back to START so its reading begins again.
                    if (answerValue.trim().equals(String.valueOf(StaticVariables.I_OPER_OK))) {

                        if (SettingsApplication.isBroadcastAddress()) {

                            byte[] adr = new byte[]{tempCheck[3], tempCheck[4], tempCheck[5]};

                            device.setAddress(adr);

                        }

                        device.setFlagPing(true);

                        // установить что блок прочитан
                        if (device.getFlagRead() == StaticVariables.StatusReadDevice.ERROR) {
                            device.setFlagRead(StaticVariables.StatusReadDevice.START);
                        }

                    }

                    // Any header-only frame that gets here ends the current request, resets the
                    // error count and re-opens sending.
                    QueueStandart.clear(queue); // очистка очереди
                    device.setError(0);

                    flagUpdates = true;
                    bufferData.clear();

                }

            } else {

                // проверим размер DALVAREX пакета
                byte[] sizeBytes = new byte[4];
                // With a bad header CRC the length bytes are still read, only to decide when
                // enough bytes have arrived. Once the buffer reaches that length plus 18, it is
                // logged, counted as a failure and cleared; before that, more bytes are awaited.
                sizeBytes[0] = tempCheck[8];
                sizeBytes[1] = tempCheck[9];
                int sizeDataPack = ConvertDataType.toByteInt(sizeBytes);

                if (size >= (sizeDataPack + 18)) {

                    StringBuffer pack = new StringBuffer();

                    // пишем в log
                    pack.append(' ');
                    pack.append(' ');
                    pack.append(instanceName);
                    pack.append(' ');
                    pack.append("(Answer) ЦРЦ неправильная ");
                    pack.append(ConvertDataType.asHex(tempCheck, tempCheck.length));

                    setPackage(ANSWER, Swop.ERROR, pack.toString(), "", -1, SAVED_IN_LOG);

                    // инкрементировать ошибку
                    device.incrementError();

                    flagUpdates = true;
                    bufferData.clear();
                }

            }

        }

    }

    /**
     * Алгоритм отображения статуса объекта
     */
    private static final void algStatusTab(int idSwop, List<BlockInform> allDevice) {

        // Rebuilds the status level of each device in the list, then the global status of Devices.
        // A device in STOP reads alarms and errors from its r_status text. Status bit idBit is the
        // character at index 15 - idBit, so with status_bits_num 3 the characters 15, 14 and 13
        // are checked. An ALLARM bit sets the device level to 2, and an ERROR bit sets it to 1
        // unless it is already 2.
        try {

            char[] tempBits = null;

            if (allDevice.size() > 0) {

                for (int idDevice = 0; idDevice < allDevice.size(); idDevice++) {

                    BlockInform device = allDevice.get(idDevice);

                    device.getStatus().getDelErrorName();
                    device.getStatus().getDelAlarmName();

                    device.getStatus().setGlobal(0);

                    if (device.getFlagCycle() != 2) {

                        if (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP) {

                            // Needs a status table (getBitSize > 0) and a non-empty r_status. An
                            // r_status shorter than 16 characters throws
                            // ArrayIndexOutOfBoundsException; it is not caught here but in
                            // TaskSwop.run.
                            if (device.getStatus().getBitSize() > 0) {

                                if (device.getParameter(Dalvarex.himera_indexes.r_status).length() > 0) {

                                    tempBits = device.getParameter(Dalvarex.himera_indexes.r_status).toCharArray();

                                    int iBits = 15;

                                    if ((tempBits != null) && (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP) && (tempBits.length != 0)) {

                                        String statusBitsNum = device.getParameter(Dalvarex.himera_indexes.status_bits_num);

                                        if (statusBitsNum.length() > 0) {

                                            // A non-numeric bit count or bit type throws
                                            // NumberFormatException, caught at the end of this
                                            // method. That skips the remaining devices and leaves
                                            // the global status unchanged.
                                            for (int idBit = 0; idBit < (Integer.parseInt(statusBitsNum)); idBit++) {

                                                if ((tempBits[iBits] == StaticVariables.C_BIT_ON)
                                                        && (Integer.parseInt(device.getStatus().getBit(idBit)) == StaticVariables.TypeBitsStatus.ALLARM)) {
                                                    device.getStatus().addAlarmName(device.getStatus().getName(idBit));
                                                    device.getStatus().setGlobal(2);
                                                }

                                                if ((tempBits[iBits] == StaticVariables.C_BIT_ON)
                                                        && (Integer.parseInt(device.getStatus().getBit(idBit)) == StaticVariables.TypeBitsStatus.ERROR)) {
                                                    if (device.getStatus().getGlobal() != 2) {
                                                        device.getStatus().setGlobal(1);
                                                    }
                                                    device.getStatus().addErrorName(device.getStatus().getName(idBit));
                                                }

                                                iBits = iBits - 1;

                                            }

                                        }

                                    }

                                }
                            }

                        } else if (device.getFlagRead() == StaticVariables.StatusReadDevice.ERROR) {

                            // A device in ERROR shows level 1 with a no-answer entry. This check
                            // sits inside the cycle flag test, so a device with cycle flag 2 stays
                            // at level 0.
                            device.getStatus().setGlobal(1);
                            device.getStatus().addErrorName(getString("no_answer")); // нет ответа

                        }

                    }

                }

                // Reset before the scan, so the result reflects only the current levels; within
                // the scan, 2 is never lowered back to 1.
                Devices.getInstance().setGlobalStatus(0);

                for (int idDevice = 0; idDevice < allDevice.size(); idDevice++) {

                    BlockInform device = allDevice.get(idDevice);

                    // Devices with cycle flag 0 or 2 never change the global status, whatever
                    // their own level.
                    if ((device.getFlagCycle() != 0) && (device.getFlagCycle() != 2)) {

                        if ((device.getStatus().getGlobal() == 2)
                                && (Devices.getInstance().getGlobalStatus() != 2)) {
                            Devices.getInstance().setGlobalStatus(2);
                        }

                        if ((device.getStatus().getGlobal() == 1)
                                && (Devices.getInstance().getGlobalStatus() != 2)
                                && (Devices.getInstance().getGlobalStatus() != 1)) {
                            Devices.getInstance().setGlobalStatus(1);
                        }

                    }

                }

            } else {
                Devices.getInstance().setGlobalStatus(0);
            }

        } catch (NumberFormatException ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        }

    }

    /**
     * Tick counter for the status summary. It counts from 0 to 999, and on the tick where it
     * equals 1000 algStatusTab runs and it returns to 0. The summary is thus rebuilt every 1001
     * ticks, about once a second at the 1 ms period.
     */
    private int timeUpdateStatus = 0;

    /**
     * Задача интервального таймера
     */
    public class TaskSwop extends TimerTask {

        /**
         * One tick of the exchange, run on the timer thread. The timeout of the last request is
         * checked first, then the devices' pending actions are queued, and only then does
         * flagUpdates decide whether the head of the queue is sent. A FINISH entry at the head
         * ends a device's read cycle instead of being sent. Index and null-pointer exceptions are
         * logged and end the tick, because an uncaught exception would end the Timer thread.
         */
        @Override
        public void run() {

            try {

                List<BlockInform> devices = Devices.getInstance().getAll();

                if (timeUpdateStatus == 1000) {

                    algStatusTab(idSwop, devices); // формирование строки состояния

                    timeUpdateStatus = 0;

                } else {
                    timeUpdateStatus = timeUpdateStatus + 1;
                }

                // Without devices for this exchanger the tick ends here, so synTime and the answer
                // timeout pause while the status counter keeps running.
                if (!isDevicesInside(idSwop, devices)) {
                    return;
                }

                synchronizationTime(idSwop, devices);

                // The device last addressed is past the end of the list: the queue is reset and
                // sending re-opened rather than indexing past it.
                if (devices.size() <= idPreviousDevice) {

                    QueueStandart.clear(queue);
                    flagUpdates = true;

                } else {

                    if (idPreviousDevice != -1) {

                        BlockInform device = devices.get(idPreviousDevice);

                        // flagDataReceived is set by a reader whenever bytes arrive. If none arrived
                        // since the last tick, the wait for the current device grows by one tick.
                        // At the default timeoutAnswer of 300, that is at least 300 ms.
                        if (!flagDataReceived) {

                            // если устройство не отвечает дольше таймаута ответа
                            if (device.getErrorTime() >= timeoutAnswer) {

                                // An address check that got no bytes ends as YES; any other
                                // timed-out request counts one failure. With the defaults, a
                                // silent device gets a failure about every 300 ticks and reaches
                                // errorMax 3 after three timeouts. Each timeout re-opens
                                // flagUpdates, and the head entry was not removed, so the request
                                // is resent in between.
                                if (device.getStatic().getCheckStatus() == StaticVariables.CheckAddressStatus.SEND) {
                                    device.getStatic().setCheckStatus(StaticVariables.CheckAddressStatus.YES);
                                } else {
                                    device.incrementError();
                                }

                                // Under the lock convert() holds, so a reply being assembled is
                                // not cleared halfway.
                                synchronized (LineD.this) {
                                    bufferData.clear();
                                }
                                flagUpdates = true;

                                device.setErrorTime(0);

                            } else {
                                device.incrementErrorTime();
                            }

                        } else {
                            // Bytes arrived since the last tick, so the device's wait starts again
                            // from 0.
                            device.setErrorTime(0);
                            flagDataReceived = false;
                        }

                        // At errorMax failures, a device with cycle flag 2, or with flag 0 that
                        // has finished reading (STOP), only gets its count reset. Any other device
                        // is put into error, and its entries are taken out of the queue through
                        // findDelDevice.
                        if (device.getError() >= errorMax) {

                            if (device.getFlagCycle() == 2) {
                                device.setError(0);
                            } else if ((device.getFlagCycle() == 0) && (device.getFlagRead() == StaticVariables.StatusReadDevice.STOP)) {
                                device.setError(0);
                            } else {

                                // пишем в lswoplog
                                if (device.getErrorFlagWriteLogFile() != device.getStatus().getGlobal()) {

                                    StringBuffer pack = new StringBuffer();
                                    pack.append(' ');
                                    pack.append(' ');
                                    pack.append(instanceName);
                                    pack.append(' ');
                                    pack.append(getString("no_answer")); // нет ответа
                                    pack.append(" # ");
                                    pack.append(idPreviousDevice);

                                    setPackage(ANSWER, Swop.ERROR, pack.toString(), "", -1, NOT_SAVED_IN_LOG);

                                    device.setErrorFlagWriteLogFile(device.getStatus().getGlobal());

                                }

                                device.setError(0);
                                errorDevice(device); // обработка ошибки устройства

                                QueueStandart.findDelDevice(queue, idPreviousDevice);

                            }

                        }

                        // A resolved address check is copied into the address status, the queue is
                        // reset and the check is switched OFF, so each result is handled once.
                        if (device.getStatic().getCheckStatus() == StaticVariables.CheckAddressStatus.NO) {
                            device.getStatic().setAddressStatus(StaticVariables.CheckAddressStatus.NO);
                            QueueStandart.clear(queue);
                            device.getStatic().setCheckStatus(StaticVariables.CheckAddressStatus.OFF);
                        }

                        if (device.getStatic().getCheckStatus() == StaticVariables.CheckAddressStatus.YES) {
                            device.getStatic().setAddressStatus(StaticVariables.CheckAddressStatus.YES);
                            QueueStandart.clear(queue);
                            device.getStatic().setCheckStatus(StaticVariables.CheckAddressStatus.OFF);
                        }

                    }

                }

                // Pending actions of each device on this exchanger are queued on every tick, even
                // while a reply is awaited.
                for (int idDevice = 0; idDevice < devices.size(); idDevice++) {
                    if (devices.get(idDevice).getIdSwop() == idSwop) {
                        behaviorRecordBlock(devices.get(idDevice), idDevice);
                    }
                }

                // Nothing is sent while a reply is awaited. An empty queue is refilled by up(),
                // and its entries are sent on later ticks.
                if (flagUpdates) {
                    if (!queue.isEmpty()) {

                        // получаем первый элемент из очереди не удаляя его
                        QeeueEl element = queue.peek();

                        if (element != null) {

                            if (element.getEvent() == StaticVariables.TypePack.FINISH) {

                                StringBuffer pack = new StringBuffer();
                                pack.append(' ');
                                pack.append(' ');
                                pack.append(instanceName);
                                pack.append(' ');
                                pack.append(getString("read_parameters_ended_point")); // окончено чтение параметров точки
                                pack.append(' ');
                                pack.append(element.getIdDevice());

                                setPackage(MES, Swop.MES, pack.toString(), "", -1, NOT_SAVED_IN_LOG);

                                QueueStandart.clear(queue); // очистка очереди

                                // Marking the device STOP switches its pause in blockQuery to
                                // timeoutPacketReadStop and lets algStatusTab evaluate its status
                                // bits.
                                devices.get(element.getIdDevice()).setFlagRead(StaticVariables.StatusReadDevice.STOP);

                            } else {

                                delay(devices);

                                // Stays closed until convert(), the answer timeout or an error
                                // opens it again.
                                flagUpdates = false;

                            }

                        }

                    } else {
                        up(devices);
                    }
                }

            } catch (ArrayIndexOutOfBoundsException ex) {
                LogFile.writeExeption(Path.getPathLogFile(), ex);
            } catch (NullPointerException ex) {
                LogFile.writeExeption(Path.getPathLogFile(), ex);
            } catch (IndexOutOfBoundsException ex) {
                LogFile.writeExeption(Path.getPathLogFile(), ex);
            }

        }

    }

    // интервал синхронизации времени, ч
    private int SYN_INTERVAL = 2;
    /**
     * TaskSwop ticks since the last time synchronization round, counted only on ticks where this
     * exchanger has devices.
     */
    private long synTime = 0;

    /**
     * Синхронизация времени
     */
    private void synchronizationTime(int id, List<BlockInform> devices) {
        // The threshold is 60 * 60 * 1000 * 2 = 7,200,000 ticks, about two hours at 1 ms per tick,
        // which fits in an int. When it is reached, a time sync is queued for each device of this
        // exchanger that has time sync enabled and is neither in ERROR nor in START, and the
        // counter restarts at 0.
        if (synTime >= 60 * 60 * 1000 * SYN_INTERVAL) {

            for (int idDevice = 0; idDevice < devices.size(); idDevice++) {

                if ((devices.get(idDevice).getIdSwop() == id) && (devices.get(idDevice).getTimeSync())) {

                    int flag = Devices.getInstance().get(idDevice).getFlagRead();

                    if ((flag != StaticVariables.StatusReadDevice.ERROR) && (flag != StaticVariables.StatusReadDevice.START)) {

                        byte[] address = Devices.getInstance().get(idDevice).getAddress();

                        QueueStandart.synchronizationTime(queue, idDevice, address);

                        System.out.println("Line D Синхронизация времени # " + idDevice);

                    }

                }

            }

            synTime = 0;

        } else {
            synTime++;
        }
    }

    /**
     * Метод проверки идентификатора обменника
     */
    private synchronized boolean isDevicesInside(int idSwop, List<BlockInform> allDevice) {
        // True as soon as one device in the list carries this exchanger id; false for an empty
        // list.
        for (int idDevice = 0; idDevice < allDevice.size(); idDevice++) {
            if (allDevice.get(idDevice).getIdSwop() == idSwop) {
                return true;
            }
        }
        return false;
    }

    /**
     * Поведение блока записи
     */
    private synchronized void behaviorRecordBlock(BlockInform device, int idDevice) {

        // Turns requests left on the device into queue entries, and resets each request's marker
        // right after (clear, -1, null, empty string or restartOff). A request is therefore queued
        // once, even though this runs on every tick. Dynamic writes also call setRestarDevice and
        // setRestartReadDevice of EditDevice.EditMeasuringInform with the device index.
        if (device.getDinamic().size() > 0) {

            for (int iTer = 0; iTer < device.getDinamic().size(); iTer++) {

                QueueStandart.dinamicQueueWrite(queue, device.getDinamic().getIndex(iTer),
                        device.getDinamic().getValue(iTer), idDevice, device.getAddress());

            }

            device.getDinamic().clear();

            EditDevice.EditMeasuringInform.setRestarDevice(idDevice);
            EditDevice.EditMeasuringInform.setRestartReadDevice(idDevice);

        }

        if (device.getStatic().getDevDateTime().length() > 0) {
            QueueStandart.addDevDateTime(queue, idDevice, device.getStatic().getDevDateTime(), device.getAddress());
            device.getStatic().setDevDateTime("");
        }

        if (device.getMesuredIndex().getRestartMesuredIndex() != -1) {
            QueueStandart.addRestartMesuredIndexQueue(queue, idDevice, device.getAddress());
            device.getMesuredIndex().setRestartMesuredIndex(-1);
        }

        if (device.getStatic().getTechnologicalParameter() != null) {
            QueueStandart.technologicalParameter(queue, idDevice,
                    device.getStatic().getTechnologicalParameterPassword(),
                    device.getStatic().getTechnologicalParameter(),
                    device.getAddress());
            device.getStatic().setTechnologicalParameter(null);

        }

        if (device.getStatic().getLevelVolume() != -1) {
            QueueStandart.addLevelVolume(queue, idDevice, device.getStatic().getLevelVolume(), device.getAddress());
            device.getStatic().setLevelVolume(-1);
        }

        if (device.getStatus().isRestart()) {
            QueueStandart.addRestartDeviceQueue(queue, idDevice, device.getAddress());
            device.getStatus().restartOff();
        }

        if (device.getMesuredIndex().getDefaultMesuredIndex() != -1) {
            // Resetting measured indices to default also queues addDateCorrectionParameters, with
            // a date array built by ConvertDataType.toDateByteArr from the date_check index.
            QueueStandart.defaultMesuredIndex(queue, idDevice, device.getAddress());
            QueueStandart.addDateCorrectionParameters(queue, idDevice,
                    ConvertDataType.toDateByteArr((byte) Dalvarex.himera_indexes.date_check),
                    device.getAddress());
            device.getMesuredIndex().setDefaultMesuredIndex(-1);
        }

    }

    /**
     * Установить ошибку работы с устройством
     */
    private synchronized void errorDevice(BlockInform device) {

        // Marks the device as not answering. With freezeReadParameters 0 it also drops all values
        // read and re-arms every read, so they are fetched again once the device answers. While
        // the block archive is being read, this device's archive reads are turned off.
        device.setFlagRead(StaticVariables.StatusReadDevice.ERROR);
        device.setFlagPing(false);

        if (freezeReadParameters == 0) { // нет "заморозки" результатов чтения параметров

            device.clearParameters();

            device.getStatic().readStaticParamValueOn();

            device.getDinamic().readDinamicParamNameOn();
            device.getDinamic().readDinamicParamValueOn();

            device.getMesuredIndex().readMeasuringInformValueOn();

            device.getStatus().dinamicStatusReadOn();
        }

        if (Devices.getFlagStartReadArhiveBlocks() == 1) {
            device.getArchiveDevice().readBlockNameOff();
            device.getArchiveDevice().readHeaderOff();
            device.getArchiveDevice().readCountOff();
        }

    }

    /**
     * Начальное заполнение очереди
     */
    private synchronized void up(List<BlockInform> allDevice) {

        // Refills the queue for each device of this exchanger: the standard set when the block
        // archive flag is 0, the archive set when it is 1. Any other flag value queues nothing.
        if (Devices.getFlagStartReadArhiveBlocks() == 0) { // ЕСЛИ АРХИВ БЛОКОВ НЕ ЧИТАЕТСЯ

            for (int idDevice = 0; idDevice < allDevice.size(); idDevice++) {

                BlockInform device = allDevice.get(idDevice);

                if (device.getIdSwop() == idSwop) {

                    QueueStandart.standartSwop(queue, idDevice);

                }

            }

            return;
        }

        if (Devices.getFlagStartReadArhiveBlocks() == 1) { // ЕСЛИ АРХИВ БЛОКОВ ЧИТАЕТСЯ

            for (int idDevice = 0; idDevice < allDevice.size(); idDevice++) {

                BlockInform device = allDevice.get(idDevice);

                if (device.getIdSwop() == idSwop) {

                    QueueArchive.archiveSwop(queue, idDevice);

                }

            }

            return;

        }

    }

    /**
     * Entry number from the second index byte of the last set_curr_status_bit_no write sent by
     * delay(); it is 0 until such a write goes out.
     */
    private byte statusBitNo = (byte) 0x00;

    /**
     * Формирование сообщения
     */
    private synchronized void delay(List<BlockInform> devices) {

        // Sends the head of the queue without removing it. idPreviousDevice is set to the entry's
        // device before sending, so the readers attribute the reply to it. An entry whose device
        // index is past the list resets the buffer, the gate and the queue instead of sending.
        int himeraIndex = 0;
        int type;
        int dataType;

        byte[] masterAddr = SettingsApplication.MASTER_ADRESS;

        if (devices.size() != 0) {

            // получаем первый элемент из очереди не удаляя его
            QeeueEl element = queue.peek();

            byte[] bTemp = element.getHimeraIndexes();

            int size = 0;
            if (bTemp != null) {
                // Masking with 0xff keeps index bytes above 127 in the range 0 to 255, so they
                // compare correctly with the index constants.
                himeraIndex = bTemp[0] & 0xff;
                size = bTemp.length;
            }

            idPreviousDevice = element.getIdDevice(); // id блока, которому отправим следующий запрос

            BlockInform device = null;

            if (devices.size() > element.getIdDevice()) {
                device = devices.get(element.getIdDevice());
            } else {
                bufferData.clear();
                flagUpdates = true;
                queue.clear();
                return;
            }

            byte[] addr = element.getAddress();

            type = element.getPackageTypes();
            dataType = element.getDataTypes();

            if (element.getEvent() == StaticVariables.TypePack.QUERY) {

                blockQuery(device, addr, masterAddr, type, dataType, size, bTemp);

            }

            // ADDRESS and PING entries are sent the same way as QUERY entries: to the entry's
            // address, from the master address.
            if (element.getEvent() == StaticVariables.TypePack.ADDRESS) {

                blockQuery(device, element.getAddress(), SettingsApplication.MASTER_ADRESS,
                        element.getPackageTypes(), element.getDataTypes(), size, bTemp);

            }

            if (element.getEvent() == StaticVariables.TypePack.PING) {

                blockQuery(device, element.getAddress(), SettingsApplication.MASTER_ADRESS,
                        element.getPackageTypes(), element.getDataTypes(), size, bTemp);

            }

            if (element.getEvent() == StaticVariables.TypePack.ADDRESS_CHECK) {

                // The check status goes to SEND before the frame leaves, so the readers and the
                // timeout can resolve it. The check address is used once and then cleared.
                device.getStatic().setCheckStatus(StaticVariables.CheckAddressStatus.SEND);

                byte[] checkAddr = device.getStatic().getCheckAddress();

                blockQuery(device, checkAddr, masterAddr, type, dataType, size, bTemp);

                device.getStatic().setCheckAddress(null);

            }

            if (element.getEvent() == StaticVariables.TypePack.WRITE) {

                // Only a write to set_curr_status_bit_no with at least two index bytes records its
                // second byte for convert().
                if ((himeraIndex == Dalvarex.himera_indexes.set_curr_status_bit_no) && (bTemp != null) && (bTemp.length > 1)) {
                    statusBitNo = bTemp[1];
                }

                blockQuery(device, addr, masterAddr, type, dataType, size, bTemp);

            }

        }

    }

    /**
     * Compared with == in setPackage: the fSave argument alone decides whether a line also goes to
     * the log file.
     */
    private boolean SAVED_IN_LOG = true;
    private boolean NOT_SAVED_IN_LOG = false;

    /**
     * Message kinds for setPackage: QUERY starts the answer time measurement, ANSWER ends it, and
     * MES is a plain line.
     */
    private static final int QUERY = 0;
    private static final int ANSWER = 1;
    private static final int MES = 2;

    /**
     * Time of the last QUERY line in milliseconds; once an ANSWER line is logged it holds the
     * measured difference instead.
     */
    private long elapsedTime = 0;

    /**
     * Формирование текстовых сообщений с вводом в файл log
     */
    public void setPackage(int type, String typeMes, String pack, String val, int indexHimera, boolean fSave) {

        // The timestamped line goes to the exchange log view only when that view is connected to
        // this exchanger, while fSave writes the raw text to the log file either way. For ANSWER
        // the time since the last QUERY line is appended: a query at 10000 ms and an answer at
        // 10042 ms give " (42 мс)". A non-empty val gets a trailing newline, and val must not be
        // null because its length is read.
        if (SettingsApplication.getSwop().getIndexConnectLogSystem() == this.idSwop) {
            // текущая дата
            Date dNow = new Date();
            SimpleDateFormat ft = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SSS");

            StringBuffer text = new StringBuffer();

            if (type == QUERY) {

                elapsedTime = System.currentTimeMillis();

                text.append(ft.format(dNow));
                text.append(' ');
                text.append(pack);
                text.append('\n');

            } else if (type == ANSWER) {

                elapsedTime = System.currentTimeMillis() - elapsedTime;

                text.append(ft.format(dNow));
                text.append(' ');
                text.append(pack);
                text.append(" (");
                text.append(elapsedTime);
                text.append(" мс)");
                text.append('\n');

            } else if (type == MES) { // Сообщение

                text.append(ft.format(dNow));
                text.append(' ');
                text.append(pack);
                text.append('\n');

            }

            if (val.length() > 0) {
                SettingsApplication.getSwop().addLogBuffer(typeMes,
                        text.toString(), val + '\n', indexHimera);
            } else {
                SettingsApplication.getSwop().addLogBuffer(typeMes, text.toString(), val, indexHimera);
            }

        }

        if (fSave == SAVED_IN_LOG) {
            log(pack); // запись в log
        }

    }

    /**
     * Формирование всех Log файлов
     */
    private void log(String val) {

        // Writes the line to standard output and, through LogFile.update, to the file at
        // Path.getPathLogFile(); a FileNotFoundException is only printed as a stack trace.
        System.out.println(val);

        try {
            LogFile.update(Path.getPathLogFile(), val);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Метод получения строковых значений ключа
     */
    private static String getString(String key) {
        // Returns the text for a key from the application's messages; all user-visible log lines
        // in this class take their wording from here.
        return SettingsApplication.getInstance().getMessages().getString(key);
    }

}
