/*
 * Loads every phone number entry from the device contacts provider into a list of ContactsBean.
 * Each entry is tagged with an upper-case pinyin and a header letter, and the list is sorted by
 * that letter with '#' last. It is shown in a RecyclerView beside a letter side bar. Tapping a row
 * toggles its check flag, and the submit button turns the checked rows into a JSON array of
 * customerName and tel objects, posted as customerBatch to the batch-add endpoint. The adapter,
 * side bar and scroll callbacks all read the same list field, so view positions and list indexes
 * match. A reply with status 2000 returns RESULT_OK to the caller and closes the screen.
 */
package com.obdator.nz.bookkeeping.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.AbstractBaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ContactsAdapter;
import com.obdator.nz.bookkeeping.myview.WordsNavigation;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.ContactsBean;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContactsActivity extends AbstractBaseActivity implements WordsNavigation.onWordsChangeListener {

    private RecyclerView rv_contacts;
    private LinearLayoutManager linearLayoutManager;
    private ContactsAdapter adapter;
    private TextView comtacts_submit;
    /**
     * Backing list handed to the adapter; row positions index straight into it, and each item's
     * check flag is the selection that submit reads.
     */
    private List<ContactsBean> list = new ArrayList<>();
    private WordsNavigation sideBars;
    private TextView contacts_tv;
    private TextView contacts_nocontacts;
    private Handler handler;

    /**
     * Column order is relied on: getString(0) reads the display name and getString(1) the number.
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME,
            Phone.NUMBER};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_phone_contacts);
        rv_contacts = (RecyclerView) findViewById(R.id.rv_contacts);
        sideBars = (WordsNavigation) findViewById(R.id.contacts_words);
        contacts_tv = (TextView) findViewById(R.id.contacts_tv);
        comtacts_submit = (TextView) findViewById(R.id.comtacts_submit);
        contacts_nocontacts = (TextView) findViewById(R.id.contacts_nocontacts);
    }

    @Override
    protected void initData() {
        tv_head.setText("导入手机联系人");
        handler = new Handler();
        // getSystemContactInfos also creates adapter and linearLayoutManager, so it has to run
        // before initEvent, the scroll callback or wordsChange touch them.
        getSystemContactInfos();
        sortList();
    }

    @Override
    protected void initEvent() {
        sideBars.setOnWordsChangeListener(this);
        adapter.setOnItemClickListener(new ContactsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Flips the check flag in place and redraws only that row; the selection lives in
                // the beans, not in the adapter.
                if (list.get(position).isCheck()) {
                    list.get(position).setCheck(false);
                } else {
                    list.get(position).setCheck(true);
                }
                adapter.notifyItemChanged(position);
            }
        });

        comtacts_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitSelectDatas();
            }
        });
        rv_contacts.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //通知UI主线程更改UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Returns -1 when no row is visible, for example with an empty list, so
                        // the side bar is only moved when there is a first item to read a header
                        // from.
                        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                        if (firstVisiblePosition != -1) {
                            sideBars.setTouchIndex(list.get(firstVisiblePosition).getHeaderWord());
                        }

                    }
                });
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Collects checked rows in list order into objects holding customerName and tel; a
        // JSONException on a row still appends that partly filled object, and the reply is handled
        // by mHandler.
        comtacts_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isCheck()) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("customerName", list.get(i).getName());
                            obj.put("tel", list.get(i).getNumber());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        array.put(obj);

                    }

                }
                RequestParams params = new RequestParams();
                params.put("customerBatch", array.toString());
                requst(PhoneContactsActivity.this, "http://aioapi.example/any/rest/customer/addBatch", mHandler, 0, params, "");
            }
        });
    }

    /**
     * 提交批量添加数据
     */
    private void commitSelectDatas() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("customerName", list.get(i).getName());
                    obj.put("tel", list.get(i).getNumber());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(obj);

            }

        }

        // An empty selection shows a message and sends nothing.
        if (array.length() == 0) {
            showMsg("暂未选择联系人");
        } else {
            RequestParams params = new RequestParams();
            params.put("customerBatch", array.toString());
            requst(this, "http://aioapi.example/any/rest/customer/addBatch", handler, 0, params, "");
        }
    }

    public void getSystemContactInfos() {
        Cursor phoneCursor = null;
        try {
            /*
             * 获取手机系统通讯录所有联系人姓名及电话，并保存到列表
             */
            phoneCursor = this.getContentResolver().query(Phone.CONTENT_URI,
                    PHONES_PROJECTION, null, null, "sort_key");
            // The query is ordered by sort_key, and the stable sort in sortList keeps that order
            // inside each header letter.
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    ContactsBean contacts = new ContactsBean();
                    String name = phoneCursor.getString(0);
                    // 得到手机号码
                    String number = phoneCursor.getString(1).replaceAll(" ", "").replaceAll("-", "");
                    contacts.setName(name);
                    //根据姓名求取拼音 头字母
                    String headword = "";
                    String pinyin = CharacterParser.getInstance().getSelling(name);
                    pinyin = pinyin.toUpperCase();
                    contacts.setPinyin(pinyin);
                    // Takes the first letter of the pinyin: "ZHANG SAN" gives "Z", while a pinyin
                    // starting with a digit or symbol gets "#". An empty pinyin makes substring
                    // throw, and the catch below then shows the failure message and stops reading.
                    headword = pinyin.substring(0, 1);
                    if (headword.matches("[A-Z]")) {
                        contacts.setHeaderWord(headword);
                    } else {
                        contacts.setHeaderWord("#");
                    }
                    contacts.setNumber(number);
                    contacts.setCheck(false);
                    list.add(contacts);

                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early; entries read before it stay in list and are still
            // sorted and shown.
            e.printStackTrace();
            showMsg("读取联系人失败");
        } finally {
            // The cursor is closed on both the normal and the failing path.
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        sortList();
        // Built only after the list is filled and sorted, so the first layout already shows the
        // final order.
        adapter = new ContactsAdapter(list, R.layout.phonecontacts_item);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_contacts.setLayoutManager(linearLayoutManager);
        rv_contacts.setAdapter(adapter);
    }

    @Override
    public void wordsChange(String words) {

        // Scrolls so the first contact whose pinyin starts with the chosen letter sits at the top;
        // since list is grouped by header letter this is the start of that group. If nothing
        // matches, the view stays put but the letter is still shown.
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getPinyin().startsWith(words)) {
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
        updateWord(words);

    }

    private void updateWord(String words) {
        contacts_tv.setText(words);
        contacts_tv.setVisibility(View.VISIBLE);
        // Clearing pending callbacks cancels the previous hide, so the overlay disappears 500 ms
        // after the last letter change rather than the first.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contacts_tv.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void sortList() {
        Collections.sort(list, new Comparator<ContactsBean>() {
            @Override
            public int compare(ContactsBean o1, ContactsBean o2) {
                // Puts '#' after every letter and compares letters otherwise, e.g. headers B, #, A
                // sort to A, B, #; two '#' entries compare equal and keep their order.
                if (o1.getHeaderWord().contains("#")) {
                    return o2.getHeaderWord().contains("#") ? 0 : 1;
                } else if (o2.getHeaderWord().contains("#")){
                    return -1;
                } else {
                    return o1.getHeaderWord().compareTo(o2.getHeaderWord());
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent for every reply before the switch, whatever its code.
            prgProccessor.sendEmptyMessage(2);
            // Codes 1 and 3 show the network error and 2 the no-network message; 4 carries the
            // response body as a String in obj.
            switch (msg.what) {
                case 1:
                    Toast.makeText(PhoneContactsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(PhoneContactsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(PhoneContactsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    RspResult bean = JsonParseTools.fromJsonObject(result, RspResult.class);
                    if (bean != null) {
                        // Only status 2000 reports success, sets RESULT_OK with an empty Intent
                        // and finishes; any other status is only logged and the screen stays open.
                        if (bean.getStatus().getStatus() == 2000) {
                            Toast.makeText(PhoneContactsActivity.this, "导入成功", Toast.LENGTH_SHORT).show();

                            Intent data = new Intent();
                            PhoneContactsActivity.this.setResult(RESULT_OK, data);
                            finish();
                        }
                        BreezeLog.i("sss", bean.toString());
                    }
                    break;
            }
        }

    };

}
