/*
 * Sets TVGqFragment's RecyclerView field to the view with id recyclerview when bound, raising an
 * error that names mRecyclerView if the layout lacks that view, and sets the field back to null on
 * unbind.
 */
package com.jalmeto.tust.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class TVGqFragment$$ViewBinder<T extends TVGqFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
