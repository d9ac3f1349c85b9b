/*
 * Shows a DVD remote layout and lets the user teach the IR device one button at a time, keeping
 * the learned codes on mDevice. Tapping a button stores its key code in mKey and calls Work, which
 * sends the learn command, starts a 20 second Timer and starts a RecvThread that collects 110-byte
 * blocks. When a valid block arrives, RecvThread stores it as that key's value, cancels the timer
 * and replaces this fragment with FragmentStepStudyTest. The UI thread, the timer thread and the
 * receive thread share mKey, mIsStudy, mRecvThread and mTimer. onCreate must run before
 * onCreateView, because the view reads keys from mDevice.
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
import et.song.remote.instance.DVD;
import et.song.tool.ETTool;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that drives the learning flow for a DVD remote and saves the resulting device into the
 * current group.
 */
public class FragmentStepStudyDVD extends Fragment implements View.OnClickListener{
	
	/**
	 * Stays null until the first learn, and is set back to null by the timeout and by a learned
	 * code, so Work knows to build a new thread.
	 */
	private RecvThread mRecvThread;
	
	private Timer mTimer;
	private ETIRDevice mDevice;
	/**
	 * Key code of the last tapped button. RecvThread reads it only when a code arrives. Tapping
	 * another button during a learn changes it even though Work then does nothing, so the code is
	 * stored under the newer key.
	 */
	private int mKey;
	private ETGroup mGroup;
	/**
	 * True from a successful Studying call until the timeout or a learned code. While it is true,
	 * Work returns at once, so only one learn runs at a time.
	 */
	private boolean mIsStudy = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The group is read once here. Device later adds the finished device to this same group
		// object.
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		// When a device is already in progress, it is reused so that new keys join the ones
		// learned earlier. Otherwise learning starts from a fresh DVD device.
		if(ETGlobal.mCurrentDevice == null){
			mDevice = new ETIRDevice(new DVD());
		}else{
			mDevice = (ETIRDevice) ETGlobal.mCurrentDevice;
		}
		// Type, state and resource are set on every creation, including for a reused device.
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_DVD);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_STUDY);
		mDevice.SetDeviceRes(2);
		mTimer = new Timer();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_step_study_dvd, container, false);
		ImageView imgTop = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		imgTop.setOnClickListener(this);
		TextView textTop = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textTop.setText(R.string.str_fragment_step_study_dvd);
		TextView textSave = (TextView) view.findViewById(R.id.text_layout_bottom_save);
		textSave.setOnClickListener(this);
		// Buttons whose key has already been learned get highlighted
		TextView textPower = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_power);
		// Found returns null when the device has no key with this code. A button is highlighted
		// only if the key exists and isUsed is true. Each button uses the same code here as the
		// one onClick stores in mKey for it.
		ETKey key = mDevice.Found(24587);
		if(key != null){
			if(key.isUsed())
				textPower.setBackgroundResource(R.drawable.button_style);
		}
		textPower.setOnClickListener(this);
		TextView textOC = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_oc);
		key = mDevice.Found(24609);
		if(key != null){
			if(key.isUsed())
				textOC.setBackgroundResource(R.drawable.button_style);
		}
		textOC.setOnClickListener(this);
		TextView textPause = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_pause);
		key = mDevice.Found(24605);
		if(key != null){
			if(key.isUsed())
				textPause.setBackgroundResource(R.drawable.button_style);
		}
		textPause.setOnClickListener(this);
		TextView textPlay = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_play);
		key = mDevice.Found(24593);
		if(key != null){
			if(key.isUsed())
				textPlay.setBackgroundResource(R.drawable.button_style);
		}
		textPlay.setOnClickListener(this);
		TextView textStop = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_stop);
		key = mDevice.Found(24599);
		if(key != null){
			if(key.isUsed())
				textStop.setBackgroundResource(R.drawable.button_style);
		}
		textStop.setOnClickListener(this);
		TextView textMute = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_mute);
		key = mDevice.Found(24589);
		if(key != null){
			if(key.isUsed())
				textMute.setBackgroundResource(R.drawable.button_style);
		}
		textMute.setOnClickListener(this);
		TextView textUpSong = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_up_song);
		key = mDevice.Found(24597);
		if(key != null){
			if(key.isUsed())
				textUpSong.setBackgroundResource(R.drawable.button_style);
		}
		textUpSong.setOnClickListener(this);
		TextView textDownSong = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_down_song);
		key = mDevice.Found(24601);
		if(key != null){
			if(key.isUsed())
				textDownSong.setBackgroundResource(R.drawable.button_style);
		}
		textDownSong.setOnClickListener(this);
		TextView textFastForward = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_fast_forward);
		key = mDevice.Found(24595);
		if(key != null){
			if(key.isUsed())
				textFastForward.setBackgroundResource(R.drawable.button_style);
		}
		textFastForward.setOnClickListener(this);
		TextView textFastBack = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_fast_back);
		key = mDevice.Found(24591);
		if(key != null){
			if(key.isUsed())
				textFastBack.setBackgroundResource(R.drawable.button_style);
		}
		textFastBack.setOnClickListener(this);
		TextView textTitle = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_title);
		key = mDevice.Found(24607);
		if(key != null){
			if(key.isUsed())
				textTitle.setBackgroundResource(R.drawable.button_style);
		}
		textTitle.setOnClickListener(this);
		TextView textStandard = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_standard);
		key = mDevice.Found(24603);
		if(key != null){
			if(key.isUsed())
				textStandard.setBackgroundResource(R.drawable.button_style);
		}
		textStandard.setOnClickListener(this);
		TextView textMenu = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_menu);
		key = mDevice.Found(24611);
		if(key != null){
			if(key.isUsed())
				textMenu.setBackgroundResource(R.drawable.button_style);
		}
		textMenu.setOnClickListener(this);
		TextView textOK = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_ok);
		key = mDevice.Found(24581);
		if(key != null){
			if(key.isUsed())
				textOK.setBackgroundResource(R.drawable.button_style);
		}
		textOK.setOnClickListener(this);
		TextView textBack = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_back);
		key = mDevice.Found(24613);
		if(key != null){
			if(key.isUsed())
				textBack.setBackgroundResource(R.drawable.button_style);
		}
		textBack.setOnClickListener(this);
		TextView textUp = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_up);
		key = mDevice.Found(24579);
		if(key != null){
			if(key.isUsed())
				textUp.setBackgroundResource(R.drawable.button_style);
		}
		textUp.setOnClickListener(this);
		TextView textDown = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_down);
		key = mDevice.Found(24583);
		if(key != null){
			if(key.isUsed())
				textDown.setBackgroundResource(R.drawable.button_style);
		}
		textDown.setOnClickListener(this);
		TextView textLeft = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_left);
		key = mDevice.Found(24577);
		if(key != null){
			if(key.isUsed())
				textLeft.setBackgroundResource(R.drawable.button_style);
		}
		textLeft.setOnClickListener(this);
		TextView textRight = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_right);
		key = mDevice.Found(24585);
		if(key != null){
			if(key.isUsed())
				textRight.setBackgroundResource(R.drawable.button_style);
		}
		textRight.setOnClickListener(this);
		// Every learn button and the back and save views share this fragment's onClick.
		return view;
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	// Sends the learn command to the IR module
	public void Studying() throws Exception{
		// If the write or the sleep throws, the exception leaves before mIsStudy is set, so the
		// flag stays false for Work's error path.
		byte data[] = { (byte) 0x30, (byte) 0x10, 0x40 };
		(ETGlobal.mTg).write(data, data.length);
		Thread.sleep(200);
		mIsStudy = true;
	}
	
	/**
	 * Starts one learn for the key already in mKey. The connection check reads the global flag, so
	 * an earlier failure anywhere also leads to the error message here.
	 */
	private void Work(){
		if(!mIsStudy){
			try {
				Studying();
			} catch (Exception e) {
				// A failed command marks the link as down, which sends control to the else branch
				// below.
				ETGlobal.mIsConnected = false;
			}
			if(ETGlobal.mIsConnected){
				// Stop waiting for a code after 20 seconds. A learned code cancels the timer, so each
				// learn gets a new one.
				mTimer = new Timer();
				// Runs on the timer's own thread. It only clears the receive loop's flag, so the
				// thread stops after its current read returns. Example: no valid block within
				// 20000 ms, so the thread is cancelled and the next tap starts a new learn.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mRecvThread.cancel();
						mRecvThread = null;
						mIsStudy = false;
					}
				}, 1000*20);
				// The timeout and a learned code set mRecvThread to null, so a later learn creates a
				// new thread here.
				if(mRecvThread == null) {
					mRecvThread = new RecvThread();
				}
				// A thread that was cancelled but not cleared cannot be started again, so this
				// relies on the null reset done by both endings.
				mRecvThread.start();
			}else{
				// Clears the flag so the next tap can try again after the message.
				mIsStudy = false;
				ETTool.MessageBox(getActivity(), 0.7f, getResources().getString(R.string.str_study_connect_err_info), true);
			}
		}
	}
	
	/**
	 * Goes back to FragmentStepOne with "all" set to true and the DVD type, on the back stack so
	 * the system back key returns here.
	 */
	private void Back(){
		FragmentStepOne fragmentStepOne = new FragmentStepOne();
		Bundle bundle=new Bundle();
		bundle.putBoolean("all", true);
		bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_DVD);
		fragmentStepOne.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragmentStepOne);
        transaction.addToBackStack(null);
        transaction.commit();
	}
	
	/**
	 * Opens a name dialog filled with the device's current name. Cancel leaves everything
	 * unchanged. OK renames the device, adds it to mGroup, saves the whole page and shows
	 * FragmentMain. Exceptions reach onClick, which only prints them.
	 */
	private void Device(final ETDevice device) throws Exception{
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View addView = factory.inflate(R.layout.dialog_set_name, null);
		EditText name = (EditText) addView.findViewById(R.id.edit_dialog_set_name_name);
		name.setText(device.GetDeviceName());
		AlertDialog DialogSetName = new AlertDialog.Builder(getActivity())
				.setView(addView)
				.setNegativeButton(R.string.str_cancel,	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				})
				.setPositiveButton(R.string.str_ok,	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						EditText name = (EditText) addView.findViewById(R.id.edit_dialog_set_name_name);
						device.SetDeviceName(name.getText().toString());
						mGroup.AddDevice(device);
						ETGlobal.mPage.save();
						FragmentMain fragmentDevice = new FragmentMain();
						FragmentTransaction transactionDevice = getActivity().getSupportFragmentManager().beginTransaction();
						transactionDevice.replace(R.id.fragment_container, fragmentDevice);
						transactionDevice.addToBackStack(null);
						transactionDevice.commit();
					}
				}).create();
		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
		DialogSetName.show();
	}
	
	@Override
	public void onClick(View v) {
		// Each learn button sets mKey before calling Work. Save and back do not touch mKey.
		switch(v.getId()){
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.text_layout_bottom_save:
			try {
				Device(mDevice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.text_fragment_step_study_dvd_power:
			mKey = 24587;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_oc:
			mKey = 24609;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_pause:
			mKey = 24605;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_play:
			mKey = 24593;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_stop:
			mKey = 24599;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_mute:
			mKey = 24589;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_up_song:
			mKey = 24597;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_down_song:
			mKey = 24601;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_fast_forward:
			mKey = 24595;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_fast_back:
			mKey = 24591;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_title:
			mKey = 24607;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_standard:
			mKey = 24603;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_menu:
			mKey = 24611;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_back:
			mKey = 24613;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_up:
			mKey = 24579;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_left:
			mKey = 24577;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_ok:
			mKey = 24581;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_right:
			mKey = 24585;
			Work();
			break;
		case R.id.text_fragment_step_study_dvd_down:
			mKey = 24583;
			Work();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads from ETGlobal.mTg in a loop and puts the chunks together into buf until 110 bytes are
	 * collected, then checks the block.
	 */
	private class RecvThread extends Thread {
		byte[] buf = new byte[110];
		private boolean isRun = true;
		/**
		 * Next write position in buf. It goes back to 0 after each full block, valid or not.
		 */
		private int p = 0;
		public RecvThread() {
		}
		public void run() {
			while (isRun) {
				try {
					// Each read uses a new 110-byte array. Bytes past the space left in buf are
					// dropped: with p at 100 and rlen 20, only 10 bytes are copied, p reaches 110
					// and the other 10 are lost.
					byte r[] = new byte[110];
					int rlen = 0;
					rlen = (ETGlobal.mTg).read(r, r.length);
					if (rlen > 0) {
						for (int i = 0; i < rlen && p < r.length; i++) {
							buf[p] = r[i];
							p++;
						}
						// A full learned code is 110 bytes
						if (p >= r.length) {
							// A collected block counts as a learned code only if byte 0 is zero
							// and byte 1 or byte 2 is nonzero. Any other block is skipped and
							// reading continues from an empty buffer.
							if (0 == buf[0] && (0 != buf[1] || 0 != buf[2])) {
								// Cancelling the timer first keeps its task from clearing state
								// after the code is stored. cancel() makes this pass the loop's
								// last, so buf is not refilled later.
								mTimer.cancel();
								cancel();
								// An existing key with this code is overwritten. Otherwise a new
								// key is added, so a key learned twice is not duplicated.
								ETKey key = mDevice.Found(mKey);
								if(key == null){
									key = new ETKey();
									mDevice.AddKey(key);
								}
								key.SetKey(mKey);
								key.SetKeyValue(buf);
								// Publishing the device lets later fragments, including a new
								// instance of this one, keep working on the same keys.
								ETGlobal.mCurrentDevice = mDevice;
								mIsStudy = false;
								mRecvThread = null;
								// Hands the learned key code and the device type to the test
								// screen, on the back stack.
								FragmentStepStudyTest fragmentStepStudyTest = new FragmentStepStudyTest();
								Bundle bundle=new Bundle();
								bundle.putInt("key", mKey);
								bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_DVD);
								fragmentStepStudyTest.setArguments(bundle);
								FragmentTransaction transactionDeviceType = getActivity().getSupportFragmentManager().beginTransaction();
								transactionDeviceType.replace(R.id.fragment_container, fragmentStepStudyTest);
								transactionDeviceType.addToBackStack(null);
								transactionDeviceType.commit();
							}
							p = 0;
						}
					}
				} catch (Exception e) {
					// Any read error ends the loop but leaves mIsStudy true and mRecvThread set
					// until the timer task resets them.
					ETGlobal.mIsConnected = false;
					break;
				}
			}
		}
		/**
		 * Only clears the flag. The loop sees it at its next check, after any read in progress
		 * returns.
		 */
		public void cancel() {
			isRun = false;
		}
	}

}
