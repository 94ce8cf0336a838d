/*
 * Supplies the banner's pages. createView builds one center-cropped ImageView and keeps it in the
 * field, and UpdateUI has Picasso load the page's url into that same view, so createView must run
 * first.
 */
package com.jalmeto.tust.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.squareup.picasso.Picasso;

/**
 * One banner page: an ImageView filled from the page's image url.
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Picasso.with(context).load(data).into(imageView);
    }
}
