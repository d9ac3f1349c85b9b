/*
 * Shows the first step of adding a device, with back, study and search buttons set up from the
 * arguments "all" and "type". onCreate reads those arguments, and onCreateView then uses mIsAll to
 * decide whether search is shown. Each click first clears ETGlobal.mCurrentDevice. It then
 * replaces the content of fragment_container with another screen and adds that change to the back
 * stack, so system back returns here. Study opens a study screen chosen by mType, and search
 * passes mType on to FragmentStepKnowBrand.
 */
package com.fenreria.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.global.ETGlobal;

public class FragmentStepOne extends Fragment implements OnClickListener{
	private TextView mTextView = null;
	private ImageView mImageView = null;
	/**
	 * Starts true but is always overwritten in onCreate; false hides the search button.
	 */
	private boolean mIsAll = true;
	private int mType = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must set an arguments Bundle, or getArguments() is null here. A missing "all"
		// reads as false, which hides search, and a missing "type" reads as 0.
		// FragmentStepStudyAir.Back sends all=true and type=ETDEVICE_TYPE_AIR.
		mIsAll = getArguments().getBoolean("all");
		mType = getArguments().getInt("type");
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_step_one, container, false);
		
		mImageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		mImageView.setOnClickListener(this);
		mTextView = (TextView)view.findViewById(R.id.textview_fragment_top_name);
		mTextView.setText(R.string.str_fragment_step_one);
		TextView textViewStudy = (TextView)view.findViewById(R.id.text_fragment_step_one_study);
		textViewStudy.setOnClickListener(this);
		TextView textViewSearch = (TextView) view.findViewById(R.id.text_fragment_step_one_search);
		textViewSearch.setOnClickListener(this);
		
		// GONE removes the button from the layout, and disabling it also blocks clicks.
		if (!mIsAll) {
			textViewSearch.setVisibility(View.GONE);
			textViewSearch.setEnabled(false);
		}
		
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Goes to FragmentDeviceAdd by pushing a new transaction rather than popping the back stack,
	 * so back from there returns here.
	 */
	private void Back(){
		FragmentDeviceAdd fragmentDeviceAdd = new FragmentDeviceAdd();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentDeviceAdd);
		transaction.addToBackStack(null);
		transaction.commit();
		
	}

	@Override
	public void onClick(View v) {
		// One transaction is begun for every branch; when the click matches no id, or mType
		// matches no case, it is never committed and simply dropped.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// With the current device cleared, FragmentStepStudyAir.onCreate builds a new ETAirDevice
		// instead of reusing an earlier one.
		ETGlobal.mCurrentDevice = null;
		switch (v.getId()) {
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.text_fragment_step_one_study:
			// mType picks the study screen. ETDEVICE_TYPE_AIR is the value FragmentStepStudyAir sets and
			// passes back; any unlisted value does nothing.
			switch (mType) {
			case ETGlobal.ETDEVICE_TYPE_LIGHT:
				FragmentStepStudyLight fragmentStepStudyLight = new FragmentStepStudyLight();
				transaction.replace(R.id.fragment_container, fragmentStepStudyLight);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_DVD:
				FragmentStepStudyDVD fragmentStepStudyDVD = new FragmentStepStudyDVD();
				transaction.replace(R.id.fragment_container, fragmentStepStudyDVD);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_TV:
				FragmentStepStudyTV fragmentStepStudyTV = new FragmentStepStudyTV();
				transaction.replace(R.id.fragment_container, fragmentStepStudyTV);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_STB:
				FragmentStepStudySTB fragmentStepStudySTB = new FragmentStepStudySTB();
				transaction.replace(R.id.fragment_container, fragmentStepStudySTB);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_FANS:
				FragmentStepStudyFANS fragmentStepStudyFANS = new FragmentStepStudyFANS();
				transaction.replace(R.id.fragment_container, fragmentStepStudyFANS);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_PJT:
				FragmentStepStudyPJT fragmentStepStudyPJT = new FragmentStepStudyPJT();
				transaction.replace(R.id.fragment_container, fragmentStepStudyPJT);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_AIR:
				FragmentStepStudyAir fragmentStepStudyAir = new FragmentStepStudyAir();
				transaction.replace(R.id.fragment_container, fragmentStepStudyAir);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_CUSTOM:
				FragmentStepStudyCustom fragmentStepStudyCustom = new FragmentStepStudyCustom();
				transaction.replace(R.id.fragment_container, fragmentStepStudyCustom);
				transaction.addToBackStack(null);
				transaction.commit();
			default:
				break;
			}
			break;
		case R.id.text_fragment_step_one_search:
			// The brand screen receives the same type this screen was given.
			Bundle args = new Bundle();
			args.putInt("type", mType);
			FragmentStepKnowBrand fragmentStepKnowBrand = new FragmentStepKnowBrand();
			fragmentStepKnowBrand.setArguments(args);
			transaction.replace(R.id.fragment_container, fragmentStepKnowBrand);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		default:
			break;
		}
	}
}
