/*
 * Runs a form for posting a demand against a local good: it collects text fields, an end date, a
 * memo and queued images, then sends them either as a free post or as part of a WeChat Pay or
 * Alipay order. At start it asks the server for the good's charging rules, which fill the cost tip
 * and decide at submit time whether a payment dialog appears. Every server reply comes back
 * through requestResult and is matched by URL. An Alipay result then reaches mHandler1 from a
 * background thread, and a WeChat result arrives later as a broadcast to PayReceiver. Images come
 * in through chooseDialog, then the camera or gallery, then onActivityResult, compressed and
 * finally getPicture. Each success path clears the form and fetches the charging rules again.
 */
package com.obdator.nz.bookkeeping.ui.localservice.rally;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyGridView;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.Constants;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.OperateUtils;
import com.obdator.nz.bookkeeping.tools.SDCardHelper;
import com.obdator.nz.bookkeeping.ui.localservice.bean.DemandRechargeData;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.obdator.nz.bookkeeping.ui.localservice.bean.RspDemandRechargeResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPayResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RsppaySmsServiceResult;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspayAppChargeServiceAli;
import com.lordavio.rsp.been.UserInfo;
import com.king.photo.util.ImageItem;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReleaseRequirementsActivity extends BasicActivity {

    /**
     * Request codes for the camera and gallery results; onActivityResult branches on these two
     * values.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_PHOTO = 3;
    private LocalGood localGood;
    private Button submit;
    private EditText good_name, good_price, good_stock, customer_contact_phone, contact_phone, address, specific_requirement;
    private MyGridView image_gridview;
    private GridAdapter adapter;
    private OperateUtils operateUtils;
    /**
     * Images queued for upload, appended by getPicture and cleared after each successful post. Its
     * size is also the grid position that acts as the add cell, and at submit each entry becomes a
     * file_N part.
     */
    private List<ImageItem> agriculture_products_url = new ArrayList<>();
    // 拍照带过来的字段，为了区分不同图片队列的值获取及显示
    private int picture_from;
    private Button choose_end_date;
    private ImageView choose_image;
    private TextView release_cost_tips;
    //需求数据
    private DemandRechargeData demandRechargeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_requirements);
        // The good may be missing from the intent; only the memo prefill below guards against
        // that.
        localGood = (LocalGood) getIntent().getSerializableExtra("localGood");
        // The header gets the same single-click listener as the form buttons, so its right-hand
        // button is handled by the top_right case in onClick.
        initHead(onClick);
        tv_head.setText("发布需求");
        top_save.setText("发布列表");
        good_name = findViewById(R.id.good_name);
        good_price = findViewById(R.id.good_price);
        good_stock = findViewById(R.id.good_stock);
        customer_contact_phone = findViewById(R.id.customer_contact_phone);
        contact_phone = findViewById(R.id.contact_phone);
        address = findViewById(R.id.address);
        image_gridview = findViewById(R.id.image_gridview);
        choose_end_date = findViewById(R.id.choose_end_date);
        specific_requirement = findViewById(R.id.specific_requirement);
        release_cost_tips = findViewById(R.id.release_cost_tips);
        submit = findViewById(R.id.submit);
        choose_end_date.setOnClickListener(onClick);
        submit.setOnClickListener(onClick);
        choose_image = findViewById(R.id.choose_image);
        choose_image.setOnClickListener(onClick);
        // The store contact field is prefilled from the saved user's phone, so the user can
        // usually leave it as it is.
        UserInfo userInfo = mySharePreferences.getUserInfo();
        contact_phone.setText(userInfo.getPhone());
        if (localGood != null) {
            specific_requirement.setText(localGood.getMemo());
        }
        // Fetching the charging rules now means the cost tip and the open flag are ready before
        // the user can submit.
        getData();
        operateUtils = new OperateUtils(this);
        // A transparent selector removes the pressed highlight from grid cells.
        image_gridview.setSelector(new ColorDrawable(0));
        adapter = new GridAdapter(ReleaseRequirementsActivity.this);
        image_gridview.setAdapter(adapter);
        image_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击选择添加
                if (position == agriculture_products_url.size()) {
                    chooseDialog(1);
                }
            }
        });
        //微信支付
        api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Registered here and unregistered in onDestroy, so WeChat pay results are received for as
        // long as the activity lives.
        registerMessageReceiver();

    }

    //获取支付信息
    private void getData(){
        // Uses request code 4, but requestResult picks the branch by URL, not by code.
        RequestParams params = new RequestParams();
        params.put("goodId",localGood.getId());
        requst(this,"http://aioapi.example/any/rest/local/demand/getUserChargeTime",4,params);
    }

    @Override
    protected void requestResult(String uri, String result, boolean success, int request) {
        // Branches on the exact URL string. Each branch parses its own response type and acts only
        // when the status is 2000. Other replies are dropped without notice, except in the WeChat
        // branch, which shows the server message.
        super.requestResult(uri, result, success, request);
        if (uri.equals("http://aioapi.example/any/rest/local/demand/getUserChargeTime")) {
            RspDemandRechargeResult rspResult = JsonParseTools.fromJsonObject(result, RspDemandRechargeResult.class);
            if (rspResult != null && rspResult.getStatus().getStatus() == 2000) {
                demandRechargeData = rspResult.getData();
                // These defaults are kept for any type missing from the rules. For example, rules
                // holding only type 1 with money 8 give "8元/次" and "50/年".
                String singleCharge = "5元/次";
                String yearCharge = "50/年";
                if(demandRechargeData != null && demandRechargeData.getGoodPay() != null){
                    // If several rules share a type, the last one wins because each match
                    // overwrites the string.
                    for(DemandRechargeData.GoodPay goodPay : demandRechargeData.getGoodPay()){
                        // 商品充值类型   1:一次性充值   2:按年充值
                        if(goodPay.getType() == 1){
                            singleCharge = goodPay.getMoney() + "元/次";
                        }else if(goodPay.getType() == 2){
                            yearCharge = goodPay.getMoney() + "元/年";
                        }
                    }
                }
                release_cost_tips.setText(String.format("发布费用说明：%s，%s（不限次数）。首次发付免费",singleCharge,yearCharge));
            }
        }else if (uri.equals("http://aioapi.example/any/rest/local/demand/addPurposeOrderList")) {
            RspResult2 rsp = JsonParseTools.fromJsonObject(result, RspResult2.class);
            if (rsp != null && rsp.getStatus().getStatus() == 2000) {
                // Posting without payment succeeded. Confirming the dialog resets the form.
                show2Dialog("发布成功", new ClickEvent() {
                    @Override
                    public void click() {
                        good_name.setText("");
                        good_price.setText("");
                        good_stock.setText("");
                        customer_contact_phone.setText("");
                        address.setText("");
                        choose_end_date.setText("");
                        // The memo goes back to the good's memo rather than empty, and getData
                        // refreshes the tip and open flag for the next post.
                        specific_requirement.setText(localGood.getMemo());
                        agriculture_products_url.clear();
                        getData();
                    }
                    @Override
                    public void click(int pos) {

                    }
                });
            }
        }else if (uri.equals("http://aioapi.example/any/rest/local/demand/pay/ali")) {
            // The server builds the Alipay order string, which is found in data.orderInfo. Nothing
            // happens when the status is not 2000.
            RspayAppChargeServiceAli result2 = (RspayAppChargeServiceAli) JsonParseTools.fromJsonObject(result, RspayAppChargeServiceAli.class);
            if (result2 != null && result2.getStatus().getStatus() == 2000) {
                final RspayAppChargeServiceAli rspResult = result2;
                // payV2 blocks until the user finishes, so it runs on a new thread. Its result map
                // is passed to mHandler1 so that the dialogs and toasts run on the main thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ReleaseRequirementsActivity.this);
                        Map<String, String> resultMap = alipay.payV2(rspResult.getData().getOrderInfo(), true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = resultMap;
                        mHandler1.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } else if (uri.equals("http://aioapi.example/any/rest/local/demand/pay/wx")) {
            // The WeChat order is parsed with RsppaySmsServiceResult, and its signed fields are
            // copied one by one into a PayReq.
            RsppaySmsServiceResult rspResult = (RsppaySmsServiceResult) JsonParseTools.fromJsonObject(result, RsppaySmsServiceResult.class);
            if (rspResult != null) {
                if (rspResult.getStatus().getStatus() == 2000) {
                    if (rspResult.getData() != null) {
                        PayReq req = new PayReq();
                        req.appId = rspResult.getData().getAppid();
                        req.partnerId = rspResult.getData().getPartnerid();
                        req.prepayId = rspResult.getData().getPrepayid();
                        // The fixed package value that WeChat app payment expects, not a value
                        // taken from the server.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = rspResult.getData().getNoncestr();
                        req.timeStamp = rspResult.getData().getTimestamp();
                        req.sign = rspResult.getData().getSign();
                        //发送请求微信支付到微信
                        api.sendReq(req);
                    }
                } else {
                    Toast.makeText(this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Free post with request code 5. It sends the same fields as the paid branches in onClick,
     * minus payRuleId. Every queued image is compressed again at send time, so two queued images
     * become the parts file_0 and file_1.
     */
    private void releaseRequirements(){
        RequestParams params = new RequestParams();
        params.put("goodId", localGood.getId());
        params.put("goodName", good_name.getText().toString().trim());
        params.put("goodPrice", good_price.getText().toString().trim());
        params.put("number", good_stock.getText().toString().trim());
        params.put("customerTel", customer_contact_phone.getText().toString().trim());
        params.put("storeTel", contact_phone.getText().toString().trim());
        params.put("address", address.getText().toString().trim());
        if(agriculture_products_url.size()!=0){
            for(int i = 0;i<agriculture_products_url.size();i++){
                String url = compressed(agriculture_products_url.get(i).getImagePath());
                params.put("file_"+i, new File(url));
            }
        }
        // Unlike the fields above, the end date and memo are sent without trimming.
        params.put("endTime", choose_end_date.getText().toString());
        params.put("memo", specific_requirement.getText().toString());
        requst(this, "http://aioapi.example/any/rest/local/demand/addPurposeOrderList", 5, params);
    }

    /**
     * Must match the case 1 label in mHandler1 and the what value set by the Alipay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper and can touch views.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    CLog.i("Pay","Pay:"+payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        show2Dialog("发布成功", new ClickEvent() {
                            @Override
                            public void click() {
                                good_name.setText("");
                                good_price.setText("");
                                good_stock.setText("");
                                customer_contact_phone.setText("");
                                address.setText("");
                                choose_end_date.setText("");
                                specific_requirement.setText(localGood.getMemo());
                                agriculture_products_url.clear();
                                getData();
                            }
                            @Override
                            public void click(int pos) {

                            }
                        });
                    } else {
                        // 6001 shows a cancel toast; any other status that is not 9000 shows the
                        // generic failure toast.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(ReleaseRequirementsActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ReleaseRequirementsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

    };

    /**
     * Shows a full-width bottom dialog with camera, gallery and close buttons. The chosen source
     * is stored in picture_from so that getPicture knows how to file the result. The dialog is
     * shown before its content and window attributes are set, and those are applied further down.
     */
    private void chooseDialog(final int picture_from) {
        this.picture_from = picture_from;
        final Dialog photoDialog = new Dialog(ReleaseRequirementsActivity.this,
                R.style.Dialog_FS);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoDialog.show();
        View photo_view = getLayoutInflater().inflate(
                R.layout.select_photo_test, null);
        photo_view.findViewById(R.id.takepht).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // requestEach emits one Permission per requested permission. Here there is
                        // only the camera, so the consumer runs once.
                        RxPermissions rxPermissions= new RxPermissions(ReleaseRequirementsActivity.this);
                        rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                // The camera opens only when permission is granted. A plain denial
                                // does nothing, so the user can tap again; a permanent denial
                                // points the user to the settings prompt.
                                if (permission.granted) {
                                    // 用户已经同意该权限
                                    openCamera();
                                }
                                else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    showSetPermission("提交农产品图片，需要开启“拍照权限”！");
                                }
                            }
                        });
                        // The dialog closes at once, without waiting for the permission answer.
                        photoDialog.dismiss();
                    }
                });
        photo_view.findViewById(R.id.openglry).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RxPermissions rxPermissions= new RxPermissions(ReleaseRequirementsActivity.this);
                        // Two permissions are requested, so this consumer runs once for each. The
                        // picker is started for each permission that is granted.
                        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            // 用户已经同意该权限
                                            Intent pick = new Intent(Intent.ACTION_PICK);
                                            pick.setType("image/*");
                                            // The chosen image comes back to onActivityResult
                                            // under REQUEST_PHOTO.
                                            startActivityForResult(pick, REQUEST_PHOTO);
                                        }
                                        else if (permission.shouldShowRequestPermissionRationale) {
                                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                        } else {
                                            // 用户拒绝了该权限，并且选中『不再询问』
                                            showSetPermission("选择图片，需要开启“读取文件、照片权限”！");
                                        }
                                    }
                                });
                        photoDialog.dismiss();
                    }
                });
        photo_view.findViewById(R.id.close_select_pht).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoDialog.dismiss();
                    }
                });
        // The screen width taken from the display metrics makes the dialog span the full width,
        // anchored at the bottom with the bottom_dlg animation.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        photoDialog.setContentView(photo_view);
        photoDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window w = photoDialog.getWindow();
        w.setAttributes(lp);
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.bottom_dlg);
    }

    /**
     * Path of the latest compressed copy. It is written by both onActivityResult branches and by
     * displayImage.
     */
    private String photoPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases act on the request code alone. For the camera, whether the target file exists
        // is what shows that a photo was actually taken.
        switch (requestCode) {
            // 拍照
            case REQUEST_CODE_TAKE_PICTURE:
                if (SDCardHelper.isSDCardMounted()) {
                    // file is the field that openCamera set before launching, and the camera app
                    // writes the photo into it.
                    if (file != null) {
                        String picPath = file.getAbsolutePath();
                        if (picPath != null && !picPath.equals("")) {
                            if (file.exists()) {
                                // The compressed copy, not the original photo, is what gets queued
                                // and later compressed again at submit.
                                photoPath = compressed(picPath);
                                getPicture(photoPath);
                            }
                        }

                    }
                } else {
                    // This also covers a camera launched while storage was unmounted, because
                    // openCamera then passed no output file.
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }

                break;
            // 从相册选择
            case REQUEST_PHOTO:
                // A null intent, as on a cancelled pick, or a failing query ends in this catch. It
                // prints a stack trace and queues nothing.
                try {
                    Uri uri = data.getData();
                    //根据uri中的authority 字段判断需不需要查询
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(
                                uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null,
                                null,
                                null);
                        String pa;
                        try {
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            //光标移动至开头 获取图片路径
                            cursor.moveToFirst();
                            pa = cursor.getString(columnIndex);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        if (!TextUtils.isEmpty(pa)) {
                            photoPath = compressed(pa);
                            getPicture(photoPath);
                        }
                    } else {
                        String pa = uri.getPath();
                        if (!TextUtils.isEmpty(pa)) {
                            photoPath = compressed(pa);
                            getPicture(photoPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


    }

    //4.4版本以上获取图片的方法
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的URI，则通过document id来处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Long.valueOf throws on a downloads id that is not numeric.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        displayImage(imagePath);
    }


    /**
     * Returns null when the query yields no cursor or no rows. Otherwise it reads the DATA column
     * of the first row.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A null path, meaning the URI could not be resolved, shows a toast instead of queuing
     * anything.
     */
    private void displayImage(String imagePath) {
        if (imagePath != null) {
            photoPath = compressed(imagePath);
            getPicture(photoPath);
        } else {
            Toast.makeText(this, "failed to get image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales the image through OperateUtils with 480 as its argument, then saves it as a JPEG
     * named after the current time in milliseconds. The result is the new file's path, or null
     * from SaveBitmap.
     */
    private String compressed(String path) {
        Bitmap bitmap = operateUtils.compressionFiller(path, 480);
        return SaveBitmap(bitmap, System.currentTimeMillis() + "");
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 under Constants.filePath, creating the folder if
     * needed. It returns the absolute path only when storage is mounted and compress reports
     * success; otherwise it returns null.
     */
    public String SaveBitmap(Bitmap bitmap, String name) {
        String dirPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Constants.filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File fff = new File(Constants.filePath + name + ".jpg");
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(fff);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output)) {
                    output.flush();
                    output.close();
                    dirPath = fff.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream again on the success path as well. Closing a
                // FileOutputStream a second time has no effect, and this step also covers the
                // failure paths.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return dirPath;
    }

    /**
     * Set by openCamera and read back in onActivityResult, linking the capture intent to its
     * result.
     */
    private File file;

    /**
     * Builds a capture intent whose output is a timestamped JPEG under ydjBoss/files/medias on
     * external storage. Below Android N it passes a file URI. From N on, it inserts a MediaStore
     * row pointing at the same path and passes that content URI, because file URIs cannot be
     * handed to other apps there. When storage is unmounted the intent starts with no output set.
     */
    private void openCamera() {
        int api = android.os.Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 创建用来保存照片的文件
        if (SDCardHelper.isSDCardMounted()) {

            String newName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
            String picPath = Environment.getExternalStorageDirectory() + "/ydjBoss/files/medias";
            // This local variable is the folder. The field this.file, set just below, is the photo
            // itself.
            File file = new File(picPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            this.file = new File(file, newName + ".jpg");

            //拍照之后拿到Uri给系统保存起来
            if (api < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.file));
            } else {
                //大于等于7.0使用此方法
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, this.file.getAbsolutePath());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ANYApplication.getInstance()
                        .getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
            }
        }

        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }

    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    // The checks run in order, and the first empty field shows its toast and stops
                    // submission. The memo and the images are optional.
                    if (TextUtils.isEmpty(good_name.getText().toString().trim())){
                        showToast("请填写商品名称");
                        return;
                    }
                    if (TextUtils.isEmpty(good_price.getText().toString().trim())){
                        showToast("请填写商品价格");
                        return;
                    }
                    if (TextUtils.isEmpty(good_stock.getText().toString().trim())){
                        showToast("请填写库存");
                        return;
                    }
                    if (TextUtils.isEmpty(customer_contact_phone.getText().toString().trim())){
                        showToast("请填写客户联系方式");
                        return;
                    }
                    if (TextUtils.isEmpty(contact_phone.getText().toString().trim())){
                        showToast("请填写店铺联系方式");
                        return;
                    }
                    if (TextUtils.isEmpty(address.getText().toString().trim())){
                        showToast("请填写地址");
                        return;
                    }
                    if (TextUtils.isEmpty(choose_end_date.getText().toString().trim())){
                        showToast("请填写结束时间");
                        return;
                    }
                    //是否开启充值，开启显示支付弹框
                    if(demandRechargeData != null) {
                        if (demandRechargeData.getOpen() == 1) {
                            PublishPaymentDialog publishPaymentDialog = new PublishPaymentDialog(ReleaseRequirementsActivity.this, demandRechargeData);
                            publishPaymentDialog.show();
                            publishPaymentDialog.setClickEvent(new PublishPaymentDialog.ChoosePayment() {
                                @Override
                                public void choose(int pos, DemandRechargeData.GoodPay goodPay) {
                                    // Position 0 sends the form to the WeChat order endpoint, and
                                    // any other position sends it to the Alipay one. Both include
                                    // the chosen rule's id as payRuleId and use request code 0;
                                    // the replies are handled by URL in requestResult.
                                    if (pos == 0) {
                                        RequestParams params = new RequestParams();
                                        params.put("payRuleId", goodPay.getId());
                                        params.put("goodId", localGood.getId());
                                        params.put("goodName", good_name.getText().toString().trim());
                                        params.put("goodPrice", good_price.getText().toString().trim());
                                        params.put("number", good_stock.getText().toString().trim());
                                        params.put("customerTel", customer_contact_phone.getText().toString().trim());
                                        params.put("storeTel", contact_phone.getText().toString().trim());
                                        params.put("address", address.getText().toString().trim());
                                        if (agriculture_products_url.size() != 0) {
                                            for (int i = 0; i < agriculture_products_url.size(); i++) {
                                                String url = compressed(agriculture_products_url.get(i).getImagePath());
                                                params.put("file_" + i, new File(url));
                                            }
                                        }
                                        params.put("endTime", choose_end_date.getText().toString());
                                        params.put("memo", specific_requirement.getText().toString());
                                        requst(ReleaseRequirementsActivity.this, "http://aioapi.example/any/rest/local/demand/pay/wx", 0, params);
                                    } else {
                                        RequestParams params = new RequestParams();
                                        params.put("payRuleId", goodPay.getId());
                                        params.put("goodId", localGood.getId());
                                        params.put("goodName", good_name.getText().toString().trim());
                                        params.put("goodPrice", good_price.getText().toString().trim());
                                        params.put("number", good_stock.getText().toString().trim());
                                        params.put("customerTel", customer_contact_phone.getText().toString().trim());
                                        params.put("storeTel", contact_phone.getText().toString().trim());
                                        params.put("address", address.getText().toString().trim());
                                        if (agriculture_products_url.size() != 0) {
                                            for (int i = 0; i < agriculture_products_url.size(); i++) {
                                                String url = compressed(agriculture_products_url.get(i).getImagePath());
                                                params.put("file_" + i, new File(url));
                                            }
                                        }
                                        params.put("endTime", choose_end_date.getText().toString());
                                        params.put("memo", specific_requirement.getText().toString());
                                        requst(ReleaseRequirementsActivity.this, "http://aioapi.example/any/rest/local/demand/pay/ali", 0, params);
                                    }
                                }
                            });
                        } else {
                            releaseRequirements();
                        }
                    } else {
                        releaseRequirements();
                    }
                    break;
                case R.id.top_right:
                    // Opens the publish list for the same good, passing it on as the localGood
                    // extra.
                    Intent intent = new Intent(ReleaseRequirementsActivity.this, PublishListActivity.class);
                    intent.putExtra("localGood", localGood);
                    startActivity(intent);
                    break;
                case R.id.choose_image:
                    chooseDialog(1);
                    break;
                case R.id.choose_end_date:
                    // The chosen date is kept as the button text. That text is both what the
                    // end-date check tests and the endTime value sent to the server.
                    DlgFactory.createAlertDateDialog(ReleaseRequirementsActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String date) {
                            choose_end_date.setText(date);
                        }
                    }, true);
                    break;


            }
        }
    };

    private IWXAPI api;

    /**
     * Queues the path only when picture_from is 1. It also shows the decoded image on the
     * choose_image button, so the button always shows the most recently added picture.
     */
    public void getPicture(String path) {
        ImageItem newImage = new ImageItem();
        if (picture_from == 1) {
            newImage.setImagePath(path);
        } else {
            return;
        }
        agriculture_products_url.add(newImage);
        Bitmap bitMap = BitmapFactory.decodeFile(path);
        if (picture_from == 1) {
            choose_image.setImageBitmap(bitMap);
        }

    }

    /**
     * 注册广播用于接收支付结果
     */
    public void registerMessageReceiver() {
        // The filter carries a single action with high priority. From Android 13 it is registered
        // as not exported, so only broadcasts from inside this app reach it.
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPayReceiver, filter);
        }
    }

    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(intent.getAction())) {
                // A missing code extra defaults to 0 and is therefore treated as success. For
                // example, an intent with no extras shows the success dialog.
                int errorCode = intent.getIntExtra("code", 0);
                if (errorCode == 0) {
                    show2Dialog("发布成功", new ClickEvent() {
                        @Override
                        public void click() {
                            good_name.setText("");
                            good_price.setText("");
                            good_stock.setText("");
                            customer_contact_phone.setText("");
                            address.setText("");
                            choose_end_date.setText("");
                            specific_requirement.setText(localGood.getMemo());
                            agriculture_products_url.clear();
                            getData();
                        }
                        @Override
                        public void click(int pos) {

                        }
                    });
                } else if (errorCode == -1) {
                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = ReleaseRequirementsActivity.this;
                    info.titleText = "提示";
                    info.rightText = "确定";
                    info.leftText = "取消";
                    info.contentText = getString(R.string.pay_result_callback_msg, errorCode + "");
                    factory.displayDlg1(info);

                } else {

                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = ReleaseRequirementsActivity.this;
                    info.titleText = "提示";
                    info.rightText = "确定";
                    info.leftText = "取消";
                    info.contentText = "支付已取消";
                    factory.displayDlg1(info);
                }
            }
        }
    }

    private PayReceiver mPayReceiver;

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver in onCreate. The null check covers the case where
        // registration never ran.
        super.onDestroy();
        if (mPayReceiver != null) {
            unregisterReceiver(mPayReceiver);
        }
    }


}
