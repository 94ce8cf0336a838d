/*
 * Copies the toolbar, list container and list views of SchoolActivity from the layout into its
 * fields by id, and clears them on unbind. bind looks each view up with findRequiredView, so a
 * layout missing any of these ids fails there.
 */
package com.jalmeto.tust.ui;

import android.view.View;

import com.jalmeto.tust.R;

public class SchoolActivity$$ViewBinder<T extends com.jalmeto.tust.ui.SchoolActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rel_list, "field 'parentSchoolList'");
    target.parentSchoolList = finder.castView(view, R.id.rel_list, "field 'parentSchoolList'");
    view = finder.findRequiredView(source, R.id.school_list, "field 'mSchoolListView'");
    target.mSchoolListView = finder.castView(view, R.id.school_list, "field 'mSchoolListView'");
  }

  /**
   * Nulls each bound field so the activity stops holding those views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.parentSchoolList = null;
    target.mSchoolListView = null;
  }
}
