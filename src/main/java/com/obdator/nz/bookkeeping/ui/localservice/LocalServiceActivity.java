/*
 * Shows a grid menu of local services: two fixed tiles (rewards and order records) come first,
 * followed by goods loaded from the server when the screen is created. A tap on a tile either
 * opens another screen directly or, for the express tile, first asks the server whether the
 * courier service is open. requestResult routes each reply by the address it came from. The
 * courier flow has three steps: the open-state query, then either the express screen or a choice
 * dialog, and for choice 0 an open request whose reply is shown as a dialog or a toast.
 */
package com.obdator.nz.bookkeeping.ui.localservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.WithdrawalActivity;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.LocalServiceAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.obdator.nz.bookkeeping.ui.localservice.bean.RspLoacalGoodsResult;
import com.obdator.nz.bookkeeping.ui.localservice.express.ExpressServiceActivity;
import com.obdator.nz.bookkeeping.ui.localservice.express.OpenExpressServiceDialog;
import com.obdator.nz.bookkeeping.ui.localservice.express.SupplementaryInfoActivity;
import com.obdator.nz.bookkeeping.ui.localservice.rally.AgriculturalTradeFairActivity;
import com.lordavio.rsp.been.RspResult2;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalServiceActivity extends BasicActivity {

	private LocalServiceAdapter adapter;
	private GridView menu_business_grid;
	/**
	 * Holds only the server goods, without the two fixed tiles. It stays null until the goods list
	 * succeeds and is what the order-record screen receives.
	 */
	private List<LocalGood> localGoods;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		initView();
		// The goods list arrives later in requestResult, so until then the grid has no adapter and
		// shows no tiles.
		requst(LocalServiceActivity.this, "http://aioapi.example/any/rest/local/service/getGoodList",1, new RequestParams());
	}

	private void initView() {
		initHead(null);
		tv_head.setText("本地生活");
		menu_business_grid = findViewById(R.id.menu_business_grid);

		menu_business_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are the fixed tiles that requestResult puts ahead of the
				// server goods, so the first server good sits at position 2.
				switch (position){
					case 0:
						//我的奖励
						Intent intent = new Intent(LocalServiceActivity.this, WithdrawalActivity.class);
						startActivity(intent);
						break;
					case 1:
						Intent order_record = new Intent(LocalServiceActivity.this,LocalOrderRecordActivity.class);
						order_record.putExtra("localGoods", (Serializable) localGoods);
						startActivity(order_record);
						break;
					default:
						if(adapter!=null) {
							LocalGood lg = (LocalGood) adapter.getItem(position);
						// Server goods are routed by group number. Group 100 is the express tile
						// and only acts when its name matches exactly, 0 opens the order form and
						// 1 opens the trade-fair screen. Any other group does nothing.
						switch (lg.getGroupNumber()){
							case 100:
								if (lg.getGoodName().equals("快递服务")){
									RequestParams params=new RequestParams();
									requst(LocalServiceActivity.this, "http://aioapi.example/any/rest/local/courier/getOpenState",4, params);
								}
								break;
							case 0:
									Intent intent2=new Intent(LocalServiceActivity.this, LocalServiceOrderActivity.class);
									intent2.putExtra("localGood",lg);
								startActivity(intent2);
								break;
							case 1:
								Intent intent3=new Intent(LocalServiceActivity.this, AgriculturalTradeFairActivity.class);
								intent3.putExtra("localGood",lg);
								startActivity(intent3);
								break;
						}
						}

						break;
				}
			}
		});

	}

	@Override
	protected void requestResult(String url, String responseStr, boolean isCach, int tag) {
		super.requestResult(url, responseStr, isCach, tag);
		if (url.equals("http://aioapi.example/any/rest/local/service/getGoodList")){
			RspLoacalGoodsResult result = JsonParseTools.fromJsonObject(responseStr, RspLoacalGoodsResult.class);
			if (result!=null){
				// Only status 2000 rebuilds the grid; any other status, or a reply that does not
				// parse, leaves the grid as it was.
				if (result.getStatus().getStatus() == 2000){
					localGoods =result.getData();
					List<LocalGood> data=new ArrayList<>();
					LocalGood lc0=new LocalGood();
					lc0.setImagePath("file:///android_asset/convenience_menu0.png");
					lc0.setGoodName("我的奖励");
					data.add(lc0);

					LocalGood lc1=new LocalGood();
					lc1.setImagePath("file:///android_asset/order_record.png");
					lc1.setGoodName("下单记录");
					data.add(lc1);

					// The server goods follow the two fixed tiles, so grid positions are offset by
					// 2 from localGoods indexes: localGoods.get(0) is at position 2.
					data.addAll(result.getData());
					adapter = new LocalServiceAdapter(LocalServiceActivity.this, data);
					menu_business_grid.setAdapter(adapter);
				}
			}
		}else if (url.equals("http://aioapi.example/any/rest/local/courier/getOpenState")){
			RspResult2 result = JsonParseTools.fromJsonObject(responseStr, RspResult2.class);
			if (result!=null){
				if (result.getStatus().getStatus() == 2000){
					Integer isOpen = result.getData().getOpenState();
					// A non-null open state means the service is already open, and the state is
					// passed on to the express screen. A null state means it is not open yet, so
					// the user is asked how to open it.
					if (result.getData().getOpenState()!=null){
						//已开通
						Intent intent = new Intent(LocalServiceActivity.this, ExpressServiceActivity.class);
						intent.putExtra("openState",isOpen);
						startActivity(intent);
					}else {
						new OpenExpressServiceDialog(this, "", new OpenExpressServiceDialog.ChooseClickEvent() {
							@Override
							public void check(Integer item) {
								// Choice 0 opens the service directly with openType 0. Any other
								// choice goes to the supplementary-info screen with the chosen
								// value and sends no request.
								if (item ==0){
									RequestParams params1=new RequestParams();
									params1.put("openType",item);
									requst(LocalServiceActivity.this, "http://aioapi.example/any/rest/local/courier/open",0, params1);
								}else {
									Intent intent = new Intent(LocalServiceActivity.this, SupplementaryInfoActivity.class);
									intent.putExtra("openState",item);
									startActivity(intent);
								}
							}
						}).show();
					}
				}
			}
		}else if (url.equals("http://aioapi.example/any/rest/local/courier/open")){
			RspResult2 result = JsonParseTools.fromJsonObject(responseStr, RspResult2.class);
			if (result!=null){
				if (result.getStatus().getStatus() == 2000){
					// A failed open shows the server's message; a reply that does not parse shows
					// nothing.
					show2Dialog("开通成功");
				}else {
					showToast(result.getStatus().getMessage());
				}
			}
		}
	}
}
