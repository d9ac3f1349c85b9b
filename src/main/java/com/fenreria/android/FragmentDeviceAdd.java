/*
 * Shows a list with one entry per supported device type and, when an entry is tapped, moves on to
 * the next setup screen for that type. onCreate builds mList by pairing each entry of
 * ETGlobal.mDeviceTypes with the display name at the same index of a string array, and records
 * that index for the icon. onCreateView binds mList to the inner adapter and wires the row taps
 * and the top back image. A tap goes through ItemClickListener to NextStep, which replaces the
 * fragment container with a step fragment whose arguments carry the "all" flag and the device
 * type.
 */
package com.fenreria.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.global.ETGlobal;

import java.util.ArrayList;
import java.util.List;

public class FragmentDeviceAdd extends Fragment implements View.OnClickListener {
	private TextView mTextView = null;

	/**
	 * Entries are index-aligned with ETGlobal.mDeviceTypes, the name array and
	 * ETGlobal.mDeviceImages; the adapter reads this list directly, so its order is the on-screen
	 * order.
	 */
	private List<ETDevice> mList = new ArrayList<ETDevice>();
	private ListView mGridView;
	private ImageView mImageView = null;

	public FragmentDeviceAdd() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared first so entries are not appended a second time if onCreate runs again on this
		// instance.
		mList.clear();
		for (int i = 0; i < ETGlobal.mDeviceTypes.length; i++) {
			ETDevice addDevice = new ETDevice();

			// The string array must have at least as many items as mDeviceTypes, or indexing
			// throws ArrayIndexOutOfBoundsException.
			addDevice.SetDeviceName(getResources().getStringArray(R.array.strs_fragment_device)[i]);
			addDevice.SetDeviceType(ETGlobal.mDeviceTypes[i]);
			// The index itself is stored as the resource value; getView later uses it to pick
			// ETGlobal.mDeviceImages[i], so the third type (i = 2) shows mDeviceImages[2].
			addDevice.SetDeviceRes(i);
			mList.add(addDevice);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_add, container, false);

		mImageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		mImageView.setOnClickListener(this);

		mTextView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		mTextView.setText(R.string.str_fragment_device_add);

		mGridView = (ListView) view.findViewById(R.id.grid);
		mGridView.setBackgroundColor(0x00000000);
		// The adapter reads mList, which onCreate has already filled because it runs before
		// onCreateView.
		mGridView.setAdapter(new GridAdapter(getActivity()));
		mGridView.setOnItemClickListener(new ItemClickListener());

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Each branch builds a fresh fragment, puts "all" and the type into its arguments, and adds
	 * the replace to the back stack so system back returns to this list. A type with no matching
	 * case commits nothing, and the tap has no visible effect.
	 */
	private void NextStep(ETDevice device) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		int type = device.GetDeviceType();
		switch (type) {
		case ETGlobal.ETDEVICE_TYPE_TV:
			FragmentStepOne fragmentStepTVOne = new FragmentStepOne();
			Bundle argsTV = new Bundle();
			argsTV.putBoolean("all", true);
			argsTV.putInt("type", device.GetDeviceType());
			fragmentStepTVOne.setArguments(argsTV);
			transaction.replace(R.id.fragment_container, fragmentStepTVOne);
			transaction.addToBackStack(null);
			transaction.commit();

			break;
		case ETGlobal.ETDEVICE_TYPE_STB:
			FragmentStepOne fragmentStepSTBOne = new FragmentStepOne();
			Bundle argsSTB = new Bundle();
			argsSTB.putBoolean("all", true);
			argsSTB.putInt("type", device.GetDeviceType());
			fragmentStepSTBOne.setArguments(argsSTB);
			transaction.replace(R.id.fragment_container, fragmentStepSTBOne);
			transaction.addToBackStack(null);
			transaction.commit();

			break;
		case ETGlobal.ETDEVICE_TYPE_DVD:
			FragmentStepOne fragmentStepDVDOne = new FragmentStepOne();
			Bundle argsDVD = new Bundle();
			argsDVD.putBoolean("all", true);
			argsDVD.putInt("type", device.GetDeviceType());
			fragmentStepDVDOne.setArguments(argsDVD);
			transaction.replace(R.id.fragment_container, fragmentStepDVDOne);
			transaction.addToBackStack(null);
			transaction.commit();
			break;

		case ETGlobal.ETDEVICE_TYPE_FANS:
			FragmentStepOne fragmentStepFANSOne = new FragmentStepOne();
			Bundle argsFANS = new Bundle();

			argsFANS.putBoolean("all", true);
			argsFANS.putInt("type", device.GetDeviceType());
			fragmentStepFANSOne.setArguments(argsFANS);
			transaction.replace(R.id.fragment_container, fragmentStepFANSOne);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case ETGlobal.ETDEVICE_TYPE_PJT:
			FragmentStepOne fragmentStepPJTOne = new FragmentStepOne();
			Bundle argsPJT = new Bundle();
			argsPJT.putBoolean("all", true);
			argsPJT.putInt("type", device.GetDeviceType());
			fragmentStepPJTOne.setArguments(argsPJT);
			transaction.replace(R.id.fragment_container, fragmentStepPJTOne);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		// Lights are the only FragmentStepOne case that passes "all" as false.
		case ETGlobal.ETDEVICE_TYPE_LIGHT:
			FragmentStepOne fragmentStepLIGHTOne = new FragmentStepOne();
			Bundle argsLIGHT = new Bundle();
			argsLIGHT.putBoolean("all", false);
			argsLIGHT.putInt("type", device.GetDeviceType());
			fragmentStepLIGHTOne.setArguments(argsLIGHT);
			transaction.replace(R.id.fragment_container, fragmentStepLIGHTOne);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case ETGlobal.ETDEVICE_TYPE_AIR:
			FragmentStepOne fragmentStepAIROne = new FragmentStepOne();
			Bundle argsAIR = new Bundle();

			argsAIR.putBoolean("all", true);
			argsAIR.putInt("type", device.GetDeviceType());
			fragmentStepAIROne.setArguments(argsAIR);
			transaction.replace(R.id.fragment_container, fragmentStepAIROne);
			transaction.addToBackStack(null);
			transaction.commit();
			break;

		case ETGlobal.ETDEVICE_TYPE_CUSTOM:
			// Cleared as FragmentStepOne does for the other types, so a new remote starts empty.
			ETGlobal.mCurrentDevice = null;
			FragmentStepStudyCustom fragmentStepCreateCustom = new FragmentStepStudyCustom();
			Bundle argsCustom = new Bundle();
			argsCustom.putBoolean("all", false);
			argsCustom.putInt("type", device.GetDeviceType());
			fragmentStepCreateCustom.setArguments(argsCustom);
			transaction.replace(R.id.fragment_container, fragmentStepCreateCustom);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}

	}

	/**
	 * Pushes a new FragmentMain instead of popping, and records it on the back stack, so system
	 * back from the main screen comes back to this list.
	 */
	private void Back() {
		Fragment fragmentDevice = new FragmentMain();
		FragmentTransaction transactionDevice = getActivity().getSupportFragmentManager().beginTransaction();
		transactionDevice.replace(R.id.fragment_container, fragmentDevice);
		transactionDevice.addToBackStack(null);
		transactionDevice.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fragment_top_back:
			Back();
			break;

		default:
			break;
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int pos, final long id) {
			// getItemAtPosition delegates to GridAdapter.getItem, so this is the ETDevice at the
			// same index in mList.
			ETDevice device = (ETDevice) parent.getItemAtPosition(pos);
			// Any exception thrown while building or committing the transaction is printed and
			// dropped, and the list stays on screen.
			try {
				NextStep(device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class GridAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public GridAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, which match the indexes in mList.
			return position;
		}

		/**
		 * Caches the two child views of a row so a recycled row does not repeat the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			public ImageView image_fragment_grid_item;
			public TextView text_fragment_grid_item_name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when there is no recycled view to reuse; its holder is stored
			// in the view's tag and fetched again on reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fragment_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image_fragment_grid_item = (ImageView) convertView
						.findViewById(R.id.image_fragment_grid_item);

				viewHolder.text_fragment_grid_item_name = (TextView) convertView
						.findViewById(R.id.text_fragment_grid_item_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.image_fragment_grid_item.setImageResource(ETGlobal.mDeviceImages[mList.get(position)
					.GetDeviceRes()]);

			viewHolder.text_fragment_grid_item_name.setText(mList.get(position).GetDeviceName());

			return convertView;
		}

	}

}
