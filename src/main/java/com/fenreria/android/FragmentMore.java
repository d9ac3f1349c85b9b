/*
 * Shows the "more" menu as a grid of icons and labels, with a two-tab bottom bar whose highlight
 * is kept in the page info item value: "1" is the groups tab and "3" is the more tab. Grid clicks
 * open other fragments, or an about dialog, chosen by position. Tab clicks replace the container
 * with a FragmentMain or a fresh FragmentMore, and page state is saved after each click.
 */
package com.fenreria.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import et.song.global.ETGlobal;

public class FragmentMore extends Fragment implements View.OnClickListener
{
	private GridView		mGridView;
	private LinearLayout	mLayoutBottomGroup;
	private LinearLayout	mLayoutBottomMore;
	
	
	public FragmentMore()
	{
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		
		ImageView imageBack = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		TextView textViewName = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textViewName.setText(R.string.str_fragment_more);
		
		mGridView = (GridView) view.findViewById(R.id.grid);
		mGridView.setBackgroundColor(Color.TRANSPARENT);
		mGridView.setAdapter(new GridAdapter(getActivity()));
		mGridView.setOnItemClickListener(new ItemClickListener());
		
		mLayoutBottomGroup = (LinearLayout) view.findViewById(R.id.layout_bottom_groups);
		mLayoutBottomMore = (LinearLayout) view.findViewById(R.id.layout_bottom_more);
		mLayoutBottomGroup.setOnClickListener(this);
		mLayoutBottomMore.setOnClickListener(this);
		
		// An empty item value is treated as the first visit: the groups tab is highlighted and "1"
		// is stored. Any value other than "", "1" or "3" leaves both tabs with their layout
		// backgrounds.
		if (ETGlobal.mPage.getInfo().getItem().equals(""))
		{
			mLayoutBottomGroup.setBackgroundResource(R.color.color_layout_bottom_on);
			ETGlobal.mPage.getInfo().setItem("1");
		}
		else if (ETGlobal.mPage.getInfo().getItem().equals("1"))
		{
			mLayoutBottomGroup.setBackgroundResource(R.color.color_layout_bottom_on);
		}
		else if (ETGlobal.mPage.getInfo().getItem().equals("3"))
		{
			mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_on);
		}
		
		// Saves every time the view is built, even when nothing has changed.
		ETGlobal.mPage.save();
		
		return view;
	}
	
	
	public void onStart()
	{
		super.onStart();
	}
	
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.layout_bottom_groups:
				mLayoutBottomGroup.setBackgroundResource(R.color.color_layout_bottom_on);
				mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);
				
				Fragment fragmentGroup = new FragmentMain();
				FragmentTransaction ft_group = getActivity().getSupportFragmentManager().beginTransaction();
				ft_group.replace(R.id.fragment_container, fragmentGroup);
				ft_group.addToBackStack(null);
				ft_group.commit();
				
				ETGlobal.mPage.getInfo().setItem("1");
				break;
			
			// Tapping the more tab while already on it still pushes another FragmentMore, so
			// repeated taps add entries to the back stack.
			case R.id.layout_bottom_more:
				mLayoutBottomGroup.setBackgroundResource(R.color.color_layout_bottom_off);
				mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_on);
				
				Fragment fragmentMore = new FragmentMore();
				FragmentTransaction ft_more = getActivity().getSupportFragmentManager().beginTransaction();
				ft_more.replace(R.id.fragment_container, fragmentMore);
				ft_more.addToBackStack(null);
				ft_more.commit();
				
				ETGlobal.mPage.getInfo().setItem("3");
				break;
			
			default:
				break;
		}
		
		// Runs after every click, including ids that reach the default case.
		ETGlobal.mPage.save();
	}
	
	
	/**
	 * Count and labels both read strs_fragment_more each time they are needed.
	 * ETGlobal.mMoreImages is indexed by the same position, so it needs at least as many entries
	 * as that array.
	 */
	private class GridAdapter extends BaseAdapter
	{
		private LayoutInflater	mInflater;
		
		
		public GridAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		
		
		public int getCount()
		{
			// getResources() here resolves to the enclosing fragment's method.
			return getResources().getStringArray(R.array.strs_fragment_more).length;
		}
		
		
		public Object getItem(int position)
		{
			return getResources().getStringArray(R.array.strs_fragment_more)[position];
		}
		
		
		public long getItemId(int position)
		{
			return position;
		}
		
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			// A recycled row already holds its child views in its tag, so only new rows pay for
			// inflation and findViewById.
			if (null == convertView)
			{
				convertView = mInflater.inflate(R.layout.fragment_grid_item, null);
				holder = new ViewHolder();
				holder.image_fragment_grid_item = (ImageView) convertView
					.findViewById(R.id.image_fragment_grid_item);
				holder.text_fragment_grid_item_name = (TextView) convertView
					.findViewById(R.id.text_fragment_grid_item_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.image_fragment_grid_item.setImageResource(ETGlobal.mMoreImages[position]);
			holder.text_fragment_grid_item_name.setText(getResources().getStringArray(
				R.array.strs_fragment_more)[position]);
			
			return convertView;
		}
		
		private class ViewHolder
		{
			ImageView	image_fragment_grid_item;
			
			TextView	text_fragment_grid_item_name;
		}
		
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			// Only positions 0, 1 and 5 do something; taps on any other cell are ignored.
			if (pos == 0)
			{
				Fragment fragmentMoreCom = new FragmentMoreCom();
				FragmentTransaction ft_com = getActivity().getSupportFragmentManager().beginTransaction();
				ft_com.replace(R.id.fragment_container, fragmentMoreCom);
				ft_com.addToBackStack(null);
				ft_com.commit();
			}
			else if (pos == 1)
			{
				Fragment fragmentMoreDir = new FragmentMoreDir();
				FragmentTransaction ft_com = getActivity().getSupportFragmentManager().beginTransaction();
				ft_com.replace(R.id.fragment_container, fragmentMoreDir);
				ft_com.addToBackStack(null);
				ft_com.commit();
			}
			else if (pos == 5)
			{
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View settingView = inflater.inflate(R.layout.dialog_about, null);
				// The OK button's listener is empty, so the button only closes the dialog.
				AlertDialog mCamera = new AlertDialog.Builder(getActivity()).setTitle(R.string.about)
					.setView(settingView).setPositiveButton(R.string.str_other_ok, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton)
						{
							
						}
					}).create();
				
				mCamera.show();
			}
		}
		
	}
}
