/*
 * Builds the express service menu grid and opens the matching screen when an entry is tapped.
 * onCreate reads the openState intent extra and picks which title and image arrays feed the
 * adapter. The click listener registered in initView reads that same field when an entry is
 * tapped. Because the entries differ by state, one grid position can open different screens
 * depending on openState.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.ConvernienceServiceAdapter;

public class ExpressServiceActivity extends BasicActivity implements View.OnClickListener {

    private Button menu_business_back;
    private GridView menu_business_grid;

    private Integer openState;
    private ConvernienceServiceAdapter adapter;

    /**
     * Titles and images in each pair are index-aligned. openState 0 shows the two entries that
     * open MailActivity and ExpressOrderActivity, 1 shows only the receipt record entry, and 2
     * shows all three.
     */
    private String[] menuTitles2 = {"寄快递", "下单记录"};
    private int[] menuImgs2 = {R.mipmap.convenience_menu5, R.mipmap.convenience_menu6};

    private String[] menuTitles3 = {"收单记录"};
    private int[] menuImgs3 = {R.mipmap.convenience_menu7};

    private String[] menuTitles = {"寄快递", "下单记录","收单记录"};
    private int[] menuImgs = {R.mipmap.convenience_menu5, R.mipmap.convenience_menu6,R.mipmap.convenience_menu7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        initHead(null);
        tv_head.setText("快递服务");
        initView();
        // Defaults to 0 when the extra is absent. Values other than 0, 1 or 2 match no case, so no
        // adapter is set and the grid stays empty.
        openState = getIntent().getIntExtra("openState", 0);
        switch (openState) {
            case 0:
                adapter = new ConvernienceServiceAdapter(this,
                        menuTitles2, menuImgs2,2);
                menu_business_grid.setAdapter(adapter);
                break;
            case 1:
                adapter = new ConvernienceServiceAdapter(this,
                        menuTitles3, menuImgs3,2);
                menu_business_grid.setAdapter(adapter);
                break;
            case 2:
                adapter = new ConvernienceServiceAdapter(this,
                        menuTitles, menuImgs,2);
                menu_business_grid.setAdapter(adapter);
                break;
        }

    }


    private void initView() {
        menu_business_grid = findViewById(R.id.menu_business_grid);
        menu_business_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Position 0 is the mail entry in the two- and three-entry menus but the
                        // receipt record entry in the one-entry menu, hence the openState check.
                        if (openState == 0 || openState ==2 ){
                            Intent intent = new Intent(ExpressServiceActivity.this, MailActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(ExpressServiceActivity.this, ExpressReceiptRecordActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (openState == 0 || openState ==2 ){
                            Intent intent = new Intent(ExpressServiceActivity.this, ExpressOrderActivity.class);
                            startActivity(intent);
                        }else if(openState == 1){
                            Intent intent = new Intent(ExpressServiceActivity.this, ExpressReceiptRecordActivity.class);
                            startActivity(intent);
                        }
                        break;
                    // Position 2 exists only in the three-entry menu shown for openState 2.
                    case 2:
                        Intent intent = new Intent(ExpressServiceActivity.this, ExpressReceiptRecordActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void requestResult(String url, String result, boolean fromBackground, int tag) {
        super.requestResult(url, result, fromBackground, tag);
    }
}
