/*
 * Connects the refresh layout and the list view of the payment history layout to a
 * PayHistoryFragment's two fields through ButterKnife. bind looks up each as a required view by id
 * and casts it, and unbind sets both fields to null.
 */
package com.jalmeto.tust.card;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class PayHistoryFragment$$ViewBinder<T extends com.jalmeto.tust.card.PayHistoryFragment> implements ButterKnife.ViewBinder<T> {


  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws, naming the quoted field, if the id is missing from source.
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout =  finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'" );
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView=  finder.castView(view, R.id.listview, "field 'mListView'" );
  }

  @Override
  public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
