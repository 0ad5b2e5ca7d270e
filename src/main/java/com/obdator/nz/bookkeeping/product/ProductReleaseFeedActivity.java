/*
 * Presents a form for registering a feed product, pre-fills a few fields from Intent extras, and
 * posts the entered values plus three groups of images to the backend. Pickers for area, two-level
 * category, feeding state and feeding objects store their choice in fields (areaListData,
 * typeDate, feedState, feedobj), which the submit branch of onClickListener later reads and
 * validates. Images for the label, display and approval grids go through chooseDialog, which
 * records the target grid in picture_from, then through onActivityResult and getPicture into the
 * matching list and adapter. Each image is recompressed by compressed and SaveBitmap before
 * upload, and mHandler turns the network result into a toast and, on success, closes the screen.
 */
package com.obdator.nz.bookkeeping.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.AlbumActivity;
import com.obdator.nz.bookkeeping.activity.GalleryActivity;
import com.obdator.nz.bookkeeping.adapter.GridAdapter;
import com.obdator.nz.bookkeeping.myview.MyGridView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.Constants;
import com.obdator.nz.bookkeeping.tools.DialogEvent1;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PopeDialog;
import com.obdator.nz.bookkeeping.tools.SDCardHelper;
import com.obdator.nz.bookkeeping.tools.TypeDialogEvent;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.RspAreaResult;
import com.lordavio.rsp.been.RspResult;
import com.js.photosdk.operate.OperateUtils;
import com.karics.library.android.CaptureActivity;
import com.king.photo.util.ImageItem;
import com.veldedor.request.ex.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 饲料（产品）发布
 */
public class ProductReleaseFeedActivity extends BaseActivity {

    /**
     * 生产企业名称
     */
    private EditText release_feed_manufacturer_name;
    /**
     * 所在地
     */
    private TextView release_feed_address;
    /**
     * 产品名称
     */
    private EditText release_feed_product_name;
    /**
     * 通用名
     */
    private EditText release_feed_tongyongming;
    /**
     * 产品标签
     */
    private MyGridView release_feed_product_labeling_gridview;
    /**
     * 产品展示图片
     */
    private MyGridView release_feed_product_display_gridview;
    /**
     * 最小包装净含量
     */
    private EditText release_feed_net_content;
    /**
     * 饲养状态
     */
    private TextView release_feed_state;
    /**
     * 适用的饲养对象
     */
    private TextView release_feed_feeding_object;
    /**
     * 条形码
     */
    private EditText release_feed_bar_code;
    /**
     * Opens the barcode scanner; the scanned text comes back through onActivityResult under
     * REQUEST_CODE_SCAN and fills release_feed_bar_code.
     */
    private ImageView release_feed_bar_code_scan_btn;
    /**
     * 更多
     */
    private LinearLayout release_feed_more_btn;
    /**
     * 更多打开或关闭
     */
    private ImageView release_feed_more_img;
    /**
     * 更多信息
     */
    private LinearLayout release_feed_more_info;
    /**
     * 包装规格
     */
    private EditText release_feed_packaging_specifications;
    /**
     * 注册商标
     */
    private EditText release_feed_registered_trademark;
    /**
     * 联系电话
     */
    private EditText release_feed_contact_phone;
    /**
     * 产地
     */
    private EditText release_feed_place_of_origin;
    /**
     * 批次号
     */
    private EditText release_feed_batch_number;
    /**
     * 备注
     */
    private EditText release_feed_remarks;
    /**
     * 批准文号
     */
    private EditText product_feed_approval_number;
    /**
     * 批准文号图片
     */
    private MyGridView release_feed_approval_number_gridview;
    /**
     * 提交
     */
    private Button release_feed_submit;

    /**
     * 一级分类
     */
    private TextView release_feed_first_classification;
    /**
     * 二级分类
     */
    private TextView release_feed_child_classification;
    /**
     * 执行标准号
     */
    private EditText release_feed_standard_number;

    /** 数据区域 **/

    private AreaListData areaListData;

    /**
     * City picker built in the address branch; kept in a field so the selection callback, which
     * runs later, can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Each adapter mirrors one of the three image lists below; every change to a list is also
     * pushed to its adapter through update1 or addImg, followed by notifyDataSetChanged.
     */
    private GridAdapter adapter;   //产品标签适配器
    private GridAdapter adapter2;    //产品展示图片
    private GridAdapter adapter3;  //批准文号适配器

    /**
     * Image lists for the label, display and approval grids, created empty in initGrid;
     * picture_from values 1, 2 and 3 select them in that order. Submit needs at least one label
     * image and one display image; approval images may be empty.
     */
    private ArrayList<ImageItem> product_labeling_data_url;
    private ArrayList<ImageItem> product_display_data_url;
    private ArrayList<ImageItem> approval_number_url;

    /**
     * First-level categories, each holding its second-level BaseData entries in getChildData.
     */
    private List<BaseData> classificationData = new ArrayList<>();

    /**
     * Chosen second-level category; its id is sent as typeCode.
     */
    private BaseData typeDate;
    /**
     * Chosen feeding state; its id is sent as feedingState.
     */
    private BaseData feedState;
    /**
     * Key string from the multi-select feeding-object dialog, sent as feedingObject; it stays null
     * until the user picks, which blocks submission.
     */
    private String feedobj;

    /**
     * Target file of the current camera capture; saved in onSaveInstanceState so the path survives
     * if the activity is recreated while the camera app is in front.
     */
    private File file;
    /**
     * Used by compressed to load a scaled bitmap from a file path.
     */
    private OperateUtils operateUtils;

    /**
     * Which grid the next image belongs to: 1 label, 2 display, 3 approval. Set by chooseDialog
     * and read in onActivityResult and getPicture.
     */
    private int picture_from;

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
     * stay distinct from each other and from REQUEST_CODE_SCAN (0).
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x002;
    public static final int REQUEST_PHOTO = 0x003;
    public static final int REQUEST_DELETE = 0x004;

    /**
     * Index into classificationData of the first-level category picked last; the child picker
     * lists only that category's children.
     */
    private int classificationPosition = 0;

    /**
     * One shared dialog factory and info object for every list picker; each picker branch
     * overwrites ctx, title and listener before showing its dialog.
     */
    DlgFactory dlgf2 = new DlgFactory();
    DialogInfo dialogInfo2 = new DialogInfo();

    /**
     * Option lists for the feeding-state and feeding-object pickers, filled in onCreate.
     */
    private List<BaseData> feedStateData = new ArrayList<>();
    private List<BaseData> feedingObjData = new ArrayList<>();

    /**
     * Restores the camera state before the layout is built, binds every view, pre-fills fields
     * from extras, wires listeners, sets up the image grids and selects the default category and
     * feeding state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored only when a capture file was recorded; without it a camera result arriving
        // after recreation would find file null and picture_from reset to 0.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
            picture_from = savedInstanceState.getInt("picture_from");
        }
        setContentView(R.layout.activity_product_feed_release);
        initHead(null);
        tv_head.setText("新增产品-饲料");
        top_right.setVisibility(View.GONE);
        release_feed_manufacturer_name = (EditText) findViewById(R.id.release_feed_manufacturer_name);
        release_feed_address = (TextView) findViewById(R.id.release_feed_address);
        release_feed_product_name = (EditText) findViewById(R.id.release_feed_product_name);
        release_feed_tongyongming = (EditText) findViewById(R.id.release_feed_tongyongming);
        release_feed_product_labeling_gridview = (MyGridView) findViewById(R.id.release_feed_product_labeling_gridview);
        release_feed_product_display_gridview = (MyGridView) findViewById(R.id.release_feed_product_display_gridview);
        release_feed_net_content = (EditText) findViewById(R.id.release_feed_net_content);
        release_feed_state = (TextView) findViewById(R.id.release_feed_state);
        release_feed_feeding_object = (TextView) findViewById(R.id.release_feed_feeding_object);
        release_feed_bar_code = (EditText) findViewById(R.id.release_feed_bar_code);
        release_feed_bar_code_scan_btn = (ImageView) findViewById(R.id.release_feed_bar_code_scan_btn);
        release_feed_more_btn = (LinearLayout) findViewById(R.id.release_feed_more_btn);
        release_feed_more_img = (ImageView) findViewById(R.id.release_feed_more_img);
        release_feed_more_info = (LinearLayout) findViewById(R.id.release_feed_more_info);
        release_feed_packaging_specifications = (EditText) findViewById(R.id.release_feed_packaging_specifications);
        release_feed_registered_trademark = (EditText) findViewById(R.id.release_feed_registered_trademark);
        release_feed_contact_phone = (EditText) findViewById(R.id.release_feed_contact_phone);
        release_feed_place_of_origin = (EditText) findViewById(R.id.release_feed_place_of_origin);
        release_feed_batch_number = (EditText) findViewById(R.id.release_feed_batch_number);
        release_feed_remarks = (EditText) findViewById(R.id.release_feed_remarks);
        product_feed_approval_number = (EditText) findViewById(R.id.product_feed_approval_number);
        release_feed_approval_number_gridview = (MyGridView) findViewById(R.id.release_feed_approval_number_gridview);
        release_feed_submit = (Button) findViewById(R.id.release_feed_submit);
        release_feed_first_classification = (TextView) findViewById(R.id.release_feed_first_classification);
        release_feed_child_classification = (TextView) findViewById(R.id.release_feed_child_classification);
        release_feed_standard_number = (EditText) findViewById(R.id.release_feed_standard_number);

        // Optional extras pre-fill product name, manufacturer, net content and packaging
        // specification; absent or empty extras leave those fields blank.
        Intent intent = getIntent();
        String product_name = intent.getStringExtra("product_name");
        if(!TextUtils.isEmpty(product_name)) {
            release_feed_product_name.setText(product_name);
        }
        String manufacturer_name = intent.getStringExtra("manufacturer_name");
        if(!TextUtils.isEmpty(manufacturer_name)){
            release_feed_manufacturer_name.setText(manufacturer_name);
        }
        String net_content = intent.getStringExtra("net_content");
        if(!TextUtils.isEmpty(net_content)){
            release_feed_net_content.setText(net_content);
        }
        String packaging_specifications = intent.getStringExtra("packaging_specifications");
        if(!TextUtils.isEmpty(packaging_specifications)){
            release_feed_packaging_specifications.setText(packaging_specifications);
        }

        // All clickable form controls share one listener that dispatches on the view id.
        release_feed_more_btn.setOnClickListener(onClickListener);
        release_feed_submit.setOnClickListener(onClickListener);
        release_feed_address.setOnClickListener(onClickListener);
        release_feed_first_classification.setOnClickListener(onClickListener);
        release_feed_child_classification.setOnClickListener(onClickListener);
        release_feed_bar_code_scan_btn.setOnClickListener(onClickListener);
        release_feed_state.setOnClickListener(onClickListener);
        release_feed_feeding_object.setOnClickListener(onClickListener);

        // Created here, before any image can be added, because every path into compressed,
        // including a camera result after recreation, relies on it.
        operateUtils = new OperateUtils(this);

        // The image lists and adapters must exist before any click or activity result can touch
        // them.
        initGrid();

        // Defaults to the first category and its first child so typeCode has a value even if the
        // user never opens the pickers; this indexing requires a non-empty list whose first entry
        // has children.
        classificationData = AinyContacts.initSeedClassification(); // 初始化分类数据
        if(classificationData != null) {
            release_feed_first_classification.setText(classificationData.get(0).getName());
            typeDate = (BaseData) classificationData.get(0).getChildData().get(0);
            release_feed_child_classification.setText(((BaseData) classificationData.get(0).getChildData().get(0)).getName());
        }

        // Feeding state likewise defaults to the first option, so its check on submit only fails
        // if the list is null.
        feedStateData = AinyContacts.initfeedState();
        if(feedStateData != null) {
            release_feed_state.setText(feedStateData.get(0).getName());
            feedState = feedStateData.get(0);
        }

        // No default is set for feeding objects; feedobj stays null until the user picks, so
        // submit stops at that check.
        feedingObjData = AinyContacts.initFeedingObject();

        // The back arrow asks for confirmation because leaving discards the form; only the
        // right-hand button finishes the activity, the left one just closes the dialog.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgFactory dlgf = new DlgFactory();
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.ctx = ProductReleaseFeedActivity.this;
                dialogInfo.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
                dialogInfo.leftText = "取消";
                dialogInfo.rightText = "确定";
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                        finish();
                    }
                };
                dlgf.displayDlg(dialogInfo);
            }
        });
    }

    /**
     * Extra key under which the scanner returns its decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Request code for the scanner, checked first in onActivityResult before the picture request
     * codes.
     */
    private static final int REQUEST_CODE_SCAN = 0;

    /**
     * Handles every form control by id. The submit branch validates in a fixed order and returns
     * at the first failure with a toast, so later fields are not checked until earlier ones pass.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Toggles the optional section and swaps the arrow icon to match its new state.
                case R.id.release_feed_more_btn://更多
                    if(release_feed_more_info.getVisibility() == View.VISIBLE) {
                        release_feed_more_info.setVisibility(View.GONE);
                        release_feed_more_img.setImageResource(R.drawable.add_more_open_icon);
                    }else {
                        release_feed_more_info.setVisibility(View.VISIBLE);
                        release_feed_more_img.setImageResource(R.drawable.add_more_close_icon);
                    }
                    break;
                // Required values are manufacturer, area, product name, net content, category,
                // feeding state, feeding objects and standard number; the optional text fields are
                // sent even when empty.
                case R.id.release_feed_submit://提交
                    // 提交
                    RequestParams rp = new RequestParams();
                    // 生产企业名称
                    if(TextUtils.isEmpty(release_feed_manufacturer_name.getText().toString().trim())){
                        Toast.makeText(ProductReleaseFeedActivity.this,"生产企业名称不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        rp.putParams("companyName", release_feed_manufacturer_name.getText().toString().trim());
                    }
                    // 地址
                    if(TextUtils.isEmpty(release_feed_address.getText().toString()) || areaListData == null){
                        // Both the label text and a chosen AreaListData are needed, since only the
                        // AreaListData carries the areaCode that is sent.
                        Toast.makeText(ProductReleaseFeedActivity.this,"地址不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(areaListData != null){
                        rp.putParams("areaCode", areaListData.getAreaCode());
                    }
                    // 产品名称
                    if(TextUtils.isEmpty(release_feed_product_name.getText().toString().trim())){
                        Toast.makeText(ProductReleaseFeedActivity.this,"产品名称不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        rp.putParams("productName", release_feed_product_name.getText().toString().trim());
                    }
                    // 最小包装净含量
                    if(TextUtils.isEmpty(release_feed_net_content.getText().toString().trim())){
                        Toast.makeText(ProductReleaseFeedActivity.this,"最小包装净含量不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        rp.putParams("miniPackage", release_feed_net_content.getText().toString().trim());
                    }
                    // 包装规格
                    rp.putParams("packSpec", release_feed_packaging_specifications.getText().toString().trim());
                    // 注册商标
                    rp.putParams("regTrademark", release_feed_registered_trademark.getText().toString().trim());
                    // 联系电话
                    rp.putParams("phone", release_feed_contact_phone.getText().toString().trim());
                    // 条形码
                    rp.putParams("barCode", release_feed_bar_code.getText().toString().trim());
                    // 产地
                    rp.putParams("productPlace", release_feed_place_of_origin.getText().toString().trim());
                    // 批次
                    rp.putParams("productBatchs", release_feed_batch_number.getText().toString().trim());
                    // 备注
                    rp.putParams("reMark", release_feed_remarks.getText().toString().trim());
                    // 饲料产品分类
                    if(typeDate == null) {
                        Toast.makeText(ProductReleaseFeedActivity.this,"请先选择产品分类",Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        rp.putParams("typeCode", typeDate.getId());
                    }
                    // 饲养状态
                    if(feedState == null) {
                        Toast.makeText(ProductReleaseFeedActivity.this,"请先选择饲料状态",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        rp.putParams("feedingState", feedState.getId());
                    }
                    // 饲养对象
                    if(TextUtils.isEmpty(feedobj)) {
                        // feedobj is set only by the feeding-object dialog, so this fires whenever
                        // that dialog has not been used.
                        Toast.makeText(ProductReleaseFeedActivity.this,"请先选择喂养对象",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        rp.putParams("feedingObject", feedobj);
                    }
                    // 执行标准号
                    if(TextUtils.isEmpty(release_feed_standard_number.getText().toString().trim())){
                        Toast.makeText(ProductReleaseFeedActivity.this,"执行标准号不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        rp.putParams("exeStanNum", release_feed_standard_number.getText().toString().trim());
                    }
                    // 批准文号
                    rp.putParams("appNum", product_feed_approval_number.getText().toString().trim());


                    // Images are checked after all text fields: labels first, display images next,
                    // approval images last and without a minimum. Each path is recompressed before
                    // it is attached, and the key carries the list index, e.g. two label images
                    // become labelFiles_0 and labelFiles_1.
                    if (product_labeling_data_url != null && product_labeling_data_url.size() > 0) {
                        for (int i = 0; i < product_labeling_data_url.size(); i++) {
                            String imagePath1 = product_labeling_data_url.get(i).getImagePath();
                            // compressed falls back to the original path when saving the smaller
                            // copy fails, so a file is attached either way.
                            imagePath1 = compressed(imagePath1);
                            File file = new File(imagePath1);
                            rp.put("labelFiles_" + i, file);
                        }
                        if(product_display_data_url != null && product_display_data_url.size() > 0) {
                            for (int i = 0; i < product_display_data_url.size(); i++) {
                                String imagePath = product_display_data_url.get(i).getImagePath();
                                imagePath = compressed(imagePath);
                                File file1 = new File(imagePath);
                                rp.put("showFiles_" + i, file1);
                            }
                        }else {
                            Toast.makeText(ProductReleaseFeedActivity.this,"产品展示图片最少传一张",Toast.LENGTH_LONG).show();
                            return;
                        }

                        // With an empty approval list this loop adds no appFiles_ entries and the
                        // request still goes out.
                        for (int j = 0; j < approval_number_url.size(); j++) {
                            String approval_path = approval_number_url.get(j).getImagePath();
                            approval_path = compressed(approval_path);
                            File file2 = new File(approval_path);
                            rp.put("appFiles_" + j, file2);
                        }

                        BreezeLog.i("add", rp.toString());

                        // Message 1 goes to prgProccessor before the request starts; the request's
                        // outcomes are delivered to mHandler.
                        prgProccessor.sendEmptyMessage(1);
                        requst(ProductReleaseFeedActivity.this, "http://backend.example/any/rest/products/addFeed", mHandler, 5, rp, "");
                    }else {
                        Toast.makeText(ProductReleaseFeedActivity.this,"产品标签图片最少传一张",Toast.LENGTH_LONG).show();
                        return;
                    }

                    break;
                // The area list is read and parsed on every tap and shown in a city dialog. The
                // callback keeps the selection only when an area is returned, but dismisses the
                // dialog in every case.
                case R.id.release_feed_address:
                    String areaJson = AINYTools.getFromRaw(ProductReleaseFeedActivity.this);
                    if (areaJson != null) {
                        RspAreaResult rspAreaResult = (RspAreaResult) JsonParseTools.fromJsonObject(areaJson, RspAreaResult.class);
                        List<AreaListData> areaListDatas = rspAreaResult.getData();
                        dialog = PopeDialog.createAlertCityDialog(ProductReleaseFeedActivity.this, areaListDatas, new ChooseAreaClickEvent() {

                            @Override
                            public void click(String pro, AreaListData area){
                                if(area != null) {
                                    areaListData = area;
                                    BreezeLog.i("area", area.toString());
                                    release_feed_address.setText(areaListData.getName());
                                }
                                // Runs even when area is null, so closing without a choice still
                                // removes the dialog and leaves the previous area in place.
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                // When the chosen category has children, the second-level choice is reset to its
                // first child; otherwise typeDate and the child label keep their earlier values.
                case R.id.release_feed_first_classification:
                    // 饲料分类
                    dialogInfo2.ctx = ProductReleaseFeedActivity.this;
                    dialogInfo2.titleText = "分类";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData bd, int position) {
                            release_feed_first_classification.setText(bd.getName());
                            BreezeLog.i("dddddd", bd.getId());
                            classificationPosition = position;
                            if(classificationData.get(classificationPosition).getChildData() != null && classificationData.get(classificationPosition).getChildData().size() > 0) {
                                typeDate = (BaseData) classificationData.get(classificationPosition).getChildData().get(0);
                                release_feed_child_classification.setText(((BaseData) classificationData.get(classificationPosition).getChildData().get(0)).getName());
                            }
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, classificationData);
                    break;
                // Lists only the children of the category at classificationPosition; choosing one
                // sets typeDate directly.
                case R.id.release_feed_child_classification:
                    // 子分类
                    dialogInfo2.ctx = ProductReleaseFeedActivity.this;
                    dialogInfo2.titleText = "分类";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData cd, int position) {
                            typeDate = cd;
                            release_feed_child_classification.setText((cd.getName()));
                            BreezeLog.i("dddddd", cd.getId());
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, classificationData.get(classificationPosition).getChildData());
                    break;
                // The scanner's answer is handled in onActivityResult under REQUEST_CODE_SCAN.
                case R.id.release_feed_bar_code_scan_btn: // 扫描条形码
                    Intent intent =  new Intent(ProductReleaseFeedActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;

                // Single-choice picker; the chosen BaseData is kept whole and its id is sent on
                // submit.
                case R.id.release_feed_state:
                    // 饲养状态
                    dialogInfo2.ctx = ProductReleaseFeedActivity.this;
                    dialogInfo2.titleText = "饲养状态";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData sd,int position) {
                            feedState = sd;
                            release_feed_state.setText(sd.getName());
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, feedStateData);
                    break;

                // Multi-select picker that reports a key string and a display string; the display
                // text fills the field and the key is what gets uploaded.
                case R.id.release_feed_feeding_object:
                    // 喂养对象
                    dialogInfo2.ctx = ProductReleaseFeedActivity.this;
                    dialogInfo2.titleText = "喂养对象";
                    dialogInfo2.typeDialogEvent = new TypeDialogEvent() {
                        @Override
                        public void Choose(String key, String obj) {
                            release_feed_feeding_object.setText(obj);
                            feedobj = key;
                        }
                    };
                    dlgf2.displayListCheckDlg1(dialogInfo2, feedingObjData);
                    break;
            }
        }
    };

    /**
     * 初始化图片加载列表
     */
    private void initGrid() {
        // Lists are created before adapters and listeners so clicks and getPicture never see null
        // lists. In every grid, a click at a position equal to the list size, the cell after the
        // last image, opens chooseDialog with that grid's number; any other position opens
        // GalleryActivity on the tapped image.
        product_labeling_data_url = new ArrayList<ImageItem>();
        product_display_data_url = new ArrayList<ImageItem>();
        approval_number_url = new ArrayList<ImageItem>();
        release_feed_product_labeling_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        release_feed_product_labeling_gridview.setAdapter(adapter);
        release_feed_product_labeling_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        BreezeLog.i("dddddd", product_labeling_data_url.size()+"");
                        // With two label images, position 2 opens the photo chooser while
                        // positions 0 and 1 open the preview.
                        if (position == product_labeling_data_url.size() ) {
                            chooseDialog(1);
                        }else {
                            Intent intent = new Intent(ProductReleaseFeedActivity.this,
                                    GalleryActivity.class);
                            // All three grids send the same "position" extra; only the list and
                            // the tapped index differ between them.
                            intent.putExtra("position", "1");
                            intent.putExtra("url", product_labeling_data_url);
                            intent.putExtra("ID", position);
                            startActivity(intent);
                        }
                    }
                });
        release_feed_product_display_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter2 = new GridAdapter(this);
        release_feed_product_display_gridview.setAdapter(adapter2);
        release_feed_product_display_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        if (position == product_display_data_url.size() ) {
                            chooseDialog(2);
                        }else {
                            Intent intent = new Intent(ProductReleaseFeedActivity.this,
                                    GalleryActivity.class);
                            intent.putExtra("position", "1");
                            intent.putExtra("url", product_display_data_url);
                            intent.putExtra("ID", position);
                            startActivity(intent);
                        }
                    }
                });
        release_feed_approval_number_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter3 = new GridAdapter(this);
        release_feed_approval_number_gridview.setAdapter(adapter3);
        release_feed_approval_number_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        if (position == approval_number_url.size() ) {
                            chooseDialog(3);
                        }else {
                            Intent intent = new Intent(ProductReleaseFeedActivity.this,
                                    GalleryActivity.class);
                            intent.putExtra("position", "1");
                            intent.putExtra("url", approval_number_url);
                            intent.putExtra("ID", position);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     *「相册或者拍照」弹出窗
     */
    private void chooseDialog(int num) {
        // Records the target grid first; the camera and album results read it later to decide
        // which list to update.
        picture_from = num;
        final Dialog mPhotoDialog = new Dialog(this, R.style.Dialog_FS);
        mPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhotoDialog.show();
        LayoutInflater inflater = getLayoutInflater();
        View richtextView = inflater.inflate(R.layout.select_photo_test, null);
        richtextView.findViewById(R.id.takepht).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Capture needs mounted storage; without it only a toast is shown and no camera is
                // started.
                if (SDCardHelper.isSDCardMounted()) {
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 创建File对象用于存储拍照后的图片  
                    File outputImage = new File(Constants.filePath);
                    if (!outputImage.exists()) {
                        outputImage.mkdirs();
                    }
                    // Each capture gets a new file named by the current time in milliseconds;
                    // onActivityResult reads the path from this field rather than from the result
                    // intent.
                    file = new File(outputImage, System.currentTimeMillis() + ".jpg");
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    Uri.fromFile(file);
                    ProductReleaseFeedActivity.this.startActivityForResult(intent2, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    Toast.makeText(ProductReleaseFeedActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }

                // Dismissed on both branches, including when no storage is mounted.
                mPhotoDialog.dismiss();
            }
        });

        richtextView.findViewById(R.id.openglry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductReleaseFeedActivity.this,
                        AlbumActivity.class);
                // The album receives the current list of the target grid and returns the full
                // updated list under the same key, which onActivityResult then puts in place of
                // the old one.
                switch (picture_from){
                    case 1:
                        intent.putExtra("bitmapData", product_labeling_data_url);
                        break;
                    case 2:
                        intent.putExtra("bitmapData", product_display_data_url);
                        break;
                    case 3:
                        intent.putExtra("bitmapData", approval_number_url);
                        break;
                    default:
                        break;
                }
                startActivityForResult(intent, REQUEST_PHOTO);
                mPhotoDialog.dismiss();

            }
        });

        richtextView.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPhotoDialog.dismiss();
            }
        });

        // Sizes the dialog to the full screen width, wraps its height and anchors it to the bottom
        // of the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mPhotoDialog.setContentView(richtextView);
        mPhotoDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = mPhotoDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        Window dialogWindow = mPhotoDialog.getWindow();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_dlg);
    }

    /**
     * Saves only when a capture file exists, pairing it with picture_from so onCreate restores
     * both together.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
            outState.putInt("picture_from", picture_from);
        }
    }

    /**
     * Dispatches on the request code; resultCode is not consulted, so results are filtered only by
     * null data or a missing capture file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SCAN) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                BreezeLog.i("scan", content);
                if(!TextUtils.isEmpty(content)) {
                    release_feed_bar_code.setText(content);
                }
            }
        }else {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE://拍照
                    // The exists check skips a capture that produced no file; a saved file is
                    // recompressed and appended to the grid selected by picture_from.
                    if (SDCardHelper.isSDCardMounted()) {
                        String url = file.getAbsolutePath();
                        if (url != null && !url.equals("") && file.exists()) {
                            url = compressed(url);
                            getPicture(url);
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case REQUEST_PHOTO://相册选择
                    // The album returns the complete list, so it replaces the grid's list instead
                    // of being appended to it; picture_from picks which of the three grids.
                    if (null != data) {
                        ArrayList<ImageItem> bitmapData = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                        switch (picture_from){
                            case 1:
                                product_labeling_data_url = bitmapData;
                                adapter.update1(product_labeling_data_url);
                                adapter.notifyDataSetChanged();
                                break;
                            case 2:
                                product_display_data_url = bitmapData;
                                adapter2.update1(product_display_data_url);
                                adapter2.notifyDataSetChanged();
                                break;
                            case 3:
                                approval_number_url = bitmapData;
                                adapter3.update1(approval_number_url);
                                adapter3.notifyDataSetChanged();
                                break;
                        }
                    }
                    break;
                // Same replacement as for the album result, for a list returned under
                // REQUEST_DELETE.
                case REQUEST_DELETE:
                    if (null != data) {
                        ArrayList<ImageItem> bitmapData = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                        switch (picture_from){
                            case 1:
                                product_labeling_data_url = bitmapData;
                                adapter.update1(product_labeling_data_url);
                                adapter.notifyDataSetChanged();
                                break;
                            case 2:
                                product_display_data_url = bitmapData;
                                adapter2.update1(product_display_data_url);
                                adapter2.notifyDataSetChanged();
                                break;
                            case 3:
                                approval_number_url = bitmapData;
                                adapter3.update1(approval_number_url);
                                adapter3.notifyDataSetChanged();
                                break;
                        }
                    }
                    break;
            }
        }
    }
    /**
     * 拍摄照片的回显调用
     */
    public void getPicture(String imagUrl) {
        // Appends one captured image to the list and adapter selected by picture_from; a value
        // other than 1 to 3 adds nothing.
        ImageItem item = new ImageItem();
        switch (picture_from){
            case 1:

                item.setImagePath(imagUrl);
                product_labeling_data_url.add(item);
                adapter.addImg(item);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                item.setImagePath(imagUrl);
                product_display_data_url.add(item);
                adapter2.addImg(item);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                item.setImagePath(imagUrl);
                approval_number_url.add(item);
                adapter3.addImg(item);
                adapter3.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 图片压缩
     */
    private String compressed(String path){
        // Loads a scaled bitmap through operateUtils with argument 480, writes it as a new JPEG
        // named after the current time and returns that path; when SaveBitmap returns null the
        // original path is returned instead.
        String out = SaveBitmap(operateUtils.compressionFiller(path, 480), "" + System.currentTimeMillis());
        return out != null ? out : path;
    }

    /**
     * Writes bm as JPEG at quality 90 to Constants.filePath + picName + ".jpg"; the name is
     * appended without a separator, so Constants.filePath must end with one. Returns the absolute
     * path on success and null when storage is not mounted, compress reports failure or an
     * IOException occurs; the stream is closed in finally on each path.
     */
    public String SaveBitmap(Bitmap bm, String picName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //创建图片目录
            File tmpDir = new File(Constants.filePath);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            File img = new File(Constants.filePath + picName + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(img);
                try {
                    if (bm.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                        fos.flush();
                        return img.getAbsolutePath();
                    }
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Receives request outcomes: what 1 and 3 show the network-error string, 2 the no-network
     * string, and 4 carries the response JSON. Toast durations 0 and 1 equal LENGTH_SHORT and
     * LENGTH_LONG.
     */
    private Handler mHandler = new Handler() {// handle返回数据
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ProductReleaseFeedActivity.this,
                            getString(R.string.net_err), 0).show();
                    break;

                case 2:
                    Toast.makeText(ProductReleaseFeedActivity.this,
                            getString(R.string.no_avilable_net), 0).show();
                    break;

                case 3:
                    Toast.makeText(ProductReleaseFeedActivity.this,
                            getString(R.string.net_err), 0).show();
                    break;

                case 4:
                    String addresult = (String) msg.obj;
                    RspResult rspResult = (RspResult) JsonParseTools.fromJsonObject(addresult, RspResult.class);
                    if(rspResult != null) {
                        // A status of 2000 counts as success and closes the form; any other status
                        // shows the server's own message and keeps the form open for another try.
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(ProductReleaseFeedActivity.this, "添加产品成功",1).show();
                            finish();
                        }else {
                            Toast.makeText(ProductReleaseFeedActivity.this, rspResult.getStatus().getMessage(), 1).show();
                        }
                        BreezeLog.i("addresult", rspResult.toString());
                    }

                    break;
            }
        }

    };
}
