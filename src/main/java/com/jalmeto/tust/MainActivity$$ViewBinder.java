/*
 * Fills the activity's drawer, toolbar and navigation view fields from its layout by view id, and
 * sets the same three fields back to null on unbind.
 */
package com.jalmeto.tust;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error naming this field when the id is missing, and castView
    // does the same when the view has another type.
    view = finder.findRequiredView(source, R.id.drawer, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.navigation_right, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.navigation_right, "field 'mNavigation'");
  }

  @Override public void unbind(T target) {
    target.mDrawerLayout = null;
    target.mToolbar = null;
    target.mNavigation = null;
  }
}
