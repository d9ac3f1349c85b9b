/*
 * A fragment showing the learnable buttons of a light remote for the device held in
 * ETGlobal.mCurrentDevice. When the view is built, each button whose key the device reports as
 * used gets a different background, and every button gets this fragment as its click listener. A
 * tap stores that button's key id in mKey and then runs Work. Work reads the key's stored 110-byte
 * value, pads it to 112 bytes, passes it through ETIR.StudyCode and writes the result with
 * ETGlobal.mTg. The back arrow and an item selection both swap in FragmentMain; a selection also
 * records and saves the chosen group index first.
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

import et.song.etclass.ETDevice;
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;
import et.song.jni.ir.ETIR;

/**
 * Handles its own button clicks and item selections, so every listener registered in onCreateView
 * points back to this instance.
 */
public class FragmentDeviceStudyLight extends Fragment implements
View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Captured once in onCreate. If ETGlobal.mCurrentDevice is later reassigned, this screen keeps
	 * working on the old device object.
	 */
	private ETDevice mDevice;
	/**
	 * Key id of the button pressed last. onClick sets it just before calling Work. It is 0 until
	 * the first click.
	 */
	private int              mKey;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// onCreate runs before onCreateView, so the device is in place before the buttons are
		// styled. ETGlobal.mCurrentDevice must be non-null, because onCreateView calls
		// GetDeviceName on it.
		mDevice = ETGlobal.mCurrentDevice;
	}
	
	/**
	 * Inflates the layout and wires the back arrow and the title. It then runs the same block for
	 * each of the 23 key buttons: find the view, look up its key, and restyle it if used.
	 */
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View        view;
		TextView    textview;
		ImageView 	imageview;
		TextView    Button;
		ETKey       key;
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate (R.layout.fragment_device_study_light, container, false);
		imageview = (ImageView) view.findViewById (R.id.image_fragment_top_back);
		imageview.setOnClickListener (this);
		textview = (TextView)view.findViewById(R.id.textview_fragment_top_name);
		textview.setText(mDevice.GetDeviceName());
		
		//获取分组名（不含最后一个）
		String [] mStrs = new String[ETGlobal.mPage.GetGroupCount () - 1]; 
		// Collects every group name except the last. For example, with 4 groups the array holds
		// the names at indices 0, 1 and 2. GetGroupCount must be at least 1, or the array size
		// would be negative.
		for (int i = 0; i < ETGlobal.mPage.GetGroupCount () - 1; i++) {
			mStrs[i] = ETGlobal.mPage.GetGroup (i).GetGroupName();
		}

		// The variable Button is reused for every block below. Each block pairs one view id with
		// one ETGlobal key constant.
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_power_all_on);
		// The button_style background is applied only when the key exists and isUsed returns true;
		// otherwise the layout's own background stays. The listener is attached either way, so
		// buttons for missing keys still react, and Work then returns without writing anything.
		key = mDevice.Found (ETGlobal.KEY_LIGHT_POWERALLON);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_power_all_off);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_POWERALLOFF);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_power_on);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_POWERON);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_power_off);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_POWEROFF);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		// Brightness up maps to KEY_LIGHT_LIGHT and brightness down to KEY_LIGHT_DARK. onClick
		// must use the same pairs, or a button would be styled for one key but send another.
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_brightness_add);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_LIGHT);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_brightness_sub);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_DARK);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_1);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEY1);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_2);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEY2);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_3);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEY3);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_4);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEY4);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_5);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEY5);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_6);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEY6);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		// Same pattern for the study and lost keys. Their constants also appear in onClick, so
		// styling and sending stay in step.
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_study);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_STUDY);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_lost);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_LOST);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_letter_a);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEYA);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_letter_b);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEYB);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_letter_c);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEYC);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_letter_d);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_KEYD);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		// The four timer buttons map to KEY_LIGHT_TIMER1 through KEY_LIGHT_TIMER4, one to one.
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_timer1);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_TIMER1);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_timer2);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_TIMER2);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_timer3);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_TIMER3);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_timer4);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_TIMER4);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		// Last block. Adding a new button needs both a block here and a matching case in onClick.
		Button = (TextView)view.findViewById(R.id.text_fragment_step_study_light_set);
		key = mDevice.Found (ETGlobal.KEY_LIGHT_SETTING);
		if (key != null) {
			if (key.isUsed()) {
				Button.setBackgroundResource (R.drawable.button_style);
			}
		}
		Button.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * Adds nothing beyond the base lifecycle call.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Sends the stored code of the key whose id is in mKey. It returns silently when the key is
	 * not found, its value is null or the value is not exactly 110 bytes long.
	 */
	private void Work () {
		ETKey    key;
		byte [] KeyBuf;
		byte [] mByteCmd;
		
		// Depends on onClick having set mKey first, which keeps the lookup tied to the button that
		// was tapped.
		key = mDevice.Found (mKey);
		if (key != null) {
			KeyBuf = key.GetKeyValue();
			if (KeyBuf != null) {
				// Only a value of exactly 110 bytes is accepted. A 108-byte or 112-byte value, for
				// example, returns without writing.
				if (KeyBuf.length != 110) {
					return;
				}
				else {
					  // Java zero-fills new arrays, so bytes 110 and 111 stay 0 after the copy.
					  // StudyCode receives the full length of 112.
					  byte [] data = new byte [112];
					  for (int i = 0; i < 110; i++) {
						  data[i] = KeyBuf[i];
					  }
 					  // Whatever StudyCode returns is written as is, using its own length.
 					  mByteCmd = ETIR.StudyCode (data, data.length);
					  // Any exception thrown while writing is printed and swallowed, so the tap
					  // gives no further sign of failure. This includes a null result from
					  // StudyCode, since mByteCmd.length is read inside the try.
					  try {  
				            ETGlobal.mTg.write (mByteCmd, mByteCmd.length);
				      } catch (Exception e) {  
				            e.printStackTrace();  	
				      }
				}
				
			}
		}
	}
	
	/**
	 * Replaces whatever occupies fragment_container with a new FragmentMain. Because of
	 * addToBackStack(null), the system back action returns here. The fragment must still be
	 * attached, because getActivity is used.
	 */
	private void Back () {
		FragmentMain            f = new FragmentMain ();
		FragmentTransaction     transaction = getActivity ().getSupportFragmentManager ().beginTransaction ();
		transaction.replace (R.id.fragment_container, f);
		transaction.addToBackStack (null);
		transaction.commit ();
	}
	
	/**
	 * Dispatches on the view id. Each key case sets mKey before calling Work, and that order
	 * matters because Work reads mKey. Ids with no case fall to default and are ignored.
	 */
	public void onClick (View v) {
		switch (v.getId()) {
		case R.id.text_fragment_step_study_light_power_all_on:
			mKey = ETGlobal.KEY_LIGHT_POWERALLON;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_power_all_off:
			mKey = ETGlobal.KEY_LIGHT_POWERALLOFF;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_power_on:
			mKey = ETGlobal.KEY_LIGHT_POWERON;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_brightness_add:
			mKey = ETGlobal.KEY_LIGHT_LIGHT;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_brightness_sub:
			mKey = ETGlobal.KEY_LIGHT_DARK;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_power_off:
			mKey = ETGlobal.KEY_LIGHT_POWEROFF;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_1:
			mKey = ETGlobal.KEY_LIGHT_KEY1;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_2:
			mKey = ETGlobal.KEY_LIGHT_KEY2;
			Work ();
			break;	
		case R.id.text_fragment_step_study_light_3:
			mKey = ETGlobal.KEY_LIGHT_KEY3;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_study:
			mKey = ETGlobal.KEY_LIGHT_STUDY;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_4:
			mKey = ETGlobal.KEY_LIGHT_KEY4;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_5:
			mKey = ETGlobal.KEY_LIGHT_KEY5;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_6:
			mKey = ETGlobal.KEY_LIGHT_KEY6;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_lost:
			mKey = ETGlobal.KEY_LIGHT_LOST;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_letter_a:
			mKey = ETGlobal.KEY_LIGHT_KEYA;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_letter_b:
			mKey = ETGlobal.KEY_LIGHT_KEYB;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_letter_c:
			mKey = ETGlobal.KEY_LIGHT_KEYC;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_letter_d:
			mKey = ETGlobal.KEY_LIGHT_KEYD;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_timer1:
			mKey = ETGlobal.KEY_LIGHT_TIMER1;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_timer2:
			mKey = ETGlobal.KEY_LIGHT_TIMER2;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_timer3:
			mKey = ETGlobal.KEY_LIGHT_TIMER3;
			Work ();
			break;	
		case R.id.text_fragment_step_study_light_timer4:
			mKey = ETGlobal.KEY_LIGHT_TIMER4;
			Work ();
			break;
		case R.id.text_fragment_step_study_light_set:
			mKey = ETGlobal.KEY_LIGHT_SETTING;
			Work ();
			break;
		// The back arrow is the only id that navigates instead of sending a code.
		case R.id.image_fragment_top_back:
			Back ();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the selected position in two places, the global mCurrentGroupIndex and the page info,
	 * so both agree on the active group.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
        ETGlobal.mCurrentGroupIndex = position;
        ETGlobal.mPage.getInfo().SetGroupIndex (position);		

        // Same navigation as Back, repeated inline.
        FragmentMain f = new FragmentMain ();
        FragmentTransaction transaction = getActivity ().getSupportFragmentManager ().beginTransaction ();
        transaction.replace (R.id.fragment_container, f);
        transaction.addToBackStack (null);
        transaction.commit ();

		// commit only schedules the transaction, so the page is saved before FragmentMain is
		// actually shown. The save still runs after the group index has been updated.
		ETGlobal.mPage.save ();
	}

	/**
	 * With nothing selected, the group index and the current screen stay as they are.
	 */
	@Override
	public void onNothingSelected (AdapterView<?> arg0) {
		
	}
}
