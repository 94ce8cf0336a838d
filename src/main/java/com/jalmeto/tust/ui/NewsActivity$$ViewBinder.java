/*
 * Binds NewsActivity's toolbar, refresh layout and list view by id when the activity is bound, and
 * clears all three on unbind; a missing id stops binding with the quoted field name.
 */
package com.jalmeto.tust.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class NewsActivity$$ViewBinder<T extends com.jalmeto.tust.ui.NewsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
