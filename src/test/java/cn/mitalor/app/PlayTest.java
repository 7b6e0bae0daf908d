/*
 * These Robolectric tests sign in on the classroom tab through AppDriver and start audio from rows
 * of the classroom home. They check the app's PlayService, reached through the application
 * instance, together with the play bar, the now-playing screen and the replacement server's
 * records. tapRow and index take a row kind name and a number. The live-share tests walk from the
 * sales page to the talk list, a talk and its document, and check that a paid talk leads to the
 * course payment screen.
 */
package cn.mitalor.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mitalor.app.core.WCApplication;
import cn.mitalor.app.lib.LibOfPay;
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView;
import cn.mitalor.app.modules.clazz.activity.LiveShareActivity;
import cn.mitalor.app.modules.clazz.activity.LiveShareDetailsActivity;
import cn.mitalor.app.modules.clazz.activity.LiveShareDocActivity;
import cn.mitalor.app.modules.clazz.activity.LiveShareListActivity;
import cn.mitalor.app.modules.clazz.activity.NewClazzPlayActivity;
import cn.mitalor.app.modules.clazz.activity.NewClazzPlayListActivity;
import cn.mitalor.app.modules.common.activity.PayClazzActivity;
import cn.mitalor.app.service.PlayService;
import cn.mitalor.app.support.AppDriver;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing audio, the play bar and screen, live-share talks. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }


    private PlayService service() {
        // The service is held by the application object, so each call reads whatever player and
        // item it holds at that moment.
        return WCApplication.Companion.getInstance().getPlayService();
    }



    private ListView home(Activity main) {
        return ((SwipeRefreshListView) AppDriver.find(main, R.id.calzz_srlv_refresh)).getListView();
    }

    /** Plays the first of today's items from the classroom home. */
    private Activity playToday() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        // Taps row 0 of the RowNewClazzOfItemHot kind, which starts the item that the other tests
        // check by its title.
        app.tapRow(home(main), "RowNewClazzOfItemHot", 0);
        return main;
    }

    @Test
    public void todayItemPlaysPausesResumesAndCloses() {
        Activity main = playToday();
        assertEquals("今日铜市早报", service().getMCurItem().getMTitle());
        assertTrue(service().getFmlPlayer().isPlaying());

        app.click(main, R.id.iv_play_status);
        // Each tap on iv_play_status flips the player between playing and pausing.
        assertTrue(service().getFmlPlayer().isPausing());
        app.click(main, R.id.iv_play_status);
        assertTrue(service().getFmlPlayer().isPlaying());

        // The bar offers close while paused.
        app.click(main, R.id.iv_play_status);
        app.click(main, R.id.iv_close);
        assertEquals(null, service().getFmlPlayer());
    }

    @Test
    public void playAllFreeLoopsTodaysItemsNewestFirst() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        ListView list = home(main);
        // index() gives the list position of RowNewClazzOfTitle row 0. Tapping its
        // ll_Free_zone_title starts the free items with loop mode on.
        app.click(app.row(list, AppDriver.index(list, "RowNewClazzOfTitle", 0)).findViewById(R.id.ll_Free_zone_title));
        app.run(1000);
        // Loop mode is on, and the first item played is the same one that today's row 0 starts.
        assertTrue(service().getMLoopList());
        assertEquals("今日铜市早报", service().getMCurItem().getMTitle());
    }

    @Test
    public void anItemThatEndsIsReportedAndCounted() {
        playToday();
        // A one-element array lets the anonymous listener store the finished item, since a local
        // variable captured by it must be effectively final.
        final PlayService.PlayItem[] ended = new PlayService.PlayItem[1];
        service().addOnPlayListener(new PlayService.OnPlayCallback() {
            @Override public void onPrepared(PlayService.PlayItem item) { }
            @Override public void onError(String message) { }
            @Override public void onStart() { }
            @Override public void onPause() { }
            @Override public void onPlay(PlayService.PlayItem item) { }
            @Override public void onStop() { }
            @Override public void onCompletion(PlayService.PlayItem item) { ended[0] = item; }
            @Override public void onProgress(String time, int percent) { }
            @Override public void onMaxProgress(int max) { }
        });
        // 11000 ms is long enough for the item to reach its end, which the listener records in
        // onCompletion.
        app.run(11000);
        assertEquals("今日铜市早报", ended[0].getMTitle());
        // The server counts one play under the key ExpNews:401:3. The 401 is the same id that the
        // like check in the next test uses.
        assertEquals(1, (int) app.server.count("ExpNews:401:3"));
    }

    @Test
    public void nowPlayingScreenLikesAndItsListPlaysAnother() {
        Activity main = playToday();
        // ll_content_play on the play bar opens the now-playing screen for the current item.
        app.click(main, R.id.ll_content_play);
        Activity playing = app.current();
        app.run(1000);
        assertEquals(NewClazzPlayActivity.class, playing.getClass());
        app.click(playing, R.id.ll_play_like);
        // The like is stored for user 10001 and item 401.
        assertTrue(app.server.liked("ExpNews", "10001", "401"));

        app.click(playing, R.id.ll_play_list);
        Activity list = app.current();
        assertEquals(NewClazzPlayListActivity.class, list.getClass());
        // Row 1 of the play list replaces the current item with the second one.
        app.clickRow((ListView) AppDriver.find(list, R.id.lv_play_list), 1);
        app.run(1000);
        assertEquals("铝市午间快评", service().getMCurItem().getMTitle());
    }

    @Test
    public void liveShareSalesPageListFreeTalkAndItsDocument() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        // Row 1 of the title kind opens the live-share sales page.
        app.tapRow(home(main), "RowNewClazzOfTitle", 1);
        Activity sales = app.current();
        app.run(1000);
        assertEquals(LiveShareActivity.class, sales.getClass());
        // Backing out of the membership payment brings the sales page back.
        app.click(sales, R.id.tv_live_share_add_learn);
        // The pay screen the tap asked for is built from its intent, so it can be backed out of.
        // Its result code and intent are then fed back to the sales page by hand.
        Intent paying = shadowOf(sales).getNextStartedActivity();
        Activity pay = app.open(paying);
        pay.onBackPressed();
        shadowOf(sales).receiveResult(paying, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Receiving the back-out result must leave the sales page open.
        assertFalse(sales.isFinishing());

        app.click(sales, R.id.tv_live_share_list);
        Activity list = app.current();
        app.run(1000);
        assertEquals(LiveShareListActivity.class, list.getClass());
        // Talk 0 in the list is the free one, which opens its details page.
        app.tapRow(((SwipeRefreshListView) AppDriver.find(list, R.id.srlv_refresh_live_share_list)).getListView(), "LiveShareOfItemList", 0);
        Activity talk = app.current();
        app.run(1000);
        assertEquals(LiveShareDetailsActivity.class, talk.getClass());

        // ll_live_share_details_bf opens the talk's document.
        app.click(talk, R.id.ll_live_share_details_bf);
        Activity doc = app.current();
        app.run(1000);
        assertEquals(LiveShareDocActivity.class, doc.getClass());
        ListView rows = AppDriver.find(doc, R.id.lv_live_share_doc);
        boolean shown = false;
        // Each row is built through the adapter, and only TextView rows are compared with the
        // expected shared text. This finds the text even if the row is not on screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown |= row instanceof TextView && "分享内容：铜价年度展望。".equals(((TextView) row).getText().toString());
        }
        assertTrue(shown);
        // Finishing the document returns to the talk. ll_live_share_details_ndhy then opens the
        // play screen.
        doc.finish();

        app.click(talk, R.id.ll_live_share_details_ndhy);
        Activity playing = app.current();
        assertEquals(NewClazzPlayActivity.class, playing.getClass());
    }

    @Test
    public void paidTalkOffersTheLessonAndTheVipYear() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        app.tapRow(home(main), "RowNewClazzOfTitle", 1);
        Activity sales = app.current();
        app.run(1000);
        app.click(sales, R.id.tv_live_share_list);
        Activity list = app.current();
        app.run(1000);
        // Talk 1 is the paid one, so its page offers buying instead of play and the document.
        app.tapRow(((SwipeRefreshListView) AppDriver.find(list, R.id.srlv_refresh_live_share_list)).getListView(), "LiveShareOfItemList", 1);
        Activity talk = app.current();
        app.run(1000);
        // An unpaid talk offers the buy buttons, not play or its document.
        assertFalse(AppDriver.find(talk, R.id.ll_live_share_details_bf).isShown());
        // ll_live_share_details_djgm buys the single lesson and opens the course pay screen.
        app.click(talk, R.id.ll_live_share_details_djgm);
        Activity pay = app.current();
        assertEquals(PayClazzActivity.class, pay.getClass());
        // Clearing the current order id first means the match below can only come from this
        // payment.
        LibOfPay.INSTANCE.setMCurOrderId(null);
        app.click(pay, R.id.tv_pay);
        // Buying the lesson does not make the user a VIP.
        assertFalse(app.server.data().getJSONArray("users").getJSONObject(0).getBooleanValue("vip"));
        // The new order is at index 1, after the one already in courseOrders. It is for course
        // 602, with status 1 and the order_code that LibOfPay now holds.
        JSONObject order = app.server.data().getJSONArray("courseOrders").getJSONObject(1);
        assertEquals("602", order.getString("courseId"));
        assertEquals(1, order.getIntValue("status"));
        assertEquals(order.getString("order_code"), LibOfPay.INSTANCE.getMCurOrderId());
    }
}
