/*
 * Builds and shows the app's AlertDialogs: confirm and notice prompts, single and multi-choice
 * lists, grid pickers, wheel date pickers, a price editor, a void-record form and a multi-step
 * renewal flow. Most builders follow one sequence. They return null on a missing DialogInfo or
 * context, queue the request when the shared static dialog is showing, and drop it when the caller
 * is not the top activity of the first running task. Otherwise they create and show the dialog,
 * attach a replaying dismiss listener, inflate a layout, size it from the display metrics, and
 * wire buttons that close the dialog and call back through DialogInfo or a small nested interface.
 * The date pickers are static and share state: the inflated view in tv, the year-to-second fields,
 * and two listener pairs that rebuild the day wheel after the year or month changes. Every builder
 * touches views and shows a window directly, so calls must come from the UI thread.
 */
package com.obdator.nz.bookkeeping.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.CancleAccountTipActivity;
import com.obdator.nz.bookkeeping.adapter.ChooseStockAdapter;
import com.obdator.nz.bookkeeping.adapter.DeleteRecordAdapter;
import com.obdator.nz.bookkeeping.adapter.DialogBaseAdapters;
import com.obdator.nz.bookkeeping.adapter.DialogBaseAdapters1;
import com.obdator.nz.bookkeeping.adapter.GoodsAdapter;
import com.obdator.nz.bookkeeping.adapter.PayWaysAdapter;
import com.obdator.nz.bookkeeping.adapter.ScopeGridAdapter;
import com.obdator.nz.bookkeeping.adapter.ScopeGridAdapter2;
import com.obdator.nz.bookkeeping.adapter.SecondCategoryAdapter;
import com.obdator.nz.bookkeeping.adapter.SelectWarehouseAdapter;
import com.obdator.nz.bookkeeping.adapter.UnitBaseAdapters;
import com.obdator.nz.bookkeeping.myview.NbWheelAdapter;
import com.obdator.nz.bookkeeping.myview.OnWheelChangedListener;
import com.obdator.nz.bookkeeping.myview.OnWheelScrollListener;
import com.obdator.nz.bookkeeping.myview.WheelView;
import com.obdator.nz.bookkeeping.ui.jchat.tools.IdHelper;
import com.obdator.nz.bookkeeping.ui.sale.adapter.CollectionMethodsAdapter;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspGetPayAreaAndBusTypeResult;
import com.obdator.nz.bookkeeping.ui.sms.adapter.SmsServiceDetailListAdapter;
import com.obdator.nz.bookkeeping.ui.sms.bean.RspSmsServiceDetailListResult;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspPayWayResult;
import com.lordavio.rsp.been.RspRecordResult;
import com.lordavio.rsp.been.SecondCategoryResult;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.WarehousesData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Builds the app's popup dialogs. Most builders share the static dlg slot. While that dialog is
 * showing, a new request's DialogInfo is pushed on dlgStack and the builder returns null. When the
 * showing dialog is dismissed, its listener pops one entry and replays it. displayDlg,
 * setGoodsPrice, showContactCustomerService, the three date pickers and both displayCheckCharge
 * methods keep their dialog in a local variable, and
 * obsoleteRecord keeps it in the instance field dialog, so none of them occupies that slot.
 */
public class DlgFactory
{
    /**
     * Static, so it is one slot for every DlgFactory instance: a dialog opened through one
     * instance makes the queued builders of any other instance push to dlgStack until it closes.
     */
    static AlertDialog dlg;
    /**
     * Root view of the most recently inflated date layout. getWheel looks wheels up only in it, so
     * getAllCode, getAllCode1 and all four wheel listeners act on the last date dialog opened,
     * whichever one is on screen.
     */
    static View tv;
    /**
     * These are the requests that arrived while dlg was showing. A Stack replays them last in,
     * first out: with A showing and B then C queued, C appears after A and B after C. Only the
     * DialogInfo is stored, so the other arguments of the original call are not kept, except the
     * string list of displayListDlg, which it keeps in the DialogInfo.
     */
    static Stack<DialogInfo> dlgStack = new Stack<DialogInfo>();

    //单选框选择状态
    private int state;

    //生日选择
    private static int year;

    /**
     * Last month number parsed from the month wheel. The listeners compare it with 1 to 12 to pick
     * the day count, and createAlertDateDialog2 passes it on directly.
     */
    private static int month;

    /**
     * Written by getAllCode and getAllCode1 from the day wheel's item text, and only when that
     * item is non-null, so it otherwise keeps the value of an earlier picker.
     */
    private static int day;

    /**
     * Written only by getAllCode from the hour wheel; the date-only path through getAllCode1 never
     * touches it.
     */
    private static int hour;

    /**
     * Written only by getAllCode from the minute wheel, on every full date-time read or listener
     * refresh.
     */
    private static int minute;

    /**
     * Written only by getAllCode from the second wheel, alongside hour and minute.
     */
    private static int second;

    /**
     * True from onScrollingStarted to onScrollingFinished of any wheel using scrolledListener.
     * changedListener skips its work while it is set, so the day range is rebuilt once, when the
     * fling ends, and not on every item the wheel passes.
     */
    private static boolean wheelScrolled = false;

    /**
     * Scroll listener for wheels set up in full date-time mode (m false). When a scroll ends it
     * re-reads every wheel and swaps the day wheel's adapter to fit the chosen year and month,
     * clamping the selection so it stays a valid day.
     */
    static OnWheelScrollListener scrolledListener = new OnWheelScrollListener()
    {
        public void onScrollingStarted(WheelView wheel)
        {
            wheelScrolled = true;
        }

        public void onScrollingFinished(WheelView wheel)
        {

            wheelScrolled = false;
            // Called for its side effect of refreshing the static year and month; the returned
            // string is dropped. It also reads the hour, minute and second wheels, so in this mode
            // those wheels must have adapters.
            getAllCode();

            // Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400. For
            // example, 2024 passes the first half, 2000 passes the second, and 2100 fails both, so
            // its February gets 28 days.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
            { // 闰年

                if (month == 2)
                {
                    if (getWheel(R.id.birth_day) != null)
                    {
                        // Leap February gets 29 items, days 01 to 29. Indexes are zero-based, so
                        // index 28 is day 29. A selection past it, such as index 30 for day 31, is
                        // moved back to 28.
                        getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 29, "%02d"));
                        if (getWheel(R.id.birth_day).getCurrentItem() > (29 - 1))
                        {
                            getWheel(R.id.birth_day).setCurrentItem(29 - 1);
                        }
                    }
                }

            } else
            {

                if (month == 2)
                {
                    // Non-leap February gets 28 items. Any index above 27 is clamped, so day 30 at
                    // index 29 becomes day 28 at index 27.
                    getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 28, "%02d"));
                    if (getWheel(R.id.birth_day).getCurrentItem() > (28 - 1))
                    {
                        getWheel(R.id.birth_day).setCurrentItem(28 - 1);
                    }

                }
            }
            // For 31-day months only the adapter is swapped. No clamp is needed, because the day
            // index never exceeds 30 and the new adapter has 31 items.
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
            {
                getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 31, "%02d"));
            }
            if (month == 4 || month == 6 || month == 9 || month == 11)
            {
                // For 30-day months, index 30 (day 31) is the only value out of range and is
                // clamped to 29, day 30.
                getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 30, "%02d"));
                if (getWheel(R.id.birth_day).getCurrentItem() > (30 - 1))
                {
                    getWheel(R.id.birth_day).setCurrentItem(30 - 1);
                }
            }
        }
    };

    /**
     * Item-change listener for full date-time wheels. It does the same day-range rebuild as
     * scrolledListener, but only for changes that arrive while no scroll is in progress. Changes
     * during a fling are left to onScrollingFinished.
     */
    private static OnWheelChangedListener changedListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue)
        {
            if (!wheelScrolled)
            {
                // Refreshes year and month from all six wheels before the checks below read them;
                // the returned text is not used here.
                getAllCode();
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                { // 闰年

                    if (month == 2)
                    {
                        if (getWheel(R.id.birth_day) != null)
                        {
                            // Same 29-day rebuild as in scrolledListener. Example: switching the
                            // month to 02 while day 31 is selected in 2024 moves the selection to
                            // 29.
                            getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 29, "%02d"));

                            if (getWheel(R.id.birth_day).getCurrentItem() > (29 - 1))
                            {

                                getWheel(R.id.birth_day).setCurrentItem(29 - 1);
                            }
                        }
                    }

                } else
                {

                    if (month == 2)
                    {
                        // Non-leap February, so 28 days. Here too the wheel is reached through
                        // getWheel, which looks in tv.
                        getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 28, "%02d"));
                        if (getWheel(R.id.birth_day).getCurrentItem() > (28 - 1))
                        {

                            getWheel(R.id.birth_day).setCurrentItem(28 - 1);
                        }

                    }
                }
                if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
                {
                    // Months 01, 03, 05, 07, 08, 10 and 12 restore the full 31-item adapter,
                    // undoing a shorter February or 30-day range chosen earlier.
                    getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 31, "%02d"));
                }
                if (month == 4 || month == 6 || month == 9 || month == 11)
                {
                    // Months 04, 06, 09 and 11 get 30 items, clamping a day-31 selection to day
                    // 30.
                    getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 30, "%02d"));
                    if (getWheel(R.id.birth_day).getCurrentItem() > (30 - 1))
                    {

                        getWheel(R.id.birth_day).setCurrentItem(30 - 1);
                    }
                }
            }

        }

    };

    /**
     * Two-button confirm dialog with caller-supplied texts and callbacks. Its dismiss listener
     * replays queued requests through this same method, so each dismissal of a replayed dialog can
     * pull the next request off dlgStack.
     */
    public AlertDialog displayDlg(final DialogInfo info)
    {
        // A null info or null ctx returns null and shows nothing, so callers must accept a null
        // result.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {

            return null;
        }
        // Class name of the calling activity, compared below with the class of the top activity of
        // the first running task.
        String specialName = info.ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one running task and reads entry 0, so this relies on the list being
        // non-empty.
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        // When the caller is not the foreground activity, for example because another screen
        // covers it, the request is dropped, not queued, and null is returned.
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        // This local shadows the static dlg, so this dialog never fills the shared slot and the
        // isShowing checks in other builders do not see it.
        final AlertDialog dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested before show() and the content view is set after it.
        // Setting the custom view once the AlertDialog is showing replaces the default content it
        // installs, which is why every builder follows this order.
        dlg.show();
        // Runs on every dismissal, whether from a button, an outside touch or back. It pops one
        // queued request, if there is one, and shows it.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dlgStack != null && dlgStack.size() > 0)
                {
                    DlgFactory.this.displayDlg(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        // Inflated with a null parent, so the root's layout attributes are ignored; the width
        // comes from contentPar when the view is set.
        View content = info.ctx.getLayoutInflater().inflate(R.layout.dlg_content, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Width is 80 percent of the screen in pixels, truncated, and the height wraps the
        // content. Example: a 1080 px wide screen gives 864 px.
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        // An outside touch cancels the dialog. That dismisses it, and the dismiss listener runs,
        // but neither button callback is called.
        dlg.setCanceledOnTouchOutside(true);

        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView contentText = (TextView) content.findViewById(R.id.dlg_content);
        Button leftBtn = (Button) content.findViewById(R.id.dlg_cancle);
        Button rightBtn = (Button) content.findViewById(R.id.dlg_submit);
        contentText.setText(info.contentText);
        leftBtn.setText(info.leftText);
        rightBtn.setText(info.rightText);

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog closes before the callback runs, so the callback can open another
                // screen or dialog with this one already gone.
                dlg.dismiss();
                if (info.leftListener != null)
                { 
                    info.leftListener.click();
                }

            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dlg.dismiss();

                if (info.rightListener != null)
                {
                    info.rightListener.click();
                }
            }
        });

        // The dialog is already showing when returned; callers may keep it to dismiss it
        // themselves.
        return dlg;
    }

    /**
     * Single-button notice on the shared slot. The left button is hidden, so the right button, an
     * outside touch or back closes it.
     */
    public AlertDialog displayDlg1(final DialogInfo info)
    {
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        // A request arriving while the shared dialog shows is pushed and null is returned. The
        // caller never gets a handle to the dialog that later replays it.
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        String specialName = info.ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        // Stored in the static field, so from here until dismissal every queued builder pushes to
        // dlgStack instead of showing.
        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // One entry is replayed per dismissal. That entry's own dialog then holds the
                    // slot, and its dismissal replays the next one.
                    DlgFactory.this.displayDlg1(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.dlg_content, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        dlg.setCanceledOnTouchOutside(true);

        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView contentText = (TextView) content.findViewById(R.id.dlg_content);
        Button leftBtn = (Button) content.findViewById(R.id.dlg_cancle);
        Button rightBtn = (Button) content.findViewById(R.id.dlg_submit);
        contentText.setText(info.contentText);
        // GONE removes the left button from the layout. Its click listener below is still set but
        // cannot be reached while it is hidden.
        leftBtn.setVisibility(View.GONE);
        leftBtn.setText(info.leftText);
        rightBtn.setText(info.rightText);

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // dismiss() clears isShowing at once, so a callback that calls another shared-slot
                // builder shows its dialog right away instead of queuing it.
                dlg.dismiss();
                if (info.leftListener != null)
                {
                    info.leftListener.click();
                }

            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dlg.dismiss();

                if (info.rightListener != null)
                {
                    info.rightListener.click();
                }
            }
        });

        return dlg;
    }

    /**
     * Single-button notice like displayDlg1, but it inflates dlg_content2, fills the text view
     * dlg_content2, and ignores outside touches.
     */
    public AlertDialog displayDlg3(final DialogInfo info)
    {
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        String specialName = info.ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Queued requests are replayed through displayDlg1, so they open with the
                    // dlg_content layout and close on an outside touch.
                    DlgFactory.this.displayDlg1(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.dlg_content2, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        // With outside touches ignored, only the right button or back closes this notice.
        dlg.setCanceledOnTouchOutside(false);

        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView contentText = (TextView) content.findViewById(R.id.dlg_content2);
        Button leftBtn = (Button) content.findViewById(R.id.dlg_cancle);
        Button rightBtn = (Button) content.findViewById(R.id.dlg_submit);
        contentText.setText(info.contentText);
        leftBtn.setVisibility(View.GONE);
        leftBtn.setText(info.leftText);
        rightBtn.setText(info.rightText);

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (info.leftListener != null)
                {
                    info.leftListener.click();
                }

            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dlg.dismiss();

                if (info.rightListener != null)
                {
                    info.rightListener.click();
                }
            }
        });

        return dlg;
    }

    /**
     * Single-button notice identical to displayDlg1 apart from ignoring outside touches. The
     * layout and views are the same dlg_content ones.
     */
    public AlertDialog displayDlg2(final DialogInfo info)
    {
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        String specialName = info.ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Replays through displayDlg1, so a queued request reopens as a notice that
                    // closes on outside touch.
                    DlgFactory.this.displayDlg1(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.dlg_content, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        // Outside touches are ignored, which keeps the notice up until the visible button or back
        // is used.
        dlg.setCanceledOnTouchOutside(false);

        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView contentText = (TextView) content.findViewById(R.id.dlg_content);
        Button leftBtn = (Button) content.findViewById(R.id.dlg_cancle);
        Button rightBtn = (Button) content.findViewById(R.id.dlg_submit);
        contentText.setText(info.contentText);
        leftBtn.setVisibility(View.GONE);
        leftBtn.setText(info.leftText);
        rightBtn.setText(info.rightText);

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (info.leftListener != null)
                {
                    info.leftListener.click();
                }

            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dlg.dismiss();

                if (info.rightListener != null)
                {
                    info.rightListener.click();
                }
            }
        });

        return dlg;
    }

    /**
     * Bottom sheet of checkable business scopes from AinyContacts.initbusScope. On confirm it
     * joins the ids and names of the checked scopes with commas and passes both strings to
     * typeDialogEvent.
     */
    public AlertDialog displayDlgBusinessScope(final DialogInfo info)
    {
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        String specialName = info.ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // A queued request reopens this same sheet; scopes come from AinyContacts each
                    // time, so the replay needs nothing but the DialogInfo.
                    DlgFactory.this.displayDlgBusinessScope(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.choose_business_scope, null);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(content);

        Window dlgWindow = dlg.getWindow();
        dlgWindow.setGravity(Gravity.BOTTOM);
        dlgWindow.setWindowAnimations(R.style.bottom_dlg);// 添加动画

        GridView scope_grid = (GridView) content.findViewById(R.id.scope_grid);
        Button choose_sure_btn = (Button) content.findViewById(R.id.choose_sure_btn);

        // The list is fetched once and captured by the confirm listener, so confirm indexes the
        // same list the adapter shows.
        final List<BaseData> initbusScope = AinyContacts.initbusScope();

        final ScopeGridAdapter adapter = new ScopeGridAdapter(info.ctx, initbusScope);
        scope_grid.setAdapter(adapter);

        choose_sure_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (info.typeDialogEvent != null)
                {
                    // Maps each position to its checked state. get(i) is unboxed in the if, so the
                    // adapter must hold an entry for every position from 0 to size minus 1.
                    HashMap<Integer, Boolean> isSelected = adapter.getIsSelected();
                    String typeId = "";
                    String typeName = "";
                    for (int i = 0; i < initbusScope.size(); i++)
                    {
                        if (isSelected.get(i))
                        {
                            // The first checked scope starts both strings, and each later one
                            // appends a comma and its value. Example: with scopes 0 and 2 checked,
                            // ids 3 and 7 give typeId "3,7", and the names join the same way.
                            if (!TextUtils.isEmpty(typeId))
                            {
                                typeId = typeId + "," + initbusScope.get(i).getId();
                                typeName = typeName + "," + initbusScope.get(i).getName();
                            } else
                            {
                                typeId = initbusScope.get(i).getId();
                                typeName = initbusScope.get(i).getName();
                            }

                        }
                    }
                    // Called even when nothing is checked, in which case both arguments are empty
                    // strings.
                    info.typeDialogEvent.Choose(typeId, typeName);
                }
                // The sheet closes only after the callback has run, the opposite order from
                // displayDlgategory.
                dlg.dismiss();

            }
        });
        return dlg;
    }
    //分类选择
    public AlertDialog displayDlgategory(final DialogInfo info)
    {

        // Category picker on the same bottom-sheet layout as displayDlgBusinessScope, filled from
        // the scopes array. Confirm calls scopeClickEvent once per checked item, in position
        // order, with the index and the label.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        String specialName = info.ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dlgStack != null && dlgStack.size() > 0)
                {
                    DlgFactory.this.displayDlgategory(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.choose_business_scope, null);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(content);

        Window dlgWindow = dlg.getWindow();
        dlgWindow.setGravity(Gravity.BOTTOM);
        dlgWindow.setWindowAnimations(R.style.bottom_dlg);// 添加动画

        GridView scope_grid = (GridView) content.findViewById(R.id.scope_grid);
        Button choose_sure_btn = (Button) content.findViewById(R.id.choose_sure_btn);

        // A new list is built from scopes on every call, so the adapter and the confirm loop share
        // one list per dialog.
        final List<String> scopeList = new ArrayList<>();
        for (int i=0; i<scopes.length;i++){
            scopeList.add(scopes[i]);
        }
        final ScopeGridAdapter2 adapter = new ScopeGridAdapter2(info.ctx, scopeList);
        scope_grid.setAdapter(adapter);

        choose_sure_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The sheet is dismissed first; the per-item callbacks then run with the dialog
                // already closing.
                dlg.dismiss();

                if (info.scopeClickEvent != null) {
                    for (int i=0;i<scopeList.size();i++){
                        // getIsSelected().get(i) is unboxed directly, so every index needs an
                        // entry. With nothing checked, no callback fires at all. Example: checking
                        // items 1 and 3 gives two calls, click(1, …) then click(3, …).
                        boolean isSelect = adapter.getIsSelected().get(i);
                        if (isSelect) {
                            info.scopeClickEvent.click(i, scopeList.get(i));
                        }
                    }


                }
            }
        });
        return dlg;
    }

    /**
     * Five fixed category labels. displayDlgategory reports positions into this array, so
     * reordering it changes the indexes callers receive.
     */
    private String[] scopes = new String[]{"农药", "种子", "肥料", "兽药", "饲料"};

    /**
     * Bottom date picker. With m true, the hour, minute and second wheels are hidden and confirm
     * returns "yyyy-MM-dd" from getAllCode1. With m false it returns "yyyy-MM-dd HH:mm:ss" from
     * getAllCode. ctx must be an Activity, because it is cast for inflation. The dialog is local,
     * so it neither checks nor fills the shared slot.
     */
    public static AlertDialog createAlertDateDialog(Context ctx, String code, final DateClickEvent clickEvent,
                                                    final boolean m)
    {
        // There is no DialogInfo wrapper here. The caller itself is compared with the top
        // activity, and a mismatch returns null.
        String specialName = ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        final AlertDialog dlg = new AlertDialog.Builder(ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        // Empty listener: closing a date picker never pops dlgStack, and opening one never fills
        // the shared slot.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

            }
        });
        // Stored in the static tv before the wheels are set up, because initWheel, getWheel and
        // the listeners all find the wheels through tv.
        tv = ((Activity) ctx).getLayoutInflater().inflate(R.layout.choose_date_dialog, null);
        WindowManager windowManager = ((Activity) ctx).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // Full screen width; with bottom gravity and the bottom_dlg animation the picker appears
        // as a sheet along the lower edge.
        LayoutParams contentPar = new LayoutParams(dm.widthPixels, LayoutParams.WRAP_CONTENT);

        dlg.setContentView(tv, contentPar);

        Window dlgWindow = dlg.getWindow();
        dlgWindow.setGravity(Gravity.BOTTOM);
        dlgWindow.setWindowAnimations(R.style.bottom_dlg);// 添加动画

        TextView choose_sure = (TextView) tv.findViewById(R.id.choose_sure);

        // Each wheel is initialised in turn. The day wheel starts with 31 days and only narrows
        // after a listener runs on a year or month change.
        initWheel(R.id.birth_year, code, m, false);
        initWheel(R.id.birth_month, code, m, false);
        initWheel(R.id.birth_day, code, m, false);
        initWheel(R.id.birth_hour, code, m, false);
        initWheel(R.id.birth_minute, code, m, false);
        initWheel(R.id.birth_second, code, m, false);

        choose_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a null clickEvent the confirm button still closes the dialog, but nothing
                // is reported.
                if (clickEvent != null)
                {
                    // Example: with the wheels at 2024, 03, 09, 14, 05, 00, m true reports
                    // "2024-03-09" and m false reports "2024-03-09 14:05:00".
                    if (m)
                    {
                        clickEvent.click(DlgFactory.getAllCode1());
                    } else
                    {
                        clickEvent.click(DlgFactory.getAllCode());
                    }
                }
                dlg.dismiss();
            }
        });
        return dlg;

    }

    /**
     * Sets up one wheel, found by id in tv: its item range, a start item taken from the current
     * clock, its label and a listener pair. m hides the hour, minute and second wheels and selects
     * the date-only listeners. hide affects only the day wheel.
     */
    static private void initWheel(int id, String code, boolean m, boolean hide)
    {

        WheelView wva = getWheel(id);
        // Calendar.getInstance uses the default time zone and locale, so the initial selection
        // follows the device clock.
        Calendar calendar = Calendar.getInstance();
        int yearCurrent = calendar.get(Calendar.YEAR);
        int monthCurrent = calendar.get(Calendar.MONTH);
        int dayCurrent = calendar.get(Calendar.DAY_OF_MONTH);
        int hourCurrent = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteCurrent = calendar.get(Calendar.MINUTE);
        int secondCurrent = calendar.get(Calendar.SECOND);

        switch (id)
        {
            case R.id.birth_year:

                // Years 2010 to 2060 make 51 items, indexes 0 to 50. The start index is the offset
                // from 2010, so 2025 selects index 15.
                wva.setAdapter(new NbWheelAdapter(2010, 2060, "%02d"));
                wva.setCurrentItem(yearCurrent - 2010);
                wva.setLabel("年");
                break;
            case R.id.birth_month:
                wva.setAdapter(new NbWheelAdapter(1, 12, "%02d"));
                // Calendar.MONTH is zero-based, which equals the index in a 1-based month adapter.
                // March is 2, and index 2 shows item 03.
                wva.setCurrentItem(monthCurrent);
                wva.setLabel("月");
                break;
            case R.id.birth_day:
                // With hide set, the day wheel is hidden and gets no adapter. getAllCode1 checks
                // for a missing adapter and leaves the day part empty.
                if (hide)
                {
                    wva.setVisibility(View.GONE);
                    break;
                }
                wva.setAdapter(new NbWheelAdapter(1, 31, "%02d"));
                // DAY_OF_MONTH is one-based, so the 9th is index 8.
                wva.setCurrentItem(dayCurrent - 1);
                wva.setLabel("日");
                break;
            case R.id.birth_hour:
                // In date-only mode the time wheels are hidden before any adapter is set, so only
                // the date-only listeners, which never read them, may be attached.
                if (m)
                {
                    wva.setVisibility(View.GONE);
                    break;
                }
                wva.setVisibility(View.VISIBLE);
                // Hours 0 to 23 start at zero, so the index equals the hour; 14:00 selects index
                // 14.
                wva.setAdapter(new NbWheelAdapter(0, 23, "%02d"));
                wva.setCurrentItem(hourCurrent);
                wva.setLabel("时");
                break;
            case R.id.birth_minute:
                if (m)
                {
                    wva.setVisibility(View.GONE);
                    break;
                }
                wva.setVisibility(View.VISIBLE);
                wva.setAdapter(new NbWheelAdapter(0, 59, "%02d"));
                wva.setCurrentItem(minuteCurrent);
                wva.setLabel("分");
                break;

            case R.id.birth_second:
                if (m)
                {
                    wva.setVisibility(View.GONE);
                    break;
                }
                wva.setVisibility(View.VISIBLE);
                wva.setAdapter(new NbWheelAdapter(0, 59, "%02d"));
                wva.setCurrentItem(secondCurrent);
                wva.setLabel("秒");
                break;
        }
        // The listener pair follows m. changedListener1 and scrolledListener1 go through
        // getAllCode1, which reads only year, month and day, so they work while the time wheels
        // have no adapter.
        if (m)

        {
            wva.addChangingListener(changedListener1);

            wva.addScrollingListener(scrolledListener1);
            // Non-cyclic wheels stop at both ends instead of wrapping from the last item to the
            // first.
            wva.setCyclic(false);
            wva.setInterpolator(new AnticipateOvershootInterpolator());
        } else
        {
            wva.addChangingListener(changedListener);

            wva.addScrollingListener(scrolledListener);
            wva.setCyclic(false);
            wva.setInterpolator(new AnticipateOvershootInterpolator());
        }

    }

    /**
     * Looks up a wheel in the static tv, so a date dialog must have been opened first. Otherwise
     * tv is null and this throws.
     */
    private static WheelView getWheel(int id)
    {
        return (WheelView) tv.findViewById(id);
    }

    /**
     * Reads each wheel's item text at its current index, parses it into the static field, and
     * joins the texts as yyyy-MM-dd HH:mm:ss. A null item leaves that static field at its previous
     * value.
     */
    public static String getAllCode()
    {
        int currentItem = getWheel(R.id.birth_year).getCurrentItem();
        String item = getWheel(R.id.birth_year).getAdapter().getItem(currentItem);
        String yc = null;
        if (!(item == null))
        {

            yc = item;
            // Items are parsed as decimal integers, so the padded text "03" becomes 3 in month or
            // day.
            DlgFactory.year = Integer.parseInt(item);
        }
        currentItem = getWheel(R.id.birth_month).getCurrentItem();

        item = getWheel(R.id.birth_month).getAdapter().getItem(currentItem);
        String mc = null;
        if (!(item == null))
        {
            mc = item;

            DlgFactory.month = Integer.parseInt(item);
        }

        currentItem = getWheel(R.id.birth_day).getCurrentItem();
        item = getWheel(R.id.birth_day).getAdapter().getItem(currentItem);
        String dc = null;
        if (!(item == null))
        {
            dc = item;
            DlgFactory.day = Integer.parseInt(item);
        }

        currentItem = getWheel(R.id.birth_hour).getCurrentItem();

        item = getWheel(R.id.birth_hour).getAdapter().getItem(currentItem);
        String hc = null;
        if (!(item == null))
        {
            hc = item;
            DlgFactory.hour = Integer.parseInt(item);
        }

        currentItem = getWheel(R.id.birth_minute).getCurrentItem();
        item = getWheel(R.id.birth_minute).getAdapter().getItem(currentItem);
        String minc = null;
        if (!(item == null))
        {
            minc = item;
            DlgFactory.minute = Integer.parseInt(item);
        }

        currentItem = getWheel(R.id.birth_second).getCurrentItem();
        item = getWheel(R.id.birth_second).getAdapter().getItem(currentItem);
        String sc = null;
        if (!(item == null))
        {
            sc = item;
            DlgFactory.second = Integer.parseInt(item);
        }
        // Example: the items 2024, 03, 09, 14, 05 and 00 produce "2024-03-09 14:05:00", keeping
        // the padding of the item text.
        return yc + "-" + mc + "-" + dc + " " + hc + ":" + minc + ":" + sc;

    }

    /*输入参数无小时和分钟和秒*/
    public static String getAllCode1()
    {
        // Date-only reader used by confirm when m or isDay is set, and by the date-only listeners.
        // It returns yyyy-MM-dd and refreshes year, month and, when possible, day.
        int currentItem = getWheel(R.id.birth_year).getCurrentItem();
        String item = getWheel(R.id.birth_year).getAdapter().getItem(currentItem);
        String yc = null;
        if (!(item == null))
        {

            yc = item;
            DlgFactory.year = Integer.parseInt(item);
        }
        currentItem = getWheel(R.id.birth_month).getCurrentItem();

        item = getWheel(R.id.birth_month).getAdapter().getItem(currentItem);
        String mc = null;
        if (!(item == null))
        {
            mc = item;

            DlgFactory.month = Integer.parseInt(item);
        }

        // The day wheel has no adapter when initWheel hid it with hide set. Then dc stays empty
        // and the result ends in a dash, for example "2024-03-".
        currentItem = getWheel(R.id.birth_day).getCurrentItem();
        String dc = "";
        if (getWheel(R.id.birth_day).getAdapter() != null)
        {
            item = getWheel(R.id.birth_day).getAdapter().getItem(currentItem);
            dc = item;

            if (!(item == null))
            {
                DlgFactory.day = Integer.parseInt(item);
            }
        }

        // Example: the items 2024, 03 and 09 give "2024-03-09".
        return yc + "-" + mc + "-" + dc;

    }

    //显示一个列表dialog
    public AlertDialog displayListDlg(final DialogInfo info, String[] data)
    {
        // Single-choice list of strings under a title. Tapping a row marks it in the adapter,
        // reports its text and position to dialogEvent, and closes the dialog.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            info.listData = data;
            dlgStack.push(info);
            return null;
        }
        // 判断当前视图是否活动
        String specialName = info.ctx.getClass().getName();
        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }

        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // A queued entry carries its string list in the DialogInfo, so the replay shows it.
                    DialogInfo next = dlgStack.pop();
                    DlgFactory.this.displayListDlg(next, next.listData);

                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.report_dlg_content, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        if (data != null)
        {
            LayoutParams contentPar;
            // More than six rows fixes the height to the screen width in pixels, so long lists
            // scroll inside a near-square box. Six or fewer wrap. Example: on a 1080 px wide
            // screen, seven items give 972 by 1080 px.
            if (data.length > 6)
            {
                contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), dm.widthPixels);
            } else
            {
                contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
            }

            dlg.setContentView(content, contentPar);
        }
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView title = (TextView) content.findViewById(R.id.dlg_title);
        title.setText(info.titleText);
        ListView listView = (ListView) content.findViewById(R.id.listView_dialog);
        // The adapter is built from the same array the height test used, so the row count matches
        // the size decision.
        final DialogBaseAdapters dBaseAdapters = new DialogBaseAdapters(info.ctx, data);
        listView.setAdapter(dBaseAdapters);
        listView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is marked in the adapter before the callback, so the adapter
                // already has it when the callback runs.
                dBaseAdapters.setPositions(position);
                if (info.dialogEvent != null)
                {
                    // The item is cast to String because the adapter was built from a String
                    // array.
                    info.dialogEvent.Choose((String) dBaseAdapters.getItem(position), position);
                }

                dlg.dismiss();
            }
        });
        return dlg;
    }

    //显示一个列表dialog
    public AlertDialog displayListDlg1(final DialogInfo info, final List<BaseData> data)
    {
        // Single-choice list like displayListDlg, but over BaseData rows and reporting through
        // dialogEvent1. Queued requests replay with null data, since only the DialogInfo is kept.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        // 判断当前视图是否活动
        String specialName = info.ctx.getClass().getName();
        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }

        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (dlgStack != null && dlgStack.size() > 0)
                {
                    DlgFactory.this.displayListDlg1(dlgStack.pop(), null);

                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.report_dlg_content, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar;
        // The size test accepts null data and treats it like a short list, so the height wraps.
        if (data != null && data.size() > 6)
        {
            contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), dm.widthPixels);
        } else
        {
            contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
        }
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView title = (TextView) content.findViewById(R.id.dlg_title);
        title.setText(info.titleText);
        ListView listView = (ListView) content.findViewById(R.id.listView_dialog);
        final DialogBaseAdapters1 dBaseAdapters = new DialogBaseAdapters1(info.ctx, data);
        listView.setAdapter(dBaseAdapters);
        listView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dBaseAdapters.setPositions(position);
                if (info.dialogEvent1 != null)
                {
                    // The BaseData row and its position go to dialogEvent1, and the dialog closes
                    // afterwards.
                    info.dialogEvent1.Choose((BaseData) dBaseAdapters.getItem(position), position);
                }
                dlg.dismiss();
            }
        });
        return dlg;
    }

    //显示一个复选列表dialog
    public AlertDialog displayListCheckDlg1(final DialogInfo info, final List<BaseData> data)
    {
        // Multi-choice list of BaseData. Rows are checked through CheckDialogBaseAdapters2, and
        // submit joins the checked ids and names with commas for typeDialogEvent, the same join as
        // displayDlgBusinessScope.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        // 判断当前视图是否活动
        String specialName = info.ctx.getClass().getName();
        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }

        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (dlgStack != null && dlgStack.size() > 0)
                {
                    DlgFactory.this.displayListCheckDlg1(dlgStack.pop(), null);

                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.dialog_check_list, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Set without layout params, unlike the single-choice lists, so the width is not taken
        // from the metrics above.
        dlg.setContentView(content);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView title = (TextView) content.findViewById(R.id.dlg_check_title);
        title.setText(info.titleText);
        ListView listView = (ListView) content.findViewById(R.id.listView_check_dialog);
        Button submit = content.findViewById(R.id.check_dlg_submit);
        final CheckDialogBaseAdapters2 dBaseAdapters = new CheckDialogBaseAdapters2(info.ctx, data);
        listView.setAdapter(dBaseAdapters);
        listView.setOnItemClickListener(new OnItemClickListener()
        {

            // Row taps are not handled here; only the submit button reads the selection.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HashMap<Integer, Boolean> isSelected = dBaseAdapters.getIsSelected();
                String typeId = "";
                String typeName = "";
                // Walks every position of data, so the adapter's map needs an entry for each; an
                // unchecked list passes two empty strings.
                for (int i = 0; i < data.size(); i++)
                {
                    if (isSelected.get(i))
                    {
                        if (!TextUtils.isEmpty(typeId))
                        {
                            typeId = typeId + "," + data.get(i).getId();
                            typeName = typeName + "," + data.get(i).getName();
                        } else
                        {
                            typeId = data.get(i).getId();
                            typeName = data.get(i).getName();
                        }

                    }
                }
                // typeDialogEvent is called without a null check, so callers of this builder must
                // set it.
                info.typeDialogEvent.Choose(typeId,typeName);
                dlg.dismiss();
            }
        });
        return dlg;
    }


    /**
     * Unit picker with the same list frame and height rule as displayListDlg1. Rows come from
     * UnitBaseAdapters, and the choice goes to unitEvent.
     */
    public AlertDialog displayUnit(final DialogInfo info, final List<BaseData> data)
    {
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        // 判断当前视图是否活动
        String specialName = info.ctx.getClass().getName();
        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }

        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Queued requests are replayed through displayListDlg1 with null data, not
                    // through this builder.
                    DlgFactory.this.displayListDlg1(dlgStack.pop(), null);

                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.report_dlg_content, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar;
        if (data != null && data.size() > 6)
        {
            contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), dm.widthPixels);
        } else
        {
            contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
        }
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView title = (TextView) content.findViewById(R.id.dlg_title);
        title.setText(info.titleText);
        ListView listView = (ListView) content.findViewById(R.id.listView_dialog);
        final UnitBaseAdapters dBaseAdapters = new UnitBaseAdapters(info.ctx, data);
        listView.setAdapter(dBaseAdapters);
        listView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dBaseAdapters.setPositions(position);
                if (info.unitEvent != null)
                {
                    info.unitEvent.Choose((BaseData) dBaseAdapters.getItem(position), position);
                }
                dlg.dismiss();
            }
        });
        return dlg;
    }

    //选择二级分类
    public AlertDialog displaySecondCategory(final DialogInfo info, final List<SecondCategoryResult.DataBean> data)
    {
        // Second-level category picker with the same list frame. A tapped
        // SecondCategoryResult.DataBean goes to secondCategoryEvent.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        // 判断当前视图是否活动
        String specialName = info.ctx.getClass().getName();
        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }

        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);//标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Like displayUnit, it replays queued requests through displayListDlg1 with
                    // null data.
                    DlgFactory.this.displayListDlg1(dlgStack.pop(), null);

                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.report_dlg_content, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar;
        if (data != null && data.size() > 6)
        {
            contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), dm.widthPixels);
        } else
        {
            contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
        }
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView title = (TextView) content.findViewById(R.id.dlg_title);
        title.setText(info.titleText);
        ListView listView = (ListView) content.findViewById(R.id.listView_dialog);
        final SecondCategoryAdapter dBaseAdapters = new SecondCategoryAdapter(info.ctx, data);
        listView.setAdapter(dBaseAdapters);
        listView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dBaseAdapters.setPositions(position);
                if (info.secondCategoryEvent != null)
                {
                    // The item is cast to the category bean that SecondCategoryAdapter was built
                    // from, then the dialog closes.
                    info.secondCategoryEvent.Choose((SecondCategoryResult.DataBean) dBaseAdapters.getItem(position), position);
                }
                dlg.dismiss();
            }
        });
        return dlg;
    }

    //显示可选择的库存商品
    public AlertDialog displayGoods(final DialogInfo info, List<StockData> data)
    {
        // Stock picker. It has no foreground-activity check, so it builds even when the caller is
        // not the top activity. Row taps report the StockData to chooseGoodEvent.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Queued stock requests reopen here with null data.
                    DlgFactory.this.displayGoods(dlgStack.pop(), null);

                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.goods_dlg_content, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Always 90 percent width with wrapped height; there is no more-than-six-rows rule in this
        // builder.
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView title = (TextView) content.findViewById(R.id.dlg_title);
        title.setText(info.titleText);
        ListView listView = (ListView) content.findViewById(R.id.listView_dialog);
        final ChooseStockAdapter adapter = new ChooseStockAdapter(info.ctx, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Unlike the other list builders, no position is marked in the adapter; the item
                // is reported and the dialog closes.
                if (info.chooseGoodEvent != null)
                {
                    info.chooseGoodEvent.Choose((StockData) adapter.getItem(position), position);
                }
                dlg.dismiss();
            }
        });
        return dlg;
    }

    //销售商品
    public AlertDialog displayGoods2(final DialogInfo info, List<GoodData> data)
    {
        // Sale goods picker, the same as displayGoods but over GoodData with GoodsAdapter and
        // reporting through chooseGoodEvent2.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Queued requests reopen this builder with null data.
                    DlgFactory.this.displayGoods2(dlgStack.pop(), null);

                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.goods_dlg_content2, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView title = (TextView) content.findViewById(R.id.dlg_title);
        title.setText(info.titleText);
        ListView listView = (ListView) content.findViewById(R.id.listView_dialog);
        final GoodsAdapter adapter = new GoodsAdapter(info.ctx, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (info.chooseGoodEvent2 != null)
                {
                    info.chooseGoodEvent2.Choose((GoodData) adapter.getItem(position), position);
                }
                dlg.dismiss();
            }
        });
        return dlg;
    }

    /**
     * Variant of initWheel used by createAlertDateDialog1. It caps the ranges at the current date
     * and starts each wheel on its last item. Example: on 15 March 2025, years 1990 to 2025 give
     * 36 items at index 35, months 01 to 03 are at index 2, and days 01 to 15 are at index 14.
     */
    static private void initWheel1(int id, String code, boolean m)
    {

        WheelView wva = getWheel(id);
        Calendar calendar = Calendar.getInstance();
        int yearCurrent = calendar.get(Calendar.YEAR);
        int monthCurrent = calendar.get(Calendar.MONTH);
        int dayCurrent = calendar.get(Calendar.DAY_OF_MONTH);
        int hourCurrent = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteCurrent = calendar.get(Calendar.MINUTE);
        int secondCurrent = calendar.get(Calendar.SECOND);

        switch (id)
        {
            case R.id.birth_year:
                SimpleDateFormat format = new SimpleDateFormat("yyyy");
                String yearNow = format.format(new Date());
                Integer.parseInt(yearNow);

                // Years run from 1990 to the current year, so the start index yearCurrent minus
                // 1990 always lands on the last item.
                wva.setAdapter(new NbWheelAdapter(1990, yearCurrent, "%02d"));
                wva.setCurrentItem(yearCurrent - 1990);
                wva.setLabel("年");
                break;
            case R.id.birth_month:

                // The month range ends at the current month. Calendar.MONTH plus one turns the
                // zero-based value into the last month number.
                wva.setAdapter(new NbWheelAdapter(1, (monthCurrent + 1), "%02d"));
                wva.setCurrentItem((monthCurrent));
                wva.setLabel("月");
                break;
            case R.id.birth_day:

                // The day range ends at today. The listeners later replace it with the full month
                // length, so this cap holds only until the first wheel change.
                wva.setAdapter(new NbWheelAdapter(1, (dayCurrent), "%02d"));
                wva.setCurrentItem(dayCurrent - 1);
                wva.setLabel("日");
                break;
            case R.id.birth_hour:
                if (m)
                {
                    wva.setVisibility(View.GONE);
                    break;
                }
                wva.setVisibility(View.VISIBLE);
                // Hours run from 1 to 24 here, so the index is hour minus one; 14:00 selects item
                // 14.
                wva.setAdapter(new NbWheelAdapter(1, 24, "%02d"));
                wva.setCurrentItem(hourCurrent - 1);
                wva.setLabel("时");
                break;
            case R.id.birth_minute:
                if (m)
                {
                    wva.setVisibility(View.GONE);
                    break;
                }
                wva.setVisibility(View.VISIBLE);
                wva.setAdapter(new NbWheelAdapter(0, 59, "%02d"));
                wva.setCurrentItem(minuteCurrent);
                wva.setLabel("分");
                break;

            case R.id.birth_second:
                if (m)
                {
                    wva.setVisibility(View.GONE);
                    break;
                }
                wva.setVisibility(View.VISIBLE);
                wva.setAdapter(new NbWheelAdapter(0, 59, "%02d"));
                wva.setCurrentItem(secondCurrent);
                wva.setLabel("秒");
                break;
        }
        // Same listener choice as initWheel: date-only listeners when the time wheels are hidden,
        // full listeners otherwise.
        if (m)
        {
            wva.addChangingListener(changedListener1);

            wva.addScrollingListener(scrolledListener1);
            wva.setCyclic(false);
            wva.setInterpolator(new AnticipateOvershootInterpolator());
        } else
        {
            wva.addChangingListener(changedListener);

            wva.addScrollingListener(scrolledListener);
            wva.setCyclic(false);
            wva.setInterpolator(new AnticipateOvershootInterpolator());
        }

    }

    /**
     * Centered month picker. Every wheel goes through initWheel with m true, so the time wheels
     * are hidden and the date-only listeners are attached; hide also drops the day wheel. Confirm
     * reads only the year and month wheels and passes the two numbers to clickEvent.
     */
    public static AlertDialog createAlertDateDialog2(Context ctx, String code, final DateClickEvent2 clickEvent,
                                                     final boolean hide)
    {
        String specialName = ctx.getClass().getName();
        ActivityManager tManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        final AlertDialog dlg = new AlertDialog.Builder(ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

            }
        });
        tv = ((Activity) ctx).getLayoutInflater().inflate(R.layout.choose_date_dialog2, null);
        WindowManager windowManager = ((Activity) ctx).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Width is 90 percent of the screen and the window is centered, not anchored at the bottom
        // like the other date pickers.
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(tv, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER);
        Button choose_sure = (Button) tv.findViewById(R.id.choose_sure);

        ImageView close = (ImageView) tv.findViewById(R.id.iv_close);
        // m is fixed to true here, so hide is the only caller-controlled flag, and it affects the
        // day wheel alone.
        initWheel(R.id.birth_year, code, true, hide);
        initWheel(R.id.birth_month, code, true, hide);
        initWheel(R.id.birth_day, code, true, hide);
        initWheel(R.id.birth_hour, code, true, hide);
        initWheel(R.id.birth_minute, code, true, hide);
        initWheel(R.id.birth_second, code, true, hide);
        // The close icon only dismisses; clickEvent is not called.
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });
        choose_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickEvent != null)
                {

                    // The wheels are read directly instead of through getAllCode1, so a hidden day
                    // wheel without an adapter is never touched on confirm.
                    int currentItem = getWheel(R.id.birth_year).getCurrentItem();
                    String item = getWheel(R.id.birth_year).getAdapter().getItem(currentItem);
                    if (!(item == null))
                    {

                        DlgFactory.year = Integer.parseInt(item);
                    }
                    currentItem = getWheel(R.id.birth_month).getCurrentItem();

                    item = getWheel(R.id.birth_month).getAdapter().getItem(currentItem);
                    if (!(item == null))
                    {

                        DlgFactory.month = Integer.parseInt(item);
                    }
                    // A null item leaves its static field unchanged, so the value passed may be
                    // one left behind by an earlier picker.
                    clickEvent.click(DlgFactory.year, DlgFactory.month);
                }
                dlg.dismiss();
            }
        });
        return dlg;

    }

    /**
     * Scroll flag for the date-only listeners. It works like wheelScrolled but is kept separate,
     * so the two listener pairs do not block each other.
     */
    private static boolean wheelScrolled1 = false;


    /**
     * Date-only twin of scrolledListener. It refreshes year and month through getAllCode1, so it
     * runs safely while the time wheels are hidden.
     */
    static OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener()
    {
        public void onScrollingStarted(WheelView wheel)
        {
            wheelScrolled1 = true;
        }

        public void onScrollingFinished(WheelView wheel)
        {

            wheelScrolled1 = false;
            // getAllCode1 reads the day wheel only when it has an adapter, so hidden day wheels
            // pass through this refresh.
            getAllCode1();

            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
            { // 闰年

                if (month == 2)
                {
                    if (getWheel(R.id.birth_day) != null)
                    {
                        getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 29, "%02d"));
                        if (getWheel(R.id.birth_day).getCurrentItem() > (29 - 1))
                        {
                            getWheel(R.id.birth_day).setCurrentItem(29 - 1);
                        }
                    }

                }

            } else
            {

                if (month == 2)
                {

                    getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 28, "%02d"));
                    if (getWheel(R.id.birth_day).getCurrentItem() > (28 - 1))
                    {

                        getWheel(R.id.birth_day).setCurrentItem(28 - 1);

                    }

                }
            }
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
            {

                getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 31, "%02d"));
            }
            if (month == 4 || month == 6 || month == 9 || month == 11)
            {

                getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 30, "%02d"));
                if (getWheel(R.id.birth_day).getCurrentItem() > (30 - 1))
                {

                    getWheel(R.id.birth_day).setCurrentItem(30 - 1);
                }
            }
        }
    };

    /**
     * Date-only twin of changedListener, gated on wheelScrolled1, with the same February, 30-day
     * and 31-day rebuilds.
     */
    private static OnWheelChangedListener changedListener1 = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue)
        {
            if (!wheelScrolled1)
            {
                // Refreshes year and month without touching the time wheels, which have no
                // adapters in this mode.
                getAllCode1();
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                { // 闰年

                    if (month == 2)
                    {
                        if (getWheel(R.id.birth_day) != null)
                        {
                            getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 29, "%02d"));

                            if (getWheel(R.id.birth_day).getCurrentItem() > (29 - 1))
                            {

                                getWheel(R.id.birth_day).setCurrentItem(29 - 1);
                            }
                        }
                    }

                } else
                {

                    if (month == 2)
                    {

                        getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 28, "%02d"));
                        if (getWheel(R.id.birth_day).getCurrentItem() > (28 - 1))
                        {

                            getWheel(R.id.birth_day).setCurrentItem(28 - 1);
                        }
                    }
                }
                if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
                {

                    getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 31, "%02d"));
                }
                if (month == 4 || month == 6 || month == 9 || month == 11)
                {

                    getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(1, 30, "%02d"));
                    if (getWheel(R.id.birth_day).getCurrentItem() > (30 - 1))
                    {

                        getWheel(R.id.birth_day).setCurrentItem(30 - 1);
                    }
                }
            }

        }

    };

    /*
     * 选择仓库
     * */
    public AlertDialog displayChooseWarehouses(final DialogInfo info, List<WarehousesData> data, String warehouseId)
    {
        // Warehouse picker with a close icon. An empty list shows info.contentText in the empty
        // view. A non-empty list shows rows through SelectWarehouseAdapter, which also receives
        // warehouseId, and tapping a row reports it to selectWarehouseEvent.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }


        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Queued requests reopen with null data and an empty warehouseId.
                    DlgFactory.this.displayChooseWarehouses(dlgStack.pop(), null, "");

                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.select_warehouse_dlg_content, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView title = (TextView) content.findViewById(R.id.dlg_title);


        ImageView close_dlg = (ImageView) content.findViewById(R.id.close_dlg);
        Button sure_dlg = content.findViewById(R.id.sure_dlg);

        TextView warehouse_empty = content.findViewById(R.id.warehouse_empty);
        warehouse_empty.setText(info.contentText);
        ListView listView = (ListView) content.findViewById(R.id.listView_dialog);
        // With null data neither view's visibility is changed and no adapter is set, so the
        // layout's own defaults show.
        if (data != null)
        {
            if (data.size() == 0)
            {
                warehouse_empty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else
            {
                warehouse_empty.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // warehouseId is handed to the adapter together with the rows.
                final SelectWarehouseAdapter adapter = new SelectWarehouseAdapter(info.ctx, data, warehouseId);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {

                        if (info.selectWarehouseEvent != null)
                        {
                            info.selectWarehouseEvent.Choose((WarehousesData) adapter.getItem(position), position);
                        }

                        // The row is reported first and the dialog closes after.
                        dlg.dismiss();
                    }
                });
            }
        }

        // The close icon dismisses without any callback, and the dismiss listener then replays the
        // queue.
        close_dlg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });

        return dlg;
    }


    /*选择短信套餐
     * */
    public AlertDialog showSmsServiceDetailList(Context context,final DialogInfo info, List<RspSmsServiceDetailListResult.DataBean> data, PaySmsServiceInf paySmsServiceInf)
    {
        // SMS package picker shown in a two-column grid at 90 percent of both screen dimensions.
        // Confirm sends the id of the first package whose isSelect is true, or the first package's
        // id when none is, to paySmsServiceInf.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }


        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Queued requests are replayed through displayChooseWarehouses with null data.
                    DlgFactory.this.displayChooseWarehouses(dlgStack.pop(), null, "");

                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.select_smsservicedetaillist, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Example: on a 1080 by 1920 px screen this gives 972 by 1728 px.
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), (int) (dm.heightPixels *0.9));
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ImageView close_dlg = (ImageView) content.findViewById(R.id.close_dlg);
        RecyclerView recycler = (RecyclerView) content.findViewById(R.id.select_smsservicedetailList_recycler);
        Button sure_dlg = content.findViewById(R.id.sure_dlg);

        TextView warehouse_empty = content.findViewById(R.id.select_smsservicedetailList_empty);
        // Both null and empty data show the empty view and hide the grid.
        if (data != null)
        {
            if (data.size() == 0)
            {
                warehouse_empty.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            } else
            {
                warehouse_empty.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                    // The layout manager and the adapter take the separate context argument, while
                    // the dialog itself is built on info.ctx.
                    recycler.setLayoutManager(new GridLayoutManager(context, 2));
                    recycler.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));

                SmsServiceDetailListAdapter adapter = new SmsServiceDetailListAdapter(context,data);
                recycler.setAdapter(adapter);
            }
        }else {
            warehouse_empty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        }

        close_dlg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });
        sure_dlg.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Selection is read from the beans' isSelect flag, not from the adapter. The loop
               // stops at the first selected package. Example: with three packages and the second
               // selected, its id is sent.
               if(data != null && data.size() != 0){
                   String serviceId = "";
                   Iterator<RspSmsServiceDetailListResult.DataBean> iterator = data.iterator();
                   while (iterator.hasNext()){
                       RspSmsServiceDetailListResult.DataBean next = iterator.next();
                       if(next.isSelect()){
                           serviceId = next.getId();
                           break;
                           
                       }
                   }
                   // When no package is selected, the first one is the default, so confirm on a
                   // non-empty list always reports an id.
                   if (TextUtils.isEmpty(serviceId)) {
                       serviceId = data.get(0).getId();
                   }
                   paySmsServiceInf.paySmsService(serviceId);

               }
                dlg.dismiss();
           }
       });

        return dlg;
    }

    /**
     * Receives the package id chosen in showSmsServiceDetailList. It is called only when the list
     * had at least one package.
     */
    public interface PaySmsServiceInf{
        void  paySmsService(String serviceId);
    }


    //被强制下线
    public AlertDialog createLogoutStatusDialog(final DialogInfo info)
    {
        // Forced-logout prompt on the shared slot. If a shared dialog is already showing, this
        // request is dropped, not queued. info and info.ctx must be non-null, since there are no
        // checks here.
        if (dlg != null && dlg.isShowing())
        {
            return null;
        }
        String specialName = info.ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        // Built with R.style.DialogTheme, unlike most builders, which use the default theme.
        dlg = new AlertDialog.Builder(info.ctx, R.style.DialogTheme).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        // This listener only logs, so dismissing this prompt does not replay dlgStack.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                Log.i("sum", "dialog dismiss");
            }
        });
        View view = info.ctx.getLayoutInflater().inflate(R.layout.jmui_dialog_base_with_button, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(view, contentPar);
        dlg.setCanceledOnTouchOutside(false);
        dlg.getWindow().setGravity(Gravity.CENTER);
        // View ids are resolved by name at run time through IdHelper rather than through R.id
        // constants.
        TextView titleView = (TextView) view.findViewById(IdHelper.getViewID(info.ctx, "jmui_title"));
        titleView.setText("您的账号在其他设备上登陆");

        Button leftBtn = (Button) view.findViewById(IdHelper.getViewID(info.ctx, "jmui_cancel_btn"));
        Button rightBtn = (Button) view.findViewById(IdHelper.getViewID(info.ctx, "jmui_commit_btn"));
        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (info.leftListener != null)
                {
                    info.leftListener.click();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (info.rightListener != null)
                {
                    info.rightListener.click();
                }
            }
        });

        // The button texts are fixed here; info.leftText and info.rightText are not used.
        leftBtn.setText("退出");
        rightBtn.setText("重新登录");
        // Back still closes it, since it is cancelable, but an outside touch does not.
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);

        return dlg;
    }


    /*选择收款
     * */
    public AlertDialog showSelectCollectionMethod(final DialogInfo info, List<RspGetPayAreaAndBusTypeResult.DataBean> data, CollectionMethodInf collectionMethodInf, boolean isSelect, int payTypeId)
    {
        // Bottom, full-width list of collection methods, with payTypeId handed to the adapter. No
        // dismiss listener is set, so closing it does not pop dlgStack.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }


        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        View content = info.ctx.getLayoutInflater().inflate(R.layout.dlg_all_collection_methods, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Full screen width with wrapped height, anchored to the bottom edge below.
        LayoutParams contentPar = new LayoutParams(dm.widthPixels, LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        ImageView close_dlg = (ImageView) content.findViewById(R.id.close_dialog);
        ListView listView = (ListView) content.findViewById(R.id.dlg_listview);
        Button dlg_cancle = (Button) content.findViewById(R.id.dlg_cancle);
        Button dlg_submit = (Button) content.findViewById(R.id.dlg_submit);

        final CollectionMethodsAdapter adapter = new CollectionMethodsAdapter(info.ctx, data, payTypeId);

        listView.setAdapter(adapter);

        close_dlg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });
        dlg_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (collectionMethodInf != null)
                {
                    // Confirm reports the first bean whose isCheck1 or isCheck2 is true, then
                    // stops. With none checked, nothing is reported.
                    for (RspGetPayAreaAndBusTypeResult.DataBean dataBean : data)
                    {

                        if (dataBean.isCheck1() || dataBean.isCheck2())
                        {
                            collectionMethodInf.select(dataBean);

                            break;
                        }
                    }
                }

            }
        });
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping a row closes the dialog at once and reports that bean, with no confirm
                // step.
                dlg.dismiss();
                if (collectionMethodInf != null)
                {
                    collectionMethodInf.select(data.get(position));
                    // The adapter's choice is updated after the callback, from the tapped bean's
                    // payTypeId.
                    adapter.setChoose(data.get(position).getPayTypeId());
                }
            }
        });
        return dlg;
    }

    /**
     * Receives the collection method picked in showSelectCollectionMethod, either by tapping a row
     * or by confirming a checked one.
     */
    public interface CollectionMethodInf
    {
        void select(RspGetPayAreaAndBusTypeResult.DataBean dataBean);
    }

    //联系客服弹窗
    public AlertDialog showContactCustomerService(final DialogInfo info)
    {
        // Contact-service popup with only a close icon. There is no foreground check and no queue.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        // Local dialog, so it neither checks nor fills the shared slot.
        final AlertDialog dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        View content = info.ctx.getLayoutInflater().inflate(R.layout.dlg_contact_customer_service, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Both dimensions wrap the content, so the layout alone decides its size.
        LayoutParams contentPar = new LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ImageView close_dialog = content.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });
        return dlg;
    }

    /*选择支付方式*/
    public AlertDialog showSelectPayWays(final DialogInfo info, List<RspPayWayResult.PayWay> data, ChoosePayWay choosePayWay)
    {
        // Pay-way list at 90 percent width and 80 percent height. Tapping a row only moves the
        // adapter's selection, and confirm closes the dialog and reports adapter.getChoose(). No
        // dismiss listener is set, so it never replays dlgStack.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }


        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        View content = info.ctx.getLayoutInflater().inflate(R.layout.dlg_pay_ways, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Example: a 1080 by 1920 px screen gives 972 by 1536 px.
        LayoutParams contentPar = new LayoutParams(
               (int) (dm.widthPixels * 0.9),
                (int) (dm.heightPixels * 0.8));
        dlg.setContentView(content, contentPar);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ImageView close_dialog = content.findViewById(R.id.close_dialog);
        ListView listView = (ListView) content.findViewById(R.id.dlg_listview);
        Button dlg_cancle = (Button) content.findViewById(R.id.dlg_cancle);
        Button dlg_submit = (Button) content.findViewById(R.id.dlg_submit);

        final PayWaysAdapter adapter = new PayWaysAdapter(info.ctx, data);

        listView.setAdapter(adapter);

        close_dialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();

            }
        });
        dlg_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (choosePayWay != null)
                {
                    // The pay way is whatever the adapter holds as its choice when confirm is
                    // pressed.
                    choosePayWay.payWay(adapter.getChoose());
                }

            }
        });
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The selection is stored only in the adapter; the dialog stays open until confirm
                // or close.
                adapter.setPositions(position);
            }
        });
        return dlg;
    }

    /**
     * Receives the pay way chosen in showSelectPayWays.
     */
    public interface ChoosePayWay{
        void payWay(RspPayWayResult.PayWay payWay);
    }

    /*获取商品零售价格*/
    public AlertDialog setGoodsPrice(final Activity ctx, HashMap<String,String> priceMap, RetailPriceInf retailPriceInf)
    {
        // Four-field price editor, prefilled from priceMap, in a local dialog. Save passes the
        // trimmed retail, vip, wholesale and cost texts to retailPriceInf and closes.
        String specialName = ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        final AlertDialog dlg = new AlertDialog.Builder(ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        // Although this dialog is local, its dismissal still pops dlgStack and replays through
        // displayDlg2.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dlgStack != null && dlgStack.size() > 0)
                {
                    DlgFactory.this.displayDlg2(dlgStack.pop());
                }
                Log.i("setPrice", "dialog dismiss");
            }
        });
        WindowManager m = ctx.getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);

        LayoutParams lp = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
        View view = ctx.getLayoutInflater().inflate(R.layout.goods_setprice, null);
        dlg.setContentView(view, lp);
        dlg.setCanceledOnTouchOutside(false);
        Window dlgWindow = dlg.getWindow();
        dlgWindow.setGravity(Gravity.CENTER_VERTICAL);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts inside the AlertDialog bring up the
        // soft keyboard.
        dlgWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        ImageView close_dialog = view.findViewById(R.id.close_dialog);
        final EditText goods_setprice_retail;
        final EditText goods_setprice_vip;
        final EditText goods_setprice_wholesale;
        final EditText goods_setprice_cost;
        Button goods_setprice_bt_save;

        goods_setprice_retail = view.findViewById(R.id.goods_setprice_retail);
        goods_setprice_vip = view.findViewById(R.id.goods_setprice_vip);
        goods_setprice_wholesale = view.findViewById(R.id.goods_setprice_wholesale);
        goods_setprice_cost = view.findViewById(R.id.goods_setprice_cost);
        goods_setprice_bt_save = view.findViewById(R.id.goods_setprice_bt_save);
        if(priceMap != null){
            // Keys "0" to "3" fill the retail, vip, wholesale and cost fields in that order. Null
            // values and the text "0" leave a field empty. Example: {"0":"12.5","1":"0"} fills
            // only the retail field.
            if(priceMap.get("0") != null && !priceMap.get("0").equals("0")){
                goods_setprice_retail.setText(priceMap.get("0"));
            }
            if(priceMap.get("1") != null && !priceMap.get("1").equals("0")){
                goods_setprice_vip.setText(priceMap.get("1"));
            }
            if(priceMap.get("2") != null && !priceMap.get("2").equals("0")){
                goods_setprice_wholesale.setText(priceMap.get("2"));
            }
            if(priceMap.get("3") != null && !priceMap.get("3").equals("0")){
                goods_setprice_cost.setText(priceMap.get("3"));
            }
        }
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        goods_setprice_bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are passed as empty strings. retailPriceInf is not null-checked, so
                // callers must supply it.
                retailPriceInf.getReilPrice(goods_setprice_retail.getText().toString().trim(), goods_setprice_vip.getText().toString().trim()
                        , goods_setprice_wholesale.getText().toString().trim(), goods_setprice_cost.getText().toString().trim());
                dlg.dismiss();
            }
        });

        return dlg;

    }

    /**
     * Receives the four trimmed price texts from setGoodsPrice, in the order retail, vip,
     * wholesale, cost.
     */
    public interface RetailPriceInf
    {
        void getReilPrice(String retail, String vip, String wholesale, String cost);
    }

    //存在关联单据时无法删除的提示
    public AlertDialog invalidRecordDialog(Activity activity, final DialogInfo info, List<RspRecordResult.RecordData> recordList,
            int type)
    {
        // Lists the records that block a delete. If the shared slot is busy, the request is
        // dropped, not queued. No foreground check is made.
        if (dlg != null && dlg.isShowing())
        {
            return null;
        }
        dlg = new AlertDialog.Builder(activity, R.style.DialogTheme).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = activity.getLayoutInflater().inflate(R.layout.delete_record_dlg_content, null);
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Fixed size of 90 percent width and 70 percent height, so a long record list scrolls
        // inside it.
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), (int) (dm.heightPixels * 0.7));
        dlg.setContentView(content, contentPar);
        dlg.setCanceledOnTouchOutside(false);
        Button leftBtn = (Button) content.findViewById(R.id.dlg_cancle);
        Button rightBtn = (Button) content.findViewById(R.id.dlg_submit);
        TextView contentText = (TextView) content.findViewById(R.id.dlg_content);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // type picks the message: 1 for goods, 2 for customers, 3 for suppliers. Any other value
        // leaves the layout's default text.
        switch (type)
        {
            case 1://商品
                contentText.setText("该商品已存在销售和进货记录，删除商品必须先作废该商品相应单据");
                break;
            case 2://客户
                contentText.setText("该客户已存在销售记录，删除客户必须先作废相应单据");
                break;
            case 3://供货商
                contentText.setText("该供货商已存在进货记录，删除供货商必须先作废相应单据");
                break;
        }
        ListView listView = (ListView) content.findViewById(R.id.listView_dialog);
        // Each dialog gets its own DeleteRecordAdapter over the records that were passed in.
        listView.setAdapter(new DeleteRecordAdapter(activity, recordList));
        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (info.leftListener != null)
                {
                    info.leftListener.click();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (info.rightListener != null)
                {
                    info.rightListener.click();
                }
            }
        });
        return dlg;
    }

    /**
     * Void-record confirmation with a required reason. A call made while the instance field dialog
     * is showing is ignored. Submit passes the records and the reason to obsoleteEvent.
     */
    public void obsoleteRecord(final Activity ctx, List<RspRecordResult.RecordData> selectRecord,ObsoleteEvent obsoleteEvent
            ,int type)
    {
        // This guard is per instance, so two DlgFactory objects can each show their own form.
        if(dialog != null && dialog.isShowing()){
            return;
        }
        View view = ctx.getLayoutInflater().inflate(R.layout.dialog_sale_delete_good, null);
        dialog = new AlertDialog.Builder(ctx).create();
        dialog.show();
        // The content view is set after show(), for the same reason as in the other builders.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        WindowManager windowManager = (ctx).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        // Sized through the window attributes instead of content params: 90 percent width and
        // wrapped height.
        attributes.width = (int) (widthPixels * 0.9);
        attributes.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText warningEdit = view.findViewById(R.id.dialog_warning);
        Button cancle = (Button) view.findViewById(R.id.dialog_stock_warning_cancle);
        Button submit = (Button) view.findViewById(R.id.dialog_stock_warning_submit);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView reason_tv = view.findViewById(R.id.reason_tv);
        RadioGroup groupDel = view.findViewById(R.id.delete_group);
        RadioButton del_reson2 = view.findViewById(R.id.del_reson2);
        TextView title2 = view.findViewById(R.id.dialog_title2);
        TextView delete_explain = view.findViewById(R.id.delete_explain);
        // The title shows selectRecord.size(). type 1 covers sale records, 2 purchase records and
        // 3 both. Other values leave the layout's default texts.
        switch (type){
            case 1://销售记录
                title.setText("确定要作废这"+selectRecord.size()+"条销售记录吗？");
                delete_explain.setText("*作废销售记录后，该记录内的客户积分和欠款金额将被自动扣减\n*作废销售记录后，如果客户用预存款支付的金额将自动退回到客户预存款账户\n*作废销售记录后，数据将无法恢复，请慎重选择作废！！！");
                break;
            case 2://进货记录
                title.setText("确定要作废这"+selectRecord.size()+"条进货记录吗？");
                delete_explain.setText("*作废进货记录后，进货记录将无法恢复，请慎重选择！！\n*作废进货记录后，库存商品会自动减少!!");
                break;
            case 3://进货和销售
                title.setText("确定要作废这"+selectRecord.size()+"条销售记录和进货记录吗？");
                delete_explain.setText("*作废销售记录后，该记录内的客户积分和欠款金额将被自动扣减\n*作废销售记录后，如果客户用预存款支付的金额将自动退回到客户预存款账户\n*作废销售记录后，数据将无法恢复，请慎重选择作废！！！\n*作废进货记录后，进货记录将无法恢复，请慎重选择！！\n*作废进货记录后，库存商品会自动减少!!");
                break;
        }
        reason_tv.setText("作废理由（必填）：");
        warningEdit.setHint("输入作废理由");
        del_reson2.setText("重复录入");
        // Choosing a preset reason overwrites the reason box with its text. The user may still
        // edit it, and submit checks only the box.
        groupDel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.del_reson1:
                        warningEdit.setText("录入错误");
                        break;
                    case R.id.del_reson2:
                        warningEdit.setText("重复录入");
                        break;
                    case R.id.del_reson3:
                        warningEdit.setText("其他");
                        break;
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideInput(warningEdit.getContext(), warningEdit);
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A reason made only of whitespace counts as empty: a toast is shown and the form
                // stays open.
                if(TextUtils.isEmpty(warningEdit.getText().toString().trim())){

                    MyToast.makeText(ctx,"需填写作废理由", Toast.LENGTH_SHORT);
                    return;
                }
                if (obsoleteEvent != null)
                {
                    // The untrimmed reason text is passed, with 0 as the third argument.
                    obsoleteEvent.obsolete(selectRecord, warningEdit.getText().toString(),0);
                }
                // The keyboard is hidden while the edit text is still attached, so its window
                // token is still valid.
                hideInput(warningEdit.getContext(), warningEdit);
                dialog.dismiss();
            }
        });
    }
    /**
     * Slot for obsoleteRecord only, separate from the static dlg, so the void form and shared-slot
     * dialogs do not block each other.
     */
    private AlertDialog dialog;
    public void hideInput(Context context, View view)

    {
        // Hides the soft keyboard of the window that view belongs to; view must still be attached
        // for its token to be valid.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Confirm dialog with two radio options. The right button passes state to rightListener.click,
     * 0 for rb_change and 1 for rb_unchange. It returns nothing, so callers get no handle.
     */
    public void displayDlg11(final DialogInfo info)
    {
        if (info == null)
        {
            return ;
        }
        if (info.ctx == null)
        {
            return ;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return ;
        }
        String specialName = info.ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        if (!TextUtils.equals(specialName, topName))
        {
            return ;
        }
        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Queued requests are replayed through displayDlg1, not through this builder.
                    DlgFactory.this.displayDlg1(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.dlg_content1, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        // Hides the navigation bar when the dialog opens.
        dlg.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Whenever the system changes the bar visibility, for example after a touch reveals it,
        // the full flag set is applied again so the bar hides once more.
        dlg.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                int uiOptions;
                // From KITKAT on, IMMERSIVE_STICKY is added. Older versions fall back to
                // LOW_PROFILE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                } else
                {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                dlg.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
        dlg.setCanceledOnTouchOutside(true);
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView contentText = (TextView) content.findViewById(R.id.dlg_content);
        Button leftBtn = (Button) content.findViewById(R.id.dlg_cancle);
        Button rightBtn = (Button) content.findViewById(R.id.dlg_submit);
        RadioGroup radioGroup = (RadioGroup) content.findViewById(R.id.dlg_rg);
        RadioButton radioButton1 = (RadioButton) content.findViewById(R.id.rb_change);
        RadioButton radioButton2 = (RadioButton) content.findViewById(R.id.rb_unchange);
        contentText.setText(info.contentText);
        // leftText must be non-null; an empty one hides the left button.
        if (info.leftText.equals(""))
        {
            leftBtn.setVisibility(View.GONE);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.rb_change:
                        // state is an instance field and is not reset per dialog. If the user
                        // confirms without touching the radios, click receives the value left by
                        // the last choice on this DlgFactory, or 0 on a new one.
                        state = 0;
                        break;
                    case R.id.rb_unchange:
                        state = 1;
                        break;
                }

            }
        });

        radioButton1.setText(info.leftCheckText);
        radioButton2.setText(info.rightCheckText);
        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The left button only closes the dialog; leftListener is not called.
                dlg.dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();

                if (info.rightListener != null)
                {
                    // The int overload of click is used here, unlike the other builders, which
                    // call click() with no argument.
                    info.rightListener.click(state);
                }
            }
        });

        return ;
    }

    /**
     * Bottom date picker whose ranges end at today, set up through initWheel1. isDay true hides
     * the time wheels and returns yyyy-MM-dd, and false returns yyyy-MM-dd HH:mm:ss.
     */
    public static AlertDialog createAlertDateDialog1(Context ctx, String code, final DateClickEvent clickEvent,
                                                     final boolean isDay)
    {
        String specialName = ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        final AlertDialog dlg = new AlertDialog.Builder(ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

            }
        });
        tv = ((Activity) ctx).getLayoutInflater().inflate(R.layout.choose_date_dialog, null);
        WindowManager windowManager = ((Activity) ctx).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        dlg.setContentView(tv);

        Window dlgWindow = dlg.getWindow();
        dlgWindow.setGravity(Gravity.BOTTOM);
        dlgWindow.setWindowAnimations(R.style.bottom_dlg);// 添加动画
        WindowManager.LayoutParams attributes = dlgWindow.getAttributes();
        // The window width is set to MATCH_PARENT through its attributes, because setContentView
        // was given no layout params.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlgWindow.setAttributes(attributes);

        TextView choose_sure = (TextView) tv.findViewById(R.id.choose_sure);

        // initWheel1 ignores hide, so all three date wheels always show here.
        initWheel1(R.id.birth_year, code, isDay);
        initWheel1(R.id.birth_month, code, isDay);
        initWheel1(R.id.birth_day, code, isDay);
        initWheel1(R.id.birth_hour, code, isDay);
        initWheel1(R.id.birth_minute, code, isDay);
        initWheel1(R.id.birth_second, code, isDay);

        choose_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickEvent != null)
                {
                    if (isDay)
                    {
                        clickEvent.click(DlgFactory.getAllCode1());
                    } else
                    {
                        clickEvent.click(DlgFactory.getAllCode());
                    }
                }
                dlg.dismiss();
            }
        });
        return dlg;

    }


    /*
     * 客户续费
     * */

    public AlertDialog displayCheckCharge(final Activity ctx,boolean isfirstRemind,final int leftDays,
                                          String systemCharge,final RenewInf renewInf){

        // Renewal prompt in a local dialog. isfirstRemind picks the remind0 layout, which shows
        // the fee, or remind1, which shows the fee and leftDays. Both lead to the payment step
        // through the int overload with type 1.
        String specialName = ctx.getClass().getName();
        ActivityManager tManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        final AlertDialog dlg = new AlertDialog.Builder(ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dlgStack != null && dlgStack.size() > 0){

                    DlgFactory.this.displayDlg2(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        // Both branches inflate, size and wire their own layout, so changing one branch does not
        // affect the other.
        if(isfirstRemind){

            View content = ctx.getLayoutInflater().inflate(R.layout.expiryofcharge_remind0,null);
            WindowManager windowManager = ctx.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
            dlg.setContentView(content, contentPar);
            dlg.setCanceledOnTouchOutside(false);
            dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            ImageView close = content.findViewById(R.id.close_dialog);
            Button goRenew = content.findViewById(R.id.go_renew);
            TextView charge = content.findViewById(R.id.system_charge);
            // The fee line shows only for a non-empty value other than the text "null"; otherwise
            // it is hidden.
            if(!TextUtils.isEmpty(systemCharge) && !systemCharge.equals("null")){
                charge.setText("服务费为" + systemCharge);
            }else {
                charge.setVisibility(View.GONE);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    renewInf.close();
                }
            });
            goRenew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    // This prompt is dismissed first, then step 1 opens as a new local dialog.
                    DlgFactory.this.displayCheckCharge(ctx,1,renewInf);
                }
            });
        }else{
            View content = ctx.getLayoutInflater().inflate(R.layout.expiryofcharge_remind1,null);
            WindowManager windowManager = ctx.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
            dlg.setContentView(content, contentPar);
            dlg.setCanceledOnTouchOutside(false);
            dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            ImageView close = content.findViewById(R.id.close_dialog);
            TextView leftDayTv = content.findViewById(R.id.leftdays);
            Button goRenew = content.findViewById(R.id.go_renew);
            TextView charge = content.findViewById(R.id.system_charge);
            // This branch sets the fee text without the emptiness check used in the first branch.
            charge.setText("服务费为" + systemCharge);
            leftDayTv.setText(String.valueOf(leftDays));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    renewInf.close();
                }
            });
            goRenew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    DlgFactory.this.displayCheckCharge(ctx,1,renewInf);
                }
            });
        }


        return dlg;
    }

    /**
     * Renewal step chosen by type: 1 is the payment choice, 3 and 2 are screens that lead on to 4,
     * and 4 is the final screen. Each step is a new local dialog, and its dismissal replays
     * dlgStack through displayDlg2.
     */
    public AlertDialog displayCheckCharge(final Activity ctx,int type,final RenewInf renewInf){

        String specialName = ctx.getClass().getName();
        ActivityManager tManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        final AlertDialog dlg = new AlertDialog.Builder(ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dlgStack != null && dlgStack.size() > 0){

                    DlgFactory.this.displayDlg2(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        WindowManager windowManager = ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);

        // From step 1, bank transfer leads to 3, and 3's next button leads to 4.
        switch (type){
            case 1:

                View content1 = ctx.getLayoutInflater().inflate(R.layout.expiryofcharge_remind2,null);
                dlg.setContentView(content1, contentPar);
                dlg.setCanceledOnTouchOutside(false);
                dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                ImageView close = content1.findViewById(R.id.close_dialog);
                TextView payment_zfb = content1.findViewById(R.id.payment_zfb);
                TextView payment_wx = content1.findViewById(R.id.payment_wx);
                TextView bank_transfer = content1.findViewById(R.id.bank_transfer);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        renewInf.close();
                    }
                });
                payment_zfb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        // payment_zfb reports 2 and payment_wx reports 1 to renewInf.pay, after
                        // the dialog closes.
                        renewInf.pay(2);
                    }
                });
                payment_wx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        renewInf.pay(1);
                    }
                });
                bank_transfer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        // Bank transfer continues inside the flow instead of calling renewInf.
                        DlgFactory.this.displayCheckCharge(ctx,3,renewInf);
                    }
                });
                break;
            case 2:
                View content2 = ctx.getLayoutInflater().inflate(R.layout.expiryofcharge_remind3,null);
                dlg.setContentView(content2, contentPar);
                dlg.setCanceledOnTouchOutside(false);
                dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                ImageView close2 = content2.findViewById(R.id.close_dialog);
                Button next2 = content2.findViewById(R.id.next);
                close2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        renewInf.close();
                    }
                });
                next2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        // Step 2 also moves on to the final step, 4.
                        DlgFactory.this.displayCheckCharge(ctx,4,renewInf);

                    }
                });
                break;
            case 3:
                View content3 = ctx.getLayoutInflater().inflate(R.layout.expiryofcharge_remind4,null);
                dlg.setContentView(content3, contentPar);
                dlg.setCanceledOnTouchOutside(false);
                dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                ImageView close3 = content3.findViewById(R.id.close_dialog);
                Button next3 = content3.findViewById(R.id.next);
                close3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        renewInf.close();
                    }
                });
                next3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        DlgFactory.this.displayCheckCharge(ctx,4,renewInf);
                    }
                });
                break;
            case 4:
                View content4 = ctx.getLayoutInflater().inflate(R.layout.expiryofcharge_remind5,null);
                dlg.setContentView(content4, contentPar);
                dlg.setCanceledOnTouchOutside(false);
                dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                ImageView close4 = content4.findViewById(R.id.close_dialog);
                Button next4 = content4.findViewById(R.id.next);
                close4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the final step both controls only dismiss; renewInf.close is not
                        // called here.
                        dlg.dismiss();
                    }
                });
                next4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                break;
        }

        return dlg;
    }


    /**
     * Callbacks for the renewal flow: close when a step's close icon is used, pay with the method
     * number from step 1.
     */
    public interface RenewInf{

        void close();
        void pay(int type);
    }

    //注销账号
    public AlertDialog cancleAccountDlg(final DialogInfo info)
    {
        // Account-cancellation confirm on the shared slot. The right button proceeds only when the
        // risk checkbox is ticked. The tips text opens CancleAccountTipActivity and leaves the
        // dialog up.
        if (info == null)
        {
            return null;
        }
        if (info.ctx == null)
        {
            return null;
        }
        if (dlg != null && dlg.isShowing())
        {
            dlgStack.push(info);
            return null;
        }
        String specialName = info.ctx.getClass().getName();

        ActivityManager tManager = (ActivityManager) info.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo currActivity = tManager.getRunningTasks(1).get(0);
        String topName = currActivity.topActivity.getClassName();
        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);
        if (!TextUtils.equals(specialName, topName))
        {
            return null;
        }
        dlg = new AlertDialog.Builder(info.ctx).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dlgStack != null && dlgStack.size() > 0)
                {
                    // Queued requests are replayed through displayDlg.
                    DlgFactory.this.displayDlg(dlgStack.pop());
                }
                Log.i("sum", "dialog dismiss");
            }
        });
        View content = info.ctx.getLayoutInflater().inflate(R.layout.cancle_account_dlg, null);
        WindowManager windowManager = info.ctx.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LayoutParams contentPar = new LayoutParams((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
        dlg.setContentView(content, contentPar);
        dlg.setCanceledOnTouchOutside(true);

        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView contentText = (TextView) content.findViewById(R.id.dlg_content);
        Button leftBtn = (Button) content.findViewById(R.id.dlg_cancle);
        Button rightBtn = (Button) content.findViewById(R.id.dlg_submit);
        final CheckBox check = (CheckBox) content.findViewById(R.id.check);
        TextView tips = (TextView) content.findViewById(R.id.tips);
        contentText.setText(info.contentText);
        // The warning text is shown in red.
        contentText.setTextColor(Color.RED);
        leftBtn.setText(info.leftText);
        rightBtn.setText(info.rightText);

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (info.leftListener != null)
                {
                    info.leftListener.click();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 未勾选风险提示时不允许继续
                if (!check.isChecked())
                {
                    // The return keeps the dialog open, so the user can tick the box and press
                    // again.
                    Toast.makeText(info.ctx, "您还没有同意风险提示", Toast.LENGTH_SHORT).show();
                    return;
                }
                dlg.dismiss();
                if (info.rightListener != null)
                {
                    info.rightListener.click();
                }
            }
        });
        tips.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The activity is started from info.ctx without dismissing, so the dialog is still
                // there when the user comes back.
                Intent intent = new Intent(info.ctx, CancleAccountTipActivity.class);
                info.ctx.startActivity(intent);
            }
        });

        return dlg;
    }


}
