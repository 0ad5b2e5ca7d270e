/*
 * Reward screen: loads the user's reward account, then a paged, month-filtered and state-filtered
 * reward list plus the withdrawable amount, and opens a withdrawal dialog on request. onCreate
 * sets the date range but only requests the account; its response stores makeMoneyAccountData,
 * puts the account id into the shared params and only then starts the list and withdrawable-amount
 * requests. Tabs, the month picker, pull-to-refresh and load-more all change the shared params and
 * reload the list through refresh or loadMore. requestResult branches on the request URL, and for
 * the withdraw request on the type value, to decide between updating a label and showing
 * WithdrawalDialog.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateClickEvent2;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.newbusiness.adapter.RewardAdapter;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspMakeMoneyAccountResult;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspMakeMoneyRewardListResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

import java.util.Calendar;

public class MyRewardActivity extends BasicActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout chooseDate;

    private RspMakeMoneyAccountResult.MakeMoneyAccountData makeMoneyAccountData;

    // 账户可提现
    private TextView withdrawable_cash;
    // 明细
    private TextView detailed;
    private TextView reward_year, reward_month;
    private int nowYear, currentMonth;
    // 账户总收益
    private TextView my_reward_amount;
    // 提现按钮
    private Button withdrawal_btn;
    /**
     * index is the tab just tapped, currentTabIndex the tab shown as selected; both use 0, 1 and 2
     * for the all, received and not_received buttons.
     */
    private int index = 0;
    private int currentTabIndex = 0;
    private RefreshReward refreshReward;

    /**
     * Callback handed to WithdrawalDialog so it can ask this screen to re-request the withdraw
     * data.
     */
    public interface RefreshReward {
        void refresh();
    }


    /**
     * Shared list filters: id, startTime, endTime, state, pageNo and pageSize accumulate here and
     * are resent on every list request.
     */
    private RequestParams params = new RequestParams();
    private int pageNo = 1;
    private int pageSize = 10;
    private RewardAdapter rewardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward);
        // The header's right-hand action opens the detail screen with the current account data,
        // which is still null if the account response has not arrived yet.
        initHead(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyRewardActivity.this, IncomeExpenditureDetailsActivity.class);
                intent.putExtra("makeMoneyAccountData", makeMoneyAccountData);
                startActivity(intent);
            }
        });

        tv_head.setText("我的奖励");
        top_save.setText("收支明细");
        initView();
        my_reward_amount = findViewById(R.id.my_reward_amount);
        withdrawable_cash = findViewById(R.id.withdrawable_cash);
        detailed = findViewById(R.id.detailed);
        withdrawal_btn = findViewById(R.id.withdrawal_btn);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        reward_year = findViewById(R.id.reward_year);
        reward_month = findViewById(R.id.reward_month);
        chooseDate = findViewById(R.id.choose_date);
        //日期
        Calendar calendar = Calendar.getInstance();
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        nowYear = calendar.get(Calendar.YEAR);
        reward_year.setText(nowYear + "年");
        reward_month.setText(currentMonth + "");
        // Re-requests the withdraw data with the trailing argument 1, the same form as the calls
        // whose responses only update the withdrawable label.
        this.refreshReward = new RefreshReward() {
            @Override
            public void refresh() {
                RequestParams params = new RequestParams();
                params.putParams("id", makeMoneyAccountData.getId());
                requst(MyRewardActivity.this, "https://api.bookkeeping.example/rest/getMakeMoneyAccountWithdraw", 4, params, false, 1);
            }
        };

        // Listeners are set before the account request goes out, but the list is not loaded here;
        // the first list load waits for the account response.
        initRecycler();
        initListner();

        // Date range for the current month; the id is added later from the account response.
        params.putParams("startTime", DateTools.getMonthStartDate(nowYear, currentMonth));
        params.putParams("endTime", DateTools.getMonthEndDate(nowYear, currentMonth));
        // Sent with an empty RequestParams, not the shared list params.
        requst(this, "https://api.bookkeeping.example/rest/getMakeMoneyAccount", 4, new RequestParams());

    }

    /**
     * Wires the month picker, the detail link and the withdraw button.
     */
    private void initListner() {
        chooseDate.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                DlgFactory.createAlertDateDialog2(MyRewardActivity.this, null, new DateClickEvent2() {
                    @Override
                    public void click(int year, int month) {
                        reward_year.setText(year + "年");
                        reward_month.setText(month + "");

                        // Overwrites only the date keys, so the selected tab's state filter and
                        // the account id remain in force.
                        params.putParams("startTime", DateTools.getMonthStartDate(year, month));
                        params.putParams("endTime", DateTools.getMonthEndDate(year, month));
                        refresh();
                    }
                },true);

            }
        });
        detailed.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                Intent intent = new Intent(MyRewardActivity.this, IncomeExpenditureDetailsActivity.class);
                intent.putExtra("makeMoneyAccountData", makeMoneyAccountData);
                startActivity(intent);
            }
        });
        // The withdraw button needs the account data loaded first; before that the tap does
        // nothing.
        withdrawal_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (makeMoneyAccountData == null) {
                    return;
                }
                RequestParams params = new RequestParams();
                params.putParams("id", makeMoneyAccountData.getId());
                // This call omits the trailing argument used by the other withdraw requests, and
                // requestResult opens the dialog for any type other than 1.
                requst(MyRewardActivity.this, "https://api.bookkeeping.example/rest/getMakeMoneyAccountWithdraw", 4, params);
            }
        });
    }

    private void initRecycler() {
        final LinearLayoutManager recyclelayoutManager = new LinearLayoutManager(this);
        recyclelayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclelayoutManager);
        rewardAdapter = new RewardAdapter(this, null);
        recyclerView.setAdapter(rewardAdapter);
        // Pull-to-refresh reloads the list and, once the account is known, also refreshes the
        // withdrawable amount.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
                // The list refresh above is still sent when the account is not loaded; only the
                // withdraw request is skipped.
                if (makeMoneyAccountData == null) {
                    return;
                }
                RequestParams params = new RequestParams();
                params.putParams("id", makeMoneyAccountData.getId());
                requst(MyRewardActivity.this, "https://api.bookkeeping.example/rest/getMakeMoneyAccountWithdraw", 4, params, false, 1);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });

        rewardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Collects the three tab buttons in tab-index order and marks the first one selected, matching
     * currentTabIndex 0.
     */
    private void initView() {
        mTabs = new Button[3];
        mTabs[0] = findViewById(R.id.all);
        mTabs[1] = findViewById(R.id.received);
        mTabs[2] = findViewById(R.id.not_received);
        mTabs[0].setSelected(true);
        registerForContextMenu(mTabs[1]);
    }

    private Button[] mTabs;

    /**
     * Maps the tapped view to a tab index; a view that matches none of the three ids keeps the
     * previous index.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.all:
                index = 0;
                break;
            case R.id.received:
                index = 1;
                break;
            case R.id.not_received:
                index = 2;
                break;
        }
        // Reloads only when the tab actually changes; tapping the selected tab just reapplies the
        // selection.
        if (currentTabIndex != index) {
            getData(index);
        }
        if (currentTabIndex != -1) {
            mTabs[currentTabIndex].setSelected(false);
        }
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Sets the state filter for the tab and reloads from page 1.
     */
    private void getData(int index) {
        switch (index) {
            case 0:
                // The all tab sends an empty state value instead of removing the key; the other
                // two tabs send 1 and 0.
                params.putParams("state", "");
                break;
            case 1:
                params.putParams("state", 1);
                break;
            case 2:
                params.putParams("state", 0);
                break;
        }
        refresh();
    }

    private void refresh() {
        // a refresh always starts again from the first page
        pageNo = 1;
        params.putParams("pageNo", "" + pageNo);
        params.putParams("pageSize", "" + pageSize);
        // The list response is handled by the getMakeMoneyRewardList branch of requestResult, with
        // load false so the list is replaced.
        requst(this, "https://api.bookkeeping.example/rest/getMakeMoneyRewardList", 1, params, false, 1);
    }

    /**
     * Same filters as the last refresh with pageNo one higher, e.g. "2" after the first page.
     */
    private void loadMore() {

        params.putParams("pageNo", "" + ++pageNo);
        params.putParams("pageSize", "" + pageSize);
        requst(this, "https://api.bookkeeping.example/rest/getMakeMoneyRewardList", 4, params, true, 1);
    }

    @Override
    protected void requestResult(String url, String result, boolean load, int type) {
        super.requestResult(url, result, load, type);

        if (url.equals("https://api.bookkeeping.example/rest/getMakeMoneyAccount")) {
            RspMakeMoneyAccountResult responseMakeMoneyAccount = JsonParseTools.fromJsonObject(result, RspMakeMoneyAccountResult.class);
            if (responseMakeMoneyAccount != null) {
                if (responseMakeMoneyAccount.getStatus().getStatus() == 2000) {
                    // Stored for later use by the tabs, the header action, the detail link, the
                    // withdraw button and the dialog callback.
                    makeMoneyAccountData = responseMakeMoneyAccount.getData();
                    my_reward_amount.setText("￥" + AINYTools.subZeroAndDot(responseMakeMoneyAccount.getData().getAccountTotalMoney().doubleValue()));
                    // this.params is the shared list filter field, set before refresh so the first
                    // list request already carries the id.
                    this.params.putParams("id", responseMakeMoneyAccount.getData().getId());
                    refresh();
                    // This local params shadows the field and is used only for the withdraw
                    // request.
                    RequestParams params = new RequestParams();
                    params.putParams("id", responseMakeMoneyAccount.getData().getId());
                    requst(MyRewardActivity.this, "https://api.bookkeeping.example/rest/getMakeMoneyAccountWithdraw", 4, params, false, 1);

                }
            }
        } else if (url.equals("https://api.bookkeeping.example/rest/getMakeMoneyRewardList")) {
            // The indicators are closed before parsing, so a failed or empty response still ends
            // the spinner.
            if (load) {
                mRefreshLayout.finishLoadMore();
            } else {
                mRefreshLayout.finishRefresh();
            }
            RspMakeMoneyRewardListResult responseRspMakeMoneyRewardList = JsonParseTools.fromJsonObject(result, RspMakeMoneyRewardListResult.class);
            if (responseRspMakeMoneyRewardList != null) {
                if (responseRspMakeMoneyRewardList.getStatus().getStatus() == 2000) {
                    if (load) {
                        rewardAdapter.addData(responseRspMakeMoneyRewardList.getData());
                        if (responseRspMakeMoneyRewardList.getPagger().getTotalPage() <= pageNo) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(true);//没有更多数据了
                        } else {
                            mRefreshLayout.setEnableLoadMore(true);
                        }
                    } else {
                        // Replace, not append: the first page of a refresh drops rows left from
                        // another tab or month.
                        rewardAdapter.getData().clear();
                        rewardAdapter.addData(responseRspMakeMoneyRewardList.getData());
                        // Reset first so a filter with more pages can load again after one that
                        // ran out.
                        mRefreshLayout.setNoMoreData(false);
                        if (responseRspMakeMoneyRewardList.getPagger().getTotalPage() <= pageNo) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(true);//没有更多数据了
                        } else {
                            mRefreshLayout.setEnableLoadMore(true);
                        }
                    }


                }
            }
        } else if (url.equals("https://api.bookkeeping.example/rest/getMakeMoneyAccountWithdraw")) {
            // The withdraw response reuses the account result type; getWithdrawMoney supplies the
            // amount.
            RspMakeMoneyAccountResult responseMakeMoneyAccount = JsonParseTools.fromJsonObject(result, RspMakeMoneyAccountResult.class);
            if (responseMakeMoneyAccount != null) {
                if (responseMakeMoneyAccount.getStatus().getStatus() == 2000) {
                    // Type 1 only updates the withdrawable label; any other type shows the
                    // withdrawal dialog with the amount, the account id and the refresh callback.
                    if (type == 1) {
                        withdrawable_cash.setText("￥" + responseMakeMoneyAccount.getData().getWithdrawMoney());
                    } else {
                        // makeMoneyAccountData is read here, so this path relies on the account
                        // response having been stored first.
                        WithdrawalDialog withdrawalDialog = new WithdrawalDialog(this);
                        withdrawalDialog.setResultData(responseMakeMoneyAccount.getData().getWithdrawMoney(), makeMoneyAccountData.getId(), refreshReward);
                        withdrawalDialog.show();
                    }
                } else {
                    // Only this branch shows the server message when the status is not 2000; the
                    // other branches stay silent.
                    show2Dialog(responseMakeMoneyAccount.getStatus().getMessage());
                }

            }
        }
    }
}
