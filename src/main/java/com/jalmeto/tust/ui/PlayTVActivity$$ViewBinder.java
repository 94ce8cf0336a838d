/*
 * Copies the player activity's layout views into its fields and clears them again. bind looks up
 * each of nine ids in source through the ButterKnife Finder, which requires the view to exist,
 * then casts it to the field's type. unbind sets the same nine fields to null. Code that reads
 * these fields has to run after bind.
 */
package com.jalmeto.tust.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class PlayTVActivity$$ViewBinder<T extends com.jalmeto.tust.ui.PlayTVActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each quoted description is used only in the error text raised when a view is missing or has
   * the wrong type; the id in castView matches the id just looked up, so errors name the right
   * view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.lin_loading, "field 'linLoading'");
    target.linLoading = finder.castView(view, R.id.lin_loading, "field 'linLoading'");
    view = finder.findRequiredView(source, R.id.loading_text, "field 'tvLoading'");
    target.tvLoading = finder.castView(view, R.id.loading_text, "field 'tvLoading'");
    view = finder.findRequiredView(source, R.id.tv_fast, "field 'tvFast'");
    target.tvFast = finder.castView(view, R.id.tv_fast, "field 'tvFast'");
    view = finder.findRequiredView(source, R.id.rel_title, "field 'relTitle'");
    target.relTitle = finder.castView(view, R.id.rel_title, "field 'relTitle'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.img_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.rootview, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootview, "field 'rootView'");
  }

  /**
   * Clears exactly the fields bind assigned, so the activity no longer holds references to the
   * layout's views.
   */
  @Override public void unbind(T target) {
    target.videoView = null;
    target.linLoading = null;
    target.tvLoading = null;
    target.tvFast = null;
    target.relTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivPlay = null;
    target.rootView = null;
  }
}
