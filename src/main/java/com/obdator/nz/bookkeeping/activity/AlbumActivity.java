package com.obdator.nz.bookkeeping.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.king.photo.util.ImageItem;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片，点选后连同已选图片（bitmapData）一起返回
 */
public class AlbumActivity extends BaseActivity {
    /** 每组图片最多5张，与图片网格显示的数量一致 */
    private static final int MAX_PICTURES = 5;
    private ArrayList<ImageItem> selected;
    private final ArrayList<String> paths = new ArrayList<String>();
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        initHead(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.top_right) {
                    Intent intent = new Intent();
                    intent.putExtra("bitmapData", selected);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        tv_head.setText("相册");
        top_right.setVisibility(View.VISIBLE);
        top_save.setText("完成");
        selected = (ArrayList<ImageItem>) getIntent().getSerializableExtra("bitmapData");
        if (selected == null) {
            selected = new ArrayList<ImageItem>();
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView gridView = (GridView) findViewById(R.id.album_gridview);
        adapter = new AlbumAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = indexOf(paths.get(position));
                if (index >= 0) {
                    selected.remove(index);
                } else if (selected.size() >= MAX_PICTURES) {
                    Toast.makeText(AlbumActivity.this, "最多选择" + MAX_PICTURES + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    ImageItem item = new ImageItem();
                    item.setImagePath(paths.get(position));
                    selected.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (path.equals(selected.get(i).getImagePath())) {
                return i;
            }
        }
        return -1;
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.plugin_camera_select_imageview, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
            imageLoader.displayImage("file://" + paths.get(position), image, options);
            // 已选的图片变暗
            image.setAlpha(indexOf(paths.get(position)) >= 0 ? 0.4f : 1f);
            return convertView;
        }
    }
}
