/*
 * Order form for one local service: a two-level goods picker, an optional budget choice and six
 * text fields are collected and posted as a new order. onCreate loads the first-level goods for
 * the service passed in the intent, along with the budget options. A goods-detail reply with tag 2
 * fills the second level, and that level is prefetched for the first item so the picker opens
 * already populated. Picking a first-level item refetches its second level, and picking a
 * second-level item sets the good that is ordered. A successful order clears the per-order fields
 * but keeps the contact phone and the requirement text.
 */
package com.obdator.nz.bookkeeping.ui.localservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.bean.BudgetPrice;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.obdator.nz.bookkeeping.ui.localservice.bean.RspBudgetPriceResult;
import com.obdator.nz.bookkeeping.ui.localservice.bean.RspLoacalGoodsResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.UserInfo;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

/*
 * 本地服务  下单
 *
 * */
public class LocalServiceOrderActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_service_order);
        // This may be null if the intent has no such extra. Then no title or goods are loaded, and
        // the goods button does nothing because localGoodList stays null.
        localGood = (LocalGood) getIntent().getSerializableExtra("localGood");
        initHead(null);
        choose_good = findViewById(R.id.choose_good);
        choose_good.setOnClickListener(onclick);
        budget = findViewById(R.id.budget);
        budget.setOnClickListener(onclick);

        demand = findViewById(R.id.demand);
        contact_info = findViewById(R.id.contact_info);//我的联系方式
        customer_contact_info = findViewById(R.id.customer_contact_info);
        address = findViewById(R.id.address);
        specific_requirement = findViewById(R.id.specific_requirement);
        add_order = findViewById(R.id.add_order);
        add_order.setOnClickListener(onclick);
        if (localGood!=null){
            tv_head.setText(localGood.getGoodName());
            specific_requirement.setText(localGood.getMemo());
            RequestParams params=new RequestParams();
            params.put("goodId",localGood.getId() );
            // This detail request does not pass tag 2, so requestResult stores its reply as the
            // first-level list localGoodList.
            requst(LocalServiceOrderActivity.this, "http://aioapi.example/any/rest/local/service/getGoodDetail",1, params);
        }
        UserInfo user = mySharePreferences.getUserInfo();
        // The user's own phone is filled in from stored user info and becomes storeContactTel. It
        // is not cleared by the reset after a successful order.
        contact_info.setText(user.getPhone());
        // Budget options are fetched separately from the goods, and the budget button does nothing
        // until this reply succeeds.
        requst(LocalServiceOrderActivity.this, "http://aioapi.example/any/rest/local/service/getGoodPriceChoice",1, new RequestParams());
    }

    private LocalGood localGood;
    /**
     * The second-level good the user picked. Its id is sent as goodDetailId, and it must be set
     * before an order can be submitted.
     */
    private LocalGood chooseLocalGood;
    private Button choose_good;
    private Button budget;
    private EditText demand;
    private EditText customer_contact_info;
    private EditText contact_info;
    private EditText address;
    private EditText specific_requirement;
    private Button add_order;
    private ChooseGoodsDialog chooseGoodsDialog;
    private BudgetPrice chooseBudgetPrice;
    private List<BudgetPrice>budgetPriceList;
    private List<LocalGood>localGoodList;
    /**
     * Second-level goods from the latest tag-2 detail reply, kept so that a picker created later
     * can be seeded with them.
     */
    private List<LocalGood>secondLocalGoodList;
    
    OnSingleClickListener onclick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.choose_good:
                //选择商品
                    if (localGoodList!=null) {
                        // The picker is built once and then reused, so its callbacks and any
                        // second-level list set on it last between openings.
                        if (chooseGoodsDialog != null) {
                            chooseGoodsDialog.show();
                        } else {
                            chooseGoodsDialog = new ChooseGoodsDialog(LocalServiceOrderActivity.this, localGoodList,new ChooseGoodsDialog.ChooseClickEvent() {
                                @Override
                                public void checkOne(LocalGood item) {
                                    RequestParams params=new RequestParams();
                                    params.put("goodId",item.getId() );
                                    // requestResult treats a detail reply with tag 2 as this
                                    // item's second level and pushes it into the existing picker;
                                    // this call passes 2 for that.
                                    requst(LocalServiceOrderActivity.this, "http://aioapi.example/any/rest/local/service/getGoodDetail",1, params,false,2);
                                }

                                @Override
                                public void checkSecond(LocalGood item) {
                                    if (item!=null){
                                        chooseLocalGood =item;
                                        choose_good.setText(item.getGoodName());
                                    }
                                }
                            });
                            chooseGoodsDialog.show();
                            if (secondLocalGoodList!=null){
                                // A second level that was prefetched before the picker existed is
                                // handed over here, after show().
                                chooseGoodsDialog.setSecondLocalGoodList(secondLocalGoodList);
                            }
                        }
                    }

                    break;
                case R.id.budget:
                   if (budgetPriceList!=null){
                       // A new budget dialog is built from the loaded options on every tap. A
                       // choice replaces the previous one only when it is non-null.
                       ChooseBudgetDialog dialog = new ChooseBudgetDialog(LocalServiceOrderActivity.this, budgetPriceList, new ChooseBudgetDialog.ChooseClickEvent() {
                           @Override
                           public void check(BudgetPrice item) {
                                if (item!=null){
                                    chooseBudgetPrice =item;
                                    budget.setText(item.getPriceBudget());
                                }
                           }
                       });
                        dialog.show();
                   }

                    break;
                case R.id.add_order:
                //下单
                    if (chooseLocalGood ==null){
                        showToast("请先选择商品");
                        return;
                    }
                    if (TextUtils.isEmpty(demand.getText().toString().trim())) {
                        showToast("请填写您的需求");
                        return;
                    }
                    if (TextUtils.isEmpty(customer_contact_info.getText().toString().trim())) {
                        showToast("请填写客户联系方式");
                        return;
                    }
                    if (TextUtils.isEmpty(contact_info.getText().toString().trim())) {
                        showToast("请填写您的联系方式");
                        return;
                    }
                    if (TextUtils.isEmpty(address.getText().toString().trim())) {
                        showToast("请填写地址");
                        return;
                    }
                    if (TextUtils.isEmpty(specific_requirement.getText().toString().trim())) {
                        showToast("请填写具体要求");
                        return;
                    }
                    RequestParams params = new RequestParams();
                    params.put("goodDetailId", chooseLocalGood.getId());
                    // The budget is the only optional field; budgetId is left out when none was
                    // chosen.
                    if (chooseBudgetPrice !=null) {
                        params.put("budgetId", chooseBudgetPrice.getId());
                    }
                    params.put("demandContent", demand.getText().toString().trim());
                    params.put("customerContactTel", customer_contact_info.getText().toString().trim());
                    params.put("storeContactTel", contact_info.getText().toString().trim());
                    params.put("address", address.getText().toString().trim());
                    params.put("memo", specific_requirement.getText().toString().trim());
                    requst(LocalServiceOrderActivity.this, "http://aioapi.example/any/rest/local/service/addOrder", 0, params);
                    break;
            }
        }
    };

    @Override
    protected void requestResult(String url, String responseStr, boolean isCach, int tag) {
        super.requestResult(url, responseStr, isCach, tag);
        if (url.equals("http://aioapi.example/any/rest/local/service/getGoodPriceChoice")){
            RspBudgetPriceResult result = JsonParseTools.fromJsonObject(responseStr, RspBudgetPriceResult.class);
            if (result!=null){
                if (result.getStatus().getStatus() == 2000){
                    budgetPriceList =result.getData();
                }
            }
        }else if (url.equals("http://aioapi.example/any/rest/local/service/getGoodDetail")){
            RspLoacalGoodsResult result = JsonParseTools.fromJsonObject(responseStr, RspLoacalGoodsResult.class);
            if (result!=null){
                if (result.getStatus().getStatus() == 2000){
                    // Tag 2 marks a second-level reply; any other tag means the first-level list
                    // for the service.
                    if (tag==2){
                        secondLocalGoodList =result.getData();
                        if (chooseGoodsDialog !=null){
                            chooseGoodsDialog.setSecondLocalGoodList(result.getData());
                        }
                    }else {
                        localGoodList=result.getData();
                        // The second level is prefetched only while the picker does not exist yet.
                        // For example, with a list [A, B] the details of A are requested with tag
                        // 2, so the picker opens showing A's sub-goods.
                        if (chooseGoodsDialog==null) {
                            if (localGoodList != null && localGoodList.size() > 0) {
                                RequestParams params = new RequestParams();
                                params.put("goodId", localGoodList.get(0).getId());
                                requst(LocalServiceOrderActivity.this, "http://aioapi.example/any/rest/local/service/getGoodDetail", 1, params, false, 2);
                            }
                        }
                    }
                }
            }
        }else if (url.equals("http://aioapi.example/any/rest/local/service/addOrder")){
            RspResult result = JsonParseTools.fromJsonObject(responseStr, RspResult.class);
            if (result!=null){
                // Nothing is shown when the order fails or the reply does not parse.
                if (result.getStatus().getStatus() == 2000){
                    show2Dialog("下单成功", new ClickEvent() {
                        @Override
                        public void click(int item) {

                        }

                        @Override
                        public void click() {
                            // Resets the per-order inputs. contact_info and specific_requirement
                            // are left filled, so the next order reuses them.
                            chooseLocalGood = null;
                            chooseBudgetPrice =null;
                            choose_good.setText("");
                            budget.setText("");
                            customer_contact_info.setText("");
                            address.setText("");
                            demand.setText("");
                        }

                    });
                }
            }
        }
    }
}
