/*
 * Drives one of two USB devices, matched by vendor and product ID, through the Android USB host
 * API as a byte stream behind the ITg open, read, write and close calls. open runs usb_open, which
 * picks a setup routine by the device IDs. Each routine takes the bulk and interrupt endpoints of
 * interface 0, then opens and claims the device and stores the connection; the 340 path also sends
 * a series of vendor control requests. read and write then move data over the shared mConnection
 * in chunks of the bulk endpoint's max packet size, and close releases the interface and clears
 * the connection, device and endpoints. The static getDevice finds an attached matching device to
 * pass to the constructor.
 */
package et.song.jni.usb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import et.song.tg.face.ITg;

import java.util.HashMap;
import java.util.Iterator;

public final class ETUSB implements ITg{
	
	static{
		// Loads the native library behind USBCheck; if it cannot be found, the class fails to
		// initialize.
		System.loadLibrary("et_jni_usb");
	}
	
	public static final String ACTION_USB_PERMISSION = "com.android.hardware.USB_PERMISSION";

	/**
	 * Non-null only while a device is open; read and write return -1 when it is null, and
	 * isConnected only tests it.
	 */
	private UsbDeviceConnection mConnection;
	/**
	 * Set by either init routine and released again in usb_close, so it must stay the interface
	 * that was claimed.
	 */
	private UsbInterface intf;
	private UsbEndpoint mEPIntIn;
	private UsbEndpoint mEPIntOut;
	private UsbEndpoint mEPBulkIn;
	private UsbEndpoint mEPBulkOut;
	private UsbDevice mUsbDevice;
	private Context mContext;
	private UsbManager mUsbManager;

	@SuppressLint("InlinedApi")
	public ETUSB(Context context,UsbDevice device){
		mContext = context;
		mUsbDevice = device;
		// Nothing is opened here; open must succeed before read or write can transfer data.
		mUsbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
	}	

	@Override
	public int close() throws Exception {
		usb_close();
		return 0;
	}

	@Override
	public int ioctl(int value) throws Exception {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public int open() throws Exception {
		// A second open while connected does nothing and returns 0. After close, mUsbDevice is
		// null, so usb_open returns false and this throws.
		if(!isConnected()){
			if(!usb_open()){
				throw new Exception();
			}
		}
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public int read(byte[] data, int len) throws Exception {
		long i1 = System.currentTimeMillis();
		long i2 = System.currentTimeMillis(); 
		byte[] buffer = null;
		int rql = 0;
		int ql = 0;
		int rs = 0;
		int rl = 0;
		int index = 0; 
		if(mConnection == null){
			return -1;
		}
		// Each transfer asks for at most one max packet. For example, len 100 with a 64-byte
		// packet asks for 64, then 36 if the first call delivered all 64.
		rs = mEPBulkIn.getMaxPacketSize();
		buffer = new byte[rs];
		// read in packet-sized chunks until len bytes arrive or 1500 ms pass
		while(rql < len && (i2-i1) < 1500){
			if( len-rql >= rs){
				rl = mEPBulkIn.getMaxPacketSize();
			}else{
				rl =  len-rql;
			}
			// Each transfer waits up to 800 ms, and the 1500 ms bound is checked only before a
			// transfer, so a call can last about 2300 ms.
			ql = mConnection.bulkTransfer(mEPBulkIn, buffer,rl, 800);
			// A negative result adds nothing and the loop retries until time runs out. data must
			// have room for len bytes.
			if(ql>=0){
				Log.i("ET",String.valueOf(ql));
				System.arraycopy(buffer, 0, data, index, ql);
				index += ql;
				rql += ql;
			}
			i2 = System.currentTimeMillis();
		}
		// This can be less than len, down to 0, when time ran out.
		return rql;
	}


	@SuppressLint("NewApi")
	@Override
	public int write(byte[] data, int len) throws Exception {
		int rql = 0;
		int ql = 0;
		int wl = 0;
		int num = 0;
		byte[] buffer = null;
		byte[] sbuf = null;
		int   offset = 0;
		if(mConnection == null){
			return -1;
		}
		wl = mEPBulkOut.getMaxPacketSize();
		buffer = new byte[wl];
		Log.i("aaaaaa","aaaaaaa");
		
		// When data starts with 0x30 0x10 0x40, a fixed four-byte sequence with no trailer is sent
		// in its place and len is ignored. data needs at least three bytes for this test.
		if(data[0]==0x30&&data[1]==0x10&&data[2]==0x40){
			
			sbuf = new byte[4];
			sbuf[0] = 0x12;
			sbuf[1] = 0x35;
			sbuf[2] = 0x56;
			sbuf[3] = 0x79;
		}else{
			// payload followed by the two-byte trailer 0x56 0x78
			sbuf = new byte[len+2];
			for(int i = 0 ; i < sbuf.length ; i++){
				if(i == sbuf.length -2){
					sbuf[i] = (byte)0x56;
				}else if(i == sbuf.length -1){
					sbuf[i] = (byte)0x78;
				}else{
					sbuf[i] = data[i];
				}
			}
		}
		// This is the ceiling of sbuf.length over the packet size. For example, len 100 gives sbuf
		// of 102, so with 64-byte packets num is 2.
		num = sbuf.length/wl;
		if(sbuf.length%wl > 0){
			num +=1;
		}
		for(int i = 0 ; i < num ;i++){
			if(i == num -1){
				// The last chunk takes the remainder, 102 - 1*64 = 38 in the example; wl keeps the
				// packet size until this final pass.
				wl = sbuf.length-(num-1)*wl;
			}
			System.arraycopy(sbuf, offset, buffer, 0, wl);
			ql = mConnection.bulkTransfer(mEPBulkOut, buffer,wl, 800);
			// A short or failed transfer stops with -1, and chunks already sent stay sent.
			if(ql != wl){
				return -1;
			}
			offset += ql;
			Log.i("ET",String.valueOf(ql));
			rql += ql;
		}
		// On success this equals sbuf.length, which is len+2 or 4, not len.
		return rql;
	}
	@SuppressLint("NewApi")
	private boolean init_340()
	{
		boolean b = true;
		// Only interface 0 is scanned. If several endpoints share a type and direction, the last
		// one found is kept.
		intf = mUsbDevice.getInterface(0);
		int i = 0;	
		for(i = 0; i < intf.getEndpointCount(); i++)
		{
			Log.i("ET","init_340 endpoint num" + i);
			if (intf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
					Log.i("ET","init_340 endpoint type bulk in");
					mEPBulkIn = intf.getEndpoint(i);
				} else if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
					Log.i("ET","init_340 endpoint type bulk out");
					mEPBulkOut = intf.getEndpoint(i);
				}
			} else if (intf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
				if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
					Log.i("ET","init_340 endpoint type int in");
					mEPIntIn = intf.getEndpoint(i);
				} else if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
					Log.i("ET","init_340 endpoint type int out");
					mEPIntOut = intf.getEndpoint(i);
				}
			}
		}
		
		// The endpoints are stored before the device is opened, so they stay set even if opening
		// or claiming fails.
		final UsbDeviceConnection connection = mUsbManager.openDevice(mUsbDevice);

		if(connection == null)
		{
			b = false;
		}
		else
		{
			// Passing true lets Android detach a kernel driver bound to the interface.
			if (connection.claimInterface(intf, true)) {
				mConnection = connection;

				byte data[] = new byte[2];

				// CH340 vendor-specific initialization sequence
				mConnection.controlTransfer(0x40, 0xa1, 0xc29c, 0xb2b1, null, 0, 100);

				// The return values of these control transfers do not affect the result; the
				// routine succeeds once the claim succeeds.
				mConnection.controlTransfer(0x40, 0x9a, 0x0f2c, 0x36, null, 0, 100);

				mConnection.controlTransfer(0x40, 0xa4, 0xdf, 0, null, 0, 100);

				mConnection.controlTransfer(0x40, 0xa4, 0x9f, 0, null, 0, 100);

				mConnection.controlTransfer(0xc0, 0x95, 0x0706, 0, data, 2, 100);

				mConnection.controlTransfer(0x40, 0x9a, 0x2727, 0, null, 0, 100);

				mConnection.controlTransfer(0x40, 0x9a, 0x1312, 0xcc83, null, 0, 100);

				mConnection.controlTransfer(0x40, 0x9a, 0x0f2c, 0x02, null, 0, 100);

				mConnection.controlTransfer(0x40, 0x9a, 0x2518, 0xc3, null, 0, 100);

				mConnection.controlTransfer(0xc0, 0x95, 0x0706, 0, data, 2, 100);

				mConnection.controlTransfer(0x40, 0x9a, 0x2727, 0, null, 0, 100);

			}
			else
			{
				b = false;
			}
		}
		
		return b;
	}
    
	
	@SuppressLint("NewApi")
	private boolean init_usb() {
		boolean b = false;
	    intf = mUsbDevice.getInterface(0);
		int i = 0;	
		for(i = 0; i < intf.getEndpointCount(); i++)
		{
			Log.i("ET","init_usb endpoint num" + i);
			if (intf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
					Log.i("ET","init_usb endpoint type bulk in");
					mEPBulkIn = intf.getEndpoint(i);
				} else if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
					Log.i("ET","init_usb endpoint type bulk out");
					mEPBulkOut = intf.getEndpoint(i);
				}
			} else if (intf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
				if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
					Log.i("ET","init_usb endpoint type int in");
					mEPIntIn = intf.getEndpoint(i);
				} else if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
					Log.i("ET","init_usb endpoint type int out");
					mEPIntOut = intf.getEndpoint(i);
				}
			}
		}
		
		final UsbDeviceConnection connection = mUsbManager.openDevice(mUsbDevice);
		// Uses the same endpoint scan as init_340 but sends no control requests. It succeeds only
		// if the device opens and interface 0 is claimed.
		if (connection != null && connection.claimInterface(intf, true)) {
			mConnection = connection;
			b = true;
		}
		return b;
	}

	
    
	@SuppressLint("NewApi")
	private boolean usb_open() throws Exception{
		boolean  b= false;
		Log.i("ET-USB","usb_open()-1");
			
		if( mUsbDevice == null){
			Log.i("ET-USB","Device = null");
		}else{
			Log.i("ET-USB","usb_open()-2");
			// These two ID pairs match the ones in getDevice. Any other device leaves b false, so
			// open throws.
			if(mUsbDevice.getProductId() == 29987 && mUsbDevice.getVendorId() == 6790){//340
				if(!init_340()){
					// close() calls usb_close, which acts only if mConnection was set.
					close();
				}else{
					b = true;
				}
				
			}else if(mUsbDevice.getProductId() == 4630 && mUsbDevice.getVendorId() == 6531){//usb
				Log.i("ET-USB","VID=1983 PID=1216");
				if(!init_usb()){
					Log.i("ET-USB","VID=1983 PID=1216 Close");
					close();
				}else{
					Log.i("ET-USB","VID=1983 PID=1216 Open");
					b = true;
				}
			}
		}
		return b;
	}
	
	@SuppressLint("NewApi")
	private void usb_close() {
		if (mConnection != null)
		{
			mConnection.releaseInterface(intf);
			mConnection.close();
			mConnection = null;
			// With the device cleared, this instance cannot be opened again; a new ETUSB is
			// needed.
			mUsbDevice = null;
			mEPIntIn = null;
			mEPIntOut = null;
			mEPBulkIn = null;
			mEPBulkOut = null;
		}
	}
	private boolean isConnected(){
		if(mConnection!=null){
			return true;
		}
		return false;
	}
	
	@SuppressLint("NewApi")
	public static UsbDevice getDevice(Context ct){
		UsbDevice device = null;
		UsbManager usbManager = (UsbManager) ct.getSystemService(Context.USB_SERVICE);
		// getDeviceList returns a HashMap, so when several matching devices are attached, which
		// one is returned is not defined.
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		while (deviceIterator.hasNext())
		{
			device = deviceIterator.next();
			if( (device.getProductId() == 29987 && device.getVendorId() == 6790)
					||(device.getProductId() == 4630 && device.getVendorId() == 6531)){
				//注意 这里并没有判断 usb设备的接口和endpoint
				return device;
			}
		}
		// Returns null when no attached device matches either pair.
		return null;
	}
	
	/**
	 * Implemented in the library loaded by the static block.
	 */
	private native static int USBCheck(int i,long dev);

}
