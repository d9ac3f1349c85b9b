/*
 * Runs the screen for learning infrared fan codes: pressing a fan button sends a learning command
 * over ETGlobal.mTg, and a background RecvThread gathers the 110-byte code the hardware sends
 * back. When a capture arrives, the thread stores it as a key on mDevice and opens
 * FragmentStepStudyTest. A 20-second Timer stops listening if nothing arrives. mIsStudy,
 * mRecvThread, mTimer and mKey are shared between the UI thread, the timer thread and the receive
 * thread. The save button opens a naming dialog that adds the device to the current group and
 * saves the page.
 */
package com.fenreria.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import et.song.remote.instance.FANS;
import et.song.tool.ETTool;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentStepStudyFANS extends Fragment implements View.OnClickListener {
	/**
	 * True from the moment the learning command is written until a capture or the timeout; while
	 * it is true, Work ignores further presses, so only one learning session runs at a time.
	 */
	private boolean mIsStudy = false;
	/**
	 * Either the global current device, so that codes learned earlier build up on one device, or a
	 * fresh FANS-based device.
	 */
	private ETIRDevice mDevice = null;
	private ETGroup mGroup = null;
	private Timer mTimer = null;
	private RecvThread mRecvThread = null;
	/**
	 * Key code of the button pressed last, set in onClick before Work and read by RecvThread when
	 * a capture completes; a press during a running session still overwrites it, so the capture is
	 * stored under the button pressed last.
	 */
	private int mKey =  0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The group is looked up once here and used only when the device is saved in Device.
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		if(ETGlobal.mCurrentDevice == null){
			mDevice = new ETIRDevice(new FANS());
		}else{
			// The cast requires any current device left in ETGlobal to be an ETIRDevice.
			mDevice = (ETIRDevice)ETGlobal.mCurrentDevice;
		}
		// Type and study state are forced on a reused device too, not only on a new one.
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_FANS);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_STUDY);
		mDevice.SetDeviceRes(5);
		// This timer is replaced in Work before any session is scheduled.
		mTimer = new Timer();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_step_study_fans, container, false);
		ImageView back = (ImageView)view.findViewById(R.id.image_fragment_top_back);
		back.setOnClickListener(this);
		
		TextView title = (TextView)view.findViewById(R.id.textview_fragment_top_name);
		title.setText(R.string.str_fragment_step_study_fans);
		TextView save = (TextView)view.findViewById(R.id.text_layout_bottom_save);
		save.setOnClickListener(this);
		
		TextView piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_power);
		// A button is highlighted only when the device already has a used key with the same code
		// that onClick assigns to it; for example, power uses 32769 both here and in onClick. The
		// same pattern repeats for every button below.
		ETKey key = mDevice.Found(32769);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_shake_head);
		key = mDevice.Found(32773);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_1);
		key = mDevice.Found(32783);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_2);
		key = mDevice.Found(32785);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_3);
		key = mDevice.Found(32787);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_mode);
		key = mDevice.Found(32775);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_4);
		key = mDevice.Found(32789);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_5);
		key = mDevice.Found(32791);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_6);
		key = mDevice.Found(32793);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_cool);
		key = mDevice.Found(32803);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_7);
		key = mDevice.Found(32795);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_8);
		key = mDevice.Found(32797);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_9);
		key = mDevice.Found(32799);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_light);
		key = mDevice.Found(32779);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_sleep);
		key = mDevice.Found(32801);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_li);
		key = mDevice.Found(32781);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_timer);
		key = mDevice.Found(32777);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_wind_speed);
		key = mDevice.Found(32771);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_wind_rate);
		key = mDevice.Found(32805);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_wind_rate_low);
		key = mDevice.Found(32807);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_wind_rate_mid);
		key = mDevice.Found(32809);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		
		piv = (TextView)view.findViewById(R.id.text_fragment_step_study_fans_wind_rate_high);
		key = mDevice.Found(32811);
		if((key != null) && (key.isUsed() == true)){
			piv.setBackgroundResource(R.drawable.button_style);
		}
		piv.setOnClickListener(this);
		return view;
	}
	@Override
	public void onStart(){
		super.onStart();
	}

	/**
	 * Writes the learning command and waits 200 ms before marking the session active; an exception
	 * from the write or the sleep goes back to Work.
	 */
	public  void Studying() throws Exception{
		// command that switches the remote hardware into learning mode
		byte[] data = {48, 16, 64};
		ETGlobal.mTg.write(data,data.length);
		Thread.sleep(200);
		mIsStudy = true;
	}
	private void Work(){
		if(mIsStudy == false){
			// Any exception clears mIsConnected, so the branch below shows the connection error
			// instead of starting a session; the flag may also already be false from an earlier
			// failure.
			try{Studying();}catch(Exception e){ETGlobal.mIsConnected = false;};
			if(ETGlobal.mIsConnected){
				// stop listening if nothing was learned within 20 seconds; a capture cancels the
				// timer, so each session gets a new one
				mTimer = new Timer();
				// Runs on the timer thread: it stops the receive loop and clears the shared fields
				// so that the next press can start a new session.
				mTimer.schedule(new TimerTask(){
					@Override
					public void run() {
						mRecvThread.cancel();
	    				mRecvThread = null;
	    				mIsStudy = false;
					}				
				},20000L);
				// A Java Thread can be started only once; both the timeout and the capture path
				// set mRecvThread to null, so each session normally gets a new thread here.
				if(mRecvThread == null)
					mRecvThread = new RecvThread();
				mRecvThread.start();				
			}else{
				mIsStudy = false;
				ETTool.MessageBox(getActivity(), 0.7f,
						getResources().getString(R.string.str_study_connect_err_info),true);
			}	
		}
	}
	/**
	 * Returns to FragmentStepOne with the fan type and "all" set, on the back stack.
	 */
	private void Back(){
		FragmentStepOne fragment = new FragmentStepOne();
		Bundle args = new Bundle();
		args.putBoolean("all", true);
		args.putInt("type", ETGlobal.ETDEVICE_TYPE_FANS);
		fragment.setArguments(args);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager(); 
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment); 
		transaction.addToBackStack(null);
		transaction.commit();
	}
	/**
	 * Shows a name dialog filled with the current name. OK renames the device, adds it to mGroup,
	 * saves the page and goes to FragmentMain. Cancel leaves everything unchanged. Exceptions
	 * reach onClick, which only prints them.
	 */
	private void Device(final ETDevice device)throws Exception{
		LayoutInflater li = LayoutInflater.from(getActivity());
		View stepThreeView = li.inflate(R.layout.dialog_set_name, null);
		
		final EditText name =(EditText)stepThreeView.findViewById(R.id.edit_dialog_set_name_name);
		name.setText(device.GetDeviceName());
		AlertDialog DialogSetName = new AlertDialog.Builder(getActivity())
			.setView(stepThreeView)
			.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					device.SetDeviceName(name.getText().toString());
					mGroup.AddDevice(device);
					ETGlobal.mPage.save();
					FragmentMain deviceListFragment = new FragmentMain();
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction transactionDevice = fragmentManager.beginTransaction();
					transactionDevice.replace(R.id.fragment_container, deviceListFragment); 
					transactionDevice.addToBackStack(null);
					transactionDevice.commit();
				}
			})
			.setNegativeButton(R.string.str_cancel,  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
				}
			}).create();
		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
		DialogSetName.show();
	}
	@Override
	public void onClick(View v) {
		// Each study button stores its key code in mKey and calls Work; the save case is last, so
		// it needs no break.
		switch(v.getId()){
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.text_fragment_step_study_fans_power:
			mKey = 32769;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_shake_head:
			mKey = 32773;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_1:
			mKey = 32783;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_2:
			mKey = 32785;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_3:
			mKey = 32787;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_mode:
			mKey = 32775;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_4:
			mKey = 32789;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_5:
			mKey = 32791;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_6:
			mKey = 32793;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_cool:
			mKey = 32803;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_7:
			mKey = 32795;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_8:
			mKey = 32797;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_9:
			mKey = 32799;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_light:
			mKey = 32779;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_sleep:
			mKey = 32801;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_li:
			mKey = 32781;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_timer:
			mKey = 32777;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_wind_speed:
			mKey = 32771;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_wind_rate:
			mKey = 32805;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_wind_rate_low:
			mKey = 32807;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_wind_rate_mid:
			mKey = 32809;
			Work();
			break;
		case R.id.text_fragment_step_study_fans_wind_rate_high:
			mKey = 32811;
			Work();
			break;
		case R.id.text_layout_bottom_save:
			try{
				Device(mDevice);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Gathers read chunks into buf at offset p until a full capture is present. A full buffer
	 * that is no capture is dropped, and gathering starts over.
	 */
	private class RecvThread extends Thread {
	    /**
	     * One capture is exactly 110 bytes; p is the next free index in buf and survives across
	     * reads.
	     */
	    byte[] buf = new byte[110];
	    private boolean isRun = true;
	    private int p = 0;

	    public void run() {
	        while (isRun) {
	    		try{
		   			// A fresh array is used for each read. Bytes of a chunk beyond the 110th are
		   			// not copied. For example, two reads of 64 bytes fill p to 64 and then to 110,
		   			// and the last 18 bytes of the second read are dropped.
		   			byte[] data = new byte[110];
		   			int rc = ETGlobal.mTg.read(data,data.length);
		   			if(rc > 0){
		   				for(int i = 0;i < rc && p < 110; i++){
		   					buf[p] = data[i];
		   					p++;
		   				}
		   				// a complete learned code has arrived
		   				if((p >= 110) && 
		   					((buf[0] == 0x00) && ((buf[1] != 0x00) || (buf[2] != 0x00)))){
		   					// Stops the timeout first so it cannot clear the fields set below,
		   					// then ends this loop after the current pass.
		   					mTimer.cancel();
	   	    				cancel();
	   	    				// An existing key with this code is overwritten; otherwise a new key
	   	    				// is added to the device.
	   	    				ETKey key = mDevice.Found(mKey);
	   	    				if(key == null){
	   	    					key = new ETKey();
	   	    					mDevice.AddKey(key);
	   	    				}
	   	    				key.SetKey(mKey);
	   	    				key.SetKeyValue(buf);
	   	    				// Publishing the device lets a later onCreate of this fragment reuse
	   	    				// it, together with the code just learned.
	   	    				ETGlobal.mCurrentDevice = mDevice;
	   	    				mIsStudy = false;
	   	    				mRecvThread = null;
	   	    				FragmentStepStudyTest fragment = new FragmentStepStudyTest();
	   	    				Bundle args = new Bundle();
	   	    				args.putInt("key", mKey);
	   	    				args.putInt("type", ETGlobal.ETDEVICE_TYPE_FANS);
	   	    				fragment.setArguments(args);
	   	    				FragmentManager fragmentManager = getActivity().getSupportFragmentManager(); 
	   						FragmentTransaction transaction = fragmentManager.beginTransaction();
	   						transaction.replace(R.id.fragment_container, fragment); 
	   						transaction.addToBackStack(null);
	   						transaction.commit();
		   				}
		   				// After a full buffer, gathering restarts at zero whether or not the
		   				// buffer matched, so a bad 110-byte block is simply dropped.
		   				if(p >= 110)
		   					p = 0;
		   			}
	    		}catch(Exception e){ETGlobal.mIsConnected = false;break;};
	        }
	    }
	    /**
	     * Only clears the flag; the loop ends once the current read returns and the loop condition
	     * is checked again.
	     */
	    public void cancel() {
	    	isRun = false;
	    }
	}
}
