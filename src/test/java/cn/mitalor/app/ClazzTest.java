/*
 * Robolectric tests for the classroom tab, driven through an AppDriver against a fake server. From
 * the home list they open rows of a given row class at a given position and check the screens that
 * follow. These cover the audio and video lists, course and lesson pages, messages and likes, the
 * today list's sorting, search history and purchases. Buying is checked through the server's
 * courseOrders and the order id stored in LibOfPay. Each test gets its own driver, closed in
 * stop().
 */
package cn.mitalor.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.mitalor.app.bean.ClazzDetail;
import cn.mitalor.app.lib.LibOfPay;
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView;
import cn.mitalor.app.modules.clazz.activity.AudioListActivity;
import cn.mitalor.app.modules.clazz.activity.BuyedNewClazzLookActivity;
import cn.mitalor.app.modules.clazz.activity.HotNewClazzDetailCommentActivity;
import cn.mitalor.app.modules.clazz.activity.HotNewClazzDetailTeacherActivity;
import cn.mitalor.app.modules.clazz.activity.HotNewClazzShowTeacherActivity;
import cn.mitalor.app.modules.clazz.activity.SearchClazzActivity;
import cn.mitalor.app.modules.clazz.activity.TodayNewClazzDetailActivity;
import cn.mitalor.app.modules.clazz.activity.TodayNewClazzListNewActivity;
import cn.mitalor.app.modules.common.activity.PayClazzActivity;
import cn.mitalor.app.support.AppDriver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classroom, its lists, a course and a lesson, search, purchases. */
@RunWith(RobolectricTestRunner.class)
public class ClazzTest {

    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }




    private ListView home(Activity main) {
        // The home list's id is spelled calzz_srlv_refresh in the layout.
        return ((SwipeRefreshListView) AppDriver.find(main, R.id.calzz_srlv_refresh)).getListView();
    }

    private ListView list(Activity activity, int id) {
        return ((SwipeRefreshListView) AppDriver.find(activity, id)).getListView();
    }

    @Test
    public void homeRowsAudioListPagesAndVideoList() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        Activity audio = app.tapRow(home(main), "RowNewClazzOfTitle", 2);
        assertEquals(AudioListActivity.class, audio.getClass());
        ListView list = list(audio, R.id.srlv_refresh_audio_list);
        // The footer views are left out, so first counts only the rows of the first page.
        int first = list.getAdapter().getCount() - list.getFooterViewsCount();

        // Loading more must not add rows, so the count stays at the first page's.
        assertEquals(first, app.rowsAfterLoadingMore(AppDriver.find(audio, R.id.srlv_refresh_audio_list)));

        audio.finish();
        Activity video = app.tapRow(home(main), "RowNewClazzOfTitle", 3);
        assertEquals(cn.mitalor.app.modules.clazz.activity.VideoListActivity.class, video.getClass());
        assertTrue(AppDriver.visibleTexts(video).contains("钢材期货实战"));

        // Leaving the app takes the class tab down with it.
        main.finish();
        // The main screen is finished and then destroyed through the driver.
        app.destroy(main);
    }

    @Test
    public void paidCourseKeepsItsLessonsLockedAndBuyingLeavesAnUnpaidOrder() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        Activity course = app.tapRow(home(main), "RowNewClazzOfItem", 0);
        assertEquals(HotNewClazzShowTeacherActivity.class, course.getClass());
        ListView lessons = AppDriver.find(course, R.id.lv_clazz_course_list);
        // The first lesson is free (IsFree 1) and the second is not (0). The Integer is cast to
        // int so the int overload of assertEquals is used.
        assertEquals(1, (int) ((ClazzDetail) lessons.getAdapter().getItem(0)).IsFree);
        assertEquals(0, (int) ((ClazzDetail) lessons.getAdapter().getItem(1)).IsFree);
        assertEquals("99 加入学习", ((android.widget.TextView) AppDriver.find(course, R.id.tv_join_study)).getText().toString());
        // The introduction goes into its page whole, past the page's colours.
        android.webkit.WebView intro = AppDriver.find(course, R.id.wb_desc_detail_course);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("<p>课程介绍</p>"));

        app.click(course, R.id.ll_join_study);
        Activity pay = app.current();
        assertEquals(PayClazzActivity.class, pay.getClass());
        // Clearing the order id first proves the pay click is what set it.
        LibOfPay.INSTANCE.setMCurOrderId(null);
        app.click(pay, R.id.tv_pay);
        JSONArray orders = app.server.data().getJSONArray("courseOrders");
        // Two orders are expected: the seeded one and the new one at index 1, for course 201 with
        // status 1.
        assertEquals(2, orders.size());
        JSONObject order = orders.getJSONObject(1);
        assertEquals("201", order.getString("courseId"));
        assertEquals(1, order.getIntValue("status"));
        // WeChat's pay parameters were asked for and handed to WeChat for that order.
        assertEquals(order.getString("order_code"), LibOfPay.INSTANCE.getMCurOrderId());
    }

    @Test
    public void aCourseIsSharedThroughTheBoard() {
        Activity course = app.tapRow(home(app.mainLoggedInAt(R.id.tv_main_clazz)), "RowNewClazzOfItem", 0);
        app.click(course, R.id.tv_share);
        assertEquals("铜市场入门", app.share("微信好友").getMedia().getTitle());
        // One share must raise the server's counter under this key to exactly 1.
        assertEquals(1, (int) app.server.count("CourseMaster:201:4"));
    }

    @Test
    public void freeLessonPagePptAndMessage() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        Activity course = app.tapRow(home(main), "RowNewClazzOfItem", 0);
        Activity lesson = lesson(course);
        assertEquals(HotNewClazzDetailTeacherActivity.class, lesson.getClass());
        assertTrue(AppDriver.visibleTexts(lesson).contains("第一课 铜的用途"));

        ListView rows = list(lesson, R.id.srlv_refresh);
        // The lesson's text is HTML, shown without its tags.
        assertEquals("铜的主要用途。", ((android.widget.TextView) app.row(rows, index(rows, "RowCommentClazzOfContent"))).getText().toString().trim());
        app.click(app.row(rows, index(rows, "RowCommentClazzOfPPT")).findViewById(R.id.iv_look_fangda));
        Activity ppt = app.current();
        assertEquals(cn.mitalor.app.modules.clazz.activity.HotNewClazzDetailTeacherOfPPTActivity.class, ppt.getClass());
        ppt.finish();
        Activity comment = app.tapRow(rows, "RowCommentClazzOfTitle", 0);
        assertEquals(HotNewClazzDetailCommentActivity.class, comment.getClass());
        app.click(comment, R.id.tv_submit);
        assertEquals("留言内容不能为空", AppDriver.toast());
        app.type(comment, R.id.et_input_content, "讲得清楚");
        app.click(comment, R.id.tv_submit);
        assertTrue(comment.isFinishing());

        // Opened again, the lesson lists the new message with no likes.
        lesson.finish();
        // Reopens the first lesson from the same course page, so the list is loaded again from the
        // server.
        rows = list(lesson(course), R.id.srlv_refresh);
        View message = app.row(rows, index(rows, "RowCommentClazzOfItem"));
        assertEquals("讲得清楚", ((android.widget.TextView) message.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("0", ((android.widget.TextView) message.findViewById(R.id.tv_comment_zan)).getText().toString());
        // Liked, then unliked in the same visit: the count goes up and back to the server's.
        app.click(message.findViewById(R.id.ll_comment_zan));
        // The row is read again after each click, so the test checks the count as now shown, not
        // the view from before.
        message = app.row(rows, index(rows, "RowCommentClazzOfItem"));
        assertEquals("1", ((android.widget.TextView) message.findViewById(R.id.tv_comment_zan)).getText().toString());
        app.click(message.findViewById(R.id.ll_comment_zan));
        message = app.row(rows, index(rows, "RowCommentClazzOfItem"));
        assertEquals("0", ((android.widget.TextView) message.findViewById(R.id.tv_comment_zan)).getText().toString());
    }

    /** Opens the first lesson from the course page's catalog. */
    private Activity lesson(Activity course) {
        // The catalog tab is opened first, then the first lesson's look button is pressed.
        app.click(course, R.id.indicator_class_catalog_layout);
        ListView lessons = AppDriver.find(course, R.id.lv_clazz_course_list);
        app.click(app.row(lessons, 0).findViewById(R.id.iv_look));
        Activity lesson = app.current();
        app.run(1000);
        return lesson;
    }

    private static int index(ListView list, String rowClass) {
        return AppDriver.index(list, rowClass, 0);
    }

    @Test
    public void todayListShowsAnItemsTextAndSorts() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        Activity today = app.tapRow(home(main), "RowNewClazzOfTitle", 0);
        assertEquals(TodayNewClazzListNewActivity.class, today.getClass());
        ListView list = list(today, R.id.srlv_refresh);
        app.click(app.row(list, index(list, "RowNewClazzOfTodayItem")).findViewById(R.id.iv_look));
        Activity look = app.current();
        app.run(1000);
        assertNotNull(look);
        assertEquals(TodayNewClazzDetailActivity.class, look.getClass());
        assertTrue(AppDriver.visibleTexts(look).contains("钢材收盘点评"));
        android.webkit.WebView text = AppDriver.find(look, R.id.wv_today_detail_content);
        // The detail page must load the HTML exactly as stored.
        assertEquals("<p>钢材点评。</p>", org.robolectric.Shadows.shadowOf(text).getLastLoadDataWithBaseURL().data);
        look.finish();

        assertEquals("钢材收盘点评", firstTodayTitle(list));
        // The sort control in the top row changes which item comes first.
        app.click(app.row(list, index(list, "RowNewClazzOfTodayTop")).findViewById(R.id.tv_paixu));
        app.run(1000);
        assertEquals("今日铜市早报", firstTodayTitle(list));
    }

    private static String firstTodayTitle(ListView list) {
        int first = index(list, "RowNewClazzOfTodayItem");
        // The view is built with getView and a null convertView, so it can be read even when that
        // row is not laid out on screen.
        return ((android.widget.TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void searchCoursesKeepsAndClearsTheHistory() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        app.click(main, R.id.ll_search_go);
        Activity search = app.current();
        app.run(1000);
        assertEquals(SearchClazzActivity.class, search.getClass());
        JSONArray courses = app.server.data().getJSONArray("courses");
        // Ten clones of the first course, with IDs 300 to 309, are added once the search screen is
        // open. The 11 rows expected below are these plus the original.
        for (int i = 0; i < 10; i++) courses.add(((JSONObject) courses.getJSONObject(0).clone()).fluentPut("ID", String.valueOf(300 + i)));
        app.type(search, R.id.et_input_search, "镍");
        app.click(search, R.id.tv_go_search);
        app.type(search, R.id.et_input_search, "铜");
        app.click(search, R.id.tv_go_search);
        // A search with results after one without shows them, and the results past a page follow.
        assertTrue(AppDriver.visibleTexts(search).contains("铜市场入门"));
        assertEquals(11, app.rowsAfterLoadingMore(AppDriver.find(search, R.id.srlv_refresh)));
        app.type(search, R.id.et_input_search, "期货");
        app.click(search, R.id.tv_go_search);
        // Emptying the input shows the history list, which must hold the three searches made.
        app.type(search, R.id.et_input_search, "");
        app.run(500);
        assertEquals(3, ((ListView) AppDriver.find(search, R.id.lv_history)).getAdapter().getCount());

        app.click(search, R.id.tv_clean_history);
        // Clearing the history hides the list instead of leaving it empty.
        assertEquals(View.GONE, AppDriver.find(search, R.id.lv_history).getVisibility());
    }

    @Test
    public void purchasesOfANewBuyerAreEmptyGroups() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_clazz);
        app.click(main, R.id.tv_buyed);
        Activity bought = app.current();
        app.run(1000);
        assertEquals(BuyedNewClazzLookActivity.class, bought.getClass());
        List<String> texts = AppDriver.visibleTexts(bought);
        // texts.toString() is the failure message, so a failure shows what was actually on screen.
        assertTrue(texts.toString(), texts.contains("全部"));
    }
}
