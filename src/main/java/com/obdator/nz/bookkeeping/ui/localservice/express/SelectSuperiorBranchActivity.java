/*
 * Lets the user choose a superior branch from a server list and returns it to the calling
 * activity. onCreate fires the list request, and requestResult fills the adapter and preselects
 * the first entry. Item taps update the selection. Confirm returns the current userData as the
 * "userData" extra with RESULT_OK.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.express.adapter.SuperionBranchAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspUpCourierUserResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldedor.request.ex.RequestParams;

public class SelectSuperiorBranchActivity extends BasicActivity {

    private RecyclerView recyclerView;
    private Button sure;
    private SuperionBranchAdapter superionBranchAdapter;
    /**
     * Shared by the response handler, item clicks and confirm; it stays null if the list is empty,
     * so confirm then returns a null extra.
     */
    private RspUpCourierUserResult.UpCourierUserData userData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_superior_branch);
        initHead(null);
        tv_head.setText("上级网点");

        recyclerView=findViewById(R.id.recyclerView);
        sure=findViewById(R.id.sure);
        sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("userData",userData);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive only through requestResult.
        superionBranchAdapter=new SuperionBranchAdapter(this,null);
        recyclerView.setAdapter(superionBranchAdapter);


        superionBranchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tells the adapter which row is selected and keeps the matching record for
                // confirm.
                superionBranchAdapter.setSelectItem(position);
                userData=superionBranchAdapter.getItem(position);
            }
        });

        requst(this, "https://api.example/any/rest/local/courier/getUpCourierUser",1,new RequestParams());
    }

    @Override
    protected void requestResult(String url, String rsp, boolean cache, int stata) {
        super.requestResult(url, rsp, cache, stata);
        // Responses are routed by comparing the request URL.
        if (url.equals("https://api.example/any/rest/local/courier/getUpCourierUser")){
            RspUpCourierUserResult result= JsonParseTools.fromJsonObject(rsp,RspUpCourierUserResult.class);
            if (result!=null){
                // A status of 2000 is treated as success; any other status shows the server's
                // message instead.
                if (result.getStatus().getStatus()==2000){
                    // Preselects the first entry so confirm returns a branch even without a tap.
                    if (result.getData()!=null&&result.getData().size()>0){
                        userData=result.getData().get(0);
                    }

                    // Old rows are cleared first; when data is null, notifyDataSetChanged redraws
                    // the now-empty list, since addData is not called.
                    superionBranchAdapter.getData().clear();
                    if (result.getData()!=null){
                        superionBranchAdapter.addData(result.getData());
                    }else {
                        superionBranchAdapter.notifyDataSetChanged();
                    }

                }else {
                    showToast(result.getStatus().getMessage());
                }
            }
        }
    }
}
