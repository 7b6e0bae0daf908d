/*
 * Robolectric tests drive the app's account screens through an AppDriver that runs against a fake
 * server. Tests seed and read the server's JSON data, mostly through the live user record returned
 * by user(). Each test starts the main screen, clicks and types through login, registration,
 * profile, lists, feedback, help and about. It then checks server records, the application's admin
 * user, toasts, or the intents that were started. The Pictures provider gives the album screen a
 * fake media store, and stop() closes the driver after every test.
 */
package cn.mitalor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import cn.mitalor.app.core.WCApplication;
import cn.mitalor.app.lib.photo.activity.AlbumActivity;
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView;
import cn.mitalor.app.modules.common.activity.BrowseHistoryActivity;
import cn.mitalor.app.modules.common.activity.FavoriteActivity;
import cn.mitalor.app.modules.common.activity.FeedbackInputActivity;
import cn.mitalor.app.modules.common.activity.FollowActivity;
import cn.mitalor.app.modules.common.activity.ForgetPWDActivity;
import cn.mitalor.app.modules.common.activity.InfoUserActivity;
import cn.mitalor.app.modules.common.activity.InfoUserChangePWDActivity;
import cn.mitalor.app.modules.common.activity.InfoUserChangeRoleActivity;
import cn.mitalor.app.modules.common.activity.LoginActivity;
import cn.mitalor.app.modules.common.activity.MessageActivity;
import cn.mitalor.app.modules.common.activity.RegisterActivity;
import cn.mitalor.app.modules.common.activity.WebViewActivity;
import cn.mitalor.app.support.AppDriver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in and out, the profile, and the lists of the "Me" tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own driver and server data.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }

    /**
     * Returns the server's own JSONObject, not a copy made here, so tests can seed lists on it
     * before screens load and then see the app's changes. It returns null when no user has that
     * phone.
     */
    private JSONObject user(String phone) {
        for (Object o : app.server.data().getJSONArray("users")) {
            if (phone.equals(((JSONObject) o).getString("user_phone"))) return (JSONObject) o;
        }
        return null;
    }

    private boolean loggedIn() {
        // Login state is read from the application singleton, not from any screen.
        return WCApplication.Companion.getInstance().getAdminUser().isLogin();
    }


    /**
     * Takes the current activity straight after the click, which is the one just started, and then
     * calls app.run(1000) before returning it.
     */
    private Activity open(Activity from, int id) {
        app.click(from, id);
        Activity shown = app.current();
        app.run(1000);
        return shown;
    }

    private void confirmDialog() {
        // Takes the most recently shown dialog, so call this right after the action that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        app.run(1000);
    }

    private ListView list(Activity activity) {
        // The lists sit inside a SwipeRefreshListView and must be unwrapped to reach the ListView.
        return ((SwipeRefreshListView) AppDriver.find(activity, R.id.srlv_refresh)).getListView();
    }

    @Test
    public void wrongPasswordKeepsTheLoginOpen() {
        Activity main = app.startMain();
        app.click(main, R.id.tv_main_user);
        // 13800000000 is the seeded account, and this password is expected to be rejected.
        app.login("13800000000", "000000");
        assertEquals("密码错误", AppDriver.toast());
        assertEquals(LoginActivity.class, app.current().getClass());
        assertFalse(loggedIn());
    }

    @Test
    public void registerWithTheCaptchaThenLogOutAndIn() {
        Activity main = app.startMain();
        app.click(main, R.id.tv_main_user);
        Activity register = open(app.current(), R.id.tv_new_register);
        assertEquals(RegisterActivity.class, register.getClass());
        app.type(register, R.id.et_phone_input, "13900000001");
        app.click(register, R.id.tv_get_code);
        // The code is read from the fake server for this phone, so the test does not need to know
        // it.
        app.type(register, R.id.et_phone_code, app.server.captcha("13900000001"));
        app.type(register, R.id.et_pwd_input, "abcdef");
        app.click(register, R.id.tv_register);
        // Registering logs in at once and opens a WebViewActivity, which is finished to get back
        // to the main screen.
        assertTrue(loggedIn());
        Activity interests = app.current();
        assertEquals(WebViewActivity.class, interests.getClass());
        interests.finish();
        assertEquals("13900000001", WCApplication.Companion.getInstance().getAdminUser().getUserInfo().user_phone);

        app.click(main, R.id.tv_main_user);
        // Logging out goes through a confirm dialog, and the state changes only after its OK is
        // pressed.
        app.click(main, R.id.tv_user_exit);
        confirmDialog();
        assertFalse(loggedIn());

        app.click(main, R.id.tv_main_user);
        // The new password must work in a fresh login.
        app.login("13900000001", "abcdef");
        assertTrue(loggedIn());
    }

    @Test
    public void resetAForgottenPassword() {
        Activity main = app.startMain();
        app.click(main, R.id.tv_main_user);
        Activity reset = open(app.current(), R.id.tv_forget_pwd);
        assertEquals(ForgetPWDActivity.class, reset.getClass());
        app.type(reset, R.id.et_phone_input, "13800000000");
        app.click(reset, R.id.tv_get_code);
        app.type(reset, R.id.et_phone_code, app.server.captcha("13800000000"));
        app.type(reset, R.id.et_pwd_input, "654321");
        app.type(reset, R.id.et_pwd_input_re, "654321");
        app.click(reset, R.id.tv_ok);
        // The reset is checked on the server's record, not in the app.
        assertEquals("654321", user("13800000000").getString("user_pwd"));
    }

    @Test
    public void editNicknameCompanyAndPassword() {
        // mainLoggedInAt gives a main screen already logged in as the seeded user, on the given
        // tab.
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);
        Activity info = open(main, R.id.tv_user_info);
        assertEquals(InfoUserActivity.class, info.getClass());
        assertTrue(AppDriver.visibleTexts(info).contains("华东金属贸易"));

        app.click(info, R.id.rl_user_change_nick);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with nothing typed must show the empty-nickname toast and change nothing.
        dialog.findViewById(R.id.tv_ok).performClick();
        app.run(500);
        assertEquals("昵称不能为空", AppDriver.toast());

        app.click(info, R.id.rl_user_change_nick);
        dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_input)).setText("铜老板");
        dialog.findViewById(R.id.tv_ok).performClick();
        app.run(1000);
        // The nickname and the company below are each checked on the server after their dialog's
        // OK.
        assertEquals("铜老板", user("13800000000").getString("user_nickname"));

        app.click(info, R.id.rl_user_change_company);
        dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_input)).setText("华南铜业");
        dialog.findViewById(R.id.tv_ok).performClick();
        app.run(1000);
        assertEquals("华南铜业", user("13800000000").getString("company"));

        Activity pwd = open(info, R.id.rl_user_change_pwd);
        assertEquals(InfoUserChangePWDActivity.class, pwd.getClass());
        app.type(pwd, R.id.et_pwd_input, "112233");
        app.type(pwd, R.id.et_pwd_input_re, "112233");
        app.click(pwd, R.id.tv_ok);
        // Changing the password from the profile also writes user_pwd on the server.
        assertEquals("112233", user("13800000000").getString("user_pwd"));
    }

    @Test
    public void avatarPickedInTheAlbumIsUploaded() throws Exception {
        // Writes a real 40×40 PNG so the album has a file to read and upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the provider is registered, since query reads this static on every call.
        Pictures.paths = new String[]{picture.getPath()};
        // "media" is the MediaStore authority, so the album's queries reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, "media");
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);
        Activity info = open(main, R.id.tv_user_info);
        app.click(info, R.id.rl_user_change_image);
        Intent picking = shadowOf(info).getNextStartedActivity();
        // The picking intent is only recorded by Robolectric, so the driver opens it by hand.
        Activity album = app.open(picking);
        assertEquals(AlbumActivity.class, album.getClass());
        // The user allows the camera and storage that the album asks for.
        ShadowActivity.PermissionsRequest asked = shadowOf(album).getLastRequestedPermission();
        shadowOf(album.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every permission
        // reads as granted.
        album.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        app.run(500);

        GridView grid = AppDriver.find(album, R.id.gridView);
        // The second cell of the grid is clicked, and choosing an image finishes the album.
        app.click(grid.getChildAt(1).findViewById(R.id.imageView));
        assertTrue(album.isFinishing());
        // Robolectric does not pass results between activities by itself, so the album's result is
        // handed to the profile screen here.
        shadowOf(info).receiveResult(picking, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        app.run(2000);
        // Only checks that the server holds some bytes for user 10001, the id the seeded
        // notifications also use.
        assertTrue(app.server.avatar("10001").length > 0);
    }

    /** The phone's pictures as the media store lists them: path and folder. */
    public static class Pictures extends ContentProvider {
        /**
         * This is static, so the value a test sets is what every query sees. Left empty, it gives
         * an empty cursor.
         */
        static String[] paths = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name"});
            // Rows get ids starting at 1, and each one's bucket is its parent folder's name, which
            // matches the columns declared above.
            for (int i = 0; i < paths.length; i++) cursor.addRow(new Object[]{i + 1, paths[i], new File(paths[i]).getParentFile().getName()});
            return cursor;
        }

        /**
         * Reports that the provider loaded. The write methods do nothing, since only queries are
         * needed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void chooseRolesAndSeeThemPicked() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);
        Activity info = open(main, R.id.tv_user_info);
        Activity roles = open(info, R.id.rl_user_change_role);
        assertEquals(InfoUserChangeRoleActivity.class, roles.getClass());
        ViewGroup tags = AppDriver.find(roles, R.id.fl_roles_tag);
        // Clicks the third tag before saving.
        app.click(tags.getChildAt(2).findViewById(R.id.tag_text));
        app.click(roles, R.id.tv_ok);
        JSONArray picked = user("13800000000").getJSONArray("role_ids");
        // Fastjson's JSONArray is a List, so it equals the expected list element by element.
        assertEquals(Arrays.asList("1", "3"), picked);
        // The app's in-memory user must change as well as the server's record.
        assertEquals(Arrays.asList("1", "3"), WCApplication.Companion.getInstance().getAdminUser().getInterest().role_ids);
    }

    @Test
    public void followListAndUnfollow() {
        JSONObject seeded = user("13800000000");
        // The user's follows list starts empty, so this seeded author is the list's only row.
        seeded.getJSONArray("follows").add("501");
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);
        Activity follows = open(main, R.id.tv_user_follow);
        assertEquals(FollowActivity.class, follows.getClass());
        ListView list = list(follows);
        View row = app.row(list, 0);
        app.click(row.findViewById(R.id.tv_follow));
        // seeded is the server's live object, so the unfollow shows in it directly.
        assertTrue(seeded.getJSONArray("follows").isEmpty());
    }

    @Test
    public void favouritesHistoryAndNotifications() {
        JSONObject seeded = user("13800000000");
        // Favourites entries use id and article_id, while history entries use the capitalised keys
        // and a long id.
        seeded.getJSONArray("collects").add(new JSONObject().fluentPut("id", "77").fluentPut("article_id", "9002"));
        seeded.getJSONArray("history").add(new JSONObject().fluentPut("Article_id", 9002L).fluentPut("Article_title", "上海铜库存连续三周下降"));
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);

        Activity favourites = open(main, R.id.tv_user_collect);
        assertEquals(FavoriteActivity.class, favourites.getClass());
        assertTrue(AppDriver.visibleTexts(favourites).contains("上海铜库存连续三周下降"));
        // The nav bar's right button is clicked before the row's delete control is used. The
        // favourites, messages and history lists all follow this order.
        app.click(favourites, R.id.tv_nav_right);
        ListView list = list(favourites);
        app.click(app.row(list, 0).findViewById(R.id.tv_delete));
        assertTrue(seeded.getJSONArray("collects").isEmpty());

        // Opens the messages list and taps its first row, which must mark that notification read
        // on the server and show a dialog.
        app.clickRow(list(open(main, R.id.tv_user_message)), 0);
        assertEquals("1", app.server.data().getJSONArray("notifications").getJSONObject(0).getString("msg_isread"));
        Dialog note = ShadowDialog.getLatestDialog();
        app.click(note.findViewById(R.id.tv_ok));
        assertFalse(note.isShowing());
        Activity messages = app.current();
        assertEquals(MessageActivity.class, messages.getClass());

        app.click(messages, R.id.tv_nav_right);
        ListView notes = list(messages);
        app.click(app.row(notes, 0).findViewById(R.id.tv_delete));
        // Expects exactly one notification left on the server after the delete.
        assertEquals(1, app.server.data().getJSONArray("notifications").size());

        Activity history = open(main, R.id.tv_user_history);
        assertEquals(BrowseHistoryActivity.class, history.getClass());
        assertTrue(AppDriver.visibleTexts(history).contains("上海铜库存连续三周下降"));
        app.click(history, R.id.tv_nav_right);
        ListView read = list(history);
        app.click(app.row(read, 0).findViewById(R.id.tv_delete));
        assertTrue(seeded.getJSONArray("history").isEmpty());
    }

    @Test
    public void listsLongerThanAPageLoadTheirNextPage() {
        JSONObject seeded = user("13800000000");
        JSONArray articles = app.server.data().getJSONArray("articles");
        JSONArray notifications = app.server.data().getJSONArray("notifications");
        // Adds 11 entries to each list. The follows, favourites and history lists start empty, so
        // each should show exactly 11 rows.
        for (int i = 0; i < 11; i++) {
            String id = String.valueOf(9500 + i);
            app.server.data().getJSONArray("authors").add(new JSONObject().fluentPut("author_id", id).fluentPut("author_name", "作者" + i));
            seeded.getJSONArray("follows").add(id);
            // Each added id has its own article, cloned from the first one, so follows, favourites
            // and history all point at articles that exist.
            articles.add(((JSONObject) articles.getJSONObject(0).clone()).fluentPut("id", id));
            seeded.getJSONArray("collects").add(new JSONObject().fluentPut("id", id).fluentPut("article_id", id));
            seeded.getJSONArray("history").add(new JSONObject().fluentPut("Article_id", Long.parseLong(id)).fluentPut("Article_title", "文章" + i));
            // Notifications are added to the shared list for user 10001, so that list's expected
            // count is the whole array's size, seeded entries included.
            notifications.add(new JSONObject().fluentPut("id", id).fluentPut("user_id", "10001").fluentPut("msg_content", "消息" + i)
                    .fluentPut("msg_createtime", "2026-12-11 09:00:00").fluentPut("msg_isread", "1"));
        }
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);
        // rows[i] holds the row count for tabs[i], in the same order.
        int[] rows = new int[4];
        int[] tabs = {R.id.tv_user_follow, R.id.tv_user_collect, R.id.tv_user_history, R.id.tv_user_message};
        for (int i = 0; i < tabs.length; i++) {
            rows[i] = app.rowsAfterLoadingMore(AppDriver.find(open(main, tabs[i]), R.id.srlv_refresh));
        }
        // Comparing strings gives one readable failure message for all four counts.
        assertEquals("[11, 11, 11, " + notifications.size() + "]", Arrays.toString(rows));
    }

    @Test
    public void feedbackNeedsTenCharacters() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);
        Activity thread = open(main, R.id.tv_user_back);
        Activity input = open(thread, R.id.tv_user_fd);
        assertEquals(FeedbackInputActivity.class, input.getClass());
        app.click(input, R.id.tv_type_name);
        Dialog types = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) types.getWindow().getDecorView();
        // These three characters fall short, so nothing must reach the server. The 13-character
        // text that follows adds one entry.
        app.type(input, R.id.et_input_content, "太短了");
        app.click(input, R.id.tv_ok);
        assertTrue(user("13800000000").getJSONArray("feedback").isEmpty());

        app.type(input, R.id.et_input_content, "希望增加镍价的每日行情推送");
        app.click(input, R.id.tv_ok);
        assertEquals(1, user("13800000000").getJSONArray("feedback").size());
    }

    @Test
    public void helpOpensItsPages() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);
        Activity help = open(main, R.id.tv_user_help);
        app.click(help, R.id.tv_open_help_001);
        // The key of the extra is not fixed here, so every extra value is searched for the help
        // page's address.
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        java.util.List<Object> extras = new java.util.ArrayList<>();
        for (String key : page.getExtras().keySet()) extras.add(page.getExtras().get(key));
        assertTrue(extras.toString(), extras.contains("https://m.shop.example/user/shortcutforwechat"));
    }

    @Test
    public void aboutDialsTheHotline() {
        Activity main = app.mainLoggedInAt(R.id.tv_main_user);
        Activity about = open(main, R.id.tv_user_about);
        // The call permission is granted before the click. The test then expects an ACTION_DIAL
        // intent, not a direct call.
        shadowOf(about.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        app.click(about, R.id.about_tel);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }
}
