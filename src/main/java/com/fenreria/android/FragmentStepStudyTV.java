/*
 * Records infrared codes for the buttons of a TV remote. onCreate picks the device being edited,
 * or a new TV device, and puts it in study state. onCreateView highlights every button whose key
 * is already marked used. A button click stores that button's key code in mKey and calls Work,
 * which sends a start command over ETGlobal.mTg, schedules a 20-second timeout and starts a
 * RecvThread. That thread collects 110 bytes, stores them as the key's value and opens
 * FragmentStepStudyTest. mIsStudy, mTimer and mRecvThread are shared by the UI thread, the timer
 * thread and the receive thread.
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

public class FragmentStepStudyTV extends Fragment implements View.OnClickListener {
	
	/**
	 * One-shot 20-second timeout for the current study session; the receive thread cancels it once
	 * a full capture arrives so it does not fire afterwards.
	 */
	private Timer     mTimer = null;
	/**
	 * Thread reading the current capture, or null between sessions; its catch block compares
	 * itself with this field to decide whether it still owns the session.
	 */
	private RecvThread mRecvThread = null;
	/**
	 * True from a successful start command until capture, timeout or read error; while it is true,
	 * Work ignores clicks so only one session runs at a time.
	 */
	private boolean mIsStudy = false;
	private ETIRDevice mDevice = null;
	private ETGroup mGroup = null;
	/**
	 * Key code of the button being learned; onClick sets it before calling Work, even while a
	 * session is running, and RecvThread reads it only after all 110 bytes have arrived.
	 */
	private int mKey = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Group at the global current index; used only by the save dialog to add the device.
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		 
		// Reuses the device already being edited if there is one, otherwise starts a fresh TV
		// device; the cast throws ClassCastException if the current device is not an ETIRDevice.
		if(ETGlobal.mCurrentDevice == null) {
			mDevice = new ETIRDevice(new TV());
		} else {
			mDevice =(ETIRDevice)ETGlobal.mCurrentDevice;
		}
		 
		// Type, study state and res 0 are set every time the fragment is created, including on an
		// existing device.
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_TV);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_STUDY);
		mDevice.SetDeviceRes(0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = null;
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_step_study_tv, container, false);
		
		 ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		 imageView.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView TextviewTopName = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		 TextviewTopName.setText(R.string.str_fragment_step_study_tv);
		 
		 TextView textLayoutBottomSave = (TextView)view.findViewById(R.id.text_layout_bottom_save);
		 textLayoutBottomSave.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView Power = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_power);
		 // Found returns the key stored under this code or null; a key already marked used gets
		 // the button_style background, so learned buttons stand out. Each button below repeats
		 // this pattern with its own code, which must match the code onClick assigns for the same
		 // view id, for example 8203 for power in both places.
		 ETKey Key = mDevice.Found(8203);
		 if(Key != null && Key.isUsed()) {
			 Power.setBackgroundResource(R.drawable.button_style);
		 }
		 Power.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView one = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_1);
		 Key = mDevice.Found(8207);
		 if(Key != null && Key.isUsed()) {
			 one.setBackgroundResource(R.drawable.button_style);
		 }
		 one.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView two = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_2);
		 Key = mDevice.Found(8209);
		 if(Key != null && Key.isUsed()) {
			 two.setBackgroundResource(R.drawable.button_style);
		 }
		 two.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView three = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_3);
		 Key = mDevice.Found(8211);
		 if(Key != null && Key.isUsed()) {
			 three.setBackgroundResource(R.drawable.button_style);
		 }
		 three.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView mute = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_mute);
		 Key = mDevice.Found(8205);
		 if(Key != null && Key.isUsed()) {
			 mute.setBackgroundResource(R.drawable.button_style);
		 }
		 mute.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView four = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_4);
		 Key = mDevice.Found(8213);
		 if(Key != null && Key.isUsed()) {
			 four.setBackgroundResource(R.drawable.button_style);
		 }
		 four.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView five = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_5);
		 Key = mDevice.Found(8215);
		 if(Key != null && Key.isUsed()) {
			 five.setBackgroundResource(R.drawable.button_style);
		 }
		 five.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView six = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_6);
		 Key = mDevice.Found(8217);
		 if(Key != null && Key.isUsed()) {
			 six.setBackgroundResource(R.drawable.button_style);
		 }
		 six.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView menu = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_menu);
		 Key = mDevice.Found(8197);
		 if(Key != null && Key.isUsed()) {
			 menu.setBackgroundResource(R.drawable.button_style);
		 }
		 menu.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView seven = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_7);
		 Key = mDevice.Found(8219);
		 if(Key != null && Key.isUsed()) {
			 seven.setBackgroundResource(R.drawable.button_style);
		 }
		 seven.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView eight = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_8);
		 Key = mDevice.Found(8221);
		 if(Key != null && Key.isUsed()) {
			 eight.setBackgroundResource(R.drawable.button_style);
		 }
		 eight.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView nine = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_9);
		 Key = mDevice.Found(8223);
		 if(Key != null && Key.isUsed()) {
			 nine.setBackgroundResource(R.drawable.button_style);
		 }
		 nine.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView OK = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_ok);
		 Key = mDevice.Found(8233);
		 if(Key != null && Key.isUsed()) {
			 OK.setBackgroundResource(R.drawable.button_style);
		 }
		 OK.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView select = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_select);
		 Key = mDevice.Found(8225);
		 if(Key != null && Key.isUsed()) {
			 select.setBackgroundResource(R.drawable.button_style);
		 }
		 select.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView zero = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_0);
		 Key = mDevice.Found(8227);
		 if(Key != null && Key.isUsed()) {
			 zero.setBackgroundResource(R.drawable.button_style);
		 }
		 zero.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView av = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_av);
		 Key = mDevice.Found(8229);
		 if(Key != null && Key.isUsed()) {
			 av.setBackgroundResource(R.drawable.button_style);
		 }
		 av.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView back = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_back);
		 Key = mDevice.Found(8231);
		 if(Key != null && Key.isUsed()) {
			 back.setBackgroundResource(R.drawable.button_style);
		 }
		 back.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView volAdd = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_vol_add);
		 Key = mDevice.Found(8201);
		 if(Key != null && Key.isUsed()) {
			 volAdd.setBackgroundResource(R.drawable.button_style);
		 }
		 volAdd.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView channelAdd = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_ch_add);
		 Key = mDevice.Found(8195);
		 if(Key != null && Key.isUsed()) {
			 channelAdd.setBackgroundResource(R.drawable.button_style);
		 }
		 channelAdd.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView volSub = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_vol_sub);
		 Key = mDevice.Found(8193);
		 if(Key != null && Key.isUsed()) {
			 volSub.setBackgroundResource(R.drawable.button_style);
		 }
		 volSub.setOnClickListener(FragmentStepStudyTV.this);
		 
		 TextView channelSub = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_ch_sub);
		 Key = mDevice.Found(8199);
		 if(Key != null && Key.isUsed()) {
			 channelSub.setBackgroundResource(R.drawable.button_style);
		 }
		 channelSub.setOnClickListener(FragmentStepStudyTV.this);
		
		return view;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Writes a fixed three-byte command to the global link, waits 200 ms and only then sets
	 * mIsStudy, so a failed write or an interrupted sleep leaves the flag false and propagates to
	 * Work.
	 */
	public void Studying() throws Exception {
		byte[] data = {0x30, 0x10, 0x40};
		ETGlobal.mTg.write(data, data.length);
		Thread.sleep(200);
		 mIsStudy = true;
	}
	
	/**
	 * Starts a study session unless one is running. The connection check reads the global flag, so
	 * a link already marked disconnected takes the error branch even when the write in Studying
	 * succeeded.
	 */
	private void Work() {
		if(!mIsStudy){
			try {
				Studying();
			} catch(Exception e) {
				ETGlobal.mIsConnected = false;
			}
			if(ETGlobal.mIsConnected) {
				// The task runs once, after 20000 ms, on the Timer's own thread; it stops the
				// receive thread and clears mIsStudy so the next click can start a new session.
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mRecvThread.cancel();
						mRecvThread = null;
						mIsStudy = false;
					}
				}, 20000);
				mRecvThread = null;
				// The thread starts after the timer is scheduled, because its success path cancels
				// mTimer.
				mRecvThread = new RecvThread();
				mRecvThread.start();
			} else {
				// Without a connection no timer or receive thread is started; only the error
				// message is shown, and the next click tries again.
				mIsStudy = false;
				ETTool.MessageBox(getActivity(),0.7f, getResources().getString(R.string.str_study_connect_err_info), true);
			}
		}
	}
	
	//--------------------------线程类--------------------------------------
	private class RecvThread extends Thread {
		/**
		 * buf accumulates bytes across reads and p is the fill position, capped at 110. Example:
		 * reads of 64 and then 64 bytes fill 0..63 (p = 64), then copy only 46 more; the last 18
		 * are dropped and p reaches 110.
		 */
		byte[] buf = new byte[110];
		private int p = 0;
		private boolean isRun = true;
		public RecvThread() {
			
		}
		@Override
		public void run() {
			while(isRun) {
				try {
					byte[] data = new byte[110];
					// A count of zero or less copies nothing and the loop simply polls again.
					int num = ETGlobal.mTg.read(data, data.length);
					if(num > 0) {
						for(int i = 0; i < num && p < 110; i++) {
							buf[p] = data[i];
							p++;
						}
						// With a full buffer the session ends: both flags are cleared and the
						// timeout is cancelled before the capture is checked.
						if(p >= 110) {
							mIsStudy = false;
							isRun = false;
							mTimer.cancel();
							this.cancel();
							// A nonzero first byte, or zero second and third bytes, discards the
							// capture; no key is stored and the user can click the button again.
							if(buf[0] != 0) {
								mRecvThread = null;
								return;
							}
							
							if(buf[1] == 0 && buf[2] == 0) {
								mRecvThread = null;
								return;
							}
						//查找键
							ETKey Key = mDevice.Found(mKey);
							if(Key == null) {
								Key = new ETKey();
								mDevice.AddKey(Key);
							}
							Key.SetKey(mKey);
							Key.SetKeyValue(buf);
							ETGlobal.mCurrentDevice = mDevice;
							//--------进入测试学习页面------------------------
							 FragmentStepStudyTest fragment = new FragmentStepStudyTest();
							 
							 Bundle bundle = new Bundle();
							 // The test screen needs the key code to find the stored value and the
							 // type to choose which study screen its Back opens.
							 bundle.putInt("key", mKey);
							 bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_TV);
						     fragment.setArguments(bundle);
						  		
						     FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
						     transaction.replace(R.id.fragment_container, fragment);
						     transaction.addToBackStack(null);
						     transaction.commit();
						}
					}
				} catch(Exception e) {
					// Any exception in reading or handling the data closes the global link and
					// marks it disconnected, so the next click shows the connection error.
					mIsStudy = false;
					if(ETGlobal.mTg != null) {
						  try {                       
							  ETGlobal.mTg.close();
					      } catch(Exception err) {  
					          err.printStackTrace();  
					      }  
					}
					ETGlobal.mIsConnected = false;
					 
					// A thread the timeout already let go no longer owns mRecvThread and mTimer.
					if(mRecvThread == this) {
						mRecvThread.cancel();
						mRecvThread = null;
						mTimer.cancel();
					}
					// Stops the loop in every case, including a thread the timeout has already
					// released.
					this.cancel();
				}
			}
		}
		/**
		 * Only clears the loop flag; the loop exits at its next check, so a read already in
		 * progress finishes first.
		 */
		public void cancel() {
			isRun = false;
		}
	}

	/**
	 * Returns to FragmentStepOne with all=true and the TV type, pushed on the back stack; onClick
	 * clears the current device before calling it.
	 */
	private void Back() {
		Fragment fragment = null;
		fragment = new FragmentStepOne();
		Bundle b = new Bundle();
		b.putBoolean("all", true);
		b.putInt("type", ETGlobal.ETDEVICE_TYPE_TV);
		fragment.setArguments(b);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
	}

	/**
	 * Shows a name dialog preset with the device's current name. OK renames the device, adds it to
	 * mGroup, saves the page and opens FragmentMain; Cancel only closes the dialog.
	 */
	private void Device(final ETDevice Device) throws Exception {
		LayoutInflater factory = LayoutInflater.from(getActivity());
	    final View DialogView = factory.inflate(R.layout.dialog_set_name, null);
	    final EditText edit = (EditText)DialogView.findViewById(R.id.edit_dialog_set_name_name); 
	    edit.setText(Device.GetDeviceName());
	    AlertDialog DialogSetName = new AlertDialog.Builder(getActivity()) 
	    .setView(DialogView)
	    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {   
			@Override  
            public void onClick(DialogInterface dialog, int whichButton) {   
				Device.SetDeviceName(edit.getText().toString());
				mGroup.AddDevice(Device);
		 		ETGlobal.mPage.save();
		 		Fragment fragment = null;
		   		fragment = new FragmentMain();
		   		
		   		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			    transaction.replace(R.id.fragment_container, fragment);
			    transaction.addToBackStack(null);
			    transaction.commit();
           }   
           })  
           .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {   
			@Override  
            public void onClick(DialogInterface dialog, int whichButton) {   
           }   
           })   
           .create();
	    DialogSetName.setTitle(R.string.str_dialog_set_name_title);
	    DialogSetName.show();
	
	}
	
	@Override
	public void onClick(View v) {
		// Every learn button follows the same pattern: set mKey to its code, then call Work.
		switch(v.getId()) {
			case R.id.text_fragment_step_study_tv_power:{
				mKey = 8203;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_1:{
				mKey = 8207;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_2:{
				mKey = 8209;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_3:{
				mKey = 8211;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_mute:{
				mKey = 8205;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_4:{
				mKey = 8213;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_5:{
				mKey = 8215;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_6:{
				mKey = 8217;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_menu:{
				mKey = 8197;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_7:{
				mKey = 8219;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_8:{
				mKey = 8221;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_9:{
				mKey = 8223;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_ok:{
				mKey = 8233;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_select:{
				mKey = 8225;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_0:{
				mKey = 8227;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_av:{
				mKey = 8229;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_back:{
				mKey = 8231;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_vol_add:{
				mKey = 8201;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_ch_add:{
				mKey = 8195;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_vol_sub:{
				mKey = 8193;
				Work();
			}
			break;
			case R.id.text_fragment_step_study_tv_ch_sub:{
				mKey = 8199;
				Work();
			}
			break;
			case R.id.text_layout_bottom_save:{
				try {
					Device(mDevice);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			break;
			case R.id.image_fragment_top_back:{
				// Clearing the current device makes the next creation of this fragment start from
				// a new TV device.
				ETGlobal.mCurrentDevice = null;
				Back();
			}
			break;
		}
	}
}
