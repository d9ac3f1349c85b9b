/*
 * Replays learned infrared keys of the current air-conditioner device. Each of the seven buttons
 * is paired in onClick with a fixed key code; onCreateView highlights a button only when the
 * device has a key with that code and the key is marked used. A tap stores the code in mKey and
 * calls Work(). Work() looks up the key, pads its value, encodes it with ETIR.StudyCode and writes
 * the result to ETGlobal.mTg. ETGlobal.mCurrentDevice must be an ETAirDevice before onCreate runs.
 */
package com.fenreria.android;

import android.content.res.AssetManager;
import android.graphics.Typeface;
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

import et.song.etclass.ETAirDevice;
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;
import et.song.jni.ir.ETIR;

public class FragmentDeviceStudyAir extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private ETAirDevice mDevice;
	private TextView mTextViewTemp;
	/**
	 * Holds the code of the last tapped button; onClick sets it immediately before calling Work(),
	 * which reads it.
	 */
	private int mKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the current device is any other ETDevice subtype.
		mDevice = (ETAirDevice) ETGlobal.mCurrentDevice;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_device_study_air,
				container, false);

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

		TextView textViewPower = (TextView) view
				.findViewById(R.id.text_fragment_step_study_air_power);
		// Found returns null when the device has no key with that code. The highlight style is
		// applied only for an existing, used key; any other button keeps the style from the
		// layout.
		ETKey key = mDevice.Found(49153);
		if ((key != null) && (key.isUsed())) {
			textViewPower
					.setBackgroundResource(R.drawable.button_style);
		}
		textViewPower.setOnClickListener(this);

		mTextViewTemp = (TextView) view
				.findViewById(R.id.text_fragment_step_study_air_temp);
		AssetManager mgr = getActivity().getAssets();
		Typeface tf = Typeface
				.createFromAsset(mgr, "fonts/Clockopia.ttf");
		mTextViewTemp.setTypeface(tf);
		mTextViewTemp.setText("");

		TextView textViewMode = (TextView) view
				.findViewById(R.id.text_fragment_step_study_air_mode);
		key = mDevice.Found(49154);
		if ((key != null) && (key.isUsed())) {
			textViewMode
					.setBackgroundResource(R.drawable.button_style);
		}
		textViewMode.setOnClickListener(this);

		TextView textViewSpeed = (TextView) view
				.findViewById(R.id.text_fragment_step_study_air_speed);
		key = mDevice.Found(49155);
		if ((key != null) && (key.isUsed())) {
			textViewSpeed
					.setBackgroundResource(R.drawable.button_style);
		}
		textViewSpeed.setOnClickListener(this);

		TextView textViewWindHand = (TextView) view
				.findViewById(R.id.text_fragment_step_study_air_hand);
		key = mDevice.Found(49156);
		if ((key != null) && (key.isUsed())) {
			textViewWindHand
					.setBackgroundResource(R.drawable.button_style);
		}
		textViewWindHand.setOnClickListener(this);

		TextView textViewWindAudo = (TextView) view
				.findViewById(R.id.text_fragment_step_study_air_auto);
		key = mDevice.Found(49157);
		if ((key != null) && (key.isUsed())) {
			textViewWindAudo
					.setBackgroundResource(R.drawable.button_style);
		}
		textViewWindAudo.setOnClickListener(this);

		TextView textViewTempAdd = (TextView) view
				.findViewById(R.id.text_fragment_step_study_air_tempadd);
		key = mDevice.Found(49158);
		if ((key != null) && (key.isUsed())) {
			textViewTempAdd
					.setBackgroundResource(R.drawable.button_style);
		}
		textViewTempAdd.setOnClickListener(this);

		TextView textViewTempSub = (TextView) view
				.findViewById(R.id.text_fragment_step_study_air_tempsub);
		key = mDevice.Found(49159);
		if ((key != null) && (key.isUsed())) {
			textViewTempSub
					.setBackgroundResource(R.drawable.button_style);
		}
		textViewTempSub.setOnClickListener(this);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void Work() {
		// A code with no matching key does nothing, with no message to the user.
		ETKey key = mDevice.Found(mKey);
		if (key == null) {
			return;
		}

		byte[] b = key.GetKeyValue();
		// Only a stored value of exactly 110 bytes is sent, and null or any other length is
		// ignored. The 110 bytes are copied into a zero-filled 112-byte buffer, so t[110] and
		// t[111] stay 0, and all 112 bytes are passed to StudyCode.
		if ((b != null) && (b.length == 110)) {
			byte[] t = new byte[112];
			for (int i = 0; i < 110; i++) {
				t[i] = b[i];
			}
			byte[] Send = null;
			Send = ETIR.StudyCode(t, t.length);
			try {
				// A failed write is only printed, so the screen gives no sign of it.
				ETGlobal.mTg.write(Send, Send.length);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			return;
		}
	}

	/**
	 * Unlike FragmentDeviceMore.Back(), this transaction is not added to the back stack, so
	 * pressing back does not undo it.
	 */
	private void Back() {
		FragmentMain fragmentDevice = new FragmentMain();
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentDevice);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_fragment_step_study_air_power:
			// Each case pairs a button with a fixed code, for example the mode button sets mKey to
			// 49154, and Work() then sends that key.
			mKey = 49153;
			Work();
			break;
		case R.id.text_fragment_step_study_air_hand:
			mKey = 49156;
			Work();
			break;
		case R.id.text_fragment_step_study_air_speed:
			mKey = 49155;
			Work();
			break;
		case R.id.text_fragment_step_study_air_mode:
			mKey = 49154;
			Work();
			break;
		case R.id.text_fragment_step_study_air_auto:
			mKey = 49157;
			Work();
			break;
		case R.id.text_fragment_step_study_air_tempadd:
			mKey = 49158;
			Work();
			break;
		case R.id.text_fragment_step_study_air_tempsub:
			mKey = 49159;
			Work();
			break;
		case R.id.image_fragment_top_back:
			Back();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The spinner position is used directly as a group index and stored both globally and in
		// the page info. commit() only schedules the transaction, so save() runs before
		// FragmentMain is shown.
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
