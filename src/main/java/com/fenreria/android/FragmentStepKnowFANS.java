/*
 * Builds an unsaved infrared device of the FANS type for the brand index in the arguments and lets
 * the user step through that brand's codes, sending key 32769 at each position. The top and below
 * buttons move mPos by one and stop at the ends. Holding the test button starts a worker thread
 * that sends a code every 800 ms and wraps around. Work looks up the frame, may adjust byte 5,
 * recomputes byte 9 and writes it to the shared transmitter, while mHandler redraws the
 * "position/count" label. The further button passes the brand and position to the next fragment.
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
import et.song.remote.instance.FANS;

public class FragmentStepKnowFANS extends Fragment implements View.OnClickListener
{
	private int mIndex;
	private String mName;
	private TextView mTextView;
	private ETGroup mGroup;
	private ETIRDevice mDevice;
	private static final int MSG_UPDATE_COUNT = 1;
	/**
	 * Zero-based position within the brand, shown as mPos + 1 over the brand count.
	 */
	private int mPos;
	private int mKey;
	/**
	 * Volatile because the UI thread clears it while the worker thread polls it. It also keeps a
	 * second press from starting another worker.
	 */
	private volatile boolean mIsRun = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.mName = this.getArguments().getString("name");
		this.mIndex = this.getArguments().getInt("index");
		mPos = 0;
		// Group is captured at creation; this class never adds the device to it.
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);

		// Type, state, res value 5 and brand index set here go with the device into the next
		// fragment's lookups through GetBrandIndex and GetBrandPos.
		mDevice = new ETIRDevice(new FANS());
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_FANS);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		mDevice.SetDeviceRes(5);
		mDevice.SetBrandIndex(mIndex);
		mDevice.SetBrandPos(mPos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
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

		// Queued before the buttons are wired but handled later on the looper, once mTextView is
		// set. A brand with 8 codes first shows "1/8".
		mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);

		Button btn_top = (Button) view.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(this);

		Button btn_below = (Button) view.findViewById(R.id.btn_below);
		btn_below.setOnClickListener(this);

		Button btn_further = (Button) view.findViewById(R.id.btn_further);
		btn_further.setOnClickListener(this);

		Button btn_test = (Button) view.findViewById(R.id.btn_test);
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
										// Each pass first copies mPos into the device, because
										// Work reads the position from mDevice.
										mKey = 32769;
										mDevice.SetBrandPos(mPos);
										mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
										Work();
										// Wraps after the last code: with 8 codes, position 7 goes
										// back to 0.
										if (mPos < (mDevice.GetIR()
												.GetBrandCount(mIndex) - 1))
										{
											mPos++;
										} else
										{
											mPos = 0;
										}
										// Exceptions in a pass are ignored, and the loop keeps
										// running while mIsRun is true.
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
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The worker stops after its current pass, so at most one more code follows
					// release or a cancelled touch.
					mIsRun = false;
					break;
				}
				return false;
			}
		});
		return view;
	}

	/**
	 * Bound to the looper of the constructing thread, so the worker never touches mTextView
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
					// mPos is read when the message runs, so it can already reflect a later step
					// than the one that posted the message.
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
	 * Sends the frame for the device's brand index and position and for mKey. A failed lookup
	 * returns without sending. A failed write sets ETGlobal.mIsConnected to false. Byte 9 keeps
	 * the low eight bits of the sum of bytes 0 to 8: a sum of 0x2F0 stores 0xF0.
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
			// An empty slot (0xFF) stores the frame's byte 5 and sends it unchanged.
			if (mDevice.Get10() == 0xFF)
			{
				mDevice.Set10(data[5]);
			} else
			{
				// A stored value has bit 0x10 flipped and replaces byte 5, for example 0x31
				// becomes 0x21.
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

		// Resetting all three slots after each send means the next call starts again from the
		// frame's own byte 5.
		mDevice.Set20(0xFF);
		mDevice.Set08(0xFF);
		mDevice.Set10(0xFF);

		try
		{
			// Runs on the UI thread for button clicks and on the worker thread while cycling.
			ETGlobal.mTg.write(data, data.length);
		} catch (Exception e)
		{
			ETGlobal.mIsConnected = false;
			e.printStackTrace();
		}
	}

	private void Back()
	{
		Fragment f = new FragmentStepOne();
		Bundle args = new Bundle();
		args.putBoolean("all", true);
		// Returns to the first step, listing all entries for the FANS type.
		args.putInt("type", ETGlobal.ETDEVICE_TYPE_FANS);
		f.setArguments(args);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, f);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.image_fragment_top_back:
			Back();
			break;

		case R.id.btn_top:
			try
			{
				if (mPos > 0)
				{
					mPos--;
				}
				mDevice.SetBrandPos(mPos);
				mKey = 32769;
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
				// Stops at count - 1 here, whereas the cycling worker wraps to 0.
				if (mPos < (mDevice.GetIR().GetBrandCount(mIndex) - 1))
				{
					mPos++;
				}
				mDevice.SetBrandPos(mPos);
				mKey = 32769;
				Work();
				mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.btn_further:
		{
			final FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			Bundle args = new Bundle();
			args.putInt("index", mDevice.GetBrandIndex());
			args.putString("name", this.mName);
			args.putInt("mPos", mDevice.GetBrandPos());
			FragmentStepKnowFANSMain fragment = new FragmentStepKnowFANSMain();
			fragment.setArguments(args);
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();

		}
			break;
		}
	}
}
