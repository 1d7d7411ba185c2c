package com.dalnorix.gxtv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.gxtv.LoginActivity;
import com.dalnorix.gxtv.R;

/**
 * Placeholder shown in the account page's collection tab while no user is logged in. Its login
 * button starts LoginActivity from the activity, so the result reaches
 * MainActivity.onActivityResult, which broadcasts "com.blankfragment.tologin".
 */
public class BlankFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.blank_fragment, container, false);
		view.findViewById(R.id.blank_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 5, as AccountFragment uses for login.
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 5);
			}
		});
		return view;
	}
}
