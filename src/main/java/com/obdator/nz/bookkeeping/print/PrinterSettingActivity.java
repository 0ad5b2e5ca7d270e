package com.obdator.nz.bookkeeping.print;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AinyContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Printer set-up (More "打印机设置"): lists the paired Bluetooth devices; the one tapped becomes
 * the ticket printer (its address saved for this phone, and AinyContacts.mBluetoothDevice).
 * Pairing itself is done in the system's Bluetooth settings.
 */
public class PrinterSettingActivity extends BasicActivity {

    private TextView printer_current;
    private ListView printer_list;
    private List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_setting);
        initHead(null);
        tv_head.setText("打印机设置");
        printer_current = (TextView) findViewById(R.id.printer_current);
        printer_list = (ListView) findViewById(R.id.printer_list);
        printer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                mySharePreferences.saveBlueDevice(device.getAddress());
                AinyContacts.mBluetoothDevice = device;
                showCurrent();
                Toast.makeText(PrinterSettingActivity.this, "已设为打印机：" + label(device), Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.printer_pair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });
        if (!BluetoothUtil.isBluetoothOn()) {
            BluetoothUtil.openBluetooth(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        devices = BluetoothUtil.getPairedDevices();
        List<String> labels = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            labels.add(label(device));
        }
        printer_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        showCurrent();
    }

    private void showCurrent() {
        String address = mySharePreferences.getBlueDevice();
        String current = "未选择";
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(address)) {
                current = label(device);
            }
        }
        printer_current.setText(devices.isEmpty() ? "还未配对蓝牙打印机" : "当前打印机：" + current);
    }

    private static String label(BluetoothDevice device) {
        String name = device.getName();
        return (name == null ? "" : name + " ") + device.getAddress();
    }
}
