/*
 * Lists Bluetooth devices and connects to the one the user taps. A search click fills the list
 * with bonded devices and starts discovery. The broadcast receiver, registered between onStart and
 * onStop, adds newly found unbonded devices and closes the progress dialog when discovery ends.
 * Tapping an entry cancels discovery, closes any previous ETGlobal.mTg client, starts a new
 * connection on a worker thread through btOpen, and moves on to FragmentMain at once. The worker
 * reports success or failure through mHandler, and the link state is shared with other screens
 * through ETGlobal.mTg, ETGlobal.mIsConnected and ETGlobal.mPage.
 */
package com.fenreria.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenreria.android.remotestar.R;

import et.song.global.ETGlobal;
import et.song.jni.bt.ETBtClient;

import java.util.Set;
import java.util.UUID;

public class FragmentBt extends Fragment implements View.OnClickListener {
	/**
	 * Created in onCreateView and shown by the search button; it stays up until
	 * ACTION_DISCOVERY_FINISHED reaches mReceiver or the user touches outside it.
	 */
	private ProgressDialog mProgressDialog = null;

	// 蓝牙列表
	private ListView mBtList;
	// 蓝牙适配器
	private ArrayAdapter<String> mBtArrayAdapter;
	// 默认蓝牙适配器
	private BluetoothAdapter mBtAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// 判断蓝牙是否打开
		if (!mBtAdapter.isEnabled()) {
			// The enable prompt is started with startActivity, not startActivityForResult, so
			// nothing here waits for the user's answer; a later search simply uses whatever state
			// the adapter is in.
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(enableIntent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bt, container, false);

		ImageView imageViewBack = (ImageView) view
				.findViewById(R.id.image_fragment_top_back);
		imageViewBack.setOnClickListener(this);

		TextView textView = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		textView.setText(R.string.str_fragment_more_com_bt);

		Button button_search = (Button) view
				.findViewById(R.id.button_fragment_bt_search);
		button_search.setOnClickListener(this);

		mBtList = (ListView) view.findViewById(R.id.list_bt);
		// Each list entry is the text "name\naddress", built the same way by the search click and
		// by mReceiver; the item click listener relies on that layout to pull out the address.
		mBtArrayAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.fragment_bt_list_item);
		mBtList.setAdapter(mBtArrayAdapter);
		mBtList.setOnItemClickListener(mDeviceClickListener);

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(
				R.string.str_activity_splash_info));
		mProgressDialog.setCanceledOnTouchOutside(true);

		return view;
	}

	/*
	 * fragment启动时
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Registering here pairs with the unregister in onStop, so discovery results reach the
		// list only while the fragment is started; mReceiver acts on ACTION_FOUND and
		// ACTION_DISCOVERY_FINISHED only, and the other three actions fall through it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		getActivity().registerReceiver(mReceiver, filter);
	}

	/*
	 * fragment停止时
	 */
	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(mReceiver);
	}

	/*
	 * fragment销毁时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void Back() {
		FragmentMoreCom fragmentMoreCom = new FragmentMoreCom();
		FragmentTransaction transactionMoreCom = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transactionMoreCom.replace(R.id.fragment_container, fragmentMoreCom);
		transactionMoreCom.addToBackStack(null);
		transactionMoreCom.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.button_fragment_bt_search:
			// Cancelling before show resets a dialog still up from an earlier search.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			mProgressDialog.show();

			// Clearing first makes a repeated search start over: bonded devices are listed right
			// away, and discovery then adds only unbonded ones, because mReceiver skips bonded
			// devices.
			mBtArrayAdapter.clear();
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					mBtArrayAdapter.add(device.getName() + "\n"
							+ device.getAddress());
				}
			}

			doDiscovery();
			break;
		default:
			break;
		}
	}

	// 连接蓝牙处理
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 1 is sent by the btOpen worker after a successful open and shows a toast; 2 is
			// sent when open throws before the connected flag was set and shows the error dialog.
			// The no-argument Handler binds to the looper of the thread that constructed this
			// fragment, so these run there, not on the worker.
			switch (msg.what) {
			case 1: {
				Toast.makeText(getActivity(),
						getString(R.string.str_open_ok), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			case 2: {
				View btTipView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_err, null);
				AlertDialog btTipDialog = new AlertDialog.Builder(getActivity()).setView(btTipView).show();
				btTipDialog.setCanceledOnTouchOutside(true);
				break;
			}
			default:
				break;
			}
		}
	};

	// 蓝牙列表项点击响应
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			// 取消蓝牙搜索
			mBtAdapter.cancelDiscovery();

			// The clicked view is the TextView of fragment_bt_list_item; "name\naddress" splits
			// into [name, address], so index 1 is the address.
			String info = ((TextView) v).getText().toString();
			ETGlobal.mBtAddress = info.split("\n")[1];

			if (ETGlobal.mBtAddress != null
					&& ETGlobal.mBtAddress.length() != 0) {
				try {
					// The flag is cleared and the previous client closed before a new one is
					// opened. A failed close is only logged; btOpen and navigation below still go
					// ahead.
					ETGlobal.mIsConnected = false;
					if (ETGlobal.mTg != null)
						ETGlobal.mTg.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				btOpen(ETGlobal.mBtAddress);
			}
			// The page item is saved as "1" and FragmentMain is shown whether or not an address
			// was found, and without waiting for btOpen's worker, whose result shows up later as a
			// toast or dialog.
			ETGlobal.mPage.getInfo().setItem("1");
			ETGlobal.mPage.save();

			FragmentMain fragmentGroup = new FragmentMain();
			FragmentTransaction transactionRoom = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transactionRoom.replace(R.id.fragment_container, fragmentGroup);
			transactionRoom.addToBackStack(null);
			transactionRoom.commit();
		}
	};

	// 蓝牙连接操作
	public void btOpen(String btAddress) {
		try {
			// getRemoteDevice throws IllegalArgumentException for a malformed address; the outer
			// catch then only clears the connected flag and shows the user nothing.
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(btAddress);
			ETGlobal.mTg = new ETBtClient(device,
					UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));

			// Set before the worker starts, so the save in the item click listener persists this
			// address even if the open later fails.
			ETGlobal.mPage.getInfo().setAddress(btAddress);

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// open runs on this worker thread, so the click handler returns at once;
						// the connected flag and the saved com value "1" are set only after open
						// returns without throwing.
						ETGlobal.mTg.open();

						ETGlobal.mIsConnected = true;

						ETGlobal.mPage.getInfo().setCom("1");
						ETGlobal.mPage.save();

						mHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						if (!ETGlobal.mIsConnected) {
							ETGlobal.mIsConnected = false;
							
							mHandler.sendEmptyMessage(2);
						}
					}
				}
			}).start();
		} catch (Exception e) {
			ETGlobal.mIsConnected = false;
		}
	}

	// 蓝牙搜索操作
	private void doDiscovery() {
		getActivity().setProgressBarIndeterminateVisibility(true);

		// A discovery already running is cancelled and started again, so each search click begins
		// a fresh scan whose end is signalled to mReceiver by ACTION_DISCOVERY_FINISHED.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}

		mBtAdapter.startDiscovery();
	}

	// 广播监听是否有新设备加入
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Bonded devices are skipped because the search click already listed them from
				// getBondedDevices; devices with a null or empty name or address are dropped as
				// well.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (device.getName() == null
							|| device.getAddress() == null
							|| device.getAddress().length() == 0
							|| device.getName().length() == 0) {
						return;
					}

					Log.i("BTAlarm", device.getName());
					String info = device.getName() + "\n" + device.getAddress();

					// ACTION_FOUND can repeat for the same device during one scan; getPosition
					// compares the whole "name\naddress" string, so each device appears once
					// unless its reported name changes.
					if (mBtArrayAdapter.getPosition(info) < 0) {
						mBtArrayAdapter.add(info);
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// Ends the wait started by the search click and turns off the activity progress
				// indicator that doDiscovery switched on.
				mProgressDialog.cancel();
				getActivity().setProgressBarIndeterminateVisibility(false);
			}
		}
	};
}
