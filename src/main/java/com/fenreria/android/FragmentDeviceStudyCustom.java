/*
 * Replays learned keys of a custom device whose buttons are built at run time. onCreateView turns
 * each key of the current device into a TextView placed absolutely inside a RelativeLayout, using
 * the key's size, X and Y. Each button is tagged with its key id. A tap copies that tag into mId,
 * and Work() finds the key by id, pads and encodes its value with ETIR.StudyCode, and writes it to
 * ETGlobal.mTg.
 */
package com.fenreria.android;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;
import et.song.jni.ir.ETIR;

public class FragmentDeviceStudyCustom extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private ETDevice mDevice;
	/**
	 * Id of the last tapped key, taken from the button's tag in onClick and read by Work().
	 */
	private Long mId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDevice = ETGlobal.mCurrentDevice;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_device_study_custom, container,
				false);

		RelativeLayout ll = (RelativeLayout) view
				.findViewById(R.id.layout_fragment_device_study_custom);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);

		TextView textView = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		textView.setText(mDevice.GetDeviceName());

		// 房间名称列表
		String mStrs[] = new String[ETGlobal.mPage.GetGroupCount() - 1];
		for (int i = 0; i < (ETGlobal.mPage.GetGroupCount() - 1); i++) {
			mStrs[i] = ETGlobal.mPage.GetGroup(i).GetGroupName();
		}

		// The loop bound comes from mDevice but the keys are read from ETGlobal.mCurrentDevice.
		// These match only while the global still refers to the device captured in onCreate.
		for (int i = 0; i < mDevice.GetKeyCount(); i++) {
			ETKey key = ETGlobal.mCurrentDevice.getKeyList().get(i);
			TextView button_custom;
			button_custom = new TextView(getActivity());
			button_custom.setOnClickListener(this);
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
					key.GetWidth(), key.GetHeight());
			// The X and Y values become the left and top margins after an int cast, which drops
			// any fraction, for example 12.7 becomes 12.
			viewParams.leftMargin = (int) key.GetX();
			viewParams.topMargin = (int) key.GetY();
			button_custom.setTextColor(Color.BLACK);
			button_custom.setGravity(Gravity.CENTER);
			// The boxed key id is what onClick uses to tell key buttons apart from other views and
			// to find the key again in Work().
			button_custom.setTag(Long.valueOf(key.GetKeyId()));
			button_custom.setText(key.GetKeyName());
			// Used keys get the "know" style and keys not yet used get the "study" style, so the
			// two states can be told apart on screen.
			if (key.isUsed()) {
				button_custom
						.setBackgroundResource(R.drawable.button_know_style);
			} else {
				button_custom
						.setBackgroundResource(R.drawable.button_study_style);
			}

			ll.addView(button_custom, viewParams);
		}

		return view;
	}

	private void Back() {
		FragmentMain fragmentDevice = new FragmentMain();
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentDevice);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fragment_top_back:
			Back();
			break;
		}
		// This check runs on every click after the switch, so any view with a non-null tag is
		// treated as a key button, and its tag must be a Long or the cast throws.
		if ((Long) v.getTag() != null) {
			mId = (Long) v.getTag();
			Work();
		}
	}

	private void Work() {
		ETKey key = mDevice.FoundById(mId);
		if (key == null) {
			return;
		}

		byte[] b = key.GetKeyValue();
		// As on the air screen, only a 110-byte value is sent; it is zero-padded to 112 bytes
		// before encoding, and null or any other length is ignored.
		if ((b != null) && (b.length == 110)) {
			byte[] t = new byte[112];
			for (int i = 0; i < 110; i++) {
				t[i] = b[i];
			}
			byte[] Send = null;
			Send = ETIR.StudyCode(t, t.length);
			try {
				ETGlobal.mTg.write(Send, Send.length);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			return;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The position is stored as the current group both globally and in the page info. save()
		// runs right after commit() schedules the switch back to FragmentMain.
		ETGlobal.mCurrentGroupIndex = pos;
		ETGlobal.mPage.getInfo().SetGroupIndex(pos);
		FragmentMain fragmentDevice = new FragmentMain();
		FragmentTransaction transactionDevice = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transactionDevice.replace(R.id.fragment_container, fragmentDevice);
		transactionDevice.addToBackStack(null);
		transactionDevice.commit();
		ETGlobal.mPage.save();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
