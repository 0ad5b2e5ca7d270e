/*
 * Concrete binding for activity_confirm_sales_order that locates every view once and hands it to
 * the abstract base. A static table assigns each view id a slot in a 30-entry array. The public
 * constructor has mapBindings fill that array from the root view, and the private constructor
 * casts each slot into the matching base-constructor parameter. The layout declares no variables
 * or expressions, so the dirty-flag methods only track whether a rebind is pending, and
 * executeBindings just clears the flag.
 */
package com.obdator.nz.bookkeeping.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obdator.nz.bookkeeping.R;

public class ActivityConfirmSalesOrderBindingImpl extends ActivityConfirmSalesOrderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slot indexes in the bindings array; slots 0 and 1 hold
        // the root ConstraintLayout and mboundView1, so views with ids start at 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.add_sale_total_count, 2);
        sViewsWithIds.put(R.id.add_sale_preferential_maling, 3);
        sViewsWithIds.put(R.id.add_sale_totel_price, 4);
        sViewsWithIds.put(R.id.conform_vip, 5);
        sViewsWithIds.put(R.id.add_sale_vip_discount_amount, 6);
        sViewsWithIds.put(R.id.activity_ll, 7);
        sViewsWithIds.put(R.id.add_sale_special_offer, 8);
        sViewsWithIds.put(R.id.add_sale_view_activities, 9);
        sViewsWithIds.put(R.id.scan_coupon_btn, 10);
        sViewsWithIds.put(R.id.add_sale_receivable, 11);
        sViewsWithIds.put(R.id.add_sale_net_receipts, 12);
        sViewsWithIds.put(R.id.add_sale_give_change, 13);
        sViewsWithIds.put(R.id.add_sale_arrears, 14);
        sViewsWithIds.put(R.id.integral_ll, 15);
        sViewsWithIds.put(R.id.add_sale_integral, 16);
        sViewsWithIds.put(R.id.is_integral, 17);
        sViewsWithIds.put(R.id.customer_advance_deposit_ll, 18);
        sViewsWithIds.put(R.id.advance_deposit, 19);
        sViewsWithIds.put(R.id.is_deduction, 20);
        sViewsWithIds.put(R.id.paymentmethod_group, 21);
        sViewsWithIds.put(R.id.paymentmethod_rb_cash, 22);
        sViewsWithIds.put(R.id.paymentmethod_rb_online, 23);
        sViewsWithIds.put(R.id.paymentmethod_rb_yck, 24);
        sViewsWithIds.put(R.id.advancedeposit, 25);
        sViewsWithIds.put(R.id.payment_method, 26);
        sViewsWithIds.put(R.id.sale_bottom, 27);
        sViewsWithIds.put(R.id.add_sale_settlement, 28);
        sViewsWithIds.put(R.id.add_sale_settlement2, 29);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityConfirmSalesOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is one more than the highest slot, 29 for add_sale_settlement2; adding a slot to the
        // table would need this size raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ActivityConfirmSalesOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no observable fields, so the count is 0; each cast must match the table, e.g.
        // bindings[7] is activity_ll and becomes activityLl.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[28]
            , (android.widget.Button) bindings[29]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.TextView) bindings[26]
            , (android.widget.RadioGroup) bindings[21]
            , (android.widget.RadioButton) bindings[22]
            , (android.widget.RadioButton) bindings[23]
            , (android.widget.RadioButton) bindings[24]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.ImageView) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The two views without ids are kept privately, and their tags are cleared once they are
        // mapped.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Tags the root with this binding so a later bind on the same view can find it.
        setRootTag(root);
        // Sets the single dirty flag and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with all bits set, and the constructor's invalidateAll narrows it
            // to 0x1, so this reports pending until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so nothing is stored and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to write to the views; clearing the flag ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
