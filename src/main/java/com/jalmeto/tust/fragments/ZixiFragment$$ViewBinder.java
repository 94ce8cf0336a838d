/*
 * Sets ZixiFragment's mListView to the view with id listview during bind, raising an error naming
 * that field if the view is missing, and sets it back to null in unbind.
 */
package com.jalmeto.tust.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class ZixiFragment$$ViewBinder<T extends ZixiFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
