/*
 * Turns presses on a projector remote page into frames written to ETGlobal.mTg. onCreate fixes the
 * device, onCreateView binds every button to onClick, and each click stores that button's code in
 * mKey before Work runs. Work looks the frame up by brand, may replace byte 5 with a toggled value
 * kept on the device, rewrites byte 9 and writes the frame. Leaving through the back image or
 * picking a group both swap in a new FragmentMain on the back stack, and picking a group also
 * saves ETGlobal.mPage.
 */
package com.fenreria.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;

/**
 * Projector remote page. Each labelled button looks up one key code for the current device and
 * sends the result over the shared link.
 */
public class FragmentDeviceKnowPJTMain extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	/**
	 * Device whose name, brand and three stored values this page reads and changes; it is set once
	 * in onCreate.
	 */
	private ETIRDevice mDevice;
	/**
	 * Holds the key code of the button pressed last. onClick sets it right before calling Work,
	 * which reads it.
	 */
	private int mKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The device is read only once, so a later change to ETGlobal.mCurrentDevice is not seen
		// by this instance. The cast requires the current device to be an ETIRDevice.
		mDevice=(ETIRDevice)ETGlobal.mCurrentDevice;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v=inflater.inflate(R.layout.fragment_device_know_pjt, container,false);
		ImageView iv;iv=(ImageView)v.findViewById(R.id.image_fragment_top_back);
		iv.setOnClickListener(this);
		TextView tv=(TextView)v.findViewById(R.id.textview_fragment_top_name);
		// mDevice is already set here, because onCreate runs before onCreateView.
		tv.setText(mDevice.GetDeviceName());
		// Takes the names of every group except the last. GetGroupCount() must be at least 1,
		// because zero gives a negative array size.
		String[] mStrs=new String[ETGlobal.mPage.GetGroupCount()-1];
		for(int i=0;i<ETGlobal.mPage.GetGroupCount()-1;i++){
			mStrs[i]=ETGlobal.mPage.GetGroup(i).GetGroupName();
		}
		// The same TextView variable is reused for each button, and onClick later tells them apart
		// by view id.
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_power_on);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_power_off);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_computer);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_video);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_signal);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_mute);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_zoom_in);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_zoom_out);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_auto);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_brightness);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_picture_in);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_picture_out);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_pause);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_exit);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_voladd);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_volsub);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_menu);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_ok);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_up);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_down);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_left);
		tv.setOnClickListener(this);
		tv=(TextView) v.findViewById(R.id.text_fragment_step_know_pjt_right);
		tv.setOnClickListener(this);
		return v;
	}

	@Override
	public void onStart(){
		// Adds nothing to the base onStart.
		super.onStart();
	}
	
	/**
	 * Looks up mKey for the device's brand and sends the frame. A lookup that throws or returns
	 * null sends nothing. The frame needs at least ten bytes, since byte 9 is set to the low eight
	 * bits of the sum of bytes 0 to 8; for example, a sum of 0x2A0 gives 0xA0.
	 */
	public void Work(){
		byte[] mKeyData=null;
		try {
			// If Search throws, the trace is printed and mKeyData stays null, so the check below
			// returns before anything is sent.
			mKeyData=mDevice.GetIR().Search(mDevice.GetBrandIndex(),mDevice.GetBrandPos(),mKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mKeyData==null){
			// No Set call has run yet, so an early return leaves all three stores unchanged.
			return;
		}
		// toggle bits in byte 5 depending on the code type in byte 2
		if(mKeyData[2]==4){
			// 255 means no value is stored, so byte 5 is sent as looked up and is also kept.
			if(mDevice.Get20()==255){
				mDevice.Set20(mKeyData[5]);
			}else{
				// Otherwise bit 0x20 of the stored value is flipped and sent. For example, 0x12
				// becomes 0x32, and the next flip gives 0x12 again.
				mDevice.Set20(mDevice.Get20()^0x20);
				// Byte 5 takes the value read back from the store, cut to its low eight bits by
				// the cast.
				mKeyData[5]=(byte) mDevice.Get20();
			}
		}else if(mKeyData[2]==10){
			if(mDevice.Get08()==255){
				mDevice.Set08(mKeyData[5]);
			}else{
				// Same rule as above, with bit 0x08 for type 10.
				mDevice.Set08(mDevice.Get08()^0x08);
				// Type 10 example: a stored 0x12 is flipped to 0x1A.
				mKeyData[5]=(byte) mDevice.Get08();
			}
		}else if(mKeyData[2]==33){
			if(mDevice.Get10()==255){
				mDevice.Set10(mKeyData[5]);
			}else{
				// Same rule as above, with bit 0x10 for type 33.
				mDevice.Set10(mDevice.Get10()^0x10);
				// Type 33 example: a stored 0x12 already has bit 0x10 set, so the flip clears it
				// to 0x02. Other byte 2 values send byte 5 unchanged.
				mKeyData[5]=(byte) mDevice.Get10();
			}
		}
		// checksum over the first nine bytes
		mKeyData[4+5]=(byte) (mKeyData[0]+mKeyData[1]+mKeyData[2]+mKeyData[3]+mKeyData[4]+mKeyData[5]+mKeyData[6]+mKeyData[7]+mKeyData[8]);
		// All three stored values return to 255 after every frame, whatever its type.
		mDevice.Set20(255);
		mDevice.Set08(255);
		mDevice.Set10(255);
		try {
			// The full array is written, including any bytes after the checksum.
			ETGlobal.mTg.write(mKeyData,mKeyData.length);
		} catch (Exception e) {
			// A failed write marks the link as down, and the frame is not sent again.
			ETGlobal.mIsConnected=false;
			e.printStackTrace();
		}
	}
	
	/**
	 * The transaction is added to the back stack, so the system back key returns to this page.
	 */
	private void Back(){
		// This local mDevice is the new page, and inside this method it hides the device field.
		FragmentMain mDevice=new FragmentMain();
		FragmentTransaction mTrans = this.getActivity().getSupportFragmentManager().beginTransaction();		
		mTrans.replace(R.id.fragment_container, mDevice);
		mTrans.addToBackStack(null);
		// commit() only schedules the replace, which takes effect after the click handler returns.
		mTrans.commit();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.text_fragment_step_know_pjt_power_on:
			// Power on and power off have separate codes, so each of these buttons always sends
			// the same lookup whatever the projector's state.
			mKey=40961;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_power_off:
			mKey=40963;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_computer:
			mKey=40965;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_video:
			mKey=40967;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_signal:
			mKey=40969;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_mute:
			mKey=40997;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_zoom_in:
			mKey=40971;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_zoom_out:
			mKey=40973;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_auto:
			mKey=40999;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_brightness:
			mKey=41003;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_picture_in:
			mKey=40975;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_picture_out:
			mKey=40977;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_pause:
			mKey=41001;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_exit:
			mKey=40991;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_voladd:
			mKey=40993;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_volsub:
			mKey=40995;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_menu:
			mKey=40979;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_up:
			mKey=40983;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_left:
			mKey=40985;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_ok:
			mKey=40981;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_right:
			mKey=40987;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_down:
			mKey=40989;
			Work();
			break;
		case R.id.image_fragment_top_back:
			// The back image sends no frame. With no default case, any other id does nothing.
			Back();
			break;
		}
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int pos, long id) {
		// The index is stored in both the global and the page info before the page is saved.
		ETGlobal.mCurrentGroupIndex=pos;
		ETGlobal.mPage.getInfo().SetGroupIndex(pos);
		// Same replace and back-stack entry as Back().
		FragmentMain mDevice=new FragmentMain();
		FragmentTransaction mTrans = this.getActivity().getSupportFragmentManager().beginTransaction();		
		mTrans.replace(R.id.fragment_container, mDevice);
		mTrans.addToBackStack(null);
		mTrans.commit();
		// commit() only schedules the replace, so the save runs before the main page appears.
		ETGlobal.mPage.save();
	}


	/**
	 * No selection leaves the group index and the saved page untouched.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
