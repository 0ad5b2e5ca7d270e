/*
 * Shows bottom-docked picker dialogs over a tree of AreaListData. One variant cascades three
 * wheels across three levels of the tree; the other shows one wheel over the top level only. All
 * state is static and shared: the inflated root view tv, through which every wheel is looked up,
 * the tree itself, and the year/month/day fields that hold the selected index at each level. The
 * wheel listeners refresh those indices through getAllCode2 or getAllCode and rebuild the lower
 * wheels from the chosen node's children. On confirm, the dialog hands the joined names and the
 * selected node to ChooseAreaClickEvent.click, and wheel lookups work only while tv is set.
 */
package com.obdator.nz.bookkeeping.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.NbWheelAdapter;
import com.obdator.nz.bookkeeping.myview.OnWheelChangedListener;
import com.obdator.nz.bookkeeping.myview.OnWheelScrollListener;
import com.obdator.nz.bookkeeping.myview.WheelView;
import com.lordavio.rsp.been.AreaListData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopeDialog {
    private static Context context;
    /**
     * Root view of the most recently inflated dialog layout. getWheel searches it, so every wheel
     * lookup targets the latest dialog, and lookups throw once dismissal has nulled it.
     */
    static View tv;
    /**
     * True while a drag is in progress on the top wheel or the single area wheel. The changed
     * listeners skip their work then, and the scroll-finished callback does it once. Both dialog
     * variants share this flag.
     */
    private static boolean wheelScrolled;
    /**
     * Top level of the tree; getChildrens on a node gives the next level, and up to three levels
     * are used.
     */
    private static List<AreaListData> mAreaListDatas;

    /**
     * Selected index into the top level, with month and day indexing the second and third levels
     * beneath it. Each is overwritten by parsing a wheel's current item text and keeps its old
     * value when that text is null.
     */
    private static int year;
    private static int month;
    private static int day;
    private static int hort;
    private static int minute;

    /**
     * Top wheel changed. The middle wheel is rebuilt from the new entry's children and the bottom
     * wheel from the children of its first child. Each is reset to item 0 when it has
     * items.
     */
    private static OnWheelChangedListener changedListener1 = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Skipped mid-drag; scrolledListener1.onScrollingFinished does the same rebuild once
            // the drag stops.
            if (!wheelScrolled) {
                // Refreshes year from the top wheel before indexing. Month and day are still read
                // from the old lower wheels and clamped there, and both wheels are reset below
                // anyway.
                PopeDialog.getAllCode2();
                // Any exception from indexing the tree is dropped and the remaining wheel updates
                // are skipped.
                try {
                    List<AreaListData> dataList = new ArrayList<>();
                    List<AreaListData> listData = mAreaListDatas;
                    List<AreaListData> listA = new ArrayList<>();
                    List<AreaListData> listB = new ArrayList<>();
                    if (listData != null && listData.size() > 0) {
                        // Children of the newly selected top entry. The bottom wheel is filled
                        // from their first element because the middle wheel is reset to item 0.
                        listA = mAreaListDatas.get(year).getChildrens();
                        if (listA != null && listA.size() > 0) {
                            listB = mAreaListDatas.get(year).getChildrens().get(0).getChildrens();
                            if (listB != null) {
                                listB.size();
                            }
                        }
                    }
                    if (listA != null && listA.size() > 0) {
                        if (PopeDialog.getWheel(R.id.birth_month) != null) {

                            // Range 0..size-1, so with 4 children the wheel holds 4 items, whose
                            // text getAllCode2 later parses back into an index into listA.
                            PopeDialog.getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, listA.size() - 1));
                            PopeDialog.getWheel(R.id.birth_month).setCityList(listA);
                            PopeDialog.getWheel(R.id.birth_month).setCurrentItem(0);
                        }

                    } else {
                        if (PopeDialog.getWheel(R.id.birth_month) != null) {
                            // The range 0..-1 is used when the new top entry has no children.
                            PopeDialog.getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, -1));
                            PopeDialog.getWheel(R.id.birth_month).setCityList(listA);
                        }
                    }

                    if (listB != null && listB.size() > 0) {

                        if (PopeDialog.getWheel(R.id.birth_day) != null) {
                            PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, listB.size() - 1));
                            PopeDialog.getWheel(R.id.birth_day).setCityList(listB);
                            PopeDialog.getWheel(R.id.birth_day).setCurrentItem(0);
                        }

                    } else {
                        if (PopeDialog.getWheel(R.id.birth_day) != null) {
                            PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, -1));
                            PopeDialog.getWheel(R.id.birth_day).setCityList(listB);
                        }
                    }


                } catch (Exception e) {
                }
            }
        }
    };

    static OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Marks the drag so changedListener1 ignores the intermediate values.
            wheelScrolled = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Clears the flag before rebuilding. The steps match changedListener1, except that
            // with no children the lower wheels only get the empty range and keep their previous
            // city lists.
            wheelScrolled = false;
            PopeDialog.getAllCode2();
            List<AreaListData> dataList = new ArrayList<>();
            List<AreaListData> listData = mAreaListDatas;
            List<AreaListData> listA = new ArrayList<>();
            List<AreaListData> listB = new ArrayList<>();
            if (listData != null && listData.size() > 0) {
                listA = mAreaListDatas.get(year).getChildrens();
                if (listA != null && listA.size() > 0) {
                    listB = mAreaListDatas.get(year).getChildrens().get(0).getChildrens();
                    if (listB != null) {
                        listB.size();
                    }

                }

            }
            if (listA != null && listA.size() > 0) {
                if (PopeDialog.getWheel(R.id.birth_month) != null) {
                    PopeDialog.getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, listA.size() - 1));
                    PopeDialog.getWheel(R.id.birth_month).setCityList(listA);
                    PopeDialog.getWheel(R.id.birth_month).setCurrentItem(0);
                }

            } else {
                if (PopeDialog.getWheel(R.id.birth_month) != null) {
                    PopeDialog.getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, -1));
                }
            }
            if (listB != null && listB.size() > 0) {
                if (PopeDialog.getWheel(R.id.birth_day) != null) {
                    PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, listB.size() - 1));
                    PopeDialog.getWheel(R.id.birth_day).setCityList(listB);
                    PopeDialog.getWheel(R.id.birth_day).setCurrentItem(0);
                }

            } else {
                if (PopeDialog.getWheel(R.id.birth_day) != null) {
                    PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, -1));
                }
            }
        }

    };


    private static boolean wheelScrolled2 = false;
    private static OnWheelChangedListener changedListener2 = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Runs only when the middle wheel changes without a drag in progress.
            if (!wheelScrolled2) {
                // Refreshes year and month; getAllCode2 resets month to 0 when it is past the end
                // of the current top entry's children.
                PopeDialog.getAllCode2();
                List<AreaListData> dataList = new ArrayList<>();
                List<AreaListData> listData = mAreaListDatas;
                List<AreaListData> listA = new ArrayList<>();
                List<AreaListData> listB = new ArrayList<>();
                if (listData != null && listData.size() > 0) {
                    listA = mAreaListDatas.get(year).getChildrens();
                    if (listA != null && listA.size() > 0) {
                        // Uses the selected middle index rather than 0. For year 1 and month 2,
                        // the bottom wheel lists the children of the third child of the second top
                        // entry.
                        listB = mAreaListDatas.get(year).getChildrens().get(month).getChildrens();
                        if (listB != null) {
                            listB.size();
                        }
                    }

                }
                if (listB != null && listB.size() > 0) {
                    if (PopeDialog.getWheel(R.id.birth_day) != null) {
                        PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, listB.size() - 1));
                        PopeDialog.getWheel(R.id.birth_day).setCityList(listB);
                        PopeDialog.getWheel(R.id.birth_day).setCurrentItem(0);
                    }

                } else {
                    if (PopeDialog.getWheel(R.id.birth_day) != null) {
                        PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, -1));
                    }
                }
            }
        }
    };

    static OnWheelScrollListener scrolledListener2 = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled2 = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Repeats changedListener2's rebuild once the drag on the middle wheel ends.
            wheelScrolled2 = false;
            PopeDialog.getAllCode2();
            List<AreaListData> dataList = new ArrayList<>();
            List<AreaListData> listData = mAreaListDatas;
            List<AreaListData> listA = new ArrayList<>();
            List<AreaListData> listB = new ArrayList<>();
            if (listData != null && listData.size() > 0) {
                listA = mAreaListDatas.get(year).getChildrens();
                if (listA != null && listA.size() > 0) {
                    listB = mAreaListDatas.get(year).getChildrens().get(month).getChildrens();
                    if (listB != null) {
                        listB.size();
                    }
                }

            }

            if (listB != null && listB.size() > 0) {
                if (PopeDialog.getWheel(R.id.birth_day) != null) {
                    PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, listB.size() - 1));
                    PopeDialog.getWheel(R.id.birth_day).setCityList(listB);
                    PopeDialog.getWheel(R.id.birth_day).setCurrentItem(0);
                }

            } else {
                if (PopeDialog.getWheel(R.id.birth_day) != null) {
                    PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, -1));
                }
            }
        }

    };

    private static boolean wheelScrolled3 = false;
    private static OnWheelChangedListener changedListener3 = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Nothing sits below the bottom wheel, so a change only refreshes the indices; day is
            // reset to 0 when it is past the end of the current third-level list.
            if (!wheelScrolled3) {
                PopeDialog.getAllCode2();
            }
        }
    };

    static OnWheelScrollListener scrolledListener3 = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled3 = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled3 = false;
            PopeDialog.getAllCode2();
        }

    };

    /**
     * Listener pair for the single-wheel dialog. Each settled change updates year through
     * getAllCode, and the pair shares wheelScrolled with the cascading dialog's top wheel.
     */
    private static OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled) {
                PopeDialog.getAllCode();
            }
        }
    };

    static OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            PopeDialog.getAllCode();
        }

    };


    /**
     * 显示选择地区对话框
     */
    public static AlertDialog createAlertCityDialog(Context context, List<AreaListData> list, final ChooseAreaClickEvent areaClickEvent) {
        // Both fields are assigned before the top-activity check, so the tree is replaced even
        // when null is returned.
        PopeDialog.context = context;
        PopeDialog.mAreaListDatas = list;

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity of the most recent running task. If its class is not context's
        // class, no dialog is made and null is returned, so callers must handle null.
        ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
        String topClassName = cn.getClassName();
        if (!TextUtils.equals(context.getClass().getName(), topClassName)) {
            return null;
        }
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);//这句话一定要放在dlg.show()之前
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears shared state only while tv still belongs to this dialog's window.
                // Dismissing an older dialog after a newer one has been created therefore leaves
                // the newer dialog's view in place.
                if (tv != null && tv.getRootView() == dlg.getWindow().getDecorView()) {
                    tv = null;
                    PopeDialog.context = null;
                }
            }
        });

        // context must be an Activity, because both lookups below cast it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        //引入窗口配置文件
        View view = inflater.inflate(R.layout.choose_birthday_dialog, null);
        // Set before the wheels are configured, because initWheel1 and every listener find wheels
        // through getWheel, which searches tv.
        tv = view;
        // 点击列表外面区域关闭Dialog
        dlg.setCanceledOnTouchOutside(true);
        //设置对话框布局
        dlg.setContentView(view);
        // Docked at the bottom, full screen width, with height fitted to the content.
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //添加动画
        window.setWindowAnimations(R.style.bottom_dlg);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        // The view with id dialog_title serves as the cancel control; it only dismisses.
        TextView tvSetCancel = (TextView) view.findViewById(R.id.dialog_title);
        tvSetCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        TextView tvSetConfirm = (TextView) view.findViewById(R.id.choose_sure);
        // Requires the first top entry to have a non-empty children list and its first child to
        // have a non-null children list; otherwise get(0) or size() throws. Each wheel starts on
        // the first entry of its level.
        if (list != null) {
            List<AreaListData> year_list = new ArrayList<>();
            List<AreaListData> month_list = new ArrayList<>();
            List<AreaListData> day_list = new ArrayList<>();

            year_list = list.get(0).getChildrens();
            month_list = list.get(0).getChildrens().get(0).getChildrens();
            // The top wheel is set up first, and initWheel1 adds the listeners only after
            // setCurrentItem(0).
            initWheel1(R.id.birth_year, list);
            initWheel1(R.id.birth_month, year_list);
            initWheel1(R.id.birth_day, month_list);
        }

        tvSetConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are evaluated left to right. getAllCode1 builds the name from the
                // current indices without bounds checks, then getAllCode2 re-reads them, clamps
                // them and returns the selected node. The dialog stays open.
                areaClickEvent.click(getAllCode1(), getAllCode2());
            }
        });
        return dlg;
    }

    private static WheelView getWheel(int id) {
        // Returns whatever findViewById yields, null when tv lacks the id, and throws while tv is
        // null, which is before any dialog is created or after dismissal.
        return (WheelView) tv.findViewById(id);
    }

    /**
     * 初始化WheelView
     */
    private static void initWheel1(int id, List<AreaListData> list) {

        // Each case sizes the wheel to its level as indices 0..size-1, starts it at 0 and attaches
        // that level's listener pair. The settings after the switch apply to every id.
        WheelView wv = getWheel(id);
        Calendar calendar = Calendar.getInstance();
        switch (id) {
            case R.id.birth_year:
                wv.setAdapter(new NbWheelAdapter(0, list.size() - 1));
                wv.setCurrentItem(0);
                wv.setDEFAULT_TEXT_SIZE(16);
                wv.addChangingListener(changedListener1);
                wv.addScrollingListener(scrolledListener1);
                break;

            case R.id.birth_month:

                wv.setAdapter(new NbWheelAdapter(0, list.size() - 1));
                wv.setCurrentItem(0);
                wv.setDEFAULT_TEXT_SIZE(16);
                wv.addChangingListener(changedListener2);
                wv.addScrollingListener(scrolledListener2);
                break;

            case R.id.birth_day:

                wv.setAdapter(new NbWheelAdapter(0, list.size() - 1));
                wv.setCurrentItem(0);
                wv.setDEFAULT_TEXT_SIZE(16);
                wv.addChangingListener(changedListener3);
                wv.addScrollingListener(scrolledListener3);
                break;
        }
        wv.setCity(true);
        // setOnly is false here and true in initWheel; the two setups differ only in this flag and
        // their listeners.
        wv.setOnly(false);
        wv.setCityList(list);
        wv.setCyclic(false); // 不循环滚动
        wv.setInterpolator(new AnticipateOvershootInterpolator());// 设置滚动效果

    }


    /**
     * 获取所选地区的名称
     */
    public static String getAllCode1() {
        String cost = "";
        String selectedCity = "";
        String selectedCity_p = "";
        String selectedCity_c = "";
        int index = 0;
        // Parses each wheel's current item text as that level's index; a null item keeps the
        // previous index, and non-numeric text makes parseInt throw.
        index = getWheel(R.id.birth_year).getCurrentItem();
        selectedCity = getWheel(R.id.birth_year).getAdapter().getItem(index);
        if (selectedCity != null) {
            year = Integer.parseInt(selectedCity);

        }
        index = getWheel(R.id.birth_month).getCurrentItem();
        selectedCity_p = getWheel(R.id.birth_month).getAdapter().getItem(index);
        if (selectedCity_p != null) {
            month = Integer.parseInt(selectedCity_p);
        }


        index = getWheel(R.id.birth_day).getCurrentItem();
        selectedCity_c = getWheel(R.id.birth_day).getAdapter().getItem(index);
        if (selectedCity_c != null) {
            day = Integer.parseInt(selectedCity_c);
        } else {
            // Without a third-level item, the name has no third part.
            selectedCity_c = "";
        }
        List<AreaListData> cityList = new ArrayList<>();
        List<AreaListData> dataList = mAreaListDatas;
        if (dataList != null && dataList.size() > 0) {
            // Unlike getAllCode2, this does not clamp, so an out-of-range month or day throws
            // here.
            selectedCity = dataList.get(year).getName();
            cityList = dataList.get(year).getChildrens();
            if (cityList != null && cityList.size() > 0) {
                selectedCity_p = cityList.get(month).getName();
                List<AreaListData> countyList = cityList.get(month).getChildrens();
                if (countyList != null && countyList.size() > 0) {
                    selectedCity_c = countyList.get(day).getName();
                }
            }
        }
        // Names are joined with no separator, so top "A", middle "B" and bottom "C" give "ABC".
        cost = selectedCity + selectedCity_p + selectedCity_c;
        return cost;
    }


    /**
     * 获取所选地区的数据
     */
    public static AreaListData getAllCode2() {
        AreaListData provinceId = null;
        String selectedCity = "";
        String selectedCity_p = "";
        String selectedCity_c = "";
        int index = 0;
        // selectedCity is reused below as the scratch string for each wheel's text.
        index = getWheel(R.id.birth_year).getCurrentItem();
        selectedCity = getWheel(R.id.birth_year).getAdapter().getItem(index);
        if (selectedCity != null) {
            year = Integer.parseInt(selectedCity);

        }
        index = getWheel(R.id.birth_month).getCurrentItem();
        selectedCity = getWheel(R.id.birth_month).getAdapter().getItem(index);
        if (selectedCity != null) {
            month = Integer.parseInt(selectedCity);
        }


        index = getWheel(R.id.birth_day).getCurrentItem();
        selectedCity = getWheel(R.id.birth_day).getAdapter().getItem(index);
        if (selectedCity != null) {
            day = Integer.parseInt(selectedCity);
        }
        List<AreaListData> cityList = new ArrayList<>();
        List<AreaListData> dataList = mAreaListDatas;
        if (dataList != null && dataList.size() > 0) {
            selectedCity = dataList.get(year).getName();
            cityList = dataList.get(year).getChildrens();
            if (cityList != null && cityList.size() > 0) {
                // Clamps a stale middle index: if the top wheel moves from an entry with 5
                // children to one with 3, month 4 becomes 0.
                if (month >= cityList.size()) {
                    month = 0;
                }
                selectedCity_p = cityList.get(month).getName();
                List<AreaListData> countyList = cityList.get(month).getChildrens();
                // Returns the third-level node when that level has children, else the second-level
                // node, else the top entry. The result is null only when the tree is null or
                // empty.
                if (countyList != null && countyList.size() > 0) {
                    // Same clamp one level down: day 6 against a list of 2 becomes 0.
                    if (day >= countyList.size()) {
                        day = 0;
                    }
                    selectedCity_c = countyList.get(day).getName();
                    provinceId = countyList.get(day);
                } else {
                    provinceId = cityList.get(month);
                }
            } else {
                provinceId = dataList.get(year);
            }
        }
        return provinceId;
    }


    /**
     * 显示选择地区对话框
     */
    public static AlertDialog createAlertCityDialog1(Context context, List<AreaListData> list, final ChooseAreaClickEvent areaClickEvent) {
        // Same setup as createAlertCityDialog, but with the choose_area_dialog layout and a single
        // wheel over the top level.
        PopeDialog.context = context;
        PopeDialog.mAreaListDatas = list;

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
        String topClassName = cn.getClassName();
        if (!TextUtils.equals(context.getClass().getName(), topClassName)) {
            return null;
        }
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);//这句话一定要放在dlg.show()之前
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (tv != null && tv.getRootView() == dlg.getWindow().getDecorView()) {
                    tv = null;
                    PopeDialog.context = null;
                }
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        //引入窗口配置文件
        View view = inflater.inflate(R.layout.choose_area_dialog, null);
        tv = view;
        // 点击列表外面区域关闭Dialog
        dlg.setCanceledOnTouchOutside(true);
        //设置对话框布局
        dlg.setContentView(view);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //添加动画
        window.setWindowAnimations(R.style.bottom_dlg);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        TextView tvSetCancel = (TextView) view.findViewById(R.id.dialog_title);
        tvSetCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        TextView tvSetConfirm = (TextView) view.findViewById(R.id.choose_sure);
        // Only the top level is shown, so children are never read in this variant.
        if (list != null) {
            List<AreaListData> year_list = new ArrayList<>();
            initWheel(R.id.area_name, list);
        }

        tvSetConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAllCode11 gives the selected top entry's name and getAllCode gives the entry
                // itself; both read the same wheel.
                areaClickEvent.click(getAllCode11(), getAllCode());
            }
        });
        return dlg;
    }

    /**
     * 初始化WheelView
     */
    private static void initWheel(int id, List<AreaListData> list) {

        // Only R.id.area_name gets an adapter and listeners; any other id gets only the settings
        // after the switch.
        WheelView wv = getWheel(id);
        Calendar calendar = Calendar.getInstance();
        switch (id) {
            case R.id.area_name:
                wv.setAdapter(new NbWheelAdapter(0, list.size() - 1));
                wv.setCurrentItem(0);
                wv.setDEFAULT_TEXT_SIZE(16);
                wv.addChangingListener(changedListener);
                wv.addScrollingListener(scrolledListener);
                break;
        }
        wv.setCity(true);
        wv.setOnly(true);
        wv.setCityList(list);
        wv.setCyclic(false); // 不循环滚动
        wv.setInterpolator(new AnticipateOvershootInterpolator());// 设置滚动效果

    }


    /**
     * 获取所选地区的数据
     */
    public static AreaListData getAllCode() {
        AreaListData provinceId = null;
        String selectedCity = "";
        int index = 0;

        // Writes the parsed index into year, the same field the cascading dialog uses, so each
        // variant overwrites the other's top-level selection.
        index = getWheel(R.id.area_name).getCurrentItem();
        selectedCity = getWheel(R.id.area_name).getAdapter().getItem(index);
        if (selectedCity != null) {
            year = Integer.parseInt(selectedCity);

        }
        List<AreaListData> dataList = mAreaListDatas;
        // The index comes from a wheel sized to this list. The result is null when the tree is
        // null or empty.
        if (dataList != null && dataList.size() > 0) {
            selectedCity = dataList.get(year).getName();
            provinceId = dataList.get(year);

        }
        return provinceId;
    }

    /**
     * 获取所选地区的名称
     */
    public static String getAllCode11() {
        String provinceId = "";
        String selectedCity = "";
        int index = 0;

        index = getWheel(R.id.area_name).getCurrentItem();
        selectedCity = getWheel(R.id.area_name).getAdapter().getItem(index);
        if (selectedCity != null) {
            year = Integer.parseInt(selectedCity);

        }
        List<AreaListData> dataList = mAreaListDatas;
        if (dataList != null && dataList.size() > 0) {
            // With a null or empty tree, the wheel's own item text is returned instead of a name.
            selectedCity = dataList.get(year).getName();

        }
        provinceId = selectedCity;
        return provinceId;
    }

}
