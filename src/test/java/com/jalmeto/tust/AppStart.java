/*
 * Works on one activity in three steps. waitFor drives the main looper until the feed's ListView
 * holds rows beyond its headers, and then for two more seconds of real time. collect then walks
 * the decor view for visible texts. Finally the decor view draws itself into an ARGB bitmap that
 * is saved as a full-quality PNG.
 */
package com.jalmeto.tust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine (README): launches MainActivity against the replacement server,
 * runs until the home screen has loaded, prints what it shows and writes target/main-screen.png.
 */
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws IOException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView feed = (ListView) activity.findViewById(R.id.listview);
        // Header views count toward getCount, so a count beyond them means the feed's rows have
        // arrived.
        waitFor("the home feed", () -> feed.getCount() > feed.getHeaderViewsCount());
        final long loaded = System.currentTimeMillis();
        // The condition turns true only after 2 s of real time, and waitFor idles the main looper
        // meanwhile so image loads can post their results.
        waitFor("the banner's images", () -> System.currentTimeMillis() - loaded > 2000);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":\n" + texts);
        // The qualifiers set a 411x731 dp screen, about 1233x2193 px at xxhdpi's density of 3, and
        // the bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth-first in index order, so texts print in the order of the view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
