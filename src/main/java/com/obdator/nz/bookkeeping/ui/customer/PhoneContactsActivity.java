/*
 * Reads the device's phone contacts into a sorted list the user can tick, lets the user jump
 * through it by initial letter, and uploads the ticked entries in one batch request. Contacts load
 * in initData when the permission check passes, or later in onRequestPermissionsResult once the
 * permission is granted. getSystemContactInfos fills the shared list, sorts it and attaches the
 * adapter, so the scroll, letter-navigation and click handlers all use positions that index that
 * same list. Submitting sends the selection as customers when the "from" extra is 1 and as
 * suppliers otherwise, and mHandler closes the screen with RESULT_OK when the server reports
 * status 2000.
 */
package com.obdator.nz.bookkeeping.ui.customer;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.AbstractBaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ContactsAdapter;
import com.obdator.nz.bookkeeping.myview.WordsNavigation;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PermisionUtils;
import com.lordavio.rsp.been.ContactsBean;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContactsActivity extends AbstractBaseActivity implements WordsNavigation.onWordsChangeListener {
    private RecyclerView rv_contacts;
    private ContactsAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private WordsNavigation sideBars;
    /**
     * Row positions from the adapter and the layout manager are used directly as indexes into this
     * list, so it must stay in the order it had when the adapter was built.
     */
    private List<ContactsBean> list = new ArrayList<>();
    private TextView contacts_tv, contacts_nocontacts;
    private TextView comtacts_submit;
    /**
     * Chooses the upload target: 1, which is also the default when the extra is absent, imports
     * customers, and any other value imports suppliers.
     */
    private int from;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_phone_contacts);
        rv_contacts = findViewById(R.id.rv_contacts);
        sideBars = findViewById(R.id.contacts_words);
        contacts_tv = findViewById(R.id.contacts_tv);
        comtacts_submit = findViewById(R.id.comtacts_submit);
        contacts_nocontacts = findViewById(R.id.contacts_nocontacts);
    }

    @Override
    protected void initData() {
        tv_head.setText("导入手机联系人");
        // updateWord posts its delayed hide on this handler, so it must exist before the side bar
        // can report a letter.
        handler = new Handler();
        if (PermisionUtils.verifyContactPermissions(this)) {
            getSystemContactInfos();
        }
        sortList();
        from = getIntent().getIntExtra("from", 1);
    }

    @Override
    protected void initEvent() {
        sideBars.setOnWordsChangeListener(this);
        comtacts_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from == 1) {
                    commitSelectDatas();
                } else {
                    commitSelectDatas1();
                }
            }
        });
        rv_contacts.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // findFirstVisibleItemPosition returns -1 when no row is visible, for
                        // example with an empty list, so the guard avoids calling get(-1).
                        int index = linearLayoutManager.findFirstVisibleItemPosition();
                        if (index != -1) {
                            sideBars.setTouchIndex(list.get(index).getHeaderWord());
                        }
                    }
                });
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Toggles the tick on the tapped row and redraws only that row. It does nothing while adapter
     * is null, which is why it is called right after the adapter is built.
     */
    private void itemClick() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new ContactsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    if (list.get(position).isCheck()) {
                        list.get(position).setCheck(false);
                    } else {
                        list.get(position).setCheck(true);
                    }
                    adapter.notifyItemChanged(position);
                }
            });

        }
    }


    /**
     * Builds one JSON object with customerName and tel for each ticked contact and sends the whole
     * array as the single form field customerBatch. For example, two ticked contacts give an array
     * of two objects. With none ticked, only a message is shown and no request is made. The reply
     * arrives in mHandler.
     */
    private void commitSelectDatas() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                JSONObject customer = new JSONObject();
                try {
                    customer.put("customerName", list.get(i).getName());
                    customer.put("tel", list.get(i).getNumber());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(customer);
            }

        }
        if (array.length() == 0) {
            showMsg("暂未选择联系人");
        } else {
            RequestParams params = new RequestParams();
            params.put("customerBatch", array.toString());
            requst(this, "http://bookkeeping.example/any/rest/customer/addBatch", mHandler, 0, params, "");
        }
    }

    /**
     * Same as commitSelectDatas, but it uses supplyName as the key, the supplyBatch field and the
     * supplier batch endpoint.
     */
    private void commitSelectDatas1() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                JSONObject supply = new JSONObject();
                try {
                    supply.put("supplyName", list.get(i).getName());
                    supply.put("tel", list.get(i).getNumber());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(supply);
            }

        }
        if (array.length() == 0) {
            showMsg("暂未选择联系人");
        } else {
            RequestParams params = new RequestParams();
            params.put("supplyBatch", array.toString());
            requst(this, "http://bookkeeping.example/any/rest/supply/addSupplyBatch", mHandler, 0, params, "");
        }
    }


    /**
     * Message codes 1 and 3 show a network error and 2 shows that no network is available. Code 4
     * carries the response JSON as a String in msg.obj. Only status 2000 shows success and
     * finishes with RESULT_OK. A reply with any other status, or one that cannot be parsed, leaves
     * the screen open without a message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 解析数据
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            RspResult result;
            switch (msg.what) {
                case 1:
                    Toast.makeText(PhoneContactsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2: // 没有可用的网络
                    Toast.makeText(PhoneContactsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3: // 网络链接失败
                    Toast.makeText(PhoneContactsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (null != result) {
                        if (result.getStatus().getStatus() == 2000) {
                            Toast.makeText(PhoneContactsActivity.this, "导入成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }
                    break;
            }

        }
    };
    /**
     * The column order here fixes the cursor indexes used below: 0 is the display name and 1 is
     * the number.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
    private Handler handler;

    /**
     * 得到手机通讯录联系人信息
     **/
    public void getSystemContactInfos() {
        Cursor cursor = null;
        try {
            // 得到ContentResolver对象
            ContentResolver cr = getContentResolver();
            // 取得电话本中开始一项的光标
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContactsBean contract = new ContactsBean();
                    // 取得联系人名字
                    String name = cursor.getString(0);
                    // 取得电话号码
                    String number = cursor.getString(1).replaceAll(" ", "").replaceAll("-", "");
                    contract.setName(name);
                    // The upper-cased pinyin also drives wordsChange, which matches letters
                    // against its start. Its first character becomes the section header only if it
                    // is A to Z. A name whose pinyin starts with a digit, such as "8", goes under
                    // "#".
                    String pinyin = CharacterParser.getInstance().getSelling(name).toUpperCase();
                    contract.setPinyin(pinyin);
                    String firstStr = pinyin.substring(0, 1);
                    if (firstStr.matches("[A-Z]")) {
                        contract.setHeaderWord(firstStr);
                    } else {
                        contract.setHeaderWord("#");
                    }
                    contract.setNumber(number);
                    contract.setCheck(false);
                    list.add(contract);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMsg("读取联系人失败");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorting has to finish before the adapter is created, because the adapter and the click
        // and scroll handlers all rely on the list's order.
        sortList();
        adapter = new ContactsAdapter(list, R.layout.phonecontacts_item);
        itemClick();
        linearLayoutManager = new LinearLayoutManager(this);
        rv_contacts.setLayoutManager(linearLayoutManager);
        rv_contacts.setAdapter(adapter);
    }

    /**
     * Scrolls so that the first contact whose pinyin starts with the chosen letter sits at the
     * top. If no contact matches, the list stays where it is, but the letter is still shown.
     */
    @Override
    public void wordsChange(String word) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPinyin().startsWith(word)) {
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
        updateWord(word);
    }

    /**
     * Shows the letter in the overlay for 500 ms. Removing all pending callbacks first cancels an
     * earlier hide, so when the user slides quickly across letters the overlay stays visible until
     * 500 ms after the last one.
     */
    private void updateWord(String word) {
        contacts_tv.setText(word);
        contacts_tv.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contacts_tv.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Orders contacts by header letter and places the "#" group last. For example, headers B, #, A
     * sort to A, B, #. Collections.sort is stable, so contacts with the same letter keep the order
     * the query returned, which was the primary sort key.
     */
    private void sortList() {
        Collections.sort(list, new Comparator<ContactsBean>() {
            @Override
            public int compare(ContactsBean o1, ContactsBean o2) {
                if (o1.getHeaderWord().contains("#") && o2.getHeaderWord().contains("#")) {
                    return 0;
                } else if (o1.getHeaderWord().contains("#")) {
                    return 1;
                } else if (o2.getHeaderWord().contains("#")) {
                    return -1;
                } else {
                    return o1.getHeaderWord().compareTo(o2.getHeaderWord());
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a result for request code 321 is handled, and only on Android 6.0 or later with at
        // least one result entry. A grant loads the contacts at that point.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getSystemContactInfos();
            } else {
                // On denial, if the system says a rationale should be shown, a centred toast tells
                // the user to enable the permission manually. Otherwise the screen closes.
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (b) {
                    Toast toast = Toast.makeText(this, "获取通讯录权限没有打开，需要手动去设置打开", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    finish();
                }
            }
        }
    }
}
