/*
 * Shows a screen of set-top-box buttons for the current IR device and sends a button's stored code
 * when it is tapped. onCreate takes the device from the global ETGlobal.mCurrentDevice.
 * onCreateView inflates the layout, highlights each button whose key the device holds and marks
 * used, and routes every button to onClick. onClick stores the tapped button's key id in mKey and
 * calls Work, which looks up that key, passes its code through ETIR.StudyCode and writes the
 * result to ETGlobal.mTg. The top back image and onItemSelected both swap in FragmentMain.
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

public class FragmentDeviceStudySTB extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Set once in onCreate from global state and read by onCreateView and Work; onCreateView calls
	 * methods on it directly, so it must be non-null by then.
	 */
	private ETIRDevice mDevice;
	/**
	 * Key id of the last tapped button, written by onClick just before Work reads it; it is only
	 * meaningful for the duration of that call.
	 */
	private int mKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the current global device to be an ETIRDevice, otherwise a
		// ClassCastException is thrown here; the Fragment lifecycle runs onCreate before
		// onCreateView, so the field is ready for the view setup.
		mDevice = (ETIRDevice) ETGlobal.mCurrentDevice;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_device_study_stb,
				container, false);

		ImageView back = (ImageView) view
				.findViewById(R.id.image_fragment_top_back);
		// The back image shares the same onClick as the study buttons and is told apart by its
		// view id.
		back.setOnClickListener(this);

		TextView tv_right = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		tv_right.setText(mDevice.GetDeviceName());

		// The array holds every group name except the last, so with three groups it has two
		// entries for indices 0 and 1; a group count of zero would make the length -1 and throw
		// NegativeArraySizeException.
		String[] str_group_names = new String[ETGlobal.mPage.GetGroupCount() - 1];
		for (int i = 0; i < ETGlobal.mPage.GetGroupCount() - 1; i++) {
			str_group_names[i] = ETGlobal.mPage.GetGroup(i).GetGroupName();
		}

		TextView await = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_await);
		// Found returns null when the device has no key with this id; the button gets the
		// button_style background only when the key exists and isUsed is true, otherwise it keeps
		// its layout background.
		ETKey key = mDevice.Found(16385);
		if ((null != key) && (key.isUsed()))
			await.setBackgroundResource(R.drawable.button_style);
		await.setOnClickListener(this);

		// Each button below repeats the same pattern, and the id passed to Found here must match
		// the id that onClick assigns for the same view, or the highlight and the code sent would
		// belong to different keys.
		TextView rl_1 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_1);
		key = mDevice.Found(16387);
		if ((key != null) && (key.isUsed()))
			rl_1.setBackgroundResource(R.drawable.button_style);
		rl_1.setOnClickListener(this);

		TextView rl_2 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_2);
		key = mDevice.Found(16389);
		if ((key != null) && (key.isUsed()))
			rl_2.setBackgroundResource(R.drawable.button_style);
		rl_2.setOnClickListener(this);

		TextView rl_3 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_3);
		key = mDevice.Found(16391);
		if ((key != null) && (key.isUsed()))
			rl_3.setBackgroundResource(R.drawable.button_style);
		rl_3.setOnClickListener(this);

		TextView guide = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_guide);
		key = mDevice.Found(16405);
		if ((key != null) && (key.isUsed()))
			guide.setBackgroundResource(R.drawable.button_style);
		guide.setOnClickListener(this);

		TextView rl_4 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_4);
		key = mDevice.Found(16393);
		if ((key != null) && (key.isUsed()))
			rl_4.setBackgroundResource(R.drawable.button_style);
		rl_4.setOnClickListener(this);

		TextView rl_5 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_5);
		key = mDevice.Found(16395);
		if ((key != null) && (key.isUsed()))
			rl_5.setBackgroundResource(R.drawable.button_style);
		rl_5.setOnClickListener(this);

		TextView rl_6 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_6);
		key = mDevice.Found(16397);
		if ((key != null) && (key.isUsed()))
			rl_6.setBackgroundResource(R.drawable.button_style);
		rl_6.setOnClickListener(this);

		TextView menu = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_menu);
		key = mDevice.Found(16429);
		if ((key != null) && (key.isUsed()))
			menu.setBackgroundResource(R.drawable.button_style);
		menu.setOnClickListener(this);

		TextView rl_7 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_7);
		key = mDevice.Found(16399);
		if ((key != null) && (key.isUsed()))
			rl_7.setBackgroundResource(R.drawable.button_style);
		rl_7.setOnClickListener(this);

		TextView rl_8 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_8);
		key = mDevice.Found(16401);
		if ((key != null) && (key.isUsed()))
			rl_8.setBackgroundResource(R.drawable.button_style);
		rl_8.setOnClickListener(this);

		TextView rl_9 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_9);
		key = mDevice.Found(16403);
		if ((key != null) && (key.isUsed()))
			rl_9.setBackgroundResource(R.drawable.button_style);
		rl_9.setOnClickListener(this);

		TextView ok = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_ok);
		key = mDevice.Found(16415);
		if ((key != null) && (key.isUsed()))
			ok.setBackgroundResource(R.drawable.button_style);
		ok.setOnClickListener(this);

		TextView rl_0 = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_0);
		key = mDevice.Found(16407);
		if ((key != null) && (key.isUsed()))
			rl_0.setBackgroundResource(R.drawable.button_style);
		rl_0.setOnClickListener(this);

		TextView rl_back = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_back);
		key = mDevice.Found(16409);
		if ((key != null) && (key.isUsed()))
			rl_back.setBackgroundResource(R.drawable.button_style);
		rl_back.setOnClickListener(this);

		TextView up = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_up);
		key = mDevice.Found(16411);
		if ((key != null) && (key.isUsed()))
			up.setBackgroundResource(R.drawable.button_style);
		up.setOnClickListener(this);

		TextView down = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_down);
		key = mDevice.Found(16419);
		if ((key != null) && (key.isUsed()))
			down.setBackgroundResource(R.drawable.button_style);
		down.setOnClickListener(this);

		TextView left = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_left);
		key = mDevice.Found(16413);
		if ((key != null) && (key.isUsed()))
			left.setBackgroundResource(R.drawable.button_style);
		left.setOnClickListener(this);

		TextView right = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_right);
		key = mDevice.Found(16417);
		if ((key != null) && (key.isUsed()))
			right.setBackgroundResource(R.drawable.button_style);
		right.setOnClickListener(this);

		TextView vol_add = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_vol_add);
		key = mDevice.Found(16421);
		if ((key != null) && (key.isUsed()))
			vol_add.setBackgroundResource(R.drawable.button_style);
		vol_add.setOnClickListener(this);

		TextView ch_add = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_ch_add);
		key = mDevice.Found(16425);
		if ((key != null) && (key.isUsed()))
			ch_add.setBackgroundResource(R.drawable.button_style);
		ch_add.setOnClickListener(this);

		TextView vol_sub = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_vol_sub);
		key = mDevice.Found(16423);
		if ((key != null) && (key.isUsed()))
			vol_sub.setBackgroundResource(R.drawable.button_style);
		vol_sub.setOnClickListener(this);

		TextView ch_sub = (TextView) view
				.findViewById(R.id.text_fragment_step_study_stb_ch_sub);
		key = mDevice.Found(16427);
		if ((key != null) && (key.isUsed()))
			ch_sub.setBackgroundResource(R.drawable.button_style);
		ch_sub.setOnClickListener(this);

		return view;
	}

	@Override
	public void onStart() {
		// Adds nothing beyond the superclass behaviour.
		super.onStart();
	}

	/**
	 * Does nothing when the key is missing, its value is null, or the value is not exactly 110
	 * bytes long, so a button with no usable stored code is silently ignored.
	 */
	private void Work() {
		ETKey key = mDevice.Found(mKey);
		if (key != null) {
			byte[] code = key.GetKeyValue();
			// learned codes are 110 bytes; the buffer passed on has 2 extra bytes
			if ((code != null) && (code.length == 110)) {
				// Java zero-fills new arrays, so bytes 110 and 111 stay 0 after the copy loop.
				byte buf[] = new byte[112];
				for (int i = 0; i < 110; i++)
					buf[i] = code[i];
				// The returned array, not the padded buffer, is what is sent, and its own length
				// is used for the write.
				byte[] ret = ETIR
						.StudyCode(buf, buf.length);
				try {
					// Any exception from the write is caught and only printed, so a failed send
					// leaves the screen unchanged with no message to the user.
					ETGlobal.mTg.write(ret, ret.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void Back() {

		// A fresh FragmentMain replaces this fragment in fragment_container; adding the
		// transaction to the back stack lets the system back action return here.
		FragmentMain frag = new FragmentMain();
		FragmentTransaction trans = this.getActivity()
				.getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.fragment_container, frag);
		trans.addToBackStack(null);
		trans.commit();
	}

	@Override
	public void onClick(View v) {
		// Every study button sets mKey first and then calls Work, because Work takes its key id
		// only from that field; ids not listed fall through to the empty default.
		switch (v.getId()) {
		case R.id.text_fragment_step_study_stb_await:
			mKey = 16385;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_1:
			mKey = 16387;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_2:
			mKey = 16389;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_3:
			mKey = 16391;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_guide:
			mKey = 16405;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_4:
			mKey = 16393;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_5:
			mKey = 16395;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_6:
			mKey = 16397;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_menu:
			mKey = 16429;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_7:
			mKey = 16399;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_8:
			mKey = 16401;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_9:
			mKey = 16403;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_ok:
			mKey = 16415;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_0:
			mKey = 16407;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_back:
			mKey = 16409;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_vol_add:
			mKey = 16421;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_up:
			mKey = 16411;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_ch_add:
			mKey = 16425;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_left:
			mKey = 16413;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_right:
			mKey = 16417;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_vol_sub:
			mKey = 16423;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_down:
			mKey = 16419;
			Work();
			break;
		case R.id.text_fragment_step_study_stb_ch_sub:
			mKey = 16427;
			Work();
			break;
		// The top back image navigates instead of sending a code.
		case R.id.image_fragment_top_back:
			Back();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The selected position is written both to the global index and to the page info, so both
		// hold the same group.
		ETGlobal.mCurrentGroupIndex = pos;
		ETGlobal.mPage.getInfo().SetGroupIndex(pos);

		FragmentMain frag = new FragmentMain();
		FragmentTransaction trans = this.getActivity()
				.getSupportFragmentManager().beginTransaction();

		trans.replace(R.id.fragment_container, frag);
		trans.addToBackStack(null);
		trans.commit();
		// The page is saved after the transaction is committed; commit only schedules the fragment
		// change, so the save runs before FragmentMain is shown.
		ETGlobal.mPage.save();
	}

	/**
	 * Left empty, so clearing the selection changes neither the group index nor the screen.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
