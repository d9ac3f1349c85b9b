/*
 * Teaches a projector remote by capturing infrared codes from an adapter reached through
 * ETGlobal.mTg, one on-screen key at a time. When a key is tapped, onClick records its code in
 * mKey and calls Work. Work sends the learning command, arms a 20-second timeout and starts a
 * RecvThread that builds 110-byte frames. When a frame with a code arrives, the thread stores it
 * on mDevice under mKey, publishes the device globally and moves on to FragmentStepStudyTest. The
 * UI thread, the timer thread and the receive thread all share mKey, mIsStudy, mRecvThread and
 * mTimer. Save names the device and adds it to the current group, and Back returns to
 * FragmentStepOne.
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
import et.song.remote.instance.PJT;
import et.song.tool.ETTool;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentStepStudyPJT extends Fragment implements View.OnClickListener {
	
	/**
	 * Device being taught: the global current device, or a new one wrapping PJT when there is
	 * none. Learned keys are added to it.
	 */
	private ETIRDevice mDevice;
	/**
	 * Group at ETGlobal.mCurrentGroupIndex. The save dialog adds the device to this group.
	 */
	private ETGroup mGroup;
	/**
	 * Code of the button tapped last. onClick sets it before calling Work, and the receive thread
	 * reads it only when a frame is accepted. A tap during a running session therefore changes
	 * which key receives the code.
	 */
	private int mKey;
	/**
	 * Set by Studying and cleared by the timeout, an accepted code or a failed connection. While
	 * it is true, Work does nothing.
	 */
	private boolean mIsStudy = false;
	/**
	 * Reader for the current session, or null when none is held, so the timer task can stop it.
	 */
	private RecvThread mRecvThread;
	private Timer mTimer;
	public FragmentStepStudyPJT(){
		super();
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The group is looked up from global page state, so mPage and mCurrentGroupIndex must be
		// set before this fragment is created.
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
        if(ETGlobal.mCurrentDevice == null){
        	mDevice = new ETIRDevice(new PJT());
        }else{
        	// The cast requires the global current device to be an ETIRDevice, or a
        	// ClassCastException is thrown here.
        	mDevice = (ETIRDevice)ETGlobal.mCurrentDevice;
        }
		// Type and state are overwritten on a reused device as well, which puts an existing device
		// into study state.
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_PJT);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_STUDY);
		mDevice.SetDeviceRes(4);
		mTimer = new Timer();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View rootView = inflater.inflate(R.layout.fragment_step_study_pjt, container, false);

		ImageView back = (ImageView)rootView.findViewById(R.id.image_fragment_top_back);
		back.setOnClickListener(this);
		
		TextView textview = (TextView)rootView.findViewById(R.id.textview_fragment_top_name);
		textview.setText(R.string.str_fragment_step_study_pjt);

		TextView save = (TextView) rootView.findViewById(R.id.text_layout_bottom_save);
		save.setOnClickListener(this);
		
		// keys that are already learned get the highlighted background
		ETKey key;
		TextView PowerOn = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_power_on);
		// A key is highlighted only if it exists on the device and reports isUsed. Each button
		// uses the same code as its case in onClick (power on uses 40961 in both places), so the
		// two lists must be changed together.
		key = mDevice.Found(40961);
		if(key != null && key.isUsed()){
			PowerOn.setBackgroundResource(R.drawable.button_style);
		}
		PowerOn.setOnClickListener(this);
		
		TextView PowerOff = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_power_off);
		key = mDevice.Found(40963);
		if(key != null && key.isUsed()){
			PowerOff.setBackgroundResource(R.drawable.button_style);
		}
		PowerOff.setOnClickListener(this);
		
		TextView Computer = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_computer);
		key = mDevice.Found(40965);
		if(key != null && key.isUsed()){
			Computer.setBackgroundResource(R.drawable.button_style);
		}
		Computer.setOnClickListener(this);
		
		TextView Video = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_video);
		key = mDevice.Found(40967);
		if(key != null && key.isUsed()){
			Video.setBackgroundResource(R.drawable.button_style);
		}
		Video.setOnClickListener(this);
		
		TextView Signal = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_signal);
		key = mDevice.Found(40969);
		if(key != null && key.isUsed()){
			Signal.setBackgroundResource(R.drawable.button_style);
		}
		Signal.setOnClickListener(this);
		
		TextView Mute = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_mute);
		key = mDevice.Found(40997);
		if(key != null && key.isUsed()){
			Mute.setBackgroundResource(R.drawable.button_style);
		}
		Mute.setOnClickListener(this);
		
		TextView ZoomIn = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_zoom_in);
		key = mDevice.Found(40971);
		if(key != null && key.isUsed()){
			ZoomIn.setBackgroundResource(R.drawable.button_style);
		}
		ZoomIn.setOnClickListener(this);
		
		TextView ZoomOut = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_zoom_out);
		key = mDevice.Found(40973);
		if(key != null && key.isUsed()){
			ZoomOut.setBackgroundResource(R.drawable.button_style);
		}
		ZoomOut.setOnClickListener(this);
		
		TextView Auto = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_auto);
		key = mDevice.Found(40999);
		if(key != null && key.isUsed()){
			Auto.setBackgroundResource(R.drawable.button_style);
		}
		Auto.setOnClickListener(this);
		
		TextView Brightness = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_brightness);
		key = mDevice.Found(41003);
		if(key != null && key.isUsed()){
			Brightness.setBackgroundResource(R.drawable.button_style);
		}
		Brightness.setOnClickListener(this);
		
		TextView PictureIn = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_picture_in);
		key = mDevice.Found(40975);
		if(key != null && key.isUsed()){
			PictureIn.setBackgroundResource(R.drawable.button_style);
		}
		PictureIn.setOnClickListener(this);
		
		TextView PictureOut = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_picture_out);
		key = mDevice.Found(40977);
		if(key != null && key.isUsed()){
			PictureOut.setBackgroundResource(R.drawable.button_style);
		}
		PictureOut.setOnClickListener(this);
		
		TextView Pause = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_pause);
		key = mDevice.Found(41001);
		if(key != null && key.isUsed()){
			Pause.setBackgroundResource(R.drawable.button_style);
		}
		Pause.setOnClickListener(this);
		
		TextView Exit = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_exit);
		key = mDevice.Found(40991);
		if(key != null && key.isUsed()){
			Exit.setBackgroundResource(R.drawable.button_style);
		}
		Exit.setOnClickListener(this);
		
		TextView VolAdd = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_voladd);
		key = mDevice.Found(40993);
		if(key != null && key.isUsed()){
			VolAdd.setBackgroundResource(R.drawable.button_style);
		}
		VolAdd.setOnClickListener(this);
		
		TextView VolSub = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_volsub);
		key = mDevice.Found(40995);
		if(key != null && key.isUsed()){
			VolSub.setBackgroundResource(R.drawable.button_style);
		}
		VolSub.setOnClickListener(this);
		
		TextView Menu = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_menu);
		key = mDevice.Found(40979);
		if(key != null && key.isUsed()){
			Menu.setBackgroundResource(R.drawable.button_style);
		}
		Menu.setOnClickListener(this);
		
		TextView Ok = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_ok);
		key = mDevice.Found(40981);
		if(key != null && key.isUsed()){
			Ok.setBackgroundResource(R.drawable.button_style);
		}
		Ok.setOnClickListener(this);
		
		TextView Up = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_up);
		key = mDevice.Found(40983);
		if(key != null && key.isUsed()){
			Up.setBackgroundResource(R.drawable.button_style);
		}
		Up.setOnClickListener(this);
		
		TextView Down = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_down);
		key = mDevice.Found(40989);
		if(key != null && key.isUsed()){
			Down.setBackgroundResource(R.drawable.button_style);
		}
		Down.setOnClickListener(this);
		
		TextView Left = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_left);
		key = mDevice.Found(40985);
		if(key != null && key.isUsed()){
			Left.setBackgroundResource(R.drawable.button_style);
		}
		Left.setOnClickListener(this);
		
		TextView Right = (TextView) rootView.findViewById(R.id.text_fragment_step_study_pjt_right);
		key = mDevice.Found(40987);
		if(key != null && key.isUsed()){
			Right.setBackgroundResource(R.drawable.button_style);
		}
		Right.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	public void Studying() throws Exception{
		// command that puts the adapter into learning mode
		byte[] buf = new byte[]{0x30, 0x10, 0x40};
		ETGlobal.mTg.write(buf, buf.length);
		Thread.sleep(200L);
		mIsStudy = true;
	}
	/**
	 * Collects reads into one 110-byte frame. A full frame that is no code is dropped, and
	 * collecting starts over at bufferPos 0.
	 */
	private class RecvThread extends Thread{
		/**
		 * Frame being assembled. It persists across reads, while each read gets a fresh 110-byte
		 * buffer.
		 */
		byte[] buf = new byte[110];
		private boolean isRun = true;
		private int bufferPos = 0;
		public RecvThread(){
			
		}
		@Override
		public void run(){
			while(isRun){
				try {
					byte[] buffer = new byte[110];
					int RecvSize;
					// Nothing is copied when the read returns zero or less, and the loop simply
					// reads again.
					RecvSize = ETGlobal.mTg.read(buffer, buffer.length);
					if(RecvSize > 0){
						// Copying stops once the frame is full, and the rest of that read is
						// dropped. For example, with bufferPos 100 and RecvSize 20, ten bytes are
						// copied and ten are discarded.
						for(int i = 0;i<RecvSize && bufferPos < buf.length;++i){
							buf[bufferPos] = buffer[i];
							++bufferPos;
						}
						// a complete frame starting with 0 and carrying data holds the learned code
						if(bufferPos >= buf.length){
							// Frame 0,0,5,… is accepted, while 0,0,0,… and frames whose first byte
							// is nonzero are rejected.
							if(buf[0] == 0 && 
							((buf[1] != 0 || buf[2] != 0))){
								// Cancelling the timer first keeps the timeout task from running
								// later. Calling cancel ends this loop after the current
								// iteration.
								mTimer.cancel();
								cancel();
								// An existing key is reused, so learning the same button again
								// overwrites its value instead of adding a second key.
								ETKey key = mDevice.Found(mKey);
								if(key == null){
									key = new ETKey();
									mDevice.AddKey(key);
								}
								key.SetKey(mKey);
								key.SetKeyValue(buf);
								// Publishing the device lets a later onCreate pick up the same
								// device with its keys.
								ETGlobal.mCurrentDevice = mDevice;
								mIsStudy = false;
								mRecvThread = null;
								FragmentStepStudyTest fragment = new FragmentStepStudyTest();
								Bundle bundle = new Bundle();
								// The test screen gets the learned key code and the device type.
								bundle.putInt("key", mKey);
								bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_PJT);
								fragment.setArguments(bundle);
								FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								fragmentTransaction.replace(R.id.fragment_container, fragment);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commit();
							}
							// The position is reset for accepted and rejected frames alike, so
							// collection restarts from the first byte.
							bufferPos = 0;
						}
					}
				} catch (Exception e) {
					// A read error marks the link down and ends the thread. The pending timeout
					// still clears mRecvThread and mIsStudy.
					ETGlobal.mIsConnected = false;
					break;
				}
			}
		}
		public void cancel(){
			// Only clears the flag. A read that is already blocking is not interrupted, so the
			// loop ends once that read returns.
			isRun = false;
		}
	}
	private void Work(){
		// Success is judged afterwards by the global connection flag, not by the return of
		// Studying.
		if(mIsStudy == false){
			try {
				Studying();
			} catch (Exception e) {
				ETGlobal.mIsConnected = false;
			}
			if(ETGlobal.mIsConnected == true){
				// stop learning after the timeout; an accepted code cancels the timer, so each
				// session gets a new one
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Runs on the timer thread 20000 ms (20 s) after the session starts. It
						// stops the reader and clears the session so the next tap can start
						// another.
						mRecvThread.cancel();
						mRecvThread = null;
						mIsStudy = false;
					}
				}, 20000L);
				// A thread is created only when none is held. The timeout and an accepted code set
				// the reference back to null.
				if(mRecvThread == null){
					mRecvThread = new RecvThread();
				}
				mRecvThread.start();
			}else{
				// When the learning command fails, the session flag is cleared and the connection
				// error message is shown instead of starting a reader.
				mIsStudy = false;
				ETTool.MessageBox(FragmentStepStudyPJT.this.getActivity(),0.7f, FragmentStepStudyPJT.this.getResources().getString(R.string.str_study_connect_err_info), true);
 			}
		}
	}
	private void Back(){
		// Goes back to the first step for projector devices with "all" set. Adding to the back
		// stack lets system back return to this screen.
		FragmentStepOne fragment = new FragmentStepOne();
   	    Bundle bundle = new Bundle();
   	    bundle.putBoolean("all", true);
   	    bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_PJT);
   	    fragment.setArguments(bundle);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	private void Device(final ETDevice device) throws Exception{
		// The name field is prefilled with the device's current name.
		View view = LayoutInflater.from(FragmentStepStudyPJT.this.getActivity()).inflate(R.layout.dialog_set_name, null);
		final EditText name = (EditText)view.findViewById(R.id.edit_dialog_set_name_name);
		name.setText(device.GetDeviceName());
		AlertDialog DialogSetName = new AlertDialog.Builder(FragmentStepStudyPJT.this.getActivity())
        .setView(view)
        .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Confirming names the device, adds it to mGroup, saves the page and opens
            	// FragmentMain, in that order. Cancel changes nothing and just closes the dialog.
            	device.SetDeviceName(name.getText().toString());
            	mGroup.AddDevice(device);
            	ETGlobal.mPage.save();
            	FragmentMain fragmentDevice = new FragmentMain();
				FragmentManager fragmentManagerDevice = FragmentStepStudyPJT.this.getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransactionDevice = fragmentManagerDevice.beginTransaction();
				fragmentTransactionDevice.replace(R.id.fragment_container, fragmentDevice);
				fragmentTransactionDevice.addToBackStack(null);
				fragmentTransactionDevice.commit();
            }
        })
        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .create();
		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
        DialogSetName.show();
	}
	@Override
	public void onClick(View view) {
		// The back and save buttons navigate. Every key button stores its code in mKey and then
		// calls Work, using the same code as its highlight check in onCreateView.
		switch(view.getId()){
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.text_layout_bottom_save:
			try {
				Device(mDevice);
			} catch (Exception e1) {
				// A failure to build or show the dialog is only printed, and the screen stays as
				// it is.
				e1.printStackTrace();
			}
			break;
		case R.id.text_fragment_step_study_pjt_power_on:
			mKey = 40961;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_power_off:
			mKey = 40963;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_computer:
			mKey = 40965;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_video:
			mKey = 40967;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_signal:
			mKey = 40969;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_mute:
			mKey = 40997;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_zoom_in:
			mKey = 40971;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_zoom_out:
			mKey = 40973;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_auto:
			mKey = 40999;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_brightness:
			mKey = 41003;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_picture_in:
			mKey = 40975;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_picture_out:
			mKey = 40977;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_pause:
			mKey = 41001;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_exit:
			mKey = 40991;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_voladd:
			mKey = 40993;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_volsub:
			mKey = 40995;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_menu:
			mKey = 40979;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_up:
			mKey = 40983;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_left:
			mKey = 40985;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_ok:
			mKey = 40981;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_right:
			mKey = 40987;
			Work();
			break;
		case R.id.text_fragment_step_study_pjt_down:
			mKey = 40989;
			Work();
			break;
		}
	}

}
