/*
 * Edits, or only shows, a combo package built from the StockData passed as the "data" extra. The
 * adapter lists its items, the name field is prefilled from the first item and the price from the
 * "price" extra. The "from" extra, 2 by default, selects a read-only detail mode. Submitting
 * checks the three text fields and posts them with the goods id, and changeHandler closes the
 * screen when the status is 2000.
 */
package com.obdator.nz.bookkeeping.storage;

import android.annotation.SuppressLint;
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
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspResult1;
import com.lordavio.rsp.been.StockData;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.ZrcListView;

public class ChangePackageActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout top_back;
	private TextView top_title;
	private ImageView top_right_img;
	private TextView top_save;
	private LinearLayout top_right;
	private TextView add_package_choose_products;
	private EditText add_package_name;
	private EditText add_package_selling_price;
	private EditText add_package_spec;
	private ZrcListView add_package_listview;
	private Button add_package_submit;

	private ChangePackageAdapter changePackageAdapter;
	private StockData stockData;
	private TextView add_package_nochoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_package);
		// initView must run first because the lines below use the views it binds, such as
		// top_right and the input fields.
		initView();
		initHead(null);
		tv_head.setText("修改套餐");
		top_right.setVisibility(View.GONE);
		stockData=(StockData) getIntent().getSerializableExtra("data");
		int from = getIntent().getIntExtra("from" ,2);
		changePackageAdapter=new ChangePackageAdapter(stockData, this);
		add_package_listview.setAdapter(changePackageAdapter);

		String price=getIntent().getStringExtra("price");

		// Assumes the combo holds at least one item; the default name is the first item's goods
		// name with 套餐 appended.
		add_package_name.setText(((ComboGoodItem) stockData.getComboGoodItem().get(0)).getGoodsName() + "套餐" );
		add_package_selling_price.setText(price);
		// 2 is also the value when the caller sends no "from" extra, so the default is read-only:
		// the title changes and all inputs and the submit button are disabled.
		if(from == 2){
			tv_head.setText("套餐详情");
			add_package_name.setEnabled(false);
			add_package_selling_price.setEnabled(false);
			add_package_spec.setEnabled(false);
			add_package_submit.setEnabled(false);
		}
	}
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
		// Only back and submit get click handling; the other views bound here have none.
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
		default:
			break;
		}
	}

	private void submit() {
		String name = add_package_name.getText().toString().trim();
		String sellingPrice = add_package_selling_price.getText().toString().trim();
		String spec = add_package_spec.getText().toString().trim();

		// Checks run in name, price, spec order and stop at the first empty field; values are
		// trimmed, so input of only spaces counts as empty.
		if (TextUtils.isEmpty(name)){
			Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(sellingPrice)){
			Toast.makeText(this, "请输入销售价格", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(spec)){
			Toast.makeText(this, "请输入商品包装规格", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params=new RequestParams();
		params.putParams("goodId",stockData.getGoodId());
		params.putParams("goodComboName", name);
		// Price is sent as the typed text; nothing here parses it as a number.
		params.putParams("goodComboPrice", sellingPrice);
		params.putParams("goodComboPackSpec", spec);
		requst(this,"http://api.example/any/rest/updateGoodCombo",changeHandler,0,params,"");

	}

	@SuppressLint("HandlerLeak")
	private Handler changeHandler=new Handler(){
		// Code 4 carries the response text; 1 and 3 show the network error and 2 the no-network
		// message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				// Only this branch sends message 2 to prgProccessor; the error codes do not.
				prgProccessor.sendEmptyMessage(2);
				RspResult1 rspResult=(RspResult1) JsonParseTools.fromJsonObject((String)msg.obj, RspResult1.class);
				if (rspResult!=null) {
					// On 2000 the server message is shown prefixed with 更改 and the screen closes;
					// otherwise the message is shown and the form stays open for another try.
					if (rspResult.getStatus().getStatus()==2000) {
						Toast.makeText(ChangePackageActivity.this, "更改"+rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(ChangePackageActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				Toast.makeText(ChangePackageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ChangePackageActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ChangePackageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};


}
