/*
 * Shows the saved favourite channels in a grid and sends a tapped channel's number to the TV as
 * infrared digit codes. onCreateView loads the list from CollectService before the adapter is
 * built, and GridAdapter reads that same list for its count, items and cell text. A tap turns the
 * channel number into one byte buffer through getTVchKey, which looks up each digit's code on the
 * device taken from ETGlobal.mCurrentDevice, then writes it over the shared ETGlobal.mTg link. The
 * edit button opens FragmentCollectEdit and back returns to FragmentDeviceKnowTVMain, each as a
 * new fragment instance.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenreria.android.remote.bean.RMTTVCollect;
import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remote.lib.StringUtil;
import com.fenreria.android.remote.service.CollectService;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;

import java.util.ArrayList;

public class FragmentCollect extends Fragment implements View.OnClickListener {
	private LinearLayout mLayoutBottomGroup;
	private LinearLayout mLayoutBottomMore;
	private TextView mTitle;
	private GridView listView;
	/**
	 * Built in initListView; it holds no data of its own and reads tvcollectlist on every call.
	 */
	public GridAdapter adapter;

	private final static int ITEM_ROOM_ADD = 0;
	private final static int ITEM_ROOM_DELETE = 1;
	private final static int ITEM_REMOTE_ADD = 2;
	private final static int ITEM_REMOTE_DELETE = 3;
	CollectService collectService;
	/**
	 * Loaded once per onCreateView, so the grid shows that snapshot; saved edits appear through
	 * the new instance of this fragment that FragmentCollectEdit creates when it returns.
	 */
	private ArrayList<RMTTVCollect> tvcollectlist;
	public ArrayList<String> group;
	//当前设备
	ETIRDevice mDevice; 

	LoggerUtils logger = LoggerUtils.getInstance(FragmentCollect.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.setDebug(true);
		// Read once in onCreate; getTVchKey uses it for every lookup, so it stays the device that
		// was current when this screen opened.
		mDevice = ((ETIRDevice) ETGlobal.mCurrentDevice);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect, container,
				false);

		Button btn_save = (Button) view
				.findViewById(R.id.btn_save);
		btn_save.setVisibility(View.VISIBLE);
		btn_save.setText("编辑");
		btn_save.setOnClickListener(this);
		
		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_fragment_top_back);
		imageView.setOnClickListener(this);

		TextView textView = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		textView.setText("频道收藏");
		
		
		collectService = new CollectService(getActivity());
		// The list has to be loaded before initListView, because GridAdapter.getCount reads it as
		// soon as the adapter is set on the grid.
		tvcollectlist = collectService.queryRMTCoollect("999");
		listView = (GridView) view.findViewById(R.id.gv_list);
		initListView();
		setListViewOnChildClickListener();
		registerForContextMenu(listView);

		return view;
	}

	public void initListView() {
		adapter = new FragmentCollect.GridAdapter(getActivity());
		listView.setAdapter(adapter);

	}

	public void setListViewOnChildClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns GridAdapter.getItem, the RMTTVCollect at that grid
				// position.
				RMTTVCollect collect = (RMTTVCollect) parent.getItemAtPosition(position);
				logger.debug(collect.getTVchName()+"  "+collect.getTVch());
				// All digit codes go out in one write on ETGlobal.mTg; a send failure is only
				// logged. A channel whose digit lookup throws comes back null and sends nothing.
				byte[] keycode = getTVchKey(collect.getTVch()); 

				try{
					ETGlobal.mTg.write(keycode,keycode.length);	
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 将频道号逐位转换为红外键值并拼接
	private byte [] getTVchKey (String tvch) {
		// Room for ten bytes per digit plus four; for channel "12" that is 2*10+4 = 24 bytes,
		// freshly allocated and so all zero until copied into.
		int mlen = tvch.length()*10+4;
		byte [] rmKeycodes = new byte [mlen];
		byte [] keycode = null;
		
	  for (int i= 0;i<tvch.length();i++){
		  // Each character is parsed on its own; a non-digit throws NumberFormatException, which
		  // is caught neither here nor around the call in the click listener.
		  int s = Integer.valueOf(tvch.substring(i, i + 1));
		  // Each digit 0 to 9 picks a fixed key value for Search with the device's brand index and
		  // position: 1 to 9 use values two apart from 8207 up, and 0 uses 8227. A lookup that
		  // throws makes the whole method return null.
		  switch (s) {
		case 0:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8227);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;
		case 1:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8207);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;
		case 2:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8209);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;
		case 3:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8211);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;
		case 4:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8213);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;
		case 5:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8215);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;
		case 6:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8217);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;
		case 7:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8219);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;
		case 8:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8221);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;
		case 9:
			try {
				keycode = mDevice.GetIR().Search(mDevice.GetBrandIndex(), mDevice.GetBrandPos(), 8223);
				} catch (Exception e) {
				e.printStackTrace();
				return null;
				}
			break;

		default:
			break;
		}
		
		logger.debug("键值"+StringUtil.BinToHex(keycode, 0, keycode.length));
		
		// Places this digit's code at keycode.length*i-1+4; with a 10-byte code and channel "12",
		// digit 1 fills bytes 3 to 12 and digit 2 bytes 13 to 22 of the 24-byte buffer, so the
		// digits follow one another in order.
		System.arraycopy(keycode, 0, rmKeycodes, keycode.length*i-1+4, keycode.length);
	  }
	  
	  logger.debug("组合键值"+StringUtil.BinToHex(rmKeycodes, 0, rmKeycodes.length));
	
		// The whole buffer is returned, including bytes no copy reached, which stay zero, and the
		// click listener writes all of it.
		return rmKeycodes;
	}
	/*
	 * fragment启动时
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fragment_top_back:
			Back();
			break;

		// The editor replaces this screen; on save or back it builds a fresh FragmentCollect,
		// which reloads the list.
		case R.id.btn_save:
			FragmentCollectEdit  fragmentChange = new FragmentCollectEdit ();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, fragmentChange);
			transaction.addToBackStack(null);
			transaction.commit(); 
			break;
		default:
			break;
		}
	}

	private void Back() {
		FragmentDeviceKnowTVMain fragmentMain = new FragmentDeviceKnowTVMain();
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentMain);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	//grid适配器类
	private class GridAdapter extends BaseAdapter  {

		private LayoutInflater mInflater;
		public GridAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return tvcollectlist.size();
		}

		@Override
		public Object getItem(int position) {
			return  tvcollectlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; the click listener looks items up through getItem, not by
			// id.
			return position;
		}

		// 复写的核心代码
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 当第一次加载改行数据项时，convertView为空
			if (convertView == null) {
				// 使用fragment_grid_collect_item作为Layout
				convertView = mInflater.inflate(R.layout.fragment_grid_collect_item, null);
				// 缓存入ViewHolder
				holder = new ViewHolder();
				holder.text_fragment_grid_tv = (TextView) convertView.findViewById(R.id.text_fragment_grid_tv);
				holder.text_fragment_grid_item_tv_name = (TextView) convertView.findViewById(R.id.text_fragment_grid_item_tv_name);
				// 将ViewHolder储存在View中（即将控件的引用储存在View中）
				convertView.setTag(holder);
			}
			else {
				// 从View中取出ViewHolder
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置相应位置的数据
			holder.text_fragment_grid_tv.setText(tvcollectlist.get(position).getTVch());
			// Like the number above, the name is set on every call, recycled cell or not, so a
			// reused cell never keeps another position's channel.
			holder.text_fragment_grid_item_tv_name.setText(tvcollectlist.get(position).getTVchName());

			return convertView;
		}

		// 取出的引用
		private class ViewHolder {
			public TextView text_fragment_grid_tv;
			public TextView text_fragment_grid_item_tv_name;
		}
	}
	static class ViewHolder {
		public TextView text;
		public ImageView icon;  
	}
}
