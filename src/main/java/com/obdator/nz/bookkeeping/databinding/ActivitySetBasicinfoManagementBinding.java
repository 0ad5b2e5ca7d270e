package com.obdator.nz.bookkeeping.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obdator.nz.bookkeeping.R;

/**
 * The binding of R.layout.activity_set_basicinfo_management (the build tools make it from the
 * data-binding layout; the layout has no variables, so the binding only holds its views).
 */
public class ActivitySetBasicinfoManagementBinding extends ViewDataBinding {
    public final LinearLayout setDeleteCustomer;
    public final LinearLayout setDeleteSupplier;

    public ActivitySetBasicinfoManagementBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setDeleteCustomer = (LinearLayout) root.findViewById(R.id.set_delete_customer);
        setDeleteSupplier = (LinearLayout) root.findViewById(R.id.set_delete_supplier);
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
