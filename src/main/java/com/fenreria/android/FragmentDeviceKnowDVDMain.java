/*
 * Turns presses on a DVD remote screen into frames written to ETGlobal.mTg. onCreate takes the
 * current ETIRDevice from ETGlobal, onCreateView binds every button to onClick, and onClick stores
 * a key code in mKey and calls Work. Work looks up the frame, may replace byte 5 from one of three
 * stores kept on the device, rewrites the checksum in byte 9 and writes the frame. The top back
 * image and a group selection both replace this screen with a new FragmentMain on the back stack,
 * and a selection also records the group index and saves ETGlobal.mPage.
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
 * Remote screen for a known DVD player. Each button looks up a code frame for the current brand,
 * adjusts its toggle byte and checksum, and sends it.
 */
public class FragmentDeviceKnowDVDMain extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	// Member
	private ETIRDevice mDevice;
    /**
     * Key code chosen by onClick and read by Work(). It must be set before each call.
     */
    private int mKey;
	
	// 创建
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The global current device must be an ETIRDevice here, otherwise the cast throws
        // ClassCastException.
        mDevice =  (ETIRDevice) ETGlobal.mCurrentDevice;
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself.
    	View view = inflater.inflate(R.layout.fragment_device_know_dvd, container, false);
    	
    	// TOP
    	ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
    	imageView.setOnClickListener(this);
    	// 标题
    	TextView textView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
        // mDevice was set in onCreate, which runs before onCreateView, so it is ready here; a null
        // current device would throw at this call.
        textView.setText(mDevice.GetDeviceName());
        // 分组名称
        String[] mStrs = new String[ETGlobal.mPage.GetGroupCount()-1];
        // The loop bound matches the array size, so with 5 groups the names of groups 0 to 3 are
        // copied; a count of 0 makes the size -1 and throws NegativeArraySizeException.
        for(int nLoop=0; nLoop<ETGlobal.mPage.GetGroupCount()-1; nLoop++)
        	mStrs[nLoop] = ETGlobal.mPage.GetGroup(nLoop).GetGroupName();
        
        
        // BODY
    	TextView textViewPower = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_power);
    	// Each button only registers this fragment, and onClick picks the key by view id.
    	// findViewById returns null for an id missing from the layout, and setOnClickListener
    	// would then throw.
    	textViewPower.setOnClickListener(this);
    	TextView textViewOC = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_oc);
    	textViewOC.setOnClickListener(this);
    	TextView textViewPause = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_pause);
    	textViewPause.setOnClickListener(this);
    	TextView textViewPlay = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_play);
    	textViewPlay.setOnClickListener(this);
    	TextView textViewStop = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_stop);
    	textViewStop.setOnClickListener(this);
    	TextView textViewMute = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_mute);
    	textViewMute.setOnClickListener(this);
    	TextView textViewUpSong = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_up_song);
    	textViewUpSong.setOnClickListener(this);
    	TextView textViewDownSong = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_down_song);
    	textViewDownSong.setOnClickListener(this);
    	TextView textViewFastForward = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_fast_forward);
    	textViewFastForward.setOnClickListener(this);
    	TextView textViewFastBack = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_fast_back);
    	textViewFastBack.setOnClickListener(this);
    	TextView textViewTitle = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_title);
    	textViewTitle.setOnClickListener(this);
    	TextView textViewStandard = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_standard);
    	textViewStandard.setOnClickListener(this);
    	TextView textViewMenu = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_menu);
    	textViewMenu.setOnClickListener(this);
    	
    	TextView textViewOk = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_ok);
    	textViewOk.setOnClickListener(this);
    	TextView textViewBack = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_back);
    	textViewBack.setOnClickListener(this);
    	TextView textViewUp = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_up);
    	textViewUp.setOnClickListener(this);
    	TextView textViewDown = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_down);
    	textViewDown.setOnClickListener(this);
    	TextView textViewLeft = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_left);
    	textViewLeft.setOnClickListener(this);
    	TextView textViewRight = (TextView) view.findViewById(R.id.text_fragment_step_know_dvd_right);
    	textViewRight.setOnClickListener(this);
    	
        return view;
    }

	@Override
    public void onStart() {
        // Adds nothing to the base onStart; the device and listeners are already in place from
        // onCreate and onCreateView.
        super.onStart();
    }
	
	// 工 作
	public void Work() {
		byte[] key = null;
		try {
			// Search receives the brand index, the brand position and the code set by onClick, and
			// it decides the frame bytes. If it throws, the press ends with nothing sent and the
			// stores untouched.
			key = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), mKey);
		} 
		catch(Exception e) {
			e.printStackTrace();
			return;
		}
		// Byte 2 picks which toggle store applies: 0x04, 0x0A or 0x21. Each store has its own bit
		// in byte 5: 0x20, 0x08 or 0x10 respectively.
		if(key[2]==0x04){
			// 0xFF marks an empty store. The frame's own byte 5 is recorded and sent unchanged.
			// Otherwise the stored value has its bit flipped and replaces byte 5, e.g. 0x45 with
			// bit 0x20 becomes 0x65.
			if(mDevice.Get20()==0xFF){
				mDevice.Set20(key[5]);
			}
			else{
				// The stored value is read into an int, so the XOR works on the whole value before
				// the byte cast below keeps the low eight bits.
				int i=mDevice.Get20();
				i=i^0x20;
				mDevice.Set20(i);
				// Byte 5 is read back from the store after Set20 rather than taken from i, so the
				// frame carries whatever the device kept.
				key[5]=(byte) mDevice.Get20();
			}
		}
		else if(key[2]==0x0A){
			// The 0x0A store follows the same rule with bit 0x08: a stored 0x45 is sent as 0x4D.
			if(mDevice.Get08()==0xFF){
				mDevice.Set08(key[5]);
			}
			else{
				int i=mDevice.Get08();
				i=i^0x08;
				mDevice.Set08(i);
				key[5]=(byte) mDevice.Get08();
			}
		}
		else if(key[2]==0x21){
			// The 0x21 store uses bit 0x10: a stored 0x45 is sent as 0x55. Any other byte 2 leaves
			// byte 5 as looked up and touches no store before the reset below.
			if(mDevice.Get10()==0xFF){
				mDevice.Set10(key[5]);
			}
			else{
				int i=mDevice.Get10();
				i=i^0x10;
				mDevice.Set10(i);
				key[5]=(byte) mDevice.Get10();
			}
		}
		// Byte 9 must be recomputed after byte 5 changes. It is the low eight bits of the sum of
		// bytes 0 to 8, e.g. a sum of 300 gives 44. The frame needs at least ten bytes.
		key[9]=(byte)(key[0]+key[1]+key[2]+key[3]+key[4]+key[5]+key[6]+key[7]+key[8]);
		// All three stores are reset to 0xFF after every frame, so the next press starts again
		// from the looked-up byte 5.
		mDevice.Set20(0xFF);
		mDevice.Set08(0xFF);
		mDevice.Set10(0xFF);
		try {
			// The whole looked-up array is written, so any bytes past index 9 go out unchanged
			// after the new checksum.
			ETGlobal.mTg.write(key, key.length);
		}
		catch(Exception e) {
			// Any failure to write marks the link as disconnected.
			ETGlobal.mIsConnected = false;
			// The trace is printed and the press ends; the frame is not resent, and later presses
			// still try to write.
			e.printStackTrace();
		}		
	}
	
	// 返 回
	private  void Back() {
        // A new FragmentMain instance is created on each call rather than reusing one.
        FragmentMain fragmentDevice = new FragmentMain();
        // The transaction goes through the host activity's support fragment manager and swaps
        // whatever fragment_container holds.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragmentDevice);
        // This replacement is added to the back stack, so the system Back key returns to this
        // screen.
        transaction.addToBackStack(null);
        // commit() only schedules the swap, so it takes effect after onClick returns.
        transaction.commit();
	}
	
    // 控件点击
	@Override
    public void onClick(View v) {
    	// Every key is sent whatever the power state, since nothing here tracks power.
    	switch(v.getId()) {
        // Each case stores a fixed code and calls Work at once, so one press makes one lookup; the
        // codes go to Search unchanged.
        case R.id.text_fragment_step_know_dvd_power:
        	mKey = 24587;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_oc:
        	mKey = 24609;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_pause:
        	mKey = 24605;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_play:
        	mKey = 24593;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_stop:
        	mKey = 24599;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_mute:
        	mKey = 24589;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_up_song:
        	mKey = 24597;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_down_song:
        	mKey = 24601;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_fast_forward:
        	mKey = 24595;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_fast_back:
        	mKey = 24591;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_title:
        	mKey = 24607;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_standard:
        	mKey = 24603;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_menu:
        	mKey = 24611;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_back:
        	mKey = 24613;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_up:
        	mKey = 24579;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_left:
        	mKey = 24577;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_ok:
        	mKey = 24581;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_right:
        	mKey = 24585;
        	Work();
        	break;
        case R.id.text_fragment_step_know_dvd_down:
        	mKey = 24583;
        	Work();
        	break;
    	// 返 回 
    	case R.id.image_fragment_top_back:
    		// The top back image sends no frame and leaves the three stores as they are.
    		Back();
    	break;
        default:
            break;
        }
    }

	// 列表选框
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
			long arg3) 
	{
	    // 组索引记录
	    ETGlobal.mCurrentGroupIndex = pos;
	    // The selected group is kept both in the global index and in the page info that save()
	    // writes.
	    ETGlobal.mPage.getInfo().SetGroupIndex(pos);
	    // 切换界面
        FragmentMain fragmentDevice = new FragmentMain();
        // The switch is built as in Back(), with the same container and back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragmentDevice);
        transaction.addToBackStack(null);
        // commit() only schedules the transaction, so the save below runs before the new fragment
        // is shown.
        transaction.commit();
        // 文件写
        ETGlobal.mPage.save();
	}

	/**
	 * Leaves the group index and the saved page unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
