/*
 * Lets the user set four print options that are stored per account: the sheet count (1 or 2), a
 * detail flag, a type value (0 or 1) and the print_idcard flag. For each radio group, onCreate
 * first checks the button that matches the stored value for the current account name and only then
 * attaches the listener that saves a new choice, so restoring the screen never writes preferences
 * back. Each listener reads the account name again at the moment of the change.
 */
package com.obdator.nz.bookkeeping.more;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

public class PrintSettingsActivity extends BaseActivity {

    /**
     * one_sheet and two_sheet are kept as fields only to set the first choice; saving goes through
     * the group listener.
     */
    private RadioButton one_sheet;
    private RadioButton two_sheet;

    private RadioGroup print_sheet_group,print_detail_group,print_type_group,print_idcard_group;

    private RadioButton show_details_yes,show_details_no;

    private RadioButton print_idcard1,print_idcard2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_settings);

        initHead(null);
        tv_head.setText("打印设置");

        one_sheet = (RadioButton) findViewById(R.id.one_sheet);
        two_sheet = (RadioButton) findViewById(R.id.two_sheet);
        print_sheet_group = (RadioGroup) findViewById(R.id.print_sheet_group);

        print_detail_group = (RadioGroup) findViewById(R.id.print_detail_group);

        show_details_yes = (RadioButton) findViewById(R.id.show_details_yes);
        show_details_no = (RadioButton) findViewById(R.id.show_details_no);
        
        print_type_group = (RadioGroup) findViewById(R.id.print_type_group);

        print_idcard_group = (RadioGroup) findViewById(R.id.print_idcard_group);
        print_idcard1 = (RadioButton) findViewById(R.id.print_idcard1);
        print_idcard2 = (RadioButton) findViewById(R.id.print_idcard2);


        // Any stored value other than 1, including whatever getPrint returns for an account with
        // no setting, shows two sheets; the listener then stores exactly 1 or 2.
        int print = mySharePreferences.getPrint(mySharePreferences.getAccountName());
        if (print == 1){
            one_sheet.setChecked(true);
        }else {
            two_sheet.setChecked(true);
        }
        print_sheet_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id of -1, which RadioGroup reports when its check is cleared, matches
                // no case and saves nothing.
                switch (checkedId){
                    case R.id.one_sheet:
                        mySharePreferences.savePrint(mySharePreferences.getAccountName(),1);
                        break;
                    case R.id.two_sheet:
                        mySharePreferences.savePrint(mySharePreferences.getAccountName(),2);
                        break;
                }
            }
        });


        // true checks show_details_yes and false checks show_details_no, the same pairing the
        // listener below saves.
        boolean printDetail = mySharePreferences.getPrintDetail(mySharePreferences.getAccountName());
        if (printDetail){
            show_details_yes.setChecked(true);
        }else{
            show_details_no.setChecked(true);
        }
        print_detail_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.show_details_yes:
                        mySharePreferences.savePrintDetail(mySharePreferences.getAccountName(), true);
                        break;
                    case R.id.show_details_no:
                        mySharePreferences.savePrintDetail(mySharePreferences.getAccountName(), false);
                        break;
                }
            }
        });

        // Stored values map to ids in reverse order of their names: a stored 1 checks print_type2
        // and anything else checks print_type1, and the listener saves 0 for print_type1 and 1 for
        // print_type2. For example, a stored 0 shows print_type1, and tapping print_type2 saves 1.
        // check() is used here because the two type buttons are not held as fields.
        print_type_group.check(mySharePreferences.getPrintType(mySharePreferences.getAccountName()) == 1 ? R.id.print_type2 : R.id.print_type1);
        print_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.print_type1:
                        mySharePreferences.savePrintType(mySharePreferences.getAccountName(),0);
                        break;
                    case R.id.print_type2:
                        mySharePreferences.savePrintType(mySharePreferences.getAccountName(),1);
                        break;
                }
            }
        });

        // true checks print_idcard1 and false checks print_idcard2, the same pairing the listener
        // saves.
        boolean printIdCard = mySharePreferences.getPrintIdCard(mySharePreferences.getAccountName());
        if (printIdCard){
            print_idcard1.setChecked(true);
        }else {
            print_idcard2.setChecked(true);
        }
        print_idcard_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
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

    /**
     * Adds nothing beyond the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
