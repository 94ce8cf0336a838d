/*
 * Connects CardProblemActivity's toolbar, view pager and tab layout fields to views in its layout,
 * and clears them again. bind finds each required view by id, casts it to the field's type and
 * assigns it. unbind sets the same three fields to null.
 */
package com.jalmeto.tust.card;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class CardProblemActivity$$ViewBinder<T extends CardProblemActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing from the
    // layout, so a layout without these views stops here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
  }

  /**
   * Clearing the fields drops the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.viewPager = null;
    target.mTabLayout = null;
  }
}
