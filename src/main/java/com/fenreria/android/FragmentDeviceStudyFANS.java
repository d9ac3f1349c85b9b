/*
 * Shows the fan remote layout for the device held in ETGlobal.mCurrentDevice and replays a stored
 * IR code for whichever button is tapped. onCreate captures the device once. onCreateView names
 * the screen after it and highlights with button_style each button whose key id, looked up with
 * Found, exists and reports isUsed. onClick turns the tapped view into the same key id, stores it
 * in mKey and calls Work. Work pads the key's 110-byte value to 112 bytes, converts it with
 * ETIR.StudyCode and writes it to ETGlobal.mTg. Both the back arrow and a group selection navigate
 * to FragmentMain through a back-stacked replace of the container.
 */
package com.fenreria.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
 * Handles its own clicks and item selections, so the switch in onClick is the single place that
 * decides what each view does.
 */
public class FragmentDeviceStudyFANS extends Fragment implements OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Taken from the global current device in onCreate and kept for this fragment's lifetime, even
	 * if the global changes later.
	 */
	private ETIRDevice mDevice;
	/**
	 * Set by onClick right before Work runs, and read only by Work; it carries the tapped button's
	 * key id between the two.
	 */
	private int mKey;	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Throws ClassCastException before any view exists if the current global device is not an
		// ETIRDevice.
		mDevice = (ETIRDevice) ETGlobal.mCurrentDevice;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.fragment_device_study_fans, container, false);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		// The back arrow reaches Back through the shared onClick switch.
		imageView.setOnClickListener((OnClickListener) this);
		
		TextView textView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textView.setText(mDevice.GetDeviceName());
		// Sized to GetGroupCount minus one, so the last group's name is left out: with 5 groups,
		// names 0 to 3 fill a 4-slot array.
		String[] mStrs = new String[ETGlobal.mPage.GetGroupCount() - 1];
		
		for (int i = 0; i < ETGlobal.mPage.GetGroupCount() - 1; i++)
		{
			mStrs[i] = ETGlobal.mPage.GetGroup(i).GetGroupName();
		}
		TextView textViewPower = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_power);
		// The same check follows for each button with its own id. Only a non-null key whose isUsed
		// is true gets button_style; a missing or unused key keeps the layout's background. Each
		// id here has to match what onClick assigns to the same view, or the highlight would
		// describe a different key from the one that is sent.
		ETKey key = mDevice.Found(0x8001);
		if(key != null && key.isUsed())
		{
			textViewPower.setBackgroundResource(R.drawable.button_style);
		}
		// The listener is set unconditionally, so even an unhighlighted button calls Work. Work
		// quietly returns when there is nothing valid to send.
		textViewPower.setOnClickListener((OnClickListener) this);

		TextView textViewSharkHead = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_shake_head);
		key = mDevice.Found(0x8005);
		if(key != null && key.isUsed())
		{
			textViewSharkHead.setBackgroundResource(R.drawable.button_style);
		}
		textViewSharkHead.setOnClickListener((OnClickListener) this);
		TextView textView1 = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_1);
		key = mDevice.Found(0x800F);
		if(key != null && key.isUsed())
		{
			textView1.setBackgroundResource(R.drawable.button_style);
		}
		textView1.setOnClickListener((OnClickListener) this);
		TextView textView2 = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_2);
		key = mDevice.Found(0x8011);
		if(key != null && key.isUsed())
		{
			textView2.setBackgroundResource(R.drawable.button_style);
		}
		textView2.setOnClickListener((OnClickListener) this);
		TextView textView3 = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_3);
		key = mDevice.Found(0x8013);
		if(key != null && key.isUsed())
		{
			textView3.setBackgroundResource(R.drawable.button_style);
		}
		textView3.setOnClickListener((OnClickListener) this);
		TextView textViewMode = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_mode);
		key = mDevice.Found(0x8007);
		if(key != null && key.isUsed())
		{
			textViewMode.setBackgroundResource(R.drawable.button_style);
		}
		textViewMode.setOnClickListener((OnClickListener) this);
		TextView textView4 = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_4);
		key = mDevice.Found(0x8015);
		if(key != null && key.isUsed())
		{
			textView4.setBackgroundResource(R.drawable.button_style);
		}
		textView4.setOnClickListener((OnClickListener) this);
		TextView textView5 = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_5);
		key = mDevice.Found(0x8017);
		if(key != null && key.isUsed())
		{
			textView5.setBackgroundResource(R.drawable.button_style);
		}
		textView5.setOnClickListener((OnClickListener) this);
	
		TextView textView6 = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_6);
		key = mDevice.Found(0x8019);
		if(key != null && key.isUsed())
		{
			textView6.setBackgroundResource(R.drawable.button_style);
		}
		textView6.setOnClickListener((OnClickListener) this);
		TextView textViewCool = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_cool);
		key = mDevice.Found(0x8023);
		if(key != null && key.isUsed())
		{
			textViewCool.setBackgroundResource(R.drawable.button_style);
		}
		textViewCool.setOnClickListener((OnClickListener) this);
	
		TextView textView7 = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_7);
		key = mDevice.Found(0x801B);
		if(key != null && key.isUsed())
		{
			textView7.setBackgroundResource(R.drawable.button_style);
		}
		textView7.setOnClickListener((OnClickListener) this);
	
		TextView textView8 = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_8);
		key = mDevice.Found(0x801D);
		if(key != null && key.isUsed())
		{
			textView8.setBackgroundResource(R.drawable.button_style);
		}
		textView8.setOnClickListener((OnClickListener) this);
		TextView textView9 = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_9);
		key = mDevice.Found(0x801F);
		if(key != null && key.isUsed())
		{
			textView9.setBackgroundResource(R.drawable.button_style);
		}
		textView9.setOnClickListener((OnClickListener) this);
		TextView textViewLight = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_light);
		key = mDevice.Found(0x800B);
		if(key != null && key.isUsed())
		{
			textViewLight.setBackgroundResource(R.drawable.button_style);
		}
		textViewLight.setOnClickListener((OnClickListener) this);

		TextView textViewSleep = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_sleep);
		key = mDevice.Found(0x8021);
		if(key != null && key.isUsed())
		{
			textViewSleep.setBackgroundResource(R.drawable.button_style);
		}
		textViewSleep.setOnClickListener((OnClickListener) this);

		TextView textViewLi = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_li);
		key = mDevice.Found(0x800D);
		if(key != null && key.isUsed())
		{
			textViewLi.setBackgroundResource(R.drawable.button_style);
		}
		textViewLi.setOnClickListener((OnClickListener) this);
	
		TextView textViewTimer = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_timer);
		key = mDevice.Found(0x8009);
		if(key != null && key.isUsed())
		{
			textViewTimer.setBackgroundResource(R.drawable.button_style);
		}
		textViewTimer.setOnClickListener((OnClickListener) this);
	
		TextView textViewWindSpeed = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_wind_speed);
		key = mDevice.Found(0x8003);
		if(key != null && key.isUsed())
		{
			textViewWindSpeed.setBackgroundResource(R.drawable.button_style);
		}
		textViewWindSpeed.setOnClickListener((OnClickListener) this);
		TextView textViewWindRate = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_wind_rate);
		key = mDevice.Found(0x8025);
		if(key != null && key.isUsed())
		{
			textViewWindRate.setBackgroundResource(R.drawable.button_style);
		}
		textViewWindRate.setOnClickListener((OnClickListener) this);
		TextView textViewWindRateLow = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_wind_rate_low);
		key = mDevice.Found(0x8027);
		if(key != null && key.isUsed())
		{
			textViewWindRateLow.setBackgroundResource(R.drawable.button_style);
		}
		textViewWindRateLow.setOnClickListener((OnClickListener) this);
	
		TextView textViewWindRateMid = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_wind_rate_mid);
		key = mDevice.Found(0x8029);
		if(key != null && key.isUsed())
		{
			textViewWindRateMid.setBackgroundResource(R.drawable.button_style);
		}
		textViewWindRateMid.setOnClickListener((OnClickListener) this);
		TextView textViewWindRateHigh = (TextView) view.findViewById(R.id.text_fragment_step_study_fans_wind_rate_high);
		key = mDevice.Found(0x802B);
		if(key != null && key.isUsed())
		{
			textViewWindRateHigh.setBackgroundResource(R.drawable.button_style);
		}
		textViewWindRateHigh.setOnClickListener((OnClickListener) this);
		// Because the highlights are computed here, they are refreshed only when the view is
		// recreated, not after a code is sent.
		return view;
	}
	
	@Override
	public void onStart()
	{
		// Adds nothing beyond the superclass behaviour.
		super.onStart();
	}
	
	/**
	 * Sends the code for mKey as one write to ETGlobal.mTg. It returns silently when the device
	 * has no such key or the key's value is null or not exactly 110 bytes long.
	 */
	private void Work()
	{
		ETKey key = mDevice.Found(mKey);
		if(key != null)
		{
			byte[] buf = key.GetKeyValue();
			// For example, a 0-byte or 120-byte value stops here, so a malformed stored code never
			// reaches ETIR.StudyCode.
			if(buf == null || buf.length != 110)
			{
				return;
			}
			// The learned 110-byte code is passed on in a 112-byte buffer
			byte tmp[] = new byte[112];
			// The copy stops at 110, so the last two of the 112 slots stay zero from array
			// initialisation.
			for (int i = 0; i < 110; i++)
			{
				tmp[i] = buf[i];
			}
			// Passes 112, the padded length, rather than the 110-byte payload length.
			byte[] sendbyte_tmp = ETIR.StudyCode(tmp, tmp.length);
	        try
	        {

	            // A failure while writing is only printed; the method returns normally, and the
	            // tap gives no sign that nothing was sent.
	            ETGlobal.mTg.write(sendbyte_tmp, sendbyte_tmp.length);
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	            return;
	        }
		}		
	}
	
	/**
	 * Creates a new FragmentMain each time and puts the replace on the back stack, so the system
	 * back action can reopen this screen.
	 */
	private void Back()
	{
		Fragment fragmentDevice = new FragmentMain();
		FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragmentDevice);
		fragmentTransaction.addToBackStack(null);
	    // Commit the transaction
		fragmentTransaction.commit();
	}
	
	/**
	 * Each button case must assign mKey before calling Work, since Work uses the field instead of
	 * a parameter.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.text_fragment_step_study_fans_power:
				// Matches the id checked for the power view in onCreateView; every case below
				// keeps the same pairing with its view.
				mKey = 0x8001;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_shake_head:
				mKey = 0x8005;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_1:
				mKey = 0x800F;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_2:
				mKey = 0x8011;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_3:
				mKey = 0x8013;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_mode:
				mKey = 0x8007;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_4:
				mKey = 0x8015;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_5:
				mKey = 0x8017;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_6:
				mKey = 0x8019;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_cool:
				mKey = 0x8023;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_7:
				mKey = 0x801B;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_8:
				mKey = 0x801D;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_9:
				mKey = 0x801F;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_light:
				mKey = 0x800B;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_sleep:
				mKey = 0x8021;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_li:
				mKey = 0x800D;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_timer:
				mKey = 0x8009;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_wind_speed:
				mKey = 0x8003;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_wind_rate:
				mKey = 0x8025;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_wind_rate_low:
				mKey = 0x8027;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_wind_rate_mid:
				mKey = 0x8029;
				Work();
				break;
			case R.id.text_fragment_step_study_fans_wind_rate_high:
				mKey = 0x802B;
				Work();
				break;
			// The back arrow is the one case that leaves the screen instead of sending a code.
			case R.id.image_fragment_top_back:
				Back();
				break;
			// Clicks from any other view are ignored.
			default:
				break;
		}
	}
	
	/**
	 * Writes the position to both ETGlobal.mCurrentGroupIndex and the page info, so both hold the
	 * same index. It then schedules the switch to FragmentMain and persists the page. The save
	 * call runs before the scheduled transaction takes effect.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		ETGlobal.mCurrentGroupIndex = pos;
		ETGlobal.mPage.getInfo().SetGroupIndex(pos);
		Fragment fragmentDevice = new FragmentMain();
		FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragmentDevice);
		fragmentTransaction.addToBackStack(null);
	    // Commit the transaction
		fragmentTransaction.commit();
		ETGlobal.mPage.save();
	}
	
	/**
	 * Clearing the selection changes nothing: no index update, navigation or save.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{	
	}
}
