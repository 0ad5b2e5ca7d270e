package com.obdator.nz.bookkeeping.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

/**
 * Chooses the shop's location without a map: the user types the address and the district, and the
 * coordinates come from the device's last known position (0 when there is none). It finishes
 * with the LocBean under the extra "locBean".
 */
public class ChooseLocationActivity extends BaseActivity {

    private EditText location_address;
    private EditText location_district;
    private TextView location_coordinate;
    private Button location_submit;
    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        initHead(null);
        tv_head.setText("选择位置");
        location_address = (EditText) findViewById(R.id.location_address);
        location_district = (EditText) findViewById(R.id.location_district);
        location_coordinate = (TextView) findViewById(R.id.location_coordinate);
        location_submit = (Button) findViewById(R.id.location_submit);

        Location location = lastKnownLocation();
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            location_coordinate.setText("经度：" + longitude + "  纬度：" + latitude);
        } else {
            location_coordinate.setText("未获取到定位");
        }

        location_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = location_address.getText().toString().trim();
                String district = location_district.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(ChooseLocationActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(district)) {
                    Toast.makeText(ChooseLocationActivity.this, "请输入所在区县", Toast.LENGTH_SHORT).show();
                    return;
                }
                LocBean bean = new LocBean();
                bean.setAddress(address);
                bean.setDistrict(district);
                bean.setLongitude(longitude);
                bean.setLatitude(latitude);
                Intent data = new Intent();
                data.putExtra("locBean", bean);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
