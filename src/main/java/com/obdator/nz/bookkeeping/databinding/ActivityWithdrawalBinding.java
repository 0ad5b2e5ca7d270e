package com.obdator.nz.bookkeeping.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The binding of R.layout.activity_withdrawal (the build tools make it from the data-binding
 * layout; the layout has no variables, so the binding only holds its views).
 */
public class ActivityWithdrawalBinding extends ViewDataBinding {
    public final TextView myRewardAmount;
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final TextView transferAccounts;
    public final TextView withdrawableCash;
    public final TextView withdrawalBtn;

    public ActivityWithdrawalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        myRewardAmount = (TextView) root.findViewById(R.id.my_reward_amount);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refreshLayout);
        transferAccounts = (TextView) root.findViewById(R.id.transfer_accounts);
        withdrawableCash = (TextView) root.findViewById(R.id.withdrawable_cash);
        withdrawalBtn = (TextView) root.findViewById(R.id.withdrawal_btn);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
