/*
 * The main screen reloads the saved page state, applies the stored screen orientation, and chooses
 * the first fragment, either the last-used device or a tab. It shares state with the rest of the
 * program through the ETGlobal statics: the persisted page `mPage`, the open transport `mTg` and
 * the `mIsConnected` flag. A USB broadcast receiver registered in onCreate and unregistered in
 * onDestroy opens a USB transport once permission is granted. The back key is intercepted so that
 * leaving takes two presses within 2000 ms. The second press saves state, closes the transport and
 * ends the process.
 */
package com.fenreria.android;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETInfo;
import et.song.etclass.ETPage;
import et.song.global.ETGlobal;
import et.song.jni.usb.ETUSB;

import java.io.File;

public class ActivityMain extends FragmentActivity {

	/**
	 * Obtained in the constructor, so it is ready before onCreate switches its debug output on.
	 */
	LoggerUtils logger;
	/**
	 * Only message 0 is handled. exit() posts it 2000 ms after the first back press, and it clears
	 * mIsExit, which closes the window for a confirming second press.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mIsExit = false;
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Static, so the flag belongs to the class rather than to one activity instance. It is true
	 * only between a first back press and the delayed message 0.
	 */
	private static boolean mIsExit = false;

	public ActivityMain() {
		logger = LoggerUtils.getInstance(ActivityMain.class);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		logger.setDebug(true);
		// Statistics setup: debug output off, uncaught exceptions reported, and reports sent at
		// app launch. The result of starting the service is only logged.
		StatConfig.setDebugEnable(false);
		StatConfig.setAutoExceptionCaught(true);
		StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
		StatService.trackCustomEvent(this, "onCreate", "");
		String appkey = "YOUR_MTA_APP_KEY";
		boolean txService = StatService.startStatService(this, appkey, "1.7.2");
		if (txService)
			logger.debug("腾讯服务启动成功");
		else
			logger.debug("腾讯服务启动失败");
		// The page is created only once per process, backed by xml.db in the app's files
		// directory. ActivitySplash may already have created it. load() runs on every onCreate, so
		// the stored state is re-read each time.
		if (ETGlobal.mPage == null)
			ETGlobal.mPage = new ETPage(this, new ETInfo(), getApplicationContext().getFilesDir().getPath() + File.separator + "xml.db");
		ETGlobal.mPage.load(); 

		// The first action is the one carried by the PendingIntent that requests USB permission.
		// It is listed here so the permission result reaches mUsbReceiver.
		IntentFilter filter = new IntentFilter("com.android.hardware.USB_PERMISSION");
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction("android.hardware.usb.action.USB_STATE");
		filter.addAction("android.hardware.action.USB_DISCONNECTED");
		filter.addAction("android.hardware.action.USB_CONNECTED");
		filter.addAction("android.intent.action.UMS_CONNECTED");
		filter.addAction("android.intent.action.UMS_DISCONNECTED");
		filter.setPriority(500);
		registerReceiver(mUsbReceiver, filter);

		// The dir value holds the orientation as a degree string. An empty value means nothing is
		// stored yet, so portrait is applied and "90" is saved, and later starts take the "90"
		// branch. Any value other than the five checked leaves the orientation unchanged.
		if (ETGlobal.mPage.getInfo().getDir().equals(""))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ETGlobal.mPage.getInfo().setDir("90");
			ETGlobal.mPage.save();
		}
		else if (ETGlobal.mPage.getInfo().getDir().equals("0"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (ETGlobal.mPage.getInfo().getDir().equals("90"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
		else if (ETGlobal.mPage.getInfo().getDir().equals("180"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
		else if (ETGlobal.mPage.getInfo().getDir().equals("270"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		// Fragments are added only when the layout has the container. A non-null
		// savedInstanceState means the fragment manager is restoring its own fragments, and adding
		// new ones would stack duplicates.
		if (findViewById(R.id.fragment_container) != null) {
			if (savedInstanceState != null)
				return;
			// The last device is reopened only when both saved indices are set (not -1) and a
			// transport is already connected. Otherwise the saved tab in item decides.
			if (ETGlobal.mPage.getInfo().GetGroupIndex() != -1 && ETGlobal.mPage.getInfo().GetDeviceIndex() != -1 && ETGlobal.mIsConnected)
			{
				ETGlobal.mCurrentGroupIndex = ETGlobal.mPage.getInfo().GetGroupIndex();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// The device is looked up by the saved group and device indices, and it becomes
				// the shared current device for the fragments that follow.
				ETDevice device = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).GetDevice(ETGlobal.mPage.getInfo().GetDeviceIndex());
				ETGlobal.mCurrentDevice = device;
				// For each known type, STUDY state opens that type's study fragment and KNOWN
				// state opens its main fragment, each placed on the back stack. LIGHT and CUSTOM
				// handle only STUDY. A device in any other state leaves the container empty.
				switch (device.GetDeviceType()) {
				case ETGlobal.ETDEVICE_TYPE_TV:
					if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY)
					{
						FragmentDeviceStudyTV FraDeviceStudyTV = new FragmentDeviceStudyTV();
						transaction.replace(R.id.fragment_container, FraDeviceStudyTV);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN)
					{
						FragmentDeviceKnowTVMain FraDeviceKnowTVMain = new FragmentDeviceKnowTVMain();
						transaction.replace(R.id.fragment_container, FraDeviceKnowTVMain);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					break;
				case ETGlobal.ETDEVICE_TYPE_STB:
					if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY)
					{
						FragmentDeviceStudySTB FraDeviceStudySTB = new FragmentDeviceStudySTB();
						transaction.replace(R.id.fragment_container, FraDeviceStudySTB);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN)
					{
						FragmentDeviceKnowSTBMain FraDeviceKnowSTBMain = new FragmentDeviceKnowSTBMain();
						transaction.replace(R.id.fragment_container, FraDeviceKnowSTBMain);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					break;
				case ETGlobal.ETDEVICE_TYPE_DVD:
					if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY)
					{
						FragmentDeviceStudyDVD FraDeviceStudyDVD = new FragmentDeviceStudyDVD();
						transaction.replace(R.id.fragment_container, FraDeviceStudyDVD);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN)
					{
						FragmentDeviceKnowDVDMain FraDeviceKnowDVDMain = new FragmentDeviceKnowDVDMain();
						transaction.replace(R.id.fragment_container, FraDeviceKnowDVDMain);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					break;
				case ETGlobal.ETDEVICE_TYPE_FANS:
					if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY)
					{
						FragmentDeviceStudyFANS FragmentDeviceStudyFANS = new FragmentDeviceStudyFANS();
						transaction.replace(R.id.fragment_container, FragmentDeviceStudyFANS);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN)
					{
						FragmentDeviceKnowFANSMain FragmentDeviceKnowFANSMain = new FragmentDeviceKnowFANSMain();
						transaction.replace(R.id.fragment_container, FragmentDeviceKnowFANSMain);
						transaction.addToBackStack(null);
						transaction.commit();
					}

					break;
				case ETGlobal.ETDEVICE_TYPE_PJT:
					if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY)
					{
						FragmentDeviceStudyPJT FragmentDeviceStudyPJT = new FragmentDeviceStudyPJT();
						transaction.replace(R.id.fragment_container, FragmentDeviceStudyPJT);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN)
					{
						FragmentDeviceKnowPJTMain FragmentDeviceKnowPJTMain = new FragmentDeviceKnowPJTMain();
						transaction.replace(R.id.fragment_container, FragmentDeviceKnowPJTMain);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					break;
				case ETGlobal.ETDEVICE_TYPE_LIGHT:
					if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY)
					{
						FragmentDeviceStudyLight FragmentDeviceStudyLight = new FragmentDeviceStudyLight();
						transaction.replace(R.id.fragment_container, FragmentDeviceStudyLight);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					break;
				case ETGlobal.ETDEVICE_TYPE_AIR:
					if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY)
					{
						FragmentDeviceStudyAir FragmentDeviceStudyAir = new FragmentDeviceStudyAir();
						transaction.replace(R.id.fragment_container, FragmentDeviceStudyAir);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN)
					{
						FragmentDeviceKnowAirMain FragmentDeviceKnowAirMain = new FragmentDeviceKnowAirMain();
						transaction.replace(R.id.fragment_container, FragmentDeviceKnowAirMain);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					break;
				case ETGlobal.ETDEVICE_TYPE_CUSTOM:
					if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY)
					{
						FragmentDeviceStudyCustom FragmentDeviceStudyCustom = new FragmentDeviceStudyCustom();
						transaction.replace(R.id.fragment_container, FragmentDeviceStudyCustom);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					break;
				// An unrecognised device type falls back to the main fragment and resets the saved
				// tab to "1".
				default:

					FragmentMain fragment = new FragmentMain();
					getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
					ETGlobal.mPage.getInfo().setItem("1");
					break;
				}
			}
			else {
				// Tab "1" shows the main fragment and "3" shows the more fragment. Any other
				// value, including empty, shows the main fragment and stores "1".
				if (ETGlobal.mPage.getInfo().getItem().equals("1"))
				{
					FragmentMain fragment = new FragmentMain();
					getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
				}
				else if (ETGlobal.mPage.getInfo().getItem().equals("3"))
				{
					FragmentMore fragment = new FragmentMore();
					getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
				}
				else
				{
					FragmentMain fragment = new FragmentMain();
					getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
					ETGlobal.mPage.getInfo().setItem("1");
				}
			}

		}
		// This persists whatever the branches above changed, such as a reset item or a new dir.
		ETGlobal.mPage.save();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The statistics session is tracked in step with the activity. onResume starts it and
		// onPause stops it.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mUsbReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so it never reaches the default handling or pops the
		// fragment back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first call shows a hint, sets mIsExit and schedules message 0 after 2000 ms. A second
	 * call before that message arrives takes the else branch. For example, presses at 0 s and 1.5
	 * s exit. Presses at 0 s and 2.5 s just show the hint again.
	 */
	public void exit() {
		if (!mIsExit) {
			mIsExit = true;
			Toast.makeText(getApplicationContext(), getString(R.string.str_exit_info), Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// System.exit ends the process right after, so the page is saved and the transport
			// closed here first. The home intent is started so the launcher is in front when the
			// process dies.
			ETGlobal.mPage.save();
			if (ETGlobal.mTg != null)
			{
				try {
					ETGlobal.mTg.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			System.exit(0);
		}
	}

	/**
	 * The receiver handles the permission result, detach and attach. The other registered actions
	 * reach it but match no branch.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.android.hardware.USB_PERMISSION".equals(action)) {
				UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				// A denied permission does nothing. When it is granted, com is set to "4" so
				// ActivitySplash tries USB on the next start. Any previous transport is closed
				// before it is replaced.
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
				{
					{
						// The flag stays false unless open() succeeds. The page is saved either
						// way, so "4" is stored even when opening fails.
						ETGlobal.mIsConnected = false;
						ETGlobal.mPage.getInfo().setCom("4");
						if (ETGlobal.mTg != null)
						{
							try {
								ETGlobal.mTg.close();
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
						ETGlobal.mTg = new ETUSB(context, device);
						try {
							ETGlobal.mTg.open();
							ETGlobal.mIsConnected = true; 
							Toast.makeText(context, getString(R.string.str_open_ok), Toast.LENGTH_SHORT).show();

						} catch (Exception e) {

							e.printStackTrace();
						}
						ETGlobal.mPage.save();
					}
				}
			}

			// A detach only shows a message. mTg and mIsConnected keep their values.
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				Toast.makeText(context, "usb is disconnected", Toast.LENGTH_SHORT).show();
			}
			// Permission is requested only for a device that ETUSB.getDevice finds and that lacks
			// permission. The answer arrives as the permission broadcast handled above. If
			// permission is already held, no request is sent and this branch opens nothing.
			// Exceptions are ignored.
			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

				Toast.makeText(context, "USB Is Ok", Toast.LENGTH_SHORT).show();
				try {
					UsbDevice mDevice = ETUSB.getDevice(context);
					if (mDevice != null) {
						UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
						PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.hardware.USB_PERMISSION"), 0x40000000);
						if (!mUsbManager.hasPermission(mDevice)) {
							mUsbManager.requestPermission(mDevice, permissionIntent);
						}
					}
				} catch (Exception e) {

				}
			}
		}
	};
}
