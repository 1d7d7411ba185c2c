/*
 * Shows the about page: inflates view_about and fills its version TextView with the app version
 * read from App, prefixed by "v" and followed by a fixed Chinese label.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ei.app.application.App;
import com.dalnorix.gxtv.R;

public class AboutFragment extends Fragment {
    private View view;
    private TextView version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_about, container, false);

        version = (TextView) view.findViewById(R.id.version);
        version.setText("v" + App.getInstance().getVersion() + "下载地址");
        return view;
    }

}
