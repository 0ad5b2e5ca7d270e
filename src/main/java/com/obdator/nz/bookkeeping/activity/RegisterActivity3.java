/*
 * Collects an enterprise's name, business licence registration number, business-scope choices from
 * a grid and a map location, then posts them with the phone and password from the launching intent
 * to a registration endpoint. On creation it asks the server for a terminal group;
 * getTerminalHandler stores the returned id in terminalGroupId, and the submit click sends that
 * field as it stands when the button is pressed. Network replies arrive as Messages on Handler
 * fields, which close the progress indicator and branch on msg.what. A bottom-sheet chooser starts
 * the camera or the gallery, and onActivityResult stores the resulting image path; a location
 * picker returns a LocBean under request code 1001, and submit will not proceed without it.
 */
package com.obdator.nz.bookkeeping.activity;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ScopeGridAdapter;
import com.obdator.nz.bookkeeping.map.ChooseLocationActivity;
import com.obdator.nz.bookkeeping.map.LocBean;
import com.obdator.nz.bookkeeping.myview.JustifyTextView;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.Constants;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.PermisionUtils;
import com.obdator.nz.bookkeeping.tools.SDCardHelper;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSsoGetTerminalGroup;
import com.lordavio.rsp.been.SSORegisterResult;
import com.js.photosdk.operate.OperateUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.veldedor.request.ex.RequestParams;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class RegisterActivity3 extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the location
     * picker uses the literal 1001, so none of these may collide with it.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_PHOTO = 3;
    private Button register_submit_btn;
    private GridView regist_scope_grid;
    private String phone;
    private ScopeGridAdapter adapter;
    /**
     * Scope entries from AinyContacts.initbusScope(); the adapter's selection map is keyed by
     * positions in this same list, and the submit click relies on that to turn selections into
     * ids.
     */
    private List<BaseData> initbusScope;
    private EditText register_input_registration_number, register_input_enterprise_name;
    /**
     * Target of the camera capture, set just before the camera is launched and read back in
     * onActivityResult, so it must not be reassigned in between.
     */
    private File file;
    private String phoneNumber;
    private String businessScope;
    private AreaListData areaListData;
    private AlertDialog dialog;
    /**
     * Path of the last image picked or captured, produced by compressed().
     */
    private String business_license_path;
    private OperateUtils operateUtils;
    private MySharePreferences mySpf;
    private String password;
    /**
     * Filled asynchronously by getTerminalHandler and null until a successful reply with data
     * arrives; submit sends whatever value it holds at that moment.
     */
    private String terminalGroupId;
    private Button choose_address;
    private JustifyTextView user_address;
    /**
     * Set only by the location picker result (request 1001); the submit click refuses to send
     * while it is null.
     */
    private LocBean locBean;
    private TextView privacy_statement;
    private int category = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermisionUtils.verifyLocationPermissions(this);
        setContentView(R.layout.activity_register3);
        initHead(null);
        tv_head.setText("注册");

        // Both come from the launching intent and are null if the extras are absent; they are
        // later sent unchanged as loginName and password.
        password = getIntent().getStringExtra("password");
        phone = getIntent().getStringExtra("phone");
        register_input_registration_number = (EditText) findViewById(R.id.register_input_registration_number);
        register_input_enterprise_name = (EditText) findViewById(R.id.register_input_enterprise_name);

        register_submit_btn = (Button) findViewById(R.id.register_submit_btn);
        regist_scope_grid = (GridView) findViewById(R.id.regist_scope_grid);
        choose_address = (Button) findViewById(R.id.choose_address);
        user_address = (JustifyTextView) findViewById(R.id.user_address);
        register_submit_btn.setOnClickListener(onClickListener);
        choose_address.setOnClickListener(onClickListener);
        privacy_statement = (TextView) findViewById(R.id.privacy_statement);
        privacy_statement.setOnClickListener(onClickListener);
        initbusScope = AinyContacts.initbusScope();
        // The adapter is built over the same list instance, so grid positions and list indices
        // line up.
        adapter = new ScopeGridAdapter(this, initbusScope);
        regist_scope_grid.setAdapter(adapter);
        operateUtils = new OperateUtils(this);
        mySpf = new MySharePreferences(this);

        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Asks for the terminal group of terminalId "2"; the reply is handled by
        // getTerminalHandler, which keeps the id for the later registration request.
        RequestParams params = new RequestParams();
        params.putParams("terminalId", "2");
        requst(this, "http://auth.ledger.example:8059/sso-server/terminal/getTerminalGroupToRegister", getTerminalHandler, 4, params, "");
    }

    /**
     * Handles the submit request's reply. Codes 1, 2 and 3 only show network error toasts; code 4
     * carries the JSON body in msg.obj, which is parsed into SSORegisterResult. Code 200 opens a
     * success dialog, any other code toasts the server message, and a null parse result shows
     * nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so the progress indicator closes for every message,
            // including what values with no case.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 2:
                    Toast.makeText(RegisterActivity3.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(RegisterActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    SSORegisterResult result= JsonParseTools.fromJsonObject((String) msg.obj,SSORegisterResult.class);
                    if(result!=null){
                        if(result.getCode()==200){
                            final DlgFactory factory=new DlgFactory();
                            DialogInfo info = new DialogInfo();
                            info.ctx = RegisterActivity3.this;
                            info.titleText = "提示";
                            info.rightText = "去登录";
                            info.contentText = "您已注册成功！";
                            info.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    // Saves the phone with an empty second value, opens login,
                                    // reports RESULT_OK to the caller and closes this screen, in
                                    // that order.
                                    mySpf.saveAccountInfo(phone,"");
                                    Intent intent1 = new Intent(RegisterActivity3.this, LoginActivity.class);
                                    startActivity(intent1);
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void click(int view) {

                                }
                            };
                            factory.displayDlg1(info);
                        }else {
                            Toast.makeText(RegisterActivity3.this,result.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Stores the terminal group id only when the code is 200 and data is non-null; any other reply
     * leaves terminalGroupId as it was, so a later submit may send null.
     */
    private Handler getTerminalHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 2:
                    Toast.makeText(RegisterActivity3.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(RegisterActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspSsoGetTerminalGroup terminalGroup=JsonParseTools.fromJsonObject((String) msg.obj,RspSsoGetTerminalGroup.class);
                    if(terminalGroup!=null){
                        if(terminalGroup.getCode()==200){
                            if(terminalGroup.getData()!=null){
                                terminalGroupId=terminalGroup.getData().getId();
                            }
                        }else {
                            Toast.makeText(RegisterActivity3.this,terminalGroup.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Same flow as mHandler, but it parses RspResult and judges success by the nested status value
     * 2000 instead of a top-level code 200.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 2:
                    Toast.makeText(RegisterActivity3.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(RegisterActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult result= JsonParseTools.fromJsonObject((String) msg.obj,RspResult.class);
                    if(result!=null){
                        if(result.getStatus().getStatus()==2000){
                            DlgFactory factory=new DlgFactory();
                            DialogInfo info = new DialogInfo();
                            info.ctx = RegisterActivity3.this;
                            info.titleText = "提示";
                            info.rightText = "确定";
                            info.contentText = "您已注册成功!";
                            info.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    mySpf.saveAccountInfo(phone,"");
                                    Intent intent1 = new Intent(RegisterActivity3.this, LoginActivity.class);
                                    startActivity(intent1);
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void click(int view) {

                                }
                            };
                            factory.displayDlg1(info);
                        }else {
                            Toast.makeText(RegisterActivity3.this,result.getStatus().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };



    /**
     * Builds a full-width dialog pinned to the bottom of the screen with three actions: take a
     * photo, pick from the gallery, or close. Each action dismisses the dialog after it runs.
     */
    private void chooseDialog() {
        final Dialog addPhotoDialog = new Dialog(this, R.style.Dialog_FS);
        addPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPhotoDialog.show();
        View view = getLayoutInflater().inflate(R.layout.select_photo_test, null);
        view.findViewById(R.id.takepht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path is used only when external storage is mounted; otherwise a toast
                // asks for a card and nothing is launched.
                if (SDCardHelper.isSDCardMounted()) {
                    //利用系统自带的相机应用:拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String fileName = "";
                    String dirName = Environment.getExternalStorageDirectory() + "/GoodOrder/files/medias";
                    File file = new File(dirName);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The file name is the current time in milliseconds, so a capture at 12345 ms
                    // writes .../medias/12345.jpg; this path goes into the field so
                    // onActivityResult can find the image.
                    fileName = dirName + "/" + System.currentTimeMillis() + ".jpg";
                    RegisterActivity3.this.file = new File(fileName);
                    // EXTRA_OUTPUT makes the camera write the full image to that file, which is
                    // why the REQUEST_CODE_TAKE_PICTURE branch reads the file and ignores the
                    // returned Intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(RegisterActivity3.this.file));
                    Uri uri = Uri.fromFile(RegisterActivity3.this.file);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    Toast.makeText(RegisterActivity3.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }
                addPhotoDialog.dismiss();
            }
        });
        view.findViewById(R.id.openglry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开系统相册
                Intent intent = new Intent(Intent.ACTION_PICK);
                // The gallery pick is filtered to image MIME types; the chosen item's URI comes
                // back under REQUEST_PHOTO.
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PHOTO);
                addPhotoDialog.dismiss();
            }
        });
        view.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhotoDialog.dismiss();
            }
        });
        // Screen metrics give the dialog the full display width, while its height wraps the
        // inflated layout and gravity keeps it at the bottom with the bottom_dlg animation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        addPhotoDialog.setContentView(view);// 加载布局文件
        addPhotoDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        WindowManager.LayoutParams lp = addPhotoDialog.getWindow()
                .getAttributes();
        lp.width = dm.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = addPhotoDialog.getWindow();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dlg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:
                if (SDCardHelper.isSDCardMounted()) {
                    if (file != null) {
                        String url = file.getAbsolutePath();
                        if (url != null && !url.equals("")) {
                            if (file.exists()) {
                                business_license_path = compressed(url);
                            }
                        }
                    }
                } else {
                    Toast.makeText(RegisterActivity3.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PHOTO:
                try {
                    // A URI with an authority is treated as a content URI and resolved to a file
                    // path through the MediaStore DATA column; one without an authority is read
                    // directly with getPath(). Any exception, such as data being null after a
                    // cancelled pick, is printed and leaves the path unchanged.
                    Uri pub = data.getData();
                    if (!TextUtils.isEmpty(pub.getAuthority())) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(pub,
                                filePathColumn, null, null, null);
                        String picturePath;
                        try {
                            int columnIndex = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // Only the first row is read; the finally block closes the cursor even
                            // if the column lookup throws.
                            cursor.moveToFirst();
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        if (!TextUtils.isEmpty(picturePath)) {
                            business_license_path = compressed(picturePath);
                        }
                    } else {
                        String path = pub.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            business_license_path = compressed(path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The picker returns a serialized LocBean under "locBean"; a missing Intent or bean
            // leaves the previous location and label in place.
            case 1001:
                if(data!=null){
                    LocBean bean = (LocBean) data.getSerializableExtra("locBean");
                    if(bean!=null){
                        locBean = bean;
                        user_address.setText("地址："+locBean.getAddress());
                    }
                }
                break;
        }
    }

    /**
     * One listener serves the submit button, the address button and the privacy statement link,
     * dispatched by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_submit_btn:
                    // Joins the ids of the selected grid positions with commas in list order; for
                    // example, positions 0 and 2 selected with ids "a" and "c" give "a,c", and no
                    // selection gives an empty string.
                    String busScope = "";
                    if (adapter != null && initbusScope != null) {
                        HashMap<Integer, Boolean> isSelected = adapter.getIsSelected();
                        for (int i = 0; i < initbusScope.size(); i++) {
                            if (isSelected.get(i)) {
                                if (!TextUtils.isEmpty(busScope)) {
                                    busScope = busScope + "," + initbusScope.get(i).getId();
                                } else {
                                    busScope = initbusScope.get(i).getId();
                                }
                            }
                        }
                    }
                    // Checks run in this order: name, licence number, scope, location. The first
                    // one that fails shows a toast and returns, so no request is sent and no
                    // progress indicator opens.
                    if (TextUtils.isEmpty(register_input_enterprise_name.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity3.this, "企业名称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(register_input_registration_number.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity3.this, "企业营业执照号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(busScope)) {
                        Toast.makeText(RegisterActivity3.this, "请选择经营范围", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(locBean==null){
                        Toast.makeText(RegisterActivity3.this, "请选择地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RequestParams params = new RequestParams();
                    params.putParams("loginName", phone);
                    params.putParams("password",password);
                    params.putParams("busScope", busScope);
                    params.putParams("busEntName", register_input_enterprise_name.getText().toString().trim());
                    params.putParams("busLicRegNum", register_input_registration_number.getText().toString().trim());
                    if(locBean!=null){
                        params.putParams("addressDetail",locBean.getAddress());
                        // Longitude and latitude are turned into strings by concatenating them
                        // with "", and the district goes in as countyName.
                        params.putParams("longitude",locBean.getLongitude()+"");
                        params.putParams("latitude",locBean.getLatitude()+"");
                        params.putParams("countyName",locBean.getDistrict());
                    }
                    // The progress indicator opens only after every check has passed; the reply
                    // handler closes it.
                    prgProccessor.sendEmptyMessage(OPEN_FLG5);
                    params.putParams("terminalGroupId", terminalGroupId);
                    params.putParams("terminalId","2");
                    // The reply to this request is handled by mHandler.
                    requst(RegisterActivity3.this, "http://auth.ledger.example:8059/sso-server/register/userByMachine", mHandler, 0, params, "");
                    break;
                case R.id.choose_address:

                    // requestEachCombined emits one Permission for both location permissions, and
                    // it counts as granted only when both are. Granted opens the picker with code
                    // 1001; a denial with no rationale to show prompts the user to enable location
                    // in settings, and any other denial does nothing.
                    RxPermissions rxPermissions = new RxPermissions(RegisterActivity3.this);
                    rxPermissions.requestEachCombined(android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        Intent intent = new Intent(RegisterActivity3.this,ChooseLocationActivity.class);
                                        startActivityForResult(intent,1001);
                                    } else if (!permission.shouldShowRequestPermissionRationale) {
                                        showSetPermission("请求查看地图定位，需要您开启“定位权限”！");
                                    }
                                }
                            });
                    break;
                case R.id.privacy_statement:
                    // Opens the registration agreement screen without waiting for a result.
                    Intent intent=new Intent(RegisterActivity3.this,RegistrationAgreementActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Writes the bitmap as a JPEG at quality 90 to Constants.filePath plus picName plus ".jpg",
     * creating the directory if needed. The name is appended directly, so any separator must
     * already end Constants.filePath. Returns the absolute path, or null when storage is not
     * mounted or an IOException occurs.
     */
    public String SaveBitmap(Bitmap bm, String picName) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File f = new File(Constants.filePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(Constants.filePath + picName + ".jpg");
            try {

                FileOutputStream out = new FileOutputStream(file);
                try {
                    // flush runs only when compress reports success, but the stream is closed in
                    // finally either way and the path is still returned.
                    if (bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        out.flush();
                    }
                } finally {
                    out.close();
                }
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns the given path unchanged; both the camera and gallery branches store their path
     * through this method.
     */
    private String compressed(String url) {
        String str = url;

        return str;
    }

    /**
     * True on API 23 and above, since the comparison is strictly greater than LOLLIPOP_MR1 (22).
     */
    private boolean canMakeSmores() {
        return (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
