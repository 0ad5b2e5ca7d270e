/*
 * Base activity for screens that print recharge tickets on a Bluetooth receipt printer. On
 * creation it picks a paired printer into the shared static AinyContacts.mBluetoothDevice, sets
 * isPrint, and registers for adapter on/off broadcasts. connectDevice either reuses the open
 * socket or runs ConnectBluetoothTask in the background, then onConnected passes the socket to
 * printRechargeTicket, which writes GBK text. mSocket and isConnect are the shared connection
 * state; they are reset when the activity is destroyed, when Bluetooth turns off, and when a print
 * fails. It also offers text-padding helpers for a 32-column ticket.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.print.BluetoothUtil;
import com.obdator.nz.bookkeeping.print.PrintUtil;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.ui.model.PrinterContent;

import java.io.IOException;
import java.util.List;

public class PrintBaseActivity extends BasicActivity {

    /**
     * Holds the simple name of the runtime subclass, not of this base class.
     */
    public String tag = this.getClass().getSimpleName();

    /**
     * Set true only by checkBluetoothPrint when at least one paired device exists. Subclasses
     * check it before printing.
     */
    public boolean isPrint = false;

    private List<BluetoothDevice> printerDevices;

    public ProgressDialog mProgressDialog;
    private AsyncTask mConnectTask;

    private BluetoothSocket mSocket;
    private BluetoothStateReceiver mBluetoothStateReceiver;

    /**
     * True after a connect task returns a connected socket. While true together with a non-null
     * mSocket, prints reuse that socket.
     */
    private boolean isConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkBluetoothPrint();
        initReceiver();
    }

    /**
     * mSocket is set to null only when close throws. Clearing isConnect alone is enough to make
     * connectDevice open a new connection.
     */
    protected void closeSocket() {
        isConnect = false;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                mSocket = null;
                e.printStackTrace();
            }
        }
    }

    protected void cancelConnectTask() {
        if (mConnectTask != null) {
            // cancel(true) interrupts the background thread. AsyncTask then calls onCancelled
            // instead of onPostExecute, so no dialog dismissal or print follows.
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelConnectTask();
        closeSocket();
        // The receiver registered in onCreate must be released here, or the activity stays
        // registered after it is destroyed.
        unregisterReceiver(mBluetoothStateReceiver);
        super.onDestroy();
    }

    private void initReceiver() {
        mBluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothStateReceiver, filter);
    }

    /**
     * When Bluetooth is off it asks to turn it on and returns false, so the current print is
     * dropped. The user has to tap again once Bluetooth is on.
     */
    public boolean checkBluetoothState() {
        if (BluetoothUtil.isBluetoothOn()) {
            return true;
        } else {

            BluetoothUtil.openBluetooth(this);
            return false;
        }
    }

    /**
     * Hook for subclasses, called after every adapter state broadcast once the toasts are shown.
     * Empty here.
     */
    public void onBluetoothStateChanged(Intent intent) {

    }

    /**
     * Hook for subclasses, called when a connection attempt ends without a connected socket.
     */
    public void onFailed() {

    }

    class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches no case and only reaches the hook.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                // Only the transitional TURNING states show a toast. STATE_ON and STATE_OFF pass
                // through the switch silently.
                case BluetoothAdapter.STATE_TURNING_ON:
                    toast("蓝牙已开启");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    toast("蓝牙已关闭");
                    // Bluetooth going off ends the connection: the next print connects anew.
                    closeSocket();
                    break;
            }
            onBluetoothStateChanged(intent);
        }
    }
    //连接打印机
    public void connectDevice(BluetoothDevice device, PrinterContent printerContent) {
        if (!checkBluetoothState() || device == null) {
            return;
        }
        // The PrinterContent rides along with the task, so the ticket prints as soon as the
        // connection is up.
        if (!isConnect || mSocket == null) {
            mConnectTask = new ConnectBluetoothTask(printerContent).execute(device);
        } else {
            onConnected(mSocket, printerContent);
        }
    }

    public void onConnected(BluetoothSocket socket, PrinterContent printerContent) {
        printRechargeTicket(socket, printerContent);
    }

    //连接打印机
    class ConnectBluetoothTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {

        PrinterContent printerContent;

        public ConnectBluetoothTask(PrinterContent printerContent) {
            this.printerContent = printerContent;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在连接打印机请稍候...");
            super.onPreExecute();
        }

        @Override
        protected BluetoothSocket doInBackground(BluetoothDevice... params) {

            // Runs off the main thread because a Bluetooth connect blocks. Any earlier socket is
            // closed before the new attempt.
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mSocket = BluetoothUtil.connectDevice(params[0]);
            return mSocket;
        }

        @Override
        protected void onPostExecute(BluetoothSocket socket) {
            // The dialog exists because onPreExecute showed it before this task started.
            mProgressDialog.dismiss();
            // A null socket, or one that reports not connected, counts as a failure, and isConnect
            // stays false.
            if (socket != null && socket.isConnected()) {
                isConnect = true;
                onConnected(mSocket, printerContent);
            } else {
                toast("连接打印机失败");
                onFailed();
            }
            super.onPostExecute(socket);
        }
    }

    /**
     * 充值打印
     */
    public void printRechargeTicket(BluetoothSocket socket, PrinterContent mPrinterContent) {
        try {

            if (socket != null && socket.isConnected()) {
                // Text goes straight to the socket's output stream, encoded as GBK so the Chinese
                // labels reach the printer as bytes.
                PrintUtil mPrintUtil = new PrintUtil(socket.getOutputStream(), "GBK");
                mPrintUtil.printText(addCenterSpace(mPrinterContent.getUserInfo().getBusEntName()));
                mPrintUtil.printText("\n");
                mPrintUtil.printText("\n");
                // rechargeType 0 to 3 pick the phone, electricity, gas and water titles, with a
                // "补打" (reprint) prefix when supplement is set. Any other value prints no title.
                if (mPrinterContent.getRechargeType() == 0) {
                    if (mPrinterContent.isSupplement()) {
                        mPrintUtil.printText(addCenterSpace("补打话费充值单"));
                    } else {
                        mPrintUtil.printText(addCenterSpace("话费充值单"));
                    }
                } else if (mPrinterContent.getRechargeType() == 1) {
                    if (mPrinterContent.isSupplement()) {
                        mPrintUtil.printText(addCenterSpace("补打电费充值单"));
                    } else {
                        mPrintUtil.printText(addCenterSpace("电费充值单"));
                    }
                } else if (mPrinterContent.getRechargeType() == 2) {
                    if (mPrinterContent.isSupplement()) {
                        mPrintUtil.printText(addCenterSpace("补打燃气费充值单"));
                    } else {
                        mPrintUtil.printText(addCenterSpace("燃气费充值单"));
                    }
                } else if (mPrinterContent.getRechargeType() == 3) {
                    if (mPrinterContent.isSupplement()) {
                        mPrintUtil.printText(addCenterSpace("补打水费充值单"));
                    } else {
                        mPrintUtil.printText(addCenterSpace("水费充值单"));
                    }
                }
                mPrintUtil.printText("\n");
                mPrintUtil.printText("\n");
                StringBuffer sb = new StringBuffer();
                sb.append("充值时间:" + mPrinterContent.getRechargeTime());
                sb.append("\n");
                // Type 0 prints only the number. Type 1 adds area and power grid. Every other
                // type, 2 and 3 included, prints account number, area and payee.
                if (mPrinterContent.getRechargeType() == 0) {
                    sb.append("充值号码:" + mPrinterContent.getRechargeNo());
                    sb.append("\n");

                } else if (mPrinterContent.getRechargeType() == 1) {
                    sb.append("户号:" + mPrinterContent.getRechargeNo());
                    sb.append("\n");
                    sb.append("区域:" + mPrinterContent.getRechargeArea());
                    sb.append("\n");
                    sb.append("电网:" + mPrinterContent.getRechargePowerLine());
                    sb.append("\n");

                } else {
                    sb.append("户号:" + mPrinterContent.getRechargeNo());
                    sb.append("\n");
                    sb.append("区域:" + mPrinterContent.getRechargeArea());
                    sb.append("\n");
                    sb.append("缴费单位:" + mPrinterContent.getPayer());
                    sb.append("\n");
                }

                sb.append("充值金额:" + mPrinterContent.getRechargeMoney());
                sb.append("\n");
                // Only the electricity layout carries a remark line.
                if (mPrinterContent.getRechargeType() == 1) {
                    sb.append("备注:" + mPrinterContent.getRemarks());
                    sb.append("\n");

                }
                // 32 dashes, matching the 32-column width that addCenterSpace centres against.
                sb.append("--------------------------------");
                sb.append("\n");
                if (mPrinterContent.getUserInfo() != null) {
                    sb.append("地址：" + mPrinterContent.getUserInfo().getAddress());
                    sb.append("\n");
                    sb.append("电话:" + mPrinterContent.getUserInfo().getPhone());
                    sb.append("\n");
                    sb.append("联系人：" + mPrinterContent.getUserInfo().getContactName());
                    sb.append("\n");
                }
                mPrintUtil.printText(sb.toString());
                mPrintUtil.printText("\n");
                mPrintUtil.printText("\n");
                mPrintUtil.printText("\n");
                mPrintUtil.printText("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The connection is lost (e.g. the printer was switched off): say so, and let the next
            // print connect anew.
            closeSocket();
            toast("打印失败");
        }
    }

    protected void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /*
     * 居中(一行小票打印机)
     */
    public String addCenterSpace(String str) {

        StringBuilder sb = new StringBuilder(str);
        if (sb.length() > 16) {
            sb.insert(16, "\n");
            return sb.toString();
        } else {

            int spaceCount = getSpaceCount(32, str);
            StringBuffer data = new StringBuffer();
            for (int j = 0; j < spaceCount / 2; j++) {
                data.append(" ");

            }
            return data.toString() + str;
        }
    }

    /**
     * Returns count minus the string length, or 0 for null. A string longer than count gives a
     * negative number, which the callers' loops treat as no spaces.
     */
    public int getSpaceCount(int count, String data) {
        int spaceCount = 0;
        if (data != null) {
            spaceCount = count - data.length();
        }
        return spaceCount;
    }

    /**
     * Returns only the padding, not data: total 10 with "abc" gives 7 spaces.
     */
    public String addSpace(int total, String data) {

        int spaceCount = getSpaceCount(total, data);
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < spaceCount; j++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * A zero or negative count gives an empty buffer.
     */
    public StringBuffer addSpace(int spaceCount) {

        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < spaceCount; j++) {
            sb.append(" ");
        }
        return sb;
    }

    /**
     * Same 16-character break as addCenterSpace, but short strings come back unchanged with no
     * padding.
     */
    public String addEnterSpace(String str) {
        StringBuilder sb = new StringBuilder(str);
        if (sb.length() > 16) {
            sb.insert(16, "\n");
            return sb.toString();
        }
        return str;
    }

    /**
     * 从已配对设备中选定打印机(优先使用保存过的设备地址)
     */
    public void checkBluetoothPrint() {
        // The printer is the paired device whose address matches the saved one, otherwise the
        // first paired device. With no paired devices nothing is chosen and isPrint stays false.
        printerDevices = BluetoothUtil.getPairedDevices();
        if (printerDevices.size() > 0) {
            String blueDevice = mySharePreferences.getBlueDevice();
            if (blueDevice != null) {
                for (int i = 0; i < printerDevices.size(); i++) {
                    if (blueDevice.equals(printerDevices.get(i).getAddress())) {
                        AinyContacts.mBluetoothDevice = printerDevices.get(i);
                        break;
                    }
                }
                // The fallback applies only while the static field is null. A device left there
                // earlier stays selected when the saved address matches nothing.
                if (AinyContacts.mBluetoothDevice == null) {
                    AinyContacts.mBluetoothDevice = printerDevices.get(0);
                }
                isPrint = true;
            } else {
                AinyContacts.mBluetoothDevice = printerDevices.get(0);
                isPrint = true;
            }
        }
    }


}
