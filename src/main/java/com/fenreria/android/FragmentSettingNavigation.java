/*
 * Shows a fixed tutorial layout whose only wired control is the top back image.
 */
package com.fenreria.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenreria.android.remotestar.R;

/**
 * The tutorial: the usage steps as text; back returns to FragmentSetting.
 */
public class FragmentSettingNavigation extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_navigation, container, false);
		view.findViewById(R.id.image_fragment_top_back).setOnClickListener(this);
		return view;
	}

	/**
	 * The back image is the only view with this listener, so every click replaces the page with a
	 * new FragmentSetting and adds this one to the back stack.
	 */
	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, new FragmentSetting());
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
