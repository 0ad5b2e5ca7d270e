/*
 * Builds a stock-in document: rows come from the "products" extra, the goods picker or a barcode
 * scan, and the user picks a supplier and a date before submitting all rows in one request.
 * Results from the three child screens come back through onActivityResult and are told apart by
 * request code. A scan starts a goods search whose reply reaches searchHandler, while a submit
 * reply reaches mHandler. The adapter, the list field it was built on, the chosen supplier and the
 * date label are shared state, and a successful submit resets them to an empty form dated today.
 */
package com.obdator.nz.bookkeeping.storage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.StorageProductAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.sale.AddSaleActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent2;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSuppliersList;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSrorageActivity extends BaseActivity {
	private TextView choose_add_storage_date;
	private MyListView add_storage_listview;
	private TextView add_storage_stock;
	private TextView add_storage_scan_code;
	private TextView add_storage_choose_supplier;
	private Button add_stock_settlement;// 验货提交
	private TextView add_storage_total_amount;//合计金额
	private TextView add_storage_total_count;

	/**
	 * List first handed to the adapter; searchHandler later points it at search results, and a
	 * successful submit clears whichever list it refers to at that moment.
	 */
	private List<GoodData> stockDataList;
	private StorageProductAdapter adapter;
	/**
	 * Adapter callback that refreshes the amount and count footers; it is created in onCreate
	 * before the adapter because the adapter constructor takes it.
	 */
	private AddSaleActivity.GetTotlePrice getTotlePrice;
	/**
	 * Supplier returned by DealerActivity; null until one is chosen and again after a successful
	 * submit, and submission is refused while it is null.
	 */
	private RspSuppliersList.SupplierData supplierData;

	OnSingleClickListener onClick = new OnSingleClickListener() {

		@Override
		protected void onSingleClick(View v) {

			// The date, supplier, goods-picker and scan buttons open other screens, while the
			// settlement button validates the rows and sends them.
			switch (v.getId()) {
			case R.id.choose_add_storage_date:
				DlgFactory.createAlertDateDialog(AddSrorageActivity.this, null, new DateClickEvent() {
					@Override
					public void click(String date) {
						// The label text is sent verbatim as purchaseDate on submit.
						choose_add_storage_date.setText(date);
					}
				},false);
				break;
			case R.id.add_stock_settlement:
				List<GoodData> list = adapter.getList();

				// Rows come from the adapter, not stockDataList, so products added after onCreate
				// are included; a null or empty list shows a prompt and sends nothing.
				if(list != null && list.size() >0 ){
					try {
						JSONArray jsonArray=new JSONArray();
						for (int i = 0; i < list.size(); i++) {
							if(TextUtils.isEmpty(list.get(i).getPurchasePrice()+"")){ //单价判断非空
								Toast.makeText(AddSrorageActivity.this, "请填写单价", Toast.LENGTH_LONG).show();
								return;
							}

							// A count of zero or below stops the whole submit: rows with counts 5
							// and 0 send nothing and show the quantity prompt.
							if(TextUtils.isEmpty(list.get(i).getCount()+"") || list.get(i).getCount() <= 0){ //数量判断非空
								Toast.makeText(AddSrorageActivity.this, "请填写数量", Toast.LENGTH_LONG).show();
								return;
							}

							// Each row becomes one JSON object, and the whole array is sent as a
							// single string under productData.
							JSONObject object =new JSONObject();
							object.put("productId" ,list.get(i).getId());
							object.put("purchaseCount" ,list.get(i).getCount());
							object.put("purchasePrice" ,list.get(i).getPurchasePrice1());
							object.put("billNum" ,list.get(i).getBillNum());
							object.put("produceDate" ,list.get(i).getProduceDate());
							object.put("inventoryToSale" ,list.get(i).getInventoryToSale());
							jsonArray.put(object);
						}
						RequestParams params=new RequestParams();
						params.putParams("purchaseDate", choose_add_storage_date.getText().toString());
						params.putParams("productData", jsonArray.toString());
						// The supplier is checked only after every row passes, so the row prompts
						// appear before the supplier prompt.
						if(supplierData != null){ //供货商 不能为空
							params.putParams("supplierId", supplierData.getId());
							BreezeLog.i("params",params.toString());
							// Message 1 to prgProccessor pairs with the message 2 that mHandler
							// sends on every reply.
							prgProccessor.sendEmptyMessage(1);
							requst(AddSrorageActivity.this,"http://api.example/any/rest/purchase/add",mHandler, 0,params ,"");
						}else{
							Toast.makeText(AddSrorageActivity.this, "请先选择供货商，供货商不能为空", Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else{
					Toast.makeText(AddSrorageActivity.this, "请先选择要添加的产品", Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.add_storage_choose_supplier:
				Intent intent=new Intent(AddSrorageActivity.this, DealerActivity.class);
				startActivityForResult(intent, REQUEST_CODE_DEALER);
				break;
			case R.id.add_storage_stock: //添加库存商品
				Intent intent1=new Intent(AddSrorageActivity.this, ChooseGoodsActivity.class);
				intent1.putExtra("from" ,0);
				startActivityForResult(intent1, REQUEST_ADD);
				break;
			case R.id.add_storage_scan_code://扫描商品
				Intent intent2=new Intent(AddSrorageActivity.this, CaptureActivity.class);
				startActivityForResult(intent2, REQUEST_CODE_SCAN);
				break;
			}
		}

	};
	private ScrollView add_storage_scroll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_storage);
		// Serializable list passed by the caller; it becomes the adapter's first rows.
		stockDataList = (List<GoodData>) getIntent().getSerializableExtra("products");
		BreezeLog.i("addsale", stockDataList.toString());
		initHead(onClick);
		tv_head.setText("新建入库单");

		choose_add_storage_date = (TextView) findViewById(R.id.choose_add_storage_date);
		add_storage_listview = (MyListView) findViewById(R.id.add_storage_listview);
		add_storage_stock = (TextView) findViewById(R.id.add_storage_stock);
		add_storage_scan_code = (TextView) findViewById(R.id.add_storage_scan_code);
		add_storage_choose_supplier = (TextView) findViewById(R.id.add_storage_choose_supplier);
		add_storage_total_amount = (TextView) findViewById(R.id.add_storage_total_amount);
		add_storage_scroll = (ScrollView) findViewById(R.id.add_storage_scroll);
		add_storage_total_count = (TextView) findViewById(R.id.add_storage_total_count);
		add_stock_settlement = (Button) findViewById(R.id.add_stock_settlement);

		choose_add_storage_date.setText(DateTools.getTodayDate());
		choose_add_storage_date.setOnClickListener(onClick);

		add_storage_stock.setOnClickListener(onClick);
		add_storage_scan_code.setOnClickListener(onClick);
		add_storage_choose_supplier.setOnClickListener(onClick);
		add_stock_settlement.setOnClickListener(onClick);

		// Amount is shown with a ￥ prefix after AINYTools.subZeroAndDot; count is printed as a
		// double, so 3 items show as "3.0"; the third argument is ignored.
		getTotlePrice = new AddSaleActivity.GetTotlePrice() {

			@Override
			public void getPrice(double totleAmount, double count, int arg2) {
				add_storage_total_amount.setText("￥"+ AINYTools.subZeroAndDot(totleAmount));
				add_storage_total_count.setText(String.valueOf(count));
			}
		};

		adapter = new StorageProductAdapter(AddSrorageActivity.this, stockDataList, getTotlePrice);
		add_storage_listview.setAdapter(adapter);

		// Posted rather than run at once so the scroll happens after the list rows are laid out;
		// run now, fullScroll would use the old content height.
		add_storage_scroll.post(new Runnable() {

			@Override
			public void run() {
				// 让listview 定位到底部
				add_storage_scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When rows exist, leaving asks for confirmation and only the right-hand button is
				// wired to finish; an empty list exits at once.
				if(adapter.getList() != null && adapter.getList().size() >0){
					DlgFactory factory=new DlgFactory();
					DialogInfo info=new DialogInfo();
					info.ctx = AddSrorageActivity.this;
					info.contentText = "您尚未点击右上角完成确认，确定退出?";
					info.leftText = "取消";
					info.rightText = "确定";
					info.rightListener = new ClickEvent() {

						@Override
						public void click() {
							finish();
						}
					};
					factory.displayDlg(info);
				}else{
					finish();
				}
			}
		});
	}

	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";

	/**
	 * Distinct codes let onActivityResult tell the scanner, the supplier list and the goods picker
	 * apart.
	 */
	private static final int REQUEST_CODE_SCAN = 0x0000;
	private static final int REQUEST_CODE_DEALER = 0x0002;
	private static final int REQUEST_ADD = 0x0003;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled child screen leaves rows, supplier and totals
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_SCAN ) { //扫描完成
				if (data != null) {
					// Scanned text is read under DECODED_CONTENT_KEY, wrapped as {"data": text}
					// for queryLike and searched with page 1 and size 10; the reply goes to
					// searchHandler.
					String resultUrl = data.getStringExtra(DECODED_CONTENT_KEY);
					BreezeLog.i("scan",resultUrl);
					if(!TextUtils.isEmpty(resultUrl)){

						RequestParams param=new RequestParams();
						try {
							JSONObject object=new JSONObject();
							object.put("data" ,resultUrl);
							param.putParams("queryLike",object.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						param.putParams("pageNo" ,"1");
						param.putParams("pageSize" ,"10");
						requst(this,"http://api.example/any/rest/goods/getGoodsListForPurchase",searchHandler, 4,param,"");
					}
				}
			}else if(requestCode == REQUEST_ADD){
				if(data != null){
					List<GoodData> products = (List<GoodData>) data.getSerializableExtra("products");
					// Picked products are appended through the adapter, so existing rows and their
					// entered values remain.
					adapter.addData(products);
					add_storage_scroll.post(new Runnable() {

						@Override
						public void run() {
							// 让listview 定位到底部
							add_storage_scroll.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}

			}else if(requestCode == REQUEST_CODE_DEALER ){
				if(data!=null){
					// The "client" extra is the chosen supplier; its id is what the submit sends
					// as supplierId.
					supplierData=(RspSuppliersList.SupplierData) data.getSerializableExtra("client");
					add_storage_choose_supplier.setText(supplierData.getCompanyName());
				}

			}
		}
	}

	/**
	 * Reply codes: 1 and 3 show the network error, 2 the no-network message, and 4 carries the
	 * response text.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(2);
			switch (msg.what) {
			case 1:
				Toast.makeText(AddSrorageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AddSrorageActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AddSrorageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspResult result = (RspResult) JsonParseTools.fromJsonObject((String)msg.obj, RspResult.class);
				if(result != null){
					// Status 2000 is the success branch; the form is reset to no rows, no
					// supplier, zero totals and today's date so another document can be entered.
					if(result.getStatus().getStatus() == 2000){
						Toast.makeText(AddSrorageActivity.this, "添加入库单成功", Toast.LENGTH_LONG).show();
						//清除之前数据
						if(stockDataList == null){
							stockDataList = new ArrayList<GoodData>();
						}
						stockDataList.clear();
						if(adapter == null){
							adapter = new StorageProductAdapter(AddSrorageActivity.this , stockDataList, getTotlePrice);
							add_storage_listview.setAdapter(adapter);
						}else{
							// Passes the now-empty list to the adapter; the footer totals are
							// reset by hand below because no rows remain to report them.
							adapter.refreshData(stockDataList);
						}
						supplierData = null;
						add_storage_choose_supplier.setText("");
						add_storage_total_amount.setText("￥" + "0.0");
						add_storage_total_count.setText("0");
						choose_add_storage_date.setText(DateTools.getTodayDate());

					}else{
						// Any other status shows the status object's text and keeps the form as
						// entered.
						Toast.makeText(AddSrorageActivity.this, result.getStatus().toString(), Toast.LENGTH_LONG).show();
					}
					BreezeLog.i(tag, result.toString());
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Receives goods-search replies for a scanned code, using the same message codes as mHandler.
	 */
	private Handler searchHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(AddSrorageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AddSrorageActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AddSrorageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspGoods result = (RspGoods) JsonParseTools.fromJsonObject((String)msg.obj, RspGoods.class);
				if(result != null){
					if(result.getStatus().getStatus() == 2000){

						stockDataList = result.getData();
						if(stockDataList != null){

							// More than one match opens a choice dialog that adds only the tapped
							// item; a single match, or an empty list, goes straight to addData.
							// Three matches show the dialog, while one match is appended at once.
							if(result.getData().size() > 1){
								DlgFactory factory=new DlgFactory();
								DialogInfo info=new DialogInfo();
								info.ctx= AddSrorageActivity.this;
								info.titleText = "搜索结果";
								info.chooseGoodEvent2 = new ChooseGoodEvent2() {

									@Override
									public void Choose(GoodData data, int pos) {
										if(data != null){
											List<GoodData> list=new ArrayList<GoodData>();
											list.add(data);
											adapter.addData(list );
										}
									}
								};
								factory.displayGoods2(info, result.getData());
							}else{
								adapter.addData(stockDataList);
							}
							add_storage_scroll.post(new Runnable() {
								@Override
								public void run() {
									// 让listview 定位到底部
									add_storage_scroll.fullScroll(ScrollView.FOCUS_DOWN);
								}
							});
						}else{
							// A null data list here, or a status other than 2000 below, shows the
							// not-found message.
							Toast.makeText(AddSrorageActivity.this, "未找到该产品", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(AddSrorageActivity.this, "未找到该产品", Toast.LENGTH_LONG).show();
					}
					BreezeLog.i("stocklist",result.toString());
				}
				break;

			default:
				break;
			}
		};
	};

}
