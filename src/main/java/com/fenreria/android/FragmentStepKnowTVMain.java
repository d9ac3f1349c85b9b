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

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETAirDevice;
import et.song.etclass.ETDevice;
import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;
import et.song.remote.instance.TV;

/**
 * The chosen TV brand's whole remote at the position the search step ("index", "name", "mPos")
 * found, to try before saving it. The step screens of the other types share Try, ShowSave and
 * StepClick.
 */
public class FragmentStepKnowTVMain extends FragmentDeviceKnowTVMain {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ETIRDevice device = new ETIRDevice(new TV());
		device.SetDeviceType(ETGlobal.ETDEVICE_TYPE_TV);
		device.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		device.SetDeviceRes(0);
		Try(this, device);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ShowSave(super.onCreateView(inflater, container, savedInstanceState), this);
		// Favourites belong to a saved TV: their back button opens the saved remote, not this step.
		view.findViewById(R.id.text_fragment_step_know_tv_collect).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (!StepClick(this, v)) {
			super.onClick(v);
		}
	}

	/** Gives the device the searched brand and position and makes it the current device. */
	static void Try(Fragment fragment, ETDevice device) {
		Bundle args = fragment.getArguments();
		device.SetBrandIndex(args.getInt("index"));
		device.SetBrandPos(args.getInt("mPos"));
		device.SetDeviceName(args.getString("name"));
		ETGlobal.mCurrentDevice = device;
	}

	static View ShowSave(View view, View.OnClickListener listener) {
		View save = view.findViewById(R.id.text_layout_bottom_save);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(listener);
		return view;
	}

	/** Back returns to the search step; save names the device and adds it to the current room. */
	static boolean StepClick(final Fragment fragment, View v) {
		switch (v.getId()) {
		case R.id.image_fragment_top_back:
			fragment.getActivity().getSupportFragmentManager().popBackStack();
			return true;
		case R.id.text_layout_bottom_save:
			final ETDevice device = ETGlobal.mCurrentDevice;
			View addView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_set_name, null);
			final EditText name = (EditText) addView.findViewById(R.id.edit_dialog_set_name_name);
			name.setText(device.GetDeviceName());
			AlertDialog dialogSetName = new AlertDialog.Builder(fragment.getActivity())
					.setView(addView)
					.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							device.SetDeviceName(name.getText().toString());
							ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).AddDevice(device);
							if (device instanceof ETAirDevice) {
								((ETAirDevice) device).SetState(0);
							}
							ETGlobal.mPage.save();
							FragmentMain fragmentMain = new FragmentMain();
							FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
							transaction.replace(R.id.fragment_container, fragmentMain);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					}).setNegativeButton(R.string.str_cancel, null).create();
			dialogSetName.setTitle(R.string.str_dialog_set_name_title);
			dialogSetName.show();
			return true;
		default:
			return false;
		}
	}
}
