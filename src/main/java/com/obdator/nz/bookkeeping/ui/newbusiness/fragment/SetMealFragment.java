/*
 * Shows the set meals for one business and area in a list and reports the one the user taps. Once
 * the activity exists, the fragment binds an empty adapter and requests the meals using the
 * business type and area set id. mHandler receives the reply on the main thread and appends the
 * parsed meals to the adapter. Each tap changes the adapter's selection state and passes the
 * tapped meal's id to the ChooseSetMeal callback given at construction.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.newbusiness.TeleservicesActivity;
import com.obdator.nz.bookkeeping.ui.newbusiness.adapter.SetMealAdapter;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspMakeMoneyOpenState;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspSetMealResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldedor.request.ex.RequestParams;

public class SetMealFragment extends BaseFragment{
    private RspMakeMoneyOpenState.Business business;
    private String areaSetId;
    private RecyclerView recyclerView;
    private SetMealAdapter setMealAdapter;
    private  TeleservicesActivity.ChooseSetMeal chooseSetMeal;
    /**
     * All three values arrive through the constructor and are read only once the view exists;
     * business must not be null, because its business type is read when the request is built.
     */
    public SetMealFragment(RspMakeMoneyOpenState.Business business,String areaSetId,TeleservicesActivity.ChooseSetMeal chooseSetMeal){
        this.business=business;
        this.areaSetId=areaSetId;
        this.chooseSetMeal=chooseSetMeal;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_meal,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView=(RecyclerView)getView().findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data, so rows appear only when a reply with status 2000
        // reaches mHandler.
        setMealAdapter=new SetMealAdapter(getActivity(),null);
        recyclerView.setAdapter(setMealAdapter);
        setMealAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The selection state changes before the callback runs, so the tapped row is
                // marked even when no ChooseSetMeal was given.
                setMealAdapter.changeState(i);
                if(chooseSetMeal!=null){
                    chooseSetMeal.chooseSetMeel(setMealAdapter.getItem(i).getId());
                }
            }
        });
        RequestParams requestParams=new RequestParams();
        requestParams.putParams("businessType",business.getBusinessType());
        requestParams.putParams("areaSetId",areaSetId);
        // The reply comes back through mHandler, where codes 1 to 3 show an error toast and code 4
        // carries the JSON body as a String.
        requst(getActivity(), "http://api.example/any/rest/getMakeMoneyAreaTelecom",mHandler,4,requestParams,"");
    }

    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            // A failure that comes after the fragment has left its activity has no context for its toast.
            if (msg.what != 4 && !isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspSetMealResult rspSetMealResult=JsonParseTools.fromJsonObject((String)msg.obj,RspSetMealResult.class);
                    // A body that fails to parse, or any status other than 2000, leaves the list
                    // as it is and shows the user nothing.
                    if(rspSetMealResult!=null&&rspSetMealResult.getStatus().getStatus()==2000){
                        setMealAdapter.addData(rspSetMealResult.getData());
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
