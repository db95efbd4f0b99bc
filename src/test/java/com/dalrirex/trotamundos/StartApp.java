/*
 * Walks the launch chain one screen at a time: it waits for the current activity to start another,
 * then builds the next one from that intent, until MainActivity is reached. It then waits for the
 * feed to have items, dumps every visible text depth first and draws the decor view into a PNG.
 */
package com.dalrirex.trotamundos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: runs the app under Robolectric as a launcher does,
 * against the stand-in server, until MainActivity shows the offers; prints the texts on screen and
 * writes a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + Backend.fresh().url());
        Backend.restoreAlertMessages();
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The loop has no step limit. A screen that never starts another leaves the outcome to
        // Backend.await.
        while (!(screen instanceof MainActivity)) {
            // screen is reassigned on each pass, so the lambda needs this effectively final copy.
            final Activity current = screen;
            Backend.await(() -> Shadows.shadowOf(current).peekNextStartedActivity() != null);
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            System.out.println("Started: " + next.getComponent().getShortClassName());
            // asSubclass makes a started component that is not an Activity fail with
            // ClassCastException instead of being built.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        final RecyclerView offers = screen.findViewById(R.id.recyclerView);
        // Waiting for a non-empty adapter means the picture shows the loaded offers rather than an
        // empty list.
        Backend.await(() -> offers.getAdapter() != null && offers.getAdapter().getItemCount() > 0);

        View root = screen.getWindow().getDecorView();
        System.out.println("Texts on screen:");
        printTexts(root);
        // The size comes from the decor view as laid out under the @Config qualifiers. NATIVE
        // graphics mode makes draw put real pixels into the bitmap. A zero width or height would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * An invisible or gone view ends the walk for its whole subtree. Buttons and edit texts are
     * printed too, since they extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
