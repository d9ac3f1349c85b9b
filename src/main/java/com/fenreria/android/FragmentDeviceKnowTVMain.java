/*
 * Turns taps on a TV remote layout into infrared frames and writes them to ETGlobal.mTg. onCreate
 * takes the device from ETGlobal, and onCreateView wires every button to onClick. onClick stores a
 * key code in mKey and then calls Work(), which looks up the frame, adjusts byte 5 for three key
 * kinds, recomputes the checksum in byte 9 and sends it. mKey is the only state passed from
 * onClick to Work(), so it must be set first. The top back image and a group selection both
 * replace this page with a new FragmentMain, and the collect button opens FragmentCollect.
 */
package com.fenreria.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remote.lib.StringUtil;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;

/**
 * Remote page for a TV. It has the same layout of steps as the set-top box page but its own button
 * set and key codes. Clicks set mKey and call Work(); the top image button leaves for a new
 * FragmentMain.
 */
public class FragmentDeviceKnowTVMain extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	// 当前设备
	private ETIRDevice mDevice;
	// KEY
	private int mKey;

	// 初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The device is read from ETGlobal.mCurrentDevice only here, so it must be set before
		// creation. onCreateView reads its name and would throw on null.
		super.onCreate(savedInstanceState);
		// 获取当前设备
		mDevice = (ETIRDevice) ETGlobal.mCurrentDevice;
	}

	/**
	 * Every button, including the top back image, shares this fragment as its click listener, so
	 * onClick tells them apart only by view id. A new button needs both a listener here and a case
	 * there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_device_know_tv, container, false);

		// 返回按钮
		ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);

		// 标题名称
		TextView textView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		// The name comes from the device captured in onCreate, not from ETGlobal, so a later
		// change to ETGlobal.mCurrentDevice does not retitle this page.
		textView.setText(mDevice.GetDeviceName());

		// 进行下拉列表选择
		String[] mStrs = new String[ETGlobal.mPage.GetGroupCount() - 1];
		// Names are gathered for every group but the last: with 3 groups, indices 0 and 1. A group
		// count of 0 makes the array size -1, which throws.
		for (int i = 0; i < ETGlobal.mPage.GetGroupCount() - 1; i++) {
			mStrs[i] = ETGlobal.mPage.GetGroup(i).GetGroupName();
		}

		// 开关机
		TextView textViewPower = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_power);
		textViewPower.setOnClickListener(this);

		// 1
		TextView textView1 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_1);
		textView1.setOnClickListener(this);

		// 2
		TextView textView2 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_2);
		textView2.setOnClickListener(this);

		// 3
		TextView textView3 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_3);
		textView3.setOnClickListener(this);

		// 静音
		TextView textViewMute = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_mute);
		textViewMute.setOnClickListener(this);

		// 4
		TextView textView4 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_4);
		textView4.setOnClickListener(this);

		// 5
		TextView textView5 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_5);
		textView5.setOnClickListener(this);

		// 6
		TextView textView6 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_6);
		textView6.setOnClickListener(this);

		// 菜单
		TextView textViewMenu = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_menu);
		textViewMenu.setOnClickListener(this);

		// 7
		TextView textView7 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_7);
		textView7.setOnClickListener(this);

		// 8
		TextView textView8 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_8);
		textView8.setOnClickListener(this);

		// 9
		TextView textView9 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_9);
		textView9.setOnClickListener(this);

		// OK
		TextView textViewOk = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_ok);
		textViewOk.setOnClickListener(this);

		// 选择
		TextView textViewSelect = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_select);
		textViewSelect.setOnClickListener(this);

		// 0
		TextView textView0 = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_0);
		textView0.setOnClickListener(this);

		// AV
		TextView textViewAV = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_av);
		textViewAV.setOnClickListener(this);

		// 返回
		TextView textViewBack = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_back);
		textViewBack.setOnClickListener(this);

		// 加音量等
		TextView textViewVolAdd = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_vol_add);
		textViewVolAdd.setOnClickListener(this);

		TextView textViewChAdd = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_ch_add);
		textViewChAdd.setOnClickListener(this);

		// 减音量等
		TextView textViewVolSub = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_vol_sub);
		textViewVolSub.setOnClickListener(this);

		TextView textViewChSub = (TextView) view.findViewById(R.id.text_fragment_step_know_tv_ch_sub);
		textViewChSub.setOnClickListener(this);

		// 频道收藏
		view.findViewById(R.id.text_fragment_step_know_tv_collect).setOnClickListener(this);

		return view;
	}

	/**
	 * Only forwards to the parent; nothing is started here.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	// 重复调用
	public void Work() {

		// Stays null if Search throws, which is why the catch returns before any byte is touched.
		byte[] key = null;
		try {
			// The frame is looked up by brand index, brand position and mKey. Bytes 0 to 9 are
			// read below, so it must hold at least 10 bytes.
			key = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), mKey);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		// 调整命令
		if (key[2] == 0x04) {
			// 判断是不是第一次
			if (mDevice.Get20() == 0xFF) {
				// With 0xFF stored, byte 5 is recorded unchanged. Otherwise bit 0x20 is flipped
				// into byte 5, e.g. 0x45 becomes 0x65. The cases 0x0a and 0x21 do the same with
				// bits 0x08 and 0x10.
				mDevice.Set20(key[5]);
			} else {
				// The stored value is the byte recorded by an earlier call. XOR toggles only bit
				// 0x20, and the cast writes just its low 8 bits back into the frame.
				int value = mDevice.Get20();
				value ^= 0x20;
				mDevice.Set20(value);
				key[5] = (byte) mDevice.Get20();
			}
		} else if (key[2] == 0x0a) {
			// 判断是不是第一次
			if (mDevice.Get08() == 0xFF) {
				mDevice.Set08(key[5]);
			} else {
				// This is the same toggle as the 0x04 case but on bit 0x08: a stored 0x00 becomes
				// 0x08, and that value replaces byte 5.
				int value = mDevice.Get08();
				value ^= 0x08;
				mDevice.Set08(value);
				key[5] = (byte) mDevice.Get08();
			}
		} else if (key[2] == 0x21) {
			// 判断是不是第一次
			if (mDevice.Get10() == 0xFF) {
				mDevice.Set10(key[5]);
			} else {
				// Here bit 0x10 is toggled: a stored 0x1F becomes 0x0F before it is written to
				// byte 5.
				int value = mDevice.Get10();
				value ^= 0x10;
				mDevice.Set10(value);
				key[5] = (byte) mDevice.Get10();
			}
		}

		// 校验和
		int crc = (key[0] + key[1] + key[2] + key[3] + key[4] + key[5] + key[6] + key[7] + key[8]);
		// The checksum is the low 8 bits of the sum of bytes 0 to 8, taken after byte 5 is
		// adjusted. For example, bytes summing to 0x1A3 give 0xA3.
		key[9] = (byte) crc;

		// 全部置为0xFF
		mDevice.Set20(0xFF);
		mDevice.Set08(0xFF);
		// Every call ends with all three stored values at 0xFF, whichever branch ran.
		mDevice.Set10(0xFF);

		// 发送
		try {
			// Each outgoing frame is logged as hex at error level under the tag "3M" before the
			// write.
			Log.e("3M", StringUtil.BinToHex(key, 0, key.length));
			// key.length is passed as the count, so the whole frame, checksum included, goes out
			// in one write.
			ETGlobal.mTg.write(key, key.length);
		} catch (Exception ex) {
			// A failed write only clears ETGlobal.mIsConnected and prints the trace; it is not
			// rethrown.
			ETGlobal.mIsConnected = false;
			ex.printStackTrace();
		}
	}

	// 返回方法
	private void Back() {

		// 重新生成新的空白页面
		FragmentMain fragmentDevice = new FragmentMain();
		// getActivity() returns null once the fragment is detached, so Back must run only while
		// the fragment is attached, as it does from a click.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// A fresh FragmentMain replaces this page on the back stack, so the system back key
		// returns here.
		transaction.replace(R.id.fragment_container, fragmentDevice);
		// 切换新页面的时候把旧的也添加到Back操作里面
		transaction.addToBackStack(null);
		// commit() schedules the swap rather than doing it at once, so the new FragmentMain
		// appears on a later pass of the main thread.
		transaction.commit();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// This Work() declares no checked exception, so there is no catch here. Each case sets
		// mKey before calling it.
		switch (v.getId()) {
		// Each button has a fixed key code that Work() passes straight to Search. Changing a code
		// sends a different frame from the table.
		case R.id.text_fragment_step_know_tv_power:
			mKey = 0x200B;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_1:
			mKey = 0x200F;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_2:
			mKey = 0x2011;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_3:
			mKey = 0x2013;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_mute:
			mKey = 0x200D;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_4:
			mKey = 0x2015;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_5:
			mKey = 0x2017;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_6:
			mKey = 0x2019;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_menu:
			mKey = 0x2005;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_7:
			mKey = 0x201B;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_8:
			mKey = 0x201D;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_9:
			mKey = 0x201F;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_ok:
			mKey = 0x2029;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_select:
			mKey = 0x2021;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_0:
			mKey = 0x2023;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_av:
			mKey = 0x2025;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_back:
			mKey = 0x2027;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_vol_add:
			mKey = 0x2009;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_ch_add:
			mKey = 0x2003;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_vol_sub:
			mKey = 0x2001;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_ch_sub:
			mKey = 0x2007;
			Work();
			break;

		// Channel favourites; their back button returns to a new screen of this remote.
		case R.id.text_fragment_step_know_tv_collect:
			// Unlike the other cases, this one sends nothing and leaves mKey unchanged.
			// FragmentCollect gets no arguments.
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, new FragmentCollect())
					.addToBackStack(null).commit();
			break;

		// 返回方法
		case R.id.image_fragment_top_back:
			Back();
			break;
		}
	}

	/**
	 * Runs on every selection, so each pick replaces the page and writes the page data once.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

		// The position goes both to ETGlobal and to the page info before save(), so the saved page
		// keeps the chosen group.
		ETGlobal.mCurrentGroupIndex = pos;
		ETGlobal.mPage.getInfo().SetGroupIndex(pos);
		// 重新生成新的空白页面
		FragmentMain fragmentDevice = new FragmentMain();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentDevice);
		// 切换新页面的时候把旧的也添加到Back操作里面
		transaction.addToBackStack(null);
		// Because commit is deferred, the save() that follows runs before the new FragmentMain is
		// shown.
		transaction.commit();

		// 保存一次
		ETGlobal.mPage.save();
	}

	/**
	 * An empty selection changes nothing.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
