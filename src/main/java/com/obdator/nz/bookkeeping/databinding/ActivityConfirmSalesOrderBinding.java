/*
 * Declares the typed view handles for the activity_confirm_sales_order layout and the static
 * factories that create them. A generated subclass finds each view and passes it through the
 * protected constructor, which stores it in a public final field; screens then read those fields
 * instead of calling findViewById. Each inflate and bind overload without a component argument
 * fills in DataBindingUtil.getDefaultComponent() and forwards to the overload that takes one. That
 * overload calls ViewDataBinding with this layout's resource id.
 */
package com.obdator.nz.bookkeeping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obdator.nz.bookkeeping.R;

public abstract class ActivityConfirmSalesOrderBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout activityLl;

  @NonNull
  public final TextView addSaleArrears;

  @NonNull
  public final TextView addSaleGiveChange;

  @NonNull
  public final TextView addSaleIntegral;

  @NonNull
  public final EditText addSaleNetReceipts;

  @NonNull
  public final EditText addSalePreferentialMaling;

  @NonNull
  public final TextView addSaleReceivable;

  /**
   * Two separate Button handles, each tied to its own view id: add_sale_settlement and
   * add_sale_settlement2.
   */
  @NonNull
  public final Button addSaleSettlement;

  @NonNull
  public final Button addSaleSettlement2;

  @NonNull
  public final TextView addSaleSpecialOffer;

  @NonNull
  public final TextView addSaleTotalCount;

  @NonNull
  public final TextView addSaleTotelPrice;

  @NonNull
  public final TextView addSaleViewActivities;

  @NonNull
  public final TextView addSaleVipDiscountAmount;

  /**
   * advanceDeposit and advancedeposit differ only in letter case and hold different views,
   * advance_deposit and advancedeposit.
   */
  @NonNull
  public final TextView advanceDeposit;

  @NonNull
  public final TextView advancedeposit;

  @NonNull
  public final LinearLayout conformVip;

  @NonNull
  public final LinearLayout customerAdvanceDepositLl;

  @NonNull
  public final LinearLayout integralLl;

  @NonNull
  public final CheckBox isDeduction;

  @NonNull
  public final CheckBox isIntegral;

  @NonNull
  public final TextView paymentMethod;

  @NonNull
  public final RadioGroup paymentmethodGroup;

  @NonNull
  public final RadioButton paymentmethodRbCash;

  @NonNull
  public final RadioButton paymentmethodRbOnline;

  @NonNull
  public final RadioButton paymentmethodRbYck;

  @NonNull
  public final LinearLayout saleBottom;

  @NonNull
  public final ImageView scanCouponBtn;

  /**
   * Parameters arrive in a fixed order that the subclass's casts must match position by position;
   * _localFieldCount tells ViewDataBinding how many observable fields to track.
   */
  protected ActivityConfirmSalesOrderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout activityLl, TextView addSaleArrears,
      TextView addSaleGiveChange, TextView addSaleIntegral, EditText addSaleNetReceipts,
      EditText addSalePreferentialMaling, TextView addSaleReceivable, Button addSaleSettlement,
      Button addSaleSettlement2, TextView addSaleSpecialOffer, TextView addSaleTotalCount,
      TextView addSaleTotelPrice, TextView addSaleViewActivities, TextView addSaleVipDiscountAmount,
      TextView advanceDeposit, TextView advancedeposit, LinearLayout conformVip,
      LinearLayout customerAdvanceDepositLl, LinearLayout integralLl, CheckBox isDeduction,
      CheckBox isIntegral, TextView paymentMethod, RadioGroup paymentmethodGroup,
      RadioButton paymentmethodRbCash, RadioButton paymentmethodRbOnline,
      RadioButton paymentmethodRbYck, LinearLayout saleBottom, ImageView scanCouponBtn) {
    // Hands the component, root view and observable-field count to ViewDataBinding; the
    // assignments below only store references and do no lookup.
    super(_bindingComponent, _root, _localFieldCount);
    this.activityLl = activityLl;
    this.addSaleArrears = addSaleArrears;
    this.addSaleGiveChange = addSaleGiveChange;
    this.addSaleIntegral = addSaleIntegral;
    this.addSaleNetReceipts = addSaleNetReceipts;
    this.addSalePreferentialMaling = addSalePreferentialMaling;
    this.addSaleReceivable = addSaleReceivable;
    this.addSaleSettlement = addSaleSettlement;
    this.addSaleSettlement2 = addSaleSettlement2;
    this.addSaleSpecialOffer = addSaleSpecialOffer;
    this.addSaleTotalCount = addSaleTotalCount;
    this.addSaleTotelPrice = addSaleTotelPrice;
    this.addSaleViewActivities = addSaleViewActivities;
    this.addSaleVipDiscountAmount = addSaleVipDiscountAmount;
    this.advanceDeposit = advanceDeposit;
    this.advancedeposit = advancedeposit;
    this.conformVip = conformVip;
    this.customerAdvanceDepositLl = customerAdvanceDepositLl;
    this.integralLl = integralLl;
    this.isDeduction = isDeduction;
    this.isIntegral = isIntegral;
    this.paymentMethod = paymentMethod;
    this.paymentmethodGroup = paymentmethodGroup;
    this.paymentmethodRbCash = paymentmethodRbCash;
    this.paymentmethodRbOnline = paymentmethodRbOnline;
    this.paymentmethodRbYck = paymentmethodRbYck;
    this.saleBottom = saleBottom;
    this.scanCouponBtn = scanCouponBtn;
  }

  /**
   * Uses the default component from DataBindingUtil; attachToRoot decides whether the inflated
   * layout is added to root.
   */
  @NonNull
  public static ActivityConfirmSalesOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_confirm_sales_order, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityConfirmSalesOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_confirm_sales_order and returns the binding
    // created for it, typed as this class.
    return ViewDataBinding.<ActivityConfirmSalesOrderBinding>inflateInternal(inflater, R.layout.activity_confirm_sales_order, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConfirmSalesOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, this ends up as the four-argument form with a null root and no
    // attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_confirm_sales_order, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityConfirmSalesOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConfirmSalesOrderBinding>inflateInternal(inflater, R.layout.activity_confirm_sales_order, null, false, component);
  }

  @NonNull
  public static ActivityConfirmSalesOrderBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityConfirmSalesOrderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view came from activity_confirm_sales_order, since the layout
    // id selects which binding class is built.
    return (ActivityConfirmSalesOrderBinding)bind(component, view, R.layout.activity_confirm_sales_order);
  }
}
