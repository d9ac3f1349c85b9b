/*
 * Picks the brand list for the device type given in the "type" argument during onCreate, shows it
 * as a simple list, and opens the matching search-step fragment on a tap. The same mType drives
 * both the list choice and the next fragment, so the two switches must cover the same types. The
 * top back image returns to FragmentStepOne with "all" set and the type passed back.
 */
package com.fenreria.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.global.ETGlobal;

/**
 * Lists the brands of one device type ("type"). A tap opens that type's search step with the row
 * as "index" and the brand as "name".
 */
public class FragmentStepKnowBrand extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private int mType = 0;
	/**
	 * Starts empty so that an unknown type shows an empty list instead of passing null to the
	 * adapter.
	 */
	private String[] mBrands = new String[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be set: without them this call throws, and a missing key reads as 0.
		mType = getArguments().getInt("type");
		switch (mType) {
		case ETGlobal.ETDEVICE_TYPE_TV:
			mBrands = getResources().getStringArray(R.array.strs_brand_tv);
			break;
		case ETGlobal.ETDEVICE_TYPE_STB:
			mBrands = getResources().getStringArray(R.array.strs_brand_stb);
			break;
		case ETGlobal.ETDEVICE_TYPE_DVD:
			mBrands = getResources().getStringArray(R.array.strs_brand_dvd);
			break;
		case ETGlobal.ETDEVICE_TYPE_FANS:
			mBrands = getResources().getStringArray(R.array.strs_brand_fans);
			break;
		case ETGlobal.ETDEVICE_TYPE_PJT:
			mBrands = getResources().getStringArray(R.array.strs_brand_pjt);
			break;
		case ETGlobal.ETDEVICE_TYPE_AIR:
			mBrands = getResources().getStringArray(R.array.strs_brand_air);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_add, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);
		TextView textView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textView.setText(R.string.str_fragment_step_one_search);
		ListView listView = (ListView) view.findViewById(R.id.grid);
		// Row positions match the mBrands indices, which onItemClick relies on.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mBrands));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Fragment fragment;
		switch (mType) {
		case ETGlobal.ETDEVICE_TYPE_TV:
			fragment = new FragmentStepKnowTV();
			break;
		case ETGlobal.ETDEVICE_TYPE_STB:
			fragment = new FragmentStepKnowSTB();
			break;
		case ETGlobal.ETDEVICE_TYPE_DVD:
			fragment = new FragmentStepKnowDVD();
			break;
		case ETGlobal.ETDEVICE_TYPE_FANS:
			fragment = new FragmentStepKnowFANS();
			break;
		case ETGlobal.ETDEVICE_TYPE_PJT:
			fragment = new FragmentStepKnowPJT();
			break;
		case ETGlobal.ETDEVICE_TYPE_AIR:
			fragment = new FragmentStepKnowAir();
			break;
		default:
			// An unknown type opens nothing. No row can reach this case, because that type's list
			// is empty.
			return;
		}
		Bundle args = new Bundle();
		// index is the row position within this type's brand array; for example, the third brand
		// gives 2.
		args.putInt("index", pos);
		args.putString("name", mBrands[pos]);
		fragment.setArguments(args);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered, but the id check keeps any other view from triggering
		// navigation.
		if (v.getId() == R.id.image_fragment_top_back) {
			FragmentStepOne fragmentStepOne = new FragmentStepOne();
			Bundle args = new Bundle();
			args.putBoolean("all", true);
			args.putInt("type", mType);
			fragmentStepOne.setArguments(args);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, fragmentStepOne);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
}
