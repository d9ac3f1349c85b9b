/*
 * Edits the six favourite channel slots as pairs of text fields, a name in et_chN and a channel
 * number in et_ch_keyN. onCreateView fills the fields from CollectService when saved rows exist,
 * and the save button rewrites the whole stored list from the fields before returning. Save and
 * back both leave by building a new FragmentCollect, which reloads the list, so the grid shows
 * what was saved.
 */
package com.fenreria.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remote.bean.RMTTVCollect;
import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remote.service.CollectService;
import com.fenreria.android.remotestar.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentCollectEdit extends Fragment implements View.OnClickListener 
{
	EditText et_ch1;
	EditText et_ch2;
	EditText et_ch3;
	EditText et_ch4;
	EditText et_ch5;
	EditText et_ch6;
	
	EditText et_ch_key1;
	EditText et_ch_key2;
	EditText et_ch_key3;
	EditText et_ch_key4;
	EditText et_ch_key5;
	EditText et_ch_key6;
	
	  LoggerUtils logger = LoggerUtils.getInstance(FragmentCollectEdit.class);
      CollectService collectService;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Created in onCreate so it is ready before onCreateView queries it and before save uses
		// it.
		collectService = new CollectService(getActivity());
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(
				R.layout.fragment_collect_edit, container, false);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);

		TextView textView = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		textView.setText("编辑频道");
		
		Button btn_save = (Button) view
				.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_save.setVisibility(View.VISIBLE);
		
		
		et_ch1 = (EditText) view
				.findViewById(R.id.et_ch1);
		et_ch2= (EditText) view
				.findViewById(R.id.et_ch2);
		et_ch3= (EditText) view
				.findViewById(R.id.et_ch3);
		et_ch4= (EditText) view
				.findViewById(R.id.et_ch4);
		et_ch5= (EditText) view
				.findViewById(R.id.et_ch5);
		et_ch6= (EditText) view
				.findViewById(R.id.et_ch6);
		
		et_ch_key1 = (EditText) view
				.findViewById(R.id.et_ch_key1);
		et_ch_key2= (EditText) view
				.findViewById(R.id.et_ch_key2);
		et_ch_key3= (EditText) view
				.findViewById(R.id.et_ch_key3);
		et_ch_key4= (EditText) view
				.findViewById(R.id.et_ch_key4);
		et_ch_key5= (EditText) view
				.findViewById(R.id.et_ch_key5);
		et_ch_key6= (EditText) view
				.findViewById(R.id.et_ch_key6);
		
		// Slot N takes row N-1; getTVch fills the number field and getTVchName the name field, the
		// same pairing that save reads back from each slot.
		ArrayList<RMTTVCollect> tvcollectlist = collectService.queryRMTCoollect("9999");
	
		if (tvcollectlist != null) 
		{
			// Once any row exists, rows 0 to 5 are all read, so a non-empty list with fewer than
			// six rows makes get throw IndexOutOfBoundsException.
			if (tvcollectlist.size() > 0) 
			{
             et_ch_key1.setText(tvcollectlist.get(0).getTVch());
             et_ch1.setText(tvcollectlist.get(0).getTVchName());
             
             et_ch_key2.setText(tvcollectlist.get(1).getTVch());
             et_ch2.setText(tvcollectlist.get(1).getTVchName());
             
             et_ch_key3.setText(tvcollectlist.get(2).getTVch());
             et_ch3.setText(tvcollectlist.get(2).getTVchName());
             
             et_ch_key4.setText(tvcollectlist.get(3).getTVch());
             et_ch4.setText(tvcollectlist.get(3).getTVchName());
             
             et_ch_key5.setText(tvcollectlist.get(4).getTVch());
             et_ch5.setText(tvcollectlist.get(4).getTVchName());
             
             et_ch_key6.setText(tvcollectlist.get(5).getTVch());
             et_ch6.setText(tvcollectlist.get(5).getTVchName());
            }
		  }		
		return view;
	}
	

	/*
	 * fragment启动时
	 */
	@Override
	public void onStart() {
		super.onStart();
	}


	private void save() 
	{
		// Everything stored is deleted first, then all six slots are inserted again with ids "1"
		// to "6", so blank fields are stored as empty strings rather than skipped.
		collectService.delCollect();
		
		List<RMTTVCollect>	list = new ArrayList<RMTTVCollect>();
		
		RMTTVCollect rmttvcollect1 = new RMTTVCollect();
		rmttvcollect1.inset("1",et_ch1.getText().toString(), et_ch_key1.getText().toString(), "");
		list.add(rmttvcollect1);
		
		RMTTVCollect rmttvcollect2 = new RMTTVCollect();
		rmttvcollect2.inset("2",et_ch2.getText().toString(), et_ch_key2.getText().toString(), "");
		list.add(rmttvcollect2);
		
		RMTTVCollect rmttvcollect3 = new RMTTVCollect();
		rmttvcollect3.inset("3",et_ch3.getText().toString(), et_ch_key3.getText().toString(), "");
		list.add(rmttvcollect3);
		
		RMTTVCollect rmttvcollect4 = new RMTTVCollect();
		rmttvcollect4.inset("4",et_ch4.getText().toString(), et_ch_key4.getText().toString(), "");
		list.add(rmttvcollect4);
		
		RMTTVCollect rmttvcollect5 = new RMTTVCollect();
		rmttvcollect5.inset("5",et_ch5.getText().toString(), et_ch_key5.getText().toString(), "");
		list.add(rmttvcollect5);
		
		RMTTVCollect rmttvcollect6 = new RMTTVCollect();
		rmttvcollect6.inset("6",et_ch6.getText().toString(), et_ch_key6.getText().toString(), "");
		list.add(rmttvcollect6);
		
		collectService.insertCollect(list);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.btn_save:
			// save runs before Back so that the new FragmentCollect built there reads the
			// rewritten rows; this case has no break and falls into default, which only breaks.
			save();
			Back();
		default:
			break;
		}
	}
	
	private void Back() {
		// Each return pushes a new FragmentCollect onto the back stack rather than popping, so the
		// list is queried again in its onCreateView.
		FragmentCollect fragmentCollect = new FragmentCollect();
		FragmentTransaction transactionTvPlay = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transactionTvPlay.replace(R.id.fragment_container,
				fragmentCollect);
		transactionTvPlay.addToBackStack(null);
		transactionTvPlay.commit();
	}
	
}
