/*
 * Screen for choosing how the app connects. Tapping the sound option records com "5", replaces
 * ETGlobal.mTg with a newly opened connection and reports the result with a toast or an error
 * dialog. The Bt option and the back arrow swap in other fragments. Page info is loaded when the
 * view is built and saved after every click.
 */
package com.fenreria.android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenreria.android.remotestar.R;

import et.song.etclass.FenreRiaRemote;
import et.song.global.ETGlobal;

public class FragmentMoreCom extends Fragment implements View.OnClickListener
{
	private TextView	mTextViewSound;
	private TextView	mTextView	= null;
	private ImageView	mImageView	= null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_more_com, container, false);
		
		mImageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		mImageView.setOnClickListener(this);
		view.findViewById(R.id.text_fragment_more_com_bt).setOnClickListener(this);
		
		mTextView = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		mTextView.setText(R.string.str_fragment_more_com);
		
		// Loading before getCom is read makes the highlight reflect the saved value rather than
		// stale in-memory state.
		ETGlobal.mPage.load();
		
		mTextViewSound = (TextView) view.findViewById(R.id.text_fragment_more_com_sound);
		mTextViewSound.setOnClickListener(this);
		
		// "5" is the value the sound option stores, so the button stays highlighted on later
		// visits.
		if (ETGlobal.mPage.getInfo().getCom().equals("5"))
		{
			mTextViewSound.setBackgroundResource(R.drawable.button_know_style);
		}
		
		return view;
	}
	
	
	public void onStart()
	{
		super.onStart();
	}
	
	
	private void Back()
	{
		Fragment fragmentMore = new FragmentMore();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragmentMore);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.text_fragment_more_com_sound:
				mTextViewSound.setBackgroundResource(R.drawable.button_know_style);
				
				// Cleared before reconnecting, so the flag stays false if open() throws below.
				ETGlobal.mIsConnected = false;
				ETGlobal.mPage.getInfo().setCom("5");
				
				// Any existing connection is closed first, and a failure there is only printed.
				// After that it is always replaced by a new FenreRiaRemote.
				if (ETGlobal.mTg != null)
				{
					try
					{
						ETGlobal.mTg.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				ETGlobal.mTg = new FenreRiaRemote(getActivity());
				
				try
				{
					ETGlobal.mTg.open();
					
					// Set only once open() returns without throwing.
					ETGlobal.mIsConnected = true;
					
					Toast.makeText(getActivity(), getString(R.string.str_open_ok), Toast.LENGTH_SHORT)
							.show();
				}
				catch (Exception e)
				{
					// The new object stays in ETGlobal.mTg even though opening it failed.
					ETGlobal.mIsConnected = false;
					
					LayoutInflater inflater = LayoutInflater.from(getActivity());
					View errView = inflater.inflate(R.layout.dialog_err, null);
					AlertDialog mAlertDialog = new AlertDialog.Builder(getActivity()).setView(errView).show();
					mAlertDialog.setCanceledOnTouchOutside(true);
				}
				break;
			
			case R.id.image_fragment_top_back:
				Back();
				break;
			
			case R.id.text_fragment_more_com_bt:
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_container, new FragmentBt());
				ft.addToBackStack(null);
				ft.commit();
				break;
			
			default:
				break;
		}
		
		// Saves after every click, including back and Bt, which do not change com.
		ETGlobal.mPage.save();
	}
}
