/*
 * RecyclerView adapter that shows each ContactsBean's name, number and check state in rows built
 * from a layout id the caller supplies. At bind time each row view is tagged with its position.
 * The adapter is itself the click listener for every row, so a tap passes the view and that tagged
 * position to the OnItemClickListener registered through setOnItemClickListener.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.ContactsBean;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder>  implements View.OnClickListener {
    private List<ContactsBean> contacts;
    private int layoutId;

    public ContactsAdapter(List<ContactsBean> contacts,int layoutId) {
        this.contacts = contacts;
        this.layoutId = layoutId;
    }
    /**
     * Stays null until setOnItemClickListener is called; taps before that do nothing.
     */
    private ContactsAdapter.OnItemClickListener mOnItemClickListener = null;

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

    class ContactsViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_phone;
        public CheckBox phonecontacts_item_check;

        public ContactsViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.phonecontacts_item_name);
            tv_phone = (TextView) view.findViewById(R.id.phonecontacts_item_phone);
            phonecontacts_item_check= (CheckBox) view.findViewById(R.id.phonecontacts_item_check);
        }

    }
    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root element's layout_ attributes from the XML
        // are not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId,
                null );
        // A single listener serves every row; onClick tells the rows apart by the position tag set
        // in onBindViewHolder.
        view.setOnClickListener( this );
        ContactsAdapter.ContactsViewHolder viewHolder = new ContactsAdapter.
                ContactsViewHolder( view );
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder contactsViewHolder, int i) {
        ContactsBean contactsBean = contacts.get(i);
        contactsViewHolder.tv_name.setText(contactsBean.getName());
        contactsViewHolder.tv_phone.setText(contactsBean.getNumber());
        // The check box only mirrors the bean's flag, so a toggle must be saved into the bean or
        // it is lost when the row rebinds.
        contactsViewHolder.phonecontacts_item_check.setChecked(contactsBean.isCheck());
        // Stores the position as an Integer; onClick casts it back to int, and the value stays as
        // it was at the last bind.
        contactsViewHolder.itemView.setTag( i );
    }

    @Override
    public int getItemCount() {
        // The contacts list must be non-null, or this throws NullPointerException.
        return contacts.size();
    }


    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The cast unboxes the Integer tag set when the row was bound.
            mOnItemClickListener.onItemClick( view , (int)view.getTag() );
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
