/*
 * Copies the toolbar, view pager and tab layout of an inflated TVActivity screen into the
 * activity's fields when ButterKnife.bind runs, and clears the same three fields on unbind.
 */
package com.jalmeto.tust.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

// Generated code from Butter Knife. Do not modify!
public class TVActivity$$ViewBinder<T extends com.jalmeto.tust.ui.TVActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout. The quoted field text only
    // labels that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
  }

  /**
   * Nulls each field bound above, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.viewPager = null;
    target.mTabLayout = null;
  }
}
