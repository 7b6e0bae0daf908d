package cn.mitalor.app;

import android.app.Activity;

import cn.mitalor.app.core.WCConstants;
import cn.mitalor.app.modules.common.activity.FlashActivity;
import cn.mitalor.app.modules.common.activity.MainActivity;
import cn.mitalor.app.support.AppDriver;

import com.torsano.lib.core.utils.ExPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job 3-5: the launcher counts down and routes to the guide on a first run, else to the main shell. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunShowsTheGuide() {
        AppDriver app = new AppDriver();
        app.launch();
        app.run(6000);
        Activity shown = app.current();
        assertEquals(FlashActivity.class, shown.getClass());
    }

    @Test
    public void laterRunsGoStraightToTheMainShell() {
        ExPreference.INSTANCE.putBoolean(WCConstants.Config.INSTANCE.getPRE_TAG_APP_IS_LOOK_FLASH(), true);
        AppDriver app = new AppDriver();
        app.launch();
        app.run(6000);
        Activity shown = app.current();
        assertEquals(MainActivity.class, shown.getClass());
    }
}
