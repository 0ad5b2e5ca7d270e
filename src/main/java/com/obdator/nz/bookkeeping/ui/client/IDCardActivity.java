package com.obdator.nz.bookkeeping.ui.client;

/**
 * 身份证读卡: the same stand-in for the ID-card reader as IdScanActivity, under the name that the
 * add-customer and choose-customer screens open.
 */
public class IDCardActivity extends IdScanActivity {
}
