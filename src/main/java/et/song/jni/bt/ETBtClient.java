package et.song.jni.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.UUID;

import et.song.tg.face.ITg;

/**
 * The IR dongle over Bluetooth SPP: an RFCOMM socket to the given service record.
 */
public final class ETBtClient implements ITg {
	private final BluetoothDevice mDevice;
	private final UUID mUuid;
	private BluetoothSocket mSocket = null;

	public ETBtClient(BluetoothDevice device, UUID uuid) {
		mDevice = device;
		mUuid = uuid;
	}

	@Override
	public int open() throws Exception {
		mSocket = mDevice.createRfcommSocketToServiceRecord(mUuid);
		try {
			mSocket.connect();
		} catch (Exception e) {
			mSocket.close();
			throw e;
		}
		return 0;
	}

	@Override
	public int close() throws Exception {
		if (mSocket != null) {
			mSocket.close();
		}
		return 0;
	}

	@Override
	public int read(byte[] data, int len) throws Exception {
		return mSocket.getInputStream().read(data, 0, len);
	}

	@Override
	public int write(byte[] data, int len) throws Exception {
		mSocket.getOutputStream().write(data, 0, len);
		return len;
	}

	@Override
	public int ioctl(int value) throws Exception {
		return 0;
	}
}
