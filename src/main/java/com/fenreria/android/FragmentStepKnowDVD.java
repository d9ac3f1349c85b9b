/*
 * Builds an unsaved infrared DVD device for the brand index passed in the arguments and lets the
 * user try that brand's codes one position at a time. The step buttons and a hold-to-cycle worker
 * thread change mPos, copy it into the device with SetBrandPos and call Work, which looks up a
 * frame for mKey, may adjust byte 5, recomputes byte 9 and writes it to the shared transmitter.
 * mHandler redraws the position counter on the thread that owns it. The arguments must hold "name"
 * and "index" before onCreate runs. Saving names the device, adds it to the current group and
 * persists the page; other buttons pass the brand and position on to another fragment or go back
 * to the first step.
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
import et.song.remote.instance.DVD;

public class FragmentStepKnowDVD extends Fragment implements
		View.OnClickListener
{
	/**
	 * Brand index from the "index" argument; given to the device and to GetBrandCount, which
	 * bounds mPos.
	 */
	private int mIndex;
	private String mName;
	private TextView mTextView;
	private ETGroup mGroup;
	private ETIRDevice mDevice;
	private static final int MSG_UPDATE_COUNT = 1;
	/**
	 * Zero-based code position within the brand. The step buttons keep it in 0..count-1 and the
	 * cycling worker wraps it back to 0. It is shown as mPos + 1 over the brand count.
	 */
	private int mPos;
	private Button btn_top;
	private Button btn_below;
	private Button btn_further;
	private Button btn_test;
	/**
	 * Key code that Work looks up. Work reads this field rather than a parameter, so every caller
	 * sets it just before calling Work.
	 */
	private int mKey;
	/**
	 * Written by the touch listener on the UI thread and read by the worker loop, hence volatile.
	 * While it is true, a further ACTION_DOWN does not start a second worker.
	 */
	private volatile boolean mIsRun = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() must return a bundle here; a fragment created without one throws in
		// onCreate.
		this.mName = this.getArguments().getString("name");
		this.mIndex = this.getArguments().getInt("index");
		mPos = 0;
		// Group a saved device will join, fixed at creation, so a later change of
		// ETGlobal.mCurrentGroupIndex does not move it.
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);

		// Type, state, res value and brand index set here travel with the device if Device() later
		// adds it to the group; the position starts at 0.
		mDevice = new ETIRDevice(new DVD());
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_DVD);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		mDevice.SetDeviceRes(2);
		mDevice.SetBrandIndex(mIndex);
		mDevice.SetBrandPos(mPos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflates the shared step layout. Only the back image, the step buttons and the test
		// button are looked up and wired here.
		View view = inflater.inflate(R.layout.fragment_step_know_tv, container,
				false);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);
		mTextView = (TextView) view.findViewById(R.id.tv_sum);
		TextView titel = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		if (this.mName != null && this.mName.length() > 0)
		{
			titel.setText(this.mName);
		}

		btn_top = (Button) view.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(this);

		btn_below = (Button) view.findViewById(R.id.btn_below);
		btn_below.setOnClickListener(this);

		btn_further = (Button) view.findViewById(R.id.btn_further);
		btn_further.setOnClickListener(this);
		// Posts the first counter update, which is handled after this method returns and mTextView
		// is set. For a brand with 30 codes the counter first reads "1/30".
		mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
		btn_top = (Button) view.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(this);

		btn_below = (Button) view.findViewById(R.id.btn_below);
		btn_below.setOnClickListener(this);

		btn_test = (Button) view.findViewById(R.id.btn_test);
		btn_test.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					if (!mIsRun)
					{
						mIsRun = true;
						// cycle through the brand's codes while the button is held
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								while (mIsRun)
								{
									try
									{
										// Every pass sends key 24609, the same key the top and
										// below buttons send.
										mKey = 24609;
										// The position is copied into the device before Work runs,
										// because Work reads it from mDevice and not from mPos.
										mDevice.SetBrandPos(mPos);
										mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
										Work();
										// Advances with wrap-around: with 30 codes, position 29
										// goes back to 0. The count is read again on every pass.
										if (mPos < (mDevice.GetIR()
												.GetBrandCount(mIndex) - 1))
										{
											mPos++;
										} else
										{
											mPos = 0;
										}
										// Waits 800 ms between codes. Any exception in a pass,
										// including an interrupted sleep, is swallowed, and the
										// loop goes on while mIsRun is true.
										Thread.sleep(800);
									} catch (Exception e)
									{
									}
								}
							}
						}).start();
					}
				}
					break;
				// Once the flag is cleared, the worker exits after its current pass, so at most
				// one more code is sent after release or a cancelled touch.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mIsRun = false;
					break;
				}
				// Returning false leaves the event unconsumed, so the button still gets its normal
				// touch handling.
				return false;
			}
		});

		return view;
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment. The worker therefore posts MSG_UPDATE_COUNT instead of touching mTextView
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_UPDATE_COUNT:
				try
				{
					// Reads mPos when the message is handled, not when it was sent. Position 0 of
					// a brand with 12 codes shows "1/12".
					mTextView
							.setText((new StringBuilder(String.valueOf(Integer
									.valueOf(mPos + 1).toString())))
									.append("/")
									.append(mDevice.GetIR().GetBrandCount(
											mIndex)).toString());
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Looks up the frame for the device's brand index and brand position and for mKey, adjusts it
	 * and writes it to ETGlobal.mTg. If the lookup throws, nothing is sent. If the write throws,
	 * ETGlobal.mIsConnected is set to false. Byte 9 keeps the low eight bits of the sum of bytes 0
	 * to 8: a sum of 0x1A3 stores 0xA3.
	 */
	public void Work()
	{
		byte[] data = null;
		try
		{
			data = mDevice.GetIR().Search(mDevice.GetBrandIndex(),
					mDevice.GetBrandPos(), mKey);

		} catch (Exception e1)
		{
			e1.printStackTrace();
			return;
		}

		// toggle bit in byte 5 depending on the code type in byte 2
		if (data[2] == 33)
		{
			// 0xFF in this slot means nothing is stored yet. In that case the frame's own byte 5
			// is recorded and sent unchanged.
			if (mDevice.Get10() == 0xFF)
			{
				mDevice.Set10(data[5]);
			} else
			{
				// Otherwise bit 0x10 of the stored value is flipped and the result replaces byte
				// 5. For example, a stored 0x05 is sent as 0x15.
				int state = mDevice.Get10();
				if ((state & 0x10) == 0x10)
				{
					state = (state ^ 0x10);
				} else
				{
					state = (state ^ 0x10);
				}
				mDevice.Set10(state);
				data[5] = (byte) mDevice.Get10();
			}
		} else if (data[2] == 10)
		{
			// Same scheme as above for this frame type, using the Get08 slot and bit 0x08.
			if (mDevice.Get08() == 0xFF)
			{
				mDevice.Set08(data[5]);
			} else
			{
				int state = mDevice.Get08();
				if ((state & 0x08) == 0x08)
				{
					state = (state ^ 0x08);
				} else
				{
					state = (state ^ 0x08);
				}
				mDevice.Set08(state);
				data[5] = (byte) mDevice.Get08();
			}
		} else if (data[2] == 4)
		{
			// Same scheme for this frame type, using the Get20 slot and bit 0x20.
			if (mDevice.Get20() == 0xFF)
			{
				mDevice.Set20(data[5]);
			} else
			{
				int state = mDevice.Get20();
				if ((state & 0x20) == 0x20)
				{
					state = (state ^ 0x20);
				} else
				{
					state = (state ^ 0x20);
				}
				mDevice.Set20(state);
				data[5] = (byte) mDevice.Get20();
			}
		}

		// checksum of the first nine bytes
		data[9] = (byte) (data[0] + data[1] + data[2] + data[3]
				+ data[4] + data[5] + data[6] + data[7] + data[8]);

		// All three slots are reset to 0xFF after every send, so the next Work call on this device
		// again starts from the frame's own byte 5.
		mDevice.Set20(0xFF);
		mDevice.Set08(0xFF);
		mDevice.Set10(0xFF);

		try
		{
			// Runs on whichever thread called Work: the UI thread for clicks, or the worker thread
			// while cycling.
			ETGlobal.mTg.write(data, data.length);
		} catch (Exception e)
		{
			ETGlobal.mIsConnected = false;
			e.printStackTrace();
		}
	}

	private void Back()
	{
		// Replaces this screen with the first step, asking for all entries of the DVD type, and
		// keeps this screen on the back stack.
		Fragment f = new FragmentStepOne();
		Bundle args = new Bundle();
		args.putBoolean("all", true);
		args.putInt("type", ETGlobal.ETDEVICE_TYPE_DVD);
		f.setArguments(args);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, f);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Shows a name dialog prefilled with the device name. OK sets the name, adds the device to the
	 * group captured in onCreate, saves the page and switches to the main fragment. Cancel closes
	 * the dialog without adding anything.
	 */
	private void Device() throws Exception
	{
		LayoutInflater layoutInflaterAdd = LayoutInflater.from(getActivity());
		View dialogSetName = layoutInflaterAdd.inflate(
				R.layout.dialog_set_name, null);
		final EditText name = (EditText) dialogSetName
				.findViewById(R.id.edit_dialog_set_name_name);
		name.setText(mDevice.GetDeviceName());
		AlertDialog DialogSetName = new AlertDialog.Builder(getActivity())
				.setView(dialogSetName)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								mDevice.SetDeviceName(name.getText().toString());
								mGroup.AddDevice(mDevice);
								ETGlobal.mPage.save();
								FragmentMain fragment = new FragmentMain();
								FragmentTransaction transaction = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								transaction.replace(R.id.fragment_container,
										fragment);
								transaction.addToBackStack(null);
								transaction.commit();
							}
						})
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
							}
						}).create();
		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
		DialogSetName.show();
	}

	@Override
	public void onClick(View v)
	{
		// Each key view sets its own mKey and sends it at the current position without moving it.
		// The top and below buttons move mPos by one and send key 24609.
		switch (v.getId())
		{
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.text_fragment_step_know_dvd_power:
		{
			mKey = 24587;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_oc:
		{
			mKey = 24609;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_pause:
		{
			mKey = 24605;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_play:
		{
			mKey = 24593;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_stop:
		{
			mKey = 24599;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_mute:
		{
			mKey = 24589;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_up_song:
		{
			mKey = 24597;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_down_song:
		{
			mKey = 24601;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_fast_forward:
		{
			mKey = 24595;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_fast_back:
		{
			mKey = 24591;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_title:
		{
			mKey = 24607;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_standard:
		{
			mKey = 24603;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_menu:
		{
			mKey = 24611;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_back:
		{
			mKey = 24613;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_up:
		{
			mKey = 24579;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_left:
		{
			mKey = 24577;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_ok:
		{
			mKey = 24581;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_right:
		{
			mKey = 24585;
			Work();
		}
			break;
		case R.id.text_fragment_step_know_dvd_down:
		{
			mKey = 24583;
			Work();
		}
			break;
		case R.id.text_layout_bottom_save:
		{
			try
			{
				Device();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
			break;
		case R.id.btn_top:
			try
			{
				// Stops at 0, so on the first code the top button sends that code again instead of
				// wrapping.
				if (mPos > 0)
				{
					mPos--;
				}
				mDevice.SetBrandPos(mPos);
				mKey = 24609;
				Work();
				mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.btn_below:
			try
			{
				// Stops at count - 1, unlike the cycling worker, which wraps to 0.
				if (mPos < (mDevice.GetIR().GetBrandCount(mIndex) - 1))
				{
					mPos++;
				}
				mDevice.SetBrandPos(mPos);
				mKey = 24609;
				Work();
				mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.btn_further:
		{
			// Passes the brand index, the name and the current position (under the key "mPos") to
			// the next fragment.
			final FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			Bundle args = new Bundle();
			args.putInt("index", mDevice.GetBrandIndex());
			args.putString("name", this.mName);
			args.putInt("mPos", mDevice.GetBrandPos());
			FragmentStepKnowDVDMain fragment = new FragmentStepKnowDVDMain();
			fragment.setArguments(args);
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();

		}
			break;
		}
	}
}
