/*
 * Finds which stored infrared code group fits a projector within one chosen brand. It builds a
 * known-state device for the brand index passed in the arguments, then lets the user step through,
 * or auto-cycle, the brand's code positions, sending a key at each. Every send goes through Work,
 * which gets the frame for the device's brand index, position and mKey, adjusts byte 5 for three
 * frame kinds, recomputes the checksum and writes it to ETGlobal.mTg. mPos, mKey and mDevice are
 * shared by the UI thread and the hold-to-test thread, and the position label is only refreshed
 * through mHandler.
 */
package com.fenreria.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;
import et.song.remote.instance.PJT;

public class FragmentStepKnowPJT extends Fragment implements View.OnClickListener{
	/**
	 * Brand index from the arguments; used for GetBrandCount, set on the device, and forwarded to
	 * the next screen.
	 */
	private int mIndex;
	/**
	 * Zero-based position within the brand, kept between 0 and the brand count minus one; the
	 * label shows it plus one.
	 */
	private int mPos;
	/**
	 * Key code that Work sends; a button tap and the hold loop both overwrite it just before
	 * calling Work.
	 */
	private int mKey;
	private String mName;
	private ETGroup mGroup;
	private ETIRDevice mDevice;
	/**
	 * Volatile so the loop thread sees the UI thread clear the flag when the button is released.
	 */
	private volatile boolean mIsRun;
	private TextView mTextView;

	private static final int MSG_UPDATE_COUNT = 1;
	//按钮响应刷新数据
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_COUNT:
				try {
					// Shows "position/count", e.g. mPos 2 with 15 codes gives "3/15"; if
					// GetBrandCount throws, the label keeps its old text.
					mTextView.setText(new StringBuilder(String.valueOf(mPos+1)).append("/").append(mDevice.GetIR().GetBrandCount(mIndex)).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsRun = false;
		// Arguments must hold "name" and "index"; a missing name stays null, which onCreateView
		// checks before showing it.
		mName = this.getArguments().getString("name");
		mIndex = this.getArguments().getInt("index");
		mPos = 0;
		
		// The group is captured once here, so a later change of ETGlobal.mCurrentGroupIndex does
		// not affect this fragment.
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		
		// The device gets its table, brand index and position 0 before any Work call, because Work
		// reads index and position from mDevice rather than from the fields.
		mDevice = new ETIRDevice(new PJT());
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_PJT);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		mDevice.SetDeviceRes(4);
		mDevice.SetBrandIndex(mIndex);
		mDevice.SetBrandPos(mPos);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_step_know_tv, container, false);
		ImageView imageView = (ImageView)view.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);
		mTextView = (TextView)view.findViewById(R.id.tv_sum);
		TextView littleTextView = (TextView)view.findViewById(R.id.textview_fragment_top_name);
		if(mName != null&&mName.length()>0){
			littleTextView.setText(mName);
		}

		// Queued rather than set directly; it runs after onCreateView returns, when mTextView is
		// assigned, and shows "1/N" for position 0.
		mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
		Button btn_top = (Button)view.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(this);
		Button btn_below = (Button)view.findViewById(R.id.btn_below);
		btn_below.setOnClickListener(this);
		Button btn_further = (Button)view.findViewById(R.id.btn_further);
		btn_further.setOnClickListener(this);
		Button btn_test = (Button)view.findViewById(R.id.btn_test);
		
		// 按住时循环测试每个码组的开机键，松开停止
		btn_test.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Holding the test button starts a single loop thread, guarded by mIsRun.
				// Releasing it, or a cancelled touch, clears the flag, and the loop stops after its
				// current pass, which can take up to 800 ms.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(!mIsRun){
						mIsRun = true;
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								while(mIsRun){
									try {
										// Each pass sends the same key code as the power-on
										// button, replacing any key a tap set.
										mKey = 40961;
										// The position must reach the device before Work, which
										// reads it from there.
										mDevice.SetBrandPos(mPos);
										mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
										Work();
										// Wraps around: with 5 codes the positions go 3, 4, 0, 1,
										// unlike btn_below, which stops at the last one.
										if(mPos<mDevice.GetIR().GetBrandCount(mIndex)-1){
											mPos++;
										}else{
											mPos = 0;
										}
										Thread.sleep(800);
									} catch (Exception e) {
									}
								}
							}
						}).start();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mIsRun = false;
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the button keeps its normal
				// touch handling.
				return false;
			}
		});
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	public void Work(){
		byte[] sent = null;
		try {
			// If Search throws, nothing is sent and the three stored values are left as they were.
			sent = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), mKey);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// 255 表示尚未记录翻转位；否则翻转对应位后写回第 5 字节
		if (sent[2]==4){
			if(mDevice.Get20()==255){
				mDevice.Set20((int)sent[5]);
			}else{
				int order = mDevice.Get20();
				order ^= 0x20;
				mDevice.Set20(order);
				sent[5] = (byte)mDevice.Get20();
			}
		}else if (sent[2]==10){
			if(mDevice.Get08()==255){
				mDevice.Set08((int)sent[5]);
			}else{
				int order = mDevice.Get08();
				order ^= 0x08;
				mDevice.Set08(order);
				sent[5] = (byte)mDevice.Get08();
			}
		}else if (sent[2]==33){
			if(mDevice.Get10()==255){
				mDevice.Set10((int)sent[5]);
			}else{
				int order = mDevice.Get10();
				order ^= 0x10;
				mDevice.Set10(order);
				sent[5] = (byte)mDevice.Get10();
			}
		}
		
		// 校验和：前 9 字节之和
		sent[9] = (byte)(sent[0]+sent[1]+sent[2]+sent[3]+sent[4]+sent[5]+sent[6]+sent[7]+sent[8]);

		// All three stored values go back to 255 after every frame, whatever kind was sent.
		mDevice.Set20(255);
		mDevice.Set08(255);
		mDevice.Set10(255);
		try {
			// A failed write marks the global connection as lost, and the frame is not retried.
			ETGlobal.mTg.write(sent, sent.length);
		} catch (Exception e) {
			ETGlobal.mIsConnected = false;
			e.printStackTrace();
		}
	}
	
	private void Back(){
		// Back opens FragmentStepOne listing all entries for the projector type, pushing a new
		// transaction on the back stack rather than popping the current one.
		FragmentStepOne mFragmentStepOne = new FragmentStepOne();
		Bundle bundle = new Bundle();
		bundle.putBoolean("all", true);
		bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_PJT);
		mFragmentStepOne.setArguments(bundle);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, mFragmentStepOne);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	private void Device()throws Exception{

		final EditText name;
		LayoutInflater factory = LayoutInflater.from(getActivity());// 提示框
		View view = factory.inflate(R.layout.dialog_set_name, null);
		name = (EditText) view.findViewById(R.id.edit_dialog_set_name_name);// 获得输入框对象
		name.setText(mDevice.GetDeviceName());// 默认显示
		AlertDialog DialogSetName = new AlertDialog.Builder(getActivity()).setView(view).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// 点击"确定"按钮之后的事件
				
				mDevice.SetDeviceName(name.getText().toString());

				mGroup.AddDevice(mDevice);
				ETGlobal.mPage.save();
				
				FragmentMain mFragmentDevice = new FragmentMain();

				FragmentTransaction transactionDevice = getActivity().getSupportFragmentManager().beginTransaction();
				transactionDevice.replace(R.id.fragment_container, mFragmentDevice);
				transactionDevice.addToBackStack(null);
				transactionDevice.commit();
			}
		}).setNegativeButton(R.string.str_cancel,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();// 创建
		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
		DialogSetName.show();
	}
	
	@Override
	public void onClick(View v) {
		// Each remote-key case sets mKey and sends at the device's current position; mKey keeps
		// that value until the next tap or loop pass.
		switch(v.getId()){
		case R.id.text_fragment_step_know_pjt_power_on:
			mKey = 40961;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_power_off:
			mKey = 40963;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_computer:
			mKey = 40965;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_video:
			mKey = 40967;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_signal:
			mKey = 40969;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_mute:
			mKey = 40997;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_zoom_in:
			mKey = 40971;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_zoom_out:
			mKey = 40973;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_auto:
			mKey = 40999;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_brightness:
			mKey = 41003;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_picture_in:
			mKey = 40975;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_picture_out:
			mKey = 40977;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_pause:
			mKey = 41001;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_exit:
			mKey = 40991;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_voladd:
			mKey = 40993;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_volsub:
			mKey = 40995;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_menu:
			mKey = 40979;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_up:
			mKey = 40983;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_left:
			mKey = 40985;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_ok:
			mKey = 40981;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_right:
			mKey = 40987;
			Work();
			break;
		case R.id.text_fragment_step_know_pjt_down:
			mKey = 40989;
			Work();
			break;
		case R.id.btn_top:
			try {
				// Steps back one, clamped at 0 with no wrap, then resends the power-on code at the
				// new position and refreshes the label.
				if(mPos>0){
					mPos--;
				}
				mDevice.SetBrandPos(mPos);
				mKey = 40961;
				Work();
				mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_below:
			try {
				// Steps forward, clamped at the last position, e.g. with 5 codes position 4 stays
				// 4 and is simply resent.
				if(mPos<mDevice.GetIR().GetBrandCount(mIndex)-1){
					mPos++;
				}
				mDevice.SetBrandPos(mPos);
				mKey = 40961;
				Work();
				mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.btn_further:
			// Hands the brand index and name to FragmentStepKnowPJTMain under the same keys this
			// fragment reads.
			FragmentTransaction transactionPJT = getActivity().getSupportFragmentManager().beginTransaction();
			Bundle bundlePJT = new Bundle();
			bundlePJT.putInt("index", mIndex);
			bundlePJT.putString("name", mName);
			// The position last sent is passed on, so the next screen continues from the code group
			// being tested (after the hold loop mPos is already one past it).
			bundlePJT.putInt("mPos", mDevice.GetBrandPos());
			FragmentStepKnowPJTMain mFragmentStepKnowPJTMain = new FragmentStepKnowPJTMain();
			mFragmentStepKnowPJTMain.setArguments(bundlePJT);
			transactionPJT.replace(R.id.fragment_container, mFragmentStepKnowPJTMain);
			transactionPJT.addToBackStack(null);
			transactionPJT.commit();
			break;
		default:
			break;
		}
	}
}
