package com.obdator.nz.bookkeeping;

import android.os.Bundle;
import android.widget.Toast;

/**
 * A BaseActivity that builds itself in three steps: initView sets the layout and finds the views,
 * then the head bar is bound, then initData fills the screen and initEvent sets the listeners.
 */
public abstract class AbstractBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initHead(null);
        initData();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    protected void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
