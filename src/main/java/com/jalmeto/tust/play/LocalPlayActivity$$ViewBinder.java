/*
 * Wires LocalPlayActivity's nine view fields to its layout: bind finds each id in the source,
 * casts the view to the field's type and stores it, and unbind sets the same fields back to null.
 * ButterKnife.bind(this) in onCreate runs bind, so the fields can be used only after that call.
 */
package com.jalmeto.tust.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

import io.vov.vitamio.widget.VideoView;

public class LocalPlayActivity$$ViewBinder<T extends LocalPlayActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each findRequiredView throws when its id is absent and names the field with the given text, so
   * a layout missing any of these views fails here and not at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is a scratch variable reused for every lookup before its cast.
    View view;
    view = finder.findRequiredView(source, R.id.video, "field 'videoView'");
    target.videoView = (VideoView) finder.castView(view, R.id.video, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.lin_loading, "field 'linLoading'");
    target.linLoading = (LinearLayout) finder.castView(view, R.id.lin_loading, "field 'linLoading'");
    view = finder.findRequiredView(source, R.id.loading_text, "field 'tvLoading'");
    target.tvLoading = (TextView) finder.castView(view, R.id.loading_text, "field 'tvLoading'");
    view = finder.findRequiredView(source, R.id.tv_fast, "field 'tvFast'");
    target.tvFast = (TextView) finder.castView(view, R.id.tv_fast, "field 'tvFast'");
    view = finder.findRequiredView(source, R.id.rel_title, "field 'relTitle'");
    target.relTitle = (RelativeLayout) finder.castView(view, R.id.rel_title, "field 'relTitle'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.img_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = (ImageView) finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.rootview, "field 'rootView'");
    target.rootView = (RelativeLayout) finder.castView(view, R.id.rootview, "field 'rootView'");
  }

  /**
   * Clearing the fields drops the activity's hold on its views; any later use throws
   * NullPointerException until bind runs again.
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
