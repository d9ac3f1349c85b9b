/*
 * Lets the user try a freshly learned infrared code, then keep it or learn it again. onCreate
 * reads the device type and either a key id (custom type) or a key code from the arguments. Test
 * looks that key up on ETGlobal.mCurrentDevice, converts a 112-byte copy of its value with
 * ETIR.StudyCode and writes the result to ETGlobal.mTg. Next, and OK in the top-back dialog, mark
 * the key used. Every exit then calls Back, which opens a new study screen for the type.
 */
package com.fenreria.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.global.ETGlobal;
import et.song.jni.ir.ETIR;

public class FragmentStepStudyTest extends Fragment implements View.OnClickListener {
	
	private TextView  	mTextView = null;
	private ImageView   mImageView = null;
	private int         mKey = 0;
	private int 	    mType = 0;
	/**
	 * Used only for the custom type; every other type looks its key up by mKey.
	 */
	private long        mId = 0;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments must be set; the TV study screen supplies "key" and "type", and a custom
		// caller must supply "id".
		mType = getArguments().getInt("type");
		if(mType == ETGlobal.ETDEVICE_TYPE_CUSTOM) {
			mId = getArguments().getLong("id");
		} else {
			mKey = getArguments().getInt("key");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.fragment_step_study_test, container, false);
		
		mImageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		mImageView.setOnClickListener(FragmentStepStudyTest.this);
		 
		mTextView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		mTextView.setText(R.string.str_fragment_step_study_test);
		
		TextView test = (TextView) view.findViewById(R.id.text_fragment_step_study_test_test);
		test.setOnClickListener(FragmentStepStudyTest.this);
		 
		TextView repeat = (TextView) view.findViewById(R.id.text_fragment_step_study_test_repeat);
		repeat.setOnClickListener(FragmentStepStudyTest.this);
		 
		TextView next = (TextView) view.findViewById(R.id.text_fragment_step_study_test_next);
		next.setOnClickListener(FragmentStepStudyTest.this);
		
		return view;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Opens a new study screen chosen by mType, pushed on the back stack. That screen reuses
	 * ETGlobal.mCurrentDevice, so a key marked used here appears highlighted. For a type not
	 * listed, the transaction is begun but never committed and the screen stays.
	 */
	private void Back() {
		Fragment fragment = null;
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		switch(mType){
		case ETGlobal.ETDEVICE_TYPE_TV:{
			fragment = new FragmentStepStudyTV();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		break;
		case ETGlobal.ETDEVICE_TYPE_STB:{
			fragment = new FragmentStepStudySTB();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		break;
		case ETGlobal.ETDEVICE_TYPE_DVD:{
			fragment = new FragmentStepStudyDVD();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		break;
		case ETGlobal.ETDEVICE_TYPE_FANS:{
			fragment = new FragmentStepStudyFANS();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		break;
		case ETGlobal.ETDEVICE_TYPE_LIGHT:{
			fragment = new FragmentStepStudyLight();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		break;
		case ETGlobal.ETDEVICE_TYPE_PJT:{
			fragment = new FragmentStepStudyPJT();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		break;
		case ETGlobal.ETDEVICE_TYPE_AIR:{
			fragment = new FragmentStepStudyAir();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		break;
		case ETGlobal.ETDEVICE_TYPE_CUSTOM:{
			fragment = new FragmentStepStudyCustom();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.text_fragment_step_study_test_test:{
				byte[] value = null;
				if(mType == ETGlobal.ETDEVICE_TYPE_CUSTOM) {
					// The stored value must hold at least 110 bytes; the TV study thread stores
					// its full 110-byte buffer.
					value = ETGlobal.mCurrentDevice.FoundById(mId).GetKeyValue();
				} else {
					value = ETGlobal.mCurrentDevice.Found(mKey).GetKeyValue();
				}
				// Only the first 110 bytes are copied, so the last two of the 112 stay zero before
				// StudyCode converts the array.
				byte[] data = new byte[112];
				for(int i = 0; i < 110; i++) {
					data[i] = value[i];
				}
				value = ETIR.StudyCode(data, data.length);
				try {
					// A failed write only marks the link disconnected; the screen stays, so Test
					// can be pressed again.
					ETGlobal.mTg.write(value, value.length);
				} catch(Exception e) {
					ETGlobal.mIsConnected = false;
					e.printStackTrace();
				}
			}
			break;
			case R.id.text_fragment_step_study_test_repeat:{
				Back();
			}
			break;
			case R.id.text_fragment_step_study_test_next:{
				if(mType == ETGlobal.ETDEVICE_TYPE_CUSTOM) {
					// Marking the key used before Back lets the reopened study screen highlight
					// this button.
					ETGlobal.mCurrentDevice.FoundById(mId).SetUse();
				} else {
					ETGlobal.mCurrentDevice.Found(mKey).SetUse();
				}
				Back();
			}
			break;
			case R.id.image_fragment_top_back : {
				// Both dialog buttons leave this screen: OK keeps the learned code by marking it
				// used, while Cancel returns without marking it.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	 
                builder.setMessage(getString(R.string.str_fragment_step_study_text_alert));
                builder.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                	if(mType == ETGlobal.ETDEVICE_TYPE_CUSTOM) {
                    					ETGlobal.mCurrentDevice.FoundById(mId).SetUse();
                    				} else {
                    					ETGlobal.mCurrentDevice.Found(mKey).SetUse();
                    				}
                                	Back();
                                }
                 });
                builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int which) {
                                	Back();
                                }
                });
                
                builder.create().show();
			}
		}
	}
	
}
