package com.jalmeto.tust.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalmeto.tust.R;

public class Loading {
    private static View loadingView;
    private static Dialog dialog;

    private Loading() {

    }

    /**
     * 显示
     */
    public static void show(Context context) {
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading, null);
        // Each call replaces the static dialog, so an earlier one still showing is dismissed
        // first; hide() could not reach it afterwards.
        hide();
        dialog = new Dialog(context, R.style.loading);
        dialog.setContentView(loadingView);
        dialog.show();
    }

    /**
     * 隐藏
     */
    public static void hide() {
        // Safe to call before any show(); it only dismisses the most recent dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
