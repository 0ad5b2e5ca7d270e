// Stand-in for the TUICalling module's date helper (com.tencent.liteav, not served by any
// registry).
package com.tencent.liteav.trtccalling.ui.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTools {
    /** The current time as "yyyy-MM-dd HH:mm:ss", the form call start and end times take. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
