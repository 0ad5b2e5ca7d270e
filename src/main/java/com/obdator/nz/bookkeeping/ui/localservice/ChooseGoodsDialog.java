/*
 * A two-level goods picker. The first level comes from the constructor and shows in a horizontal
 * list; tapping an item marks it selected and reports it through checkOne. The caller then
 * supplies the second level through setSecondLocalGoodList, which fills a four-column grid with
 * its own selection. Confirm reports the selected second-level item through checkSecond and closes
 * the dialog. setSecondLocalGoodList uses the grid view that onCreate looks up, so it must be
 * called after the dialog has been created. The window sits at the bottom at full width.
 */
package com.obdator.nz.bookkeeping.ui.localservice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.LocalGoodAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.LocalSecondGoodAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ChooseGoodsDialog extends Dialog {
    private Context mContext;
    private ImageView iv_close;
    private Button sure;
    private RecyclerView one_recylerview, second_recylerview;
    private LocalGoodAdapter localGoodAdapter;
    private LocalSecondGoodAdapter localSecondGoodAdapter;
    private List<LocalGood> localGoodList;
    /**
     * Null until setSecondLocalGoodList is called; while it is null or empty, confirm does
     * nothing.
     */
    private List<LocalGood> secondLocalGoodList;

    public interface ChooseClickEvent {
        void checkOne(LocalGood localGood);

        void checkSecond(LocalGood localGood);
    }

    private ChooseClickEvent clickEvent;

    public ChooseGoodsDialog(Context context, List<LocalGood> localGoodList, ChooseClickEvent clickEvent) {
        super(context, R.style.loading_dialog);
        mContext = context;
        this.localGoodList = localGoodList;
        this.clickEvent = clickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_choose_local_good);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        sure = (Button) findViewById(R.id.sure);
        one_recylerview = findViewById(R.id.one_recylerview);
        second_recylerview = findViewById(R.id.second_recylerview);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEvent != null && secondLocalGoodList != null && secondLocalGoodList.size() > 0 && localSecondGoodAdapter != null) {
                    // The adapter holds the same items as secondLocalGoodList, so its selected
                    // index maps straight to a list position.
                    int index = localSecondGoodAdapter.getSelectItem();
                    clickEvent.checkSecond(secondLocalGoodList.get(index));
                    dismiss();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        one_recylerview.setLayoutManager(linearLayoutManager);
        localGoodAdapter = new LocalGoodAdapter(mContext, localGoodList);
        one_recylerview.setAdapter(localGoodAdapter);
        localGoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is marked selected before the callback runs, and it is marked even when
                // no callback is set.
                localGoodAdapter.setSelectItem(position);
                if (clickEvent != null) {
                    clickEvent.checkOne(localGoodList.get(position));
                }
            }
        });
        // No adapter is attached to the grid yet; setSecondLocalGoodList attaches one on its first
        // call.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        second_recylerview.setLayoutManager(gridLayoutManager);
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        // Anchored to the bottom at full screen width, with the decor padding removed so the
        // content reaches the edges.
        localLayoutParams.gravity = Gravity.BOTTOM;
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(localLayoutParams);
    }

    public void setSecondLocalGoodList(List<LocalGood> localGoodList) {
        this.secondLocalGoodList = localGoodList;
        // The first call creates the adapter and its item-click handler. Later calls reuse the
        // adapter, replace its data in place and reset the selection to the first item, so a stale
        // index from the previous list is not kept.
        if (localSecondGoodAdapter == null) {
            localSecondGoodAdapter = new LocalSecondGoodAdapter(mContext, localGoodList);
            second_recylerview.setAdapter(localSecondGoodAdapter);
            localSecondGoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    localSecondGoodAdapter.setSelectItem(position);
                }
            });
        } else {
            // The adapter's own list is cleared and refilled instead of being swapped, while
            // secondLocalGoodList now points to the new list, so the positions in both still
            // match.
            localSecondGoodAdapter.getData().clear();
            localSecondGoodAdapter.addData(localGoodList);
            localSecondGoodAdapter.setSelectItem(0);
        }
    }
}
