/*
 * The splash screen runs at startup. It records the window size, reloads and saves the page state,
 * and asks for USB permission if a device is present. It then does two things at once. A worker
 * thread (run) opens a transport into ETGlobal.mTg according to the stored com value. A SplashTask
 * fills the progress bar for about four seconds, then starts ActivityMain and finishes. The task
 * does not wait for the thread, so ActivityMain may start before mIsConnected is settled.
 */
package com.fenreria.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETInfo;
import et.song.etclass.ETPage;
import et.song.etclass.FenreRiaRemote;
import et.song.global.ETGlobal;
import et.song.jni.bt.ETBtClient;
import et.song.jni.io.ETIO;
import et.song.jni.usb.ETUSB;
import et.song.tool.ETWindow;

import java.io.File;
import java.util.UUID;

public class ActivitySplash extends Activity implements Runnable {

	/**
	 * The device is resolved from the saved address. It stays null when no address is stored, and
	 * then every Bluetooth attempt in run is skipped.
	 */
	private BluetoothDevice mRemoteDevice;
	private Activity mActivity = null;
	private SplashTask mTaskSplash = null;
	/**
	 * This may stay null when no device is found. It is still passed to ETUSB in run.
	 */
	private UsbDevice mUsbDevice = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The window size goes into globals that other screens read.
		ETGlobal.W = ETWindow.GetWindowWidth(this);
		ETGlobal.H = ETWindow.GetWindowHeight(this);
		Log.i("ET_W",  String.valueOf(ETGlobal.W));
		Log.i("ET_H", String.valueOf(ETGlobal.H));
		mActivity = this;
		if (ETGlobal.mPage == null)
			ETGlobal.mPage = new ETPage(this, new ETInfo(), getApplicationContext().getFilesDir().getPath() + File.separator + "xml.db");
		ETGlobal.mPage.load();
		ETGlobal.mPage.save();
		if (!ETGlobal.mPage.getInfo().getAddress().equals(""))
			mRemoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ETGlobal.mPage.getInfo().getAddress());
		// The permission answer is delivered as a broadcast to whichever receiver is registered
		// for it. Failures here are ignored, and run still tries the transports.
		try {
			mUsbDevice = ETUSB.getDevice(this);
			if (mUsbDevice != null) {
				UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
				PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.hardware.USB_PERMISSION"), 0x40000000);
				if (!mUsbManager.hasPermission(mUsbDevice)) {
					mUsbManager.requestPermission(mUsbDevice, permissionIntent);
				}
			}
		} catch (Exception e) {

		}
		// Transport opening runs off the UI thread. Success is reported back to the UI through
		// mHandler message 1.
		new Thread(this).start();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Splash is called on every onStart. It starts a new task only when none exists or the
		// last one has finished, so a restart while loading does not launch a second timer.
		Splash();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mTaskSplash.cancel(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			// checks the orientation of the screen
			if (ActivitySplash.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else if (ActivitySplash.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			}
		} catch (Exception e) {
		}
	}

	private void Splash() {
		if (mTaskSplash == null || mTaskSplash.getStatus().equals(AsyncTask.Status.FINISHED)) {
			mTaskSplash = new SplashTask();
			mTaskSplash.execute();
		}
	}

	class SplashTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// 100 steps with 40 ms sleeps take about 4000 ms, and the bar moves from 1 to 100.
			for (int i = 1; i <= 100; i++) {
				ProgressBar progressBarLoad = (ProgressBar) mActivity.findViewById(R.id.progressBar_activity_splash_load);
				progressBarLoad.setProgress(i);
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Intent mainIntent = new Intent(mActivity, ActivityMain.class);
			mActivity.startActivity(mainIntent);
			mActivity.finish();

		}
	}

	/**
	 * Message 1 is sent from the worker thread after a transport opens. The handler shows the
	 * success toast on the UI thread.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(mActivity, getString(R.string.str_open_ok), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * A stored com value picks exactly one transport. If that one fails, mIsConnected is left
	 * false and no other transport is tried. A stored "2" does nothing. Only an empty or
	 * unrecognised value enters the fallback chain.
	 */
	@SuppressLint("NewApi")
	@Override
	public void run() {
		// com records the transport that last worked: "1" Bluetooth, "3" ETIO, "4" USB, "5"
		// FenreRiaRemote. Each success stores and saves it again.
		if (ETGlobal.mPage.getInfo().getCom().equals("1")) // if Bluetooth
		{
			try {
				if (mRemoteDevice != null) {
					ETGlobal.mTg = new ETBtClient(mRemoteDevice, UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
					ETGlobal.mTg.open();
					ETGlobal.mIsConnected = true;
					ETGlobal.mPage.getInfo().setCom("1");
					ETGlobal.mPage.save();
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				ETGlobal.mIsConnected = false;
			}
		} else if (ETGlobal.mPage.getInfo().getCom().equals("2")) {
		} else if (ETGlobal.mPage.getInfo().getCom().equals("3"))
		{
			try {
				ETGlobal.mTg = new ETIO();
				ETGlobal.mTg.open();
				mHandler.sendEmptyMessage(1);
				ETGlobal.mIsConnected = true;
				ETGlobal.mPage.getInfo().setCom("3");
				ETGlobal.mPage.save();
			} catch (Exception e) {
				ETGlobal.mIsConnected = false;
			}
		} else if (ETGlobal.mPage.getInfo().getCom().equals("4")) // USB
		{
			try {
				ETGlobal.mTg = new ETUSB(mActivity, mUsbDevice);
				ETGlobal.mTg.open();
				ETGlobal.mIsConnected = true;
				ETGlobal.mPage.getInfo().setCom("4");
				ETGlobal.mPage.save();
				mHandler.sendEmptyMessage(1);

			} catch (Exception e) {
				ETGlobal.mIsConnected = false;
			}

		} else if (ETGlobal.mPage.getInfo().getCom().equals("5"))
		{
			try {
				ETGlobal.mTg = new FenreRiaRemote(mActivity);
				ETGlobal.mTg.open();
				mHandler.sendEmptyMessage(1);
				ETGlobal.mIsConnected = true;
				ETGlobal.mPage.getInfo().setCom("5");
				ETGlobal.mPage.save();
			} catch (Exception e) {
				ETGlobal.mIsConnected = false;
			}

		}
		else // try each transport in turn: ETIO, FenreRiaRemote, USB, Bluetooth

		{
			// Each failure sets the flag false and moves on to the next attempt. The first success
			// saves its com value and stops the chain. If everything fails, or no Bluetooth
			// address is stored, mIsConnected ends false and com stays as it was.
			try {
				ETGlobal.mTg = new ETIO();
				ETGlobal.mTg.open();
				mHandler.sendEmptyMessage(1);
				ETGlobal.mIsConnected = true;
				ETGlobal.mPage.getInfo().setCom("3");
				ETGlobal.mPage.save();
			} catch (Exception e4) {
				ETGlobal.mIsConnected = false;
				try {
					ETGlobal.mTg = new FenreRiaRemote(mActivity);
					ETGlobal.mTg.open();
					mHandler.sendEmptyMessage(1);
					ETGlobal.mIsConnected = true;
					ETGlobal.mPage.getInfo().setCom("5");
					ETGlobal.mPage.save();
				} catch (Exception e) {
					ETGlobal.mIsConnected = false;
					try {
						ETGlobal.mTg = new ETUSB(mActivity, mUsbDevice);
						ETGlobal.mTg.open();
						ETGlobal.mIsConnected = true;
						ETGlobal.mPage.getInfo().setCom("4");
						ETGlobal.mPage.save();
						mHandler.sendEmptyMessage(1);

					} catch (Exception e2) {
						ETGlobal.mIsConnected = false;
						try {
							// Bluetooth is tried last, and only when an address was saved earlier.
							if (mRemoteDevice != null) {
								ETGlobal.mTg = new ETBtClient(mRemoteDevice, UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
								ETGlobal.mTg.open();
								ETGlobal.mIsConnected = true;
								ETGlobal.mPage.getInfo().setCom("1");
								ETGlobal.mPage.save();
								mHandler.sendEmptyMessage(1);
							}
						} catch (Exception e3) {
							e3.printStackTrace();
							ETGlobal.mIsConnected = false;
						}
					}
				}
			}

		}

	}
}
