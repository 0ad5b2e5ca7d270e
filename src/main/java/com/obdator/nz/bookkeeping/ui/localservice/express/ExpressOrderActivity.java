package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordavio.rsp.been.RspPagger;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.req.ServerUrl;
import com.obdator.nz.bookkeeping.ui.localservice.PagedListActivity;
import com.obdator.nz.bookkeeping.ui.localservice.express.adapter.ExpressOrderRecordAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressOrderRecordResult;

import java.util.List;

/**
 * The express orders this shop has sent (下单记录), page by page, with search, pull-to-refresh
 * and load-more.
 */
public class ExpressOrderActivity extends PagedListActivity<RspExpressOrderRecordResult.ExpressOrderRecordData, RspExpressOrderRecordResult> {
    private ClearEditText search_edit;
    private Button search_button;
    private TextView data_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_order);
        initHead(null);
        tv_head.setText("下单记录");

        search_edit = findViewById(R.id.search_edit);
        search_button = findViewById(R.id.search_button);
        data_size = findViewById(R.id.data_size);

        initList(ServerUrl.GETVILLAGEORDERRECORD, RspExpressOrderRecordResult.class, new ExpressOrderRecordAdapter(this, null));

        search_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                params.put("query", search_edit.getText().toString().trim());
                refresh();
            }
        });
    }

    @Override
    protected List<RspExpressOrderRecordResult.ExpressOrderRecordData> rows(RspExpressOrderRecordResult result) {
        return result.getData();
    }

    @Override
    protected void showPagger(RspPagger pagger) {
        data_size.setText("共" + pagger.getTotalRec() + "条");
    }
}
