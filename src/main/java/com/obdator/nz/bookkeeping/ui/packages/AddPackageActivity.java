/*
 * Builds a goods combo ("套餐") from goods picked on another screen and posts it to the server.
 * Choosing products starts ChoosePackageGoodsActivity for request code 100. Its result replaces
 * list, marks every good checked, binds a new AddPackageAdapter on that list, prefills the name
 * from the first good and fills the price with the sum over all goods. Row taps toggle a good's
 * check flag and refill the price from the checked goods, while the adapter's delete and getPrice
 * callbacks remove goods and set the price text. Submit checks the three text fields, sends the
 * checked goods, and on status 2000 returns RESULT_OK.
 */
package com.obdator.nz.bookkeeping.ui.packages;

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
    private TextView top_title,top_save;
    private ImageView top_right_img;
    private TextView add_package_choose_products;
    private TextView add_package_nochoose;
    private ZrcListView add_package_listview;
    private EditText add_package_name,add_package_selling_price,add_package_spec;
    private Button add_package_submit;
    /**
     * Goods currently in the combo, the same list handed to the adapter; each good's check flag
     * decides whether it counts toward the total and whether submit sends it.
     */
    private List<GoodData> list;

    /**
     * Callbacks passed to each new adapter: delete removes a good from list, and getPrice writes
     * the price field, turning an empty price into "0".
     */
    private AddPackageAdapter.OperationDataInterface operationDataInterface;
    private AddPackageAdapter addPackageAdapter;
    private AddPackageAdapter.ViewHolder holder;
    /**
     * Last total written to the price field; submit reads the field's text through its own local
     * instead.
     */
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        initView();
        initHead(null);
        tv_head.setText("新增套餐");
        top_right.setVisibility(View.GONE);
        list=new ArrayList<GoodData>();
        operationDataInterface=new AddPackageAdapter.OperationDataInterface() {
            @Override
            public void delete(int i) {
                // Size is checked before the removal, so the empty hint replaces the list exactly
                // when the last good is being removed.
                if(list.size()==1){
                    add_package_nochoose.setVisibility(View.VISIBLE);
                    add_package_listview.setVisibility(View.GONE);
                }
                list.remove(i);
                // The name follows whichever good is now first, so deleting A from A and B renames
                // the combo to B plus "套餐"; the price is left alone here.
                if(list.size()>0){
                    add_package_name.setText(list.get(0).getGoodsName()+"套餐");
                }else{
                    add_package_name.setText("");
                }
                addPackageAdapter.notifyDataSetChanged();
            }

            @Override
            public void getPrice(String price) {
                if(price.equals("")){
                    add_package_selling_price.setText("0");
                }else {
                    add_package_selling_price.setText(price);
                }
            }

        };
    }

    private void initView() {
        top_back = findViewById(R.id.top_back);
        top_title = findViewById(R.id.top_title);
        top_right_img = findViewById(R.id.top_right_img);
        top_save = findViewById(R.id.top_save);
        top_right = findViewById(R.id.top_right);

        add_package_choose_products = findViewById(R.id.add_package_choose_products);
        add_package_name=findViewById(R.id.add_package_name);
        add_package_selling_price=findViewById(R.id.add_package_selling_price);
        add_package_spec=findViewById(R.id.add_package_spec);
        add_package_listview=findViewById(R.id.add_package_listview);
        add_package_submit=findViewById(R.id.add_package_submit);
        add_package_nochoose=findViewById(R.id.add_package_nochoose);
        top_back.setOnClickListener(this);
        add_package_submit.setOnClickListener(this);
        add_package_choose_products.setOnClickListener(this);

        add_package_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int i, long l) {
                // The good's own check flag is flipped first so that getPriceTotle1 below already
                // sees the new state; the checkbox and the adapter's id map are kept separately.
                if(list.get(i).isCheck()){
                    list.get(i).setCheck(false);
                }else{
                    list.get(i).setCheck(true);
                }

                GoodData items = (GoodData) addPackageAdapter.getItem(i);//获得被点击的商品

                holder = (AddPackageAdapter.ViewHolder) view.getTag();

                holder.addpackage_check.toggle();            //在每次获取点击的item时改变checkbox 的状态
                addPackageAdapter.getIsSelected().put(items.getId(), holder.addpackage_check.isChecked());   //同时修改map的值保存状态
                addPackageAdapter.notifyDataSetChanged();
                // Recomputes the total from checked goods only, overwriting any price the user
                // typed.
                getPriceTotle1(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back:
                finish();
                break;
            case R.id.add_package_choose_products:
                Intent intent=new Intent(AddPackageActivity.this,ChoosePackageGoodsActivity.class);
                startActivityForResult(intent,100);
                break;
            case R.id.add_package_submit:
                submit();
                break;
        }
    }

    /**
     * An empty field stops submission with a toast, checked in the order name, price, spec; the
     * price sent is the field text as it stands, which the user may have edited away from the
     * computed total.
     */
    private void submit() {
        String name=add_package_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(AddPackageActivity.this,"请输入商品名称",Toast.LENGTH_SHORT).show();
            return;
        }
        String price=add_package_selling_price.getText().toString().trim();
        if(TextUtils.isEmpty(price)){
            Toast.makeText(AddPackageActivity.this,"请输入商品销售价格",Toast.LENGTH_SHORT).show();
            return;
        }

        String spec=add_package_spec.getText().toString().trim();
        if(TextUtils.isEmpty(spec)){
            Toast.makeText(AddPackageActivity.this,"请输入商品包装规格",Toast.LENGTH_SHORT).show();
            return;
        }

        // Only checked goods go into the array, as goodId and goodNum pairs, and an empty array is
        // still sent when none is checked; a good whose put throws is left out and the loop goes
        // on.
        JSONArray jsonArray=new JSONArray();
        for(int i=0;i<list.size();i++){
            if(list.get(i).isCheck()){
                JSONObject json=new JSONObject();
                try {
                    json.put("goodId",list.get(i).getId());
                    json.put("goodNum",list.get(i).getCount());
                    jsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        RequestParams requestParams=new RequestParams();
        requestParams.putParams("goodComboJson",jsonArray.toString());
        requestParams.putParams("goodComboName",name);
        requestParams.putParams("goodComboPrice",price);
        requestParams.putParams("goodComboPackSpec",spec);
        // The progress indicator opened here is closed by addHandler on the first message it gets,
        // whatever its code.
        prgProccessor.sendEmptyMessage(OPEN_FLG);
        requst(AddPackageActivity.this, "http://api.example/any/rest/addGoodCombo", addHandler, 0, requestParams, "");
    }

    private Handler addHandler = new Handler() {
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddPackageActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddPackageActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddPackageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // A body that does not parse only closes the progress indicator and shows
                    // nothing.
                    RspResult1 rspResult = JsonParseTools.fromJsonObject((String) msg.obj , RspResult1.class);
                    if(rspResult != null) {
                        // On success the server message is shown after "添加", the caller gets
                        // RESULT_OK with code "1" and the screen closes; any other status shows
                        // the server message and keeps the form open.
                        if(rspResult.getStatus().getStatus()==2000) {
                            Toast.makeText(AddPackageActivity.this, "添加"+rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent();
                            intent.putExtra("code","1");
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            Toast.makeText(AddPackageActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100&&resultCode== RESULT_OK){
            // The picker must return its goods as a Serializable List under "packages"; an empty
            // list leaves the current goods and fields unchanged.
            List<GoodData> mlists = (List<GoodData>) data.getSerializableExtra("packages");
            if(!mlists.isEmpty()){
                // addAll copies references, so setting the flag on mlists below also checks the
                // same goods in list; clearing first drops the earlier selection.
                list.clear();
                list.addAll(mlists);
                add_package_listview.setVisibility(View.VISIBLE);
                add_package_nochoose.setVisibility(View.GONE);
                for(int i=0;i<mlists.size();i++){
                    mlists.get(i).setCheck(true);
                }
                addPackageAdapter=new AddPackageAdapter(AddPackageActivity.this,list,operationDataInterface);
                add_package_listview.setAdapter(addPackageAdapter);

                if(!TextUtils.isEmpty(list.get(0).getGoodsName())){
                    add_package_name.setText(list.get(0).getGoodsName()+"套餐");
                }else{
                    add_package_name.setText("");
                }
                getPriceTotle();
            }
        }
    }

    /**
     * Sums sale price times count over every good, checked or not; for goods of 2.5 × 2 and 3 × 1,
     * c reaches 8.0 before AINYTools.subZeroAndDot1 turns it into text. price is set only inside
     * the loop, and the method is called only after a non-empty list is loaded.
     */
    public void getPriceTotle() {
        double c = 0;
        for (int i = 0; i < list.size(); i++) {
            c= c+list.get(i).getSalePrice()*list.get(i).getCount();
            price = AINYTools.subZeroAndDot1(c);
        }
        add_package_selling_price.setText(price);
    }

    /**
     * Same sum over checked goods only, with price set after the loop so that a total of 0 is
     * written when nothing is checked; unchecking the 2.5 × 2 good above leaves c at 3.0.
     */
    public void getPriceTotle1(int i) {
        double c = 0;
        for(int j=0;j<list.size();j++){
            if(list.get(j).isCheck()){
                c= c+list.get(j).getSalePrice()*list.get(j).getCount();
            }
        }
        price = AINYTools.subZeroAndDot1(c);
        add_package_selling_price.setText(price);
    }

}
