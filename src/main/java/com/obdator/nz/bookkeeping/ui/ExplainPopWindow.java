/*
 * Shows a fixed-width popup holding a text explanation next to an anchor view, with a close icon
 * that dismisses it. The constructor stores the text and anchor, then init inflates the layout,
 * fills the text and sets the size; this needs the context to be an Activity. show then measures
 * the content at that width, places it above or below the anchor with its right edge on the
 * screen's right edge, and shifts it 20 px up and left.
 */
package com.obdator.nz.bookkeeping.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DensityUtil;

public class ExplainPopWindow<T> extends PopupWindow {
	private View view;
	private View anchorView;
	private Context mContext;
	private LayoutInflater inflater;
	private String explainData;
	private ImageView pop_close;
	private TextView explain_tv;
	public ExplainPopWindow(Context context,String explainData,View anchorView) {
		super(context);
		this.mContext = context;
		this.explainData = explainData;
		this.anchorView = anchorView;
		inflater = LayoutInflater.from(context);
		// The cast means any Context that is not an Activity throws ClassCastException here.
		init((Activity) context);
	}

	private void init(Activity activity) {
		view = inflater.inflate(R.layout.pop_explain, null);// 设置视图
		setContentView(view);
		setFocusable(true);// 获得焦点
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pop_close = (ImageView)view.findViewById(R.id.pop_close);
		explain_tv = (TextView)view.findViewById(R.id.explain_tv);
		pop_close.setOnClickListener(onClick);
		explain_tv.setText(explainData);
		// 设置弹出窗体宽和高
		setWidth(DensityUtil.dip2px(activity, 300));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Only pop_close is given this listener, so the default branch is never reached by the shown
	 * code.
	 */
	BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {

		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.pop_close:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	public void show() {
		int[] pos = calculatePopWindowPos(anchorView, view);
		// windowPos is the same array as pos, so the two offsets below change the computed
		// position in place.
		int windowPos[] = pos;
		windowPos[0] = windowPos[0]-20;
		windowPos[1] = windowPos[1]-20;
		showAtLocation(anchorView, Gravity.START | Gravity.TOP, windowPos[0], windowPos[1]);
		
	}

	
	/**
     * 计算出来的位置，y方向就在anchorView的上面和下面对齐显示，x方向就是与屏幕右边对齐显示
     * 如果anchorView的位置有变化，就可以适当自己额外加入偏移来修正
     * @param anchorView  呼出window的view
     * @param contentView   window的内容布局
     * @return window显示的左上角的xOff,yOff坐标
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = DensityUtil.getDeviceInfo(mContext)[1];
        final int screenWidth = DensityUtil.getDeviceInfo(mContext)[0];
        // Measuring at the 300 dp width set in init gives the content's size before it is shown.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // x is the same in both branches; only y depends on whether there is room below.
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
