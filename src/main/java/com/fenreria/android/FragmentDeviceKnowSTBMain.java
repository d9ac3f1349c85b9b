/*
 * Drives a set-top box remote page. onCreate captures the current device, onCreateView wires every
 * button to onClick, and each click fixes the key code before Work builds and writes the frame.
 * Work adjusts byte 5 from one of three stored values kept on the device, recomputes byte 9 and
 * resets the stores. Choosing a group records its index in ETGlobal and in the page info, swaps in
 * FragmentMain and saves ETGlobal.mPage. Everything Work changes lives on the device or in
 * ETGlobal, not in this fragment.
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
import et.song.global.ETGlobal;

/**
 * Remote page for a set-top box. Each button click sets mKey and calls Work(), which looks up the
 * frame for the current device's brand and writes it to ETGlobal.mTg. The top image button leaves
 * for a new FragmentMain.
 */
public class FragmentDeviceKnowSTBMain extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	// 当前设备
	private ETIRDevice mDevice;
	// KEY
	private int mKey;

	// 初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The device is read from ETGlobal.mCurrentDevice only here, so it must be set before this
		// fragment is created. onCreateView reads its name, and a null device would throw there.
		super.onCreate(savedInstanceState);
		// 获取当前设备
		mDevice = (ETIRDevice) ETGlobal.mCurrentDevice;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_device_know_stb, container, false);

		// 返回按钮
		ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);

		// 标题名称
		TextView textView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textView.setText(mDevice.GetDeviceName());

		// 进行下拉列表选择
		String[] mStrs = new String[ETGlobal.mPage.GetGroupCount() - 1];
		// Names are gathered for every group but the last: with 4 groups, indices 0 to 2. At least
		// one group is needed, since a count of 0 makes the array size -1, which throws.
		for (int i = 0; i < ETGlobal.mPage.GetGroupCount() - 1; i++) {
			mStrs[i] = ETGlobal.mPage.GetGroup(i).GetGroupName();
		}

		// 待机
		TextView textViewAwait = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_await);
		// Each button only registers this fragment, and onClick maps its id to a key code, so a
		// button added here needs a matching case there.
		textViewAwait.setOnClickListener(this);

		// 1
		TextView textView1 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_1);
		textView1.setOnClickListener(this);

		// 2
		TextView textView2 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_2);
		textView2.setOnClickListener(this);

		// 3
		TextView textView3 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_3);
		textView3.setOnClickListener(this);

		// 向导
		TextView textViewMute = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_guide);
		// textViewMute holds the guide button here; onClick maps its id to 0x4015.
		textViewMute.setOnClickListener(this);
		
		// 4
		TextView textView4 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_4);
		textView4.setOnClickListener(this);

		// 5
		TextView textView5 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_5);
		textView5.setOnClickListener(this);

		// 6
		TextView textView6 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_6);
		textView6.setOnClickListener(this);

		// 菜单
		TextView textViewMenu = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_menu);
		textViewMenu.setOnClickListener(this);

		// 7
		TextView textView7 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_7);
		textView7.setOnClickListener(this);

		// 8
		TextView textView8 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_8);
		textView8.setOnClickListener(this);

		// 9
		TextView textView9 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_9);
		textView9.setOnClickListener(this);

		// OK
		TextView textViewOk = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_ok);
		textViewOk.setOnClickListener(this);

		// 0
		TextView textView0 = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_0);
		textView0.setOnClickListener(this);

		// 返回
		TextView textViewBack = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_back);

		// 上
		TextView textViewUp = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_up);
		textViewUp.setOnClickListener(this);

		// 下
		TextView textViewDown = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_down);
		textViewDown.setOnClickListener(this);

		// 左
		TextView textViewLeft = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_left);
		textViewLeft.setOnClickListener(this);

		// 右
		TextView textViewRight = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_right);
		// After the arrows, the back text view found earlier gets its listener; it sends 0x4019
		// through Work rather than leaving the page.
		textViewRight.setOnClickListener(this);

		// 返回按钮
		textViewBack.setOnClickListener(this);

		// 加音量等
		TextView textViewVolAdd = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_vol_add);
		textViewVolAdd.setOnClickListener(this);

		TextView textViewChAdd = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_ch_add);
		textViewChAdd.setOnClickListener(this);

		// 减音量等
		TextView textViewVolSub = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_vol_sub);
		textViewVolSub.setOnClickListener(this);

		TextView textViewChSub = (TextView) view.findViewById(R.id.text_fragment_step_know_stb_ch_sub);
		textViewChSub.setOnClickListener(this);

		return view;
	}

	@Override
	public void onStart() {
		// Adds nothing to the base onStart.
		super.onStart();
	}

	// 重复调用
	public void Work() throws Exception {

		byte[] key = null;
		try {
			// The frame is looked up by brand index, brand position and the button's mKey. The
			// code below reads bytes 0 to 9, so the frame must hold at least 10 bytes.
			key = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), mKey);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Returning here sends nothing and leaves the three stored values as they were.
			return;
		}

		// 调整命令
		if (key[2] == 0x04) {
			// 判断是不是第一次
			if (mDevice.Get20() == 0xFF) {
				// First case: with 0xFF stored, byte 5 is recorded as sent and left unchanged.
				// This value is used only when key[2] is 0x04; 0x0a and 0x21 each have their own
				// value and bit below.
				mDevice.Set20(key[5]);
			} else {
				int value = mDevice.Get20();
				// Later case: bit 0x20 of the stored value is flipped and the result replaces byte
				// 5. For example, a stored 0x45 becomes 0x65, and the frame carries 0x65.
				value ^= 0x20;
				mDevice.Set20(value);
				// Byte 5 is read back from the store, and the cast keeps only its low eight bits.
				key[5] = (byte) mDevice.Get20();
			}
		} else if (key[2] == 0x0a) {
			// 判断是不是第一次
			if (mDevice.Get08() == 0xFF) {
				// As in the 0x04 branch, the looked-up byte is stored and sent unchanged.
				mDevice.Set08(key[5]);
			} else {
				int value = mDevice.Get08();
				// Same pattern for key[2] == 0x0a with bit 0x08, e.g. 0x45 becomes 0x4D.
				value ^= 0x08;
				mDevice.Set08(value);
				key[5] = (byte) mDevice.Get08();
			}
		} else if (key[2] == 0x21) {
			// 判断是不是第一次
			if (mDevice.Get10() == 0xFF) {
				mDevice.Set10(key[5]);
			} else {
				int value = mDevice.Get10();
				// Same pattern for key[2] == 0x21 with bit 0x10, e.g. 0x45 becomes 0x55.
				value ^= 0x10;
				mDevice.Set10(value);
				key[5] = (byte) mDevice.Get10();
			}
		}

		// 校验和
		int crc = (key[0] + key[1] + key[2] + key[3] + key[4] + key[5] + key[6] + key[7] + key[8]);
		// Byte 9 is the low 8 bits of the sum of bytes 0 to 8. It must be computed after the byte
		// 5 change, because byte 5 is part of the sum. Bytes add as signed values, but the low 8
		// bits match an unsigned sum: 0x80 + 0x90 plus seven zeros gives -240, stored as 0x10, the
		// same as 0x110 truncated.
		key[9] = (byte) crc;

		// 全部置为0xFF
		mDevice.Set20(0xFF);
		// Whichever branch ran, every call leaves all three stored values at 0xFF.
		mDevice.Set08(0xFF);
		mDevice.Set10(0xFF);

		// 发送
		try {
			// A failed write is not rethrown. It marks ETGlobal.mIsConnected false and prints the
			// trace, so callers see no error.
			ETGlobal.mTg.write(key, key.length);
		} catch (Exception ex) {
			ETGlobal.mIsConnected = false;
			// The trace is printed and Work returns normally, so a write failure never reaches
			// onClick's catch.
			ex.printStackTrace();
		}
	}

	// 返回方法
	private void Back() {

		// 重新生成新的空白页面
		FragmentMain fragmentDevice = new FragmentMain();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// The page is replaced by a fresh FragmentMain instead of being popped. Because the
		// transaction goes on the back stack, the system back key brings this page back.
		transaction.replace(R.id.fragment_container, fragmentDevice);
		// 切换新页面的时候把旧的也添加到Back操作里面
		transaction.addToBackStack(null);
		// commit() only schedules the replace, which takes effect after onClick returns.
		transaction.commit();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		try {
			// Work() declares Exception, so every button passes through this catch; an exception
			// is printed and the click does nothing more.
			switch (v.getId()) {

			case R.id.text_fragment_step_know_stb_await:
				// Every case sets mKey before calling Work(), which reads it; the key code is the
				// only thing that differs between buttons.
				mKey = 0x4001;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_1:
				// The digit codes do not follow button order: 0 sends 0x4017, which comes after
				// 9's 0x4013 and the guide's 0x4015.
				mKey = 0x4003;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_2:
				mKey = 0x4005;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_3:
				mKey = 0x4007;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_guide:
				mKey = 0x4015;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_4:
				mKey = 0x4009;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_5:
				mKey = 0x400B;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_6:
				mKey = 0x400D;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_menu:
				mKey = 0x402D;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_7:
				mKey = 0x400F;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_8:
				mKey = 0x4011;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_9:
				mKey = 0x4013;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_ok:
				mKey = 0x401F;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_0:
				mKey = 0x4017;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_back:
				// The back text key sends a frame like any other key; only the top image leaves
				// the page.
				mKey = 0x4019;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_vol_add:
				mKey = 0x4025;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_up:
				mKey = 0x401B;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_ch_add:
				mKey = 0x4029;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_left:
				mKey = 0x401D;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_right:
				mKey = 0x4021;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_vol_sub:
				mKey = 0x4027;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_down:
				mKey = 0x4023;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_ch_sub:
				mKey = 0x402B;
				Work();
				break;

			// 返回方法
			case R.id.image_fragment_top_back:
				// Back() runs inside the same try, so an exception from the transaction is printed
				// rather than thrown.
				Back();
				break;
			}

		} catch (Exception ex) {
			// Handles anything Work or Back lets escape; the click then simply ends.
			ex.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

		// The position is stored both globally and in the page info before save(), so the saved
		// page keeps the new group index.
		ETGlobal.mCurrentGroupIndex = pos;
		ETGlobal.mPage.getInfo().SetGroupIndex(pos);
		// 重新生成新的空白页面
		FragmentMain fragmentDevice = new FragmentMain();
		// Same switch to a new FragmentMain as Back(), also placed on the back stack.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentDevice);
		// 切换新页面的时候把旧的也添加到Back操作里面
		transaction.addToBackStack(null);
		// commit() only schedules the replace, so save() below runs before FragmentMain is shown.
		transaction.commit();

		// 保存一次
		ETGlobal.mPage.save();
	}

	/**
	 * No selection leaves the group index and the saved page untouched.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
