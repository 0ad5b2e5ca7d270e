/*
 * Shows a paged list for the points-mall screen that supports pull-to-refresh and load-more. A
 * pull-down calls refresh() and reaching the end calls loadMore(). Both wait 500 ms on handler,
 * set pageNo and call AddItemToContainer, which writes pageNo and pageSize into the shared params
 * and sends the request. A refresh reply goes to mHandler and a further page goes to moreHandler.
 * Each handler parses the reply, feeds the adapter and uses the total page count to decide whether
 * more pages can load. The top-right action opens the new-exchange screen.
 */
package com.obdator.nz.bookkeeping.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.IntegralMallAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspArearsList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class IntegralMallActivity extends BaseActivity {
    private ClearEditText integral_mall_search;
    private Button integral_mall_screen_button;
    private ZrcListView integral_mall_listview;
    /**
     * pageNo is shared state: refresh resets it to 1, loadMore raises it by one before requesting,
     * and moreHandler lowers it again when that request fails.
     */
    private int pageNo=1;
    private int pageSize=20;
    /**
     * One params object is reused by every request, and each call writes pageNo and pageSize into
     * it before sending.
     */
    private RequestParams params=new RequestParams();
    private IntegralMallAdapter adapter;
    /**
     * Created in initListView and used only to delay refresh and loadMore. It is assigned before
     * the refresh and load-more listeners are set, so it exists before either can fire.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_mall);
        // The same listener is also set on the screen button below, but only the top_right id has
        // a case in it.
        initHead(onClickListener);
        tv_head.setText("积分商城");
        top_save.setText("兑换");
        integral_mall_search= (ClearEditText) findViewById(R.id.integral_mall_search);
        integral_mall_screen_button= (Button) findViewById(R.id.integral_mall_screen_button);
        integral_mall_listview= (ZrcListView) findViewById(R.id.integral_mall_listview);
        integral_mall_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TextUtils.isEmpty(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextUtils.isEmpty(editable.toString());
            }
        });

        integral_mall_screen_button.setOnClickListener(onClickListener);


        initListView();
    }

    private void initListView(){
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        // The header and footer use the same opaque ARGB color, so the refresh and load-more
        // indicators match.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        integral_mall_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        integral_mall_listview.setFootable(footer);

        integral_mall_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        integral_mall_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // The adapter starts with no data, and the first successful refresh supplies the rows.
        adapter = new IntegralMallAdapter(this, null);
        integral_mall_listview.setAdapter(adapter);
    }

    View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.top_right){
                Intent grans=new Intent(IntegralMallActivity.this,AddExchangeActivity.class);
                startActivity(grans);
            }
        }
    };

    /**
     * After 500 ms, restarts paging at page 1 and requests it with code 1, which
     * AddItemToContainer routes to mHandler.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo=1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }
    /**
     * Increments pageNo before the request so the next page is asked for. For example, with pages
     * 1 and 2 shown, pageNo becomes 3 and page 3 is requested. If that request fails, moreHandler
     * puts pageNo back to 2, so a retry asks for page 3 again.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                AddItemToContainer(pageNo, 2,pageSize);
            }
        }, 500);
    }

    /**
     * code selects the reply handler: 1 sends the reply to mHandler, 2 sends it to moreHandler,
     * and any other code sends nothing. The pageNo and pageSize parameters shadow the fields of
     * the same names.
     */
    private void AddItemToContainer(int pageNo, int code,int pageSize) {

        if (code== 1)//1刷新
        {

            params.putParams("pageNo",pageNo);
            params.putParams("pageSize",pageSize);
            requst(this,"http://api.bookkeeping.example/any/rest/sale/getArrearsSalemListByStr",mHandler,1,params,"");
        } else if (code == 2)//2加载更多
        {
            params.putParams("pageNo",pageNo);
            params.putParams("pageSize",pageSize);
            requst(this,"http://api.bookkeeping.example/any/rest/sale/getArrearsSalemListByStr",moreHandler,4,params,"");
            integral_mall_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Handles refresh replies. Each failure case shows a toast and ends the refresh with an error
     * text. Success ends it with a success text before the body is parsed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1://网络异常
                    Toast.makeText(IntegralMallActivity.this,getString(R.string.net_err),0).show();
                    integral_mall_listview.setRefreshFail(getString(R.string.net_err));
                    break;
                case 2://无网络

                    Toast.makeText(IntegralMallActivity.this,getString(R.string.no_avilable_net),0).show();
                    integral_mall_listview.setRefreshFail(getString(R.string.no_avilable_net));
                    break;
                case 3://网络请求错误

                    Toast.makeText(IntegralMallActivity.this,getString(R.string.net_err),0).show();
                    integral_mall_listview.setRefreshFail(getString(R.string.net_err));
                    break;
                case 4://网络请求成功
                    integral_mall_listview.setRefreshSuccess("加载成功"); // 通知加载成功
                    RspArearsList rspArearsList= (RspArearsList) JsonParseTools.fromJsonObject((String) msg.obj,RspArearsList.class);
                    // A reply that parses to null is skipped, including the log line below.
                    if (rspArearsList!=null){
                        // Rows are used only when the nested status equals 2000. Load-more is
                        // stopped once pageNo reaches the total: totalPage 1 with pageNo 1 stops
                        // it, while totalPage 3 with pageNo 1 starts it again.
                        if (rspArearsList.getStatus().getStatus()== 2000){
                            adapter.refreshData(rspArearsList.getData());
                            if(rspArearsList.getPagger().getTotalPage()<=pageNo){
                                integral_mall_listview.stopLoadMore();
                            }else{
                                integral_mall_listview.startLoadMore();
                            }
                        }
                        BreezeLog.i(tag,rspArearsList.toString());
                    }
                    break;
            }
        }

    };

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches the handlers, so the refresh is ended here.
        integral_mall_listview.setRefreshFail("加载失败");
    }

    /**
     * Handles load-more replies. Unlike mHandler it never touches the refresh state, and each
     * failure undoes the pageNo increment made by loadMore.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1://网络异常
                    Toast.makeText(IntegralMallActivity.this,getString(R.string.net_err),0).show();
                    pageNo--;
                    break;
                case 2://无网络

                    Toast.makeText(IntegralMallActivity.this,getString(R.string.no_avilable_net),0).show();
                    pageNo--;
                    break;
                case 3://网络请求错误

                    Toast.makeText(IntegralMallActivity.this,getString(R.string.net_err),0).show();
                    pageNo--;
                    break;
                case 4://网络请求成功
                    RspArearsList rspArearsList= (RspArearsList) JsonParseTools.fromJsonObject((String) msg.obj,RspArearsList.class);
                    if (rspArearsList!=null){
                        if (rspArearsList.getStatus().getStatus()== 2000){
                            adapter.addItemLast(rspArearsList.getData());
                            // Load-more stops when the last page arrives, for example totalPage 4
                            // with pageNo 4. Unlike mHandler, nothing here starts it again.
                            if(rspArearsList.getPagger().getTotalPage()<=pageNo){
                                integral_mall_listview.stopLoadMore();
                            }

                        }
                    }
                    break;
            }
        }

    };
}
