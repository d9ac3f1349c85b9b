/*
 * Settings menu whose buttons open a dialog, launch a view intent, or put another fragment into
 * R.id.fragment_container. onCreateView inflates the layout and gives every button this fragment
 * as its listener. onClick switches on the clicked view's id. The navigation cases replace the
 * current fragment and add the transaction to the back stack. The about and feedback cases share
 * the dialog_about layout, and the feedback case overwrites its text.
 */
package com.fenreria.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

public class FragmentSetting extends Fragment implements View.OnClickListener{
	Button btn_feedback_support;//反馈与支持
	Button btn_shopping;//购物
	Button btn_using_the_wizard;//使用教程
	private ImageView mImageView = null;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		// The help button is made visible here but set to GONE a few lines below, so it ends up
		// hidden, and onClick has no case for it.
		view.findViewById(R.id.btn_help).setVisibility(View.VISIBLE);
		mImageView = (ImageView) view.findViewById(R.id.image_fragment_top_back);
		mImageView.setOnClickListener(this);
		
		Button btn_help = (Button) view.findViewById(R.id.btn_help);//帮助
		btn_help.setOnClickListener(this);
		btn_help.setVisibility(View.GONE);
		Button btn_direction = (Button) view.findViewById(R.id.btn_direction);//方向
		btn_direction.setOnClickListener(this);
		Button btn_about = (Button) view.findViewById(R.id.btn_about);//关于
		btn_about.setOnClickListener(this);
		btn_feedback_support = (Button) view.findViewById(R.id.btn_feedback_support);//反馈与支持
		btn_feedback_support.setOnClickListener(this);
		btn_using_the_wizard = (Button) view.findViewById(R.id.btn_using_the_wizard);//使用教程
		btn_using_the_wizard.setOnClickListener(this);
		btn_shopping = (Button) view.findViewById(R.id.btn_shopping);//购物
		btn_shopping.setOnClickListener(this);
		
		return view;
	}
	/**
	 * Always creates a fresh FragmentMain rather than popping the back stack, so each back press
	 * adds another back-stack entry.
	 */
	private void Back() {
		FragmentMain fragmentMore= new FragmentMain();
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragmentMore);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Used only by the about and feedback dialogs.
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		switch (v.getId()) {
		case R.id.btn_about://关于
			// The OK listener is empty; AlertDialog dismisses itself after a button click, so OK
			// just closes the dialog.
			View settingView = mInflater.inflate(R.layout.dialog_about, null);
			AlertDialog aboutDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.about).setView(settingView)
					.setPositiveButton(R.string.str_other_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			aboutDialog.show();
			break;
		case R.id.btn_feedback_support:
			//反馈与支持
			View feedbackView = mInflater.inflate(R.layout.dialog_about, null);
			((TextView)feedbackView.findViewById(R.id.text_about)).setText("在线支持QQ:100000001");
			
			AlertDialog feedbac_kView = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.about).setView(feedbackView)
			.setPositiveButton(R.string.str_other_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			feedbac_kView.show();
			break;
		case R.id.btn_using_the_wizard:
			//使用教程
			FragmentSettingNavigation fragmentSettingNavigation = new FragmentSettingNavigation();
			FragmentTransaction transactionWizard = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transactionWizard.replace(R.id.fragment_container, fragmentSettingNavigation);
			transactionWizard.addToBackStack(null);
			transactionWizard.commit();
			break;
		case R.id.btn_shopping:
			//购物
			Uri uri = Uri.parse("http://www.taobao.com");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getActivity().startActivity(intent);
			
			break;
		case R.id.image_fragment_top_back:
			Back();
			break;
		case R.id.btn_direction:
			// Opens the orientation screen, which writes the chosen direction to the shared page
			// itself.
			FragmentMoreDir fragmentMoreDir= new FragmentMoreDir();
			FragmentTransaction transactionMoreDir = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transactionMoreDir.replace(R.id.fragment_container, fragmentMoreDir);
			transactionMoreDir.addToBackStack(null);
			transactionMoreDir.commit();
			break;
		default:
			break;
		}
	}
}
