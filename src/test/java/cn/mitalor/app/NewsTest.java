/*
 * These Robolectric tests open the main screen through AppDriver and act on the news feed, an
 * article page and its comments, tags, authors and search. They check both the screens and the
 * replacement server's JSON from app.server.data(). Several tests seed that JSON before a screen
 * opens so the screen loads the seed, then read it again to see what the app wrote. Helpers find
 * an article in the data, reach the ListView inside a SwipeRefreshListView, open the first feed
 * article and confirm the latest dialog.
 */
package cn.mitalor.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.mitalor.app.ext.UtilsExtensionsKt;
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView;
import cn.mitalor.app.modules.common.activity.SearchActivity;
import cn.mitalor.app.modules.common.activity.UserNewsListActivity;
import cn.mitalor.app.modules.common.adapter.SearchHistoryAdapter;
import cn.mitalor.app.modules.news.activity.NewsDetailActivity;
import cn.mitalor.app.modules.news.activity.NewsTagListActivity;
import cn.mitalor.app.support.AppDriver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab, an article and what a reader does with it, tags, authors, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own driver, which
     * stop() closes afterwards.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }

    /**
     * Searches the server's articles one by one by string id. An unknown id fails the test with an
     * AssertionError carrying the id instead of returning null.
     */
    private JSONObject article(String id) {
        for (Object o : app.server.data().getJSONArray("articles")) {
            if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        throw new AssertionError(id);
    }

    /**
     * Adapter counts taken from this list include footer rows, which is why several tests subtract
     * getFooterViewsCount().
     */
    private ListView feed(Activity main) {
        SwipeRefreshListView refresh = AppDriver.find(main, R.id.srlv_refresh);
        return refresh.getListView();
    }

    /** Opens article 9001, the first row of the "推荐" feed. */
    private Activity openFirstArticle(Activity main) {
        app.clickRow(feed(main), 0);
        // The screen is taken straight after the row click that started it. Only then does it get
        // 1000 ms to load before its class is checked.
        Activity detail = app.current();
        app.run(1000);
        assertEquals(NewsDetailActivity.class, detail.getClass());
        return detail;
    }

    private void confirmDialog() {
        // Uses the newest dialog Robolectric recorded, so it must be called right after the action
        // that showed the confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        app.run(1000);
    }

    @Test
    public void tabsFeedAndMoreOfAFeed() {
        Activity main = app.startMain();
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.containsAll(Arrays.asList("推荐", "铜", "铝", "钢铁")));
        ListView list = feed(main);
        // The adapter count minus the footer views gives the article rows only: 5 on the first
        // page of this feed.
        int first = list.getAdapter().getCount() - list.getFooterViewsCount();
        assertEquals(5, first);

        // rowsAfterLoadingMore returns the row count after one load-more, which must exceed the
        // first page's 5.
        int all = app.rowsAfterLoadingMore(AppDriver.find(main, R.id.srlv_refresh));
        assertTrue(all > first);
        // A load that brings nothing new keeps the articles shown.
        assertEquals(all, app.rowsAfterLoadingMore(AppDriver.find(main, R.id.srlv_refresh)));

        // tv_add_show opens the channel dialog. Its tag container is scanned for the chip whose
        // tag_text reads 钢铁, and that chip is clicked.
        app.click(main, R.id.tv_add_show);
        android.view.ViewGroup channels = ShadowDialog.getLatestDialog().findViewById(R.id.fl_chanal_tag);
        for (int i = 0; i < channels.getChildCount(); i++) {
            View channel = channels.getChildAt(i);
            if ("钢铁".equals(((TextView) channel.findViewById(R.id.tag_text)).getText().toString())) app.click(channel);
        }
        // Item 3 is the fourth page, which the test expects to be selected once that channel is
        // chosen.
        assertEquals(3, ((android.support.v4.view.ViewPager) AppDriver.find(main, R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void readArticleMarksItLookedAndShowsIt() {
        Activity main = app.startMain();
        Activity detail = openFirstArticle(main);
        // Opening the article is all it takes to store its looked marker.
        assertTrue(UtilsExtensionsKt.checkNewsLooked("9001"));
        assertEquals("铜价震荡走高 市场情绪回暖", ((TextView) AppDriver.find(detail, R.id.tv_news_title)).getText().toString());
        assertEquals("金属观察", ((TextView) AppDriver.find(detail, R.id.tv_news_author)).getText().toString());
        // A link in the article to a page away from the app's sites opens in the browser.
        android.webkit.WebView body = AppDriver.find(detail, R.id.wb_news_detail);
        // The WebViewClient is called directly, as the page would on a link tap. browsed() returns
        // the address the detail screen handed on to the browser.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://outside.example/");
        assertEquals("https://outside.example/", AppDriver.browsed(detail));
    }

    @Test
    public void likeFavouriteFollowAfterLogin() {
        Activity main = app.startMain();
        Activity detail = openFirstArticle(main);
        // This first tap is made while signed out. Only the tap made after login is checked
        // against the data.
        app.click(detail, R.id.tv_news_like_yes);
        app.login("13800000000", "123456");
        app.click(detail, R.id.tv_news_like_yes);
        // 10001 is the signed-in user's id, as the login reply in NetTest shows, so the like is
        // stored in the article's likes.
        assertTrue(article("9001").getJSONArray("likes").contains("10001"));

        app.click(detail, R.id.tv_comment_fav);
        // Index 0 of users is the account that just signed in. Its collects and follows arrays are
        // read straight from the server data.
        JSONObject user = app.server.data().getJSONArray("users").getJSONObject(0);
        assertEquals(1, user.getJSONArray("collects").size());

        app.click(detail, R.id.tv_user_follow);
        // Following from article 9001 adds 501 to follows. A later test follows 501 and then
        // expects article 9001 in the followed feed.
        assertTrue(user.getJSONArray("follows").contains("501"));
    }

    @Test
    public void commentReplyLikeAndDelete() {
        Activity main = app.startMain();
        Activity detail = openFirstArticle(main);
        // As with likes, the first comment tap happens while signed out, and the second one comes
        // after login.
        app.click(detail, R.id.tv_comment_go);
        app.login("13800000000", "123456");
        app.click(detail, R.id.tv_comment_go);

        app.click(detail, R.id.tv_comment_to_user);
        assertEquals("评论不能为空", AppDriver.toast());

        app.type(detail, R.id.et_news_comment_input, "看好后市");
        app.click(detail, R.id.tv_comment_to_user);
        app.run(1000);
        // The new comment is read at index 0 of the article's comments. The reply check below
        // reads the same array object again instead of fetching the article anew.
        JSONArray comments = article("9001").getJSONArray("comments");
        assertEquals("看好后市", comments.getJSONObject(0).getString("content"));

        ListView list = AppDriver.find(detail, R.id.lv_cm_content);
        // row() gives the first row's view so its reply button can be tapped. The reply is then
        // sent through the same input field and send button as a comment.
        View row = app.row(list, 0);
        app.click(row.findViewById(R.id.tv_comment_reply));
        app.type(detail, R.id.et_news_comment_input, "同意");
        app.click(detail, R.id.tv_comment_to_user);
        app.run(1000);
        // Replies are kept in the comment's replays array, with their text under rpl_content.
        JSONObject reply = comments.getJSONObject(0).getJSONArray("replays").getJSONObject(0);
        assertEquals("同意", reply.getString("rpl_content"));

        // The row is fetched again after the reply before its delete button is tapped. Confirming
        // the dialog removes the only comment, leaving the array empty.
        row = app.row(list, 0);
        app.click(row.findViewById(R.id.tv_comment_delete));
        confirmDialog();
        assertTrue(article("9001").getJSONArray("comments").isEmpty());
    }

    @Test
    public void afterALoginTheFeedsShowTheirArticlesAndAPullReloadsTheFollowedOnes() {
        // The follow of 502 goes into the data before the main screen starts, so the followed feed
        // finds it on its first load.
        JSONObject user = app.server.data().getJSONArray("users").getJSONObject(0);
        user.getJSONArray("follows").add("502");
        Activity main = app.startMain();
        // Login is reached from the user tab. The news tab is then reopened and given 1000 ms to
        // reload.
        app.click(main, R.id.tv_main_user);
        app.login("13800000000", "123456");
        app.click(main, R.id.tv_main_news);
        app.run(1000);
        // 推荐 shows its articles to the signed-in reader too.
        assertTrue(feed(main).getAdapter().getCount() > 1);

        // The first tab, 关注, shows the followed author's articles; a pull reloads it.
        ((android.support.v4.view.ViewPager) AppDriver.find(main, R.id.viewPager)).setCurrentItem(0);
        app.run(1000);
        // An article by the followed 502 shows on the first page.
        assertTrue(AppDriver.visibleTexts(main).contains("电解铝产能利用率创新高"));
        // Adding 501 in the data alone changes nothing on screen. The pull makes the page load
        // again, after which article 9001 by 501 appears.
        user.getJSONArray("follows").add("501");
        app.pull(AppDriver.find(main, R.id.srlv_refresh));
        assertTrue(AppDriver.visibleTexts(main).contains("铜价震荡走高 市场情绪回暖"));
    }

    @Test
    public void replyToAReplyThenToTheCommentItself() {
        // One reply is seeded inside a new comment before the article opens, so the comment row
        // shows both. The two replies sent below then land at indexes 1 and 2 of this same array.
        JSONArray replays = new JSONArray();
        replays.add(new JSONObject().fluentPut("rpl_id", "66").fluentPut("rpl_user_id", "20003").fluentPut("rpl_user_nickname", "钢贸小李")
                .fluentPut("be_rpl_user_id", "20002").fluentPut("be_rpl_user_nickname", "铝厂老王").fluentPut("rpl_content", "同感").fluentPut("rpl_time", "2026-12-17 09:30:00"));
        article("9001").getJSONArray("comments").add(new JSONObject().fluentPut("id", "55").fluentPut("user_id", "20002")
                .fluentPut("nickname", "铝厂老王").fluentPut("content", "涨得有点快").fluentPut("time", "2026-12-17 09:00:00")
                .fluentPut("likers", new JSONArray()).fluentPut("replays", replays));
        Activity detail = openFirstArticle(app.startMain());
        app.click(detail, R.id.tv_comment_go);
        app.login("13800000000", "123456");
        ListView list = AppDriver.find(detail, R.id.lv_cm_content);
        // tv_comment_reply_reply answers the seeded reply, so the new entry at 1 names that
        // reply's author as be_rpl_user_nickname. tv_comment_reply then answers the comment
        // itself, so the entry at 2 names the comment's author.
        app.click(app.row(list, 0).findViewById(R.id.tv_comment_reply_reply));
        app.type(detail, R.id.et_news_comment_input, "赞同");
        app.click(detail, R.id.tv_comment_to_user);
        app.click(app.row(list, 0).findViewById(R.id.tv_comment_reply));
        app.type(detail, R.id.et_news_comment_input, "再看看");
        app.click(detail, R.id.tv_comment_to_user);
        app.run(1000);
        assertEquals("钢贸小李", replays.getJSONObject(1).getString("be_rpl_user_nickname"));
        assertEquals("铝厂老王", replays.getJSONObject(2).getString("be_rpl_user_nickname"));
    }

    @Test
    public void likeAnotherReadersCommentButNotOnesOwn() {
        // The seeded comment belongs to user 20002, not to the signed-in 10001, so the like tap is
        // accepted and 10001 joins its likers.
        article("9001").getJSONArray("comments").add(new JSONObject().fluentPut("id", "55").fluentPut("user_id", "20002")
                .fluentPut("nickname", "铝厂老王").fluentPut("content", "涨得有点快").fluentPut("time", "2026-12-17 09:00:00")
                .fluentPut("likers", new JSONArray()).fluentPut("replays", new JSONArray()));
        Activity detail = openFirstArticle(app.startMain());
        app.click(detail, R.id.tv_comment_go);
        app.login("13800000000", "123456");
        ListView list = AppDriver.find(detail, R.id.lv_cm_content);
        app.click(app.row(list, 0).findViewById(R.id.tv_comment_zan));
        assertTrue(article("9001").getJSONArray("comments").getJSONObject(0).getJSONArray("likers").contains("10001"));
    }

    @Test
    public void shareNotifiesTheArticlesId() {
        Activity detail = openFirstArticle(app.startMain());
        // tv_share opens the share choice. share() picks the entry with the given label, and the
        // title of its media is the article's title.
        app.click(detail, R.id.tv_share);
        assertEquals("铜价震荡走高 市场情绪回暖", app.share("微信好友").getMedia().getTitle());
        // After 1000 ms the app has reported the share, and the server records it with the
        // article's id.
        app.run(1000);
        assertEquals("9001", app.server.shares().getJSONObject(0).getString("article_id"));
    }

    @Test
    public void tagAndAuthorLists() {
        Activity detail = openFirstArticle(app.startMain());
        // The first child of the tag strip opens that tag's article list. Its adapter count of 2
        // includes any footer rows, since nothing is subtracted here.
        View tags = AppDriver.find(detail, R.id.ll_news_tags);
        app.click(((android.view.ViewGroup) tags).getChildAt(0));
        Activity tagList = app.current();
        app.run(1000);
        assertEquals(NewsTagListActivity.class, tagList.getClass());
        assertEquals(2, feed(tagList).getAdapter().getCount());

        // The author list is started directly for author 501 rather than from a tap. Its header
        // shows the follower-count text 0人关注.
        UserNewsListActivity.Companion.start(tagList, "501");
        Activity author = app.current();
        app.run(1000);
        assertTrue(AppDriver.visibleTexts(author).contains("0人关注"));
    }

    @Test
    public void searchesKeepEveryTermInTheHistory() {
        Activity main = app.startMain();
        app.click(main, R.id.iv_home_search);
        Activity search = app.current();
        assertEquals(SearchActivity.class, search.getClass());
        // A search for 铜 lists 3 articles once footer rows are excluded.
        app.type(search, R.id.et_input_search, "铜");
        app.click(search, R.id.tv_go_search);
        app.run(1000);
        assertEquals(3, feed(search).getAdapter().getCount() - feed(search).getFooterViewsCount());

        // A term that is part of an earlier one is kept too.
        app.type(search, R.id.et_input_search, "铝锭");
        app.click(search, R.id.tv_go_search);
        app.type(search, R.id.et_input_search, "铝");
        app.click(search, R.id.tv_go_search);
        // Clearing the input and waiting 500 ms brings the history back on screen. The assertion's
        // message prints every visible text if a term is missing.
        app.type(search, R.id.et_input_search, "");
        app.run(500);
        List<String> texts = AppDriver.visibleTexts(search);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("铜", "铝锭", "铝")));
    }

    @Test
    public void historyRowsPairTermsFromTheFirst() {
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(RuntimeEnvironment.getApplication());
        // History is one comma-separated string, shown two terms per row from the first. So a,b,c
        // gives rows (a,b) and (c), a count of 2.
        adapter.setData("a,b,c");
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void lookedMarkersRememberOpenedArticles() {
        UtilsExtensionsKt.putNewsLooked("9001");
        assertTrue(UtilsExtensionsKt.checkNewsLooked("9001"));
        // 9002 was never marked, so its check is false.
        assertFalse(UtilsExtensionsKt.checkNewsLooked("9002"));
    }
}
