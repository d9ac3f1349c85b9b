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

/**
 * Lists the brands of one device type ("type"). A tap opens that type's search step with the row
 * as "index" and the brand as "name".
 */
public class FragmentStepKnowBrand extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private int mType = 0;
	private String[] mBrands = new String[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getArguments().getInt("type");
		switch (mType) {
		case 0x02000002:
			mBrands = getResources().getStringArray(R.array.strs_brand_tv);
			break;
		case 0x02000003:
			mBrands = getResources().getStringArray(R.array.strs_brand_stb);
			break;
		case 0x02000004:
			mBrands = getResources().getStringArray(R.array.strs_brand_dvd);
			break;
		case 0x02000005:
			mBrands = getResources().getStringArray(R.array.strs_brand_fans);
			break;
		case 0x02000006:
			mBrands = getResources().getStringArray(R.array.strs_brand_pjt);
			break;
		case 0x02000008:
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
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mBrands));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Fragment fragment;
		switch (mType) {
		case 0x02000002:
			fragment = new FragmentStepKnowTV();
			break;
		case 0x02000003:
			fragment = new FragmentStepKnowSTB();
			break;
		case 0x02000004:
			fragment = new FragmentStepKnowDVD();
			break;
		case 0x02000005:
			fragment = new FragmentStepKnowFANS();
			break;
		case 0x02000006:
			fragment = new FragmentStepKnowPJT();
			break;
		case 0x02000008:
			fragment = new FragmentStepKnowAir();
			break;
		default:
			return;
		}
		Bundle args = new Bundle();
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
