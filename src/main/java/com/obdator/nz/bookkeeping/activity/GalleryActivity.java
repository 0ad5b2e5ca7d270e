/*
 * Shows a list of local images, passed in the starting Intent, as swipeable zoomable pages and
 * lets the user delete the page on screen. onCreate builds one PhotoView per image into listViews
 * in the same order as imageItems and hands that list to MyPageAdapter. The page listener keeps
 * location in step with the selected page. The header's right button opens a confirm dialog whose
 * right action removes the entry at location from both lists, rebuilds the pager and sets the
 * shortened image list as the activity result. Both lists must stay index-aligned because one
 * index addresses both.
 */
package com.obdator.nz.bookkeeping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.king.photo.util.ImageItem;
import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.ViewPagerFixed;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity {
	private Button back_bt, del_bt, send_bt;
	private TextView positionTextView;
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	/**
	 * Index of the selected page, written only by onPageSelected; used as the index to delete.
	 */
	private int location = 0;
	private Intent intent;
	private Context mContext;
	private int position;
	private ArrayList<View> listViews = null;
	private ArrayList<ImageItem> imageItems;
	RelativeLayout photo_relativeLayout;
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId()==R.id.top_right){
				DlgFactory dlgFactory = new DlgFactory();
				DialogInfo dialogInfo = new DialogInfo();
				dialogInfo.ctx = GalleryActivity.this;
				dialogInfo.contentText = "确定要删除图片？";
				dialogInfo.leftText = "取消";
				dialogInfo.rightText = "确定";
				dialogInfo.rightListener = new ClickEvent() {
					@Override
					public void click(int pos) { }
					@Override
					public void click() {
						// Removing from imageItems and listViews at the same index keeps them
						// aligned; the adapter holds the same listViews object, but its cached
						// size stays stale until setListViews runs.
						imageItems.remove(location);
						// Detaches every page so the rebuild triggered by POSITION_NONE can add
						// the remaining views again.
						pager.removeAllViews();
						listViews.remove(location);
						adapter.setListViews(listViews);
						adapter.notifyDataSetChanged();
						// Each deletion overwrites the result, so the caller receives the list
						// left after the last delete under "bitmapData".
						Intent intent = new Intent();
						intent.putExtra("bitmapData",imageItems);
						setResult(RESULT_OK,intent);
					}
				};
				dlgFactory.displayDlg(dialogInfo);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		mContext = this;
		initHead(onClickListener);
		tv_head.setText("图片预览");
		top_right.setVisibility(View.VISIBLE);
		top_save.setText("删除");

		intent = getIntent();

		// parseInt throws if the "position" extra is absent or not a number.
		position = Integer.parseInt(intent.getStringExtra("position"));
		imageItems = (ArrayList<ImageItem>)intent.getSerializableExtra("url");
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);
		for (int i = 0; i < imageItems.size(); i++) {
			initListViews(imageItems.get(i).getImagePath());
		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
		int id = intent.getIntExtra("ID", 0);
		// The start page comes from the int extra "ID", which defaults to 0, the first page.
		pager.setCurrentItem(id);
	}

	private void initListViews(String uri) {
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(0xff000000);
		imageLoader.displayImage("file://"+uri,img,options);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listViews.add(img);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int selectedPosition) {
			location = selectedPosition;
		}
		public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {}
		public void onPageScrollStateChanged(int state) {}
	};

	private class GallerySendListener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	private class BackListener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	class MyPageAdapter extends PagerAdapter {
		private ArrayList<View> listViews;
		/**
		 * Cached page count returned by getCount; it must be refreshed through setListViews
		 * whenever the list changes.
		 */
		private int size;
		public MyPageAdapter(ArrayList<View> listViews) {// 构造方法，参数是我们的页卡，这样比较方便。
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {// 更新页卡数据
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {// 返回数量
			return size;
		}

		public void destroyItem(View container, int itemPosition, Object object) {// 销毁view对象
			((ViewPagerFixed) container).removeView((View) object);
		}

		public void finishUpdate(View container) {
		}

		/**
		 * The modulo folds a position into range; with 3 views, position 4 maps to view 1. Any
		 * exception from addView is swallowed, and the view itself is returned as the page key,
		 * matching the identity check in isViewFromObject.
		 */
		public Object instantiateItem(View container, int itemPosition) {// 返回view对象
			try {
				((ViewPagerFixed) container).addView(listViews.get(itemPosition % size), 0);

			} catch (Exception e) {
			}
			return listViews.get(itemPosition % size);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(   Object   object)   {
			// Reporting every page as gone makes notifyDataSetChanged re-instantiate all pages
			// from the current list after a deletion.
			return   POSITION_NONE;
		}

	}
}
