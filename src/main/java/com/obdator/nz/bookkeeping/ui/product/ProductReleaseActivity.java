/*
 * Collects a product's basic fields and a chosen category, then opens the release screen for that
 * category with the fields as extras and clears the form. The category dialog sets the category
 * index and its label; the reset button maps index 0 to 5 to one of six activities and passes the
 * four text fields under fixed extra keys.
 */
package com.obdator.nz.bookkeeping.ui.product;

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

public class ProductReleaseActivity extends BaseActivity {
	private Button product_release_reset;
	private TextView product_release_choose_category;
	private EditText product_release_product_name,product_release_manufacturer_name,product_release_net_content,product_release_packaging_specifications;
	/**
	 * Index chosen in the category dialog; it defaults to 0, so without a choice the first
	 * category's screen opens.
	 */
	private int category=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_release);
		initHead(null);
		tv_head.setText("");
		top_right.setVisibility(View.GONE);

		product_release_reset=(Button)findViewById(R.id.product_release_reset);
		product_release_choose_category=(TextView)findViewById(R.id.product_release_choose_category);
		product_release_product_name=(EditText)findViewById(R.id.product_release_product_name);
		product_release_manufacturer_name=(EditText)findViewById(R.id.product_release_manufacturer_name);
		product_release_net_content=(EditText)findViewById(R.id.product_release_net_content);
		product_release_packaging_specifications=(EditText)findViewById(R.id.product_release_packaging_specifications);
		product_release_choose_category.setText("");
		product_release_choose_category.setOnClickListener(onClick);
		product_release_reset.setOnClickListener(onClick);
	}
	View.OnClickListener onClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.product_release_choose_category:
					DlgFactory dlgFactory = new DlgFactory();
					DialogInfo info=new  DialogInfo();
					info.ctx= ProductReleaseActivity.this;
					info.titleText="";
					// The dialog reports the picked index and its title; the index must line up
					// with the cases 0 to 5 below.
					info.scopeClickEvent=new ScopeClickEvent() {
						@Override
						public void click(int index,String title) {
							category=index;
							product_release_choose_category.setText(title);
						}
						@Override
						public void click(List<String> list) {
						}
					};
					dlgFactory.displayDlgategory(info);
					break;
				case R.id.product_release_reset:
					Intent intent=null;
					// Each index selects one category screen; for example, index 2 opens
					// ProductReleaseFertilizerActivity.
					switch (category){
						case 0:
							intent=new Intent(ProductReleaseActivity.this,ProductReleasePesticidesActivity.class);
							break;
						case 1:
							intent=new Intent(ProductReleaseActivity.this,ProductReleaseSeedActivity.class);
							break;
						case 2:
							intent=new Intent(ProductReleaseActivity.this,ProductReleaseFertilizerActivity.class);
							break;
						case 3:
							intent=new Intent(ProductReleaseActivity.this,ProductReleaseVeterinaryDrugsActivity.class);
							break;
						case 4:
							intent=new Intent(ProductReleaseActivity.this,ProductReleaseFeedActivity.class);
							break;
						case 5:
							intent=new Intent(ProductReleaseActivity.this,ProductReleaseOtherActivity.class);
							break;
					}
					// The four fields are passed as plain strings under these keys.
					intent.putExtra("product_name",product_release_product_name.getText().toString());
					intent.putExtra("manufacturer_name",product_release_manufacturer_name.getText().toString());
					intent.putExtra("net_content",product_release_net_content.getText().toString());
					intent.putExtra("packaging_specifications",product_release_packaging_specifications.getText().toString());
					startActivity(intent);
					// The form is cleared after the next screen starts, while the category choice
					// is kept for the next release.
					product_release_product_name.setText("");
					product_release_manufacturer_name.setText("");
					product_release_net_content.setText("");
					product_release_packaging_specifications.setText("");
					break;
			}
		}
	};
}
