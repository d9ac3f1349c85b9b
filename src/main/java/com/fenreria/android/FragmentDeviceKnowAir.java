/*
 * Acts as a remote control panel for the air-conditioner device held in ETGlobal.mCurrentDevice.
 * Each button sets mKey to its own code and calls Work. Work asks the device's air object for the
 * data frame, writes it through ETGlobal.mTg, and then calls F5 to redraw the mode, fan speed,
 * wind direction and temperature indicators from the device state. Apart from power, every button
 * sends only while the device reports power 1. Choosing a group through onItemSelected records the
 * index globally and in the page info, opens FragmentMain and saves the page.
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
import et.song.global.ETGlobal;

public class FragmentDeviceKnowAir extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private TextView mTextViewMode = null;
	private TextView mTextViewSpeed = null;
	private TextView mTextViewDir = null;
	private TextView mTextViewTemp = null;

	/**
	 * This is the same object as ETGlobal.mCurrentDevice, not a copy; F5 reads its state after
	 * every send.
	 */
	private ETAirDevice mDevice = null;

	/**
	 * Holds the code of the last pressed button; onClick sets it just before Work reads it.
	 */
	private int mKey = 0;

	public FragmentDeviceKnowAir() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the current device is an ETAirDevice, and a
		// null device fails later when onCreateView reads its name.
		mDevice = (ETAirDevice) ETGlobal.mCurrentDevice;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_know_air, container, false);

		ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);

		TextView textView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textView.setText(mDevice.GetDeviceName());

		// Collects the names of every group except the last; with a group count of 0 the size is
		// -1 and the allocation throws NegativeArraySizeException.
		String mStrs[] = new String[ETGlobal.mPage.GetGroupCount() - 1];
		for (int i = 0; i < ETGlobal.mPage.GetGroupCount() - 1; i++) {
			mStrs[i] = ETGlobal.mPage.GetGroup(i).GetGroupName();
		}

		TextView textViewPower = (TextView) view.findViewById(R.id.text_fragment_step_know_air_power);
		textViewPower.setOnClickListener(this);
		mTextViewMode = (TextView) view.findViewById(R.id.image_fragment_step_know_air_mode);
		mTextViewSpeed = (TextView) view.findViewById(R.id.image_fragment_step_know_air_speed);
		mTextViewDir = (TextView) view.findViewById(R.id.image_fragment_step_know_air_dir);

		mTextViewTemp = (TextView) view.findViewById(R.id.text_fragment_step_know_air_temp);
		AssetManager mgr = getActivity().getAssets();
		Typeface tf = Typeface.createFromAsset(mgr, "fonts/Clockopia.ttf"); // 根据路径得到Typeface
		mTextViewTemp.setTypeface(tf);
		// Starts blank; F5 fills it only when the device is on and in a mode that shows
		// temperature.
		mTextViewTemp.setText("");

		TextView textViewMode = (TextView) view.findViewById(R.id.text_fragment_step_know_air_mode);
		textViewMode.setOnClickListener(this);

		TextView textViewSpeed = (TextView) view.findViewById(R.id.text_fragment_step_know_air_speed);
		textViewSpeed.setOnClickListener(this);

		TextView textViewWindHand = (TextView) view.findViewById(R.id.text_fragment_step_know_air_hand);
		textViewWindHand.setOnClickListener(this);

		TextView textViewWindAudo = (TextView) view.findViewById(R.id.text_fragment_step_know_air_auto);
		textViewWindAudo.setOnClickListener(this);

		TextView textViewTempAdd = (TextView) view.findViewById(R.id.text_fragment_step_know_air_tempadd);
		textViewTempAdd.setOnClickListener(this);

		TextView textViewTempSub = (TextView) view.findViewById(R.id.text_fragment_step_know_air_tempsub);
		textViewTempSub.setOnClickListener(this);

		// Called only after all four indicator views are bound, because F5 dereferences each of
		// them.
		F5();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Looks up the frame for the device's brand index, brand position and mKey, then writes it. If
	 * Search throws, nothing is written and the indicators are not redrawn.
	 */
	public void Work() {
		byte[] data = null;

		try {
			data = mDevice.GetAir().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), mKey);

		} catch (Exception e1) {
			e1.printStackTrace();
			// Returning here skips both the write and the redraw, so the display keeps its
			// previous state.
			return;
		}

		try {
			// A failed write clears ETGlobal.mIsConnected, but F5 still runs so the indicators
			// follow the device state.
			ETGlobal.mTg.write(data, data.length);
		} catch (Exception e) {
			ETGlobal.mIsConnected = false;
			e.printStackTrace();
		}

		F5();
	}

	/**
	 * When power is 1, the indicators take their icons from mode 1 to 5, wind rate 1 to 4, and
	 * direction 1 to 3, with auto direction overriding the manual one; a value outside these
	 * ranges leaves the icon that was already there. For example, mode 2, rate 3, auto direction
	 * 0, direction 1 and temperature 26 show cold, mid speed, up and "26". Any other power value
	 * clears all four indicators.
	 */
	public void F5() {
		if (mDevice.GetPower() == 1) {
			switch (mDevice.GetMode()) {
			case 1:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_auto), null);
				break;
			case 2:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_cold), null);
				break;
			case 3:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_drying), null);
				break;
			case 4:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_wind), null);
				break;
			case 5:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_warm), null);
				break;
			}

			switch (mDevice.GetWindRate()) {
			case 1:
				mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_auto), null);
				break;
			case 2:
				mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_speed_low), null);
				break;
			case 3:
				mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_speed_mid), null);
				break;
			case 4:
				mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_speed_high), null);
				break;
			}

			if (mDevice.GetAutoWindDir() == 1) {
				mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
						R.drawable.ic_air_mode_auto), null);
			} else {
				switch (mDevice.GetWindDir()) {
				case 1:
					mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
							R.drawable.ic_air_dir_up), null);
					break;
				case 2:
					mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
							R.drawable.ic_air_dir_mid), null);
					break;
				case 3:
					mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
							R.drawable.ic_air_dir_down), null);
					break;
				}
			}

			// temperature is shown only in cooling and heating modes
			if (mDevice.GetMode() == 0x02 || mDevice.GetMode() == 0x05) {
				// The temperature is a signed byte, so a stored value above 127 would print as
				// negative.
				mTextViewTemp.setText(Byte.valueOf(mDevice.GetTemp()).toString());
			} else {
				mTextViewTemp.setText("");
			}

		} else {
			mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mTextViewTemp.setText("");
		}
	}

	/**
	 * Unlike onItemSelected, this replace is not added to the back stack, so system back from the
	 * main screen does not return here.
	 */
	private void Back() {
		Fragment fragmentDevice = new FragmentMain();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentDevice);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Codes run from 49153 for power up to 49159 for temperature down, one per button. Only
		// power sends regardless of state, which means the panel can be turned on.
		switch (v.getId()) {
		case R.id.text_fragment_step_know_air_power:
			mKey = 49153;
			Work();
			break;
		case R.id.text_fragment_step_know_air_hand:
			mKey = 49156;
			// mKey is updated even when power is off and nothing is sent.
			if (mDevice.GetPower() == 1)
				Work();
			break;
		case R.id.text_fragment_step_know_air_speed:
			mKey = 49155;
			if (mDevice.GetPower() == 1)
				Work();
			break;
		case R.id.text_fragment_step_know_air_mode:
			mKey = 49154;
			if (mDevice.GetPower() == 1)
				Work();
			break;
		case R.id.text_fragment_step_know_air_auto:
			mKey = 49157;
			if (mDevice.GetPower() == 1)
				Work();
			break;
		case R.id.text_fragment_step_know_air_tempadd:
			mKey = 49158;
			if (mDevice.GetPower() == 1)
				Work();
			break;
		case R.id.text_fragment_step_know_air_tempsub:
			mKey = 49159;
			if (mDevice.GetPower() == 1)
				Work();
			break;
		case R.id.image_fragment_top_back:
			Back();
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Stores the chosen group both in ETGlobal and in the page info before switching screens.
		// save() runs right after commit, which only schedules the transaction, so the page is
		// saved before FragmentMain appears.
		ETGlobal.mCurrentGroupIndex = pos;
		ETGlobal.mPage.getInfo().SetGroupIndex(pos);
		Fragment fragmentDevice = new FragmentMain();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentDevice);
		transaction.addToBackStack(null);
		transaction.commit();
		ETGlobal.mPage.save();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
