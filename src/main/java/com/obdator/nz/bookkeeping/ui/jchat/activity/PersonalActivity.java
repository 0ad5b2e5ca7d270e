/*
 * Shows the signed-in messaging user's profile (nickname, user name, address, avatar) and lets the
 * user edit the nickname, address and avatar. onCreate builds the views, wires click listeners,
 * then loads the profile into mMyInfo, which the later address and nickname updates change and
 * send back through JMessageClient.updateMyInfo. Address choices come from a raw JSON area tree
 * read once in initView and shown in a picker dialog. Nickname edits go through NickSignActivity
 * and return in onActivityResult, which also passes photo results on to ChoosePhoto.
 */
package com.obdator.nz.bookkeeping.ui.jchat.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.AreaPickerView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.jchat.JChatBaseActivity;
import com.obdator.nz.bookkeeping.ui.jchat.tools.DialogCreator;
import com.obdator.nz.bookkeeping.ui.jchat.util.SharePreferenceManager;
import com.obdator.nz.bookkeeping.ui.jchat.util.ThreadUtil;
import com.obdator.nz.bookkeeping.ui.jchat.util.ToastUtil;
import com.obdator.nz.bookkeeping.ui.jchat.util.photochoose.ChoosePhoto;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspAreaResult;

import java.util.HashMap;
import java.util.List;

public class PersonalActivity extends JChatBaseActivity implements View.OnClickListener {

    Intent intent;
    private ImageView mIv_photo;
    private UserInfo userInfo;
    private RelativeLayout mRl_cityChoose;
    private TextView mTv_city;
    private RelativeLayout mRl_nickName;
    private TextView mTv_nickName;
    private UserInfo mMyInfo;
    private ChoosePhoto mChoosePhoto;
    private TextView mTv_userName;
    private AreaPickerView areaPickerView;
    /**
     * Province tree parsed from the raw JSON. It stays null when getFromRaw returns null, yet the
     * picker callback still indexes into it.
     */
    private List<AreaListData> addressBeans;
    /**
     * selected area indexes
     */
    private int[] selectedAreaIndexes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // Optional user passed in the "user" extra. It is used only as a fallback source for the
        // address label and may be null.
        userInfo = (UserInfo) getIntent().getSerializableExtra("user");
        // Views must exist before initListener and initData, because both dereference the fields
        // set here.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // The dialog is dismissed on both exits. The avatar load is asynchronous, so the dismiss
        // at the end does not wait for the avatar result.
        final Dialog dialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_loading));
        dialog.show();
        mMyInfo = JMessageClient.getMyInfo();
        // With no profile the labels keep their layout defaults. The address callback and the
        // nickname click also return early while mMyInfo is null.
        if (mMyInfo == null) {
            dialog.dismiss();
            return;
        }
        mTv_nickName.setText(mMyInfo.getNickname());
        SharePreferenceManager.setRegisterUsername(mMyInfo.getNickname());
        mTv_userName.setText("用户名:" + mMyInfo.getUserName());
        // A non-empty server-side address wins. Otherwise the passed-in user's address is shown,
        // and the label is left untouched if there is none.
        if (TextUtils.isEmpty(mMyInfo.getAddress())) {
            if (userInfo != null) {
                mTv_city.setText(userInfo.getAddress());
            }
        } else {
            mTv_city.setText(mMyInfo.getAddress());
        }
        mMyInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
            @Override
            public void gotResult(int status, String desc, Bitmap bitmap) {
                // Status 0 means the bitmap was fetched. Any other status falls back to the
                // default head icon.
                if (status == 0) {
                    mIv_photo.setImageBitmap(bitmap);
                } else {
                    mIv_photo.setImageResource(R.drawable.jmui_head_icon);
                }
            }
        });
        dialog.dismiss();
    }

    private void initListener() {
        mRl_nickName.setOnClickListener(this);
        mIv_photo.setOnClickListener(this);
        mRl_cityChoose.setOnClickListener(this);
    }

    private void initView() {
        initTitle(true, true, "个人信息", "", false, "");
        mRl_cityChoose = (RelativeLayout) findViewById(R.id.rl_cityChoose);
        mTv_city = (TextView) findViewById(R.id.tv_city);
        mRl_nickName = (RelativeLayout) findViewById(R.id.rl_nickName);
        mTv_nickName = (TextView) findViewById(R.id.tv_nickName);
        mIv_photo = (ImageView) findViewById(R.id.iv_photo);
        mTv_userName = findViewById(R.id.tv_userName);
        mChoosePhoto = new ChoosePhoto();
        // Photo results with request codes 2, 3 and NICK_NAME are forwarded to this object's
        // photoUtils in onActivityResult.
        mChoosePhoto.setPortraitChangeListener(PersonalActivity.this, mIv_photo, 2);
        String fromRaw = AINYTools.getFromRaw(this);
        // Without raw area data, addressBeans stays null while the picker is still built below.
        if (fromRaw != null) {
            RspAreaResult rspAreaResult = JsonParseTools.fromJsonObject(fromRaw, RspAreaResult.class);
            addressBeans = rspAreaResult.getData();
        }

        areaPickerView = new AreaPickerView(this, R.style.DialogTheme, addressBeans, "修改地址");

        areaPickerView.setAreaPickerViewCallback(new AreaPickerView.AreaPickerViewCallback() {
            @Override
            public void callback(int... position) {
                // Kept so that reopening the picker preselects the last choice. It is null until
                // the first pick.
                selectedAreaIndexes = position;
                new HashMap<>();
                String address;
                // Three indexes mean province, city, district: names P, C, D give "P-C-D". If the
                // middle name is "直辖区" or "直辖县", that level is dropped, giving "P-D". Two indexes
                // give "P-C".
                if (position.length == 3) {
                    if (addressBeans.get(position[0]).getChildrens()
                            .get(position[1]).getName().equals("直辖区") || addressBeans.get(position[0]).getChildrens()
                            .get(position[1]).getName().equals("直辖县")) {
                        address = addressBeans.get(position[0]).getName() + "-" +
                                addressBeans.get(position[0]).getChildrens().get(position[1]).getChildrens().get(position[2]).getName();
                    } else {
                        address = addressBeans.get(position[0]).getName() + "-" + addressBeans.get(position[0]).
                                getChildrens().get(position[1]).getName() +
                                "-" + addressBeans.get(position[0]).
                                getChildrens().get(position[1]).
                                getChildrens().get(position[2]).getName();
                    }
                } else {
                    address = addressBeans.get(position[0]).getName() + "-" + addressBeans.get(position[0]).
                            getChildrens().get(position[1]).getName();
                }
                // With no loaded profile, the selection is remembered but never saved.
                if (mMyInfo == null) {
                    return;
                }
                // The local profile takes the new address before the server answers, so it keeps
                // it even if the update fails.
                mMyInfo.setAddress(address);
                // Only the address field is sent. The city label changes only when the result code
                // is 0.
                JMessageClient.updateMyInfo(UserInfo.Field.address, mMyInfo, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        if (i == 0) {
                            ToastUtil.shortToast(PersonalActivity.this, "更新成功");
                            mTv_city.setText(address);
                        } else {
                            ToastUtil.shortToast(PersonalActivity.this, "更新失败" + s);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A fresh intent is made on every click, but only the nickname case uses it.
        intent = new Intent(PersonalActivity.this, NickSignActivity.class);
        switch (v.getId()) {
            case R.id.rl_cityChoose://地址
                // Passes null on the first open, before any pick.
                areaPickerView.setSelect(selectedAreaIndexes);
                areaPickerView.show();
                break;
            case R.id.rl_nickName://编辑昵称
                intent.putExtra("type", NickSignActivity.Type.PERSON_NICK);
                intent.putExtra("count", NICK_COUNT);
                // The extras are already set, but navigation is skipped when no profile is loaded.
                if (mMyInfo == null) {
                    break;
                }
                intent.putExtra("desc", mMyInfo.getNickname());
                startActivityForResult(intent, NICK_NAME);
                break;
            case R.id.iv_photo://修改头像
                // A missing camera or storage permission only shows a toast. The photo dialog
                // still opens right after.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PersonalActivity.this,
                            "请在应用管理中打开“读写存储”和“相机”访问权限！",
                            Toast.LENGTH_SHORT).show();
                }
                mChoosePhoto.setInfo(PersonalActivity.this, true);
                mChoosePhoto.showPhotoDialog(this);
                break;
        }
    }

    public static final String SIGN_KEY = "sign_key";
    public static final String NICK_NAME_KEY = "nick_name_key";
    private static final int SIGN_COUNT = 250;
    private static final int NICK_COUNT = 64;
    public static final int SIGN = 1;
    /**
     * NICK_NAME (4) is used as the request code sent to NickSignActivity and is matched against
     * the result code in onActivityResult.
     */
    public static final int NICK_NAME = 4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // With no data the nickname branch is skipped, but the photo forwarding below still runs.
        if (data != null) {
            Bundle bundle = data.getExtras();
            // The branch is chosen by resultCode equal to NICK_NAME (4), and the new name is read
            // under NICK_NAME_KEY.
            if (resultCode == NICK_NAME) {
                final String nick = bundle.getString(NICK_NAME_KEY);
                // The update starts from a worker thread via ThreadUtil. The nickname label
                // changes only in the callback when responseCode is 0.
                ThreadUtil.runInThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyInfo.setNickname(nick);
                        JMessageClient.updateMyInfo(UserInfo.Field.nickname, mMyInfo, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                if (responseCode == 0) {
                                    mTv_nickName.setText(nick);
                                    ToastUtil.shortToast(PersonalActivity.this, "更新成功");
                                } else {
                                    ToastUtil.shortToast(PersonalActivity.this, "更新失败,请正确输入");
                                }
                            }
                        });
                    }
                });
            }
        }
        // Forwarding runs after the nickname handling and also receives the NICK_NAME request
        // code, with data possibly null.
        if (requestCode == 2 || requestCode == 3 ||
                requestCode == NICK_NAME) {
            mChoosePhoto.photoUtils.onActivityResult(this, requestCode, resultCode, data);
        }
    }

}
