/*
 * Builds a screen for learning a custom remote, where each stored key becomes a draggable text
 * button placed at its saved position and size. Tapping a key button records its id in mId and, if
 * no session is running, Work sends the study command, arms a 20-second timer and starts
 * RecvThread to collect the learned code over ETGlobal.mTg. When a complete code arrives, the key
 * is filled in and the screen switches to the test fragment for that id. After a long press,
 * dragging moves a button and stores its new position, and releasing it against the layout edge
 * removes the key. Saving asks for a name, adds the device to the current group and persists the
 * page.
 */
package com.fenreria.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;
import et.song.tool.ETTool;
import et.song.tool.ETWindow;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentStepStudyCustom extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Raw screen coordinates of the last touch event, used by onTouch to turn each move into a
	 * delta from the previous one.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Id of the key being learned, taken from the tapped button's tag and read by RecvThread when
	 * a code arrives.
	 */
	private Long mId;
	/**
	 * Set while a long-pressed button sits within one pixel of the layout edge; on the next finger
	 * lift the button is hidden and its key removed.
	 */
	private boolean mIsDel=false;
	/**
	 * Set by onLongClick and cleared on ACTION_UP; ACTION_MOVE drags the button only while it is
	 * true.
	 */
	private boolean mIsLongPressed = false;
	private View mView=null;
	private Timer mTimer;
	private RecvThread mRecvThread;
	/**
	 * True from a successful Studying call until the timer fires or a code is learned; Work does
	 * nothing while it is set, so sessions do not overlap.
	 */
	private boolean mIsStudy=false;
	private ETGroup mGroup;
	private ETDevice mDevice;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The global current device is used when there is one, so its existing keys are kept;
		// either way it is switched to custom type and study state before any view is built.
		mGroup=ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		if (ETGlobal.mCurrentDevice==null){
			mDevice=new ETDevice();
		}else{
			mDevice=ETGlobal.mCurrentDevice;
		}
		mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_CUSTOM);
		mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_STUDY);
		mDevice.SetDeviceRes(11);
		mTimer = new Timer();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fvStepStudyCustom = inflater.inflate(R.layout.fragment_step_study_custom, container,false);
		
		RelativeLayout layoutFragmentStepStudy=(RelativeLayout)fvStepStudyCustom.findViewById(R.id.layout_fragment_step_study_custom);
		// Sizing the layout to the window gives onTouch the full screen as drag bounds.
		layoutFragmentStepStudy.getLayoutParams().width=ETWindow.GetWindowWidth(getActivity());
		layoutFragmentStepStudy.getLayoutParams().height=ETWindow.GetWindowHeight(getActivity());
		
		ImageView imageViewTopBackButtonBack=(ImageView)fvStepStudyCustom.findViewById(R.id.image_fragment_top_button_add_back);
		imageViewTopBackButtonBack.setOnClickListener(this);
		TextView textViewTopBackButtonBack=(TextView)fvStepStudyCustom.findViewById(R.id.textview_fragment_top_button_add_back);
		textViewTopBackButtonBack.setText(R.string.str_fragment_step_study_custom);
		
		TextView textViewTopButtonAdd=(TextView)fvStepStudyCustom.findViewById(R.id.textview_fragment_top_button_add);
		textViewTopButtonAdd.setText(R.string.str_fragment_top_button_add);
		textViewTopButtonAdd.setOnClickListener(this);
		
		TextView textViewTopButtonSave=(TextView)fvStepStudyCustom.findViewById(R.id.textview_fragment_top_button_add_save);
		textViewTopButtonSave.setOnClickListener(this);
		
		mView=layoutFragmentStepStudy;
		// One button is rebuilt per stored key; the tag holds the key id, which onClick, onTouch
		// and RecvThread use to find the key, and the background shows whether it already has a
		// code.
		for (int i=0;i<mDevice.GetKeyCount();i++){
			ETKey key=ETGlobal.mCurrentDevice.getKeyList().get(i);
			TextView button_custom = new TextView(getActivity());
			 button_custom.setOnClickListener(this);
			 button_custom.setOnLongClickListener(this);
			 button_custom.setOnTouchListener(this);
			 LayoutParams viewParams = new LayoutParams(key.GetWidth(),key.GetHeight());
			 viewParams.leftMargin = (int) key.GetX();
			 viewParams.topMargin = (int) key.GetY();
			 button_custom.setTextColor(Color.BLACK);
			 button_custom.setGravity(Gravity.CENTER);
			 button_custom.setTag(key.GetKeyId());
			 button_custom.setText(key.GetKeyName());
			 if (key.isUsed()){
				 button_custom.setBackgroundResource(R.drawable.button_know_style);
			 }else{
				 button_custom.setBackgroundResource(R.drawable.button_study_style);
			 }
				
			 ((RelativeLayout) mView).addView(button_custom, viewParams);
		}
			
		
		return fvStepStudyCustom;
	}
	
	/**
	 * Goes back by replacing this fragment with the device-add screen, pushed onto the back stack.
	 */
	private void Back(){
		FragmentDeviceAdd fvDeviceAdd = new FragmentDeviceAdd();
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fvDeviceAdd);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fragment_top_button_add_back:
			Back();
			break;
		case R.id.textview_fragment_top_button_add_save:
			try {
				// Device only shows the naming dialog; the device is stored when the user confirms
				// it.
				Device(mDevice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_fragment_top_button_add:
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View addView = inflater.inflate(R.layout.dialog_add_button, null);
			final EditText edit_name = (EditText) addView.findViewById(R.id.edit_dialog_add_button_name);
			AlertDialog addButtonDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.str_fragment_top_button_add)
					.setView(addView)
					.setPositiveButton(R.string.str_other_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The typed text becomes both the new button's label and its
									// key name.
									AddButtonByText(edit_name.getText().toString());
								}
							})
					.setNegativeButton(R.string.str_other_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			addButtonDialog.show();
			break;
		default:
			break;
		}
		
		// Only the key buttons carry a tag; the top bar views have none, so tapping them never
		// starts a session.
		if ((Long)v.getTag()!=null){
			mId=(Long)v.getTag();
			Work();
		}
		
	}
	
	// Sends the study command to the device
	public void Studying() throws Exception{
		byte[] data={0x30,0x10,0x40};
		ETGlobal.mTg.write(data,data.length);
		// The pause comes before mIsStudy is set, so a failed write throws before the flag changes
		// and Work treats the link as lost.
		Thread.sleep(200);
		mIsStudy=true;
	}

	private void Work(){
		if (!mIsStudy){
			try {
				Studying();
			} catch (Exception e) {
				// Any failure while sending counts as a lost connection, which sends control to
				// the error branch below.
				ETGlobal.mIsConnected=false;
			}
			if (ETGlobal.mIsConnected){
				// After 20000 ms (20 s) without a complete code, the receive loop is stopped and
				// mIsStudy is cleared, so a key can be learned again. A learned code cancels the
				// timer, so each session gets a new one.
				mTimer = new Timer();
				mTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						mRecvThread.cancel();
						mRecvThread = null;
						mIsStudy=false;
					}

				}, 20000);

				// Both the timer and a successful read reset mRecvThread to null, so after either
				// of them a new thread is created here.
				if (mRecvThread == null)
				{
					mRecvThread = new RecvThread();
				}
				
				mRecvThread.start();
			}else{
				 // Without a connection the flag stays clear and a message box reports the error.
				 mIsStudy=false;
				 ETTool.MessageBox(getActivity(), 0.7f, getResources().getString(R.string.str_study_connect_err_info),true);
			}
		}
	}

	// Collects the learned code from the device and opens the test screen
	private class RecvThread extends Thread
	{
		/**
		 * Bytes gather here across reads until 110 are collected; p is the fill position.
		 */
		byte[] buf = new byte[110];
		private boolean isRun = true;
		private int p = 0;

		public RecvThread()
		{
		}

		public void run()
		{
			while (isRun)
			{
				try
				{
					byte[]buffer=new byte[110];
					int bytes=ETGlobal.mTg.read(buffer, buffer.length);
					if(bytes>0){
						// Copying stops at 110 bytes, and the rest of a longer read is dropped;
						// for example, p=100 with a 20-byte read copies 10 bytes and p reaches
						// 110.
						for (int i=0;i<bytes && p<110;i++){
							buf[p]=buffer[i];
							p++;
						}

						// A learned code counts as received only once at least 110 bytes have
						// gathered, the first byte is 0 and the second or third is non-zero;
						// otherwise a full buffer is dropped and reading starts over.
						if (p>=110 && buf[0]==0 && (buf[1]!=0 ||buf[2]!=0)){
							// Cancelling the timer and the loop first keeps the timeout from
							// clearing state after the key has been filled in.
							mTimer.cancel();
							cancel();
						
								// If the tapped button's key is missing from the device, a new key
								// is added under mId.
								ETKey key = mDevice
										.FoundById(mId);
								if (key == null) {
									key = new ETKey();
									mDevice.AddKey(key);
								}
								key.SetKeyId(mId);
								key.SetKey(65280);
								key.SetKeyValue(buf);
								// Publishing the device globally lets the test screen find the key
								// by the id passed in its arguments.
								ETGlobal.mCurrentDevice = mDevice;
								mIsStudy=false;
								mRecvThread = null;
								
								FragmentStepStudyTest fvStepStudyTest = new FragmentStepStudyTest();
								Bundle args =new Bundle();
								args.putLong("id", mId);
								args.putInt("type", ETGlobal.ETDEVICE_TYPE_CUSTOM);
								fvStepStudyTest.setArguments(args);
								FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
								fragmentTransaction.replace(R.id.fragment_container, fvStepStudyTest);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commit();
							}
						
						// Whether or not the code was accepted, a full buffer resets p, so the
						// next read starts a fresh code.
						if (p>=110){
							p=0;
						}
					}
				} catch (Exception e)
				{
					// A read error marks the link as down and ends the loop; mIsStudy is left for
					// the timer to clear.
					ETGlobal.mIsConnected = false;
					break;
				}
			}
		}

		public void cancel()
		{
			// Only clears the flag; the loop ends after its current read returns.
			isRun = false;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click follows it, and later moves drag the
		// button.
		mIsLongPressed = true;
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
			switch (event.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				// Records the start point; onTouch returns false, so clicks and long clicks still
				// reach the other listeners.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			// 离开
			case MotionEvent.ACTION_UP:
				mIsLongPressed = false;
				// A button released in the edge zone is hidden and its key is taken off the
				// device, which is how keys are deleted on this screen.
				if (mIsDel) {
					mIsDel = false;
					v.setVisibility(View.GONE);
					mDevice.RemoveKeyById((Long) v.getTag());
						
				}
						
				break;
			// 移动
			case MotionEvent.ACTION_MOVE: {

				// 移动中动态设置位置
				final int DisX = (int) event.getRawX() - lastX;
				final int DisY = (int) event.getRawY() - lastY;

				// The new bounds are the old ones shifted by the delta, then clamped inside mView
				// while keeping the size; for example, a 100-pixel-wide button at left 10 moved by
				// -30 gives left -20, which is clamped to left 0 and right 100.
				int left = v.getLeft() + DisX;
				int top = v.getTop() + DisY;
				int right = v.getRight() + DisX;
				int bottom = v.getBottom() + DisY;
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > mView.getWidth()) {
					right = mView.getWidth();
					left = right - v.getWidth();
				}

				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (bottom > mView.getHeight()) {
					bottom = mView.getHeight();
					top = bottom - v.getHeight();
				}

				// The reference point moves on every event, so each delta is measured from the
				// previous move, not from the press.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				// Without a preceding long press, a move only updates the reference point and
				// nothing is dragged.
				if (mIsLongPressed) {
						// Entering the outer one-pixel band arms deletion and shows the delete
						// background; moving back inward restores the used or study background and
						// disarms it.
						if (top < 1 || left < 1 || bottom > mView.getHeight() - 1
								|| right > mView.getWidth() - 1) {
							v.setBackgroundResource(R.drawable.button_save_style);
							mIsDel=true;
						}else{
							ETKey key=mDevice.FoundById((Long)v.getTag());
							if (key.isUsed()){
								v.setBackgroundResource(R.drawable.button_know_style);
							}else{
								v.setBackgroundResource(R.drawable.button_study_style);
							}
							mIsDel = false;
						}

						// Both the live layout and the layout params are updated, so the position
						// survives the next layout pass, and the key keeps it for saving.
						v.layout(left, top, right, bottom);
						LayoutParams viewParams = (LayoutParams) v.getLayoutParams();
						viewParams.leftMargin = left;
						viewParams.topMargin = top;
						ETKey key=mDevice.FoundById((Long)v.getTag());
						key.SetPos(left, top);
				}
			}
				break;

			default:
				break;

			}
		
		return false;
	}
	
	/**
	 * Prefills the current name; on OK the device takes the typed name and joins the current
	 * group, the whole page is saved, and the main screen replaces this one.
	 */
	private void Device(final ETDevice device) throws Exception{
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View addView=inflater.inflate(R.layout.dialog_set_name, null);			
		final EditText name = (EditText) addView.findViewById(R.id.edit_dialog_set_name_name);
		name.setText(device.GetDeviceName());
		AlertDialog DialogSetName = new AlertDialog.Builder(getActivity())
				.setView(addView)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							
								device.SetDeviceName(name.getText().toString());
								mGroup.AddDevice(device);
								ETGlobal.mPage.save();
							
								FragmentMain fvDevice = new FragmentMain();
								FragmentTransaction fragmentTransactionDevice = getActivity().getSupportFragmentManager().beginTransaction();
								fragmentTransactionDevice.replace(R.id.fragment_container, fvDevice);
								fragmentTransactionDevice.addToBackStack(null);
								fragmentTransactionDevice.commit();
								
							}
						})
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
		DialogSetName.show();
		
	}
	
	public void AddButtonByText(String text) {
		Log.i("wh", Integer.valueOf(
				mView.getLayoutParams().width).toString()
				+ " "
				+ Integer.valueOf(mView.getLayoutParams().height).toString());

		 TextView button_custom = new TextView(getActivity());
		 button_custom.setOnClickListener(this);
		 button_custom.setOnLongClickListener(this);
		 button_custom.setOnTouchListener(this);
		 // The size comes from the layout width; for a width of 1025, (1025-25)/4 = 250 wide and
		 // (1025-25)/6 = 166 tall by integer division, placed at 5,5, and the key stores the same
		 // values so the rebuild in onCreateView matches.
		 LayoutParams viewParams = new LayoutParams((mView.getWidth()-25)/4,(mView.getWidth()-25)/6);
		 viewParams.leftMargin = 5;
		 viewParams.topMargin = 5;
		 button_custom.setText(text);
		 button_custom.setSingleLine();
		 button_custom.setTextSize(25f);
		 button_custom.setClickable(true);
		 button_custom.setBackgroundResource(R.drawable.button_study_style);
		 button_custom.setTextColor(Color.BLACK);
		 button_custom.setGravity(Gravity.CENTER);
		 // The current time in milliseconds serves as both the tag and the key id, so buttons
		 // added in different milliseconds get different ids.
		 button_custom.setTag(System.currentTimeMillis());
		
		 ETKey key=new ETKey();
		 key.SetKeyId((Long)button_custom.getTag());
		 key.SetKey(65280);
		 key.SetPos(5, 5);
		 key.SetKeyName(text);
		 // A new key starts unused, hence the study background, until a code is learned for it.
		 key.SetNotUse();
		 key.SetWidth((mView.getWidth()-25)/4);
		 key.SetHeight((mView.getWidth()-25)/6);
		 mDevice.AddKey(key);
		
		 ((RelativeLayout) mView).addView(button_custom, viewParams);

	}
}
