/*
 * Binds the toolbar, view pager, tab layout and swipe-refresh layout of an inflated ZiXiActivity
 * screen into its fields on ButterKnife.bind, and nulls them again on unbind.
 */
package com.jalmeto.tust.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

// Generated code from Butter Knife. Do not modify!
public class ZiXiActivity$$ViewBinder<T extends com.jalmeto.tust.ui.ZiXiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks up a required view by id, which throws if the layout lacks it, then
   * casts it to the field's type. The quoted text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'");
  }

  /**
   * Clears all four bound fields, so none keeps a view after unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.viewPager = null;
    target.mTabLayout = null;
    target.mSwipeRefreshLayout = null;
  }
}
