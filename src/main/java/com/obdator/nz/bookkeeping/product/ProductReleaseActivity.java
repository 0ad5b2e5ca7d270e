/*
 * Collects a product's basic fields and a category, then hands them to a category-specific entry
 * screen. Picking from the category dialog stores an index in category and shows its label. The
 * product_release_reset button maps indices 0 to 5 to one of six activities, passes the four texts
 * as extras, starts it, and clears the text fields.
 */
package com.obdator.nz.bookkeeping.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.ScopeClickEvent;

import java.util.List;

/**
 * 产品备案
 */
public class ProductReleaseActivity extends BaseActivity {

	private Button product_release_reset;
	private TextView product_release_choose_category;

	// 产品名称
	private EditText product_release_product_name;
	// 厂商名称
	private EditText product_release_manufacturer_name;
	// 净含量
	private EditText product_release_net_content;
	// 包装规格
	private EditText product_release_packaging_specifications;
	//农药0 种子1   化肥2  畜牧兽药3  饲料4  其他5
	private int  category = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_release);
		// No click listener is passed to the header, and the right button is hidden below.
		initHead(null);
		
		tv_head.setText("新增产品");
		top_right.setVisibility(View.GONE);
		
		product_release_reset=(Button) findViewById(R.id.product_release_reset);
		product_release_choose_category=(TextView) findViewById(R.id.product_release_choose_category);
		
		product_release_product_name=(EditText) findViewById(R.id.product_release_product_name);
		product_release_manufacturer_name=(EditText) findViewById(R.id.product_release_manufacturer_name);
		product_release_net_content=(EditText) findViewById(R.id.product_release_net_content);
		product_release_packaging_specifications=(EditText) findViewById(R.id.product_release_packaging_specifications);
		

		// The label matches the default category 0, so the button works without opening the dialog
		// first.
		product_release_choose_category.setText("农药");
		product_release_choose_category.setOnClickListener(onClick);
		
		product_release_reset.setOnClickListener(onClick);
	}


	View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.product_release_choose_category:
				    DlgFactory dlgFactory = new DlgFactory();
				    DialogInfo dlgInfoSex = new DialogInfo();
				    dlgInfoSex.ctx = ProductReleaseActivity.this;
				    dlgInfoSex.titleText = "";
				    
				    // Only the index and label callback is used; the stored index is read later by
				    // the reset button.
				    dlgInfoSex.scopeClickEvent = new ScopeClickEvent() {
						@Override
						public void click(List<String> vals) {}
						@Override
						public void click(int val, String valTxt) {
							category=val;
							product_release_choose_category.setText(valTxt);
							
						}
				    };
				    dlgFactory.displayDlgategory(dlgInfoSex);
					break;
				case R.id.product_release_reset:
					Intent intent = null;
					// Each index from 0 to 5 selects one form activity.
					switch(category){
					case 0:
						intent = new Intent(ProductReleaseActivity.this,ProductReleasePesticidesActivity.class);
						break;
					case 1:
						intent = new Intent(ProductReleaseActivity.this,ProductReleaseSeedActivity.class);
						break;
					case 2:
						intent = new Intent(ProductReleaseActivity.this,ProductReleaseFertilizerActivity.class);
						break;
					case 3:
						intent = new Intent(ProductReleaseActivity.this,ProductReleaseVeterinaryDrugsActivity.class);
						break;
					case 4:
						intent = new Intent(ProductReleaseActivity.this,ProductReleaseFeedActivity.class);
						break;
					case 5:
						intent = new Intent(ProductReleaseActivity.this,ProductReleaseOtherActivity.class);
						break;
					}
					// The four texts are passed as string extras under these keys.
					intent.putExtra("product_name",product_release_product_name.getText().toString());
					intent.putExtra("manufacturer_name",product_release_manufacturer_name.getText().toString());
					intent.putExtra("net_content",product_release_net_content.getText().toString());
					intent.putExtra("packaging_specifications",product_release_packaging_specifications.getText().toString());
					startActivity(intent);
					// The texts are cleared after the start, while the chosen category and its
					// label are kept for the next entry.
					product_release_product_name.setText("");;
					product_release_manufacturer_name.setText("");
					product_release_net_content.setText("");;
					product_release_packaging_specifications.setText("");;
					break;
			}
		}
	};


}
