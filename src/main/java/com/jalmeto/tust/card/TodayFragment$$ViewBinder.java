/*
 * Fills and clears TodayFragment's three view fields. bind finds each view in the inflated layout
 * by resource id through the ButterKnife finder and casts it to the field's type, writing the
 * package-visible fields directly; unbind sets the same three fields back to null so the fragment
 * no longer holds the view tree.
 */
package com.jalmeto.tust.card;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class TodayFragment$$ViewBinder<T extends com.jalmeto.tust.card.TodayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.lin_prompt, "field 'linPrompt'");
    target.linPrompt = (LinearLayout) finder.castView(view, R.id.lin_prompt, "field 'linPrompt'");
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.linPrompt = null;
  }
}
