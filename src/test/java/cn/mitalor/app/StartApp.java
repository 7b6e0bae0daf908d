/*
 * Launches the app under Robolectric through AppDriver, lets its start-up run, then prints the
 * class and visible texts of the screen on top and draws that screen's decor view into a PNG. The
 * try-with-resources closes the driver, stopping its replacement server even when a step throws.
 */
package cn.mitalor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.mitalor.app.support.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README): launches the app from the manifest's launcher, lets its start-up run, then
 * prints the screen that shows with its visible texts and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        try (AppDriver app = new AppDriver()) {
            show(app);
        }
    }

    private void show(AppDriver app) throws IOException {
        app.launch();
        // The start-up wait comes from the system property start.millis and is 7000 ms when it is
        // unset.
        app.run(Long.getLong("start.millis", 7000));
        Activity shown = app.current();
        // current is asked again a second later because the screen found first can itself start
        // another before the app settles.
        app.run(1000);
        shown = app.current();

        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : AppDriver.visibleTexts(shown)) System.out.println("  " + text);

        View root = shown.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero width or
        // height from a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws when the
        // target directory is absent.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
