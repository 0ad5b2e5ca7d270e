/*
 * Runs the new stock-in form with a date field that defaults to today, a button that opens
 * ChooseGoodsActivity, and a button that starts a barcode scan. Each control is checked against
 * ANYApplication.employeeRoleList first and shows a permission dialog instead of acting when the
 * roles match. A successful scan is sent as a goods search, and mHandler sends the results on to
 * AddSrorageActivity. One match goes straight through, several open a choice dialog, and none
 * shows a toast.
 */
package com.obdator.nz.bookkeeping.ui.storage;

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

import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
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
	private TextView top_fragment_title;
	private TextView add_stock;
	private TextView add_scan_code;
	private TextView choose_storage_date;
	/**
	 * Holds the goods from the latest successful search and is overwritten by each reply.
	 */
	private List<GoodData> stockDataList;
	/**
	 * Tags the CaptureActivity launch so onActivityResult handles only that result.
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	/**
	 * Extra key that holds the decoded text in the scan result intent.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_storage, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		top_fragment_title = (TextView) getView().findViewById(R.id.top_fragment_title);
		top_fragment_title.setText("新建入库单");
		choose_storage_date = (TextView) getView().findViewById(R.id.choose_storage_date);
		add_stock = (TextView) getView().findViewById(R.id.storage_add_stock);
		add_scan_code = (TextView) getView().findViewById(R.id.storage_add_scan_code);

		// The date is shown as text, and only the picker callback below replaces it.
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

				// The dialog is shown only when both "1" and "4" are present, so roles ["1"] may
				// still pick a date while ["1","4"] may not.
				if (ANYApplication.employeeRoleList.contains("1") && ANYApplication.employeeRoleList.contains("4")) {
					show2Dialog("抱歉！您没有此权限！");
				} else {
					DlgFactory.createAlertDateDialog(getActivity(), null, new DateClickEvent() {

						@Override
						public void click(String dateTime) {

							// The chosen date is kept only as this view's text.
							choose_storage_date.setText(dateTime);

						}
					}, false);
				}

				break;
			case R.id.storage_add_stock:
				// Role "4" alone is enough to block adding stock.
				if (ANYApplication.employeeRoleList.contains("4")) {
					show2Dialog("抱歉！您没有此权限！");
				} else {
					Intent intent = new Intent(getActivity(), ChooseGoodsActivity.class);
					intent.putExtra("from", 1);
					startActivity(intent);
				}

				break;
			case R.id.storage_add_scan_code:
				// Role "1" blocks scanning, and the scan result comes back through
				// onActivityResult with REQUEST_CODE_SCAN.
				if (ANYApplication.employeeRoleList.contains("1")) {
					show2Dialog("抱歉！您没有此权限！");
				} else {
					Intent intent = new Intent(getActivity(), CaptureActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SCAN);
				}
				break;
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans and other request codes are ignored.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
			if (null != data) {
				String codedContent = data.getStringExtra(DECODED_CONTENT_KEY);
				// A missing or empty code sends no request.
				if (!TextUtils.isEmpty(codedContent)) {
					RequestParams params = new RequestParams();
					JSONObject JO;
					try {
						JO = new JSONObject();
						// A scanned code 6901234567890 is sent as
						// queryLike={"data":"6901234567890"}.
						JO.put("data", codedContent);
						params.putParams("queryLike", JO.toString());
					} catch (JSONException e) {
						// If building the JSON fails, queryLike is left out, but the page
						// parameters and the request still go out.
						e.printStackTrace();
					}
					// Asks for the first 10 matching goods.
					params.putParams("pageNo", "1");
					params.putParams("pageSize", "10");
					// This is paired with the sendEmptyMessage(CLOSE_FLG) at the top of mHandler, which
					// runs for every reply, error or not.
					prgProccessor.sendEmptyMessage(OPEN_FLG2);
					requst(getActivity(), "http://api.example/any/rest/goods/getGoodsListForPurchase", mHandler, 4, params, "");
				}

			}

		}
	};
	/**
	 * The no-argument Handler constructor is deprecated, which the annotation silences; the
	 * handler binds to the main thread that creates the fragment.
	 */
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs before the isAdded check so the progress indicator closes even for a reply that
			// is dropped.
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			// A reply that comes after the fragment has left its activity has nowhere to show.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String json = (String) msg.obj;
				RspGoods rspGoods = JsonParseTools.fromJsonObject(json, RspGoods.class);
				if (rspGoods != null) {
					// Only status 2000 continues, and any other status shows the same toast as an
					// empty result.
					if (rspGoods.getStatus().getStatus() == 2000) {
						stockDataList = rspGoods.getData();
						if (stockDataList == null || stockDataList.size() == 0) {
							Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
						} else {
							// With several matches, the user picks one in a dialog. With exactly
							// one, the result list is forwarded unchanged.
							if (rspGoods.getData().size() > 1) {
								DlgFactory dlgFactory = new DlgFactory();
								DialogInfo dlgInfo = new DialogInfo();
								dlgInfo.ctx = getActivity();
								dlgInfo.titleText = "搜索结果";
								dlgInfo.chooseGoodEvent2 = new ChooseGoodEvent2() {

									@Override
									public void Choose(GoodData good, int number) {
										if (good != null) {
											// The single pick is wrapped in a new list so
											// AddSrorageActivity always receives a list under
											// "products".
											List<GoodData> goodSSS = new ArrayList<GoodData>();
											goodSSS.add(good);
											Intent intent = new Intent(getActivity(), AddSrorageActivity.class);
											// The cast picks the putExtra(String, Serializable)
											// overload.
											intent.putExtra("products", (Serializable) goodSSS);
											getActivity().startActivity(intent);
										}
									}
								};
								dlgFactory.displayGoods2(dlgInfo, rspGoods.getData());
							} else {
								Intent intent = new Intent(getActivity(), AddSrorageActivity.class);
								intent.putExtra("products", (Serializable) stockDataList);
								getActivity().startActivity(intent);
							}
						}
					} else {
						Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
				}
				break;

			}
		};
	};
}
