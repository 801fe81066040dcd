// A stand-in TETRA measuring device for trying TETRA Checker without hardware: a TCP server on a
// loopback port that keeps the parameters of a plain data file (device.txt beside this file) and
// answers DALVAREX frames from them: ping, read, write. Written from the program's own callers.
// Start: java -cp target/classes:target/test-classes device.TetraDevice PORT [DATA_FILE]
package device;

import com.dalvarex.Dalvarex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TetraDevice {
	public static final String DATA_FILE = "stubs/device/device.txt";
	private static final byte[] BROADCAST = { -1, -1, -1 };

	/** Parameters by index ("24"), status bit names and types by "251.bit" and "249.bit". */
	private final Map<String, String> values = new HashMap<>();
	private byte[] own;
	private int bit;
	private final ServerSocket server;
	private final Thread acceptor;
	private final List<Socket> lines = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws Exception {
		TetraDevice d = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATA_FILE);
		System.out.println("TETRA stand-in device " + d.get("address") + " on 127.0.0.1:" + d.getPort());
		d.acceptor.join();
	}

	public static TetraDevice start(int port, String dataFile) throws IOException {
		return new TetraDevice(port, dataFile);
	}

	private TetraDevice(int port, String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			int eq = line.indexOf('=');
			if (!line.startsWith("#") && eq > 0) values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		own = address(values.get("address"));
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					lines.add(s);
					new Thread(() -> serve(s), "TetraDevice line").start();
				} catch (IOException ex) {
					// closed
				}
			}
		}, "TetraDevice");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized String get(String key) {
		return values.get(key);
	}

	/** Changes the device's own state, as its sensors would (a status bit, a swapped detector). */
	public synchronized void set(String key, String value) {
		values.put(key, value);
	}

	/** Switches the device off: no more lines, and the open ones are closed. */
	public void stop() throws IOException {
		server.close();
		for (Socket s : lines) s.close();
	}

	/** Cuts the byte stream into frames: a header with a good CRC, then its data and data CRC. */
	private void serve(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] buf = new byte[0];
			byte[] chunk = new byte[1024];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf = concat(buf, Arrays.copyOf(chunk, n));
				while (buf.length >= 14) {
					if (!Dalvarex.isCRC(buf, 0, 10)) {
						buf = Arrays.copyOfRange(buf, 1, buf.length);
						continue;
					}
					int size = (buf[8] & 0xff) | (buf[9] & 0xff) << 8;
					int len = size == 0 ? 14 : 18 + size;
					if (buf.length < len) break;
					byte[] answer = answer(Arrays.copyOf(buf, len));
					buf = Arrays.copyOfRange(buf, len, buf.length);
					if (answer != null) out.write(answer);
				}
			}
		} catch (IOException ex) {
			// the program closed the line
		}
	}

	private synchronized byte[] answer(byte[] f) {
		byte[] dst = Arrays.copyOfRange(f, 0, 3);
		byte[] src = Arrays.copyOfRange(f, 3, 6);
		if (!Arrays.equals(dst, own) && !Arrays.equals(dst, BROADCAST)) return null;
		int type = f[6] & 0xff;
		int dataType = f[7] & 0xff;
		if (f.length > 14 && !Dalvarex.isCRC(f, 14, f.length - 4)) return error(src, Dalvarex.errors.UNCORRECT_CRC);
		byte[] data = Arrays.copyOfRange(f, 14, Math.max(14, f.length - 4));
		if (type == Dalvarex.package_types.ping) return frame(src, Dalvarex.package_types.submit_receive_from_slave, 0, null);
		if (data.length == 0) return error(src, Dalvarex.errors.UNCORRECT_PACK_STRUC);
		int index = data[0] & 0xff;
		byte[] payload = Arrays.copyOfRange(data, 1, data.length);
		try {
			if (type == Dalvarex.package_types.request_data_from_slave) return read(src, index, dataType);
			if (type == Dalvarex.package_types.transmit_data_to_slave) return write(src, index, dataType, payload);
			return error(src, Dalvarex.errors.UNSUPORTED_COMMAND);
		} catch (RuntimeException ex) {
			return error(src, Dalvarex.errors.UNSUPORTED_FORMAT);
		}
	}

	private byte[] read(byte[] src, int index, int dataType) {
		byte[] payload;
		if (index == Dalvarex.himera_indexes.measured_status_val_cur_alg) {
			// value of the current measurement, then the status word
			String value = values.get(String.valueOf(34 + 5 * (Integer.parseInt(values.get("21")) - 1)));
			payload = concat(encode(25, value), encode(5, values.get("24")));
		} else {
			String value = values.get(key(index));
			if (value == null) return error(src, Dalvarex.errors.UNDEFINED_VAR);
			payload = encode(dataType, value);
		}
		return frame(src, Dalvarex.package_types.answer_data_from_slave, dataType, concat(new byte[] { (byte) index }, payload));
	}

	private byte[] write(byte[] src, int index, int dataType, byte[] p) {
		if (index == Dalvarex.himera_indexes.net_addr) {
			own = Arrays.copyOf(p, 3);
			values.put("address", decode(33, own));
		} else if (index == Dalvarex.himera_indexes.set_curr_status_bit_no) {
			bit = p[0] & 0xff;
		} else if (index == Dalvarex.himera_indexes.restart_meas) {
			// ff: every measurement starts again; n, fe: measurement n
			int count = Integer.parseInt(values.get("22"));
			for (int k = 1; k <= count; k++) {
				if ((p[0] & 0xff) == 0xff || (p[0] & 0xff) == k) {
					values.put(String.valueOf(34 + 5 * (k - 1)), "0");
					values.put(String.valueOf(35 + 5 * (k - 1)), "0");
				}
			}
		} else if (values.containsKey(key(index))) {
			values.put(key(index), decode(dataType, p));
		} else {
			return error(src, Dalvarex.errors.UNDEFINED_VAR);
		}
		return frame(src, Dalvarex.package_types.submit_receive_from_slave, 0, null);
	}

	private String key(int index) {
		boolean bitIndex = index == Dalvarex.himera_indexes.get_curr_status_bit_name
				|| index == Dalvarex.himera_indexes.get_curr_status_bit_type;
		return bitIndex ? index + "." + bit : String.valueOf(index);
	}

	private byte[] error(byte[] src, int code) {
		return frame(src, Dalvarex.package_types.error_from_slave, 0, new byte[] { (byte) code });
	}

	private byte[] frame(byte[] dst, int type, int dataType, byte[] data) {
		return Dalvarex.buildPackage(dst, own, type, dataType, data == null ? 0 : data.length, data);
	}

	/** Text to bytes of a DALVAREX data type, low byte first. */
	static byte[] encode(int type, String v) {
		ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
		switch (type) {
			case 1: case 7: // byte; a list of bytes when separated by spaces
				for (String t : v.split("\\s+")) b.put((byte) number(t));
				break;
			case 5: case 9:
				b.putShort((short) number(v));
				break;
			case 11:
				b.putInt((int) number(v));
				break;
			case 0: case 13: case 25:
				b.putFloat(Float.parseFloat(v));
				break;
			case 29: // UTF-16, then two zero bytes
				b.put(v.getBytes(StandardCharsets.UTF_16LE)).putShort((short) 0);
				break;
			case 31: // yy.MM.dd.HH.mm.ss, then two zero bytes
				for (String t : v.split("\\.")) b.put((byte) number(t));
				b.putShort((short) 0);
				break;
			case 33:
				b.put(address(v));
				break;
			default:
				throw new IllegalArgumentException("data type " + type);
		}
		return Arrays.copyOf(b.array(), b.position());
	}

	/** Bytes of a DALVAREX data type back to text. */
	static String decode(int type, byte[] p) {
		ByteBuffer b = ByteBuffer.wrap(Arrays.copyOf(p, Math.max(p.length, 4))).order(ByteOrder.LITTLE_ENDIAN);
		StringBuilder s = new StringBuilder();
		switch (type) {
			case 1: case 7:
				for (byte x : p) s.append(s.length() > 0 ? " " : "").append(x & 0xff);
				return s.toString();
			case 5: case 9:
				return String.valueOf(b.getShort() & 0xffff);
			case 11:
				return String.valueOf(b.getInt());
			case 0: case 13: case 25:
				return String.valueOf(b.getFloat());
			case 29:
				int end = 0;
				while (end + 1 < p.length && (p[end] != 0 || p[end + 1] != 0)) end += 2;
				return new String(p, 0, end, StandardCharsets.UTF_16LE);
			case 31:
				for (int i = 0; i < 6; i++) s.append(i > 0 ? "." : "").append(String.format("%02d", p[i]));
				return s.toString();
			case 33:
				return (p[0] & 0xff) + "." + (p[1] & 0xff) + "." + (p[2] & 0xff);
			default:
				throw new IllegalArgumentException("data type " + type);
		}
	}

	private static long number(String t) {
		return t.startsWith("0b") ? Long.parseLong(t.substring(2), 2) : Long.parseLong(t);
	}

	private static byte[] address(String v) {
		String[] t = v.split("\\.");
		return new byte[] { (byte) number(t[0]), (byte) number(t[1]), (byte) number(t[2]) };
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
