package com.obdator.nz.bookkeeping;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.activity.LoginActivity;
import com.obdator.nz.bookkeeping.req.OnRequestResult;
import com.obdator.nz.bookkeeping.req.RequestWrap;
import com.veldedor.request.XRequest;
import com.veldedor.request.ex.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Collections;

import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server stand-in runs for each test; a shop can be registered,
 * marked paid by the stand-in's test call, and logged in through LoginActivity as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class JobTestBase {

    protected static final String USER = "13900000001";
    protected static final String PASSWORD = "pw123456";

    @Before
    public void startStandIn() {
        ServerStandIn.start();
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stopStandIn() {
        // The screens a test opened end as on a phone (unregistering from the app's event bus).
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        XRequest.getInstance().shutdown();
        ServerStandIn.stop();
    }

    /** Registers a shop on the stand-in through the app's own request path, as registration sends it. */
    protected void registerShop(String user, String password) {
        RequestParams params = new RequestParams();
        params.putParams("loginName", user);
        params.putParams("password", password);
        params.putParams("busEntName", "丰收农资");
        final String[] answer = new String[1];
        new RequestWrap().requst(this, "http://sso.bookkeeping.example:8059/sso-server/register/userByMachine",
                RequestWrap.RQPOST, params, "", new OnRequestResult() {
                    @Override
                    public void onRequestSuccess(String reqUrl, String result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String tip) {
                        answer[0] = "failed " + errorCode;
                    }
                });
        settle();
        assertEquals(true, answer[0] != null && answer[0].contains("200"));
    }

    /** A registered, paid shop, logged in through the login screen (privacy consent included). */
    protected void loginAsPaidShop() {
        registerShop(USER, PASSWORD);
        ServerStandIn.markPaid(USER);
        LoginActivity login = open(LoginActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_sure).performClick();
            settle();
        }
        ((EditText) login.findViewById(R.id.edit_input_user)).setText(USER);
        ((EditText) login.findViewById(R.id.edit_input_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.agree_yinsi)).setChecked(true);
        click(login.findViewById(R.id.login_btn));
    }

    private long lastClick;

    /** Clicks as a user: the app's single-click guard drops a click within 500 ms (wall clock) of the last. */
    protected void click(View view) {
        long wait = lastClick + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        settle();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        markTop(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        T activity = controller.get();
        settle();
        return activity;
    }

    /** The host's task list names this activity as the top one, as the app's dialogs check. */
    protected static void markTop(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows of the screen's recyclerview. */
    protected static int count(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    /** The stand-in's newest record of a resource. */
    protected static Map<String, Object> last(String resource) {
        List<Map<String, Object>> rows = ServerStandIn.records(resource);
        return rows.get(rows.size() - 1);
    }

    /**
     * Leaves the screen just as the request that send starts fails: the request meets a proxy that
     * takes it and never answers, then the proxy closes; the failure reaches the main thread, and the
     * screen ends (pause, stop, destroy) before the screen's handler reads it.
     */
    protected void leaveAsItFails(Activity screen, Runnable send) throws Exception {
        Looper main = Looper.getMainLooper();
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            send.run();
            shadowOf(main).idle();
        }
        for (int i = 0; i < 300 && shadowOf(main).isIdle(); i++) {
            Thread.sleep(10);
        }
        System.setProperty("http.proxyPort", String.valueOf(ServerStandIn.port()));
        for (ActivityController<?> c : opened) {
            if (c.get() == screen) {
                opened.remove(c);
                new Handler(main).post(() -> c.pause().stop().destroy());
                break;
            }
        }
        shadowOf(main).idle();
    }

    /** Runs the main looper until no task is due and no request is in flight. */
    protected void settle() {
        int still = 0;
        for (int i = 0; i < 300 && still < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (pendingRequests() > 0) {
                still = 0;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                still++;
            }
        }
    }

    private static int pendingRequests() {
        try {
            Field f = XRequest.class.getDeclaredField("requests");
            f.setAccessible(true);
            return ((Collection<?>) f.get(XRequest.getInstance())).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
