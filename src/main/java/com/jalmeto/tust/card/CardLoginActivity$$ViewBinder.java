/*
 * Attaches the login screen's toolbar, account and password fields and login button to
 * CardLoginActivity through ButterKnife by id. unbind sets all four back to null. Every lookup is
 * required, so each id must exist in the inflated layout.
 */
package com.jalmeto.tust.card;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class CardLoginActivity$$ViewBinder<T extends CardLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each castView converts the found View to the declared type of the matching target field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_pwd, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.etAccount = null;
    target.etPassword = null;
    target.btnLogin = null;
  }
}
