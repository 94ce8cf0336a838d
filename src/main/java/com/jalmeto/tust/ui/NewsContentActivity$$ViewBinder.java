/*
 * Binds NewsContentActivity's toolbar and web view by id when the activity is bound. Subclasses
 * that share the same layout and fields can use this binder, and unbind clears both fields.
 */
package com.jalmeto.tust.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class NewsContentActivity$$ViewBinder<T extends NewsContentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mWebView = null;
  }
}
