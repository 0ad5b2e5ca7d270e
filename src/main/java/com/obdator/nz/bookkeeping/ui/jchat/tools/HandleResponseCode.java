package com.obdator.nz.bookkeeping.ui.jchat.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Tells the user about a failed chat (JMessage) call from its response code.
 */
public class HandleResponseCode {

    public static void onHandle(Context context, int status, boolean isCenter) {
        String msg;
        switch (status) {
            // The codes that login answers with a registration.
            case 871105:
            case 801003:
            case 898002:
            case 899002:
                msg = "用户不存在";
                break;
            default:
                msg = "聊天服务出错，错误码：" + status;
                break;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
