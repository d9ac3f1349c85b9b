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

import et.song.etclass.ETDevice;
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;
import et.song.jni.ir.ETIR;

/**
 * Screen with one button per key code of the current device. Every button routes to onClick, which
 * sends the stored value for its code.
 */
public class FragmentDeviceStudyLight extends Fragment implements
View.OnClickListener, AdapterView.OnItemSelectedListener {
	private ETDevice mDevice;
	private int              mKey;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// The device is read from the global once, at creation. A later change to
		// ETGlobal.mCurrentDevice is not seen until a new instance is made.
		mDevice = ETGlobal.mCurrentDevice;
	}
	
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View        view;
		TextView    textview;
		ImageView 	imageview;
		TextView    Button;
		ETKey       key;
		
		view = inflater.inflate (R.layout.fragment_device_study_light, container, false);
		imageview = (ImageView) view.findViewById (R.id.image_fragment_top_back);
		imageview.setOnClickListener (this);
		textview = (TextView)view.findViewById(R.id.textview_fragment_top_name);
		textview.setText(mDevice.GetDeviceName());
		
		//获取分组名（不含最后一个）
		String [] mStrs = new String[ETGlobal.mPage.GetGroupCount () - 1]; 
		for (int i = 0; i < ETGlobal.mPage.GetGroupCount () - 1; i++) {
			mStrs[i] = ETGlobal.mPage.GetGroup (i).GetGroupName();
		}

		// Each block below marks a button with button_style only when the device has a key with
		// that code and the key is used. Otherwise the layout's default background stays. The code
		// in each block must match the one onClick assigns for the same button id.
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_power_all_on);
		key = mDevice.Found (57345);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_power_all_off);
		key = mDevice.Found (57346);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_power_on);
		key = mDevice.Found (57347);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_power_off);
		key = mDevice.Found (57348);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_brightness_add);
		key = mDevice.Found (57349);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_brightness_sub);
		key = mDevice.Found (57350);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_1);
		key = mDevice.Found (57352);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_2);
		key = mDevice.Found (57353);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_3);
		key = mDevice.Found (57354);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_4);
		key = mDevice.Found (57355);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_5);
		key = mDevice.Found (57356);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_6);
		key = mDevice.Found (57357);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_study);
		key = mDevice.Found (57363);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_lost);
		key = mDevice.Found (57351);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_letter_a);
		key = mDevice.Found (57358);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_letter_b);
		key = mDevice.Found (57359);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_letter_c);
		key = mDevice.Found (57360);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_letter_d);
		key = mDevice.Found (57361);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_timer1);
		key = mDevice.Found (57364);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_timer2);
		key = mDevice.Found (57365);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_timer3);
		key = mDevice.Found (57366);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_timer4);
		key = mDevice.Found (57367);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_set);
		key = mDevice.Found (57362);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onStart() {
		// Only defers to the superclass; nothing is refreshed when the fragment becomes visible
		// again.
		super.onStart();
	}
	
	private void Work () {
		ETKey    key;
		byte [] KeyBuf;
		byte [] mByteCmd;
		
		// mKey is set by onClick just before this call, so the code looked up is the one for the
		// button that was pressed.
		key = mDevice.Found (mKey);
		if (key != null) {
			KeyBuf = key.GetKeyValue();
			if (KeyBuf != null) {
				// Only a key value of exactly 110 bytes is sent; any other length, like a missing
				// key or a null value, returns without writing anything.
				if (KeyBuf.length != 110) {
					return;
				}
				else {
					  // The buffer is two bytes longer than the key value. Java zero-fills new
					  // arrays, so data[110] and data[111] stay 0, and the full length of 112 is
					  // what StudyCode receives.
					  byte [] data = new byte [112];
					  for (int i = 0; i < 110; i++) {
						  data[i] = KeyBuf[i];
					  }
 					  mByteCmd = ETIR.StudyCode (data, data.length);
					  // A failed write is only printed. The click has no other visible effect and
					  // nothing is retried.
					  try {  
				            ETGlobal.mTg.write (mByteCmd, mByteCmd.length);
				      } catch (Exception e) {  
				            e.printStackTrace();  	
				      }
				}
				
			}
		}
	}
	
	private void Back () {
		FragmentMain            f = new FragmentMain ();
		// Adding to the back stack means the system back button returns to this screen instead of
		// leaving the container.
		FragmentTransaction     transaction = getActivity ().getSupportFragmentManager ().beginTransaction ();
		transaction.replace (R.id.fragment_container, f);
		transaction.addToBackStack (null);
		transaction.commit ();
	}
	
	public void onClick (View v) {
		// The case order does not matter, but each code here must equal the code looked up for the
		// same id in onCreateView, or the button's highlight and what it sends will refer to
		// different keys.
		switch (v.getId()) {
		case R.id.text_fragment_step_study_light_power_all_on:
			mKey = 57345;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_power_all_off:
			mKey = 57346;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_power_on:
			mKey = 57347;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_brightness_add:
			mKey = 57349;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_brightness_sub:
			mKey = 57350;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_power_off:
			mKey = 57348;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_1:
			mKey = 57352;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_2:
			mKey = 57353;
			Work ();
			break;	
		case R.id.text_fragment_step_study_light_3:
			mKey = 57354;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_study:
			mKey = 57363;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_4:
			mKey = 57355;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_5:
			mKey = 57356;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_6:
			mKey = 57357;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_lost:
			mKey = 57351;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_letter_a:
			mKey = 57358;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_letter_b:
			mKey = 57359;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_letter_c:
			mKey = 57360;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_letter_d:
			mKey = 57361;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_timer1:
			mKey = 57364;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_timer2:
			mKey = 57365;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_timer3:
			mKey = 57366;
			Work ();
			break;	
		case R.id.text_fragment_step_study_light_timer4:
			mKey = 57367;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_set:
			mKey = 57362;
			Work ();
			break;
		case R.id.image_fragment_top_back:
			Back ();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
        // Both the global index and the page info take the new position before the screen
        // switches, so FragmentMain reads the selected group.
        ETGlobal.mCurrentGroupIndex = position;
        ETGlobal.mPage.getInfo().SetGroupIndex (position);		

        FragmentMain f = new FragmentMain ();
        FragmentTransaction transaction = getActivity ().getSupportFragmentManager ().beginTransaction ();
        transaction.replace (R.id.fragment_container, f);
        transaction.addToBackStack (null);
        transaction.commit ();

		// commit() only schedules the replacement, so this save runs before the new fragment is
		// actually shown.
		ETGlobal.mPage.save ();
	}

	/**
	 * Clearing the selection changes neither the group index nor the screen.
	 */
	@Override
	public void onNothingSelected (AdapterView<?> arg0) {
		
	}
}
