/*
 * Lets the user learn air-conditioner remote keys over the ETGlobal.mTg link and save them as a
 * device. A key button sets mKey and calls Work. Work sends a study command, shows a dialog the
 * user cannot cancel, schedules a 20-second timeout and starts RecvThread. RecvThread collects
 * 110-byte blocks; a matching block becomes that key's value in mDevice, and the screen moves to
 * FragmentStepStudyTest. mIsStudy, mRecvThread and mTimer are shared by the click handler, the
 * timer thread and the receive thread. Save asks for a name, adds mDevice to mGroup and saves
 * ETGlobal.mPage.
 */
package com.fenreria.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETAirDevice;
import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;
import et.song.remote.instance.AIR;
import et.song.tool.ETTool;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentStepStudyAir extends Fragment implements OnClickListener{
	
	private TextView mTextViewTemp = null;
	/**
	 * Reused from ETGlobal.mCurrentDevice when that is set, which must then be an ETAirDevice for
	 * the cast to succeed; otherwise a new device is built.
	 */
	private ETAirDevice mDevice = null;
	private ETGroup mGroup = null;
	private AlertDialog mAlertDialog = null;
	private Timer mTimer = null;
	private RecvThread mRecvThread = null;
	/**
	 * True from a successful command send until a match or the timeout; while it is true, Work
	 * ignores further key clicks.
	 */
	private boolean mIsStudy = false;
	/**
	 * Key code of the current session; RecvThread reads it when storing the learned value and when
	 * passing "key" on.
	 */
	private int mKey = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The group is fixed when the fragment is created, and saving adds the device to it.
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		if (ETGlobal.mCurrentDevice == null) {
			mDevice = new ETAirDevice(new AIR());
		}else {
			mDevice = (ETAirDevice)ETGlobal.mCurrentDevice;
		}
		// Type, state and res are set on both new and reused devices, overriding what a reused
		// device held.
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_AIR);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_STUDY);
		mDevice.SetDeviceRes(3);
		
		mAlertDialog = new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.str_study_info)).create();
		Window window = mAlertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f;
		window.setAttributes(lp);
		// Not cancelable, so only a match or the timeout closes it.
		mAlertDialog.setCancelable(false);
		
		mTimer = new Timer();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_step_study_air, container, false);

		ImageView imageView = (ImageView)view.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);

		TextView textView = (TextView)view.findViewById(R.id.textview_fragment_top_name);
		textView.setText(R.string.str_fragment_step_study_air);

		TextView textViewSave = (TextView)view.findViewById(R.id.text_layout_bottom_save);
		textViewSave.setOnClickListener(this);
		
		TextView textViewPower = (TextView)view.findViewById(R.id.text_fragment_step_study_air_power);
		// Buttons whose key code is already stored and used get button_style, which marks keys
		// learned before. The same check repeats for each code that onClick assigns.
		ETKey key = mDevice.Found(49153);
		if ((key != null)&&(key.isUsed())) {
			textViewPower.setBackgroundResource(R.drawable.button_style);
		}
		textViewPower.setOnClickListener(this);
		
		mTextViewTemp = (TextView)view.findViewById(R.id.text_fragment_step_study_air_temp);
		AssetManager mgr = getActivity().getAssets();
		Typeface tf = Typeface.createFromAsset(mgr, "fonts/Clockopia.ttf");
		mTextViewTemp.setTypeface(tf);
		// The temperature text starts empty, and nothing in this class sets it later.
		mTextViewTemp.setText("");
		
		TextView textViewMode = (TextView)view.findViewById(R.id.text_fragment_step_study_air_mode);
		key = mDevice.Found(49154);
		if ((key != null)&&(key.isUsed())) {
			textViewMode.setBackgroundResource(R.drawable.button_style);
		}
		textViewMode.setOnClickListener(this);
		
		TextView textViewSpeed = (TextView)view.findViewById(R.id.text_fragment_step_study_air_speed);
		key = mDevice.Found(49155);
		if ((key != null)&&(key.isUsed())) {
			textViewSpeed.setBackgroundResource(R.drawable.button_style);
		}
		textViewSpeed.setOnClickListener(this);
		
		TextView textViewWindHand = (TextView)view.findViewById(R.id.text_fragment_step_study_air_hand);
		key = mDevice.Found(49156);
		if ((key != null)&&(key.isUsed())) {
			textViewWindHand.setBackgroundResource(R.drawable.button_style);
		}
		textViewWindHand.setOnClickListener(this);
		
		TextView textViewWindAudo = (TextView)view.findViewById(R.id.text_fragment_step_study_air_auto);
		key = mDevice.Found(49157);
		if ((key != null)&&(key.isUsed())) {
			textViewWindAudo.setBackgroundResource(R.drawable.button_style);
		}
		textViewWindAudo.setOnClickListener(this);
		
		TextView textViewTempAdd = (TextView)view.findViewById(R.id.text_fragment_step_study_air_tempadd);
		key = mDevice.Found(49158);
		if ((key != null)&&(key.isUsed())) {
			textViewTempAdd.setBackgroundResource(R.drawable.button_style);
		}
		textViewTempAdd.setOnClickListener(this);
		
		TextView textViewTempSub = (TextView)view.findViewById(R.id.text_fragment_step_study_air_tempsub);
		key = mDevice.Found(49159);
		if ((key != null)&&(key.isUsed())) {
			textViewTempSub.setBackgroundResource(R.drawable.button_style);
		}
		textViewTempSub.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Sends a fixed three-byte command, then sleeps 200 ms on the calling thread before marking
	 * study mode. Any write failure propagates, leaving mIsStudy false.
	 */
	public void Studying() throws Exception{
		byte[] key = {0x30,0x10,0x40};
		ETGlobal.mTg.write(key, key.length);
		Thread.sleep(200);
		mIsStudy = true;
	}
	
	private void Work(){
		if (!mIsStudy) {
			try {
				Studying();
			} catch (Exception e) {
				ETGlobal.mIsConnected = false;
			}
			// The flag is read after the attempt. This class only clears it and never sets it, so
			// a false left from earlier also takes the error branch.
			if (ETGlobal.mIsConnected) {
				if (!mAlertDialog.isShowing()) {
					mAlertDialog.show();
				}

				// After 20000 ms with no match, the dialog closes, the receiver stops and study
				// mode ends, so another key can be tried. A learned key cancels the timer, so each
				// session gets a new one.
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (mAlertDialog.isShowing()) {
							mAlertDialog.dismiss();
						}
						mRecvThread.cancel();
						mRecvThread = null;
						mIsStudy = false;
					}
				},20000);

				// Both a match and the timeout set mRecvThread to null, so each session normally
				// starts a fresh thread.
				if (mRecvThread == null) {
					mRecvThread =  new RecvThread();
				}
				mRecvThread.start();
			}else {//连接不成功
				mIsStudy = false;
				ETTool.MessageBox(getActivity(), 0.7f, getResources().getString(R.string.str_study_connect_err_info), true);
			}
		}
	}
	
	/**
	 * Returns to FragmentStepOne with all=true and the air type. Because that screen clears
	 * mCurrentDevice on any click, studying again starts a new device.
	 */
	private void Back(){
		FragmentStepOne fragmentStepOne = new FragmentStepOne();
		Bundle args = new Bundle();
		args.putBoolean("all", true);
		args.putInt("type", ETGlobal.ETDEVICE_TYPE_AIR);
		fragmentStepOne.setArguments(args);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentStepOne);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	private class RecvThread extends Thread{
		private boolean isRun = true;
		/**
		 * buf gathers bytes across several reads until it holds 110; p counts how many are filled.
		 */
		byte[] buf = new byte[110];
		private int p = 0;
		
		public RecvThread() {
		}
		
		@Override
		public void run() {
			while (isRun) {
				try {
					byte[] buffer = new byte[110];
					int length = 0;
					length = ETGlobal.mTg.read(buffer, buffer.length);
					if (length > 0) {
						// Copying stops at 110. For example, after one read of 64 bytes p is 64; a
						// second read of 64 copies only 46 bytes to reach 110, and its last 18
						// bytes are dropped.
						for (int i = 0; i < length && p < 110; i++) {
							buf[p] = buffer[i];
							p++;
						}
						if (p >= 110) {//收到数据
							// Learned when the first byte is 0 and the second or third is nonzero;
							// otherwise the block is dropped and reading starts over.
							if ((buf[0] == 0)&&((buf[1] != 0)||(buf[2] != 0))) {//识别成功
								mAlertDialog.dismiss();
								mTimer.cancel();
								cancel();
								
								// Reusing an existing key with the same code means relearning
								// overwrites its value instead of adding a duplicate.
								ETKey key = mDevice.Found(mKey);
								if (key==null) {
									key = new ETKey();
									mDevice.AddKey(key);
								}
								key.SetKey(mKey);
								key.SetKeyValue(buf);
								// Publishing the device lets this fragment, if it is created
								// again, reuse it with its learned keys.
								ETGlobal.mCurrentDevice = mDevice;
								mIsStudy = false;
								mRecvThread = null;
								
								FragmentStepStudyTest fragmentStepStudyTest = new FragmentStepStudyTest();
								Bundle args = new Bundle();
								args.putInt("key", mKey);
								args.putInt("type", ETGlobal.ETDEVICE_TYPE_AIR);
								fragmentStepStudyTest.setArguments(args);
								FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
								transaction.replace(R.id.fragment_container, fragmentStepStudyTest);
								transaction.addToBackStack(null);
								transaction.commit();
								
								
							}
							// p is reset after a match as well as after a dropped block, so the
							// next block fills from index 0.
							p = 0;
						}
					}
				} catch (Exception e) {
					// A read failure ends the loop but leaves mIsStudy true until the timer fires
					// and clears it.
					ETGlobal.mIsConnected = false;//连接丢失
					break;
				}
			}
		}
		public void cancel(){
			isRun = false;
		}
	}
	
	/**
	 * Shows a naming dialog prefilled with the device's current name. OK stores the typed name,
	 * adds the device to mGroup, saves ETGlobal.mPage and opens FragmentMain. Cancel closes the
	 * dialog and leaves the device unsaved.
	 */
	private void Device(final ETDevice device) throws Exception{
		LayoutInflater inflater = LayoutInflater.from(getActivity());  
        View addView =inflater.inflate(R.layout.dialog_set_name, null);
        final EditText name = (EditText)addView.findViewById(R.id.edit_dialog_set_name_name);
        name.setText(device.GetDeviceName());
        AlertDialog DialogSetName = new AlertDialog.Builder(getActivity()).setView(addView).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				device.SetDeviceName(name.getText().toString());
				mGroup.AddDevice(device);
				ETGlobal.mPage.save();
				
				FragmentMain fragmentDevice = new FragmentMain();  
				FragmentTransaction transactionDevice = getActivity().getSupportFragmentManager().beginTransaction();  
				transactionDevice.replace(R.id.fragment_container, fragmentDevice);  
				transactionDevice.addToBackStack(null);  
				transactionDevice.commit(); 
			}
		}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return ;
			}
		}).create();
        DialogSetName.setTitle(R.string.str_dialog_set_name_title);
        DialogSetName.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.text_fragment_step_study_air_power:
			// Each button maps to the same key code that onCreateView checks for its highlight.
			mKey = 49153;
			Work();
			break;
		case R.id.text_fragment_step_study_air_mode:
			mKey = 49154;
			Work();
			break;
		case R.id.text_fragment_step_study_air_speed:
			mKey = 49155;
			Work();
			break;
		case R.id.text_fragment_step_study_air_hand:
			mKey = 49156;
			Work();
			break;
		case R.id.text_fragment_step_study_air_auto:
			mKey = 49157;
			Work();
			break;
		case R.id.text_fragment_step_study_air_tempadd:
			mKey = 49158;
			Work();
			break;
		case R.id.text_fragment_step_study_air_tempsub:
			mKey = 49159;
			Work();
			break;
		case R.id.text_layout_bottom_save:
			try {
				// Failures while building the dialog are only printed.
				Device(mDevice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		default:
			break;
		}
	}
}
