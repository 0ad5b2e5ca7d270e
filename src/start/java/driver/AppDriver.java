package driver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.obdator.nz.bookkeeping.print.ShadowPrinterSocket;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as the phone would (its Application, then the
 * launcher activity, and the services it starts) against the server stand-in, and plays a file
 * of user steps, one a line.
 * Run: mvn -q test -Dtest=AppDriver -Dapp.script=steps.txt
 * Steps: start | type ID TEXT | click ID | click "TEXT" | item LIST N | swipe ID left|right |
 * back | wait | screen | shot FILE.png | pick FILE... | stand-in CALL ARGS...
 * A step whose view isn't found ends the run with an error that names the step.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPrinterSocket.class)
public class AppDriver {

    /** One activity in the driver's back stack, with who started it for a result. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        Entry caller;
        int requestCode = -1;
    }

    private final List<Entry> stack = new ArrayList<>();
    private int toastsSeen;
    private int printedSeen;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("app.script", "");
        if (script.isEmpty()) {
            System.out.println("AppDriver: no -Dapp.script given");
            return;
        }
        ServerStandIn.start();
        // The shop's Bluetooth receipt printer, paired with the phone; what it prints is shown.
        ShadowPrinterSocket.pair("Printer", "00:11:22:33:44:55");
        // The phone's shared storage is mounted, as on a phone (the app saves pictures there).
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            int n = 0;
            // read step by step, so that a user may play the steps as they go (a named pipe)
            java.io.BufferedReader steps = Files.newBufferedReader(new File(script).toPath(), StandardCharsets.UTF_8);
            for (String line = steps.readLine(); line != null; line = steps.readLine()) {
                n++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(line);
                    String printed = ShadowPrinterSocket.printed();
                    if (printed.length() > printedSeen) {
                        System.out.println("  printer: " + printed.substring(printedSeen).replaceAll("[\\x00-\\x09\\x0b-\\x1f]", ""));
                        printedSeen = printed.length();
                    }
                } catch (Throwable e) {
                    throw new AssertionError("step " + n + " failed: " + line + ": " + e, e);
                }
            }
        } finally {
            ServerStandIn.stop();
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "start":
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app().getPackageName());
                List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
                if (found.isEmpty()) {
                    throw new IllegalStateException("no launcher activity");
                }
                main.setClassName(app(), found.get(0).activityInfo.name);
                launch(main, null, -1);
                settle();
                break;
            case "type": {
                View v = find(w[1]);
                ((TextView) v).setText(w.length > 2 ? w[2] : "");
                settle();
                break;
            }
            case "click": {
                View v = target(line.substring(5).trim());
                spaceClicks();
                if (!v.performClick() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                }
                settle();
                break;
            }
            case "hold": {
                View v = target(line.substring(4).trim());
                // as a finger's press: the nearest view that takes long presses gets it (a RecyclerView row)
                while (!v.isLongClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                    v = (View) v.getParent();
                }
                spaceClicks();
                if (!v.performLongClick() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                    if (l != null) {
                        l.onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
                    }
                }
                settle();
                break;
            }
            case "item":
                spaceClicks();
                item(find(w[1]), Integer.parseInt(w[2]));
                settle();
                break;
            case "swipe":
                swipe(find(w[1]), w[2]);
                settle();
                break;
            case "back":
                back();
                settle();
                break;
            case "wait":
                settle();
                break;
            case "screen":
                screen();
                break;
            case "shot":
                shot(w[1] + (w.length > 2 ? " " + w[2] : ""));
                break;
            case "pick":
                pick(line.substring(4).trim().split("\\s+"));
                settle();
                break;
            case "contact":
                addContact(w[1], w[2]);
                break;
            case "grant":
                shadowOf(app()).grantPermissions(line.substring(5).trim().split("\\s+"));
                break;
            case "stand-in":
                String[] args = line.substring(8).trim().split("\\s+");
                String[] rest = new String[args.length - 1];
                System.arraycopy(args, 1, rest, 0, rest.length);
                System.out.println(ServerStandIn.call(args[0], rest));
                break;
            case "answer":
                // the callee answers the next video call, which lasts this many seconds
                com.tencent.liteav.trtccalling.model.impl.TUICallingManager.answerNext(Integer.parseInt(w[1]));
                break;
            case "phone":
                PhoneHost.putThrough(w[1], Integer.parseInt(w[2]));
                settle();
                break;
            case "message": {
                // another IM user's message to a user: message FROM TO TEXT
                String[] m = line.split("\\s+", 4);
                cn.jpush.im.android.api.JMessageClient.deliver(m[1], m[2], m[3]);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step");
        }
    }

    /** The phone's address book: the contacts that the step contact adds, answered as the contacts provider would. */
    public static class AddressBook extends ReadOnlyProvider {
        static final List<String[]> CONTACTS = new ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(projection);
            for (String[] c : CONTACTS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER) ? c[1] : c[0];
                }
                rows.addRow(row);
            }
            return rows;
        }
    }

    private static void addContact(String name, String phone) {
        if (AddressBook.CONTACTS.isEmpty()) {
            Robolectric.setupContentProvider(AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        }
        AddressBook.CONTACTS.add(new String[]{name, phone});
    }

    /** The user picks these image files in the picture selector started for a result; the library's own result intent answers. */
    private void pick(String[] files) {
        Entry top = top();
        if (top == null || top.caller == null || !top.activity.getClass().getName().startsWith("com.luck.picture.lib.")) {
            throw new IllegalStateException("no picture selector started for a result on top");
        }
        // the pictures the app handed in as already chosen stay chosen, as in the picker
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        ArrayList<LocalMedia> picked = new ArrayList<>(config.selectionMedias == null ? new ArrayList<LocalMedia>() : config.selectionMedias);
        for (String f : files) {
            File file = new File(f).getAbsoluteFile();
            if (!file.isFile()) {
                throw new IllegalStateException("no file " + file);
            }
            LocalMedia m = LocalMedia.parseLocalMedia(file.getPath(), picked.size(), PictureMimeType.ofImage());
            m.setMimeType(PictureMimeType.getImageMimeType(file.getPath()));
            picked.add(m);
        }
        if (picked.size() > config.maxSelectNum) {
            throw new IllegalStateException("at most " + config.maxSelectNum + " pictures");
        }
        top.activity.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        top.activity.finish();
    }

    private long lastClick;

    /** The app's single-click guard drops a click within 500 ms of wall-clock time of the last one. */
    private void spaceClicks() throws InterruptedException {
        long wait = lastClick + 510 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastClick = System.currentTimeMillis();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---- activities ------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Entry caller, int requestCode) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("  (leaves the app: " + intent.getAction() + " " + intent.getDataString() + ")");
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Entry top = top();
        if (top != null) {
            top.controller.pause();
        }
        Entry e = new Entry();
        e.intent = intent;
        e.caller = caller;
        e.requestCode = requestCode;
        markTop(intent.getComponent());
        e.controller = Robolectric.buildActivity(cls, intent).setup();
        e.activity = e.controller.get();
        stack.add(e);
        if (top != null && !top.activity.isFinishing()) {
            top.controller.stop();
        }
        System.out.println("  -> " + cls.getName());
    }

    /** The host's task list names the top activity, as the app's dialogs check. */
    private static void markTop(android.content.ComponentName top) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        android.app.ActivityManager am = (android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(java.util.Collections.singletonList(task));
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs the main looper until the app is still: no queued task and no request in flight. */
    private void settle() throws Exception {
        int still = 0;
        for (int i = 0; i < 600 && still < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean moved = dispatchStarts() | finishes() | services();
            if (moved || pendingRequests() > 0) {
                still = 0;
                if (pendingRequests() > 0) {
                    Thread.sleep(20);
                }
            } else {
                still++;
                // a little wall-clock time for the app's own threads (payment, download) to post back
                Thread.sleep(10);
            }
        }
    }

    private static int pendingRequests() throws Exception {
        Object x = Class.forName("com.veldedor.request.XRequest").getMethod("getInstance").invoke(null);
        Field f = x.getClass().getDeclaredField("requests");
        f.setAccessible(true);
        return ((Collection<?>) f.get(x)).size();
    }

    private boolean dispatchStarts() throws Exception {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(e.activity).getNextStartedActivityForResult()) != null) {
                dropFromAppQueue(r.intent);
                launch(r.intent, e, r.requestCode);
                any = true;
            }
        }
        dropFromAppQueue(null);
        for (Intent other : new ArrayList<>(heldStarts)) {
            heldStarts.remove(other);
            launch(other, null, -1);
            any = true;
        }
        return any;
    }

    /** Starts seen in the app's queue whose matching for-result entry has not come yet. */
    private final List<Intent> heldStarts = new ArrayList<>();

    /** Every start is logged in both queues: the app's copy of this one is dropped (not re-logged). */
    private void dropFromAppQueue(Intent intent) {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            heldStarts.add(i);
        }
        for (Intent held : heldStarts) {
            if (intent != null && held.filterEquals(intent)) {
                heldStarts.remove(held);
                return;
            }
        }
    }

    /** The app's services, run as the phone runs them: created on the first start, then each start's onStartCommand. */
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private int startId;

    @SuppressWarnings("unchecked")
    private boolean services() throws Exception {
        boolean any = false;
        Intent i;
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            any = true;
            if (i.getComponent() == null) {
                System.out.println("  (a service outside the app: " + i.getAction() + ")");
                continue;
            }
            String name = i.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), i).create());
                System.out.println("  service " + name);
            }
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> s = services.get(name);
            s.withIntent(i).startCommand(0, ++startId);
            if (shadowOf(s.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        return any;
    }

    private boolean finishes() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            any = true;
            e.controller.pause().stop().destroy();
            System.out.println("  <- " + e.activity.getClass().getName() + " finished");
            if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
                ShadowActivity s = shadowOf(e.activity);
                shadowOf(e.caller.activity).receiveResult(e.intent, s.getResultCode(), s.getResultIntent());
            }
            Entry top = top();
            if (wasTop && top != null && !top.activity.isFinishing()) {
                markTop(top.activity.getComponentName());
                top.controller.restart().resume();
            }
        }
        return any;
    }

    private void back() {
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
            return;
        }
        Entry top = top();
        if (top == null) {
            throw new IllegalStateException("no activity");
        }
        top.activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    // ---- views -------------------------------------------------------------------------------

    private Dialog topDialog() {
        List<Dialog> shown = dialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** Showing dialogs, oldest first, as on a phone: the top screen's (and those of no screen); a closed or covered screen's don't show. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        Entry top = top();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && d.getWindow() != null && (!(c instanceof Activity) || top != null && c == top.activity)) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** Window roots, bottom first: the top activity, then its showing dialogs and popups. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Entry top = top();
        if (top != null) {
            roots.add(top.activity.getWindow().getDecorView());
        }
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        if (p != null && p.isShowing() && p.getContentView() != null) {
            roots.add(p.getContentView());
        }
        for (View r : roots) {
            layout(r);
        }
        return roots;
    }

    private static void layout(View root) {
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        android.view.ViewGroup.LayoutParams lp = root.getLayoutParams();
        int wSpec = lp instanceof android.view.WindowManager.LayoutParams && lp.width > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int hSpec = lp instanceof android.view.WindowManager.LayoutParams && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(h, lp != null && lp.height == android.view.ViewGroup.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        root.measure(wSpec, hSpec);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            String name = v.getResources().getResourceEntryName(v.getId());
            return "android".equals(v.getResources().getResourcePackageName(v.getId())) ? "android:" + name : name;
        } catch (Exception e) {
            return null;
        }
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private View find(String id) {
        int nth = 0;
        if (id.contains("#")) {
            nth = Integer.parseInt(id.substring(id.indexOf('#') + 1));
            id = id.substring(0, id.indexOf('#'));
        }
        List<View> roots = roots();
        for (int r = roots.size() - 1; r >= 0; r--) {
            List<View> all = new ArrayList<>();
            collect(roots.get(r), all);
            for (View v : all) {
                if (id.equals(idName(v)) && nth-- == 0) {
                    return v;
                }
            }
        }
        throw new IllegalStateException("no visible view with id " + id);
    }

    /** The view that a step names: by id, or by its text in quotes. */
    private View target(String named) {
        return named.startsWith("\"") ? findText(named.substring(1, named.length() - 1)) : find(named);
    }

    private View findText(String text) {
        List<View> roots = roots();
        for (int r = roots.size() - 1; r >= 0; r--) {
            List<View> all = new ArrayList<>();
            collect(roots.get(r), all);
            for (View v : all) {
                if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                    View c = v;
                    while (c != null && !c.isClickable() && c.getParent() instanceof View
                            && !(c.getParent() instanceof AdapterView)) {
                        c = (View) c.getParent();
                    }
                    return c == null || (!c.isClickable() && !(c.getParent() instanceof AdapterView)) ? v : c;
                }
            }
        }
        throw new IllegalStateException("no visible view with text \"" + text + "\"");
    }

    private void item(View list, int n) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            View row = a.getAdapter().getView(n, null, a);
            a.performItemClick(row, n, a.getAdapter().getItemId(n));
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(n);
            layout(rv.getRootView());
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            if (h == null) {
                throw new IllegalStateException("no row " + n);
            }
            h.itemView.performClick();
        } else if (list instanceof ViewGroup && ((ViewGroup) list).getChildCount() > 0
                && ((ViewGroup) list).getChildAt(0) instanceof AdapterView) {
            // a list library's wrapper (ZrcListView) around its inner list
            item(((ViewGroup) list).getChildAt(0), n);
        } else {
            throw new IllegalStateException("not a list");
        }
    }

    private void swipe(View v, String way) {
        if (!(v instanceof ViewPager)) {
            throw new IllegalStateException("not a pager");
        }
        ViewPager p = (ViewPager) v;
        int to = p.getCurrentItem() + ("left".equals(way) ? 1 : -1);
        // A real drag: its scroll-state callbacks are what the screens react to, also past the ends.
        long t = android.os.SystemClock.uptimeMillis();
        float y = p.getHeight() / 2f;
        float x0 = "left".equals(way) ? p.getWidth() * 0.8f : p.getWidth() * 0.2f;
        float x1 = "left".equals(way) ? p.getWidth() * 0.1f : p.getWidth() * 0.9f;
        p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = x0 + (x1 - x0) * i / 10;
            p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x1, y, 0));
        for (int i = 0; i < 60; i++) {
            // Frames: the pager's scroller settles as it would on screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            p.computeScroll();
        }
        if (to >= 0 && p.getAdapter() != null && to < p.getAdapter().getCount() && p.getCurrentItem() != to) {
            p.setCurrentItem(to);
        }
        System.out.println("  page " + (p.getCurrentItem() + 1) + "/" + (p.getAdapter() == null ? 0 : p.getAdapter().getCount())
                + " (" + p.getWidth() + "px)");
    }

    private void screen() {
        Entry top = top();
        System.out.println("activity " + (top == null ? "-" : top.activity.getClass().getName()));
        for (View root : roots()) {
            List<View> all = new ArrayList<>();
            collect(root, all);
            for (View v : all) {
                String id = idName(v);
                String text = null;
                if (v instanceof TextView) {
                    text = ((TextView) v).getText().toString();
                    if (text.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
                        text = "(" + ((EditText) v).getHint() + ")";
                    }
                }
                if ((id == null || id.startsWith("android:") || id.startsWith("action_bar")) && (text == null || text.isEmpty())) {
                    continue;
                }
                System.out.println("  " + (id == null ? "-" : id) + " [" + v.getClass().getSimpleName() + "]"
                        + (text == null ? "" : " " + text.replace('\n', ' ')));
            }
        }
        List<android.widget.Toast> toasts = shadowOf(app()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text"));
        }
        toastsSeen = toasts.size();
    }

    private void shot(String file) throws Exception {
        List<View> roots = roots();
        View base = roots.get(0);
        android.util.DisplayMetrics dm = base.getResources().getDisplayMetrics();
        Bitmap b = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        base.draw(c);
        for (int i = 1; i < roots.size(); i++) {
            View r = roots.get(i);
            c.drawColor(0x66000000);
            c.save();
            c.translate((b.getWidth() - r.getWidth()) / 2f, Math.max(0, (b.getHeight() - r.getHeight()) / 2f));
            r.draw(c);
            c.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  shot " + file);
    }
}
