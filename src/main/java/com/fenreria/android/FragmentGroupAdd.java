/*
 * Builds the add-room screen on the shared device-more layout. The title is set to the add-room
 * string, the delete and repeat rows are hidden, and only the modify row and the top back image
 * stay active. Group() runs once when the view is built and again on any click other than back,
 * each time with a fresh ETGroup handed to FragmentMain.Group.
 */
package com.fenreria.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETGroup;
import et.song.global.ETGlobal;

/**
 * Adds a room: asks for its name, then adds a living-room type room with its image to the page,
 * saves and returns to FragmentMain.
 */
public class FragmentGroupAdd extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_more, container, false);
		view.findViewById(R.id.image_fragment_top_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.textview_fragment_top_name)).setText(R.string.str_fragment_group_add);
		TextView modify = (TextView) view.findViewById(R.id.text_fragment_device_more_modify);
		modify.setOnClickListener(this);
		view.findViewById(R.id.text_fragment_device_more_del).setVisibility(View.GONE);
		view.findViewById(R.id.text_fragment_device_more_repeat).setVisibility(View.GONE);
		Group();
		return view;
	}

	/**
	 * Type and resource are set before the hand-off, so FragmentMain.Group receives the group with
	 * everything this screen decides already in place.
	 */
	private void Group() {
		ETGroup group = new ETGroup();
		group.SetGroupType(ETGlobal.ETGROUP_TYPE_LIVINGROOM);
		group.SetGroupRes(1);
		FragmentMain.Group(this, group);
	}

	private void Back() {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, new FragmentMain());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_fragment_top_back) {
			Back();
		} else {
			// Any id other than the back image, which in practice is the modify row, starts
			// another add with a new group.
			Group();
		}
	}
}
