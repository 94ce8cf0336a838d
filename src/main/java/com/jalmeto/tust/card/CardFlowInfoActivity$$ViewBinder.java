/*
 * Connects the transaction detail screen's layout to CardFlowInfoActivity through ButterKnife.
 * bind looks up each required view by id in the source and casts it into the matching field of the
 * target. unbind clears those same nine fields to null. The ids and field names here must stay in
 * step with the @Bind annotations on the activity.
 */
package com.jalmeto.tust.card;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class CardFlowInfoActivity$$ViewBinder<T extends CardFlowInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given field description when an id is absent, so a layout
   * lacking any of these ids makes binding fail rather than leaving a null field. castView
   * converts the View to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.lin_view, "field 'linView'");
    target.linView = finder.castView(view, R.id.lin_view, "field 'linView'");
    view = finder.findRequiredView(source, R.id.tv_moeny, "field 'tvMoeny'");
    target.tvMoeny = finder.castView(view, R.id.tv_moeny, "field 'tvMoeny'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_acc, "field 'tvAcc'");
    target.tvAcc = finder.castView(view, R.id.tv_acc, "field 'tvAcc'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_flow, "field 'tvFlow'");
    target.tvFlow = finder.castView(view, R.id.tv_flow, "field 'tvFlow'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
  }

  /**
   * Drops every view reference set in bind, so the target no longer holds any of the nine views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mSwipeRefreshLayout = null;
    target.linView = null;
    target.tvMoeny = null;
    target.tvDate = null;
    target.tvAcc = null;
    target.tvName = null;
    target.tvFlow = null;
    target.tvStatus = null;
  }
}
