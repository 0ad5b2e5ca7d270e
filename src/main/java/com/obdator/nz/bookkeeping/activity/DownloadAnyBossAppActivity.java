package com.obdator.nz.bookkeeping.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.download.DownloadAppTools;

/**
 * Home's "more reports": the reports are in the boss app, which this screen downloads and
 * installs from ANYApplication.DOWNLOAD_URL (that the main screen fetched).
 */
public class DownloadAnyBossAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_any_boss_app);
        initHead(null);
        tv_head.setText("更多报表");
        TextView download_tips = (TextView) findViewById(R.id.download_tips);
        Button download_btn = (Button) findViewById(R.id.download_btn);
        download_tips.setText("更多报表请在老板端App中查看，点击下方按钮下载安装。");
        download_btn.setText("立即下载");
        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ANYApplication.DOWNLOAD_URL)) {
                    Toast.makeText(DownloadAnyBossAppActivity.this, "未获取到下载地址，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                new DownloadAppTools().downloadAppFile(DownloadAnyBossAppActivity.this, ANYApplication.DOWNLOAD_URL, "anyboss.apk");
            }
        });
    }
}
