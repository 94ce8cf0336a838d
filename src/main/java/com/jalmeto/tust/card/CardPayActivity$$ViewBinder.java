/*
 * Binds the eleven views of CardPayActivity from the source: bind finds each view by resource id,
 * casts it to its field type and assigns it, and unbind sets every one of those fields back to
 * null.
 */
package com.jalmeto.tust.card;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class CardPayActivity$$ViewBinder<T extends CardPayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id or a view of the wrong type stops binding with an
   * error naming the field given in its description string.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // The refresh layout and the container linView are separate views; CardPayActivity shows
    // linView only after the pay-tool list request returns.
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.lin_view, "field 'linView'");
    target.linView = (LinearLayout) finder.castView(view, R.id.lin_view, "field 'linView'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = (ImageView) finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_moeny, "field 'tvMoeny'");
    target.tvMoeny = (TextView) finder.castView(view, R.id.tv_moeny, "field 'tvMoeny'");
    view = finder.findRequiredView(source, R.id.et_money, "field 'etMoney'");
    target.etMoney = (EditText) finder.castView(view, R.id.et_money, "field 'etMoney'");
    // linCard is the tappable row that opens the pay-tool dialog, and tvCard shows the label of
    // the chosen tool.
    view = finder.findRequiredView(source, R.id.lin_card, "field 'linCard'");
    target.linCard = (LinearLayout) finder.castView(view, R.id.lin_card, "field 'linCard'");
    view = finder.findRequiredView(source, R.id.tv_card, "field 'tvCard'");
    target.tvCard = (TextView) finder.castView(view, R.id.tv_card, "field 'tvCard'");
    view = finder.findRequiredView(source, R.id.et_passwrod, "field 'etPwd'");
    target.etPwd = (EditText) finder.castView(view, R.id.et_passwrod, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'btnYes'");
    target.btnYes = (Button) finder.castView(view, R.id.btn_yes, "field 'btnYes'");
  }

  /**
   * Keep this list in step with bind; a field left out here would keep its view referenced after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mSwipeRefreshLayout = null;
    target.linView = null;
    target.ivLogo = null;
    target.tvName = null;
    target.tvMoeny = null;
    target.etMoney = null;
    target.linCard = null;
    target.tvCard = null;
    target.etPwd = null;
    target.btnYes = null;
  }
}
