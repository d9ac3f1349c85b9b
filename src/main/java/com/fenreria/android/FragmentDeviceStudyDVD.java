/*
 * Shows the DVD remote layout for the device held in ETGlobal.mCurrentDevice and, when a button is
 * tapped, replays that button's stored IR code. onCreate captures the device. onCreateView titles
 * the screen with the device name, then checks each button's key id with Found and gives the
 * button the button_style background when the key exists and reports isUsed. onClick maps the
 * tapped view to that same key id, stores it in mKey and calls Work. Work fetches the key's
 * 110-byte value, passes it through ETIR.StudyCode and writes the result to ETGlobal.mTg. The back
 * arrow and a group selection both replace the container with FragmentMain.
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
 * Acts as its own click and item-selected listener, so every button's behaviour is decided by the
 * id switch in onClick.
 */
public class FragmentDeviceStudyDVD extends Fragment implements OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Read once in onCreate, so a later change to ETGlobal.mCurrentDevice does not reach this
	 * fragment while it lives.
	 */
	private ETIRDevice mDevice;
	/**
	 * Key id of the most recent tap; onClick writes it immediately before calling Work, which is
	 * its only reader.
	 */
	private int mKey;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast requires the global current device to be an ETIRDevice; any other type throws
		// ClassCastException before the view is built.
		mDevice = (ETIRDevice) ETGlobal.mCurrentDevice;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_device_study_dvd, container, false);
		

		ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		// The back arrow shares this fragment's onClick, where its view id leads to Back rather
		// than to Work.
		imageView.setOnClickListener((OnClickListener) this);
		
		TextView textView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textView.setText(mDevice.GetDeviceName());
		
		// Holds one name per group except the last: with 4 groups, the array has length 3 and
		// indices 0 to 2 are filled from GetGroup(0..2).
		String[] mStrs = new String[ETGlobal.mPage.GetGroupCount()-1];
		for (int i = 0; i < ETGlobal.mPage.GetGroupCount()-1; i++)
		{
			mStrs[i] = ETGlobal.mPage.GetGroup(i).GetGroupName(); 
		}
		TextView textViewPower = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_power);
		// Each button repeats this pattern with its own id. A null key, or one whose isUsed is
		// false, keeps the layout's default background, and only a used key switches to
		// button_style. The id here must equal the one onClick assigns for the same view, or the
		// highlight and the replayed code would refer to different keys.
		ETKey key = mDevice.Found(0x600B);
		if(key != null && key.isUsed())
		{
			textViewPower.setBackgroundResource(R.drawable.button_style);
		}
		// The listener is attached whether or not the button is highlighted, so an unhighlighted
		// button still reaches Work. Work then returns without sending if the key is missing or
		// its value is not 110 bytes long.
		textViewPower.setOnClickListener((OnClickListener) this);		
		TextView textViewOC = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_oc);
		key = mDevice.Found(0x6021);
		if(key != null && key.isUsed())
		{
			textViewOC.setBackgroundResource(R.drawable.button_style);
		}
		textViewOC.setOnClickListener((OnClickListener) this);
		TextView textViewPause = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_pause);
		key = mDevice.Found(0x601D);
		if(key != null && key.isUsed())
		{
			textViewPause.setBackgroundResource(R.drawable.button_style);
		}
		textViewPause.setOnClickListener((OnClickListener) this);
		TextView textViewPlay = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_play);
		key = mDevice.Found(0x6011);
		if(key != null && key.isUsed())
		{
			textViewPlay.setBackgroundResource(R.drawable.button_style);
		}
		textViewPlay.setOnClickListener((OnClickListener) this);

		TextView textViewStop = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_stop);
		key = mDevice.Found(0x6017);
		if(key != null && key.isUsed())
		{
			textViewStop.setBackgroundResource(R.drawable.button_style);
		}
		textViewStop.setOnClickListener((OnClickListener) this);
		TextView textViewMute = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_mute);
		key = mDevice.Found(0x600D);
		if(key != null && key.isUsed())
		{
			textViewMute.setBackgroundResource(R.drawable.button_style);
		}
		textViewMute.setOnClickListener((OnClickListener) this);
		TextView textViewUpSong = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_up_song);
		key = mDevice.Found(0x6015);
		if(key != null && key.isUsed())
		{
			textViewUpSong.setBackgroundResource(R.drawable.button_style);
		}
		textViewUpSong.setOnClickListener((OnClickListener) this);
		TextView textViewDownSong = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_down_song);
		key = mDevice.Found(0x6019);
		if(key != null && key.isUsed())
		{
			textViewDownSong.setBackgroundResource(R.drawable.button_style);
		}
		textViewDownSong.setOnClickListener((OnClickListener) this);
		TextView textViewFastForward = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_fast_forward);
		key = mDevice.Found(0x6013);
		if(key != null && key.isUsed())
		{
			textViewFastForward.setBackgroundResource(R.drawable.button_style);
		}
		textViewFastForward.setOnClickListener((OnClickListener) this);
		TextView textViewFastBack = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_fast_back);
		key = mDevice.Found(0x600F);
		if(key != null && key.isUsed())
		{
			textViewFastBack.setBackgroundResource(R.drawable.button_style);
		}
		textViewFastBack.setOnClickListener((OnClickListener) this);
		TextView textViewTitle = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_title);
		key = mDevice.Found(0x601F);
		if(key != null && key.isUsed())
		{
			textViewTitle.setBackgroundResource(R.drawable.button_style);
		}
		textViewTitle.setOnClickListener((OnClickListener) this);
		TextView textViewStandard = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_standard);
		key = mDevice.Found(0x601B);
		if(key != null && key.isUsed())
		{
			textViewStandard.setBackgroundResource(R.drawable.button_style);
		}
		textViewStandard.setOnClickListener((OnClickListener) this);
		TextView textViewMenu = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_menu);
		key = mDevice.Found(0x6023);
		if(key != null && key.isUsed())
		{
			textViewMenu.setBackgroundResource(R.drawable.button_style);
		}
		textViewMenu.setOnClickListener((OnClickListener) this);
		TextView textViewOk = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_ok);
		key = mDevice.Found(0x6005);
		if(key != null && key.isUsed())
		{
			textViewOk.setBackgroundResource(R.drawable.button_style);
		}
		textViewOk.setOnClickListener((OnClickListener) this);
		TextView textViewBack = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_back);
		key = mDevice.Found(0x6025);
		if(key != null && key.isUsed())
		{
			textViewBack.setBackgroundResource(R.drawable.button_style);
		}
		textViewBack.setOnClickListener((OnClickListener) this);
		TextView textViewUp = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_up);
		key = mDevice.Found(0x6003);
		if(key != null && key.isUsed())
		{
			textViewUp.setBackgroundResource(R.drawable.button_style);
		}
		textViewUp.setOnClickListener((OnClickListener) this);
		TextView textViewDown = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_down);
		key = mDevice.Found(0x6007);
		if(key != null && key.isUsed())
		{
			textViewDown.setBackgroundResource(R.drawable.button_style);
		}
		textViewDown.setOnClickListener((OnClickListener) this);
		TextView textViewLeft = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_left);
		key = mDevice.Found(0x6001);
		if(key != null && key.isUsed())
		{
			textViewLeft.setBackgroundResource(R.drawable.button_style);
		}
		textViewLeft.setOnClickListener((OnClickListener) this);
		TextView textViewRight = (TextView) view.findViewById(R.id.text_fragment_step_study_dvd_right);
		key = mDevice.Found(0x6009);
		if(key != null && key.isUsed())
		{
			textViewRight.setBackgroundResource(R.drawable.button_style);
		}
		textViewRight.setOnClickListener((OnClickListener) this);
		
		// Views are created fresh on each call, so the highlights reflect the device's keys as
		// they are whenever the view is rebuilt.
		return view;
	}
	
	@Override
	public void onStart()
	{
		// Only delegates to the superclass; all setup happens in onCreate and onCreateView.
		super.onStart();
	}
	
	/**
	 * Looks up mKey on the captured device and sends one IR frame. It does nothing when the key is
	 * absent or its value is not exactly 110 bytes, and it reports nothing to the user either way.
	 */
	private void Work()
	{
		ETKey key = mDevice.Found(mKey);
		if(key != null)
		{
			byte[] buf = key.GetKeyValue();
			// A null value or any other length, such as 0 or 112, ends the call here before
			// anything is sent.
			if(buf == null || buf.length != 110)
			{
				return;
			}
			// The learned 110-byte code is passed on in a 112-byte buffer
			byte tmp[] = new byte[112];
			// Only indices 0 to 109 are copied, so indices 110 and 111 keep Java's default value
			// of zero.
			for (int i = 0; i < 110; i++)
			{
				tmp[i] = buf[i];
			}
			// The full padded length, 112, is passed rather than the 110 bytes of payload.
			byte[] sendbyte_tmp = ETIR.StudyCode(tmp, tmp.length);
	        try
	        {

	            // Any exception from the write is printed and swallowed, so callers cannot tell
	            // whether the frame was sent.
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
	 * Builds a new FragmentMain on each call. addToBackStack lets the system back action return to
	 * this screen.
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
	 * Every button case sets mKey before calling Work, because Work reads that field and takes no
	 * argument.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.text_fragment_step_study_dvd_power:
				// Uses the same id that onCreateView checked for the power view; the same pairing
				// holds for every case below.
				mKey = 0x600B;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_oc:
				mKey = 0x6021;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_pause:
				mKey = 0x601D;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_play:
				mKey = 0x6011;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_stop:
				mKey = 0x6017;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_mute:
				mKey = 0x600D;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_up_song:
				mKey = 0x6015;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_down_song:
				mKey = 0x6019;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_fast_forward:
				mKey = 0x6013;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_fast_back:
				mKey = 0x600F;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_title:
				mKey = 0x601F;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_standard:
				mKey = 0x601B;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_menu:
				mKey = 0x6023;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_back:
				mKey = 0x6025;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_up:
				mKey = 0x6003;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_left:
				mKey = 0x6001;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_ok:
				mKey = 0x6005;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_right:
				mKey = 0x6009;
				Work();
				break;
			case R.id.text_fragment_step_study_dvd_down:
				mKey = 0x6007;
				Work();
				break;				
			// The only case that navigates instead of sending a code.
			case R.id.image_fragment_top_back:
				Back();
				break;
			// Unknown view ids are ignored.
			default:
				break;
		}
		
	}
	/**
	 * Stores the chosen position both in ETGlobal.mCurrentGroupIndex and in the page info, then
	 * navigates to FragmentMain and saves the page. commit only schedules the transaction, so save
	 * runs before the new fragment appears.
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
	 * Clearing the selection leaves the group index and the page unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}	
}
