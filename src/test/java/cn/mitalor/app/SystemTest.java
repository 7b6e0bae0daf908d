/*
 * Drives the whole app through AppDriver against its replacement server and checks what a user
 * would see: the update offer at start-up, the start ad, the activities tab's WebView and its
 * JavaScript bridge, price lists with paging, a push payload, the crash handler chain and the back
 * press. Most steps act, then call app.run so the main looper, HTTP threads and started services
 * settle, then call current to follow the screens that were started. Tests that change the
 * server's data do so before launching, so the app reads the changed data at start-up.
 */
package cn.mitalor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import cn.mitalor.app.core.WCJSBridge;
import cn.mitalor.app.core.WCUncaughtExceptionHandler;
import cn.mitalor.app.lib.service.GTPushService;
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView;
import cn.mitalor.app.modules.common.activity.FlashActivity;
import cn.mitalor.app.modules.common.activity.LookImageActivity;
import cn.mitalor.app.modules.common.activity.MainActivity;
import cn.mitalor.app.modules.common.activity.OrderActivity;
import cn.mitalor.app.modules.common.activity.WebViewActivity;
import cn.mitalor.app.modules.news.activity.NewsDetailActivity;
import cn.mitalor.app.support.AppDriver;

import com.igexin.sdk.PushService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, the activities tab and its bridge, prices, push, crashes. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    /**
     * JUnit makes one instance per test method, so each test gets its own driver and server.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }

    /**
     * Makes the server offer a newer version with the given mandatory flag, launches, and takes
     * the latest dialog after 500 ms as the update offer; per the tests below, 1 hides the cancel
     * button and 0 shows it.
     */
    private Dialog updateOffered(int mandatory) {
        app.server.data().getJSONObject("appVersion").fluentPut("versionCode", 2000031).fluentPut("isMandatory", mandatory);
        app.launch();
        app.run(500);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionalUpdateCanBeDeclinedAndTheStartGoesOn() {
        Dialog dialog = updateOffered(0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Unlike startMain, nothing marks the guide as seen, so start-up is expected to end on
        // FlashActivity.
        app.run(6000);
        assertEquals(FlashActivity.class, app.current().getClass());
    }

    @Test
    public void mandatoryUpdateOffersNoCancel() {
        Dialog dialog = updateOffered(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void acceptedUpdateIsDownloaded() {
        // The download goes to external storage, so write access is granted before the offer is
        // accepted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = updateOffered(1);
        dialog.findViewById(R.id.tv_ok).performClick();
        app.run(500);
        android.app.DownloadManager downloads = (android.app.DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The download lands in the file that the install opens.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "WC/wc.apk")),
                shadowOf(shadowOf(downloads).getRequest(0)).getDestination());
    }

    @Test
    public void anUpdateTheDownloadsCantFetchOpensItsAddress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // DownloadManager requests take only http and https addresses, so this ftp address is
        // expected to end up in the browser instead.
        app.server.data().getJSONObject("appVersion").put("updateurl", "ftp://b.shop.example/download/wc.apk");
        Dialog dialog = updateOffered(1);
        // The welcome screen is kept before the tap because browsed reads the intents of the
        // activity that started the browser.
        Activity welcome = app.current();
        dialog.findViewById(R.id.tv_ok).performClick();
        app.run(500);
        assertEquals("ftp://b.shop.example/download/wc.apk", AppDriver.browsed(welcome));
    }

    @Test
    public void tappingTheStartAdOpensItsPage() {
        Activity welcome = app.launch();
        // 1500 ms lets the start ad show before it is tapped.
        app.run(1500);
        app.click(welcome, R.id.iv_start_ad);
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every intent the welcome screen started, since the ad's page need not be the only
        // or the last one; the list is printed if the assertion fails.
        for (Intent next; (next = shadowOf(welcome).getNextStartedActivity()) != null; ) started.add(next.getComponent().getClassName());
        assertTrue(started.toString(), started.contains(WebViewActivity.class.getName()));
    }

    @Test
    public void activitiesTabLoadsItsPageAndTheBridgeAnswersIt() {
        Activity main = app.startMain();
        app.click(main, R.id.tv_main_activity);
        app.run(1000);
        WebView page = AppDriver.find(main, R.id.wv_content);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/activity"));

        // The bridge is fetched under the name the page's scripts use.
        WCJSBridge bridge = (WCJSBridge) shadowOf(page).getJavascriptInterface("WCJSBridge");
        assertEquals(false, bridge.isLogin());
        // setNavgationTitle runs on a separate thread as it would from a page, while the calls
        // below are made on the test thread.
        onBridgeThread(() -> bridge.setNavgationTitle("平台活动"));
        bridge.goLookImage(1, new String[]{"http://b.shop.example/img/a.png", "http://b.shop.example/img/b.png"});
        app.run(500);
        assertEquals(LookImageActivity.class, app.current().getClass());
        // Finishing each opened screen makes current fall back to the main shell before the next
        // bridge call.
        app.current().finish();
        bridge.goOrderList();
        app.run(500);
        assertEquals(OrderActivity.class, app.current().getClass());
        app.current().finish();

        // After goHome the shell is expected to show its 推荐 text.
        onBridgeThread(bridge::goHome);
        assertTrue(AppDriver.visibleTexts(main).contains("推荐"));
    }

    /** Calls the bridge as a page's script does: on the WebView's bridge thread. */
    private void onBridgeThread(Runnable call) {
        // The array lets the lambda hand the other thread's exception back, since a lambda can't
        // assign a local.
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(call, "JavaBridge");
        thread.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // An exception thrown on the bridge thread is rethrown here as a failure; otherwise only
        // that thread would die and the test would go on.
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        // Work the call posted to the main looper runs only here.
        app.run(500);
    }

    @Test
    public void aLinkOpensAWebPageWhoseBridgeSharesAndSignsIn() {
        Activity main = app.startMain();
        app.click(main, R.id.tv_main_activity);
        app.run(1000);
        WebView tab = AppDriver.find(main, R.id.wv_content);
        // A link away from the app's sites opens in the browser, out of the bridge's reach.
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "https://outside.example/");
        assertEquals("https://outside.example/", AppDriver.browsed(main));
        // A link to the app's own site opens a WebViewActivity, which current then follows.
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "http://b.shop.example/activity/61");
        Activity web = app.current();
        app.run(1000);
        assertEquals(WebViewActivity.class, web.getClass());

        WebView page = AppDriver.find(web, R.id.wv_content);
        // The host's WebView loads no page: it is told that the page finished, as a device's would.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://b.shop.example/activity/61");
        WCJSBridge bridge = (WCJSBridge) shadowOf(page).getJavascriptInterface("WCJSBridge");
        bridge.showToast("报名成功");
        // The toast is shown straight away, without a run.
        assertEquals("报名成功", AppDriver.toast());
        onBridgeThread(() -> bridge.setNavgationTitle("铜产业年会报名"));
        assertTrue(AppDriver.visibleTexts(web).contains("铜产业年会报名"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://outside.example/");
        assertEquals("https://outside.example/", AppDriver.browsed(web));
        // A link, then the page's own back: the first page again.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://b.shop.example/activity/61/sign");
        app.run(500);
        onBridgeThread(bridge::onBack);
        // One in-page link followed by the page's own back must reload /activity/61.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/activity/61"));
        // The second argument is what the server records as article_id, checked below, and the
        // fifth is the share title.
        bridge.showShareBoard("2", "61", "http://b.shop.example/activity/61", "", "铜产业年会", "欢迎报名");
        app.run(1000);
        // Taps the 微信朋友圈 label on the share board and reads the title of the share it made.
        assertEquals("铜产业年会", app.share("微信朋友圈").getMedia().getTitle());
        assertEquals("61", app.server.shares().getJSONObject(0).getString("article_id"));
        bridge.goLogin();
        app.run(500);
        assertEquals(cn.mitalor.app.modules.common.activity.LoginActivity.class, app.current().getClass());
    }

    @Test
    public void priceTabsAndTwoPagesOfACategory() {
        // Logs in through the price tab's gate, then taps the tab again.
        Activity main = app.mainLoggedInAt(R.id.tv_main_value);
        app.run(500);
        assertTrue(AppDriver.visibleTexts(main).containsAll(java.util.Arrays.asList("铜", "铝", "锌")));
        SwipeRefreshListView list = AppDriver.find(main, R.id.srlv_refresh);
        // The adapter count includes footer views, so they are subtracted: the first page holds 10
        // rows.
        assertEquals(10, list.getListView().getAdapter().getCount() - list.getListView().getFooterViewsCount());
        app.rowsAfterLoadingMore(list);
        // Only the second load-more is checked: 12 rows, the first page's 10 plus 2, so the extra
        // attempt adds no row twice.
        assertEquals(12, app.rowsAfterLoadingMore(list));
    }

    @Test
    public void pushMessageOpensItsArticle() {
        Activity main = app.startMain();
        byte[] payload = "{\"type\":\"1\",\"content\":\"9002\",\"isRec\":\"0\"}".getBytes(StandardCharsets.UTF_8);
        // AppDriver runs this started service itself during run, with a fresh start id.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), GTPushService.class)
                .putExtra(PushService.EXTRA_PAYLOAD, payload).putExtra(PushService.EXTRA_TASK_ID, "t1").putExtra(PushService.EXTRA_MESSAGE_ID, "m1"));
        app.run(1000);
        // The screen is read before the extra second so a later start can't replace it in the
        // check.
        Activity shown = app.current();
        app.run(1000);
        assertEquals(NewsDetailActivity.class, shown.getClass());
    }

    @Test
    public void aCrashReachesTheAppsHandlerAndThenTheOneBefore() {
        Activity main = app.startMain();
        // The process had a handler before the app's start put its own in place.
        Throwable[] before = new Throwable[1];
        // A handler set before onCreate is re-run becomes the one the app's handler replaces and
        // later hands the crash to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> before[0] = e);
        RuntimeEnvironment.getApplication().onCreate();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof WCUncaughtExceptionHandler);
        IllegalStateException boom = new IllegalStateException("boom");
        // Calling the handler directly on the test thread keeps the JVM's own default handling out
        // of the test.
        handler.uncaughtException(Thread.currentThread(), boom);
        // The app's handler is expected to finish the open screen and then pass the same exception
        // to the earlier handler.
        assertTrue(main.isFinishing());
        assertSame(boom, before[0]);
    }

    @Test
    public void firstBackAsksForASecond() {
        Activity main = app.startMain();
        // A single back press only shows a toast asking for a second, leaving MainActivity on top.
        main.onBackPressed();
        assertEquals("再次点击退出", AppDriver.toast());
        assertEquals(MainActivity.class, app.current().getClass());
    }
}
