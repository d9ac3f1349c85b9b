/*
 * Shows an air-conditioner remote screen for the device held in ETGlobal.mCurrentDevice. Each
 * button click stores a key code in mKey and calls Work, which builds that key's code bytes from
 * the device's brand index and position, writes them through ETGlobal.mTg, and then calls F5 to
 * redraw the mode, fan speed, swing and temperature indicators from the device's state. The back
 * arrow and a group selection both swap in FragmentMain; only the selection adds a back stack
 * entry and saves the page. onCreate must set mDevice before onCreateView, which also fills the
 * indicator fields that F5 reads.
 */
package com.fenreria.android;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETAirDevice;
import et.song.global.ETGlobal;

public class FragmentDeviceKnowAirMain extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	// Member
	private ETAirDevice mDevice;
    /**
     * Key code of the last click; onClick assigns it just before each Work call, so Work always
     * sends whatever was stored last (0 until the first click).
     */
    private int mKey;
	private TextView mTextViewMode;
	private TextView mTextViewSpeed;
	private TextView mTextViewDir;
	private TextView mTextViewTemp;
	// 创建
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the current device is not an ETAirDevice, so this
        // screen may only open for air devices.
        mDevice =  (ETAirDevice) ETGlobal.mCurrentDevice;
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_device_know_air_1, container, false);
    	
    	// TOP
    	ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
    	imageView.setOnClickListener(this);
    	// 标题
    	TextView textView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
        textView.setText(mDevice.GetDeviceName());
        // 分组名称
        String[] mStrs = new String[ETGlobal.mPage.GetGroupCount()-1];
        for(int nLoop=0; nLoop<ETGlobal.mPage.GetGroupCount()-1; nLoop++)
        	mStrs[nLoop] = ETGlobal.mPage.GetGroup(nLoop).GetGroupName();
        
        
        // BODY
    	Button textViewPower = (Button) view.findViewById(R.id.text_fragment_step_know_air_power);
    	textViewPower.setOnClickListener(this);
    	mTextViewMode = (TextView) view.findViewById(R.id.image_fragment_step_know_air_mode);
    	mTextViewSpeed= (TextView) view.findViewById(R.id.image_fragment_step_know_air_speed);
    	mTextViewDir= (TextView) view.findViewById(R.id.image_fragment_step_know_air_dir);
    	mTextViewTemp= (TextView) view.findViewById(R.id.text_fragment_step_know_air_temp);
    	AssetManager mgr = getActivity().getAssets();//得到AssetManager   
    	// The font is loaded from the app's assets each time the view is created and is applied
    	// only to the temperature display.
    	Typeface tf = Typeface.createFromAsset(mgr, "fonts/Clockopia.ttf");
    	mTextViewTemp.setTypeface(tf);
    	// Starts blank; F5 fills it only when power is on and the mode is 2 or 5.
    	mTextViewTemp.setText("");
    	Button textViewMode = (Button) view.findViewById(R.id.text_fragment_step_know_air_mode);
    	textViewMode.setOnClickListener(this);
    	Button textViewSpeed = (Button) view.findViewById(R.id.text_fragment_step_know_air_speed);
    	textViewSpeed.setOnClickListener(this);
    	Button textViewWindHand = (Button) view.findViewById(R.id.text_fragment_step_know_air_hand);
    	textViewWindHand.setOnClickListener(this);
    	Button textViewWindAudo = (Button) view.findViewById(R.id.text_fragment_step_know_air_auto);
    	textViewWindAudo.setOnClickListener(this);
    	Button textViewTempAdd = (Button) view.findViewById(R.id.text_fragment_step_know_air_tempadd);
    	textViewTempAdd.setOnClickListener(this);
    	Button textViewTempSub = (Button) view.findViewById(R.id.text_fragment_step_know_air_tempsub);
    	textViewTempSub.setOnClickListener(this);
    		
    	// Must come after all four indicator fields are assigned, because F5 dereferences each of
    	// them.
    	F5();
    	
        return view;
    }

	@Override
    public void onStart() {
        super.onStart();

    }
	
	// 工 作
	public void Work() {
		byte[] key = null;
		try {
			// If Search throws, the method returns at once, so nothing is sent and the indicators
			// are not redrawn.
			key = mDevice.GetAir().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), mKey);
		} 
		catch(Exception e) {
			e.printStackTrace();
			return;
		}
		
		try {
			  // A write failure marks the global connection flag false but does not return, so F5
			  // still runs whether or not the write succeeded.
			  ETGlobal.mTg.write(key, key.length);
		}
		catch(Exception e) {
			  ETGlobal.mIsConnected = false;
			  e.printStackTrace();
		}
		
		// 刷新指示器
		F5();
	}
	
	// 刷新指示器
	public void F5() {
		// With power 1 the indicators follow the device state, and any other value clears them
		// all. For example, power 1, mode 2 and temperature 24 show "24", while mode 3 shows an
		// empty temperature. A mode, rate or direction value outside the listed cases leaves that
		// view's previous drawable in place.
		if(mDevice.GetPower() == 1)
		{
			switch(mDevice.GetMode())
			{
			case 1:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_auto), null);
				break;
			case 2:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_cold), null);
				break;
			case 3:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_drying), null);
				break;
			case 4:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_wind), null);
				break;
			case 5:
				mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_warm), null);
				break;
			}
			
			// Rate 1 reuses the same "auto" drawable that the mode indicator uses.
			switch(mDevice.GetWindRate())
			{
			case 1:
				mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_auto), null);
				break;
			case 2:
				mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_speed_low), null);
				break;
			case 3:
				mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_speed_mid), null);
				break;
			case 4:
				mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_speed_high), null);
				break;
			}
			// 自动扫风开启则只显示自动
			if(mDevice.GetAutoWindDir() == 1)
				mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_mode_auto), null);
			else
			{
				// Read only when auto swing is not 1; otherwise the direction view shows the auto
				// drawable whatever this value is.
				switch(mDevice.GetWindDir())
				{
				case 1:
					mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_dir_up), null);
					break;
				case 2:
					mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_dir_mid), null);
					break;
				case 3:
					mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_air_dir_down), null);
					break;
				}
			}
			// 温度显示
			if(mDevice.GetMode() == 2 || mDevice.GetMode() == 5)
				mTextViewTemp.setText(Byte.valueOf(mDevice.GetTemp()).toString());
			else
				mTextViewTemp.setText("");
		}
		else
		{
			mTextViewMode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mTextViewSpeed.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mTextViewDir.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mTextViewTemp.setText("");
		}
	}
	
	// 返 回
	private  void Back() {
        // Unlike onItemSelected, this adds no back stack entry, so this fragment is replaced
        // rather than kept for a later Back press.
        FragmentMain fragmentDevice = new FragmentMain();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragmentDevice);
        transaction.commit();
	}
	
    // 控件点击
	@Override
    public void onClick(View v) {
    	switch(v.getId()) {
        case R.id.text_fragment_step_know_air_power:
        	// Power is the only key sent whatever the device's power state, so it can switch the
        	// unit on; every other key below is sent only while GetPower() is 1.
        	mKey = 49153;
        	Work();
        	break;
        case R.id.text_fragment_step_know_air_hand:
        	// Every branch sets mKey before calling Work, because Work reads the field rather than
        	// taking a parameter.
        	mKey = 49156;
        	if(mDevice.GetPower() == 1)
        	    Work();
        	break;
        case R.id.text_fragment_step_know_air_speed:
        	mKey = 49155;
        	if(mDevice.GetPower() == 1)
        	    Work();
        	break;
        case R.id.text_fragment_step_know_air_mode:
        	mKey = 49154;
        	if(mDevice.GetPower() == 1)
        	    Work();
        	break;
        case R.id.text_fragment_step_know_air_auto:
        	mKey = 49157;
        	if(mDevice.GetPower() == 1)
        	    Work();
        	break;
        case R.id.text_fragment_step_know_air_tempadd:
        	mKey = 49158;
        	if(mDevice.GetPower() == 1)
        	    Work();
        	break;
        case R.id.text_fragment_step_know_air_tempsub:
        	mKey = 49159;
        	if(mDevice.GetPower() == 1)
        	    Work();
        	break;
    	    // 返 回 
    	    case R.id.image_fragment_top_back:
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
	    // The index is stored both in the global and in the page info before the screen changes,
	    // so FragmentMain and the save below both see the new group.
	    ETGlobal.mPage.getInfo().SetGroupIndex(pos);
	    // 切换界面
        FragmentMain fragmentDevice = new FragmentMain();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragmentDevice);
        // The back stack entry lets a Back press return to this screen after the group switch.
        transaction.addToBackStack(null);
        transaction.commit();
        // 文件写
        ETGlobal.mPage.save();
	}

	/**
	 * Does nothing, so the stored group index keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
