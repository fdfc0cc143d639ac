/*
 * Shows the profile screen for the user stored in Common.user, with rows for user info, a version
 * check, about and logout. init reads Common.user immediately, so it must be set before this view
 * is created. Logout goes through a confirmation dialog. Its OK button finishes the host activity,
 * clears Common.user and opens LoginActivity.
 */
package com.weltedex.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltedex.app.AboutUsActivity;
import com.weltedex.app.LoginActivity;
import com.weltedex.app.R;
import com.weltedex.app.UserInfoActivity;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.MyDialog;

/**
 * 我的界面
 *
 */
public class MeFragment extends Fragment {
	
	private RelativeLayout my_info_rel, update_version_rel, about_us_rel, loginout_rel;
	private TextView name, tel;
	private Dialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_me, null);
		init(view);
		
		return view;
	}

	private void init(View view) {
		my_info_rel = (RelativeLayout) view.findViewById(R.id.my_info_rel);
		update_version_rel = (RelativeLayout) view.findViewById(R.id.update_version_rel);
		about_us_rel = (RelativeLayout) view.findViewById(R.id.about_us_rel);
		loginout_rel = (RelativeLayout) view.findViewById(R.id.loginout_rel);
		name = (TextView) view.findViewById(R.id.name);
		my_info_rel.setOnClickListener(onclick);
		update_version_rel.setOnClickListener(onclick);
		about_us_rel.setOnClickListener(onclick);
		loginout_rel.setOnClickListener(onclick);
		tel = (TextView) view.findViewById(R.id.tel);
		// With no nickname, the mobile number is masked as its first three characters, four
		// asterisks and characters 7 to 10; for example 12345678901 becomes 123****8901. A number
		// shorter than 11 characters makes substring throw StringIndexOutOfBoundsException.
		if(Common.isEmpty(Common.user.getNickName())){
			name.setText(Common.user.getMobile().substring(0, 3) + "****" + Common.user.getMobile().substring(7, 11));
		}else{
			name.setText(Common.user.getNickName());
		}
		tel.setText(Common.user.getMobile());
	}
	
	private View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_info_rel:
				Intent intent1 = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(intent1);
				break;
			case R.id.update_version_rel:
				// The version row only shows a fixed already-latest toast; no check is made.
				Common.toast(getActivity(), "当前已经是最新版本");
				break;
			case R.id.about_us_rel:
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.loginout_rel:
				// Kept in a field so listener can dismiss the same dialog.
				dialog = new MyDialog(getActivity(), R.style.MyDialog, "退出", "确定退出登录吗?", "确定", "取消", listener);
				dialog.show();
				break;
			default:
				break;
			}
		}
	};
	
	MyDialog.LeaveMyDialogListener listener = new MyDialog.LeaveMyDialogListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.dialog_button_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_button_ok:
				dialog.dismiss();
				// finish only schedules the host's closing, so the fragment can still start
				// LoginActivity after it. Since init reads Common.user, this fragment must not be
				// recreated before a new user is set.
				MeFragment.this.getActivity().finish();
				Common.user = null;
				startActivity(new Intent(MeFragment.this.getActivity(), LoginActivity.class));
				break;
			default:
				break;
			}
		}
	};
}
