package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.RspRecordResult;

import java.util.List;

/**
 * Confirm of DlgFactory.obsoleteRecord: the records to void, the reason typed and the type.
 */
public interface ObsoleteEvent {
    default void click() {
    }

    void obsolete(List<RspRecordResult.RecordData> records, String reason, int type);
}
