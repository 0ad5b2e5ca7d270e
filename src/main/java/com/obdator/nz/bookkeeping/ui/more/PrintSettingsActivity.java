/*
 * Lets the user set four print options for the current account and saves each choice as soon as it
 * changes. Each option is a radio group. onCreate first selects the button that matches the stored
 * value and then attaches the group's listener. Every read and write is keyed by
 * mySharePreferences.getAccountName(), so each account keeps its own print settings.
 */
package com.obdator.nz.bookkeeping.ui.more;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

// 打印设置
public class PrintSettingsActivity extends BaseActivity {
    /**
     * Four independent groups: sheet count, detail display, print type and id card printing, each
     * holding two buttons.
     */
    private RadioGroup print_sheet_group,print_detail_group,print_type_group,print_idcard_group;
    private RadioButton one_sheet, two_sheet;
    private RadioButton show_details_yes,show_details_no;
    private RadioButton print_idcard1,print_idcard2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_settings);
        initHead(null);
        tv_head.setText("打印设置");


        one_sheet = findViewById(R.id.one_sheet);
        two_sheet = findViewById(R.id.two_sheet);

        print_sheet_group = findViewById(R.id.print_sheet_group);
        print_detail_group = findViewById(R.id.print_detail_group);

        show_details_yes = findViewById(R.id.show_details_yes);
        show_details_no = findViewById(R.id.show_details_no);

        print_type_group = findViewById(R.id.print_type_group);

        print_idcard_group = findViewById(R.id.print_idcard_group);
        print_idcard1 = findViewById(R.id.print_idcard1);
        print_idcard2 = findViewById(R.id.print_idcard2);

        // A stored value of 1 checks one_sheet; any other value, 2 included, checks two_sheet.
        if (mySharePreferences.getPrint(mySharePreferences.getAccountName()) == 1) {
            one_sheet.setChecked(true);
        } else {
            two_sheet.setChecked(true);
        }
        // The listener is attached only after the initial check, so restoring the saved choice on
        // open does not write it back.
        print_sheet_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.one_sheet:
                        // Saves 1 for one_sheet and 2 for two_sheet, the same values the test
                        // above reads.
                        mySharePreferences.savePrint(mySharePreferences.getAccountName(), 1);
                        break;
                    case R.id.two_sheet:
                        mySharePreferences.savePrint(mySharePreferences.getAccountName(), 2);
                        break;
                }
            }
        });
        // true selects show_details_yes and false selects show_details_no, the pairing the
        // listener below also saves.
        if (mySharePreferences.getPrintDetail(mySharePreferences.getAccountName())) {
            show_details_yes.setChecked(true);
        } else {
            show_details_no.setChecked(true);
        }
        print_detail_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.show_details_yes:
                        mySharePreferences.savePrintDetail(mySharePreferences.getAccountName(), true);
                        break;
                    case R.id.show_details_no:
                        mySharePreferences.savePrintDetail(mySharePreferences.getAccountName(), false);
                        break;
                }
            }
        });

        // This group is restored by id through RadioGroup.check instead of button fields. A stored
        // 1 selects print_type2; any other value, such as 0, selects print_type1.
        print_type_group.check(mySharePreferences.getPrintType(mySharePreferences.getAccountName()) == 1 ? R.id.print_type2 : R.id.print_type1);
        print_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.print_type1:
                        // print_type1 saves 0 and print_type2 saves 1, so reopening the screen
                        // maps the saved value back to the same button.
                        mySharePreferences.savePrintType(mySharePreferences.getAccountName(), 0);
                        break;
                    case R.id.print_type2:
                        mySharePreferences.savePrintType(mySharePreferences.getAccountName(), 1);
                        break;
                }
            }
        });

        // true selects print_idcard1 and false selects print_idcard2. The listener below writes
        // the same pairing, so shown and saved state agree.
        if (mySharePreferences.getPrintIdCard(mySharePreferences.getAccountName())) {
            print_idcard1.setChecked(true);
        } else {
            print_idcard2.setChecked(true);
        }
        print_idcard_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.print_idcard1:
                        mySharePreferences.savePrintIdCard(mySharePreferences.getAccountName(),true);
                        break;
                    case R.id.print_idcard2:
                        mySharePreferences.savePrintIdCard(mySharePreferences.getAccountName(),false);
                        break;
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
