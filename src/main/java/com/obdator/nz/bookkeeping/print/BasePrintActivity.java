package com.obdator.nz.bookkeeping.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;

import java.io.IOException;

/**
 * Base for screens that print on a Bluetooth receipt printer. connectDevice connects in the
 * background (one socket, kept open for the next print) and hands the socket with the caller's
 * task type and order number to onConnected, or calls onFailed. The space helpers lay out the
 * ticket's 32-column lines; getSpaceCount measures text, and screens that count GBK bytes
 * override it.
 */
public class BasePrintActivity extends BasicActivity {

    public ProgressDialog mProgressDialog;
    private AsyncTask<BluetoothDevice, Integer, BluetoothSocket> mConnectTask;
    private BluetoothSocket mSocket;

    /** Connects to device unless the last connection is still open, then calls onConnected. */
    public void connectDevice(BluetoothDevice device, int taskType, String oddNumber) {
        if (device == null) {
            return;
        }
        if (!BluetoothUtil.isBluetoothOn()) {
            BluetoothUtil.openBluetooth(this);
            return;
        }
        if (mSocket != null && mSocket.isConnected()) {
            onConnected(mSocket, taskType, oddNumber);
        } else {
            mConnectTask = new ConnectBluetoothTask(taskType, oddNumber).execute(device);
        }
    }

    /** The printer is connected: print the task. */
    public void onConnected(BluetoothSocket socket, int taskType, String oddNumber) {
    }

    /** The printer could not be connected. */
    public void onFailed() {
    }

    @Override
    protected void onDestroy() {
        if (mConnectTask != null) {
            mConnectTask.cancel(true);
        }
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private class ConnectBluetoothTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {
        private final int taskType;
        private final String oddNumber;

        ConnectBluetoothTask(int taskType, String oddNumber) {
            this.taskType = taskType;
            this.oddNumber = oddNumber;
        }

        @Override
        protected void onPreExecute() {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(BasePrintActivity.this);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setMessage("正在连接打印机请稍候...");
            mProgressDialog.show();
        }

        @Override
        protected BluetoothSocket doInBackground(BluetoothDevice... devices) {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mSocket = BluetoothUtil.connectDevice(devices[0]);
            return mSocket;
        }

        @Override
        protected void onPostExecute(BluetoothSocket socket) {
            mProgressDialog.dismiss();
            if (socket != null && socket.isConnected()) {
                onConnected(socket, taskType, oddNumber);
            } else {
                Toast.makeText(BasePrintActivity.this, "连接打印机失败", Toast.LENGTH_SHORT).show();
                onFailed();
            }
        }
    }

    /** The characters that data lacks to fill count (negative when it is longer). */
    public int getSpaceCount(int count, String data) {
        return data == null ? 0 : count - data.length();
    }

    /** The spaces that pad data out to total columns. */
    public String addSpace(int total, String data) {
        return addSpace(getSpaceCount(total, data)).toString();
    }

    public StringBuffer addSpace(int spaceCount) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < spaceCount; i++) {
            sb.append(' ');
        }
        return sb;
    }

    /** str centred on the 32-column line; longer than 16 characters it breaks after the 16th. */
    public String addCenterSpace(String str) {
        if (str == null) {
            return "";
        }
        if (str.length() > 16) {
            return addEnterSpace(str);
        }
        return addSpace(getSpaceCount(32, str) / 2) + str;
    }

    /** str with a line break after its 16th character. */
    public String addEnterSpace(String str) {
        if (str != null && str.length() > 16) {
            return str.substring(0, 16) + "\n" + str.substring(16);
        }
        return str;
    }
}
