package com.fenreria.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import et.song.etclass.ETDevice;
import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;
import et.song.remote.instance.PJT;

/**
 * The chosen projector brand's whole remote at the position the search step found, to try before saving
 * it.
 */
public class FragmentStepKnowPJTMain extends FragmentDeviceKnowPJTMain {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ETIRDevice device = new ETIRDevice(new PJT());
		device.SetDeviceType(ETGlobal.ETDEVICE_TYPE_PJT);
		device.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		device.SetDeviceRes(4);
		FragmentStepKnowTVMain.Try(this, device);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return FragmentStepKnowTVMain.ShowSave(super.onCreateView(inflater, container, savedInstanceState), this);
	}

	@Override
	public void onClick(View v) {
		if (!FragmentStepKnowTVMain.StepClick(this, v)) {
			super.onClick(v);
		}
	}
}
