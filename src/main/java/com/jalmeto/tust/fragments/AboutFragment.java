/*
 * Shows the app's about text as one plain text page. It inflates the same page layout as
 * IntroductionFragment and sets a different string resource.
 */
package com.jalmeto.tust.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

/**
 * About this app, a plain text page.
 */
public class AboutFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A shared layout: only the text set below tells this page apart from the introduction.
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        TextView tvPage = ButterKnife.findById(view, R.id.tv_page);
        // A resource id, so the text follows the device's language resources.
        tvPage.setText(R.string.home_about);
        return view;
    }
}
