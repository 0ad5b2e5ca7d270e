/*
 * Shows a grid menu of business entries and decides, after a server check, whether the telecom and
 * reward entries appear. onActivityCreated first fills the grid with the one-entry menu and then
 * sends a request with businessName=telecom. The base class delivers the reply to requestResult,
 * which swaps the grid adapter for either the one-entry or the three-entry menu. In the
 * three-entry case it also keeps the returned data in makeMoneyOPenState. Item clicks map grid
 * positions to activities, so the order of menuTitles2 must match the click switch.
 */
package com.obdator.nz.bookkeeping.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.newbusiness.BusinessApplicationActivity;
import com.obdator.nz.bookkeeping.ui.newbusiness.MyRewardActivity;
import com.obdator.nz.bookkeeping.ui.newbusiness.TeleservicesActivity;
import com.obdator.nz.bookkeeping.ui.newbusiness.adapter.MenuAdapter;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspMakeMoneyOpenState;
import com.veldedor.request.ex.RequestParams;

// 新业务Fragment
public class NewBusinessFragment extends BaseFragment implements View.OnClickListener {


    /**
     * This is the initial menu, and it is rebuilt when the server reports openState 0. Titles and
     * icons are paired by index, so the two arrays must keep the same length.
     */
    private String[] menuTitles = {"赚钱业务申请"}; // 标题
    private int[] menuImgs = {R.mipmap.menu_icon23_makemoney};// 资源id

    /**
     * Index 0, 1 and 2 of this menu are exactly the positions handled by the click switch in
     * initView.
     */
    private String[] menuTitles2 = {"赚钱业务申请","电信业务", "我的奖励"}; // 标题
    private int[] menuImgs2 = {R.mipmap.menu_icon23_makemoney, R.mipmap.menu_icon25, R.mipmap.menu_icon26};// 资源id

    private GridView menu_business_grid;
    /**
     * Assigned only in requestResult when openState is nonzero, so it is null before that reply.
     */
    private RspMakeMoneyOpenState.MakeMoneyOPenState makeMoneyOPenState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newbusiness, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The grid must exist before the request goes out, because requestResult replaces its
        // adapter.
        initView();

        RequestParams params = new RequestParams();
        params.putParams("businessName","telecom"); // 业务类型名称(电信业务=telecom)
        // The same URL string is compared in requestResult to recognise this reply, so the two
        // must stay identical.
        requst(getActivity(), "http://api.example/any/rest/getMakeMoneyOpenState",4,params);

    }

    private void initView() {
        menu_business_grid = getView().findViewById(R.id.business_grid);
        MenuAdapter menuAdapter = new MenuAdapter(getActivity(), menuTitles, menuImgs, 0);
        menu_business_grid.setAdapter(menuAdapter);
        menu_business_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, final long l) {
                // Positions 1 and 2 only exist after the three-entry adapter is set; with the
                // initial menu only position 0 can be clicked.
                switch (i) {
                    case 0: // 赚钱业务申请
                        Intent intent0 = new Intent(getActivity(), BusinessApplicationActivity.class);
                        startActivity(intent0);
                        break;
                    case 1:// 电信业务
                        Intent intent = new Intent(getActivity(), TeleservicesActivity.class);
                        // Position 1 exists only after requestResult has stored the open state, so
                        // this extra is filled by then.
                        intent.putExtra("makeMoneyOPenState",makeMoneyOPenState);
                        startActivity(intent);
                        break;
                    case 2: // 我的奖励
                        Intent intent2 = new Intent(getActivity(), MyRewardActivity.class);
                        startActivity(intent2);
                        break;

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void requestResult(String url, String response, boolean isSuccess, int mRequestCode) {
        super.requestResult(url, response, isSuccess, mRequestCode);

        // Only the reply to the open-state request is handled here; other URLs get just the base
        // class handling.
        if (url.equals("http://api.example/any/rest/getMakeMoneyOpenState")){

            RspMakeMoneyOpenState rspMakeMoneyOpenState = JsonParseTools.fromJsonObject(response,RspMakeMoneyOpenState.class);
            // If parsing yields null, the grid keeps whatever menu it already shows.
            if (rspMakeMoneyOpenState != null){
                // Only status 2000 changes the menu; any other status leaves the grid as it is.
                if (rspMakeMoneyOpenState.getStatus().getStatus() == 2000){

                    // Example: openState 0 rebuilds the one-entry menu, while 1 or any other value
                    // stores the data and shows all three entries.
                    if (rspMakeMoneyOpenState.getData().getOpenState() == 0){ // 关闭电信服务
                        MenuAdapter menuAdapter1 = new MenuAdapter(getActivity(), menuTitles, menuImgs, 0);
                        menu_business_grid.setAdapter(menuAdapter1);

                    }else { // 开放电信服务
                        makeMoneyOPenState = rspMakeMoneyOpenState.getData();
                        MenuAdapter menuAdapter2 = new MenuAdapter(getActivity(), menuTitles2, menuImgs2, 0);
                        menu_business_grid.setAdapter(menuAdapter2);
                    }

                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
