/*
 * Dialog that lets the user request a withdrawal of up to an amount supplied by the caller. The
 * caller must call setResultData before the user submits, to store the record id, the available
 * amount and a refresh callback. The withdraw button validates the entered amount, and requst
 * sends it with stored credentials and a user-id header. requestResult shows a result dialog; on
 * success its confirmation runs the refresh callback and closes this dialog. Request failures
 * become short toast messages through rspError.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.CommonDialog;
import com.obdator.nz.bookkeeping.req.HttpState;
import com.obdator.nz.bookkeeping.req.OnRequestResult;
import com.obdator.nz.bookkeeping.req.RequestWrap;
import com.obdator.nz.bookkeeping.tools.DensityUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.model.UserInfo;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义Dialog
 *
 */
public class WithdrawalDialog extends Dialog {

    private static final int WIDTH_PERCENT = 1;
    private static final int HEIGHT_PERCENT = 4;
    private Context mContext;
    private TextView withdrawable_cash;
    private EditText input_withdrawal_amount;
    private ImageView close;
    private Button withdrawal_btn;
    /**
     * Available amount as a double; it stays 0 until setResultData runs, so every positive amount
     * is rejected before then.
     */
    private double withdrawMoney;
    private String id;

    private MyRewardActivity.RefreshReward refreshReward;

    public WithdrawalDialog(Context context) {
        // Delegates with the dialog theme and centered gravity.
        this(context, R.style.Theme_dialog, Gravity.CENTER);
    }

    @Override
    public void show() {
        super.show();
        // Sizing is redone on every show, after super.show(); for example, if
        // getDeviceInfo(mContext)[0] is 1080, the width becomes (int)(0.9 * 1080) = 972, and the
        // height wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (0.9 * DensityUtil.getDeviceInfo(mContext)[0]);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public WithdrawalDialog(final Context context, int theme, int gravity) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.withdrawal_dialog);

        withdrawable_cash = (TextView) findViewById(R.id.withdrawable_cash);
        input_withdrawal_amount = (EditText) findViewById(R.id.input_withdrawal_amount);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        withdrawal_btn = (Button) findViewById(R.id.withdrawal_btn);
        withdrawal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交提现
                if (TextUtils.isEmpty(input_withdrawal_amount.getText().toString().trim())){
                    Toast.makeText(context, "请先填写要提现的金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                try{
                    // Input is trimmed before parsing, and text that Double.parseDouble rejects is
                    // caught below with an invalid-amount toast. For example, with 100.50
                    // available, "0" and "120" are refused, while "50" passes and is sent as
                    // "50.0" because String.valueOf(double) always includes a fraction.
                    double money = Double.parseDouble(input_withdrawal_amount.getText().toString().trim());
                    if(money<=0){
                        Toast.makeText(context, "提现金额要大于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(money>withdrawMoney){
                        Toast.makeText(context, "提现金额不能大于可提现金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RequestParams requestParams = new RequestParams();
                    requestParams.putParams("id", id);
                    requestParams.putParams("money", String.valueOf(money));
                    // isMore false and type 0 are only passed through to requestResult, which does
                    // not read them.
                    requst(context, "http://api.example/rest/submitMakeMoneyAccountWithdraw",0,requestParams, false, 0);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //打开dialog的时候需要set一下需要的数据
    public void setResultData(BigDecimal canWithdrawalMoney,String id,MyRewardActivity.RefreshReward refreshReward){
        this.id = id;
        // canWithdrawalMoney must be non-null; its double value is used for the comparison, while
        // the label shows its BigDecimal text, so 100.50 displays as "￥100.50".
        this.withdrawMoney = canWithdrawalMoney.doubleValue();
        this.refreshReward = refreshReward;
        withdrawable_cash.setText("可提现金额： ￥"+canWithdrawalMoney);
    }

    private void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }


    /**
     * 请求网络
     */
    protected void requst(final Object context, final String reqUrl, final int requestFlag, final RequestParams params,
                          final boolean isMore, final int type) {

        if (params != null) {
            // Every request carries "source" = 1 in addition to the caller's parameters.
            params.putParams("source", 1);
        }
        MySharePreferences share = new MySharePreferences(getContext());
        UserInfo info = share.getAccountInfo();// 获取用户信息
        String mAuthorization = "";
        // The authorization string is "username:password" built from the stored account info, or
        // empty when no user name is stored.
        if (info != null && !TextUtils.isEmpty(info.getUserName())) {
            mAuthorization = info.getUserName() + ":" + info.getPassword();
        }

        Map<String, String> headMap = new HashMap<>();
        String userId = share.getUserId();
        // The stored user id goes out as the any_user_id header on every request.
        headMap.put("any_user_id",userId);

        RequestWrap requestWrap = new RequestWrap();
        requestWrap.requst(context, reqUrl, requestFlag, params, mAuthorization, new OnRequestResult() {
            @Override
            public void onRequestFailed(int result, String msg) {
                // Each failure code becomes a toast through rspError; any code not listed gets a
                // generic error message.
                switch (result) {
                    case HttpState.ERROR_NOT_NETWORK:
                        rspError(reqUrl, "没有可用的网络");
                        break;
                    case HttpState.ERROR_SERVER:
                        rspError(reqUrl, "服务器错误");
                        break;
                    case HttpState.ERROR_SOCKET_TIMEOUT:
                        rspError(reqUrl, "请求超时");
                        break;
                    case HttpState.ERROR_UNAUTHORIZED:
                        rspError(reqUrl, "账号或密码错误");
                        break;
                    case HttpState.ERROR_NO_CONNECTION:// 无法连接到服务器
                        rspError(reqUrl, "无法连接到服务器");
                        break;
                    default:
                        rspError(reqUrl, "请求异常了");
                        break;
                }
            }

            @Override
            public void onRequestSuccess(String reqUrl, String result) {
                // The reqUrl from the callback is forwarded, and requestResult compares it against
                // the withdraw URL.
                requestResult(reqUrl, result, isMore, type);
            }
        }, headMap);
    }

    protected void requestResult(String reqUrl, String result, boolean isMore, int type) {
        // A null parse result shows nothing; status 2000 shows a submitted dialog, and any other
        // status shows the server message in a dialog whose button only closes that dialog.
        if (reqUrl.equals("http://api.example/rest/submitMakeMoneyAccountWithdraw")){
            RspResult rspResult = JsonParseTools.fromJsonObject(result, RspResult.class);
            if (rspResult!=null){
                if(rspResult.getStatus().getStatus() == 2000){
                    final CommonDialog commonDialog = new CommonDialog(getContext());
                    TextView content = (TextView) commonDialog.findViewById(R.id.common_dialog_content);
                    Button submit = (Button) commonDialog.findViewById(R.id.common_dialog_submit);
                    content.setText("提交成功");

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The refresh callback runs first and is skipped when null; then this
                            // withdrawal dialog and the result dialog both close.
                            if (refreshReward!=null){
                                refreshReward.refresh();
                            }
                            closeDialog();
                            commonDialog.cancel();
                        }
                    });

                    commonDialog.show();

                }else{
                    final CommonDialog commonDialog = new CommonDialog(getContext());
                    TextView content = (TextView) commonDialog.findViewById(R.id.common_dialog_content);
                    Button submit = (Button) commonDialog.findViewById(R.id.common_dialog_submit);
                    content.setText(rspResult.getStatus().getMessage());

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.cancel();
                        }
                    });

                    commonDialog.show();
                }
            }
        }
    }

    public void rspError(String reqUrl, String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
