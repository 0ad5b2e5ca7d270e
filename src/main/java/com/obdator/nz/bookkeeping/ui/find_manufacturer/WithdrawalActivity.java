/*
 * Shows the user's withdrawable and total reward balances above a paged list of profit entries,
 * and lets the user withdraw or transfer that balance through dialogs. onCreate asks for the
 * balance info and sets up the list. Every server reply comes back through requestResult, which
 * branches on the endpoint string, fills the views, and reloads the balance after a successful
 * withdrawal or transfer. withdrawMoney stays null until the first balance reply, and both action
 * buttons do nothing before then. List paging state lives in pageNo and the shared params field:
 * refresh resets to page 1 and loadMore moves on one page.
 */
package com.obdator.nz.bookkeeping.ui.find_manufacturer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.databinding.ActivityWithdrawalBinding;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.adapter.ProfitListAdapter;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.BaseBean;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.PersonnalInfoBean;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.ProfitListBean;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

import java.math.BigDecimal;

public class WithdrawalActivity extends BasicActivity {


    private ActivityWithdrawalBinding binding;
    /**
     * Withdrawable balance from the last successful info reply; null until then, which blocks
     * opening either dialog.
     */
    private BigDecimal withdrawMoney;
    /**
     * Amount last sent for withdrawal, kept so the success message can show it, since the reply
     * handler only receives the raw result.
     */
    private double withdrawnAmount;
    /**
     * Reused by every list page request; each request writes pageNum and pageSize into it before
     * sending.
     */
    private RequestParams params = new RequestParams();
    /**
     * 1-based page of the list last requested; loadMore advances it and refresh resets it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private ProfitListAdapter profitListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_withdrawal);
        initHead(onClick);
        tv_head.setText("提现");
        top_save.setText("提现记录");
        // initHead receives the same listener, and onSingleClick switches on view id, so the
        // header's right button and both action buttons share one handler.
        binding.withdrawalBtn.setOnClickListener(onClick);
        binding.transferAccounts.setOnClickListener(onClick);
        getProfitInfo();
        initRecycler();
    }


    private void getProfitInfo() {
        RequestParams params = new RequestParams();
        requst(this, "http://api.example/rest/account/getPersonalCenterInfo", 1, params, false);
    }

    OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                // 提现记录
                case R.id.top_right:
                    Intent intent = new Intent(WithdrawalActivity.this, WithdrawalRecordActivity.class);
                    startActivity(intent);
                    break;
                //提现
                case R.id.withdrawal_btn:
                    // Balance not loaded yet, so no dialog opens and the click is dropped.
                    if (withdrawMoney == null) {
                        return;
                    }
                    CallWithdrawalDialog dialog = new CallWithdrawalDialog(WithdrawalActivity.this);
                    // The dialog gets the current balance; here only refresh and withdrawal carry
                    // behaviour.
                    dialog.setResultData(withdrawMoney, new RefreshReward() {

                        @Override
                        public void refresh() {
                            getProfitInfo();
                        }

                        @Override
                        public void transferAccounts(String account, double balance) {

                        }

                        @Override
                        public void withdrawal(double balance) {
                            // Stored before the request so the doWithdrawalProfit branch of
                            // requestResult can report the amount.
                            withdrawnAmount = balance;
                            RequestParams params = new RequestParams();
                            params.put("withdrawalMoney", balance + "");
                            requst(WithdrawalActivity.this, "http://api.example/rest/account/doWithdrawalProfit", 0, params, false);
                        }
                    });
                    dialog.show();
                    break;
                //转账
                case R.id.transfer_accounts:
                    if (withdrawMoney == null) {
                        return;
                    }
                    TransferAccountslDialog transferAccountslDialog = new TransferAccountslDialog(WithdrawalActivity.this);
                    transferAccountslDialog.setResultData(withdrawMoney, new RefreshReward() {

                        @Override
                        public void refresh() {
                            getProfitInfo();
                        }

                        @Override
                        public void transferAccounts(String account, double balance) {
                            // The progress indicator opened here is closed at the top of the
                            // transfer branch of requestResult, whether the transfer succeeds or
                            // fails.
                            prgProccessor.sendEmptyMessage(OPEN_FLG);
                            RequestParams params = new RequestParams();
                            params.put("account", account);
                            params.put("money", balance + "");
                            requst(WithdrawalActivity.this, "http://api.example/rest/account/transfer", 0, params, false);
                        }

                        @Override
                        public void withdrawal(double balance) {

                        }
                    });
                    transferAccountslDialog.show();
                    break;
            }

        }
    };

    @Override
    protected void requestResult(String api, String result, boolean isAppend) {
        super.requestResult(api, result, isAppend);
        if (api.equals("http://api.example/rest/account/getPersonalCenterInfo")) {
            PersonnalInfoBean infoBean = JsonParseTools.<PersonnalInfoBean>fromJsonObject(result, PersonnalInfoBean.class);
            if (infoBean.getCode() == 0) {
                // Becomes non-null here, which lets the withdraw and transfer buttons open their
                // dialogs.
                withdrawMoney = infoBean.getData().getAllWithdrawalProfit();
                binding.withdrawableCash.setText(infoBean.getData().getAllWithdrawalProfit().toString() + "元");
                binding.myRewardAmount.setText(infoBean.getData().getAllProfit().toString() + "元");
            } else {
                showToast(infoBean.getMsg());
            }
        } else if (api.equals("http://api.example/rest/account/getTvAccountProfitList")) {
            // Both finish calls run before parsing, so the refresh and load indicators stop even
            // when the reply carries an error code.
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
            ProfitListBean infoBean = JsonParseTools.<ProfitListBean>fromJsonObject(result, ProfitListBean.class);
            if (infoBean.getCode() == 0) {

                // A non-append reply replaces the whole list, as after pull-to-refresh or the
                // first load; an append reply adds the next page below the current rows.
                if (!isAppend) {
                    profitListAdapter.getData().clear();
                    profitListAdapter.addData(infoBean.getRows());
                } else {
                    profitListAdapter.addData(infoBean.getRows());
                }
                // No more pages once the rows requested so far cover the total. With total 25 and
                // pageSize 10, page 2 gives 20 < 25, so load more stays on; page 3 gives 30, so
                // loading stops. The long cast keeps the product from overflowing int.
                if (infoBean.getTotal() <= (long) pageNo * pageSize) {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData();//完成加载并标记没有更多数据
                    binding.refreshLayout.setNoMoreData(true);
                } else {
                    binding.refreshLayout.setEnableLoadMore(true);
                }
            } else {
                showToast(infoBean.getMsg());
            }
        } else if (api.equals("http://api.example/rest/account/doWithdrawalProfit")) {
            BaseBean baseBean = JsonParseTools.<BaseBean>fromJsonObject(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                show2Dialog("提现成功,本次提现" + withdrawnAmount + "元");
                // Balance is requested again so the displayed amounts are refreshed after the
                // withdrawal.
                getProfitInfo();
            } else {
                showToast(baseBean.getMsg());
            }
        } else if (api.equals("http://api.example/rest/account/transfer")) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            BaseBean baseBean = JsonParseTools.<BaseBean>fromJsonObject(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                show2Dialog("转账成功!");
                getProfitInfo();
                // A transfer also reloads page 1 of the list, while a withdrawal only reloads the
                // balance.
                refresh();
            } else {
                showToast(baseBean.getMsg());
            }
        }

    }


    /**
     * Callbacks the withdrawal and transfer dialogs are built with. Each use in this class fills
     * in refresh and the method for its own action, and leaves the other action empty.
     */
    public interface RefreshReward {
        void refresh();

        void transferAccounts(String account, double balance);

        void withdrawal(double balance);
    }


    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive only through requestResult.
        profitListAdapter = new ProfitListAdapter(null);
        binding.recyclerView.setAdapter(profitListAdapter);

        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });

        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        // Page 1 is requested as soon as both listeners are set.
        refresh();
    }


    private void refresh() {
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);// 刷新

    }

    private void loadMore() {
        // Pre-increment, so the request asks for the next page and pageNo already holds that page
        // when the reply's total check runs: from page 1, the request is for page 2.
        AddItemToContainer(++pageNo, 2, pageSize);
    }

    // state: 1 = refresh, 2 = load more
    private void AddItemToContainer(int pageNo, int state, int pageSize) {
        if (state == 1) {
            params.putParams("pageNum", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/rest/account/getTvAccountProfitList", 1, params, false);
        } else if (state == 2) {
            params.putParams("pageNum", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/rest/account/getTvAccountProfitList", 4, params, true);
        }
    }

}
