/*
 * Connects the seven view fields of a CardActivity to views in its layout, and releases them
 * again. bind looks up each field's id in the source, casts the view to the field's type and
 * assigns it. unbind sets the same seven fields to null so the activity stops holding the views.
 * bind must run before any of these fields are used.
 */
package com.jalmeto.tust.card;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jalmeto.tust.R;

public class CardActivity$$ViewBinder<T extends CardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls works the same way. findRequiredView throws if the id is absent, and the
   * quoted string names the field in that error. So a layout that drops one of these ids fails
   * here, not at the field's first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.convenientBanner, "field 'mBanner'");
    target.mBanner = finder.castView(view, R.id.convenientBanner, "field 'mBanner'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mSwipeRefreshLayout = null;
    target.mBanner = null;
    target.mRecyclerView = null;
    target.tvName = null;
    target.tvInfo = null;
    target.headerView = null;
  }
}
