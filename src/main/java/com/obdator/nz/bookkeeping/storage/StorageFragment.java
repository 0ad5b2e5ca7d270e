/*
 * Screen for starting a new stock-in record: it shows a date that starts as today, and lets the
 * user pick another date, open product selection, or scan a code. A successful scan sends the
 * scanned text as a queryLike search for page 1 of 10 goods, and prgProccessor gets message 4
 * before the request and message 2 when mHandler receives any reply. mHandler then routes the
 * result. No match shows a toast. One match opens AddSrorageActivity with that list. Several
 * matches open a chooser dialog, and the pick opens AddSrorageActivity with just that product.
 */
package com.obdator.nz.bookkeeping.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent2;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageFragment extends BaseFragment {
	/**
	 * Request code passed to the scanner activity and matched again in onActivityResult.
	 */
	private final static int REQUEST_CODE_SCAN = 0x0000;
	/**
	 * Intent extra key under which the scanner result holds the decoded text.
	 */
	private final static String DECODED_CONTENT_KEY = "codedContent";
	private final static String DECODED_BITMAP_KEY = "codedBitmap";
	/**
	 * Goods from the latest successful scan lookup; null or empty means nothing matched.
	 */
	private List<GoodData> stockDataList;
	private TextView top_fragment_title,  choose_storage_date, add_stock, add_scan_code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_storage, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		top_fragment_title = (TextView) getView().findViewById(R.id.top_fragment_title);
		top_fragment_title.setText("新建入库单");

		choose_storage_date = (TextView) getView().findViewById(R.id.choose_storage_date);
		add_stock = (TextView) getView().findViewById(R.id.storage_add_stock);
		add_scan_code = (TextView) getView().findViewById(R.id.storage_add_scan_code);
		choose_storage_date.setText(DateTools.getTodayDate());

		choose_storage_date.setOnClickListener(onClick);
		add_stock.setOnClickListener(onClick);
		add_scan_code.setOnClickListener(onClick);

	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.choose_storage_date:
					DlgFactory.createAlertDateDialog(getActivity(), null, new DateClickEvent() {

						@Override
						public void click(String date) {
							// Replaces the initial date with the one picked in the dialog.
							choose_storage_date.setText(date);
						}
					}, false);
					break;
				case R.id.storage_add_stock:
					Intent it = new Intent(getActivity(), ChooseGoodsActivity.class);
					it.putExtra("from", 1);
					startActivity(it);
					break;
				case R.id.storage_add_scan_code:
					Intent intent = new Intent(getActivity(), CaptureActivity.class);
					// Started for a result so the decoded text comes back through
					// onActivityResult.
					startActivityForResult(intent, REQUEST_CODE_SCAN);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans, other request codes, a null intent or empty decoded text send no
		// request.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
			if (data != null) {

				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				BreezeLog.i("scan", content);
				if (!TextUtils.isEmpty(content)) {
					RequestParams param = new RequestParams();
					try {
						JSONObject obj = new JSONObject();
						obj.put("data", content);
						// If building the JSON throws, queryLike is left unset and the request
						// still goes out with only the paging values.
						param.putParams("queryLike", obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					param.putParams("pageNo", "1");
					param.putParams("pageSize", "10");
					prgProccessor.sendEmptyMessage(4);
					requst(getActivity(), "http://api.example/any/rest/goods/getGoodsListForPurchase", mHandler, 4, param, "");
				}

			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sent before the isAdded check, so message 2 follows every reply even when the reply
			// itself is then ignored.
			prgProccessor.sendEmptyMessage(2);
			// A reply that comes after the fragment has left its activity has nowhere to show.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
				case 4:
					RspGoods rsgoods = (RspGoods) JsonParseTools.fromJsonObject((String) msg.obj,
							RspGoods.class);
					if (rsgoods != null) {
						if (rsgoods.getStatus().getStatus()==2000) {
							stockDataList = rsgoods.getData();
							// Null or empty data, a non-2000 status and an unparsable reply all
							// end in the same not-found toast.
							if(stockDataList==null||stockDataList.size()==0){
								Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
							}else {
								//显示选择框，选择具体入库商品
								if(rsgoods.getData().size()>1){
									// The chosen product is wrapped in a one-element list, so
									// AddSrorageActivity receives a list under the products key in
									// both branches.
									DlgFactory createDlgFactory = new DlgFactory();
									DialogInfo mDialogInfo = new DialogInfo();
									mDialogInfo.ctx = getActivity();
									mDialogInfo.titleText = "搜索结果";
									mDialogInfo.chooseGoodEvent2 = new ChooseGoodEvent2() {

										@Override
										public void Choose(GoodData product, int position) {
											if (product != null) {
												List<GoodData> list = new ArrayList<>();
												list.add(product);
												Intent intent=new Intent(getActivity(), AddSrorageActivity.class);
												intent.putExtra("products", (Serializable)list);
												getActivity().startActivity(intent);
											}
										}
									};
									createDlgFactory.displayGoods2(mDialogInfo,rsgoods.getData());
								}else{
									// A single match skips the dialog and passes the whole
									// one-element list.
									Intent intent=new Intent(getActivity(), AddSrorageActivity.class);
									intent.putExtra("products", (Serializable)stockDataList);
									getActivity().startActivity(intent);
								}
							}
						} else {
							Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
						}
						BreezeLog.i("stocklist", rsgoods.toString());
					}else{
						Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
					}
					break;

				case 1:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
			}

		}
	};

}
