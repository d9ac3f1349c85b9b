/*
 * Lets the user try the infrared code sets of one TV brand, chosen by the "index" argument, and
 * step through them. onCreate builds an ETIRDevice for that brand at position 0. The top and below
 * buttons and a hold-to-repeat test button move mPos, copy it into the device, and call Work,
 * which looks up the frame for mKey, patches byte 5, adds the checksum and sends it through
 * ETGlobal.mTg. A Handler redraws the "n/total" label for both the buttons and the repeat thread.
 * The further button opens FragmentStepKnowTVMain with index, name and position, and the back
 * image returns to FragmentStepOne.
 */
package com.fenreria.android;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;
import et.song.remote.instance.TV;

public class FragmentStepKnowTV extends Fragment implements View.OnClickListener {
	private Button btn_top, btn_below, btn_further, btn_test;
	private TextView mTextView;
	private String mName;
	private int mIndex;
	/**
	 * Zero-based code set position within the brand; every path that changes it keeps it between 0
	 * and GetBrandCount(mIndex)-1.
	 */
	private int mPos;
	/**
	 * Set just before each Work call by the click handlers and by the repeat thread.
	 */
	private int mKey;
	private ETGroup mGroup;
	private ETIRDevice mDevice;

	private static final int MSG_UPDATE_COUNT = 1;
	/**
	 * Cleared on the UI thread and polled by the repeat thread; volatile makes the change visible
	 * to the loop.
	 */
	private volatile boolean mIsRun = false;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_COUNT:
				try {
					// One-based position over the count: mPos 4 with 30 sets shows "5/30".
					mTextView.setText(new StringBuilder(String.valueOf(mPos+1))
							.append("/").append(mDevice.GetIR().GetBrandCount(mIndex)).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the creator has to supply "name" and "index".
		mName = getArguments().getString("name");
		mIndex = getArguments().getInt("index");
		mPos = 0;
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		mDevice = new ETIRDevice(new TV());
		// The same type Back() passes to FragmentStepOne.
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_TV);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		mDevice.SetDeviceRes(0);
		// Work reads the brand index and position from the device, so both are set before any
		// send.
		mDevice.SetBrandIndex(mIndex);
		mDevice.SetBrandPos(mPos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_step_know_tv, container,
				false);
		btn_top = (Button) view.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(this);
		btn_below=(Button) view.findViewById(R.id.btn_below);
		btn_below.setOnClickListener(this);
		btn_further=(Button) view.findViewById(R.id.btn_further);
		btn_further.setOnClickListener(this);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);
		TextView litte = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		// The title always comes from the search string; mName is only passed on to the next step.
		litte.setText(getResources().getString(
				R.string.str_fragment_step_one_search));
		mTextView=(TextView) view.findViewById(R.id.tv_sum);
		// Sent after mTextView is assigned, which the handler writes into.
		mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
		Button btn_test=(Button) view.findViewById(R.id.btn_test);
		// while held, step through the brand's codes and send each one
		btn_test.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A second press while the loop runs starts no second thread.
					if(!mIsRun){
						mIsRun=true;
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								while (mIsRun) {
									try {
										// The same code the vol_add view and the stepping buttons
										// send, so the loop tries one key across code sets.
										mKey = 0x2009;
										mDevice.SetBrandPos(mPos);
										mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
										Work();
										// Wraps: with 30 sets, the pass after sending position 29
										// sends position 0.
										if(mPos<mDevice.GetIR().GetBrandCount(mIndex)-1){
											mPos++;
										}else {
											mPos=0;
										}
										// A release is seen only at the next loop check, after
										// this pause ends.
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
					mIsRun=false;
					break;
				}
				// Consuming every event keeps this button receiving the ACTION_UP or ACTION_CANCEL
				// that stops the loop.
				return true;
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Sends one frame for mKey at the brand index and position stored in the device, so callers
	 * call SetBrandPos first; a failed lookup is printed and nothing is sent.
	 */
	public void Work() {
		byte[] key = null;
		try {
			key = mDevice.GetIR().Search(mDevice.GetBrandIndex(),
					mDevice.GetBrandPos(), mKey);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Byte 2 picks Get20 with bit 0x20, Get08 with bit 0x08, or Get10 with bit 0x10. A stored
		// 0xff takes byte 5 unchanged; otherwise the stored value's bit is flipped and written
		// into byte 5, e.g. 0x18 with bit 0x08 gives 0x10.
		if (key[2] == 0x04) {
			if (mDevice.Get20() == 0xff) {
				mDevice.Set20((key[5]));
			} else {
				int value = mDevice.Get20();
				value = value ^ 0x20;
				mDevice.Set20((value));
				key[5] = (byte) mDevice.Get20();
			}
		} else if (key[2] == 0x0a) {
			if (mDevice.Get08() == 0xff) {
				mDevice.Set08((key[5]));
			} else {
				int value = mDevice.Get08();
				value = value ^ 0x08;
				mDevice.Set08((value));
				key[5] = (byte) mDevice.Get08();
			}
		} else if (key[2] == 0x21) {
			if (mDevice.Get10() == 0xff) {
				mDevice.Set10((key[5]));
			} else {
				int value = mDevice.Get10();
				value = value ^ 0x10;
				mDevice.Set10((value));
				key[5] = (byte) mDevice.Get10();
			}
		}
		// checksum over the first nine bytes
		key[9] = (byte) (key[0] + key[1] + key[2] + key[3] + key[4] + key[5]
				+ key[6] + key[7] + key[8]);
		// Every frame ends with all three stored values back at 0xff.
		mDevice.Set20(0xff);
		mDevice.Set08(0xff);
		mDevice.Set10(0xff);
		try {
			ETGlobal.mTg.write(key, key.length);
		} catch (Exception e) {
			// A failed write marks the global connection as down rather than throwing.
			ETGlobal.mIsConnected = false;
			e.printStackTrace();
		}

	}

	private void Back() {
		FragmentStepOne fragmentStepOne = new FragmentStepOne();
		Bundle bundle = new Bundle();
		bundle.putBoolean("all", true);
		bundle.putInt("type", 	ETGlobal.ETDEVICE_TYPE_TV);
		fragmentStepOne.setArguments(bundle);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentStepOne);
		// On the back stack, so the system back key returns here.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Work throws nothing, so only the stepping cases need their own try blocks.
		switch (v.getId()) {
		// Each key case sends at the device's current brand position, as last set by stepping or
		// the repeat loop.
		case R.id.text_fragment_step_know_tv_power:
			mKey = 0x200b;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_1:
			mKey = 0x200f;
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
			mKey = 0x200d;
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
			mKey = 0x201b;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_8:
			mKey = 0x201d;
			Work();
			break;
		case R.id.text_fragment_step_know_tv_9:
			mKey = 0x201f;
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
		case R.id.btn_top:
			try {
				// Stops at the last set instead of wrapping; at the end the same set is sent
				// again.
				if(mPos<mDevice.GetIR().GetBrandCount(mIndex)-1){
					mPos++;
				}
				mDevice.SetBrandPos(mPos);
				mKey = 0x2009;
				Work();
				mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_below:
			try {
				// Stops at 0, which is then sent again.
				if(mPos>0){
					mPos--;
				}
				
				mDevice.SetBrandPos(mPos);
				mKey = 0x2009;
				Work();
				mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_further:
			FragmentTransaction fTransaction=getActivity().getSupportFragmentManager().beginTransaction();
			Bundle bundle=new Bundle();
			// mIndex is the same brand index the device was given in onCreate.
			bundle.putInt("index",mIndex);
			bundle.putString("name",mName);
			// Passes the position last sent. After the hold loop mPos already points one past it.
			bundle.putInt("mPos",mDevice.GetBrandPos());
			FragmentStepKnowTVMain fragmentStepKnowTVMain=new FragmentStepKnowTVMain();
			fragmentStepKnowTVMain.setArguments(bundle);
			fTransaction.replace(R.id.fragment_container, fragmentStepKnowTVMain);
			fTransaction.addToBackStack(null);
			fTransaction.commit();
			break;
		case R.id.image_fragment_top_back:
			Back();
			break;
		default:
			break;
		}
	}
}
