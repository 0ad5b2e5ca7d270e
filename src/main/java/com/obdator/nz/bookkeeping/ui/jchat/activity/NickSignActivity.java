package com.obdator.nz.bookkeeping.ui.jchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.jchat.JChatBaseActivity;
import com.obdator.nz.bookkeeping.ui.jchat.util.ToastUtil;

/**
 * Edits the chat nickname. Extras: "type", "count" (the most characters) and "desc" (the current
 * text). It finishes with result code PersonalActivity.NICK_NAME and the new text under
 * PersonalActivity.NICK_NAME_KEY.
 */
public class NickSignActivity extends JChatBaseActivity {

    public enum Type {
        PERSON_NICK
    }

    private EditText mEdNickSign;
    private TextView mTvCount;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_sign);
        initTitle(true, true, "修改昵称", "", true, "完成");
        mEdNickSign = (EditText) findViewById(R.id.ed_nick_sign);
        mTvCount = (TextView) findViewById(R.id.tv_count);

        Intent intent = getIntent();
        count = intent.getIntExtra("count", 64);
        mEdNickSign.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        mEdNickSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount(s.length());
            }
        });
        String desc = intent.getStringExtra("desc");
        if (desc != null) {
            mEdNickSign.setText(desc);
            mEdNickSign.setSelection(mEdNickSign.getText().length());
        }
        showCount(mEdNickSign.getText().length());

        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = mEdNickSign.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.shortToast(NickSignActivity.this, "昵称不能为空");
                    return;
                }
                Intent data = new Intent();
                data.putExtra(PersonalActivity.NICK_NAME_KEY, nick);
                setResult(PersonalActivity.NICK_NAME, data);
                finish();
            }
        });
    }

    private void showCount(int length) {
        mTvCount.setText(String.valueOf(count - length));
    }
}
