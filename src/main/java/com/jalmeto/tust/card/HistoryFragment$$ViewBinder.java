/*
 * Connects the views of the card history layout to a HistoryFragment's fields through ButterKnife.
 * bind looks up each view by resource id with findRequiredView, casts it to the type of the
 * matching field and assigns it. unbind sets the same nine fields back to null. The two methods
 * must list the same fields, because a field that is bound but never cleared keeps a reference to
 * the old view tree.
 */
package com.jalmeto.tust.card;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class HistoryFragment$$ViewBinder<T extends com.jalmeto.tust.card.HistoryFragment> implements ButterKnife.ViewBinder<T> {


  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rel_begin_date, "field 'rtBeginDate'");
    target.rtBeginDate =  finder.castView(view, R.id.rel_begin_date, "field 'rtBeginDate'" );
    view = finder.findRequiredView(source, R.id.rel_end_date, "field 'rtEndDate'");
    target.rtEndDate=  finder.castView(view, R.id.rel_end_date, "field 'rtEndDate'" );
    view = finder.findRequiredView(source, R.id.tv_begin_date, "field 'tvBeginDate'");
    target.tvBeginDate = finder.castView(view, R.id.tv_begin_date, "field 'tvBeginDate'");
    view = finder.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate'");
    target. tvEndDate=finder.castView(view, R.id.tv_end_date, "field 'tvEndDate'");
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch'");
    target. btnSearch=finder.castView(view, R.id.btn_search, "field 'btnSearch'");
    view = finder.findRequiredView(source, R.id.lin_one, "field 'oneView'");
    target.  oneView=finder.castView(view, R.id.lin_one, "field 'oneView'");
    view = finder.findRequiredView(source, R.id.lin_two, "field 'twoView'");
    target. twoView=finder.castView(view, R.id.lin_two, "field 'twoView'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.  mSwipeRefreshLayout=finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target. mListView=finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.rtBeginDate = null;
    target.rtEndDate = null;
    target.tvBeginDate = null;
    target.tvEndDate = null;
    target.btnSearch = null;
    target.oneView = null;
    target.twoView = null;
    target. mSwipeRefreshLayout=null;
    target.mListView = null;
  }
}
