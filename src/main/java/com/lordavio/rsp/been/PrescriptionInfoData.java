package com.lordavio.rsp.been;

import java.io.Serializable;

/**
 * An encyclopedia (prescription) entry attached to a sold goods item.
 */
public class PrescriptionInfoData implements Serializable {

}
