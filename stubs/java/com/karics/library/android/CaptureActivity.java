// Stand-in for the karics ZXing scanner module's CaptureActivity (com.karics.library, not
// served by any registry). The camera scan is a device and is not rebuilt: the screen takes
// the code as typed text and answers RESULT_OK with it in the "codedContent" extra, which is
// what the callers read; back answers RESULT_CANCELED.
package com.karics.library.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    private static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setId(android.R.id.edit);
        code.setHint("条码 / 二维码内容");
        code.setInputType(InputType.TYPE_CLASS_TEXT);
        code.setSingleLine(true);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(DECODED_CONTENT_KEY, code.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(code);
        layout.addView(confirm);
        setContentView(layout);
    }
}
