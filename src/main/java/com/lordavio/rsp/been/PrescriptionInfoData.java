package com.lordavio.rsp.been;

/**
 * An encyclopedia (prescription) entry attached to a sold goods item.
 */
public class PrescriptionInfoData {

}
