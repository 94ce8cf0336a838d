/*
 * Fills DownloadingFragment's ListView and placeholder TextView. Each id must be present in the
 * source view, is cast to the field's type and is assigned, and the quoted field name is used in
 * the error if it is missing. unbind sets both fields back to null.
 */
package com.jalmeto.tust.play.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class DownloadingFragment$$ViewBinder<T extends com.jalmeto.tust.play.fragments.DownloadingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_ship, "field 'mTvShip'");
    target.mTvShip = finder.castView(view, R.id.tv_ship, "field 'mTvShip'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mTvShip = null;
  }
}
