package cn.mitalor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.mitalor.app.core.WCConstants;
import cn.mitalor.app.support.AppDriver;

import com.torsano.lib.core.utils.ExPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchExplore {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("SCREEN " + a.getClass().getSimpleName() + " " + AppDriver.visibleTexts(a));
    }

    @Test
    public void explore() throws Exception {
        ExPreference.INSTANCE.putBoolean(WCConstants.Config.INSTANCE.getPRE_TAG_APP_IS_LOOK_FLASH(), true);
        try (AppDriver app = new AppDriver()) {
            app.launch();
            app.run(7000);
            Activity a = app.current();
            app.run(2000);
            shot(a, "main");
        }
    }
}
