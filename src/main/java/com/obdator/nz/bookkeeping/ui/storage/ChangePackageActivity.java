/*
 * Shows one combo package for editing or read-only viewing, and posts the edited name, price and
 * spec to the server. onCreate fills the fields from the StockData and price passed in the intent,
 * then locks them when "from" is 2. The submit button calls submit, which checks the three fields
 * and sends them with the good's id. The reply arrives in changeHandler, which on status 2000
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.obdator.nz.bookkeeping.ui.storage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ChangePackageAdapter;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspResult1;
import com.lordavio.rsp.been.StockData;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.ZrcListView;

public class ChangePackageActivity extends BaseActivity implements View.OnClickListener {

    private StockData stockData;
    private ChangePackageAdapter changePackageAdapter;
    /**
     * Receives the outcome of the request made in submit; what 4 carries the reply body as a
     * String in obj, while 1, 2 and 3 only show a network message.
     */
    private Handler changeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 3:
                    Toast.makeText(ChangePackageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Closes the progress indicator before parsing, so it is dismissed whether the
                    // status is accepted or rejected.
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    RspResult1 rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult1.class);
                    // A body that does not parse gives null, and the handler then shows nothing.
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(ChangePackageActivity.this, "更改" + rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            // RESULT_OK is set before finish so the starting screen receives it in
                            // onActivityResult.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(ChangePackageActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(ChangePackageActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise find no
        // views.
        setContentView(R.layout.activity_change_package);
        initView();
        initHead(null);
        tv_head.setText("修改套餐");
        top_right.setVisibility(View.GONE);
        // The caller must pass a StockData under "data"; it is read right away for the adapter and
        // for the name and spec fields.
        stockData= (StockData) getIntent().getSerializableExtra("data");
        // Without a "from" extra the default 2 applies, so the screen opens read-only unless the
        // caller passes another value.
        int from = getIntent().getIntExtra("from",2);
        changePackageAdapter=new ChangePackageAdapter(stockData,this);
        add_package_listview.setAdapter(changePackageAdapter);
        // The price is taken from its own extra, not from stockData.
        String price=getIntent().getStringExtra("price");
        add_package_name.setText(stockData.getProductName());
        add_package_selling_price.setText(price);
        add_package_spec.setText(stockData.getGuiGe());
        // read-only detail view
        if(from==2){
            // Example: from 2 (or absent) retitles the screen and disables the three fields and
            // submit, so submit can only run when from is some other value.
            tv_head.setText("套餐详情");
            add_package_name.setEnabled(false);
            add_package_selling_price.setEnabled(false);
            add_package_spec.setEnabled(false);
            add_package_submit.setEnabled(false);
        }
    }

    private TextView add_package_choose_products;
    private EditText add_package_name;
    private EditText add_package_selling_price;
    private EditText add_package_spec;
    private ZrcListView add_package_listview;
    private Button add_package_submit;
    private TextView add_package_nochoose;
    private LinearLayout top_back;
    private TextView top_title;
    private ImageView top_right_img;
    private TextView top_save;
    private LinearLayout top_right;

    /**
     * Binds the header and form views; only back and submit get click listeners, and both are
     * routed to onClick.
     */
    private void initView() {
        top_back = (LinearLayout) findViewById(R.id.top_back);
        top_title = (TextView) findViewById(R.id.top_title);
        top_right_img = (ImageView) findViewById(R.id.top_right_img);
        top_save = (TextView) findViewById(R.id.top_save);
        top_right = (LinearLayout) findViewById(R.id.top_right);


        add_package_choose_products = (TextView) findViewById(R.id.add_package_choose_products);
        add_package_name = (EditText) findViewById(R.id.add_package_name);
        add_package_selling_price = (EditText) findViewById(R.id.add_package_selling_price);
        add_package_spec = (EditText) findViewById(R.id.add_package_spec);
        add_package_listview = (ZrcListView) findViewById(R.id.add_package_listview);
        add_package_submit = (Button) findViewById(R.id.add_package_submit);
        add_package_nochoose = (TextView) findViewById(R.id.add_package_nochoose);

        top_back.setOnClickListener(this);
        add_package_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.add_package_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Values are trimmed, so input made only of spaces counts as empty.
        String goodComboName=add_package_name.getText().toString().trim();
        String goodComboPrice=add_package_selling_price.getText().toString().trim();
        String goodComboPackSpec=add_package_spec.getText().toString().trim();
        // Checks run in the order name, price, spec; the first empty one shows its prompt and
        // stops the request.
        if (TextUtils.isEmpty(goodComboName)) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(goodComboPrice)) {
            Toast.makeText(this, "请输入销售价格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(goodComboPackSpec)) {
            Toast.makeText(this, "请输入商品包装规格", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params=new RequestParams();
        // The good id comes from the StockData passed in, so only name, price and spec can be
        // changed here.
        params.putParams("goodId", stockData.getGoodId());
        params.putParams("goodComboName", goodComboName);
        params.putParams("goodComboPrice", goodComboPrice);
        params.putParams("goodComboPackSpec", goodComboPackSpec);

        // The reply goes to changeHandler.
        requst(this, "http://api.example/any/rest/updateGoodCombo", changeHandler, 0, params, "");
    }
}
