/*
 * Looks up the password screen's seven views by resource id in the given source and casts each to
 * the type of the CardPwdActivity field it fills: the toolbar, two text views, three password
 * fields and the confirm button. Every lookup is required, so a layout lacking any of these ids
 * fails during bind with a message naming the field. unbind sets all seven fields back to null so
 * the activity no longer refers to the views.
 */
package com.jalmeto.tust.card;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class CardPwdActivity$$ViewBinder<T extends CardPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'etOldPwd'");
    target.etOldPwd = finder.castView(view, R.id.et_old_pwd, "field 'etOldPwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'etNewPwd'");
    target.etNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'etNewPwd'");
    view = finder.findRequiredView(source, R.id.et_yes_pwd, "field 'etYesPwd'");
    target.etYesPwd = finder.castView(view, R.id.et_yes_pwd, "field 'etYesPwd'");
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'btnYes'");
    target.btnYes = finder.castView(view, R.id.btn_yes, "field 'btnYes'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.tvName = null;
    target.tvInfo = null;
    target.etOldPwd = null;
    target.etNewPwd = null;
    target.etYesPwd = null;
    target.btnYes = null;
  }
}
