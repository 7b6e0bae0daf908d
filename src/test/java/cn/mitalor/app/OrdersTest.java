/*
 * These Robolectric tests open the order screen from the user tab of the signed-in seeded user.
 * They work on activity orders and course orders, checking both the screens and the order records
 * in the replacement server's data. Activity orders are matched by order_id and carry
 * order_status, while course orders use orderId and status, so order() takes the list name and the
 * key. Payment runs only as far as requesting WeChat parameters, and one test hands the WeChat pay
 * entry screen a success answer directly.
 */
package cn.mitalor.app;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView;
import cn.mitalor.app.modules.common.activity.OrderDetailOfActivityActivity;
import cn.mitalor.app.modules.common.activity.OrderDetailOfClazzActivity;
import cn.mitalor.app.modules.common.activity.PayActivity;
import cn.mitalor.app.modules.common.activity.PayClazzActivity;
import cn.mitalor.app.support.AppDriver;
import cn.mitalor.app.wxapi.WXPayEntryActivity;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Activity and course orders, their details, cancelling and paying them. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }

    /**
     * Finds an order by an integer key. A missing id fails the test with an AssertionError instead
     * of returning null.
     */
    private JSONObject order(String list, String key, int id) {
        for (Object o : app.server.data().getJSONArray(list)) {
            if (((JSONObject) o).getIntValue(key) == id) return (JSONObject) o;
        }
        throw new AssertionError(id);
    }

    /** The order screen, opened from the "Me" tab of the seeded user. */
    private Activity orders() {
        // The main screen is opened at the user tab, which holds tv_user_my_order.
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);
        app.click(main, R.id.tv_user_my_order);
        Activity orders = app.current();
        app.run(1000);
        return orders;
    }

    private ListView list(Activity activity) {
        return ((SwipeRefreshListView) AppDriver.find(activity, R.id.srlv_refresh)).getListView();
    }

    /**
     * Clicks, takes the screen that the click started, and gives it 1000 ms to load before
     * returning it.
     */
    private Activity open(Activity from, int id) {
        app.click(from, id);
        Activity shown = app.current();
        app.run(1000);
        return shown;
    }

    @Test
    public void activityOrdersByStateAndCancelTheUnpaidOne() {
        Activity orders = orders();
        // The first tab lists all 3 activity orders once footer rows are removed.
        assertEquals(3, list(orders).getAdapter().getCount() - list(orders).getFooterViewsCount());

        ((TabLayout) AppDriver.find(orders, R.id.tabLayout)).getTabAt(1).select();
        app.run(1000);
        ViewPager pager = AppDriver.find(orders, R.id.viewPager);
        // The second tab's list lives inside the pager's fragment. instantiateItem at the current
        // position returns that page's fragment, so its view can be searched.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ListView unpaid = ((SwipeRefreshListView) page.getView().findViewById(R.id.srlv_refresh)).getListView();
        // Only one of the three orders is unpaid, so the unpaid tab shows 1 row.
        assertEquals(1, unpaid.getAdapter().getCount() - unpaid.getFooterViewsCount());

        app.click(app.row(unpaid, 0).findViewById(R.id.tv_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        app.run(1000);
        // Confirming the cancel dialog leaves order 3001 with order_status 3.
        assertEquals(3, order("activityOrders", "order_id", 3001).getIntValue("order_status"));
    }

    @Test
    public void payFromTheListGetsWeChatParametersAndStaysUnpaid() {
        Activity orders = orders();
        ListView list = list(orders);
        app.click(app.row(list, 0).findViewById(R.id.tv_pay));
        Activity pay = app.current();
        assertEquals(PayActivity.class, pay.getClass());
        // The tap only requests WeChat parameters. With no payment answer, order 3001 keeps status
        // 1 and the pay screen stays current.
        app.click(pay, R.id.tv_pay);
        app.run(1000);
        assertEquals(1, order("activityOrders", "order_id", 3001).getIntValue("order_status"));
        assertEquals(PayActivity.class, app.current().getClass());
    }

    @Test
    public void weChatsAnswerReachesThePayScreen() {
        Activity orders = orders();
        app.clickRow(list(orders), 0);
        Activity detail = app.current();
        app.run(1000);
        assertEquals(OrderDetailOfActivityActivity.class, detail.getClass());
        Activity pay = open(detail, R.id.tv_pay);
        app.click(pay, R.id.tv_pay);

        // WeChat answering that the user paid: only a test can make it answer so.
        PayResp resp = new PayResp();
        // 0 is the WeChat SDK's success code. onResp is called on a freshly set-up entry screen,
        // in the way the SDK would deliver the answer.
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        app.run(1000);
        assertEquals("支付成功", AppDriver.toast());
        // The success answer shows the 支付成功 toast and finishes the pay screen opened earlier.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void courseOrderDetailRepayAndCancel() {
        Activity orders = orders();
        // tv_order_clazz switches the same list to course orders, which hold a single row.
        app.click(orders, R.id.tv_order_clazz);
        app.run(1000);
        ListView list = list(orders);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        app.clickRow(list, 0);
        Activity detail = app.current();
        app.run(1000);
        assertEquals(OrderDetailOfClazzActivity.class, detail.getClass());
        // The detail screen shows the order code among its visible texts.
        assertTrue(AppDriver.visibleTexts(detail).contains("C20261201001"));
        Activity pay = open(detail, R.id.tv_pay);
        assertEquals(PayClazzActivity.class, pay.getClass());
        app.click(pay, R.id.tv_pay);
        // Checked straight after the tap, with no run in between: the course order still has
        // status 1.
        assertEquals(1, order("courseOrders", "orderId", 5001).getIntValue("status"));
        // Both screens are finished before the cancel is tapped on the list row. Cancelling then
        // sets status 3, as it does for activity orders.
        pay.finish();
        detail.finish();

        app.click(app.row(list, 0).findViewById(R.id.tv_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        app.run(1000);
        assertEquals(3, order("courseOrders", "orderId", 5001).getIntValue("status"));
    }
}
