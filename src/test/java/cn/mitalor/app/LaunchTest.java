/*
 * Three Robolectric tests start the app through AppDriver, let it run for 6000 ms and check which
 * activity is current. With no launch flag stored, the guide screen is current. With the flag
 * stored before launch, the main shell is current. The third test also sets the HTTP proxy port to
 * 1 before launch and checks that a main-shell view is visible.
 */
package cn.mitalor.app;

import android.app.Activity;
import android.view.View;

import cn.mitalor.app.core.WCConstants;
import cn.mitalor.app.modules.common.activity.FlashActivity;
import cn.mitalor.app.modules.common.activity.MainActivity;
import cn.mitalor.app.support.AppDriver;

import com.torsano.lib.core.utils.ExPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The launcher counts down and routes to the guide on a first run, else to the main shell. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunShowsTheGuide() {
        try (AppDriver app = new AppDriver()) {
            app.launch();
            app.run(6000);
            assertEquals(FlashActivity.class, app.current().getClass());
        }
    }

    @Test
    public void laterRunsGoStraightToTheMainShell() {
        // The flag goes into preferences before the driver is created and launched, so it is
        // already stored when the launcher starts.
        ExPreference.INSTANCE.putBoolean(WCConstants.Config.INSTANCE.getPRE_TAG_APP_IS_LOOK_FLASH(), true);
        try (AppDriver app = new AppDriver()) {
            app.launch();
            app.run(6000);
            assertEquals(MainActivity.class, app.current().getClass());
        }
    }

    @Test
    public void anOfflineStartStillOpensTheNewsTab() {
        ExPreference.INSTANCE.putBoolean(WCConstants.Config.INSTANCE.getPRE_TAG_APP_IS_LOOK_FLASH(), true);
        try (AppDriver app = new AppDriver()) {
            // Set inside the try block but before launch, so the requests the start makes already
            // see the property.
            System.setProperty("http.proxyPort", "1");
            app.launch();
            app.run(6000);
            Activity main = app.current();
            assertEquals(MainActivity.class, main.getClass());
            // This test takes the visibility of v_main_line as the sign that the news tab is open.
            assertEquals(View.VISIBLE, main.findViewById(R.id.v_main_line).getVisibility());
        }
    }
}
