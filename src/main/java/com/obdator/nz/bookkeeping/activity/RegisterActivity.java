package com.obdator.nz.bookkeeping.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.Constants;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.PopeDialog;
import com.obdator.nz.bookkeeping.tools.SDCardHelper;
import com.obdator.nz.bookkeeping.tools.TypeDialogEvent;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.RspAreaResult;
import com.lordavio.rsp.been.RspResult;
import com.js.photosdk.operate.OperateUtils;
import com.veldedor.request.ex.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_PHOTO = 3;
    private EditText register_input_account;
    private EditText register_input_password;
    private EditText register_input_password_again;
    private EditText register_input_verification_code;
    private Button get_code;
    private Button register_select_business_scope;
    private EditText register_input_area_code;
    private EditText register_input_telephone;
    private EditText register_input_registration_number;
    private EditText register_input_enterprise_name;
    private Button register_select_region;
    private EditText register_input_address;
    private EditText register_input_leader_name;
    private EditText register_input_leader_phone;
    private ImageView register_upload_business_license;
    private EditText register_input_remark;
    private Button register_submit_btn;

    private String phoneNumber;
    private int category = 0;
    private OperateUtils operateUtils;
    private File file;
    private AreaListData areaListData;
    private MySharePreferences mySpf;
    private AlertDialog dialog;
    private String businessScope;
    private String business_license_path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //Android6.0需要获取动态权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 200);
        }
        setContentView(R.layout.activity_register);
        initHead(null);
        tv_head.setText("注册");
        register_input_account = (EditText) findViewById(R.id.register_input_account);
        register_input_password = (EditText) findViewById(R.id.register_input_password);
        register_input_password_again = (EditText) findViewById(R.id.register_input_password_again);
        register_input_verification_code = (EditText) findViewById(R.id.register_input_verification_code);
        get_code = (Button) findViewById(R.id.register_get_verification_code);
        register_select_business_scope = (Button) findViewById(R.id.register_select_business_scope);
        register_input_area_code = (EditText) findViewById(R.id.register_input_area_code);
        register_input_telephone = (EditText) findViewById(R.id.register_input_telephone);
        register_input_registration_number = (EditText) findViewById(R.id.register_input_registration_number);
        register_input_enterprise_name = (EditText) findViewById(R.id.register_input_enterprise_name);
        register_select_region = (Button) findViewById(R.id.register_select_region);
        register_input_address = (EditText) findViewById(R.id.register_input_address);
        register_input_leader_name = (EditText) findViewById(R.id.register_input_leader_name);
        register_input_leader_phone = (EditText) findViewById(R.id.register_input_leader_phone);
        register_upload_business_license = (ImageView) findViewById(R.id.register_upload_business_license);
        register_input_remark = (EditText) findViewById(R.id.register_input_remark);
        register_submit_btn = (Button) findViewById(R.id.register_submit_btn);
        get_code.setOnClickListener(onClickListener);
        register_select_business_scope.setOnClickListener(onClickListener);
        register_select_region.setOnClickListener(onClickListener);
        register_submit_btn.setOnClickListener(onClickListener);
        register_upload_business_license.setOnClickListener(onClickListener);
        operateUtils = new OperateUtils(this);
        mySpf = new MySharePreferences(this);
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 上传营业执照时选择照片或者照相
     */
    private void chooseDialog()
    {
        final Dialog addPhotoDialog = new Dialog(RegisterActivity.this, R.style.Dialog_FS);
        addPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPhotoDialog.show();

        View view = getLayoutInflater().inflate(R.layout.select_photo_test, null);

        view.findViewById(R.id.takepht).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (SDCardHelper.isSDCardMounted())
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String filestring = Environment.getExternalStorageDirectory() + "/GoodOrder/files/medias";
                    File fileFolder = new File(filestring);
                    if (!fileFolder.exists())
                    {
                        fileFolder.mkdirs();
                    }
                    file = new File(filestring + "/" + System.currentTimeMillis() + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));//将上面的路径对应生成Android的URI格式赋予intent
                    Uri.fromFile(file);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } else
                {
                    Toast.makeText(RegisterActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }
                addPhotoDialog.dismiss();
            }
        });

        view.findViewById(R.id.openglry).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PHOTO);
                addPhotoDialog.dismiss();
            }
        });

        view.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addPhotoDialog.dismiss();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        addPhotoDialog.setContentView(view);
        addPhotoDialog.setCanceledOnTouchOutside(true);
        Window w = addPhotoDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        lp.width = dm.widthPixels;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        Window wind = addPhotoDialog.getWindow();
        wind.setAttributes(lp);
        wind.setGravity(Gravity.BOTTOM);
        wind.setWindowAnimations(R.style.bottom_dlg);
    }

    /**
     * 图片选取或拍摄后返回路径
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case REQUEST_PHOTO:
                try {
                    Uri originalUr = data.getData();
                    if (!TextUtils.isEmpty(originalUr.getAuthority())) {
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(originalUr, filePathColumns, null, null, null);
                        int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        c.moveToFirst();
                        String imagePath = c.getString(columnIndex);
                        c.close();
                        if (!TextUtils.isEmpty(imagePath)) {
                            business_license_path = compressed(imagePath);
                        }
                    } else {
                        String imagePath = originalUr.getPath();
                        if (!TextUtils.isEmpty(imagePath)) {
                            business_license_path = compressed(imagePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                if (SDCardHelper.isSDCardMounted())
                {
                    if (file != null)
                    {
                        String path = file.getAbsolutePath();
                        if (path != null && !path.equals(""))
                        {
                            if (file.exists())
                            {
                                business_license_path = compressed(path);
                            }
                        }
                    }
                } else
                {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 执行压缩方法
     *
     * @param filePath
     */
    private String compressed(String filePath) {
        Bitmap bitmap = operateUtils.compressionFiller(filePath, 480);
        register_upload_business_license.setImageBitmap(bitmap);
        return SaveBitmap(bitmap, System.currentTimeMillis() + "");
    }

    /**
     * 保存bitmap图片
     *
     * @param bitmap
     */
    public String SaveBitmap(Bitmap bitmap, String picName) {
        String fileName = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File file = new File(Constants.filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File jpegFile = new File(Constants.filePath + picName + ".jpg");
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(jpegFile);
                try {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                        fileOutputStream.flush();
                    }
                } finally {
                    fileOutputStream.close();
                }
                fileName = jpegFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileName;
    }

    /**
     * 监听返回键，直接返回到登录界面
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * 注册点击监听器
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_get_verification_code:   //★★★获取验证码
                    phoneNumber = register_input_account.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(RegisterActivity.this, "请先输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    RequestParams requestParams = new RequestParams();
                    requestParams.putParams("phone", phoneNumber);
                    requst(RegisterActivity.this, "http://api.bookkeeping.example/any/app/sendVerificationReg", getCodeHandler, 4, requestParams, "");
                    break;
                case R.id.register_select_business_scope:   //★★★选择经营范围
                    List<BaseData> list = AinyContacts.initbusScope();
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = RegisterActivity.this;
                    dialogInfo.titleText = "经营范围";
                    dialogInfo.typeDialogEvent = new TypeDialogEvent() {
                        @Override
                        public void Choose(String type, String whichone) {
                            register_select_business_scope.setText(whichone);
                            businessScope = type;
                        }
                    };
                    dlgFactory.displayListCheckDlg1(dialogInfo, list);
                    break;
                case R.id.register_select_region:       //★★★选择地区
                    String cityString = AINYTools.getFromRaw(RegisterActivity.this);
                    if (cityString != null) {
                        RspAreaResult rsp = JsonParseTools.fromJsonObject(cityString, RspAreaResult.class);
                        List<AreaListData> provinceList = rsp.getData();
                        dialog = PopeDialog.createAlertCityDialog(RegisterActivity.this, provinceList, new ChooseAreaClickEvent() {
                            @Override
                            public void click(String text, AreaListData data) {
                                if (data != null)
                                {
                                    areaListData = data;
                                    BreezeLog.i("area", areaListData.toString());
                                    register_select_region.setText(areaListData.getName());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.register_submit_btn:      // ★★★★★★提交代理商注册
                    RequestParams requestParam = new RequestParams();
                    //账号
                    if (TextUtils.isEmpty(register_input_account.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("loginName", register_input_account.getText().toString().trim());
                    //密码
                    if (TextUtils.isEmpty(register_input_password.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(register_input_password_again.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "请先输入确认密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!register_input_password.getText().toString().trim().equals(register_input_password_again.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("password", register_input_password.getText().toString().trim());
                    //验证码
                    if (TextUtils.isEmpty(register_input_verification_code.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("verification", register_input_verification_code.getText().toString().trim());

                    //经营范围
                    if (TextUtils.isEmpty(businessScope)) {
                        Toast.makeText(RegisterActivity.this, "经营范围不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("busScope", businessScope);

                    //区号
                    if (TextUtils.isEmpty(register_input_area_code.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "区号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("phoneCode", register_input_area_code.getText().toString().trim());
                    //电话
                    if (TextUtils.isEmpty(register_input_telephone.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "电话不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("contactPhone", register_input_telephone.getText().toString().trim());
                    //营业执照注册号
                    if (TextUtils.isEmpty(register_input_registration_number.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "营业执照注册号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("busLicRegNum", register_input_registration_number.getText().toString().trim());

                    //企业名称
                    if (TextUtils.isEmpty(register_input_enterprise_name.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "企业名称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("busEntName", register_input_enterprise_name.getText().toString().trim());

                    //区域
                    if (areaListData == null) {
                        Toast.makeText(RegisterActivity.this, "区域不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("areaCode", areaListData.getAreaCode());
                    //详细地址
                    if (TextUtils.isEmpty(register_input_address.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("addressDetail", register_input_address.getText().toString().trim());

                    //企业负责人姓名
                    if (TextUtils.isEmpty(register_input_leader_name.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "企业负责人姓名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("fddbr", register_input_leader_name.getText().toString().trim());

                    //企业负责人电话
                    if (TextUtils.isEmpty(register_input_leader_phone.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "企业负责人电话不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("fbbrPhone", register_input_leader_phone.getText().toString().trim());

                    //企业负责人电话
                    if (TextUtils.isEmpty(register_input_leader_phone.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "企业负责人电话不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.putParams("remark", register_input_remark.getText().toString().trim());

                    //上传营业执照扫描件存储地址
                    if (TextUtils.isEmpty(business_license_path)) {
                        Toast.makeText(RegisterActivity.this, "请上传营业执照扫描件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.put("busLicRegFile",new File(business_license_path));

                    prgProccessor.sendEmptyMessage(OPEN_FLG);
                    requst(RegisterActivity.this, "http://api.bookkeeping.example/any/rest/busEnterprise/add", mHandler, 5, requestParam,"");
                    break;
                case R.id.register_upload_business_license://★★★★展示拍照和图库选择
                    chooseDialog();
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    private Handler getCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RegisterActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(RegisterActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String string = (String) msg.obj;
                    if (string == null) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RspResult rpg = JsonParseTools.fromJsonObject(string, RspResult.class);
                    if (rpg != null && rpg.getStatus() != null) {
                        if (rpg.getStatus().getCode() == 2000) {
                            Toast.makeText(RegisterActivity.this, "验证码已发送到您的手机", Toast.LENGTH_SHORT).show();
                            alltime = 45;
                            get_code.setFocusable(false);
                            get_code.setText(alltime + "s 后可重新发送");
                            handler1.postDelayed(runnable1, 1000);
                        } else {
                            Toast.makeText(RegisterActivity.this, rpg.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);

            switch (message.what) {
                case 1:
                    Toast.makeText(RegisterActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(RegisterActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String posEntity = (String) message.obj;
                    RspResult addResult = JsonParseTools.fromJsonObject(posEntity, RspResult.class);
                    if (addResult != null) {
                        if (addResult.getStatus().getStatus() == 2000) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = RegisterActivity.this;
                            dialogInfo.titleText = "提示";
                            dialogInfo.rightText = "确定";
                            dialogInfo.contentText = "您已注册成功，可以使用系统，但您的经销商身份正在审核中。";
                            dialogInfo.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    finish();
                                }
                            };
                            dlgFactory.displayDlg1(dialogInfo);
                        } else {
                            Toast.makeText(RegisterActivity.this,addResult.getStatus().getMessage(),Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i("addresult", addResult.toString());
                    }
                    break;
            }
        }
    };
    /**
     * 验证码倒计时45秒
     */
    private int alltime = 45;
    Handler handler1 = new Handler();
    Runnable runnable1 = new Runnable() {
        public void run() {
            alltime--;
            if (alltime >= 0) {
                get_code.setText(alltime + "s 后可重新发送");
                handler1.postDelayed(this, 1000);
            } else {
                get_code.setFocusable(true);
                get_code.setText("重新发送");
            }
        }
    };

    private Handler validataCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RegisterActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(RegisterActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String string = (String) msg.obj;
                    if (string == null) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RspResult rspResult = JsonParseTools.fromJsonObject(string, RspResult.class);
                    if (rspResult.getStatus().getCode() == 2000) {
                    } else {
                        String str = rspResult.getStatus().getMessage();
                        Toast.makeText(RegisterActivity.this, str, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
}
