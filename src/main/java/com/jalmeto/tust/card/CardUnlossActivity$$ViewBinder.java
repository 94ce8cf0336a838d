/*
 * Wires the unlock screen's views into the activity: bind finds each required view by id and casts
 * it into the matching field, failing with the quoted field name when one is missing, and unbind
 * sets all six fields back to null.
 */
package com.jalmeto.tust.card;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class CardUnlossActivity$$ViewBinder<T extends CardUnlossActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.tv_card, "field 'tvCard'");
    target.tvCard = finder.castView(view, R.id.tv_card, "field 'tvCard'");
    view = finder.findRequiredView(source, R.id.et_passwrod, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_passwrod, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'btnYes'");
    target.btnYes = finder.castView(view, R.id.btn_yes, "field 'btnYes'");
  }

  /**
   * After this runs the view fields are null, so the activity must not touch them again.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.tvName = null;
    target.tvInfo = null;
    target.tvCard = null;
    target.etPwd = null;
    target.btnYes = null;
  }
}
