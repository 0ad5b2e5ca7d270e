package com.obdator.nz.bookkeeping.ui.jchat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

/**
 * Base of the chat screens: the chat title bar (back button, left title, centre title and a
 * commit button).
 */
public class JChatBaseActivity extends BaseActivity {

    protected View mReturnBtn;
    protected TextView mTitleLeft;
    protected TextView mTitle;
    protected Button mCommit;

    public void initTitle(boolean returnBtn, boolean titleLeftDesc, String titleLeft, String title,
                          boolean save, String saveText) {
        mReturnBtn = findViewById(R.id.return_btn);
        mTitleLeft = (TextView) findViewById(R.id.title_left);
        mTitle = (TextView) findViewById(R.id.jmui_title_tv);
        mCommit = (Button) findViewById(R.id.commit);
        if (returnBtn) {
            mReturnBtn.setVisibility(View.VISIBLE);
            mReturnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mReturnBtn.setVisibility(View.GONE);
        }
        if (titleLeftDesc) {
            mTitleLeft.setVisibility(View.VISIBLE);
            mTitleLeft.setText(titleLeft);
        } else {
            mTitleLeft.setVisibility(View.GONE);
        }
        mTitle.setText(title);
        if (save) {
            mCommit.setVisibility(View.VISIBLE);
            mCommit.setText(saveText);
        } else {
            mCommit.setVisibility(View.GONE);
        }
    }
}
