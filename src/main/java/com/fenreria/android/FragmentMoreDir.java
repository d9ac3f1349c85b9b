/*
 * Lets the user pick one of four screen orientations, stored as the strings "0", "90", "180" and
 * "270" in the page info held by ETGlobal.mPage. onCreateView loads the page, gives the saved
 * choice its "on" drawable and sends every button to onClick. A click on an orientation button
 * sets all four drawables so only that one shows "on", asks the hosting activity for the matching
 * orientation and records the new string. onClick then saves the page. The back button swaps in
 * FragmentMain on the back stack.
 */
package com.fenreria.android;

import android.content.pm.ActivityInfo;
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

public class FragmentMoreDir extends Fragment implements View.OnClickListener{

	private ImageView mImageView = null;
	private TextView mTextView = null;
	/**
	 * The four orientation buttons, updated together by each orientation click so that exactly one
	 * shows its on image.
	 */
	private ImageView mImageFragmentMoreDirSet0;
	private ImageView mImageFragmentMoreDirSet90;
	private ImageView mImageFragmentMoreDirSet180;
	private ImageView mImageFragmentMoreDirSet270;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_dir, container, false);
		mImageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		mImageView.setOnClickListener(this);
		mTextView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		mTextView.setText(R.string.str_fragment_more_dir);
		
		//0度
		mImageFragmentMoreDirSet0 = (ImageView) view.findViewById(R.id.image_fragment_more_dir_set_0);
		mImageFragmentMoreDirSet0.setOnClickListener(this);
		//90度
		mImageFragmentMoreDirSet90 = (ImageView) view.findViewById(R.id.image_fragment_more_dir_set_90);
		mImageFragmentMoreDirSet90.setOnClickListener(this);
		
		//180度
		mImageFragmentMoreDirSet180 = (ImageView) view.findViewById(R.id.image_fragment_more_dir_set_180);
		mImageFragmentMoreDirSet180.setOnClickListener(this);
		
		//270
		mImageFragmentMoreDirSet270 = (ImageView) view.findViewById(R.id.image_fragment_more_dir_set_270);
		mImageFragmentMoreDirSet270.setOnClickListener(this);
		
		//初始化
		ETGlobal.mPage.load();
		// Only the button matching the stored string gets its on drawable, and the other three
		// keep their layout backgrounds. A value outside the four strings leaves none highlighted.
		if(ETGlobal.mPage.getInfo().getDir().equals("0")){
			mImageFragmentMoreDirSet0.setBackgroundResource(R.drawable.ic_0_on);
		}else if(ETGlobal.mPage.getInfo().getDir().equals("90")){
			mImageFragmentMoreDirSet90.setBackgroundResource(R.drawable.ic_90_on);
		}else if(ETGlobal.mPage.getInfo().getDir().equals("180")){
			mImageFragmentMoreDirSet180.setBackgroundResource(R.drawable.ic_180_on);
		}else if(ETGlobal.mPage.getInfo().getDir().equals("270")){
			mImageFragmentMoreDirSet270.setBackgroundResource(R.drawable.ic_270_on);
		}
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fragment_top_back://返回
			// Back builds a new FragmentMain and replaces this screen with it, instead of popping
			// the back stack.
			FragmentMain fragmentMore= new FragmentMain();
			FragmentTransaction transactionMore = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transactionMore.replace(R.id.fragment_container, fragmentMore);
			transactionMore.addToBackStack(null);
			transactionMore.commit();
			break;
		// Mapping used below: "0" requests landscape, "90" portrait, "180" reverse landscape and
		// "270" reverse portrait.
		case R.id.image_fragment_more_dir_set_0:
			mImageFragmentMoreDirSet0.setBackgroundResource(R.drawable.ic_0_on);
			mImageFragmentMoreDirSet90.setBackgroundResource(R.drawable.ic_90_off);
			mImageFragmentMoreDirSet180.setBackgroundResource(R.drawable.ic_180_off);
			mImageFragmentMoreDirSet270.setBackgroundResource(R.drawable.ic_270_off);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ETGlobal.mPage.getInfo().setDir("0");
			break;
		case R.id.image_fragment_more_dir_set_90:
			mImageFragmentMoreDirSet0.setBackgroundResource(R.drawable.ic_0_off);
			mImageFragmentMoreDirSet90.setBackgroundResource(R.drawable.ic_90_on);
			mImageFragmentMoreDirSet180.setBackgroundResource(R.drawable.ic_180_off);
			mImageFragmentMoreDirSet270.setBackgroundResource(R.drawable.ic_270_off);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ETGlobal.mPage.getInfo().setDir("90");
			break;
			
		case R.id.image_fragment_more_dir_set_180:
			mImageFragmentMoreDirSet0.setBackgroundResource(R.drawable.ic_0_off);
			mImageFragmentMoreDirSet90.setBackgroundResource(R.drawable.ic_90_off);
			mImageFragmentMoreDirSet180.setBackgroundResource(R.drawable.ic_180_on);
			mImageFragmentMoreDirSet270.setBackgroundResource(R.drawable.ic_270_off);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			ETGlobal.mPage.getInfo().setDir("180");
			break;
			
		case R.id.image_fragment_more_dir_set_270:
			mImageFragmentMoreDirSet0.setBackgroundResource(R.drawable.ic_0_off);
			mImageFragmentMoreDirSet90.setBackgroundResource(R.drawable.ic_90_off);
			mImageFragmentMoreDirSet180.setBackgroundResource(R.drawable.ic_180_off);
			mImageFragmentMoreDirSet270.setBackgroundResource(R.drawable.ic_270_on);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			ETGlobal.mPage.getInfo().setDir("270");
			break;
		default:
			break;
		}
		// Runs after every branch, including back and the default, so the page is saved even when
		// no orientation changed.
		ETGlobal.mPage.save();
	}

}
