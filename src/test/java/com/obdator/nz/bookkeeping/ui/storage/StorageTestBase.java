package com.obdator.nz.bookkeeping.ui.storage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** A logged-in shop and the taps, lists and waits that the purchase and supplier screens take. */
public abstract class StorageTestBase extends JobTestBase {

    protected Object busId;

    @Before
    public void loginShop() {
        loginAsPaidShop();
        List<Map<String, Object>> accounts = ServerStandIn.records("account");
        busId = accounts.get(accounts.size() - 1).get("busId");
    }

    protected String supplier(String name) {
        return ServerStandIn.call("add", "supply", "{\"companyName\":\"" + name + "\",\"tel\":\"0311-1\",\"isDisable\":0,\"busId\":\"" + busId + "\"}");
    }

    /** Lets the screens' delayed loads (half a second after a refresh) run and their answers arrive. */
    public void await() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            settle();
        }
    }

    public <T extends Activity> T show(Class<T> cls, Intent intent) {
        T screen = open(cls, intent);
        await();
        return screen;
    }

    /** The screen that the last taps started, of this class (a permission request may come between). */
    public static Intent started(Activity screen, Class<?> cls) {
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    public static ListView list(Activity screen, int id) {
        View v = screen.findViewById(id);
        return (ListView) (v instanceof ListView ? v : ((ViewGroup) v).getChildAt(0));
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Ticks or opens row n as a tap on it does. */
    public static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** A tap half a second after the last one: the screens drop a second tap within half a second. */
    public static void click(Activity screen, int id) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        screen.findViewById(id).performClick();
    }

    /** Makes the screen the running task's top, which the app's dialogs check before they show. */
    public static void onTop(Activity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Gives the void dialog on top a reason (none when null) and confirms it. */
    public static void voidWith(String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (reason != null) {
            ((EditText) dialog.findViewById(R.id.dialog_warning)).setText(reason);
        }
        dialog.findViewById(R.id.dialog_stock_warning_submit).performClick();
    }
}
