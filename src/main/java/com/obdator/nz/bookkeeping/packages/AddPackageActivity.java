/*
 * Builds a new product package from goods picked in ChoosePackageGoodsActivity. The chooser is
 * started with request code 100. onActivityResult copies the returned goods into list, marks each
 * one checked and binds a new AddPackageAdapter. It then fills the name field from the first good
 * and the price field with the sum of sale price times count. Tapping a row flips its check flag
 * and recomputes the price from checked rows only, while the adapter calls back here for deletions
 * and price edits. submit validates the three text fields and posts the checked goods as JSON, and
 * addHandler closes the screen with a result on success.
 */
package com.obdator.nz.bookkeeping.packages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.AddPackageAdapter;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspResult1;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.ZrcListView;

public class AddPackageActivity extends BaseActivity implements View.OnClickListener{
    
    private LinearLayout top_back,top_right;
    private TextView top_title,top_save,add_package_choose_products,add_package_nochoose;
    private ImageView top_right_img;
    private EditText add_package_name,add_package_selling_price,add_package_spec;
    private ZrcListView add_package_listview;
    private Button add_package_submit;
    private AddPackageAdapter addPackageAdapter;
    
    /**
     * Callback handed to each AddPackageAdapter built in onActivityResult; it is created in
     * onCreate, so it exists before any adapter does.
     */
    private AddPackageAdapter.OperationDataInterface operationDataInterface;
    /**
     * Goods shown in the package list, shared with the adapter, so changes here appear on screen
     * after notifyDataSetChanged.
     */
    private List<GoodData> list;
    /**
     * Last computed total as text, written by getPriceTotle and getPriceTotle1 through
     * AINYTools.subZeroAndDot1.
     */
    private String price;

    /**
     * View holder of the row tapped most recently.
     */
    private AddPackageAdapter.ViewHolder holder;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_package);
        
        initView();
        initHead(null);
        tv_head.setText("新增套餐");
        top_right.setVisibility(View.GONE);
        // Created before any result arrives, so a submit with no chosen goods sends an empty JSON
        // array.
        list = new ArrayList<GoodData>();
        
        operationDataInterface=new AddPackageAdapter.OperationDataInterface() {

            @Override
            public void delete(int position) {
                // Checked before the removal: when the last remaining row is about to go, the
                // empty-state text replaces the list.
                if (list.size() == 1) {
                    add_package_nochoose.setVisibility(View.VISIBLE);
                    add_package_listview.setVisibility(View.GONE);
                }
                // position indexes list directly, so it must come from the adapter that shares
                // this list.
                list.remove(position);
                // The suggested name follows the new first good: removing row 0 of [A, B] gives
                // "B套餐", and an empty list clears the name.
                if (list.size() > 0) {
                    add_package_name.setText(list.get(0)
                            .getGoodsName()
                            + "套餐");
                } else {
                    add_package_name.setText("");
                }
                addPackageAdapter.notifyDataSetChanged();

            }
            
            @Override
            public void getPrice(String price) {
                    // An empty price from the adapter is shown as "0", so this path never leaves
                    // the price field blank.
                    if (price.equals("")) {
                        add_package_selling_price.setText("0");
                    } else {
                        add_package_selling_price.setText(price);
                    }
                
            }


            
        };
    }
    
    private void initView() {
        top_back=(LinearLayout) findViewById(R.id.top_back);
        top_title=(TextView) findViewById(R.id.top_title);
        top_right_img=(ImageView) findViewById(R.id.top_right_img);
        top_save=(TextView) findViewById(R.id.top_save);
        top_right=(LinearLayout) findViewById(R.id.top_right);
        add_package_choose_products=(TextView) findViewById(R.id.add_package_choose_products);
        add_package_name=(EditText) findViewById(R.id.add_package_name);
        add_package_selling_price=(EditText) findViewById(R.id.add_package_selling_price);
        add_package_spec=(EditText) findViewById(R.id.add_package_spec);
        add_package_listview=(ZrcListView) findViewById(R.id.add_package_listview);
        add_package_submit=(Button) findViewById(R.id.add_package_submit);
        add_package_nochoose =(TextView) findViewById(R.id.add_package_nochoose);
        
        top_back.setOnClickListener(this);
        add_package_submit.setOnClickListener(this);
        add_package_choose_products.setOnClickListener(this);
        // Row taps toggle selection; only checked goods count towards the price and are sent by
        // submit.
        add_package_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView listView, View view,
            		int position, long id) {
                // The model flag is flipped first so that getPriceTotle1 reads the new state.
                if(list.get(position).isCheck()){
                	list.get(position).setCheck(false);
                }
                else {
                	list.get(position).setCheck(true);
				}
           	
            	
            	  GoodData mContent = (GoodData)  addPackageAdapter.getItem(position);
                  holder = (AddPackageAdapter.ViewHolder) view.getTag();
                  // The check box and the adapter's id-to-checked map are kept in step with the
                  // model flag; the map is keyed by good id.
                  holder.addpackage_check.toggle();
                  addPackageAdapter.getIsSelected().put(mContent.getId(), holder.addpackage_check.isChecked());
                  addPackageAdapter.notifyDataSetChanged();
                  // Recomputes the price over checked rows only; the position argument does not
                  // enter the sum.
                  getPriceTotle1(position);
                	
               

            }
        });
    
    }
    
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_back:
            finish();
            break;
        case R.id.add_package_choose_products:
            Intent check=new Intent(this, ChoosePackageGoodsActivity.class);
            // Request code 100 is the only one onActivityResult accepts.
            startActivityForResult(check, 100);
            break;
        case R.id.add_package_submit:
            submit();
            break;

        default:
            break;
        }
    }
    
    private void submit() {
        // Despite its name, this holds the package name typed by the user.
        String type=add_package_name.getText().toString().trim();
        // The fields are checked in order (name, price, spec); the first empty one shows a toast
        // and returns before any request is built.
        if(TextUtils.isEmpty(type)){
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        String price=add_package_selling_price.getText().toString().trim();
        if(TextUtils.isEmpty(price)){
            Toast.makeText(this, "请输入商品销售价格", Toast.LENGTH_SHORT).show();
            return;
        }
        String limitedspec=add_package_spec.getText().toString().trim();
        if(TextUtils.isEmpty(limitedspec)){
            Toast.makeText(this, "请输入商品包装规格", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray array=new JSONArray();
        // Only rows whose check flag is set go into the array, each as a goodId and goodNum pair;
        // a JSONException leaves that row out.
        for(int i=0;i<list.size();i++){
        	if(list.get(i).isCheck()){
        		JSONObject obj=new JSONObject();
	            try {
	                obj.put("goodId", list.get(i).getId());
	                obj.put("goodNum", list.get(i).getCount());
	                array.put(obj);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
            }
        }
        
        RequestParams params=new RequestParams();
        params.putParams("goodComboJson", array.toString());
        params.putParams("goodComboName", type);
        params.putParams("goodComboPrice", price);
        params.putParams("goodComboPackSpec", limitedspec);
        // Message 1 goes to prgProccessor before the request, and addHandler sends message 2 on
        // any reply.
        prgProccessor.sendEmptyMessage(1);
        requst(this,"http://bookkeeping-api.example/any/rest/addGoodCombo", addHandler,
                0, params, "");
    
    }
    
    @SuppressLint("HandlerLeak")
    private Handler addHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent for every reply, so the state begun in submit ends whatever the outcome.
            prgProccessor.sendEmptyMessage(2);
            // what 1 and 3 show the network-error string, 2 shows the no-network string, and 4
            // carries the response body in obj.
            switch (msg.what) {
            case 1:
                Toast.makeText(AddPackageActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                break;
            case 2:
                Toast.makeText(AddPackageActivity.this,
                        getString(R.string.no_avilable_net),
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(AddPackageActivity.this,
                        getString(R.string.net_err),
                        Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // 请求成功
                String reason = (String) msg.obj;
                RspResult1 result=(RspResult1) JsonParseTools.fromJsonObject(reason, RspResult1.class);
                if (result != null) {
                    
                    // Only a status of 2000 is handled as success.
                    if (result.getStatus().getStatus() == 2000) {
                        Toast.makeText(AddPackageActivity.this,"添加"+result.getStatus().getMessage(),
                                Toast.LENGTH_SHORT).show();
                        Intent i=new Intent();
                        // The caller gets RESULT_OK with extra code "1" and this screen closes;
                        // any other status only shows the server message and keeps the form open.
                        i.putExtra("code", "1");
                        setResult(RESULT_OK, i);
                        finish();
                     
                    } else {
                        Toast.makeText(AddPackageActivity.this,
                                result.getStatus().getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                   
                }
                break;

            }

        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the current list untouched.
        if(requestCode==100&&resultCode==RESULT_OK){
            List<GoodData> packages=(List<GoodData>) data.getSerializableExtra("packages");
          
            // An empty selection keeps the previous list; a non-empty one replaces it entirely.
            if(!packages.isEmpty()){
               
                list.clear();
                list.addAll(packages);
                add_package_listview.setVisibility(View.VISIBLE);
                add_package_nochoose.setVisibility(View.GONE);
                // These are the same objects just added to list, so list sees the flags as well.
                for(int i=0;i<packages.size();i++){
                	packages.get(i).setCheck(true);
                }
                // A new adapter is bound on each result, so its selection map starts over for the
                // new goods.
                addPackageAdapter = new AddPackageAdapter(this, list, operationDataInterface);
      		    add_package_listview.setAdapter(addPackageAdapter);        
                // For example, a first good named "Rice" gives "Rice套餐", and a first good without
                // a name leaves the field empty.
                if(TextUtils.isEmpty(list.get(0).getGoodsName())){
                    add_package_name.setText("");
                }
                else{
                    add_package_name.setText(list.get(0).getGoodsName()+"套餐");
                }
                getPriceTotle();

            }
        }
        
    }
    
    /**
     * Sums sale price times count over every row, ignoring check flags; goods at 3.5×2 and 1×3
     * give 10.0, formatted by subZeroAndDot1. It is only called right after all rows were marked
     * checked.
     */
    public void getPriceTotle() {
		double total = 0;
		for (int i = 0; i < list.size(); i++) {
			total += list.get(i).getSalePrice()
					* list.get(i).getCount();
			int count = list.get(i).getCount();
			price = AINYTools.subZeroAndDot1(total);
		}
		add_package_selling_price.setText(price);
	}
    
    /**
     * Same sum as getPriceTotle but limited to checked rows; with nothing checked the total is 0.
     */
    public void getPriceTotle1(int position) {
		double total = 0;
		for (int i = 0; i < list.size(); i++) {
			
			if(list.get(i).isCheck()){
				 total += list.get(i).getSalePrice()
							* list.get(i).getCount();
					int count = list.get(i).getCount();
			}
			
			
		}
		// Formatted once after the loop, so the field shows the full checked sum.
		price = AINYTools.subZeroAndDot1(total);
		add_package_selling_price.setText(price);
	}
    
    
    
}
