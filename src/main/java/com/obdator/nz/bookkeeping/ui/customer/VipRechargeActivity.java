/*
 * Lets the user top up a customer's prepaid balance, shows that customer's balance entries in a
 * pull-to-refresh paged list, and prints a receipt over Bluetooth after a successful top-up. The
 * list path runs from refresh or loadMore through AddItemToContainer to a request whose reply
 * lands in handler1 for page one or moreHandler for later pages. The recharge path runs from the
 * button to mHandler, which updates the shown balance, reloads the list, chooses a printer and
 * calls connectDevice, whose callback onConnected writes the ticket. The shared state is params1,
 * pageNo, totalPage and adapter; setting adapter to null makes the next first-page reply build a
 * new one.
 */
package com.obdator.nz.bookkeeping.ui.customer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.VipRechargeAdapter;
import com.obdator.nz.bookkeeping.print.BasePrintActivity;
import com.obdator.nz.bookkeeping.print.BluetoothUtil;
import com.obdator.nz.bookkeeping.print.PrintUtil;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.VipRspResult;
import com.veldedor.request.ex.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Each network handler here reads message codes 1 to 3 as error toasts and 4 as success, with the
 * JSON reply as a String in msg.obj.
 */
public class VipRechargeActivity extends BasePrintActivity {

    private TextView vipRechargeName, vipRechargeBtRecharge, vipRechargeCardnumber;

    private EditText vipRechargeNumber;
    private String customerId;
    private String name;
    private String phone;
    /**
     * Balance text from the caller, shown in vipRechargeCardnumber; after a top-up it is read back
     * from that view and parsed as a double.
     */
    private String prePayment;
    /**
     * Request code passed to connectDevice and matched in onConnected, so only connections opened
     * for printing produce a ticket.
     */
    static final int TASK_TYPE_PRINT = 2;
    private RadioButton add_customer_all, add_customer_in, add_customer_out;
    private RadioGroup add_customer_rg;
    private int rechargeType;
    private ZrcListView vip_recharge_listview;

    private VipRechargeAdapter adapter;
    private Handler handler;
    /**
     * One-based page counter, reset to 1 on every reload and increased only by loadMore.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Page count from the latest first-page reply; loadMore compares pageNo against it to decide
     * whether another page exists.
     */
    private int totalPage;
    private List<VipRspResult.DataBean> list = new ArrayList<>();
    /**
     * Shared by every list request, so a rechargeType filter stays in it until the "all" button
     * removes it; pageNo, pageSize and customerId are written again on each call.
     */
    private RequestParams params1 = new RequestParams();
    //标识是否打印小票
    private boolean isPrinting;

    private List<BluetoothDevice> printerDevices;
    /**
     * Amount captured on success before the input is cleared, so the receipt can still show it.
     */
    private String money;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_recharge);
        // Views must be bound here before the intent values are written into them below.
        initView();
        initHead(null);
        tv_head.setText("充值");
        Intent intent = getIntent();
        customerId = intent.getStringExtra("customerId");
        name = intent.getStringExtra("name");
        prePayment = intent.getStringExtra("prePayment");
        phone = intent.getStringExtra("phone");
        vipRechargeName.setText(name);
        vipRechargeCardnumber.setText(prePayment);

        // Also starts the first page load, because initListView ends by calling refresh on the
        // list view.
        initListView();
        vipRechargeBtRecharge.setOnClickListener(onClick);

        add_customer_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each filter choice empties the list and drops the adapter so handler1 builds a
                // fresh one, then refreshUi reloads page one; "in" sends rechargeType 0, "out"
                // sends 1, and "all" removes the key.
                switch (checkedId) {
                    case R.id.add_customer_in:
                        list.clear();
                        adapter = null;
                        params1.putParams("rechargeType", 0);
                        break;
                    case R.id.add_customer_out:
                        list.clear();
                        adapter = null;
                        params1.putParams("rechargeType", 1);
                        break;
                    case R.id.add_customer_all:
                        params1.remove("rechargeType");
                        list.clear();
                        adapter = null;
                        break;
                }
                refreshUi();
            }
        });
        vipRechargeNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Keeps at most two decimals: for "12.345" the dot is at index 2, so 6 - 1 - 2 = 3
                // > 2 and the text is cut to index 5, giving "12.34". setText runs this watcher
                // again, and that pass has nothing left to trim.
                if (text.toString().contains(".")) {
                    if (text.length() - 1 - text.toString().indexOf(".") > 2) {
                        text = text.toString().subSequence(0, text.toString().indexOf(".") + 2 + 1);
                        vipRechargeNumber.setText(text);
                        vipRechargeNumber.setSelection(text.length());
                    }
                }
                //以小数点开头时在前面补0
                if (text.toString().trim().substring(0).equals(".")) {
                    text = "0" + text;
                    vipRechargeNumber.setText(text);
                    vipRechargeNumber.setSelection(2);
                }
                // Drops a leading zero that is not followed by a dot, so "05" becomes "5", while
                // "0." and "0.5" are left as they are; the cursor is put at position 1.
                if (text.toString().startsWith("0") && text.toString().trim().length() > 1) {
                    if (!text.toString().substring(1, 2).equals(".")) {
                        vipRechargeNumber.setText(text.toString().substring(1));
                        vipRechargeNumber.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initView() {
        vipRechargeName = (TextView) findViewById(R.id.vip_recharge_name);
        vipRechargeNumber = (EditText) findViewById(R.id.vip_recharge_number);
        vipRechargeBtRecharge = (TextView) findViewById(R.id.vip_recharge_bt_recharge);
        vipRechargeCardnumber = (TextView) findViewById(R.id.vip_recharge_cardnumber);
        add_customer_all = (RadioButton) findViewById(R.id.add_customer_all);
        add_customer_in = (RadioButton) findViewById(R.id.add_customer_in);
        add_customer_out = (RadioButton) findViewById(R.id.add_customer_out);
        add_customer_rg = (RadioGroup) findViewById(R.id.add_customer_rg);
        vip_recharge_listview = (ZrcListView) findViewById(R.id.vip_recharge_listview);
    }

    private void initListView() {
        // This handler only delays refresh and loadMore, so initListView must run before either
        // can be triggered.
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        vip_recharge_listview.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        vip_recharge_listview.setFootable(footer);

        // 下拉刷新事件回调（可选）
        vip_recharge_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        vip_recharge_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // Starts the header animation and fires the refresh start listener above, which loads the
        // first page.
        vip_recharge_listview.refresh();
    }

    /**
     * Reloads page one at once without the 500 ms delay; used after a filter change or a top-up.
     */
    public void refreshUi() {
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    private void refresh() {

        // The reload is posted 500 ms later, and it is handled like refreshUi from then on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // manage refresh
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    private void loadMore() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //manage load more
                if (totalPage > pageNo) {
                    pageNo++;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    vip_recharge_listview.setLoadMoreSuccess();
                    vip_recharge_listview.stopLoadMore();

                }
            }
        }, 500);

    }

    /**
     * Type 1 loads a page that replaces the list, replied to through handler1; type 2 loads a page
     * that is appended, replied to through moreHandler. The list view is marked successful right
     * after the request is sent, without waiting for the reply.
     */
    public void AddItemToContainer(int pageNumber, int type, int size) {
        if (type == 1) {
            params1.putParams("pageNo", pageNumber);
            params1.putParams("pageSize", size);
            params1.putParams("customerId", customerId);
            requst(this, "https://api.example/rest/customer/getCustomerPrePaymentDetail", handler1, 1, params1, "");

            vip_recharge_listview.setRefreshSuccess("加载成功");
        } else if (type == 2) {
            params1.putParams("pageNo", pageNumber);
            params1.putParams("pageSize", size);
            params1.putParams("customerId", customerId);
            requst(this, "https://api.example/rest/customer/getCustomerPrePaymentDetail", moreHandler, 4, params1, "");
            vip_recharge_listview.setLoadMoreSuccess();
        }

    }

    /**
     * OnSingleClickListener from BasicActivity handles the recharge button.
     */
    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {

            switch (v.getId()) {

                case R.id.vip_recharge_bt_recharge:
                    //充值
                    hideSoftKeyboard(VipRechargeActivity.this);
                    // Only empty text or exactly "0" is rejected here; any other text goes to the
                    // server as typed, after trimming.
                    if (vipRechargeNumber.getText().toString().equals("") || vipRechargeNumber.getText().toString().equals("0")) {
                        Toast.makeText(VipRechargeActivity.this, "请填写大于0的金额", Toast.LENGTH_SHORT).show();
                    } else {
                        // A fresh params object, so the filter and paging keys held in params1 are
                        // not sent with the top-up.
                        RequestParams params = new RequestParams();
                        String s = vipRechargeNumber.getText().toString().trim();
                        params.put("customerId", customerId);
                        params.put("rechargeMoney", s);
                        requst(VipRechargeActivity.this, "https://api.example/rest/customer/rechargeCustomerPrePayment", mHandler, 0, params, "");
                    }
                    break;
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The progress indicator is closed before the message code is looked at, so it closes
            // on errors as well.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(VipRechargeActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(VipRechargeActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(VipRechargeActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    VipRspResult rspResult1 = JsonParseTools.fromJsonObject((String) msg.obj, VipRspResult.class);
                    if (rspResult1 != null) {
                        // Status 2000 is the only reply this branch treats as success.
                        if (rspResult1.getStatus().getStatus() == 2000) {
                            String string = vipRechargeCardnumber.getText().toString().trim();
                            String string1 = vipRechargeNumber.getText().toString().trim();
                            money = vipRechargeNumber.getText().toString().trim();
                            // New balance is the shown balance plus the entered amount, for
                            // example "100" and "50.5" give 150.5; both texts must parse as
                            // doubles.
                            double sum = DoubleUtil.sum(Double.parseDouble(string), Double.parseDouble(string1));
                            vipRechargeCardnumber.setText(AINYTools.subZeroAndDot(sum));
                            Intent intent = new Intent();
                            // The caller receives the new balance as a double extra named
                            // "payment".
                            intent.putExtra("payment", sum);
                            setResult(RESULT_OK, intent);
                            // The input is cleared only after its value is copied into string1 and
                            // money above.
                            vipRechargeNumber.setText("");
                            Toast.makeText(VipRechargeActivity.this, "充值" + rspResult1.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                            // Reloads page one with a new adapter so the new top-up entry appears.
                            list.clear();
                            adapter = null;
                            refreshUi();
                            // With no paired devices, a dialog offers the system Bluetooth
                            // settings; with several devices and none remembered, a dialog offers
                            // PrinterSettingActivity. Both dialogs set isPrinting and use request
                            // code 100, so onActivityResult can pick up printing again.
                            printerDevices = BluetoothUtil.getPairedDevices();
                            if (printerDevices.size() > 0) {
                                if (AinyContacts.mBluetoothDevice == null && printerDevices.size() > 1) {
                                    DlgFactory factory = new DlgFactory();
                                    DialogInfo i = new DialogInfo();
                                    i.ctx = VipRechargeActivity.this;
                                    i.rightText = "确定";
                                    i.leftText = "取消";
                                    i.contentText = "发现多个打印机连接，请选择";
                                    i.rightListener = new ClickEvent() {

                                        @Override
                                        public void click(int dlgbtn) {

                                        }

                                        @Override
                                        public void click() {
                                            isPrinting = true;
                                            Intent intent = new Intent(VipRechargeActivity.this, PrinterSettingActivity.class);
                                            startActivityForResult(intent, 100);
                                        }

                                    };
                                    factory.displayDlg(i);
                                } else if (AinyContacts.mBluetoothDevice == null) {
                                    // Otherwise a remembered printer is kept; with none, the one
                                    // paired device becomes the print target.
                                    AinyContacts.mBluetoothDevice = printerDevices.get(0);
                                }
                            } else {
                                DlgFactory factory = new DlgFactory();
                                DialogInfo i = new DialogInfo();
                                i.ctx = VipRechargeActivity.this;
                                i.rightText = "去设置";
                                i.leftText = "取消";
                                i.contentText = "还未配对蓝牙打印机，是否去设置？若您还没有蓝牙打印机可与4000000000联系进行采购";
                                i.rightListener = new ClickEvent() {

                                    @Override
                                    public void click(int dlgbtn) {

                                    }

                                    @Override
                                    public void click() {
                                        isPrinting = true;
                                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                        startActivityForResult(intent, 100);
                                    }

                                };
                                factory.displayDlg(i);
                            }
                            // In the several-device dialog case no device is set yet, so this is
                            // skipped and printing waits for onActivityResult; a remembered or
                            // single paired device prints at once.
                            if (null != AinyContacts.mBluetoothDevice) {
                                connectDevice(AinyContacts.mBluetoothDevice,
                                        TASK_TYPE_PRINT, "11111");
                            }
                        } else {
                            // Any other status shows the server's message and leaves the balance
                            // and input unchanged.
                            Toast.makeText(VipRechargeActivity.this, "充值" + rspResult1.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }

    };
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Like mHandler, this closes the progress indicator for every message code.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(VipRechargeActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(VipRechargeActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(VipRechargeActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    VipRspResult rspResult1 = JsonParseTools.fromJsonObject((String) msg.obj, VipRspResult.class);
                    if (rspResult1 != null) {
                        if (rspResult1.getStatus().getStatus() == 2000) {
                            // The server's page replaces the field outright, so it is the list
                            // given to the adapter.
                            list = rspResult1.getData();
                            if (adapter == null) {
                                adapter = new VipRechargeAdapter(VipRechargeActivity.this, list);
                                vip_recharge_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(list);
                            }

                            // totalPage is stored for loadMore, and the footer is stopped when the
                            // page just loaded is the last one or beyond.
                            totalPage = rspResult1.getPagger().getTotalPage();
                            if (rspResult1.getPagger().getTotalPage() <= pageNo) {
                                vip_recharge_listview.stopLoadMore();
                            } else {
                                vip_recharge_listview.startLoadMore();
                            }
                        }
                    }
                    break;


            }

        }
    };
    /**
     * Unlike the other two handlers, this one sends no CLOSE_FLG message.
     */
    private Handler moreHandler = new android.os.Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    Toast.makeText(VipRechargeActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(VipRechargeActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(VipRechargeActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    VipRspResult rspResult1 = JsonParseTools.fromJsonObject((String) msg.obj, VipRspResult.class);
                    if (rspResult1 != null) {
                        if (rspResult1.getStatus().getStatus() == 2000) {
                            // Pages after the first are appended to the existing adapter; a page
                            // that comes after a filter change or recharge dropped it is not.
                            if (adapter != null) {
                                adapter.addList(rspResult1.getData());
                            }
                        }
                        // The footer state is updated from the reply's pager whether or not the
                        // status was 2000.
                        if (rspResult1.getPagger().getTotalPage() <= pageNo) {
                            vip_recharge_listview.stopLoadMore();
                        } else {
                            vip_recharge_listview.startLoadMore();
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Writes the receipt as GBK text to the socket's output stream, and only when the socket is
     * connected. Header lines use alignment 1 and the body alignment 0. The balance line reads the
     * shown balance, which mHandler set to the new sum before connecting.
     */
    private void ticket(BluetoothSocket bluetoothSocket) {
        try {
            if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                PrintUtil pu = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");
                pu.printAlignment(1);
                pu.printText(mySharePreferences.getUserInfo().getBusEntName());
                pu.printLine();
                pu.printText("充值凭证");
                pu.printLine();
                pu.printAlignment(0);
                pu.printLine();
                pu.printText("充值日期:" + DateTools.getTodayDate());
                pu.printLine();
                pu.printText("--------------------------------");
                pu.printLine();
                pu.printText("客户名称:" + name);
                pu.printLine();
                pu.printText("联系方式:" + phone);
                pu.printLine();
                pu.printText("本次充值金额:" + money + "元");
                pu.printLine();
                pu.printText("--------------------------------");
                pu.printText("卡内余额:" + vipRechargeCardnumber.getText().toString().trim() + "元");
                pu.printLine();
                pu.printText("地址:" + mySharePreferences.getUserInfo().getAddress());
                pu.printLine();
                pu.printText("电话:" + mySharePreferences.getUserInfo().getPhone());
                pu.printLine();
                pu.printText("联系人:" + mySharePreferences.getUserInfo().getContactName());
                pu.printLine();
                // The blank lines around the signature prompt leave space to sign on the paper.
                pu.printLine();
                pu.printLine();
                pu.printText("客户签名：");
                pu.printLine();
                pu.printLine();
                pu.printLine();
                pu.printLine();
                pu.printLine();
                pu.printLine();
                pu.printLine();
                pu.printLine();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(BluetoothSocket bluetoothSocket, int requestCode,
                            String conName) {
        // Connections opened with other request codes are ignored.
        switch (requestCode) {
            case TASK_TYPE_PRINT:
                ticket(bluetoothSocket);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from both printer dialogs. isPrinting limits this to returns from those
        // dialogs, and it is cleared before connecting so a later result does not print the ticket
        // again. If no device was chosen, nothing prints.
        if (requestCode == 100) {
            if (isPrinting) {
                isPrinting = false;

                if (AinyContacts.mBluetoothDevice != null) {
                    connectDevice(AinyContacts.mBluetoothDevice,
                            TASK_TYPE_PRINT, "11111");
                }
            }
        }
    }

    /**
     * A failed printer connection is ignored here and the user is not told.
     */
    @Override
    public void onFailed() {

    }
}
