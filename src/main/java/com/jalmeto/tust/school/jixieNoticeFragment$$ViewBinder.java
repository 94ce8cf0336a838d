/*
 * Binds the refresh and listview views of an inflated layout into a jixieNoticeFragment's fields;
 * unbind sets both back to null.
 */
package com.jalmeto.tust.school;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class jixieNoticeFragment$$ViewBinder<T extends jixieNoticeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails, naming the field in its message, when its id is not in source, so
   * the layout must contain both views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
