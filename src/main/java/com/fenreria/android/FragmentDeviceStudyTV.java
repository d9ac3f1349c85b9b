/*
 * Shows a TV remote layout for the current device, highlights the buttons whose key is stored and
 * in use, and sends a stored key's code when its button is tapped. onCreate takes the device from
 * ETGlobal.mCurrentDevice, so that global must be set before this fragment is created.
 * onCreateView then looks up each button's key code with mDevice.Found. onClick stores the tapped
 * button's code in mKey and calls Work, which looks the key up again, pads its 110-byte value to
 * 112 bytes, passes it through ETIR.StudyCode and writes the result to ETGlobal.mTg. The back
 * arrow and a group selection both swap in a new FragmentMain, and a selection also saves the
 * chosen group index.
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

public class FragmentDeviceStudyTV extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Device whose keys are looked up by code; set once in onCreate and read by onCreateView and
	 * Work.
	 */
	private ETIRDevice	mDevice;
	/**
	 * Key code of the most recently tapped button; onClick sets it immediately before calling
	 * Work, which reads only this field.
	 */
	private int			mKey;
	
	public FragmentDeviceStudyTV()
	{
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The cast assumes the global current device is an ETIRDevice and throws
		// ClassCastException otherwise. The reference is kept, so if the global is later pointed
		// at another device, this fragment still uses the one it had at creation.
		mDevice = (ETIRDevice)ETGlobal.mCurrentDevice;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_device_study_tv, container, false);
		
		ImageView imageBack = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		imageBack.setOnClickListener(this);
		
		TextView textViewName = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textViewName.setText(mDevice.GetDeviceName());
		
		// names of all groups except the last one
		String[] mStrs = new String[ETGlobal.mPage.GetGroupCount() - 1];
		for (int i = 0; i < ETGlobal.mPage.GetGroupCount() - 1; i++)
		{
			mStrs[i] = ETGlobal.mPage.GetGroup(i).GetGroupName();
		}
		
		// Every button below follows the same pattern: look up its key code, apply button_style
		// only when a key exists and isUsed() is true, and otherwise keep the layout's background.
		// The click listener is attached either way, so an unused button still reaches Work, which
		// sends nothing if Found returns null.
		TextView textViewPower = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_power);
		// The power button uses 8203 here, and onClick sets mKey = 8203 for the same view id, so a
		// code changed in one place must also be changed in the other.
		ETKey key = mDevice.Found(8203);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewPower.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewPower.setOnClickListener(this);
		
		TextView textView1 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_1);
		key = mDevice.Found(8207);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView1.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView1.setOnClickListener(this);
		
		TextView textView2 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_2);
		key = mDevice.Found(8209);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView2.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView2.setOnClickListener(this);
		
		TextView textView3 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_3);
		key = mDevice.Found(8211);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView3.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView3.setOnClickListener(this);
		
		TextView textViewMUTE = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_mute);
		key = mDevice.Found(8205);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewMUTE.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewMUTE.setOnClickListener(this);
		
		TextView textView4 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_4);
		key = mDevice.Found(8213);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView4.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView4.setOnClickListener(this);
		
		TextView textView5 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_5);
		key = mDevice.Found(8215);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView5.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView5.setOnClickListener(this);
		
		TextView textView6 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_6);
		key = mDevice.Found(8217);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView6.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView6.setOnClickListener(this);
		
		TextView textViewMENU = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_menu);
		key = mDevice.Found(8197);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewMENU.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewMENU.setOnClickListener(this);
		
		TextView textView7 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_7);
		key = mDevice.Found(8219);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView7.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView7.setOnClickListener(this);
		
		TextView textView8 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_8);
		key = mDevice.Found(8221);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView8.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView8.setOnClickListener(this);
		
		TextView textView9 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_9);
		key = mDevice.Found(8223);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView9.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView9.setOnClickListener(this);
		
		TextView textViewOK = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_ok);
		key = mDevice.Found(8233);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewOK.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewOK.setOnClickListener(this);
		
		TextView textViewSELECT = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_select);
		key = mDevice.Found(8225);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewSELECT.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewSELECT.setOnClickListener(this);
		
		TextView textView0 = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_0);
		key = mDevice.Found(8227);
		if (null != key)
		{
			if (key.isUsed())
			{
				textView0.setBackgroundResource(R.drawable.button_style);
			}
		}
		textView0.setOnClickListener(this);
		
		TextView textViewAV = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_av);
		key = mDevice.Found(8229);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewAV.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewAV.setOnClickListener(this);
		
		TextView textViewBACK = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_back);
		key = mDevice.Found(8231);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewBACK.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewBACK.setOnClickListener(this);
		
		TextView textViewVOL_ADD = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_vol_add);
		key = mDevice.Found(8201);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewVOL_ADD.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewVOL_ADD.setOnClickListener(this);
		
		TextView textViewCH_ADD = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_ch_add);
		key = mDevice.Found(8195);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewCH_ADD.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewCH_ADD.setOnClickListener(this);
		
		TextView textViewVOL_SUB = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_vol_sub);
		key = mDevice.Found(8193);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewVOL_SUB.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewVOL_SUB.setOnClickListener(this);
		
		TextView textViewCH_SUB = (TextView) view.findViewById(R.id.text_fragment_step_study_tv_ch_sub);
		key = mDevice.Found(8199);
		if (null != key)
		{
			if (key.isUsed())
			{
				textViewCH_SUB.setBackgroundResource(R.drawable.button_style);
			}
		}
		textViewCH_SUB.setOnClickListener(this);
		
		// The view is returned with the highlights applied; they are not refreshed while it stays
		// on screen.
		return view;
	}
	
	
	public void onStart()
	{
		super.onStart();
	}
	
	
	/**
	 * Sends a stored code only when the key exists, its value is non-null and the value is exactly
	 * 110 bytes long; any other length is skipped with no message to the user.
	 */
	private void Work()
	{
		ETKey key = mDevice.Found(mKey);
		
		if (null != key)
		{
			byte[] data = key.GetKeyValue();
			
			if (null != data)
			{
				if (data.length == 110)
				{
					// Java zero-fills new arrays, so bytes 110 and 111 stay 0. StudyCode therefore
					// receives the 110 stored bytes plus two zero bytes, with a length of 112.
					byte[] mBuf = new byte[112];
					
					for (int index = 0; index < 110; index++)
					{
						mBuf[index] = data[index];
					}
					
					// data now refers to StudyCode's result, and the write below uses that array's
					// own length rather than 110 or 112.
					data = ETIR.StudyCode(mBuf, mBuf.length);
					
					try
					{
						// Any exception from the write, including a NullPointerException when
						// ETGlobal.mTg has not been set, is caught and only printed.
						ETGlobal.mTg.write(data, data.length);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/**
	 * Pushes a new FragmentMain onto the back stack instead of popping this one, so the system
	 * back key returns to this screen.
	 */
	private void Back()
	{
		Fragment fragmentDevice = new FragmentMain();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragmentDevice);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	
	public void onClick(View v)
	{
		// Each study case sets mKey before calling Work, because Work takes the code only from the
		// field. For example, tapping mute sets mKey to 8205, and Work then looks up and sends key
		// 8205. These codes must match the ones used in onCreateView.
		switch (v.getId())
		{
			case R.id.text_fragment_step_study_tv_power:
				mKey = 8203;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_1:
				mKey = 8207;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_2:
				mKey = 8209;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_3:
				mKey = 8211;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_mute:
				mKey = 8205;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_4:
				mKey = 8213;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_5:
				mKey = 8215;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_6:
				mKey = 8217;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_menu:
				mKey = 8197;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_7:
				mKey = 8219;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_8:
				mKey = 8221;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_9:
				mKey = 8223;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_ok:
				mKey = 8233;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_select:
				mKey = 8225;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_0:
				mKey = 8227;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_av:
				mKey = 8229;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_back:
				mKey = 8231;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_vol_add:
				mKey = 8201;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_ch_add:
				mKey = 8195;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_vol_sub:
				mKey = 8193;
				Work();
				break;
			
			case R.id.text_fragment_step_study_tv_ch_sub:
				mKey = 8199;
				Work();
				break;
			
			// The back arrow does not touch mKey and sends no code.
			case R.id.image_fragment_top_back:
				Back();
				break;
			
			default:
				break;
		}
	}
	
	
	/**
	 * Stores pos as the current group both in ETGlobal.mCurrentGroupIndex and in the page info,
	 * then shows FragmentMain. commit only schedules the transaction, so save() runs before the
	 * new fragment is created.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		ETGlobal.mCurrentGroupIndex = pos;
		ETGlobal.mPage.getInfo().SetGroupIndex(pos);
		Fragment fragmentDevice = new FragmentMain();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragmentDevice);
		ft.addToBackStack(null);
		ft.commit();
		
		ETGlobal.mPage.save();
	}
	
	
	/**
	 * Leaves the current group unchanged.
	 */
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}
	
}
