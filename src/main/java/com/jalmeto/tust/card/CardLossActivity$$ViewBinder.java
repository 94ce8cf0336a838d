/*
 * Wires the card-loss screen's views into CardLossActivity: bind looks up each view by resource id
 * in the source, casts it and stores it in the matching field, and unbind clears the same five
 * fields so the activity no longer holds the views.
 */
package com.jalmeto.tust.card;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class CardLossActivity$$ViewBinder<T extends CardLossActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing one of these ids, or holding a view of another
   * type, stops binding with an error that names the field in its description string; after bind
   * returns all five fields are set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = (TextView) finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.et_passwrod, "field 'etPwd'");
    target.etPwd = (EditText) finder.castView(view, R.id.et_passwrod, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'btnYes'");
    target.btnYes = (Button) finder.castView(view, R.id.btn_yes, "field 'btnYes'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.tvName = null;
    target.tvInfo = null;
    target.etPwd = null;
    target.btnYes = null;
  }
}
