/*
 * Shows the room at ETGlobal.mCurrentGroupIndex on the shared device-more layout, with the repeat
 * row hidden. onClick fetches that group first and then does one of three things: it opens a name
 * dialog that saves the new name, removes the group and resets both stored indices, or falls
 * through to Back(). Every path that changes the page calls ETGlobal.mPage.save() before returning
 * to a new FragmentMain.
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
import android.widget.EditText;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETGroup;
import et.song.global.ETGlobal;

/**
 * Settings of the current room (ETGlobal.mCurrentGroupIndex): rename or delete it.
 */
public class FragmentGroupMore extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_more, container, false);
		view.findViewById(R.id.image_fragment_top_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.textview_fragment_top_name))
				.setText(ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).GetGroupName());
		view.findViewById(R.id.text_fragment_device_more_modify).setOnClickListener(this);
		view.findViewById(R.id.text_fragment_device_more_del).setOnClickListener(this);
		view.findViewById(R.id.text_fragment_device_more_repeat).setVisibility(View.GONE);
		return view;
	}

	private void Back() {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, new FragmentMain());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// The group is read before the switch on every click, back included, so the current index
		// must point at an existing group. It is final so that the dialog listener can use it.
		final ETGroup group = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
		switch (v.getId()) {
		case R.id.text_fragment_device_more_modify:
			View addView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_set_name, null);
			final EditText name = (EditText) addView.findViewById(R.id.edit_dialog_set_name_name);
			name.setText(group.GetGroupName());
			AlertDialog dialogSetName = new AlertDialog.Builder(getActivity())
					.setView(addView)
					.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// The text is stored as typed, with no trim and no empty check. Cancel
							// leaves both the name and the page untouched.
							group.SetGroupName(name.getText().toString());
							ETGlobal.mPage.save();
							Back();
						}
					}).setNegativeButton(R.string.str_cancel, null).create();
			dialogSetName.setTitle(R.string.str_dialog_set_name_title);
			dialogSetName.show();
			break;
		case R.id.text_fragment_device_more_del:
			ETGlobal.mPage.RemoveGroup(group);
			// After removal the old index may be past the end, so the global index drops to 0
			// while the saved page index is set to -1.
			ETGlobal.mCurrentGroupIndex = 0;
			ETGlobal.mPage.getInfo().SetGroupIndex(-1);
			ETGlobal.mPage.save();
			Back();
			break;
		// Reached by the top back image; nothing is saved on this path.
		default:
			Back();
			break;
		}
	}
}
