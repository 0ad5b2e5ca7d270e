package com.obdator.nz.bookkeeping.tools;

import android.app.Activity;

/**
 * What a DlgFactory dialog shows and whom it tells: texts, the two button listeners and the
 * callback of each list dialog.
 */
public class DialogInfo {
    public Activity ctx;
    public String titleText;
    public String contentText;
    public String leftText;
    public String rightText;
    public String leftCheckText;
    public String rightCheckText;
    public ClickEvent leftListener;
    public ClickEvent rightListener;
    public DialogEvent dialogEvent;
    public DialogEvent1 dialogEvent1;
    public TypeDialogEvent typeDialogEvent;
    public UnitEvent unitEvent;
    public SecondCategoryEvent secondCategoryEvent;
    public ChooseGoodEvent chooseGoodEvent;
    public ChooseGoodEvent2 chooseGoodEvent2;
    public SelectWarehouseEvent selectWarehouseEvent;
    public ScopeClickEvent scopeClickEvent;
    /** The string list of a displayListDlg queued behind a showing dialog, shown when it is replayed. */
    public String[] listData;
}
