/*
 * Runs as a JUnit test with native graphics, so drawing produces real pixels. It starts the app
 * and waits until the decor view has a width. It then walks the view tree collecting text, renders
 * the decor view into a bitmap and writes it as a PNG under target. Both the text walk and the
 * drawing depend on layout being done, which is why the width wait comes first.
 */
package com.velrilio.irctc.railway;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app from its launcher under Robolectric, waits for the
 * main menu, prints the texts the window shows and saves a picture of it. Not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity main = TestSupport.startApp();
        View window = main.getWindow().getDecorView();
        TestSupport.waitFor(() -> window.getWidth() > 0, 10000);
        StringBuilder texts = new StringBuilder();
        collect(window, texts);
        System.out.println("=== " + main.getClass().getSimpleName() + " shows:\n" + texts);
        // The bitmap takes the laid-out size; a zero width would make createBitmap throw, and the
        // wait above rules that out.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden subtrees are skipped as a whole, so text inside gone or invisible views is never
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
