/*
 * Declares the typed view handles for the activity_sales_collection layout and the static
 * factories that create them, in the same pattern as the confirm-sales-order binding. A generated
 * subclass supplies each view to the protected constructor. Each inflate or bind overload without
 * a component fills in DataBindingUtil.getDefaultComponent() before forwarding to the overload
 * that takes one.
 */
package com.obdator.nz.bookkeeping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obdator.nz.bookkeeping.R;

public abstract class ActivitySalesCollectionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView homeLl1;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final TextView paymentType;

  @NonNull
  public final TextView salesCollectionCompanyname;

  @NonNull
  public final ImageView salesCollectionQrcode;

  @NonNull
  public final TextView salesCollectionSaleprice;

  @NonNull
  public final TextView salesSlipCreatedate;

  @NonNull
  public final RelativeLayout salesSlipShareLayout;

  @NonNull
  public final LinearLayout topBack;

  /**
   * Parameter order must match the subclass's casts slot by slot; for example, homeLl1 receives
   * bindings[3].
   */
  protected ActivitySalesCollectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView homeLl1, LinearLayout ll2, TextView paymentType,
      TextView salesCollectionCompanyname, ImageView salesCollectionQrcode,
      TextView salesCollectionSaleprice, TextView salesSlipCreatedate,
      RelativeLayout salesSlipShareLayout, LinearLayout topBack) {
    // Passes the component, root and observable-field count to ViewDataBinding before the view
    // references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.homeLl1 = homeLl1;
    this.ll2 = ll2;
    this.paymentType = paymentType;
    this.salesCollectionCompanyname = salesCollectionCompanyname;
    this.salesCollectionQrcode = salesCollectionQrcode;
    this.salesCollectionSaleprice = salesCollectionSaleprice;
    this.salesSlipCreatedate = salesSlipCreatedate;
    this.salesSlipShareLayout = salesSlipShareLayout;
    this.topBack = topBack;
  }

  @NonNull
  public static ActivitySalesCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_sales_collection, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivitySalesCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_sales_collection through ViewDataBinding and returns the binding
    // built for that layout.
    return ViewDataBinding.<ActivitySalesCollectionBinding>inflateInternal(inflater, R.layout.activity_sales_collection, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySalesCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_sales_collection, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivitySalesCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form, but with no parent and no attachment.
    return ViewDataBinding.<ActivitySalesCollectionBinding>inflateInternal(inflater, R.layout.activity_sales_collection, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static ActivitySalesCollectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivitySalesCollectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only for a view inflated from activity_sales_collection, since the layout
    // id chooses the binding class.
    return (ActivitySalesCollectionBinding)bind(component, view, R.layout.activity_sales_collection);
  }
}
