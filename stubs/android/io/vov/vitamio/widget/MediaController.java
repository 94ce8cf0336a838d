/*
 * Stand-in for Vitamio's MediaController, written from the app's calls: the framework's
 * controller (isShowing, show and hide are its own).
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
