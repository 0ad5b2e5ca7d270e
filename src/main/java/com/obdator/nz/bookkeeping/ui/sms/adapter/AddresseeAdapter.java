/*
 * Lists the names of chosen customers in a RecyclerView, one row per entry of a list held by
 * reference. refreshData swaps in a new list and redraws all rows, and getClientDataList hands
 * back whichever list is current, so callers and the adapter share the same objects.
 */
package com.obdator.nz.bookkeeping.ui.sms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspClientList;

import java.util.List;

public class AddresseeAdapter extends RecyclerView.Adapter<AddresseeAdapter.ViewHolder> {
    private List<RspClientList.ClientData> clientDataList;
    /**
     * Callback supplied by the owner through the constructor.
     */
    private GroupSMSCustomerInf customerInf;


    public AddresseeAdapter(List<RspClientList.ClientData> clientDataList, GroupSMSCustomerInf customerInf) {
        this.clientDataList = clientDataList;
        this.customerInf = customerInf;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addressee,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        RspClientList.ClientData clientData = clientDataList.get(position);
        holder.item_addressee_name.setText(clientData.getCustomerName());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        if(clientDataList != null){
            return clientDataList.size();
        }else {
            return 0;
        }
    }

    public interface GroupSMSCustomerInf {
        void delete(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_addressee_name;

        ViewHolder(View view) {
            super(view);
            item_addressee_name = view.findViewById(R.id.item_addressee_name);
        }
    }
    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void refreshData(List<RspClientList.ClientData> clientDataList) {
        this.clientDataList = clientDataList;
        notifyDataSetChanged();
    }

    public List<RspClientList.ClientData> getClientDataList() {
        return clientDataList;
    }
}
