package com.obdator.nz.bookkeeping.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The binding of R.layout.activity_withdrawal_record (the build tools make it from the
 * data-binding layout; the layout has no variables, so the binding only holds its views).
 */
public class ActivityWithdrawalRecordBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;

    public ActivityWithdrawalRecordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refreshLayout);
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
