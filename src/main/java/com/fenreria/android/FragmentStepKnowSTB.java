/*
 * Lets the user try the stored infrared code sets of one set-top-box brand, chosen by the "index"
 * argument, and step through them to find one that works. onCreate builds an ETIRDevice for that
 * brand at position 0. The top and below buttons and a hold-to-repeat test button move mPos, copy
 * it into the device, and call Work, which looks up the frame for mKey at the device's brand
 * position, patches and checksums it, and writes it through ETGlobal.mTg. A Handler draws the
 * position as "n/total" for both the click handlers and the repeat thread. The further button
 * hands the brand index, name and position to FragmentStepKnowSTBMain, and the back image returns
 * to FragmentStepOne.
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

import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;
import et.song.remote.instance.STB;

public class FragmentStepKnowSTB extends Fragment implements View.OnClickListener {
	private Button btn_top, btn_below, btn_further, btn_test;
	private TextView mTextView;
	private String mName;
	private int mIndex;
	/**
	 * Zero-based position of the code set being tried within the brand; every path that changes it
	 * keeps it between 0 and GetBrandCount(mIndex)-1.
	 */
	private int mPos;
	/**
	 * Key code Work looks up; the click handlers and the repeat thread each set it just before
	 * calling Work.
	 */
	private int mKey;
	private ETGroup mGroup;
	private ETIRDevice mDevice;

	private static final int MSG_UPDATE_COUNT = 1;
	/**
	 * Written by the touch listener on the UI thread and read by the repeat thread; volatile makes
	 * a release visible to the loop at its next check.
	 */
	private volatile boolean mIsRun = false;
	LoggerUtils logger = LoggerUtils.getInstance(FragmentStepKnowSTB.class);
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_COUNT:
				try {
					// Shows the one-based position over the brand's code count: mPos 0 with 12
					// sets gives "1/12".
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
		// getArguments() must be non-null here, so whoever creates this fragment has to supply a
		// bundle holding "name" and "index".
		mName = getArguments().getString("name");
		mIndex = getArguments().getInt("index");
		logger.debug("index:"+mIndex);
		mPos = 0;
		// The group the device joins if it is saved, taken from the global page at the current
		// group index.
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		mDevice = new ETIRDevice(new STB());
		// The same type Back() hands to FragmentStepOne.
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_STB);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		mDevice.SetDeviceRes(1);
		// Work reads brand index and position from the device, not from mIndex and mPos, so both
		// are set before any send.
		mDevice.SetBrandIndex(mIndex);
		mDevice.SetBrandPos(mPos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_step_know_tv, container,
				false);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);
		mTextView=(TextView) view.findViewById(R.id.tv_sum);
		TextView little = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		// A missing or empty name leaves the layout's own title text.
		if (mName != null && mName.length() > 0) {
			little.setText(mName);
		}
		btn_top = (Button) view.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(this);
		btn_below=(Button) view.findViewById(R.id.btn_below);
		btn_below.setOnClickListener(this);
		btn_further=(Button) view.findViewById(R.id.btn_further);
		btn_further.setOnClickListener(this);
		// Draws the first "1/total" label; mTextView is already assigned above, which the handler
		// relies on.
		mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
		btn_test=(Button) view.findViewById(R.id.btn_test);
		// while held, step through the brand's codes and send each one
		btn_test.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A second ACTION_DOWN while the loop is still running starts no second
						// thread.
						if(!mIsRun){
							mIsRun=true;
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									while (mIsRun) {
										try {
											// The same key code the vol_add view and the top and
											// below buttons send, so the loop tries one fixed key
											// across code sets.
											mKey = 0x4025;
											// Position is copied into the device and the label is
											// queued before Work, so the label names the set being
											// sent.
											mDevice.SetBrandPos(mPos);
											mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
											Work();
											// Wraps around: with 12 sets, the pass after sending
											// position 11 sends position 0.
											if(mPos<mDevice.GetIR().GetBrandCount(mIndex)-1){
												mPos++;
											}else {
												mPos=0;
											}
											// Release is only seen at the next loop check, so up
											// to one more pause passes before the thread ends.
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
					// Consuming every event keeps this button receiving the ACTION_UP or
					// ACTION_CANCEL that stops the loop.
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
	 * Builds and sends one frame for mKey at the device's brand index and position; mPos is not
	 * read here, so callers must call SetBrandPos first. A failed lookup is printed and nothing is
	 * sent.
	 */
	public void Work() throws Exception {
		byte[] key = null;
		try {
			logger.debug("mDevice.GetBrandIndex()"+mDevice.GetBrandIndex()+" mDevice.GetBrandPos()"+mDevice.GetBrandPos());
			key = mDevice.GetIR().Search(mDevice.GetBrandIndex(),
					mDevice.GetBrandPos(), mKey);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Byte 2 selects one of three stored values: 0x04 uses Get20 with bit 0x20, 0x0a uses
		// Get08 with bit 0x08, 0x21 uses Get10 with bit 0x10. A stored 0xff takes byte 5 as it is;
		// any other stored value has its bit flipped and is written into byte 5, e.g. 0x45 with
		// bit 0x20 gives 0x65. Any other byte 2 leaves byte 5 alone, and the frame must hold at
		// least ten bytes.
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
		// All three stored values return to the 0xff marker after every frame.
		mDevice.Set20(0xff);
		mDevice.Set08(0xff);
		mDevice.Set10(0xff);
		try {
			ETGlobal.mTg.write(key, key.length);
		} catch (Exception e) {
			// A failed write marks the global connection as down instead of passing the error to
			// the caller.
			ETGlobal.mIsConnected = false;
			e.printStackTrace();
		}

	}

	/**
	 * Returns to FragmentStepOne with "all" set and ETDEVICE_TYPE_STB, the type
	 * set in onCreate.
	 */
	private void Back() {
		FragmentStepOne fragmentStepOne = new FragmentStepOne();
		Bundle bundle = new Bundle();
		bundle.putBoolean("all", true);
		bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_STB);
		fragmentStepOne.setArguments(bundle);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentStepOne);
		// On the back stack, so the system back key brings this fragment back.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Asks for a device name. OK stores the name and mPos in the device, adds it to mGroup, saves
	 * the global page and opens FragmentMain; Cancel only closes the dialog.
	 */
	private void Device() throws Exception {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_set_name, null);
		final EditText name = (EditText) view
				.findViewById(R.id.edit_dialog_set_name_name);
		name.setText(mDevice.GetDeviceName());

		AlertDialog DialogSetName = new AlertDialog.Builder(getActivity())
				.setView(view)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mDevice.SetDeviceName(name.getText().toString());
								mDevice.SetBrandPos(mPos);
								mGroup.AddDevice(mDevice);
								ETGlobal.mPage.save();
								FragmentMain fragmentDevice = new FragmentMain();
								FragmentTransaction transactionDevice = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								transactionDevice.replace(
										R.id.fragment_container,
										fragmentDevice);
								transactionDevice.addToBackStack(null);
								transactionDevice.commit();
							}
						})
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
		DialogSetName.show();
	}

	@Override
	public void onClick(View v) {
		// Work declares Exception, so the whole switch is wrapped; a failure is printed and the
		// click has no further effect.
		try {
			switch (v.getId()) {
			// Each key case only sets mKey and sends it at the device's current brand position, as
			// last set by the stepping buttons or the repeat loop.
			case R.id.text_fragment_step_know_stb_await:
				mKey = 0x4001;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_1:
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
				mKey = 0x400b;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_6:
				mKey = 0x400d;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_menu:
				mKey = 0x402d;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_7:
				mKey = 0x400f;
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
				mKey = 0x401f;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_0:
				mKey = 0x4017;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_back:
				mKey = 0x4019;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_vol_add:
				mKey = 0x4025;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_up:
				mKey = 0x401b;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_ch_add:
				mKey = 0x4029;
				Work();
				break;
			case R.id.text_fragment_step_know_stb_left:
				mKey = 0x401d;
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
				mKey = 0x402b;
				Work();
				break;
			case R.id.btn_top:
				try {
					// Stops at the last set instead of wrapping: with 12 sets, position 11 stays
					// 11 and that set is sent again.
					if(mPos<mDevice.GetIR().GetBrandCount(mIndex)-1){
						mPos++;
					}
					mDevice.SetBrandPos(mPos);
					mKey = 0x4025;
					Work();
					mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_below:
				try {
					// Stops at position 0, which is then sent again.
					if(mPos>0){
						mPos--;
					}
					
					mDevice.SetBrandPos(mPos);
					mKey = 0x4025;
					Work();
					mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_further:
				FragmentTransaction fTransaction=getActivity().getSupportFragmentManager().beginTransaction();
				Bundle bundle=new Bundle();
				logger.debug("mDevice.GetBrandIndex()"+mDevice.GetBrandIndex()+" mDevice.GetBrandPos()"+mDevice.GetBrandPos());
				// GetBrandIndex() is the mIndex given to the device in onCreate.
				bundle.putInt("index",mDevice.GetBrandIndex());
				bundle.putString("name",mName);
				// The device's position is passed rather than mPos, because the repeat loop leaves
				// mPos one step past the set it sent last.
				bundle.putInt("mPos",mDevice.GetBrandPos());
				FragmentStepKnowSTBMain fragmentStepKnowSTBMain=new FragmentStepKnowSTBMain();
				fragmentStepKnowSTBMain.setArguments(bundle);
				fTransaction.replace(R.id.fragment_container, fragmentStepKnowSTBMain);
				fTransaction.addToBackStack(null);
				fTransaction.commit();
				break;
			case R.id.image_fragment_top_back:
				Back();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
