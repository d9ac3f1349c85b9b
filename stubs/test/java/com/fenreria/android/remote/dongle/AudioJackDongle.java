/*
 * Two Robolectric hooks carry the traffic. heard() gets every block an AudioTrack plays and feeds
 * its samples through sample(), cycle() and bit() to received(), which assembles and XOR-checks a
 * 4D frame and passes the body to request(). record() is the source every AudioRecord reads; it
 * sleeps to keep real-time pace and returns queued speech or zeros. answer() encodes replies into
 * speech, so requests and pressKey() fill the app's next reads. The instance monitor guards the
 * line state and speech guards itself. The bit length is learned again whenever the line goes
 * quiet or a new track plays.
 */
package com.fenreria.android.remote.dongle;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.fenreria.android.remote.data.CommandType;
import com.fenreria.android.remote.data.F2FEncode;
import com.fenreria.android.remote.data.FskCodeParams;
import com.fenreria.android.remote.data.FskEnCodeResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * STAND-IN (test scope) for the IR dongle on the audio jack, a device this machine lacks.
 *
 * <p>It plugs into Robolectric's audio shadows: ShadowAudioTrack hands it every sample the app
 * plays, and ShadowAudioRecord takes from it every sample the app records, paced in real time
 * (silence while it has nothing to say; without a source the app's capture thread would spin
 * and fill memory). It demodulates the app's F2F frames ({@code 4D lenH lenL body XOR}; a 1 bit
 * is one cycle of F1, a 0 bit two cycles of F0; UART bytes LSB first after a run of 1 bits) and
 * answers as RemoteControlLib parses replies, with {@code 6D lenH lenL body XOR} frames that the
 * project's own F2FEncode turns into audio at the bit rate it heard:
 * <ul>
 * <li>{@code 01 00 00} serial number: {@code [battery, 01 00 00, n, serial]};
 * <li>{@code 06 00 03 view keyH keyL} learn: ack {@code [battery, 06 80 00]}, then, when a key is
 * pressed at it, {@code [battery, 06 00, nH nL, 00 00 00, code]};
 * <li>{@code 08 00 n 01 m data} send an IR frame: the m data bytes are kept, no answer.
 * </ul>
 *
 * <p>Use (one dongle at a time; mono 16-bit PCM):
 * <pre>
 *   AudioJackDongle dongle = AudioJackDongle.attach(); // before the app opens the transport
 *   ITg tg = new FenreRiaRemote(context); tg.open();   // the dongle answers the serial request
 *   tg.write(frame, frame.length);
 *   dongle.sentFrames();                               // IR frames it was asked to send
 *   tg.write(new byte[] {0x30, 0x10, 0x40}, 3);        // learn; then
 *   dongle.pressKey(code);                             // a remote key pressed at it
 *   tg.read(buf, 110);                                 // gives code back
 *   tg.close(); dongle.detach();                       // close the transport first
 * </pre>
 * {@code attach(false)} plugs in one that never answers nor keeps anything, for the "no dongle"
 * path. Robolectric's resetters also unplug it after each test.
 *
 * <p>F2FEncode keeps its timing in static fields, so each answer sets them for the app's encoder
 * too; the values are the app's own as long as the record and play rates are equal (they are in
 * every phone parameter row).
 */
public final class AudioJackDongle {
	/** The serial number it reports. */
	public static final byte[] SERIAL = "ETDONGLE".getBytes(StandardCharsets.US_ASCII);
	private static final byte BATTERY = 0x64;
	private static final int HEAD_MS = 100;
	private static final int QUIET = 1000;
	private static final int HEAD_ONES = 16;
	private static AudioJackDongle attached;

	private final boolean answers;
	private final List<byte[]> sentFrames = new ArrayList<byte[]>();
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
			(track, data, format) -> heard(track, data, format);
	private final ShadowAudioRecord.AudioRecordSource source =
			new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
					return record(data, offset, size);
				}
			};

	// what the app records next, 16-bit little-endian; guarded by itself
	private final ByteArrayOutputStream speech = new ByteArrayOutputStream();
	private volatile int recordRate;
	private long nextRead;
	private boolean learning;

	// the line from the app, guarded by this
	private AudioTrack track;
	private int playRate;
	private int quiet, sign, sinceRise, lastCycle, similar, cycleSum, shortCycles;
	private double samplesPerBit;
	private int bitRate = 1000;
	private int ones, bitNo = -1, value;
	private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

	private AudioJackDongle(boolean answers) {
		this.answers = answers;
	}

	/** Plugs in a dongle that answers; any dongle plugged in before is unplugged. */
	public static AudioJackDongle attach() {
		return attach(true);
	}

	/** Plugs in a dongle; with answers false it stays silent and keeps nothing. */
	public static synchronized AudioJackDongle attach(boolean answers) {
		if (attached != null)
			attached.detach();
		AudioJackDongle dongle = new AudioJackDongle(answers);
		ShadowAudioTrack.addAudioDataListener(dongle.listener);
		ShadowAudioRecord.setSourceProvider(record -> {
			dongle.recordRate = record.getSampleRate();
			return dongle.source;
		});
		attached = dongle;
		return dongle;
	}

	/** Unplugs it. Close the app's transport first: without a source its capture spins. */
	public void detach() {
		synchronized (AudioJackDongle.class) {
			ShadowAudioTrack.removeAudioDataListener(listener);
			if (attached == this) {
				ShadowAudioRecord.clearSource();
				attached = null;
			}
		}
	}

	/** The IR frames the app asked it to send, oldest first. */
	public synchronized List<byte[]> sentFrames() {
		List<byte[]> copy = new ArrayList<byte[]>();
		for (byte[] f : sentFrames)
			copy.add(f.clone());
		return copy;
	}

	/** True between a learn request and the key press that ends it. */
	public synchronized boolean isLearning() {
		return learning;
	}

	/**
	 * Presses a remote key at it: while it learns, it captures the code (a real capture is 110
	 * bytes, byte 0 = 0, byte 1 or 2 not 0) and sends it to the app. False when not learning.
	 */
	public synchronized boolean pressKey(byte[] code) {
		if (!learning)
			return false;
		learning = false;
		byte[] body = new byte[8 + code.length];
		body[0] = BATTERY;
		body[1] = 0x06;
		body[3] = (byte) (code.length >> 8);
		body[4] = (byte) code.length;
		System.arraycopy(code, 0, body, 8, code.length);
		answer(body);
		return true;
	}

	/** Presses a key with a made-up 110-byte code; returns the code, null when not learning. */
	public byte[] pressKey() {
		byte[] code = new byte[110];
		for (int i = 1; i < code.length; i++)
			code[i] = (byte) (i * 37 + 11);
		return pressKey(code) ? code : null;
	}

	// ---- what the app records ----

	private int record(byte[] data, int offset, int size) {
		int rate = recordRate > 0 ? recordRate : 8000;
		long now = System.nanoTime();
		long wait;
		synchronized (speech) {
			nextRead = Math.max(nextRead, now) + TimeUnit.SECONDS.toNanos(size / 2) / rate;
			wait = nextRead - now;
		}
		try {
			TimeUnit.NANOSECONDS.sleep(wait);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Arrays.fill(data, offset, offset + size, (byte) 0);
		synchronized (speech) {
			byte[] all = speech.toByteArray();
			int n = Math.min(size, all.length);
			System.arraycopy(all, 0, data, offset, n);
			speech.reset();
			speech.write(all, n, all.length - n);
		}
		return size;
	}

	private void answer(byte[] body) {
		byte[] out = new byte[body.length + 4];
		out[0] = 0x6D;
		out[1] = (byte) (body.length >> 8);
		out[2] = (byte) body.length;
		System.arraycopy(body, 0, out, 3, body.length);
		out[out.length - 1] = xor(out, out.length - 1);
		int rate = recordRate > 0 ? recordRate : (playRate > 0 ? playRate : 8000);
		F2FEncode encode = new F2FEncode(new FskCodeParams(2 * bitRate, bitRate, rate, 2,
				bitRate, CommandType.F2FTYPE), false, HEAD_MS);
		byte[] head = encode.encodeHead();
		FskEnCodeResult code = encode.encode(out);
		synchronized (speech) {
			speech.write(new byte[rate / 25], 0, rate / 25);
			speech.write(head, 0, head.length);
			speech.write(code.code, 0, code.index);
		}
	}

	// ---- what the app plays ----

	private synchronized void heard(AudioTrack from, byte[] data, AudioFormat format) {
		if (from != track) {
			track = from;
			resetLine();
		}
		playRate = format.getSampleRate();
		for (int i = 0; i + 1 < data.length; i += 2)
			sample((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
	}

	private void resetLine() {
		sign = sinceRise = lastCycle = similar = cycleSum = shortCycles = ones = 0;
		samplesPerBit = 0;
		bitNo = -1;
		frame.reset();
	}

	// every bit starts with a rising edge: a 1 bit is one long cycle, a 0 bit two short ones
	private void sample(short s) {
		if (Math.abs(s) < QUIET) {
			if (++quiet > 16 && sign != 0)
				resetLine();
			return;
		}
		quiet = 0;
		int now = s > 0 ? 1 : -1;
		if (now > 0 && sign < 0) {
			if (sinceRise > 0)
				cycle(sinceRise);
			sinceRise = 0;
		}
		if (sign != 0 || now > 0)
			sinceRise++;
		sign = now;
	}

	private void cycle(int length) {
		if (samplesPerBit == 0) {
			// learn the bit length from the head's run of 1 bits
			if (lastCycle > 0 && Math.abs(length - lastCycle) <= 1 + lastCycle / 8) {
				similar++;
				cycleSum += length;
			} else {
				similar = cycleSum = 0;
			}
			lastCycle = length;
			if (similar >= HEAD_ONES) {
				samplesPerBit = (double) cycleSum / similar;
				bitRate = (int) Math.max(1000, Math.round(playRate / samplesPerBit / 1000) * 1000);
				ones = similar;
			}
		} else if (length > samplesPerBit * 0.75) {
			shortCycles = 0;
			bit(1);
		} else if (++shortCycles == 2) {
			shortCycles = 0;
			bit(0);
		}
	}

	private void bit(int b) {
		if (bitNo < 0) {
			if (b == 0 && (ones >= HEAD_ONES || frame.size() > 0)) {
				bitNo = 0;
				value = 0;
			}
			ones = b == 1 ? ones + 1 : 0;
		} else if (bitNo < 8) {
			value |= b << bitNo++;
		} else {
			bitNo = -1;
			if (b == 1)
				received((byte) value);
			else
				frame.reset();
		}
	}

	private void received(byte b) {
		if (frame.size() == 0 && b != 0x4D)
			return;
		frame.write(b);
		byte[] f = frame.toByteArray();
		if (f.length < 3)
			return;
		int need = ((f[1] & 0xff) << 8 | (f[2] & 0xff)) + 4;
		if (need > 1028)
			frame.reset();
		else if (f.length == need) {
			frame.reset();
			if (xor(f, need) == 0)
				request(Arrays.copyOfRange(f, 3, need - 1));
		}
	}

	private void request(byte[] body) {
		if (!answers || body.length < 3)
			return;
		if (body[0] == 0x01 && body[1] == 0 && body[2] == 0) {
			byte[] reply = new byte[5 + SERIAL.length];
			reply[0] = BATTERY;
			reply[1] = 0x01;
			reply[4] = (byte) SERIAL.length;
			System.arraycopy(SERIAL, 0, reply, 5, SERIAL.length);
			answer(reply);
		} else if (body[0] == 0x06 && body[1] == 0 && body[2] == 0x03) {
			learning = true;
			answer(new byte[] { BATTERY, 0x06, (byte) 0x80, 0 });
		} else if (body[0] == 0x08 && body.length >= 5 && body[3] == 0x01
				&& 5 + (body[4] & 0xff) <= body.length) {
			sentFrames.add(Arrays.copyOfRange(body, 5, 5 + (body[4] & 0xff)));
		}
	}

	private static byte xor(byte[] data, int length) {
		byte x = 0;
		for (int i = 0; i < length; i++)
			x ^= data[i];
		return x;
	}
}
