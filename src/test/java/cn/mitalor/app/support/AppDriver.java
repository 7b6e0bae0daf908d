package cn.mitalor.app.support;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import cn.mitalor.app.R;
import cn.mitalor.app.core.WCConstants;
import cn.mitalor.app.lib.view.refresh.RefreshableListView;
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView;
import cn.mitalor.app.service.PlayService;

import com.torsano.lib.core.utils.ExPreference;
import com.torsano.lib.http.ExHttp;
import com.torsano.lib.http.entry.ExError;
import com.torsano.lib.http.entry.ExResponse;
import com.torsano.lib.http.tool.ExDispatcherNetwork;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.umeng.socialize.ShareAction;

import stub.server.ReplacementServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric the way a user would: from the manifest's launcher, through every
 * screen the current one starts, letting time and the HTTP threads run in between.
 */
public class AppDriver implements AutoCloseable {

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    public final ReplacementServer server;

    /**
     * Starts a fresh replacement server and points the app at it, as the README's setting does:
     * the server is the JVM's HTTP proxy, and the app's environment preference is Dev (plain HTTP).
     */
    public AppDriver() {
        try {
            server = ReplacementServer.start(0, ReplacementServer.defaultData());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ExPreference.INSTANCE.putInt(WCConstants.Config.INSTANCE.getPRE_TAG_APP_API_ENVIRONMENT() + "online",
                WCConstants.Global.INSTANCE.getAPP_ENV_CODE_DEV());
        WCConstants.Action.INSTANCE.initByConfig();
        // The device's player: every stream plays for 10 s once prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 100));
    }

    @Override
    public void close() {
        server.stop();
    }

    /** Starts the activity the manifest names as launcher. */
    public Activity launch() {
        bindable(PlayService.class);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /**
     * Lets bindService reach the service as the system would: Robolectric otherwise connects a
     * bound service with no binder.
     */
    private static void bindable(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
    }

    /** Creates, starts and resumes the activity of an intent, as the system would. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            mStack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes an activity through pause, stop and destroy, as the system does once it is left. */
    public void destroy(Activity activity) {
        for (ActivityController<? extends Activity> controller : mStack) {
            if (controller.get() == activity) controller.pause().stop().destroy();
        }
    }

    /** Scrolls a list down to its end as a user's swipes do, a screen at a time. */
    public void scrollToEnd(ListView list) {
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            run(100);
        }
    }

    /** Scrolls a list to its end and lets it load its next page, as a swipe there does; gives its rows, footer aside. */
    public int rowsAfterLoadingMore(SwipeRefreshListView view) {
        scrollToEnd(view.getListView());
        run(300);
        view.loadMoreIfNeeded((RefreshableListView) view.getListView());
        run(1000);
        return view.getListView().getAdapter().getCount() - view.getListView().getFooterViewsCount();
    }

    /** The address an activity last handed to the browser, or null when it handed none. */
    public static String browsed(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next.getDataString() : null;
    }

    /** Lets the main looper and the app's background threads run for ms of app time. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            waitForBackground();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            frame();
        }
        waitForBackground();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the scrolls on, as drawing a frame would: the host draws none. While the app
     * has the soft keyboard shown, the screens give it their lower 260dp, as adjustResize does.
     */
    private void frame() {
        Application app = RuntimeEnvironment.getApplication();
        boolean keyboard = shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
        int bottom = keyboard ? (int) (260 * app.getResources().getDisplayMetrics().density) : 0;
        for (ActivityController<? extends Activity> controller : mStack) {
            Activity activity = controller.get();
            if (activity.isFinishing()) continue;
            View content = activity.findViewById(android.R.id.content);
            if (content.getPaddingBottom() != bottom) content.setPadding(0, 0, 0, bottom);
            computeScroll(activity.getWindow().getDecorView());
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    private void waitForBackground() {
        try {
            Thread.sleep(20);
            // Requests in flight are answered before the clock moves on, however slow the machine.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && httpBusy(); ) Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
    }

    private static boolean httpBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ExDispatcherNetwork && thread.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    /** Runs the services the app started, as the system would. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                Robolectric.buildService(cls, next).create().startCommand(0, ++mStartId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int mStartId;

    /**
     * Follows the screens that were started, newest last, and returns the one on top: the last
     * activity that is not finishing.
     */
    public Activity current() {
        boolean opened = true;
        while (opened) {
            opened = false;
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Intent next = shadowOf(mStack.get(i).get()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    open(next);
                    run(200);
                    opened = true;
                    break;
                }
            }
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity activity = mStack.get(i).get();
            if (!activity.isFinishing()) return activity;
        }
        return null;
    }

    /**
     * Sends one request through the app's own net objects and waits for its answer: the
     * ExResponse on success, else the ExError.
     */
    public Object request(Consumer<ExHttp.RequestCallback> send) {
        final Object[] result = new Object[1];
        send.accept(new ExHttp.RequestCallback() {
            @Override
            public void onSuccess(ExResponse response) {
                result[0] = response;
            }

            @Override
            public void onError(ExError error, int status, String message) {
                result[0] = error;
            }
        });
        for (int i = 0; i < 100 && result[0] == null; i++) run(100);
        return result[0];
    }

    /** Starts the app with the guide already seen and runs its start-up: the main shell. */
    public Activity startMain() {
        ExPreference.INSTANCE.putBoolean(WCConstants.Config.INSTANCE.getPRE_TAG_APP_IS_LOOK_FLASH(), true);
        launch();
        run(6000);
        return current();
    }

    /** The view with this id on the screen (the first one shown when several have it). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        all(activity.getWindow().getDecorView(), id, found);
        for (View view : found) if (view.isShown() && view.getGlobalVisibleRect(new Rect())) return (T) view;
        if (found.isEmpty()) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity);
        return (T) found.get(0);
    }

    private static void all(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all(group.getChildAt(i), id, found);
        }
    }

    /** Taps the view, once a user can see it, and lets the app answer. */
    public void click(View view) {
        reveal(view);
        view.performClick();
        run(500);
    }

    /**
     * Brings the view into sight as a user would, scrolling what holds it, and fails when it still
     * isn't on screen: hidden, of no width or height, or outside the window.
     */
    private void reveal(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        run(100);
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
            throw new AssertionError("a user can't see " + name + " (" + view.getWidth() + "x" + view.getHeight() + ")");
        }
        if (!showsSomething(view)) throw new AssertionError("a user sees nothing on " + view);
    }

    /** Whether the view or one it holds shows a word, a picture or a background. */
    private static boolean showsSomething(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return false;
        if (view.getBackground() != null) return true;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0 || text.getHint() != null) return true;
            for (android.graphics.drawable.Drawable drawable : text.getCompoundDrawables()) if (drawable != null) return true;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showsSomething(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** Scrolls the list to the row at position as a user would and returns the row on screen. */
    public View row(ListView list, int position) {
        list.setSelection(position);
        run(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) throw new AssertionError("row " + position + " is not on screen");
        return row;
    }

    public void click(Activity activity, int id) {
        click(find(activity, id));
    }

    /** Taps row position of a list. */
    public void clickRow(ListView list, int position) {
        View row = row(list, position);
        reveal(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        run(500);
    }

    /**
     * Pulls the list down from near its top as a finger would, and lets the app answer. The host
     * ends the spinner's animation without telling the spinner, so the refresh that its end asks
     * for is asked here.
     */
    public void pull(SwipeRefreshLayout layout) {
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 410, 0));
        if (!layout.isRefreshing()) throw new AssertionError("the pull did not start a refresh");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        run(1500);
    }

    public void type(Activity activity, int id, String text) {
        TextView view = find(activity, id);
        reveal(view);
        view.setText(text);
    }

    /** Logs in on the login screen that is showing. */
    public void login(String phone, String password) {
        Activity login = current();
        type(login, R.id.et_phone_input, phone);
        type(login, R.id.et_pwd_input, password);
        click(login, R.id.tv_login);
        run(500);
    }

    /** The main shell with the seeded user logged in through the login gate of the tab tabId. */
    public Activity mainLoggedInAt(int tabId) {
        Activity main = startMain();
        click(main, tabId);
        login("13800000000", "123456");
        click(main, tabId);
        run(1000);
        return main;
    }

    /** The first view of the tree that reacts to a tap. */
    public static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the nth row of the list whose row class is rowClass; returns the screen on top. */
    public Activity tapRow(ListView list, String rowClass, int nth) {
        click(clickable(row(list, index(list, rowClass, nth))));
        Activity shown = current();
        run(1000);
        return shown;
    }

    /** The position of the nth row of the list whose row class is rowClass. */
    public static int index(ListView list, String rowClass, int nth) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getClass().getSimpleName().equals(rowClass) && nth-- == 0) return i;
        }
        throw new AssertionError("no " + rowClass);
    }

    /** Taps the platform on the share board that is showing; returns the share it made. */
    public ShareAction share(String platform) {
        ShareAction.Board board = (ShareAction.Board) ShadowDialog.getLatestDialog();
        View row = text(board.getWindow().getDecorView(), platform);
        if (row == null) throw new AssertionError("no " + platform + " on the share board: " + visibleTexts(board.getWindow().getDecorView()));
        click(row);
        return board.getShare();
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the text views shown on the screen, in tree order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
