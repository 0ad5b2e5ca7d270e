package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.os.Bundle;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;

/**
 * The express mailing service and privacy agreement that MailActivity asks the user to accept.
 */
public class ExpressPrivacyActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_privacy);
        initHead(null);
        tv_head.setText("寄件服务与隐私协议");
        TextView content = findViewById(R.id.content);
        content.setText(R.string.express_privacy_content);
    }
}
