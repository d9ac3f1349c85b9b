/*
 * Shows a screen of buttons for the device in ETGlobal.mCurrentDevice and, when one is tapped,
 * sends that button's stored key data through ETGlobal.mTg. onCreate caches the device.
 * onCreateView then looks up each button's key code on it and gives used keys the button_style
 * background. onClick stores the tapped key code in mKey before calling Work, which reads it back,
 * pads a 110-byte value, passes it through ETIR.StudyCode and writes the result. The back image
 * and onItemSelected both swap a new FragmentMain into fragment_container, and onItemSelected also
 * records the chosen group index on ETGlobal.mPage and saves it.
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
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;
import et.song.jni.ir.ETIR;

/**
 * Handles clicks on its own views, and acts as AdapterView.OnItemSelectedListener for selections
 * that change the current group.
 */
public class FragmentDeviceStudyPJT extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Device whose keys this screen reads and sends. It is set once in onCreate, and the Fragment
	 * lifecycle runs onCreate before onCreateView, so every later method sees it already assigned.
	 */
	private ETIRDevice mDevice;
	/**
	 * Key code of the most recently tapped button. onClick writes it just before calling Work,
	 * which takes its key only from here, so it stays 0 until the first tap.
	 */
	private int mKey;
	 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the global current device is not an ETIRDevice.
        mDevice = (ETIRDevice) ETGlobal.mCurrentDevice;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_study_pjt, container, false);
        ImageView imageBack = (ImageView)view.findViewById(R.id.image_fragment_top_back); 
        imageBack.setOnClickListener(this);
        
        // Set Title
        TextView textTitle = (TextView) view.findViewById(R.id.textview_fragment_top_name);
        textTitle.setText(mDevice.GetDeviceName());
        
        // Gets the names of every group except the last, since both the array size and the loop
        // bound are GetGroupCount()-1. With 4 groups, the names at indices 0 to 2 are copied.
        String[] mStrs = new String[ETGlobal.mPage.GetGroupCount()-1];
        for(int i = 0 ;i < ETGlobal.mPage.GetGroupCount()-1; i++)
        {
        	mStrs[i] = ETGlobal.mPage.GetGroup(i).GetGroupName();
        }
        // Highlight buttons whose keys have already been learned
        TextView textPowerOn = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_power_on);
        // Every block below follows this pattern. Found looks up the key by its code, and only a
        // non-null key whose isUsed is true gets the button_style background; any other keeps the
        // layout's background. Each code must match the one onClick assigns for the same view,
        // e.g. 40961 for power on, or the highlighted button and the key it sends would differ.
        ETKey mKeyTmp = mDevice.Found(40961);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textPowerOn.setBackgroundResource(R.drawable.button_style);
        	}
        }
        // Each button gets this fragment as its click listener whether or not it was highlighted,
        // so tapping an unhighlighted button still calls Work.
        textPowerOn.setOnClickListener(this);
        
        TextView textPowerOff = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_power_off);
        mKeyTmp = mDevice.Found(40963);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textPowerOff.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textPowerOff.setOnClickListener(this);
        
    	
        TextView textComputer = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_computer);
        mKeyTmp = mDevice.Found(40965);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textComputer.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textComputer.setOnClickListener(this);
        
        
        TextView textVideo = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_video);
        mKeyTmp = mDevice.Found(40967);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textVideo.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textVideo.setOnClickListener(this);
        
        TextView textSignal = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_signal);
        mKeyTmp = mDevice.Found(40969);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textSignal.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textSignal.setOnClickListener(this);
                
        TextView textMute = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_mute);
        mKeyTmp = mDevice.Found(40997);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textMute.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textMute.setOnClickListener(this);
                
        TextView textZoomIn = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_zoom_in);
        mKeyTmp = mDevice.Found(40971);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textZoomIn.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textZoomIn.setOnClickListener(this);
        
        TextView textZoomOut = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_zoom_out);
        mKeyTmp = mDevice.Found(40973);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textZoomOut.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textZoomOut.setOnClickListener(this);
        
        TextView textAuto = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_auto);
        mKeyTmp = mDevice.Found(40999);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textAuto.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textAuto.setOnClickListener(this);
        
        TextView textBrightness = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_brightness);
        mKeyTmp = mDevice.Found(41003);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textBrightness.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textBrightness.setOnClickListener(this);
        
        TextView textPictureIn = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_picture_in);
        mKeyTmp = mDevice.Found(40975);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textPictureIn.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textPictureIn.setOnClickListener(this);
        
        TextView textPictureOut = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_picture_out);
        mKeyTmp = mDevice.Found(40977);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textPictureOut.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textPictureOut.setOnClickListener(this);
        
        TextView textPause = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_pause);
        mKeyTmp = mDevice.Found(41001);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textPause.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textPause.setOnClickListener(this);
        
        TextView textExit = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_exit);
        mKeyTmp = mDevice.Found(40991);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textExit.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textExit.setOnClickListener(this);
        
        TextView textVolAdd = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_voladd);
        mKeyTmp = mDevice.Found(40993);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textVolAdd.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textVolAdd.setOnClickListener(this);
        
        TextView textVolSub = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_volsub);
        mKeyTmp = mDevice.Found(40995);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textVolSub.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textVolSub.setOnClickListener(this);
        
        TextView textMENU = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_menu);
        mKeyTmp = mDevice.Found(40979);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textMENU.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textMENU.setOnClickListener(this);
        
        TextView textOk = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_ok);
        mKeyTmp = mDevice.Found(40981);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textOk.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textOk.setOnClickListener(this);
        
        TextView textUp = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_up);
        mKeyTmp = mDevice.Found(40983);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textUp.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textUp.setOnClickListener(this);
        
        TextView textDown = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_down);
        mKeyTmp = mDevice.Found(40989);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textDown.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textDown.setOnClickListener(this);
        
        TextView textLeft = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_left);
        mKeyTmp = mDevice.Found(40985);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textLeft.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textLeft.setOnClickListener(this);
        
        TextView textRight = (TextView) view.findViewById(R.id.text_fragment_step_study_pjt_right);
        mKeyTmp = mDevice.Found(40987);
        if(mKeyTmp != null){	
        	if(mKeyTmp.isUsed()){	
        		textRight.setBackgroundResource(R.drawable.button_style);
        	}
        }
        textRight.setOnClickListener(this);
        
        return view;
    }
	
	/**
	 * Adds nothing beyond the superclass behaviour.
	 */
	@Override
	public void onStart() {
		super.onStart();

	}
	
	/*Work*/
	private void Work()
	{
		// Nothing is sent when the key is not found, has no value, or holds a value of any length
		// other than exactly 110 bytes.
		ETKey key = mDevice.Found(mKey);
		if(key != null)
		{
			byte[] tmp = key.GetKeyValue();
			if(tmp != null)
			{
				if(tmp.length == 110)
				{
					// Learned key data padded with two extra bytes for the study code
					byte[] keys = new byte[112];
					// Copies all 110 bytes. Indices 110 and 111 keep Java's default zero, so the
					// buffer is the key value followed by two zero bytes.
					for(int i = 0; i < 110; i++)
					{
						keys[i] = tmp[i]; 
					}
					
					// The StudyCode result replaces tmp, so what gets written is the converted
					// buffer, not the stored key value.
					tmp =ETIR.StudyCode(keys, keys.length);
					// Any exception raised here, including one while evaluating tmp.length, is
					// printed and swallowed, so a failed send leaves the screen as it was.
					try {
						ETGlobal.mTg.write(tmp, tmp.length);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	private void Back()
	{
		// Builds a fresh FragmentMain on each call rather than reusing an existing one.
		FragmentMain fragmentGroup = new FragmentMain();
	    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	    ft.replace(R.id.fragment_container, fragmentGroup);
	    // Adding to the back stack lets the system back button return to this screen.
	    ft.addToBackStack(null);
		ft.commit();
	}
	
	/*Click Event*/
	@Override
	public void onClick(View v) {
		// Ids that match no case are ignored.
		switch(v.getId())
		{
			// Each case stores the button's key code in mKey before calling Work, because Work
			// reads its key only from that field. The codes mirror those used for highlighting in
			// onCreateView.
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
			// The back image is the only case that navigates instead of sending a key.
			case R.id.image_fragment_top_back:
				Back();
				break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The selected position becomes the global group index and is copied into the page info
		// before the screen changes, so the new FragmentMain is created after the index is
		// updated.
		ETGlobal.mCurrentGroupIndex = pos;	
		ETGlobal.mPage.getInfo().SetGroupIndex(ETGlobal.mCurrentGroupIndex);
		
		FragmentMain fragmentGroup = new FragmentMain();
	    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	    ft.replace(R.id.fragment_container, fragmentGroup);
	    ft.addToBackStack(null);
		ft.commit();
        // commit only schedules the transaction, so this save runs before FragmentMain is shown,
        // storing the page with the new group index already set.
        ETGlobal.mPage.save();
	}
	/**
	 * Clearing the selection leaves the current group index unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
