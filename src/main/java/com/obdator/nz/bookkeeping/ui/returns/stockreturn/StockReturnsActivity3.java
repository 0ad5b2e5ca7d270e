/*
 * Screen for returning stock goods to a supplier. On create it reads a supplier and a goods entry
 * from the intent, requests that supplier's return detail rows and lists them through an adapter
 * that reports totals back via a callback. The user picks a return date, a pay way and, per row,
 * the purchase records being returned against; picked records come back through onActivityResult
 * and are stored on the matching row. Submitting checks the rows, posts them as a JSON array, and
 * returnsHandler closes the screen on status 2000. mSelectLists, selectAdapter, time and
 * chooseOrderGoodId carry state between these steps.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.returns.adapter.StockReturnsSelectAdapter;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspGoodReturnList;
import com.lordavio.rsp.been.RspPayWayResult;
import com.lordavio.rsp.been.RspReturnSupplier;
import com.lordavio.rsp.been.RspSaleReturnsResult;
import com.lordavio.rsp.been.RspStockRecordList;
import com.lordavio.rsp.been.SaleReturnData;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockReturnsActivity3 extends BaseActivity {
	private TextView sale_returns_cart_totalcount; // 总退货数
	private TextView sale_returns_cart_totalprice; // 总退货金额
	private Button sale_returns_cart_returnsbtn; // 退货按钮
	private TextView sale_returns_clear_list;
	private TextView choose_return_date;
	private TextView choice_pay_way;
	/**
	 * Return date string; starts as today, is replaced by the date dialog and is sent as
	 * returnGoodsTime on submit.
	 */
	private String time;
	private ListView returnsSlectListView;
	/**
	 * Rows shown in the list; mHandler appends fetched rows, and submit replaces this reference
	 * with the adapter's own list before reading it.
	 */
	private List<SaleReturnData> mSelectLists = new ArrayList<>();
	private RspReturnSupplier.SupplierData clientData;
	private RspGoodReturnList.GoodReturnsData goodReturnsData;
	private TextView sale_returns_shop_cart_empty;
	/**
	 * Used only for the initial detail request; submit builds its own local RequestParams.
	 */
	private RequestParams params = new RequestParams();
	private StockReturnsSelectAdapter selectAdapter;
	private StockReturnsSelectAdapter.GetSelectTotal getSelectTotal;
	/**
	 * Good id of the row whose record picker is open; onActivityResult uses it to find the row to
	 * update, since the result intent carries only the picked list.
	 */
	private String chooseOrderGoodId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_returns2);
		initHead(null);
		tv_head.setText("库存退货");
		clientData = (RspReturnSupplier.SupplierData) getIntent().getSerializableExtra("client");
		goodReturnsData = (RspGoodReturnList.GoodReturnsData)getIntent().getSerializableExtra("returnGoods");
		sale_returns_cart_totalcount = (TextView)this.findViewById(R.id.sale_returns_cart_totalcount);
		sale_returns_cart_totalprice = (TextView)this.findViewById(R.id.sale_returns_cart_totalprice);
		sale_returns_cart_returnsbtn = (Button) this.findViewById(R.id.sale_returns_cart_returnsbtn);
		sale_returns_clear_list = (TextView) this.findViewById(R.id.sale_returns_clear_list);
		choose_return_date = (TextView) findViewById(R.id.choose_return_date);
		returnsSlectListView = (ListView)this.findViewById(R.id.sale_returns_select_listview);
		sale_returns_shop_cart_empty = (TextView)this.findViewById(R.id.sale_returns_shop_cart_empty);
		choice_pay_way = (TextView) findViewById(R.id.choice_pay_way);
		choice_pay_way.setOnClickListener(onClick);
		sale_returns_clear_list.setOnClickListener(onClick);
		choose_return_date.setOnClickListener(onClick);
		sale_returns_cart_returnsbtn.setOnClickListener(onClick);
		time = DateTools.getTodayDate();
		choose_return_date.setText(time);
		// Callback the adapter uses to push totals back and to ask for a purchase record pick for
		// one row.
		getSelectTotal = new StockReturnsSelectAdapter.GetSelectTotal() {
			@Override
			public void getTotal(double totalCount, double totalPrice) {
				sale_returns_cart_totalcount.setText(AINYTools.subZeroAndDot1(totalCount));
				sale_returns_cart_totalprice.setText("￥"+AINYTools.subZeroAndDot1(totalPrice));
			}
			@Override
			public void removeItem() {
			}

			@Override
			public void chooseOrder(SaleReturnData data) {
				chooseOrderGoodId = data.getGoodId();
				// Passes the row's current record list, set by an earlier pick in
				// onActivityResult, so repeated picks start from the last choice; request code 101
				// is matched in onActivityResult.
				Intent chooseGoodsIntent = new Intent(StockReturnsActivity3.this,ReturnChooseStockRecordsActivity.class);
				chooseGoodsIntent.putExtra("supplyId", clientData.getSupplyId());
				chooseGoodsIntent.putExtra("goodId", chooseOrderGoodId);
				chooseGoodsIntent.putExtra("selectOrder", (Serializable) data.getStockRecordDataList());
				startActivityForResult(chooseGoodsIntent, 101);
			}
		};
		params.putParams("goodsId", goodReturnsData.getGoodsId());
		params.putParams("supplyId", clientData.getSupplyId());
		// The reply arrives on mHandler, whose case 4 parses the detail rows into mSelectLists.
		requst(this,
				"http://api.example/any/rest/returnGoods/getReturnGoodsSupplyDetialBySupplyId",
				mHandler, 1, params,"");
		// The adapter is bound here over the still empty list, so when mHandler later receives
		// rows it takes the refreshData branch rather than creating a new adapter.
		if (goodReturnsData != null) {
			sale_returns_shop_cart_empty.setVisibility(View.GONE);
			returnsSlectListView.setVisibility(View.VISIBLE);

			if (selectAdapter == null) {
				selectAdapter = new StockReturnsSelectAdapter(this,
						mSelectLists,getSelectTotal);
				returnsSlectListView.setAdapter(selectAdapter);
			}else{
				selectAdapter.notifyDataSetChanged();
			}
		}

		getPayWay();
	}
	/**
	 * Handles the submit reply; it closes the progress dialog first on every message, matching the
	 * OPEN_FLG sent just before the submit request. Cases 1 and 3 show a network error, 2 shows no
	 * network, 4 carries the reply body.
	 */
	private Handler returnsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			switch (msg.what) {
				case 2:
					Toast.makeText(StockReturnsActivity3.this,
							getString(R.string.no_avilable_net),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(StockReturnsActivity3.this,
							getString(R.string.net_err),
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(StockReturnsActivity3.this,
							getString(R.string.net_err),
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					RspArearsList productInfors = JsonParseTools
							.fromJsonObject((String) msg.obj,
									RspArearsList.class);
					if (productInfors != null) {
						// Status 2000 means success: RESULT_OK is set for the calling screen
						// before finishing. Any other status shows the server's message for
						// longer; an unparsable body shows nothing.
						if (productInfors.getStatus().getStatus() == 2000) {
							Toast.makeText(StockReturnsActivity3.this, "退货成功", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						}else{
							Toast.makeText(StockReturnsActivity3.this, productInfors.getStatus().getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Handles the initial detail reply; unlike returnsHandler it sends no CLOSE_FLG, as no
	 * progress dialog was opened for this request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(StockReturnsActivity3.this,
						getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(StockReturnsActivity3.this,
						getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(StockReturnsActivity3.this,
						getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspSaleReturnsResult productInfors = JsonParseTools
						.fromJsonObject((String) msg.obj,
								RspSaleReturnsResult.class);
				if (productInfors != null) {
					if (productInfors.getStatus().getStatus() == 2000) {
						// Rows are appended only when the list is non-empty; a 2000 reply with no
						// data leaves the list unchanged but still reaches the adapter branch
						// below.
						if(productInfors.getData() != null&&productInfors.getData().size() > 0)
						{
							mSelectLists.addAll(productInfors.getData());
						}
						if (selectAdapter == null) {
							selectAdapter = new StockReturnsSelectAdapter(StockReturnsActivity3.this,
									mSelectLists,getSelectTotal);
							returnsSlectListView.setAdapter(selectAdapter);
						}else{
							selectAdapter.refreshData(productInfors.getData());
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	OnSingleClickListener onClick = new OnSingleClickListener() {
		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.choose_return_date:
				// 显示日期对话框
				DlgFactory.createAlertDateDialog(StockReturnsActivity3.this, null,
						new DateClickEvent() {
							@Override
							public void click(String date) {
								choose_return_date.setText(date);
								time = date;
							}
						}, false);
				break;

			case R.id.sale_returns_cart_returnsbtn:
				// 提交
				mSelectLists = selectAdapter.getmListData();
				if (mSelectLists != null&&mSelectLists.size() > 0) {
					try {
						boolean returnCount = true;
						String goodName = "";
						boolean choiceOrder = true;
						boolean allReturnCount = true;
						JSONArray jsonGroup = new JSONArray();
						// Stops at the first row whose count is not above zero and remembers its
						// name; rows after it are not checked or added.
						for (int i = 0; i < mSelectLists.size(); i++) {
							if (!(mSelectLists.get(i).getReturnsCount() > 0)) {
								returnCount = false;
								goodName = mSelectLists.get(i).getGoodName();
								break;
							}
							JSONObject map = new JSONObject();
							map.put("supplyId", clientData.getSupplyId());
							map.put("returnGoodsCount",
									mSelectLists.get(i).getReturnsCount());
							map.put("returnGoodsPrice",
									DoubleUtil.mul(mSelectLists.get(i).getReturnsPrice(), mSelectLists.get(i).getReturnsCount(), 2));
							map.put("returnGoodId", mSelectLists.get(i)
									.getGoodId());
							map.put("storeId", mSelectLists.get(i).getStoreData().getId());
							// A row without picked records sets the flag but the loop carries on,
							// so later rows are still checked for counts.
							if(mSelectLists.get(i).getChooseOrderIds() != null)
							{
								map.put("purchaseIds", AINYTools.listToString(mSelectLists.get(i).getChooseOrderIds()));
							}else{
								choiceOrder = false;
							}
							// The row's own flag decides whether its count fits the linked
							// purchase records; one false row blocks the whole submit.
							if(!mSelectLists.get(i).isReturn())
							{
								allReturnCount = false;
							}
							jsonGroup.put(map);
						}
						// Checks run in this order: missing count, then missing purchase records,
						// then count too large; only the first failing one shows a message.
						if(!returnCount)
						{
							Toast.makeText(StockReturnsActivity3.this, goodName+"退货数量不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						if(!choiceOrder)
						{
							Toast.makeText(StockReturnsActivity3.this, "请先选择商品退货的进货单！", Toast.LENGTH_SHORT).show();
							return;
						}
						if(!allReturnCount)
						{
							Toast.makeText(StockReturnsActivity3.this, "商品退货数量不能大于关联进货单总数量！", Toast.LENGTH_SHORT).show();
							return;
						}
						// The progress dialog opens only once all checks pass; returnsHandler
						// closes it when the reply arrives.
						prgProccessor.sendEmptyMessage(OPEN_FLG);
						RequestParams params = new RequestParams();
						params.putParams("returnGoodsData",
								jsonGroup.toString());
						params.putParams("returnGoodsTime", time);
						// With no pay way chosen, payWayId is left out of the request.
						if (choicePayMedthod != null) {
							params.putParams("payWayId", choicePayMedthod.getId());
						}
						requst(StockReturnsActivity3.this,
								"http://api.example/any/rest/submitInventoryReturnBySupplyV2", returnsHandler, 4, params,"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.choice_pay_way:
				DialogInfo info = new DialogInfo();
				info.rightText = "确定";
				info.ctx = StockReturnsActivity3.this;
				DlgFactory df = new DlgFactory();
				// A null pay way clears choicePayMedthod but leaves the label showing the previous
				// name.
				df.showSelectPayWays(info,payWayList, new DlgFactory.ChoosePayWay() {
					@Override
					public void payWay(RspPayWayResult.PayWay payWay) {
						choicePayMedthod = payWay;
						if (payWay != null) {
							choice_pay_way.setText(payWay.getPayName());
						}
					}
				});
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the purchase record picker result is handled; a cancelled pick leaves the row
		// untouched.
		if(requestCode == 101 && resultCode == RESULT_OK)
		{
			List<RspStockRecordList.StockRecordData> choiceList = (List<RspStockRecordList.StockRecordData>)data.getSerializableExtra("selectList");
			if(choiceList != null)
			{
				// Odd numbers are joined with four trailing spaces each, e.g. records A1 and A2
				// give "A1    A2    ".
				StringBuffer choiceOrderIds = new StringBuffer();
				List<String> orderIds = new ArrayList<String>();
				double total = 0;
				for(RspStockRecordList.StockRecordData recordData : choiceList)
				{
					orderIds.add(recordData.getId());
					choiceOrderIds.append(recordData.getOddNumber()+"    ");
					// Sums the refunded counts of the picked records, e.g. 2 and 3.5 give 5.5,
					// stored as the row's order return count.
					total = DoubleUtil.sum(recordData.getRefundedCount().doubleValue(), total);
				}
				// Updates only the first row whose good id matches chooseOrderGoodId, then
				// refreshes the list.
				for(int i = 0; i < selectAdapter.getmListData().size(); i++)
				{
					if(selectAdapter.getmListData().get(i).getGoodId().equals(chooseOrderGoodId))
					{
						SaleReturnData returnData = selectAdapter.getmListData().get(i);
						returnData.setChooseOrders(choiceOrderIds.toString());
						returnData.setChooseOrderIds(orderIds);
						returnData.setOrderReturnCount(total);
						returnData.setStockRecordDataList(choiceList);
						selectAdapter.getmListData().set(i, returnData);
						selectAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			
		}
		
	}
}
