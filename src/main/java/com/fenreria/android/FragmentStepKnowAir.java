/*
 * Steps through the code sets of one air-conditioner brand and sends each set over ETGlobal.mTg
 * until one works. onCreate reads the brand index and name and builds a new ETAirDevice at
 * position 0. mPos is the browsing cursor and is copied into the device with SetBrandPos before
 * each stepping send. The next and previous buttons move mPos by one. Holding the test button runs
 * a worker loop that sends and advances every 800 ms, wrapping to 0. The handler keeps the
 * "position/count name" title current. Further opens the detail page, and Device() names the
 * device and adds it to the current group.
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

import et.song.etclass.ETAirDevice;
import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.global.ETGlobal;
import et.song.remote.instance.AIR;

public class FragmentStepKnowAir extends Fragment implements View.OnClickListener 
{
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates the fragment. The test-button worker thread posts MSG_UPDATE_COUNT here instead
	 * of touching mTextView itself. Example: mPos 0 in a brand with 12 sets shows "1/12 " plus the
	 * name. A failure from GetBrandCount is only logged.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_COUNT:
				try {
					mTextView.setText((mPos + 1) + "/"
							+ mDevice.GetAir().GetBrandCount(mIndex) + " " + mName);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private final static int	MSG_UPDATE_COUNT = 1;
	private	TextView	mTextView;
	private Button		btn_top;//下一个品牌
	private Button		btn_below;//上一个品牌
	private Button		btn_further;//进入详细页面
	/**
	 * volatile because the touch listener changes it while the worker loop polls it. After
	 * release, the loop finishes its current pass, including the 800 ms sleep, before it stops.
	 */
	private volatile boolean	mIsRun = false;
	private ETAirDevice	mDevice;
	private int			mIndex;
	private String		mName;
	/**
	 * Cursor within the brand, kept between 0 and GetBrandCount(mIndex) - 1 by the stepping code.
	 */
	private int			mPos;
	/**
	 * Key code for the next Work() call; every caller sets it just before calling Work().
	 */
	private int			mKey;
	
	private TextView	mTextViewSpeed;
	private TextView	mTextViewDir;
	private TextView	mTextViewMode;
	private TextView	mTextViewTemp;
	private ETGroup		mGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//mIndex为品牌索引号
		mIndex = getArguments().getInt("index");
		// getArguments() must be non-null. A missing "index" reads as 0 and a missing "name" as
		// null.
		mName = getArguments().getString("name");
		mPos = 0;
		mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		// A new device on each creation. It is only added to mGroup, and its state changed from 1
		// to 0, when the name dialog is confirmed.
		mDevice = new ETAirDevice(new AIR());
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_AIR);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		mDevice.SetDeviceRes(3);
		mDevice.SetBrandIndex(mIndex);
		mDevice.SetBrandPos(mPos);
		mDevice.SetState(1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_step_know_tv, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);
		mTextView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		
		// Handled after onCreateView returns, when mTextView has been assigned, so the first title
		// shows position 1.
		mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
		
		btn_top = (Button) view.findViewById(R.id.btn_top);//下一个品牌
		btn_top.setOnClickListener(this);
		btn_below = (Button) view.findViewById(R.id.btn_below);//上一个品牌
		btn_below.setOnClickListener(this);
		btn_further = (Button) view.findViewById(R.id.btn_further);//进入详细页面
		btn_further.setOnClickListener(this);
		
		Button btn_test = (Button) view.findViewById(R.id.btn_test);
		// onTouch returns false, so the button still gets the event for its own handling.
		btn_test.setOnTouchListener(new View.OnTouchListener()
		{
            public boolean onTouch(View v, MotionEvent event) 
            {   
                switch (event.getAction()) 
                {   
                case MotionEvent.ACTION_DOWN:   
                    //按下按钮时需要执行的程序   
                	if (!mIsRun) 
                	{
                		mIsRun = true;
						new Thread(new Runnable() 
						{
							public void run() 
							{
								while (mIsRun) 
								{
									try 
									{
										// Each pass sends the current position and then advances.
										// With 3 sets the order is 0, 1, 2, 0, …, so mPos ends one
										// past the last sent code, wrapping to 0 after the last.
										// Exceptions in a pass are ignored and the loop goes on.
										mKey = 49153;
										mDevice.SetBrandPos(mPos);
										mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
										Work();
										if (mPos < mDevice.GetAir().GetBrandCount(mIndex) - 1) 
										{
											mPos++;
										} 
										else 
										{
											mPos = 0;
										}
										Thread.sleep(800);
									} 
									catch (Exception e)
									{
									}
								}
							}
						}).start();
					}
					break;
                case MotionEvent.ACTION_UP:   
                case MotionEvent.ACTION_CANCEL:
                    //松开按钮时需要执行的程序   
                	mIsRun = false;

					break;   
                }   
                //除了ACTION_UP、ACTION_CANCEL和ACTION_DOWN，其他的可以不理   
                return false;   
            }   
        }); 

		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Builds the code bytes with Search for the device's brand index, its stored position and
	 * mKey, then writes them to ETGlobal.mTg. A write failure sets ETGlobal.mIsConnected to false
	 * instead of propagating.
	 */
	public void Work(){
		byte[] temp = null;
		// Search reads the brand position stored in mDevice, not mPos, so callers must call
		// SetBrandPos first. If Search fails, nothing is sent.
		try {
			temp = mDevice.GetAir().Search(
					mDevice.GetBrandIndex(), mDevice.GetBrandPos(), mKey);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			ETGlobal.mTg.write(temp, temp.length);
		} catch (Exception e) {
			ETGlobal.mIsConnected = false;
			e.printStackTrace();
		}
	}
	
	private void Back() 
	{
		// Returns to the device-type step with "all" set to true and the air type, as a new
		// fragment on the back stack.
		FragmentStepOne fragmentStepOne = new FragmentStepOne();
		Bundle bundle = new Bundle();
		bundle.putBoolean("all", true);
		bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_AIR);
		fragmentStepOne.setArguments(bundle);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentStepOne);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * The dialog field is prefilled with the device's current name. OK stores the edited name,
	 * adds mDevice to the group chosen in onCreate, saves the page and opens FragmentMain. Cancel
	 * leaves the device out of any group.
	 */
	private void Device() throws Exception
	{
		final AlertDialog DialogSetName;
		LayoutInflater inflaterOK = LayoutInflater.from(getActivity());
		View addView = inflaterOK.inflate(R.layout.dialog_set_name, null);
		final EditText name = (EditText) addView.findViewById(R.id.edit_dialog_set_name_name);
		name.setText(mDevice.GetDeviceName());
		DialogSetName = new AlertDialog.Builder(getActivity())
		.setView(addView)
		.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				mDevice.SetDeviceName(name.getText().toString());
				mGroup.AddDevice(mDevice);
				mDevice.SetState(0);
				ETGlobal.mPage.save();
				FragmentMain fragmentDevice = new FragmentMain();
				FragmentTransaction transactionDevice = getActivity().getSupportFragmentManager().beginTransaction();
				transactionDevice.replace(R.id.fragment_container, fragmentDevice);
				transactionDevice.addToBackStack(null);
				transactionDevice.commit();
			}
		})
		.setNegativeButton(R.string.str_cancel,new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int whichButton) 
			{

			}
		}).create();
		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
		DialogSetName.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fragment_top_back://返回
			Back();
			break;
		case R.id.btn_further://到达当前品牌的详细编辑页面
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("index", mIndex);
			bundle.putString("name", mName);
			// The position goes under the key "mPos", so the detail page starts at the code last
			// tried (after the hold loop mPos is already one past it).
			bundle.putInt("mPos", mDevice.GetBrandPos());
			FragmentStepKnowAirMain fragmentStepKnowAirMain = new FragmentStepKnowAirMain();
			fragmentStepKnowAirMain.setArguments(bundle);
			transaction.replace(R.id.fragment_container,		fragmentStepKnowAirMain);
			transaction.addToBackStack(null);
			transaction.commit();
			break;

		case R.id.btn_top://切换到下一个品牌并且发送开机码
			try {
				// Stops at the last position instead of wrapping, unlike the hold loop. At the
				// end, the same code is sent again.
				if (mPos < mDevice.GetAir().GetBrandCount(mIndex) - 1) {
					mPos += 1;
				}
				mDevice.SetBrandPos(mPos);
				mKey = 49153;
				Work();
				mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_below: // 切换到上一个品牌并且发送开机码
			try {
				// Stops at 0, so pressing at the first position sends position 0 again.
				if (mPos > 0) {
					mPos -= 1;
				}
				mDevice.SetBrandPos(mPos);
				mKey = 49153;
				Work();
				mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			//发送开机码
		case R.id.text_fragment_step_know_air_power:
			mKey = 49153;
			Work();
			break;
			//手动
		case R.id.text_fragment_step_know_air_hand:
			mKey = 49156;
			// The remaining keys are sent only when GetPower() returns 1; otherwise the click only
			// changes mKey.
			if(mDevice.GetPower() == 1){
				Work();
			}
			break;
			//风速
		case R.id.text_fragment_step_know_air_speed:
			mKey = 49155;
			if(mDevice.GetPower() == 1){
				Work();
			}
			break;
			//模式
		case R.id.text_fragment_step_know_air_mode:
			mKey = 49154;
			if(mDevice.GetPower() == 1){
				Work();
			}
			break;
			//自动
		case R.id.text_fragment_step_know_air_auto:
			mKey = 49157;
			if(mDevice.GetPower() == 1){
				Work();
			}
			break;
			//温度 +
		case R.id.text_fragment_step_know_air_tempadd:
			mKey = 49158;
			if(mDevice.GetPower() == 1){
				Work();
			}
			break;
			//温度 -
		case R.id.text_fragment_step_know_air_tempsub:
			mKey = 49159;
			if(mDevice.GetPower() == 1){
				Work();
			}
			break;
		default:
			break;
		}
	}
}
