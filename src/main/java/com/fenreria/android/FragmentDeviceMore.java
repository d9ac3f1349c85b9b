/*
 * Shows the options screen for the device held in ETGlobal.mCurrentDevice, with rename, delete and
 * re-learn actions and a back icon. onCreate reads the "all" flag from the arguments, and
 * onCreateView hides the re-learn entry when that flag is false. onClick dispatches on the tapped
 * view's id. Every action changes the shared page in ETGlobal.mPage, using the group at
 * ETGlobal.mCurrentGroupIndex, and persists it with mPage.save(). Delete then returns to
 * FragmentMain through Back(), and re-learn opens the study fragment that matches the device type.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.global.ETGlobal;

public class FragmentDeviceMore extends Fragment implements View.OnClickListener {
	private TextView mTextView = null;
	private ImageView mImageView = null;
	/**
	 * Copied from the "all" argument in onCreate, so it is known before onCreateView decides
	 * whether to show the re-learn entry.
	 */
	private boolean mAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must return a Bundle before onCreate runs, so this fragment has to be
		// created with arguments set; a Bundle without the "all" key reads as false.
		mAll = getArguments().getBoolean("all");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_more, container,
				false);

		// 标题栏-后退
		mImageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		mImageView.setOnClickListener(this);

		// 标题栏-标题名称
		mTextView = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		mTextView.setText(R.string.str_fragment_device_more);

		// 按键布局
		TextView layoutModify = (TextView) view
				.findViewById(R.id.text_fragment_device_more_modify);
		layoutModify.setOnClickListener(this);

		TextView layoutDelete = (TextView) view
				.findViewById(R.id.text_fragment_device_more_del);
		layoutDelete.setOnClickListener(this);

		TextView layoutRepeat = (TextView) view
				.findViewById(R.id.text_fragment_device_more_repeat);
		layoutRepeat.setOnClickListener(this);
		// View.GONE removes the re-learn entry from the layout, not just from sight, so the other
		// entries close up around it.
		if (!mAll) {
			layoutRepeat.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Shows a rename dialog prefilled with the device name. OK sets the name, saves the page and
	 * replaces this screen with FragmentMain, and Cancel only closes the dialog.
	 */
	private void Device(final ETDevice device) throws Exception {
		final EditText name;
		LayoutInflater factory = LayoutInflater.from(this.getActivity());
		final View inDlgView = factory
				.inflate(R.layout.dialog_set_name, null);
		name = (EditText) inDlgView
				.findViewById(R.id.edit_dialog_set_name_name);
		name.setText(device.GetDeviceName());

		AlertDialog DialogSetName = new AlertDialog.Builder(
				getActivity())
				.setView(inDlgView)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The edited text is stored exactly as typed, including an empty
								// string, and is then saved with the page.
								device.SetDeviceName(name.getText()
										.toString());
								ETGlobal.mPage.save();
								FragmentMain fragmentDevice = new FragmentMain();
								FragmentTransaction transactionDevice = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								transactionDevice.replace(R.id.fragment_container,
										fragmentDevice);
								// Recording the transaction on the back stack lets the system back
								// button return from FragmentMain to this screen.
								transactionDevice.addToBackStack(null);
								transactionDevice.commit();
							}
						})
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
							}
						}).create();
		DialogSetName.setTitle(R.string.str_dialog_set_name_title);
		DialogSetName.show();
	}

	/**
	 * Replaces the shared fragment_container with a new FragmentMain and records it on the back
	 * stack; both delete and the back icon end here.
	 */
	private void Back() {
		FragmentMain fragmentDevice = new FragmentMain();
		FragmentTransaction transactionDevice = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transactionDevice.replace(R.id.fragment_container, fragmentDevice);
		transactionDevice.addToBackStack(null);
		transactionDevice.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_fragment_device_more_modify:
			try {
				// Device() only shows the dialog and returns at once. The index reset and save
				// below run before the user confirms, and the new name is applied and saved later in
				// the OK handler.
				Device(ETGlobal.mCurrentDevice);
			ETGlobal.mPage.getInfo().SetDeviceIndex(-1);
			ETGlobal.mPage.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.text_fragment_device_more_del:
			// The device is removed from the group at ETGlobal.mCurrentGroupIndex, so that index
			// must still point at the group that holds the current device. Saving happens before
			// Back(), so the removal is persisted even though the screen changes afterwards.
			ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).RemoveDevice(ETGlobal.mCurrentDevice);
			ETGlobal.mPage.getInfo().SetDeviceIndex(-1);
			ETGlobal.mPage.save();
			Back();
			break;
		case R.id.text_fragment_device_more_repeat:
			// The transaction is started before the type is known. If the type matches no case
			// below, it is never committed and the screen stays, yet the index reset and save
			// after the switch still run.
			FragmentTransaction transaction = getActivity()
			.getSupportFragmentManager().beginTransaction();
			// Each known type removes the device from its group and then opens the step-study
			// fragment for that type, for example a TV device leads to FragmentStepStudyTV.
			switch (ETGlobal.mCurrentDevice.GetDeviceType()) {
			case ETGlobal.ETDEVICE_TYPE_TV:
				ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).RemoveDevice(ETGlobal.mCurrentDevice);
				FragmentStepStudyTV fragmentStepStudyTV = new FragmentStepStudyTV();
				transaction.replace(R.id.fragment_container,
						fragmentStepStudyTV);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_STB:
				ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).RemoveDevice(ETGlobal.mCurrentDevice);
				FragmentStepStudySTB fragmentStepStudySTB = new FragmentStepStudySTB();
				transaction.replace(R.id.fragment_container,
						fragmentStepStudySTB);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_DVD:
				ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).RemoveDevice(ETGlobal.mCurrentDevice);
				FragmentStepStudyDVD fragmentStepStudyDVD = new FragmentStepStudyDVD();
				transaction.replace(R.id.fragment_container,
						fragmentStepStudyDVD);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_FANS:
				ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).RemoveDevice(ETGlobal.mCurrentDevice);
				FragmentStepStudyFANS fragmentStepStudyFRANS = new FragmentStepStudyFANS();
				transaction.replace(R.id.fragment_container,
						fragmentStepStudyFRANS);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_PJT:
				ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).RemoveDevice(ETGlobal.mCurrentDevice);
				FragmentStepStudyPJT fragmentStepStudyPJT = new FragmentStepStudyPJT();
				transaction.replace(R.id.fragment_container,
						fragmentStepStudyPJT);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_AIR:
				ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).RemoveDevice(ETGlobal.mCurrentDevice);
				FragmentStepStudyAir fragmentStepStudyAir = new FragmentStepStudyAir();
				transaction.replace(R.id.fragment_container,
						fragmentStepStudyAir);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case ETGlobal.ETDEVICE_TYPE_CUSTOM:
				ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex).RemoveDevice(ETGlobal.mCurrentDevice);
				FragmentStepStudyCustom fragmentStepStudyCustom = new FragmentStepStudyCustom();
				transaction.replace(R.id.fragment_container,
						fragmentStepStudyCustom);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			}
			// This runs after the switch whatever the type was, and it persists any removal made
			// in the matched case.
			ETGlobal.mPage.getInfo().SetDeviceIndex(-1);
			ETGlobal.mPage.save();
			break;
		case R.id.image_fragment_top_back:
			Back();
			break;
		}
	}
}
