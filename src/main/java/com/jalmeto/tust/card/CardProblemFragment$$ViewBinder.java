/*
 * Looks up the three views the notice-list fragment needs in the given source by resource id,
 * casts each to its field type and stores it in the fragment's package-private fields. Every
 * lookup is required, so a layout without one of these ids fails at bind time with a message
 * naming the field.
 */
package com.jalmeto.tust.card;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class CardProblemFragment$$ViewBinder<T extends CardProblemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.rel_view, "field 'relView'");
    target.relView = finder.castView(view, R.id.rel_view, "field 'relView'");
  }

  /**
   * Clears the same three fields so the fragment stops holding the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.relView = null;
  }
}
