/*
 * Builds bottom-anchored picker dialogs over a tree of AreaListData nodes. createAlertCityDialog
 * shows three linked wheels: the top level, the children of the chosen node, and the children of
 * the chosen child. createAlertCityDialog1 shows one wheel over the top level only. Both share all
 * static state: the inflated root view tv, the data tree, and year/month/day, which hold the
 * selected index at each level rather than calendar values. Wheel listeners first refresh those
 * indices through getAllCode2 or getAllCode, then rebuild the lower wheels from the chosen branch;
 * the confirm button turns the indices into a joined name and a node and passes both to
 * ChooseAreaClickEvent.click.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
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

public class PopeDialog1 {
	/**
	 * Root view of the most recently created dialog; getWheel looks up every wheel under it, so it
	 * must be set before any listener or getter runs.
	 */
	static View tv;
	private static Context context;
	/**
	 * Selected positions in the tree's first, second and third levels, parsed from wheel item text
	 * by the getters; the single-level getters write only year.
	 */
	private static int year, month, day,hort,minute;
	/**
	 * True between a scroll's start and finish; changedListener1 and changedListener skip their
	 * work while it is set, so a fling causes one refresh from onScrollingFinished rather than one
	 * per step. The top wheel and the single area wheel share this flag.
	 */
	private static boolean wheelScrolled = false;// 是否滚动
	/**
	 * Top level of the tree passed to the latest create call; each node's getChildrens gives the
	 * next level down.
	 */
	private static List<AreaListData> mAreaListDatas;

	/**
	 * Attached to the top wheel: after a change outside a scroll it refreshes the indices, then
	 * refills the middle wheel with the chosen node's children and the bottom wheel with the first
	 * child's children, both set to item 0.
	 */
	private static OnWheelChangedListener changedListener1 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				getAllCode2();
				// Any exception from the lookups below is caught and dropped, so a failed rebuild
				// stops where it failed without reaching the wheel's caller.
				try {
					List<AreaListData> mAreaListDatas_3 = new ArrayList<>();
					List<AreaListData> mAreaListDatas_1 = PopeDialog1.mAreaListDatas;

					List<AreaListData> mAreaListDatas_2 = new ArrayList<>();
					List<AreaListData> mAreaListDatas_4 = new ArrayList<>();
					if(mAreaListDatas_1 != null && mAreaListDatas_1.size() > 0){
						// year was just set by getAllCode2 from the top wheel, so this is the
						// newly chosen branch.
						mAreaListDatas_2 = PopeDialog1.mAreaListDatas.get(year).getChildrens();
						if (mAreaListDatas_2 != null && mAreaListDatas_2.size() > 0){
							// The bottom wheel follows the first child because the middle wheel is
							// reset to item 0 below.
							mAreaListDatas_3 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(0).getChildrens();
							mAreaListDatas_4 = mAreaListDatas_3;
						}
					}

					if(mAreaListDatas_2 != null && mAreaListDatas_2.size() >0){
						if(getWheel(R.id.birth_month)!= null){
							getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, mAreaListDatas_2.size() - 1));
							getWheel(R.id.birth_month).setCityList(mAreaListDatas_2);
							getWheel(R.id.birth_month).setCurrentItem(0);
						}
					}else{
						if(getWheel(R.id.birth_month)!= null){
							// An empty or missing child list still replaces the adapter, with the
							// range 0 to -1, so the wheel no longer offers the previous branch's
							// positions.
							getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, -1));
							getWheel(R.id.birth_month).setCityList(mAreaListDatas_2);
						}

					}

					if(mAreaListDatas_4 != null && mAreaListDatas_4.size() >0){
						if(getWheel(R.id.birth_day) != null){
							getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, mAreaListDatas_4.size() - 1));
							getWheel(R.id.birth_day).setCityList(mAreaListDatas_4);
							getWheel(R.id.birth_day).setCurrentItem(0);
						}

					}else{
						if(getWheel(R.id.birth_day) != null){
							getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, -1));
							getWheel(R.id.birth_day).setCityList(mAreaListDatas_4);
						}

					}
				}catch (Exception e){

				}
			}
		}
	};

	// Wheel scrolled listener
	static OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		// Runs the same two-wheel rebuild once scrolling stops, without the try/catch; in the
		// empty case it replaces only the adapter and keeps the wheel's previous city list.
		public void onScrollingFinished(WheelView wheel) {

			wheelScrolled = false;
			// getAllCode2 must run first: it reads year from the stopped wheel and resets
			// out-of-range month and day before the lookups below use them.
			getAllCode2();

			List<AreaListData> mAreaListDatas_3 = new ArrayList<>();
			List<AreaListData> mAreaListDatas_1 = PopeDialog1.mAreaListDatas;

			List<AreaListData> mAreaListDatas_2 = new ArrayList<>();
			List<AreaListData> mAreaListDatas_4 = new ArrayList<>();
			if(mAreaListDatas_1 != null && mAreaListDatas_1.size() > 0){
				mAreaListDatas_2 = PopeDialog1.mAreaListDatas.get(year).getChildrens();
				if (mAreaListDatas_2 != null && mAreaListDatas_2.size() > 0){
					mAreaListDatas_3 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(0).getChildrens();
					mAreaListDatas_4 = mAreaListDatas_3;
				}
			}

			if(mAreaListDatas_2 != null && mAreaListDatas_2.size() >0){
				if(getWheel(R.id.birth_month) != null){
					getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, mAreaListDatas_2.size() - 1));
					getWheel(R.id.birth_month).setCityList(mAreaListDatas_2);
					getWheel(R.id.birth_month).setCurrentItem(0);
				}
			}else{
				if(getWheel(R.id.birth_month) != null){
					getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, -1));
				}
			}

			if(mAreaListDatas_4 != null && mAreaListDatas_4.size() >0){
				if(getWheel(R.id.birth_day)!= null){
					getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, mAreaListDatas_4.size() - 1));
					getWheel(R.id.birth_day).setCityList(mAreaListDatas_4);
					getWheel(R.id.birth_day).setCurrentItem(0);
				}
			}else {
				if(getWheel(R.id.birth_day)!= null){
					getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, -1));
				}
			}
		}
	};


	private static boolean wheelScrolled2 = false;// 是否滚动
	/**
	 * Attached to the middle wheel: refills the bottom wheel with the children of the node at
	 * [year][month] and selects item 0; the top and middle wheels are left as they are.
	 */
	private static OnWheelChangedListener changedListener2 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled2) {
				getAllCode2();
				List<AreaListData> mAreaListDatas_3 = new ArrayList<>();
				List<AreaListData> mAreaListDatas_1 = PopeDialog1.mAreaListDatas;

				List<AreaListData> mAreaListDatas_2 = new ArrayList<>();
				if(mAreaListDatas_1 != null && mAreaListDatas_1.size() > 0){
					mAreaListDatas_2 = PopeDialog1.mAreaListDatas.get(year).getChildrens();
					if (mAreaListDatas_2 != null && mAreaListDatas_2.size() > 0){
						// month is the value getAllCode2 just read and, if it pointed past this
						// node's children, reset to 0, so this lookup stays within the middle
						// level.
						mAreaListDatas_3 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(month).getChildrens();
					}
				}

				if(mAreaListDatas_3 != null && mAreaListDatas_3.size() >0){
					if(getWheel(R.id.birth_day) != null){
						getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, mAreaListDatas_3.size() - 1));
						getWheel(R.id.birth_day).setCityList(mAreaListDatas_3);
						getWheel(R.id.birth_day).setCurrentItem(0);
					}
				}else {
					if(getWheel(R.id.birth_day) != null){
						getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, -1));
					}
				}
			}
		}
	};

	// Wheel scrolled listener
	static OnWheelScrollListener scrolledListener2 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled2 = true;
		}

		// Same bottom-wheel rebuild as changedListener2, done once when a scroll on the middle
		// wheel ends.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled2 = false;
			getAllCode2();
			List<AreaListData> mAreaListDatas_3 = new ArrayList<>();
			List<AreaListData> mAreaListDatas_1 = PopeDialog1.mAreaListDatas;

			List<AreaListData> mAreaListDatas_2 = new ArrayList<>();
			if(mAreaListDatas_1 != null && mAreaListDatas_1.size() > 0){
				mAreaListDatas_2 = PopeDialog1.mAreaListDatas.get(year).getChildrens();
				if (mAreaListDatas_2 != null && mAreaListDatas_2.size() > 0){
					mAreaListDatas_3 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(month).getChildrens();
				}
			}

			if(mAreaListDatas_3 != null && mAreaListDatas_3.size() >0){
				if(getWheel(R.id.birth_day) != null){
					getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, mAreaListDatas_3.size() - 1));
					getWheel(R.id.birth_day).setCityList(mAreaListDatas_3);
					getWheel(R.id.birth_day).setCurrentItem(0);
				}
			}else {
				if(getWheel(R.id.birth_day) != null){
					getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, -1));
				}
			}
		}
	};

	/**
	 * Scroll flag for the bottom wheel only; its listeners just refresh the indices, since no
	 * wheel depends on it.
	 */
	private static boolean wheelScrolled3 = false;// 是否滚动
	private static OnWheelChangedListener changedListener3 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled3) {
				// Refreshing here keeps day, and the clamped month, current for any later read of
				// the static indices.
				getAllCode2();
			}
		}
	};

	// Wheel scrolled listener
	static OnWheelScrollListener scrolledListener3 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled3 = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled3 = false;
			getAllCode2();
		}
	};

	/**
	 * Listener pair for the single wheel of createAlertCityDialog1; it reuses wheelScrolled and
	 * only refreshes year through getAllCode.
	 */
	private static OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				getAllCode();
			}
		}
	};

	// Wheel scrolled listener
	static OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			getAllCode();
		}
	};


	/**
	 * Shows the three-level picker for datas and returns the dialog, or null when contexts is not
	 * the activity on top of the current task. contexts must be an Activity, because it is cast to
	 * one for the window manager and layout inflater. The call replaces the static tv and
	 * mAreaListDatas, so listeners and getters act only on the latest dialog.
	 */
	public static AlertDialog createAlertCityDialog(final Context contexts, List<AreaListData> datas, ChooseAreaClickEvent event) {
		context = contexts;
		mAreaListDatas = datas;// 赋值
		String Class_Name = contexts.getClass().getName();
		ActivityManager manager = (ActivityManager) contexts.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) yields the foremost task; its top activity's class name is compared
		// with the caller's, and the method returns before any UI is built if they differ.
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		String activityName = cn.getClassName();
		if (!TextUtils.equals(Class_Name, activityName))
			return null;

		final AlertDialog dlg = new AlertDialog.Builder(contexts).create();
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// show() comes before setContentView so the custom layout replaces the content AlertDialog
		// installs when first shown; requestWindowFeature has to precede show().
		dlg.show();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				// tv and context are cleared only when tv still belongs to this dialog, so
				// dismissing an older dialog does not drop the view of one created after it.
				if (tv != null && tv.getRootView() == dlg.getWindow().getDecorView()) {
					tv = null;
					PopeDialog1.context = null;
				}
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) contexts;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		// Overwrites the static root view; from here on getWheel resolves ids inside this layout.
		tv = activity.getLayoutInflater().inflate(R.layout.choose_birthday_dialog, null);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(tv);
		Window window = dlg.getWindow();
		// Bottom gravity, full width and wrap-content height place the picker as a sheet along the
		// bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottom_dlg);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 这是设置Dialog尺寸,按照自己的机型把握大小
		window.setAttributes(lp);

		TextView title = (TextView) tv.findViewById(R.id.dialog_title);
		// Tapping the title closes the dialog, which runs the dismiss listener above.
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		TextView sure = (TextView) tv.findViewById(R.id.choose_sure);

		// With null datas no wheel gets an adapter, data list or listeners.
		if (datas != null) {
			//年
			List<AreaListData> mAreaListDatas_1 = new ArrayList<>();
			//月
			List<AreaListData> mAreaListDatas_2 = new ArrayList<>();
			//日
			List<AreaListData> mAreaListDatas_3 = new ArrayList<>();

			// The first middle and bottom levels follow the first top node and its first child,
			// matching every wheel starting at item 0; datas needs at least one node with a
			// non-empty child list here.
			mAreaListDatas_2 = datas.get(0).getChildrens();
			mAreaListDatas_3 = datas.get(0).getChildrens().get(0).getChildrens();
			// initWheel1 calls size() on its list, so a null bottom level is swapped for an empty
			// list first.
			if (mAreaListDatas_3 == null)
				mAreaListDatas_3 = new ArrayList<>();

			// Each call also attaches the listener pair for that level, so every wheel drives the
			// wheels below it.
			initWheel1(R.id.birth_year, datas);
			initWheel1(R.id.birth_month, mAreaListDatas_2);
			initWheel1(R.id.birth_day, mAreaListDatas_3);
		}
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both getters reread all three wheels: the name is built first, then the node is
				// resolved with getAllCode2's range resets.
				String name = getAllCode1();
				AreaListData areaListDatas = getAllCode2();
				event.click(name,areaListDatas);
			}
		});

		return dlg;
	}

	/**
	 * Valid only while tv is set, that is from a create call until that dialog is dismissed.
	 */
	private static WheelView getWheel(int id) {

		return (WheelView) tv.findViewById(id);
	}

	/**
	 * Gives a wheel the index range 0 to size-1 over datas, selects item 0, sets 16 as the text
	 * size and attaches its level's listeners; for example 4 nodes give the range 0 to 3. datas
	 * must not be null.
	 */
	private static void initWheel1(int id,List<AreaListData> datas) {
		WheelView wheel = getWheel(id);
		Calendar c = Calendar.getInstance();
		switch (id) {
			// Top wheel rebuilds both lower wheels, middle wheel rebuilds the bottom one, bottom
			// wheel only refreshes indices.
			case R.id.birth_year:
				//设置适配器
				NbWheelAdapter adapterY = new NbWheelAdapter(0, datas.size()-1);
				wheel.setAdapter(adapterY);
				//设置当前选中条目
				wheel.setCurrentItem(0);
				//设置文字大小
				wheel.setDEFAULT_TEXT_SIZE(16);
				//滑动事件监听
				wheel.addChangingListener(changedListener1);
				// tv is inflated anew on each create call, so every wheel gets its listeners once.
				wheel.addScrollingListener(scrolledListener1);
				break;
			case R.id.birth_month:
				//设置适配器
				NbWheelAdapter adapterM = new NbWheelAdapter(0, datas.size()-1);
				wheel.setAdapter(adapterM);
				//设置当前选中条目
				wheel.setCurrentItem(0);
				//设置文字大小
				wheel.setDEFAULT_TEXT_SIZE(16);
				//滑动事件监听
				wheel.addChangingListener(changedListener2);
				wheel.addScrollingListener(scrolledListener2);
				break;
			case R.id.birth_day:
				//设置适配器
				NbWheelAdapter adapterD = new NbWheelAdapter(0, datas.size()-1);
				wheel.setAdapter(adapterD);
				//设置当前选中条目
				wheel.setCurrentItem(0);
				//设置文字大小
				wheel.setDEFAULT_TEXT_SIZE(16);
				//滑动事件监听
				wheel.addChangingListener(changedListener3);
				wheel.addScrollingListener(scrolledListener3);
				break;
		}
		//是否是查找地区
		wheel.setCity(true);
		//是否只需要一共数据
		wheel.setOnly(false);
		// The adapter range and this list come from the same datas, so the position read back
		// later indexes this list.
		wheel.setCityList(datas);
		// 设置是否循环滚动
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * 获取三级选中项拼接后的名称
	 */
	public static String getAllCode1() {
		//得到当前选中条目的编号
		int indexY = getWheel(R.id.birth_year).getCurrentItem();
		//得到对应位置的文本内容
		String valueY = getWheel(R.id.birth_year).getAdapter().getItem(indexY);
		// The item text is parsed as an int position; a null item leaves year at its previous
		// value. Example: the third row gives "2", so year = 2 and the node is
		// mAreaListDatas.get(2).
		if (valueY != null)
			year = Integer.parseInt(valueY);

		//得到当前选中条目的编号
		int indexM = getWheel(R.id.birth_month).getCurrentItem();
		//得到对应位置的文本内容
		String valueM = getWheel(R.id.birth_month).getAdapter().getItem(indexM);
		if (valueM != null)
			month = Integer.parseInt(valueM);

		//得到当前选中条目的编号
		int indexD = getWheel(R.id.birth_day).getCurrentItem();
		//得到对应位置的文本内容
		String valueD = getWheel(R.id.birth_day).getAdapter().getItem(indexD);
		// The empty string keeps the joined name from gaining the text "null" when the bottom
		// wheel has no item.
		if (valueD != null)
			day = Integer.parseInt(valueD);
		else
			valueD = "";

		// The indices are then resolved against the tree level by level. A level with no list
		// keeps the wheel's item text in place of a name; an empty bottom wheel adds nothing.
		List<AreaListData> mAreaListDatas_1 = new ArrayList<>();
		List<AreaListData> mAreaListDatas_2 = new ArrayList<>();
		List<AreaListData> mAreaListDatas_3 = new ArrayList<>();

		// month and day are used as read, without the range resets getAllCode2 applies.
		mAreaListDatas_1 = PopeDialog1.mAreaListDatas;
		AreaListData areaListData_1 = null;
		if(mAreaListDatas_1 != null && mAreaListDatas_1.size() > 0){
			valueY = mAreaListDatas_1.get(year).getName();

			mAreaListDatas_2 = PopeDialog1.mAreaListDatas.get(year).getChildrens();
			areaListData_1 = PopeDialog1.mAreaListDatas.get(year);
			if (mAreaListDatas_2 != null && mAreaListDatas_2.size() > 0){
				valueM = mAreaListDatas_2.get(month).getName();

				mAreaListDatas_3 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(month).getChildrens();
				areaListData_1 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(month);
				if(mAreaListDatas_3 != null && mAreaListDatas_3.size() > 0){
					valueD = mAreaListDatas_3.get(day).getName();
					areaListData_1 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(month).getChildrens().get(day);
				}
			}
		}
		// Example: names "A", "B" and "C" at the three chosen levels give "ABC"; with no bottom
		// level the result is "AB".
		return valueY + valueM + valueD;
	}

	/**
	 * Reads the three wheel positions into year, month and day and returns the deepest node they
	 * select. The walk stops at the first null or empty child list, so it yields the top node, its
	 * child or its grandchild, and null when the tree is null or empty. Listeners call it first to
	 * refresh the shared indices.
	 */
	public static AreaListData getAllCode2() {
		AreaListData areaListData_1 = null;
		//得到当前选中条目的编号
		int indexY = getWheel(R.id.birth_year).getCurrentItem();
		//得到对应位置的文本内容
		String valueY = getWheel(R.id.birth_year).getAdapter().getItem(indexY);
		if (valueY != null)
			year = Integer.parseInt(valueY);

		//得到当前选中条目的编号
		int indexM = getWheel(R.id.birth_month).getCurrentItem();
		//得到对应位置的文本内容
		String valueM = getWheel(R.id.birth_month).getAdapter().getItem(indexM);
		if (valueM != null)
			month = Integer.parseInt(valueM);

		//得到当前选中条目的编号
		int indexD = getWheel(R.id.birth_day).getCurrentItem();
		//得到对应位置的文本内容
		String valueD = getWheel(R.id.birth_day).getAdapter().getItem(indexD);
		if (valueD != null)
			day = Integer.parseInt(valueD);

		List<AreaListData> mAreaListDatas_1 = new ArrayList<>();
		List<AreaListData> mAreaListDatas_2 = new ArrayList<>();
		List<AreaListData> mAreaListDatas_3 = new ArrayList<>();

		mAreaListDatas_1 = PopeDialog1.mAreaListDatas;

		if(mAreaListDatas_1 != null && mAreaListDatas_1.size() > 0){
			mAreaListDatas_1.get(year).getName();
			areaListData_1 = PopeDialog1.mAreaListDatas.get(year);

			mAreaListDatas_2 = PopeDialog1.mAreaListDatas.get(year).getChildrens();
			if (mAreaListDatas_2 != null && mAreaListDatas_2.size() > 0){

				// After the top wheel changes, the middle wheel may still report a position from
				// the previous branch; for example month 5 under a node with 3 children becomes 0,
				// and that reset stays in the static field for changedListener2.
				if (month >= mAreaListDatas_2.size())
					month = 0;
				mAreaListDatas_2.get(month).getName();
				areaListData_1 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(month);

				mAreaListDatas_3 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(month).getChildrens();
				if(mAreaListDatas_3 != null && mAreaListDatas_3.size() > 0){
					// Same reset for the bottom level; year gets no range check.
					if (day >= mAreaListDatas_3.size())
						day = 0;
					mAreaListDatas_3.get(day).getName();
					areaListData_1 = PopeDialog1.mAreaListDatas.get(year).getChildrens().get(month).getChildrens().get(day);
				}
			}
		}
		return areaListData_1;
	}




	/**
	 * Single-level variant: the same foreground check, window setup and static replacement, but it
	 * inflates choose_area_dialog and shows one wheel over the top level of datas; confirm passes
	 * getAllCode11's name and getAllCode's node.
	 */
	public static AlertDialog createAlertCityDialog1(final Context contexts, List<AreaListData> datas, ChooseAreaClickEvent event) {
		context = contexts;
		mAreaListDatas = datas;// 赋值
		String Class_Name = contexts.getClass().getName();
		ActivityManager manager = (ActivityManager) contexts.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		String activityName = cn.getClassName();
		if (!TextUtils.equals(Class_Name, activityName))
			return null;

		final AlertDialog dlg = new AlertDialog.Builder(contexts).create();
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.show();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				if (tv != null && tv.getRootView() == dlg.getWindow().getDecorView()) {
					tv = null;
					PopeDialog1.context = null;
				}
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) contexts;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		tv = activity.getLayoutInflater().inflate(R.layout.choose_area_dialog, null);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(tv);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottom_dlg);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 这是设置Dialog尺寸,按照自己的机型把握大小
		window.setAttributes(lp);

		TextView title = (TextView) tv.findViewById(R.id.dialog_title);
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		TextView sure = (TextView) tv.findViewById(R.id.choose_sure);

		if (datas != null) {
			//年
			List<AreaListData> mAreaListDatas_1 = new ArrayList<>();

			// Only the top level is shown; this dialog never reads the chosen node's children.
			initWheel(R.id.area_name, datas);

		}
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = getAllCode11();
				AreaListData areaListDatas = getAllCode();
				event.click(name,areaListDatas);
			}
		});

		return dlg;
	}

	/**
	 * Like initWheel1 for the area_name wheel, but sets setOnly(true) and attaches changedListener
	 * and scrolledListener.
	 */
	private static void initWheel(int id,List<AreaListData> datas) {
		WheelView wheel = getWheel(id);
		Calendar c = Calendar.getInstance();
		switch (id) {
			case R.id.area_name:
				//设置适配器
				NbWheelAdapter adapterY = new NbWheelAdapter(0, datas.size()-1);
				wheel.setAdapter(adapterY);
				//设置当前选中条目
				wheel.setCurrentItem(0);
				//设置文字大小
				wheel.setDEFAULT_TEXT_SIZE(16);
				//滑动事件监听
				wheel.addChangingListener(changedListener);
				wheel.addScrollingListener(scrolledListener);
				break;
		}
		//是否是查找地区
		wheel.setCity(true);
		//是否只需要一共数据
		wheel.setOnly(true);
		wheel.setCityList(datas);
		// 设置是否循环滚动
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Reads the area wheel's position into year and returns that top-level node, or null when the
	 * tree is null or empty; the position gets no range check.
	 */
	public static AreaListData getAllCode() {
		AreaListData areaListData_1 = null;
		//得到当前选中条目的编号
		int indexY = getWheel(R.id.area_name).getCurrentItem();
		//得到对应位置的文本内容
		String valueY = getWheel(R.id.area_name).getAdapter().getItem(indexY);
		if (valueY != null)
			year = Integer.parseInt(valueY);

		List<AreaListData> mAreaListDatas_1 = new ArrayList<>();
		mAreaListDatas_1 = PopeDialog1.mAreaListDatas;

		if(mAreaListDatas_1 != null && mAreaListDatas_1.size() > 0){
			mAreaListDatas_1.get(year).getName();
			areaListData_1 = PopeDialog1.mAreaListDatas.get(year);
		}
		return areaListData_1;
	}

	/**
	 * Returns the chosen top-level node's name, or the wheel's raw item text when the tree is null
	 * or empty.
	 */
	public static String getAllCode11() {
		//得到当前选中条目的编号
		int indexY = getWheel(R.id.area_name).getCurrentItem();
		//得到对应位置的文本内容
		String valueY = getWheel(R.id.area_name).getAdapter().getItem(indexY);
		if (valueY != null)
			year = Integer.parseInt(valueY);

		List<AreaListData> mAreaListDatas_1 = new ArrayList<>();
		mAreaListDatas_1 = PopeDialog1.mAreaListDatas;

		AreaListData areaListData_1 = null;
		if(mAreaListDatas_1 != null && mAreaListDatas_1.size() > 0){
			valueY = mAreaListDatas_1.get(year).getName();
			areaListData_1 = PopeDialog1.mAreaListDatas.get(year);
		}
		return valueY;
	}
}
