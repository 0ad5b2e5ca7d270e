/*
 * Backs a checkable list of goods rows, each showing name, code, packing spec and supplier, and
 * draws the parts that match the current search in a highlight colour. The filter copies the full
 * list into mOriginalValues on its first pass. It then narrows mObjects to the goods whose name
 * contains the query and records the matched text in keyWrold and keyWrold1, which getView reads
 * when it draws each row. Check states live in a static map keyed by goods id. Each item loaded
 * through the constructor, refreshData or addItemLast gets false in that map, and each row's
 * checkbox listener updates it.
 */
package com.obdator.nz.bookkeeping.ui.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.GoodData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintGoodCodeAdapter extends BaseAdapter implements Filterable{
	private Context mContext;
	/**
	 * Rows currently shown; after a filter pass this is the filter's result list, not the list
	 * passed in.
	 */
	private List<GoodData> mObjects;
	/**
	 * Full list captured by the first filter pass and used as the source for every later pass;
	 * null until then, and reset to null by refreshData so the next pass copies the new data.
	 */
	private ArrayList<GoodData> mOriginalValues;
	private LayoutInflater mInflater;
	private int count = 2;
	/**
	 * Guards the one-time copy into mOriginalValues, which performFiltering makes off the main
	 * thread.
	 */
	private final Object mLock = new Object();
	/**
	 * Checked state per goods id; being static, the map is shared by every instance, and each
	 * constructor call replaces it with a new empty map.
	 */
	private static HashMap<String,Boolean> isSelected;
	/**
	 * Lowercased query text that matched a goods name. keyWrold1 holds the uppercased query that
	 * matched a code. Both are empty while no filter is active, which makes getView draw plain text.
	 */
	private String keyWrold="";
    private String keyWrold1="";
	   /**
	    * A null list leaves the adapter empty: getCount returns 0 and no ids are put in the map.
	    */
	   public PrintGoodCodeAdapter(Context context, List<GoodData> objects) {
	        mContext = context;
	        mObjects = objects;
	        mInflater = LayoutInflater.from(mContext);
	        isSelected= new HashMap<String,Boolean>();
	        if(objects!=null){
	            initDate();
	        }  
	    }
	    /**
	     * Swaps in a new list and drops the filter snapshot; ids of the new rows are reset to
	     * unchecked, while entries for ids no longer listed stay in the map.
	     */
	    public void refreshData(List<GoodData> objects){
	        this.mObjects=objects;
	        mOriginalValues = null;
	        if(objects!=null){
	            initDate();
	        }
	        this.notifyDataSetChanged();
	    }
	    /**
	     * Appends a page to both the shown list and the snapshot, so a later filter pass also
	     * searches the new rows; only the new ids are set to unchecked, so existing check marks
	     * are kept.
	     */
	    public void addItemLast(List<GoodData> datas) {
	        this.mObjects.addAll(datas);
	        if (mOriginalValues != null) {
	            mOriginalValues.addAll(datas);
	        }
	        if(datas!=null){
	            initDate1(datas);
	        }
	        this.notifyDataSetChanged();
	    }
	    /**
	     * Puts false for each shown id; goods sharing an id share one entry.
	     */
	    private void initDate(){
	        for(int i=0; i<mObjects.size();i++) {
	            getIsSelected().put(mObjects.get(i).getId(),false);
	        }
	    }
	    private void initDate1(List<GoodData> datas){
	        for(int i=0; i<datas.size();i++) {
	            getIsSelected().put(datas.get(i).getId(), false);
	        }
	    }
	    /**
	     * The id is the row position, so it changes when filtering removes rows.
	     */
	    public long getItemId(int position) {
	        return position;
	    }
	    @Override
	    public int getCount() {
	        return mObjects != null ? mObjects.size() : 0;
	    }

	    @Override
	    public Object getItem(int position) {
	        return mObjects.get(position);
	    }
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	ViewHolder viewHolder = null;
	        // Recycled rows carry their ViewHolder in the tag, so the child views are looked up
	        // only once per inflated row.
	        if (convertView == null) {
	        	viewHolder=new ViewHolder();
	            convertView = mInflater.inflate(R.layout.print_good_code_list_item, null);
	            viewHolder.item_radio= (CheckBox) convertView.findViewById(R.id.check);
	            viewHolder.choose_product_supplier= (TextView) convertView.findViewById(R.id.choose_product_supplier);
	            viewHolder.choose_product_specifications= (TextView) convertView.findViewById(R.id.choose_product_guige);
	            viewHolder.choose_product_code= (TextView) convertView.findViewById(R.id.choose_product_code);
	            viewHolder.choose_product_name= (TextView) convertView.findViewById(R.id.choose_product_name);
	        	convertView.setTag(viewHolder);
	        }
	        else{
	        	viewHolder=(ViewHolder) convertView.getTag();
	        }
			// Name matching works on lowercase text, so a highlighted name is shown lowercased.
			String  st_name = mObjects.get(position).getGoodsName().toLowerCase();
			if (!keyWrold.equals("")) {
	            // The keyword is user input, so it is matched literally
	            String regex = Pattern.quote(keyWrold);
	            Pattern p = Pattern.compile(regex);
	            Matcher matcher = p.matcher(st_name);
	            Spannable builder = new SpannableString(st_name);
	            // Each literal occurrence gets its own span; e.g. name "apple pie" with keyword
	            // "p" colours positions 1, 2 and 6.
	            while (matcher.find()) {
	                if (st_name.contains(matcher.group())) {
	                    builder.setSpan(new ForegroundColorSpan(0xffEC8B44), matcher.start(), matcher.end(),
	                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                }
	            }
	            viewHolder.choose_product_name.setText(builder);
	        } else {
	            SpannableString builder = new SpannableString(st_name);
	            builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, st_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            // With no keyword the name is shown as stored, in its own case.
	            viewHolder.choose_product_name.setText(mObjects.get(position).getGoodsName().toString());
	        }
			// Codes are compared in uppercase, so the code column shows uppercased text only while
			// keyWrold1 is set.
			String st_code = mObjects.get(position).getCode().toUpperCase();
	        if (!keyWrold1.equals("")) {
	            String regex = Pattern.quote(keyWrold1);
	            Pattern p = Pattern.compile(regex);
	            Matcher matcher = p.matcher(st_code);
	            Spannable builder = new SpannableString(st_code);
	            while (matcher.find()) {
	                if (st_code.contains(matcher.group())) {
	                    builder.setSpan(new ForegroundColorSpan(0xffEC8B44), matcher.start(), matcher.end(),
	                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                }
	            }
	            viewHolder.choose_product_code.setText(builder);
	        } else {
	            SpannableString builder = new SpannableString(st_code);
	            builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, st_code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            viewHolder.choose_product_code.setText(mObjects.get(position).getCode().toString());
	        }
			
			// Every text is set on each bind, empty when the value is missing, because a recycled
			// row still holds the previous row's text.
			if(!TextUtils.isEmpty(mObjects.get(position).getPackSpec())){
				viewHolder.choose_product_specifications.setText(mObjects.get(position).getPackSpec());
			}else {
				viewHolder.choose_product_specifications.setText("");
			}
			
			// The supplier name comes from the nested product; a missing product or an empty name
			// leaves the field empty.
			if(mObjects.get(position).getProduct()!=null){
				if(!TextUtils.isEmpty(mObjects.get(position).getProduct().getProEntName())){
					viewHolder.choose_product_supplier.setText(mObjects.get(position).getProduct().getProEntName());
				}else {
					viewHolder.choose_product_supplier.setText("");
				}
			}else {
				viewHolder.choose_product_supplier.setText("");
			}
	        
	        
	        // The listener is attached before setChecked, so the call below fires this row's
	        // listener; in the other order a recycled checkbox would write this row's state under
	        // the id of the row it showed before.
	        viewHolder.item_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
	                getIsSelected().put(mObjects.get(position).getId(), b);
	            }
	        });
	        // Relies on the id having an entry, which initDate and initDate1 put for each loaded
	        // row.
	        viewHolder.item_radio.setChecked(getIsSelected().get(mObjects.get(position).getId()));
		return convertView;
	}

	public HashMap<String, Boolean> getIsSelected() {
	    return isSelected;
	}

	/**
	 * Replaces the static map for all instances.
	 */
	public void setIsSelected(HashMap<String, Boolean> isSelected) {
	    this.isSelected = isSelected;
	}
	public class ViewHolder{
		public CheckBox item_radio;
		TextView product_list_counts;
		TextView choose_product_supplier;
		TextView choose_product_specifications;
		TextView choose_product_code;
		TextView choose_product_name;
	}
	/**
	 * Returns the shown list, which is the filtered subset while a query is active.
	 */
	public List<GoodData> getmObjects() {
		return mObjects;
	}
	
	Filter filter = new Filter() {
		
		 	@SuppressWarnings("unchecked")
			@Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            // Runs on the main thread and replaces the shown list with the result; an empty
	            // result invalidates the data set instead of reporting a change.
	            mObjects = (List<GoodData>) results.values;
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }

	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            FilterResults results = new FilterResults();
	            synchronized (mLock) {
	                // The snapshot is taken once, from whatever mObjects holds at the first pass.
	                if (mOriginalValues == null) {
	                    mOriginalValues = new ArrayList<>(mObjects);
	                }
	            }
	            // An empty query restores a copy of the full list and clears both keywords, so
	            // rows draw without highlights.
	            if (prefix == null || prefix.length() == 0) {
                    ArrayList<GoodData> list = new ArrayList<>
                            (mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                keyWrold="";
                keyWrold1="";
	                }
			else {


                // keyWrold1 is cleared on each pass and set again only when some code contains the
                // query; keyWrold is assigned only on a name match.
                keyWrold1="";
                final ArrayList<GoodData> list = new ArrayList<>(mOriginalValues);
                int count = list.size();
                final ArrayList nlist = new ArrayList();
				GoodData filterableString;

				for (int i = 0; i < count; i++) {
					filterableString = list.get(i);
					String name = filterableString.getGoodsName().toLowerCase();
					String psin = filterableString.getCode().toUpperCase();
					String code = prefix.toString().toLowerCase();
					// Only a name match keeps the item, while a code match just records the
					// keyword for highlighting; e.g. for query "Ab", an item named "Cable" with
					// code "AB12" is kept and sets both keywords, while an item named "Pen" with
					// code "AB3" is dropped but still sets keyWrold1 to "AB".
					if (name.contains(code)) {
						nlist.add(filterableString);
						keyWrold = code;
					}
					if (psin.contains(code.toUpperCase())) {
						keyWrold1 = code.toUpperCase();
					}
				}
				results.values = nlist;
				results.count = nlist.size();
			}
		return results;
	        }
	    };
	@Override
	public Filter getFilter() {
		 return filter;
	}
}
