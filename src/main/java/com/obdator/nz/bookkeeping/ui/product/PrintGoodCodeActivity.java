/*
 * Shows a paged list of goods with pull-to-refresh and load-more, where rows can be ticked, and
 * prints a barcode label for each ticked good on a paired Bluetooth printer. Refresh, load-more,
 * the search button and emptying the search box all post a delayed task that calls
 * AddItemToContainer, which puts page values into the shared params object and sends the goods
 * request. requestResult then replaces the adapter's rows when local is false and appends them
 * otherwise. The print button chooses a paired device and calls connectDevice with task tag 2, and
 * onConnected gathers the ticked goods again and hands them to ticket to write to the socket.
 */
package com.obdator.nz.bookkeeping.ui.product;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.print.BasePrintActivity;
import com.obdator.nz.bookkeeping.print.BluetoothUtil;
import com.obdator.nz.bookkeeping.print.PrintUtil;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.print.QRCodeEncoder;
import com.obdator.nz.bookkeeping.print.printerCmdUtils;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.product.adapter.PrintGoodCodeAdapter;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class PrintGoodCodeActivity extends BasePrintActivity{
	/**
	 * Task tag matched in onConnected; the print button passes the literal 2, so both values must
	 * stay equal.
	 */
	static final int TASK_TYPE_PRINT = 2;
	private ZrcListView goods_listview;
	private ClearEditText mClearEditText;
	private Handler handler;
	private PrintGoodCodeAdapter adapter;
	/**
	 * One-based page to request next; refresh resets it to 1 and loadMore advances it only while
	 * totalPage is larger.
	 */
	private int currentPage = 1;
	/**
	 * Used as the page size of every goods request.
	 */
	private int currentIndex = 10;
	/**
	 * Page count from the last non-local goods response; it is 0 until the first response arrives,
	 * so loadMore stops at once before then.
	 */
	private int totalPage;
	private List<BluetoothDevice> printerDevices;
	private List<GoodData> stockDataList;
	private TextView product_size;
	private Button print_button;
	private Button goods_search_button;
	private AlertDialog dialog;
	private Button addGood;
	/**
	 * One parameter object shared by all requests: the query, pageNo and pageSize live here
	 * together, so a query set by the search button stays in force for later refreshes and
	 * load-more pages until the box is emptied.
	 */
	private RequestParams params = new RequestParams();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_goods_code);
		initHead(null);
		tv_head.setText("");
		mClearEditText = (ClearEditText) findViewById(R.id.good_search_edit);
		product_size = (TextView) findViewById(R.id.product_size);
		goods_listview = (ZrcListView) findViewById(R.id.goods_listview);
		print_button=(Button)findViewById(R.id.print_button);
		print_button.setOnClickListener(onClick);
		goods_search_button=(Button)findViewById(R.id.goods_search_button);
		goods_search_button.setOnClickListener(onClick);
		// Typing alone does not search; only when the box becomes empty is the query cleared and
		// the list reloaded from page 1.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("queryLike", "");
					refresh();
				}
			}});
		initListView();
	}
	BasicActivity.OnSingleClickListener onClick=new BasicActivity.OnSingleClickListener() {
		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.print_button:
				// Collects the ticked goods from the rows now held by the adapter by looking up
				// each good's id in the adapter's selection map.
				List<GoodData> selectGoodDatas=adapter.getmObjects();
				List<GoodData> selectGoodDataList = new ArrayList<>();
				for (int i = 0; i < selectGoodDatas.size(); i++) {
					if (adapter.getIsSelected().get(selectGoodDatas.get(i).getId())) {
						selectGoodDataList.add(selectGoodDatas.get(i));
					}
				}
				if (selectGoodDataList.size() > 0) {
					// Nothing is connected unless at least one good is ticked; the printer choice
					// then depends on the paired devices and a saved address.
					printerDevices = BluetoothUtil.getPairedDevices();
					if (printerDevices.size() > 0) {
						// Address of a printer chosen earlier, if one was saved.
						String searchDevice = mySharePreferences.getBlueDevice();
						if (searchDevice != null) {
							// Matches the saved address against paired devices; with two paired
							// devices and a saved address equal to the second one's, the second is
							// used. If there is no match and the shared device field is still
							// null, the first paired device is taken.
							for (int i = 0; i < printerDevices.size(); i++) {
								if (searchDevice.equals(printerDevices.get(i).getAddress())) {
									AinyContacts.mBluetoothDevice = printerDevices.get(i);
									break;
								}
							}
							if (AinyContacts.mBluetoothDevice == null) {
								AinyContacts.mBluetoothDevice = printerDevices.get(0);
							}
							BluetoothDevice device = AinyContacts.mBluetoothDevice;
							if (device != null) {
								// Printing itself happens later in onConnected, which receives
								// this tag 2.
								connectDevice(device, 2, "");
							}
						} else if (printerDevices.size() > 1) {
							DlgFactory dlg=new DlgFactory();
							DialogInfo info=new DialogInfo();
							info.ctx= PrintGoodCodeActivity.this;
							info.rightText="";
							info.leftText="";
							info.contentText ="发现多个打印机连接，请选择";
							info.rightListener=new ClickEvent() {
								@Override
								public void click(int index) {}
								@Override
								public void click() {
									startActivity(new Intent(PrintGoodCodeActivity.this, PrinterSettingActivity.class));
								}
							};
							dlg.displayDlg(info);
						} else { // 只有一台已配对的打印机，且未保存过选择
							AinyContacts.mBluetoothDevice = printerDevices.get(0);
							BluetoothDevice device = AinyContacts.mBluetoothDevice;
							if (device != null) {
								connectDevice(device, 2, "");
							}
						}
					} else {
						// No paired device at all: the dialog offers the system Bluetooth settings
						// screen.
						DlgFactory dlg=new DlgFactory();
						DialogInfo info=new DialogInfo();
						info.ctx= PrintGoodCodeActivity.this;
						info.rightText="";
						info.leftText="";
						info.contentText ="还未配对蓝牙打印机，是否去设置？若您还没有蓝牙打印机可与4000-000-000联系进行采购";
						info.rightListener=new ClickEvent() {
							@Override
							public void click(int index) {}
							@Override
							public void click() {
								startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
							}
						};
						dlg.displayDlg(info);
					}

				} else {
					Toast.makeText(PrintGoodCodeActivity.this, "", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.goods_search_button:
				// The trimmed text is wrapped as a JSON object under the data key and stored as a
				// string under queryLike; a JSON error is only logged, and the list is reloaded
				// either way.
				try {
					JSONObject object=new JSONObject();
					object.put("data", mClearEditText.getText().toString().trim());
					params.putParams("queryLike",object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refresh();
				break;
			}
		}
	};
	@Override
	public void onConnected(BluetoothSocket socket, int taskTag, String tag) {
		switch (taskTag) {
			case TASK_TYPE_PRINT:
				List<GoodData> selectGoodDatas=adapter.getmObjects();
				List<GoodData> selectGoodDataList = new ArrayList<>();
				for (int i = 0; i < selectGoodDatas.size(); i++) {
					if (adapter.getIsSelected().get(selectGoodDatas.get(i).getId())) {
						selectGoodDataList.add(selectGoodDatas.get(i));
					}
				}
				if (selectGoodDataList.size() > 0) {
					ticket(socket, selectGoodDataList);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailed() {
	}


	private void initListView() {
		// refresh and loadMore post to this handler, so initListView must run before either can be
		// used.
		handler = new Handler();
		SimpleHeader headerView = new SimpleHeader(this);
		headerView.setTextColor(0xFF22AD38);
		headerView.setCircleColor(0xFF22AD38);
		goods_listview.setHeadable(headerView);
		SimpleFooter footerView = new SimpleFooter(this);
		footerView.setCircleColor(0xFF22AD38);
		goods_listview.setFootable(footerView);
		goods_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		// Starts with no rows; they arrive through requestResult.
		adapter=new PrintGoodCodeAdapter(PrintGoodCodeActivity.this, null);
		goods_listview.setAdapter(adapter);
		goods_listview.refresh();
		goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				GoodData goodData=(GoodData) adapter.getItem(position);
				// Toggles the row's check box and stores its state under the good's id, so the
				// selection follows the good rather than the row position.
				final PrintGoodCodeAdapter.ViewHolder holder = (PrintGoodCodeAdapter.ViewHolder) view.getTag();
				holder.item_radio.toggle();
				adapter.getIsSelected().put(goodData.getId(), holder.item_radio.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
	}
	private void refresh() {
		// After 200 ms, resets to page 1 and requests with task 1, whose reply replaces all rows.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;
				AddItemToContainer(currentPage, 1, currentIndex);
			}
		}, 200);
	}
	private void loadMore() {
		// After 500 ms, requests the next page only while more remain; with totalPage 3 and
		// currentPage 3 it just ends the load-more state.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (totalPage > currentPage) {
					currentPage = currentPage + 1;
					AddItemToContainer(currentPage, 2, currentIndex);
				} else {
					goods_listview.setLoadMoreSuccess();
					goods_listview.stopLoadMore();
				}
			}
		}, 500);
	}

	/**
	 * 按页请求商品列表：taskId 为 1 时刷新，为 2 时加载更多
	 */
	private void AddItemToContainer(int page, int taskId, int pageSize) {
		// Both tasks send the same URL and page values; task 1 uses request code 1 and task 2 uses
		// code 4 with extra arguments. The list's refresh or load-more state is ended right after
		// sending, not when the reply comes.
		if (taskId == 1) {
			params.putParams("pageNo",""+page);
			params.putParams("pageSize",""+pageSize);
			requst(this, "http://shop-api.example/any/rest/goods/getGoodsListForPurchase", 1, params);
			goods_listview.setRefreshSuccess("");
		} else if (taskId == 2) {
			params.putParams("pageNo",""+page);
			params.putParams("pageSize",""+pageSize);
			requst(this, "http://shop-api.example/any/rest/goods/getGoodsListForPurchase",4,params,true,0);
			goods_listview.setLoadMoreSuccess();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 101 with returned data reloads the list from page 1.
		if (requestCode == 101&&data != null) {
				refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void requestResult(String url, String response, boolean local, int code) {
		super.requestResult(url, response, local, code);
		// A reply is used only when it parses and its status is 2000; any other reply is ignored.
		if (url.equals("http://shop-api.example/any/rest/goods/getGoodsListForPurchase")) {
			RspGoods rspGoods = JsonParseTools.fromJsonObject(response, RspGoods.class);
			if (rspGoods != null && rspGoods.getStatus().getStatus() == 2000) {
				if (!local) {
					// A non-local reply replaces all rows and resets totalPage and the record
					// count text.
					totalPage = rspGoods.getPagger().getTotalPage();
					stockDataList = rspGoods.getData();
					product_size.setText("" + rspGoods.getPagger().getTotalRec() + "");
					if (adapter == null) {
						adapter = new PrintGoodCodeAdapter( PrintGoodCodeActivity.this, stockDataList);
						goods_listview.setAdapter(adapter);
					} else {
						adapter.refreshData(rspGoods.getData());
					}
					// Load-more stays on only while pages remain beyond currentPage; with a total
					// of 5 pages at page 2 it stays on.
					if (rspGoods.getPagger().getTotalPage() <= currentPage) {
						goods_listview.stopLoadMore();
					} else {
						goods_listview.startLoadMore();
					}
				} else {
					// Appended page: rows are added at the end of the adapter's list, and
					// totalPage is not updated on this path.
					if (rspGoods.getPagger().getTotalPage() <= currentPage) {
						goods_listview.stopLoadMore();
					}
					if (rspGoods.getData() != null && adapter != null) {
						adapter.addItemLast(rspGoods.getData());
					}
					if (rspGoods.getPagger().getTotalPage() <= currentPage) {
						goods_listview.stopLoadMore();
					} else {
						goods_listview.startLoadMore();
					}
				}
			}
		}
	}
	private void ticket(BluetoothSocket socket, List<GoodData> selectGoodDatas) {
		if (selectGoodDatas == null) {
			return;
		}
		if (selectGoodDatas != null && selectGoodDatas.size() > 0) {
			if (socket != null) {
				try {
					if (socket.isConnected()) {
						// For each good, a 400 by 90 barcode of its code is turned into black and
						// white pixels and then into printer commands; if that yields null,
						// nothing is printed for that good. Otherwise the code, the name, the pack
						// spec when present and the producer name when a product is set follow,
						// each passed through printMultilineContent, then four line breaks.
						PrintUtil printer = new PrintUtil(socket.getOutputStream(), "");
								for (int i=0;i<selectGoodDatas.size();i++){
									printer.print(new byte[]{});
									Bitmap bitmap = QRCodeEncoder.creatBarcode(selectGoodDatas.get(i).getCode(), 400, 90);
									byte[] bmpByteArray = PrintUtil.bitmapToBWPix(bitmap);
									byte[] result = PrintUtil.eachLinePixToCmd(bmpByteArray, 400, 0);
									if (result!=null){
									printer.print(result);
									printer.printText(selectGoodDatas.get(i).getCode());
									printer.printText("\n");
									printer.print(new byte[]{});
									printer.printText("");
									printer.printText(printerCmdUtils.printMultilineContent(10, 22,selectGoodDatas.get(i).getGoodsName(), 0));
									printer.printText("\n");
									printer.printText("");
									if (!TextUtils.isEmpty(selectGoodDatas.get(i).getPackSpec())){
										printer.printText(printerCmdUtils.printMultilineContent(10, 22,selectGoodDatas.get(i).getPackSpec(), 0));
									}
									printer.printText("\n");
									printer.printText("");
									if (selectGoodDatas.get(i).getProduct()!=null){
										String proEntName="";
										if (!TextUtils.isEmpty(selectGoodDatas.get(i).getProduct().getProEntName())){
											proEntName=selectGoodDatas.get(i).getProduct().getProEntName();
										}
										printer.printText(printerCmdUtils.printMultilineContent(10, 22,proEntName, 0));
									}
									printer.printText("\n");
									printer.printText("\n");
									printer.printText("\n");
									printer.printText("\n");
								}
								}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
