/*
 * Builds an air-conditioner device in the known state and passes it to FragmentStepKnowTVMain.Try
 * before the inherited remote is created. The shared helpers then add the save control to the view
 * and take the clicks they handle. The device is an ETAirDevice, not the plain infrared device the
 * other steps use.
 */
package com.fenreria.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import et.song.etclass.ETAirDevice;
import et.song.etclass.ETDevice;
import et.song.global.ETGlobal;
import et.song.remote.instance.AIR;

/**
 * The chosen air conditioner brand's whole remote at the position the search step found, to try before saving
 * it.
 */
public class FragmentStepKnowAirMain extends FragmentDeviceKnowAirMain {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ETAirDevice device = new ETAirDevice(new AIR());
		device.SetDeviceType(ETGlobal.ETDEVICE_TYPE_AIR);
		device.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		device.SetDeviceRes(3);
		device.SetState(1);
		FragmentStepKnowTVMain.Try(this, device);
		// Try stays ahead of super.onCreate so that the inherited creation runs after the new
		// device has been handed over.
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return FragmentStepKnowTVMain.ShowSave(super.onCreateView(inflater, container, savedInstanceState), this);
	}

	@Override
	public void onClick(View v) {
		// When StepClick returns false, the click falls through to the inherited remote buttons.
		if (!FragmentStepKnowTVMain.StepClick(this, v)) {
			super.onClick(v);
		}
	}
}
