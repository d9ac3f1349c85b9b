/*
 * Lets the user learn infrared codes for set-top-box buttons into one device and then save that
 * device into the current group. onCreate takes the device from ETGlobal.mCurrentDevice or builds
 * a new ETIRDevice, then marks it as STB type in study state. A button press stores the button's
 * key code in mKey and calls Work, which writes a learn command through ETGlobal.mTg, schedules a
 * 20-second timeout and starts a RecvThread that reads bytes until it accepts a capture. An
 * accepted capture is stored on the device under mKey, and the screen moves to
 * FragmentStepStudyTest. mIsStudy, mRecvThread and mTimer are shared by the UI thread, the
 * receiver thread and the timer thread.
 */
package com.fenreria.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.etclass.ETIRDevice;
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;
import et.song.remote.instance.TV;
import et.song.tool.ETTool;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentStepStudySTB extends Fragment implements View.OnClickListener {
	/**
	 * True from a successful learn-command write until a capture is accepted or the timeout fires;
	 * while it is true, Work does nothing.
	 */
	private boolean mIsStudy = false;
	private ETIRDevice mDevice;
	/**
	 * Code of the last pressed learn button; RecvThread reads it only when it accepts a capture,
	 * so it must be set before Work starts the thread.
	 */
	private int mKey;
	/**
	 * Replaced by every Work call that starts a capture, and canceled by RecvThread when a capture
	 * is accepted.
	 */
	private Timer mTimer;
	/**
	 * Group at ETGlobal.mCurrentGroupIndex; it receives the device when the name dialog is
	 * confirmed.
	 */
	private ETGroup mGroup;

	/**
	 * Collects bytes from ETGlobal.mTg in chunks of up to 110 and checks each full 110-byte buffer
	 * as one capture.
	 */
	private class RecvThread extends Thread {
		private boolean isRun = true;
		/**
		 * buf holds one capture and p is the next write position; bytes past the 110th in a read
		 * are dropped. For example, with p at 100 and a read returning 30 bytes, only 10 are
		 * copied and the other 20 are lost.
		 */
		byte[] buf = new byte[110];
		private int p = 0;

		public void run() {
			while (isRun) {
				try {
					byte[] bytebuf = new byte[110];
					// A count of zero or less changes nothing, and the loop reads again.
					int count = ETGlobal.mTg.read(bytebuf, bytebuf.length);
					if (count > 0) {
						for (int i = 0; i < count && p < 110; i++) {
							buf[p++] = bytebuf[i];
						}
						// A capture is accepted only after at least 110 bytes have been collected,
						// the first byte is 0 and byte 1 or byte 2 is nonzero; anything else keeps
						// the loop reading, a full buffer from its start.
						if ((p >= 110) && (buf[0] == 0)
								&& ((buf[1] != 0) || (buf[2] != 0))) {
							// Cancels the timer with its pending 20-second timeout, so it cannot
							// clear mRecvThread and mIsStudy after this capture has succeeded; Work
							// makes a new timer for the next capture.
							mTimer.cancel();
							// Clears isRun, so the loop ends after this pass; the capture is still
							// stored and the screen change below still runs first.
							cancel();
							// An existing key with the same code is reused, so learning a button
							// again overwrites its value instead of adding a second key.
							ETKey key = mDevice.Found(mKey);
							if (key == null) {
								key = new ETKey();
								mDevice.AddKey(key);
							}
							key.SetKey(mKey);
							key.SetKeyValue(buf);
							// Publishing the device lets the next screen and a later onCreate of
							// this fragment work on the same device and the keys already learned.
							ETGlobal.mCurrentDevice = mDevice;
							mIsStudy = false;
							isRun = false;
							// A finished Thread cannot be started again, so clearing the field
							// makes the next Work call build a new receiver.
							mRecvThread = null;
							// 到此跳到另一个页面
							FragmentStepStudyTest fragment = new FragmentStepStudyTest();

							Bundle args = new Bundle();
							// The test screen gets the learned key code and the STB device type.
							args.putInt("key", mKey);
							args.putInt("type", ETGlobal.ETDEVICE_TYPE_STB);
							fragment.setArguments(args);

							FragmentTransaction transaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();

							// Replace whatever is in the fragment_container
							// view with this fragment,
							// and add the transaction to the back stack
							transaction.replace(R.id.fragment_container,
									fragment);
							transaction.addToBackStack(null);

							// Commit the transaction
							transaction.commit();

						}
						// Whenever 110 bytes have been gathered, whether they were accepted or
						// not, writing restarts at buf[0]; for example, a buffer whose first byte
						// is nonzero is discarded whole.
						if (p >= 110) {
							p = 0;
						}
					}
				} catch (Exception e) {
					// Any exception, from the read or from handling a capture, marks the link as
					// lost and ends this thread; this handler leaves mIsStudy and mRecvThread
					// unchanged.
					ETGlobal.mIsConnected = false;

					break;
				}
			}
		}

		public void cancel() {
			// Only clears the flag; the loop exits the next time it checks isRun.
			isRun = false;
		}

	}

	/**
	 * Current receiver, or null when there is none; set to null by the timeout task and by an
	 * accepted capture.
	 */
	private RecvThread mRecvThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		// Reusing the current device keeps keys learned earlier when the user returns to this
		// screen.
		if (ETGlobal.mCurrentDevice == null) {
			mDevice = new ETIRDevice(new TV());
		} else {
			mDevice = (ETIRDevice) ETGlobal.mCurrentDevice;
		}

		// The device is set to STB type and study state before any key is learned.
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_STB);

		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_STUDY);

		mDevice.SetDeviceRes(1);

		// Gives mTimer a value before the first capture; Work replaces it.
		mTimer = new Timer();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_step_study_stb, container,
				false);
		ImageView image = (ImageView) view
				.findViewById(R.id.image_fragment_top_back);
		image.setOnClickListener(this);
		TextView textview = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		textview.setText(R.string.str_fragment_step_study_stb);

		// 保存
		TextView save = (TextView) view.findViewById(R.id.text_layout_bottom_save);
		save.setOnClickListener(this);
		// 待机
		TextView await = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_await);
		// A button gets the button_style background when the device already holds a used key with
		// the code that onClick assigns to that button. The screen therefore shows which buttons
		// have been learned, and each code here must match its case in onClick.
		ETKey key = mDevice.Found(16385);
		if (key != null && key.isUsed())
			await.setBackgroundResource(R.drawable.button_style);
		await.setOnClickListener(this);
		// 1
		TextView one = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_1);
		key = mDevice.Found(16387);
		if (key != null && key.isUsed())
			one.setBackgroundResource(R.drawable.button_style);
		one.setOnClickListener(this);
		// 2
		TextView two = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_2);
		key = mDevice.Found(16389);
		if (key != null && key.isUsed())
			two.setBackgroundResource(R.drawable.button_style);
		two.setOnClickListener(this);
		// 3
		TextView three = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_3);
		key = mDevice.Found(16391);
		if (key != null && key.isUsed())
			three.setBackgroundResource(R.drawable.button_style);
		three.setOnClickListener(this);
		// 指南
		TextView guide = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_guide);
		key = mDevice.Found(16405);
		if (key != null && key.isUsed())
			guide.setBackgroundResource(R.drawable.button_style);
		guide.setOnClickListener(this);
		// 4
		TextView four = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_4);
		key = mDevice.Found(16393);
		if (key != null && key.isUsed())
			four.setBackgroundResource(R.drawable.button_style);
		four.setOnClickListener(this);
		// 5
		TextView five = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_5);
		key = mDevice.Found(16395);
		if (key != null && key.isUsed())
			five.setBackgroundResource(R.drawable.button_style);
		five.setOnClickListener(this);
		// 6
		TextView six = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_6);
		key = mDevice.Found(16397);
		if (key != null && key.isUsed())
			six.setBackgroundResource(R.drawable.button_style);
		six.setOnClickListener(this);
		// 菜单
		TextView menu = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_menu);
		key = mDevice.Found(16429);
		if (key != null && key.isUsed())
			menu.setBackgroundResource(R.drawable.button_style);
		menu.setOnClickListener(this);
		// 7
		TextView seven = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_7);
		key = mDevice.Found(16399);
		if (key != null && key.isUsed())
			seven.setBackgroundResource(R.drawable.button_style);
		seven.setOnClickListener(this);
		// 8
		TextView eight = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_8);
		key = mDevice.Found(16401);
		if (key != null && key.isUsed())
			eight.setBackgroundResource(R.drawable.button_style);
		eight.setOnClickListener(this);
		// 9
		TextView nine = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_9);
		key = mDevice.Found(16403);
		if (key != null && key.isUsed())
			nine.setBackgroundResource(R.drawable.button_style);
		nine.setOnClickListener(this);
		// 确定
		TextView ok = (TextView) view.findViewById(R.id.text_fragment_step_study_stb_ok);
		key = mDevice.Found(16415);
		if (key != null && key.isUsed())
			ok.setBackgroundResource(R.drawable.button_style);
		ok.setOnClickListener(this);
		// 0
		TextView zero = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_0);
		key = mDevice.Found(16407);
		if (key != null && key.isUsed())
			zero.setBackgroundResource(R.drawable.button_style);
		zero.setOnClickListener(this);
		// 返回
		TextView back = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_back);
		key = mDevice.Found(16409);
		if (key != null && key.isUsed())
			back.setBackgroundResource(R.drawable.button_style);
		back.setOnClickListener(this);

		// 向上
		TextView up = (TextView) view.findViewById(R.id.text_fragment_step_study_stb_up);
		key = mDevice.Found(16411);
		if (key != null && key.isUsed())
			up.setBackgroundResource(R.drawable.button_style);
		up.setOnClickListener(this);
		// 向下
		TextView down = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_down);
		key = mDevice.Found(16419);
		if (key != null && key.isUsed())
			down.setBackgroundResource(R.drawable.button_style);
		down.setOnClickListener(this);
		// 向左
		TextView left = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_left);
		key = mDevice.Found(16413);
		if (key != null && key.isUsed())
			left.setBackgroundResource(R.drawable.button_style);
		left.setOnClickListener(this);
		// 向右
		TextView right = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_right);
		key = mDevice.Found(16417);
		if (key != null && key.isUsed())
			right.setBackgroundResource(R.drawable.button_style);
		right.setOnClickListener(this);
		// 音量加
		TextView vol_add = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_vol_add);
		key = mDevice.Found(16421);
		if (key != null && key.isUsed())
			vol_add.setBackgroundResource(R.drawable.button_style);
		vol_add.setOnClickListener(this);
		// 频道加
		TextView ch_add = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_ch_add);
		key = mDevice.Found(16425);
		if (key != null && key.isUsed())
			ch_add.setBackgroundResource(R.drawable.button_style);
		ch_add.setOnClickListener(this);
		// 音量减
		TextView vol_sub = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_vol_sub);
		key = mDevice.Found(16423);
		if (key != null && key.isUsed())
			vol_sub.setBackgroundResource(R.drawable.button_style);
		vol_sub.setOnClickListener(this);
		// 频道减
		TextView ch_sub = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_ch_sub);
		key = mDevice.Found(16427);
		if (key != null && key.isUsed())
			ch_sub.setBackgroundResource(R.drawable.button_style);
		ch_sub.setOnClickListener(this);
		// The view is returned with every learn button, Save and the top back image routed to
		// onClick.
		return view;
	}

	/**
	 * Only delegates; nothing starts here.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Writes the three-byte command and waits 200 ms before setting mIsStudy. Exceptions from the
	 * write or the sleep reach Work, and mIsStudy then stays false. Called from onClick, so the
	 * sleep blocks the UI thread.
	 */
	public void Studying() throws Exception {
		byte[] cmd = { 0x30, 0x10, 0x40 };
		ETGlobal.mTg.write(cmd, cmd.length);
		Thread.sleep(200);

		mIsStudy = true;
	}

	/**
	 * Does nothing while a capture is running. Otherwise it sends the learn command and, if the
	 * link is up, starts the timeout and the receiver; if not, it shows an error.
	 */
	private void Work() {
		if (!mIsStudy) {
			try {
				Studying();
			} catch (Exception e) {
				// A failed write clears mIsConnected, so the check below takes the error branch.
				// The error also shows when the write succeeded but mIsConnected was already
				// false.
				ETGlobal.mIsConnected = false;
			}

			if (ETGlobal.mIsConnected) {

				// A new Timer is needed each time because a canceled java.util.Timer cannot
				// schedule tasks again.
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						// Runs on the timer's thread 20000 ms after the start if no capture was
						// accepted. It stops the receiver and clears mIsStudy, so the next press
						// can start over.
						mRecvThread.cancel();
						mRecvThread = null;
						mIsStudy = false;
					}

				}, 20000);

				// A new receiver is created only when none exists; the timeout task and a
				// capture set it back to null.
				if (mRecvThread == null) {
					mRecvThread = new RecvThread();
				}

				mRecvThread.start();
			} else {

				// Shown when the learn command could not be sent or the link was lost; the
				// next press tries again.
				mIsStudy = false;
				ETTool.MessageBox(
						getActivity(),
						0.7f,
						getResources().getString(
								R.string.str_study_connect_err_info), true);
			}
		}

	}

	/**
	 * Opens FragmentStepOne with "all" set to true and the STB type, and adds the step to the back
	 * stack.
	 */
	private void Back() {
		FragmentStepOne fragment = new FragmentStepOne();

		Bundle args = new Bundle();
		args.putBoolean("all", true);
		args.putInt("type", ETGlobal.ETDEVICE_TYPE_STB);
		fragment.setArguments(args);

		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();

		// Replace whatever is in the fragment_container
		// view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);

		// Commit the transaction
		transaction.commit();
	}

	/**
	 * Shows a dialog prefilled with the device's current name. Confirming it names the device,
	 * adds it to mGroup, saves ETGlobal.mPage and opens FragmentMain.
	 */
	private void Device(final ETDevice device) throws Exception {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.dialog_set_name, null);

		// Edittext
		final EditText name = (EditText) layout
				.findViewById(R.id.edit_dialog_set_name_name);
		name.setText(device.GetDeviceName());

		AlertDialog DialogSetName = new AlertDialog.Builder(getActivity())
				.setView(layout)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								device.SetDeviceName(name.getText().toString());

								// The device is added to the group and the page is saved before
								// navigating, so the stored page already holds the named device
								// when FragmentMain opens.
								mGroup.AddDevice(device);

								ETGlobal.mPage.save();

								FragmentMain fragmentDevice = new FragmentMain();

								FragmentTransaction transactionDevice = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								transactionDevice.replace(
										R.id.fragment_container,
										fragmentDevice);
								transactionDevice.addToBackStack(null);

								// Commit the transaction
								transactionDevice.commit();
							}
						})
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {
							// Cancel closes the dialog without naming or saving anything.
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();

		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
		DialogSetName.show();
	}

	@Override
	public void onClick(View v) {
		// Each learn button sets mKey and then calls Work. mKey is assigned before Work checks
		// mIsStudy, so a press during a running capture changes the key under which that capture
		// is stored.
		switch (v.getId()) {
		case R.id.text_fragment_step_study_stb_await:
			mKey = 16385;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_1:
			mKey = 16387;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_2:
			mKey = 16389;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_3:
			mKey = 16391;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_guide:
			mKey = 16405;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_4:
			mKey = 16393;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_5:
			mKey = 16395;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_6:
			mKey = 16397;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_menu:
			mKey = 16429;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_7:
			mKey = 16399;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_8:
			mKey = 16401;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_9:
			mKey = 16403;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_ok:
			mKey = 16415;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_0:
			mKey = 16407;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_back:
			mKey = 16409;
			Work();
			break;

		case R.id.text_fragment_step_study_stb_up:
			mKey = 16411;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_down:
			mKey = 16419;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_left:
			mKey = 16413;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_right:
			mKey = 16417;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_vol_add:
			mKey = 16421;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_ch_add:
			mKey = 16425;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_vol_sub:
			mKey = 16423;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_ch_sub:
			mKey = 16427;
			Work();
			break;
		case R.id.text_layout_bottom_save:
			try {
				// Exceptions from building or showing the dialog are printed, and the screen stays
				// as it is.
				Device(mDevice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.image_fragment_top_back:
			// Leaves for FragmentStepOne without stopping a capture that is running.
			Back();
			break;
		}
	}

}
