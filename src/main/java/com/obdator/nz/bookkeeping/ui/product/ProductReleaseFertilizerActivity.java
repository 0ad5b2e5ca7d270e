/*
 * Collects a fertilizer product's details in a form, attaches label, display and certificate
 * photos from the camera or an album, and uploads everything as one request with files. onCreate
 * binds the views, fills some fields from intent extras, and picks default values: the first
 * classification, its first child, and the first dosage form. One click listener switches on the
 * view id. Its submit branch checks the required fields in order and stops at the first empty one.
 * The picture_from field tells chooseDialog, onActivityResult and getPicture which grid a photo
 * belongs to, and mHandler closes the progress indicator and reports the server reply.
 */
package com.obdator.nz.bookkeeping.ui.product;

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
import com.obdator.nz.bookkeeping.ui.localservice.rally.GridAdapter;
import com.obdator.nz.bookkeeping.myview.MyGridView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.Constants;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogEvent1;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PopeDialog;
import com.obdator.nz.bookkeeping.tools.SDCardHelper;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.RspAreaResult;
import com.lordavio.rsp.been.RspResult;
import com.js.photosdk.operate.OperateUtils;
import com.karics.library.android.CaptureActivity;
import com.king.photo.util.ImageItem;
import com.veldedor.request.ex.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增产品：肥料
 */
public class ProductReleaseFertilizerActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * REQUEST_DELETE results are handled exactly like REQUEST_PHOTO, and REQUEST_CODE_SCAN is
     * declared further down with value 0.
     */
    public static final int REQUEST_PHOTO = 3;
    public static final int REQUEST_DELETE = 4;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * Target of the current camera capture. chooseDialog creates it, onActivityResult reads it
     * back, and onSaveInstanceState keeps its path, because the activity can be recreated while
     * the camera app is in front.
     */
    private File file;
    /**
     * The city picker is kept in a field so that its selection callback can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Area picked in the city dialog; it stays null until a pick is made, submit refuses to send
     * without it, and its area code is sent as areaCode.
     */
    private AreaListData areaListData;
    private MyGridView release_fertilizer_product_labeling_gridview,//产品标签图片
            release_fertilizer_product_display_gridview,//产品展示图片
            release_fertilizer_registration_gridview;//证件信息

    /**
     * Each grid gets its adapter in initGrid: adapter for the labeling grid, adapter2 for the
     * display grid, adapter4 for the registration grid.
     */
    private GridAdapter adapter,//产品标签
            adapter2,//产品展示
            adapter3,
            adapter4;//证件

    private EditText release_fertilizer_manufacturer_name, //生产企业名称
            release_fertilizer_product_name, //产品名称
            release_fertilizer_tongyongming, //通用名
            release_fertilizer_net_content, //最小包装含量
            release_fertilizer_packaging_specifications,//包装规格
            release_fertilizer_registered_trademark,//注册商标
            release_fertilizer_contact_phone, //联系电话
            release_fertilizer_bar_code,//条码
            release_fertilizer_place_of_origin,//产地
            release_fertilizer_batch_number, //生产批号
            release_fertilizer_remarks, //备注
            release_fertilizer_registration_number,//产品登记证号
            release_fertilizer_technical_index,//技术指标
            release_fertilizer_using_method,//使用办法
            release_fertilizer_applicable_area,//适用地域
            release_fertilizer_suitable_crop,//适用作物
            release_fertilizer_standard_number,//执行标准号
            release_fertilizer_considerations,//注意事项
            release_fertilizer_storage_conditions; //仓储运输条件


    private TextView release_fertilizer_valid_period, release_fertilizer_dosage_form, release_fertilizer_address, release_fertilizer_first_classification, release_fertilizer_child_classification;//有效期,剂型,地址,第一分类,第二分类
    private ImageView release_fertilizer_more_img, release_fertilizer_bar_code_scan_btn;//更多图标,扫码按钮
    private LinearLayout release_fertilizer_more_btn, release_fertilizer_more_info, release_fertilizer_classification;//更多按钮,更多信息,分类
    private Button release_fertilizer_submit, release_fertilizer_save;//提交,保存
    /**
     * Image lists kept next to the adapters; the grid click handlers compare the clicked position
     * with a list's size to tell the add cell from an existing image.
     */
    private ArrayList<ImageItem> product_labeling_data_url;
    private ArrayList<ImageItem> product_display_data_url;
    private ArrayList<ImageItem> registration_data_url;
    private ArrayList<ImageItem> license_key_data_url;
    /**
     * typeDate is the chosen second-level classification and dosageData the chosen dosage form;
     * submit sends their ids as typeCode and formulation, and asks for a choice when either is
     * null.
     */
    private BaseData typeDate, dosageData;
    private List<BaseData> classificationData = new ArrayList<BaseData>(),
            dosageFormData = new ArrayList<BaseData>();// 分类数据,剂型数据
    /**
     * Index of the chosen first-level classification. The child picker lists that entry's
     * children. It starts at 0 to match the default set in onCreate.
     */
    private int classificationPosition = 0;
    /**
     * One dialog factory and one DialogInfo are shared by the three list pickers; each click
     * overwrites the title and callback before showing, so only the last setup is live.
     */
    DlgFactory dlgf2 = new DlgFactory();
    DialogInfo dialogInfo2 = new DialogInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target only when the saved bundle holds a "file" entry. picture_from
        // comes back with it, so a photo returned after recreation still lands in the grid that
        // asked for it.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
            picture_from = savedInstanceState.getInt("picture_from");
        }
        // The layout must be set before any findViewById or header call below, since every view is
        // looked up in it.
        setContentView(R.layout.activity_product_fertilizer_release);
        initHead(null);
        tv_head.setText("新增产品-肥料");
        top_right.setVisibility(View.GONE);
        //input
        release_fertilizer_manufacturer_name = (EditText) findViewById(R.id.release_fertilizer_manufacturer_name);
        release_fertilizer_address = (TextView) findViewById(R.id.release_fertilizer_address);
        release_fertilizer_product_name = (EditText) findViewById(R.id.release_fertilizer_product_name);
        release_fertilizer_tongyongming = (EditText) findViewById(R.id.release_fertilizer_tongyongming);
        release_fertilizer_product_labeling_gridview = (MyGridView) findViewById(R.id.release_fertilizer_product_labeling_gridview);
        release_fertilizer_product_display_gridview = (MyGridView) findViewById(R.id.release_fertilizer_product_display_gridview);
        release_fertilizer_net_content = (EditText) findViewById(R.id.release_fertilizer_net_content);
        release_fertilizer_dosage_form = (TextView) findViewById(R.id.release_fertilizer_dosage_form);
        release_fertilizer_suitable_crop = (EditText) findViewById(R.id.release_fertilizer_suitable_crop);
        release_fertilizer_standard_number = (EditText) findViewById(R.id.release_fertilizer_standard_number);
        release_fertilizer_registration_number = (EditText) findViewById(R.id.release_fertilizer_registration_number);
        release_fertilizer_bar_code = (EditText) findViewById(R.id.release_fertilizer_bar_code);
        release_fertilizer_bar_code_scan_btn = (ImageView) findViewById(R.id.release_fertilizer_bar_code_scan_btn);
        release_fertilizer_more_btn = (LinearLayout) findViewById(R.id.release_fertilizer_more_btn);
        release_fertilizer_more_img = (ImageView) findViewById(R.id.release_fertilizer_more_img);
        release_fertilizer_more_info = (LinearLayout) findViewById(R.id.release_fertilizer_more_info);
        release_fertilizer_packaging_specifications = (EditText) findViewById(R.id.release_fertilizer_packaging_specifications);
        release_fertilizer_registered_trademark = (EditText) findViewById(R.id.release_fertilizer_registered_trademark);
        release_fertilizer_contact_phone = (EditText) findViewById(R.id.release_fertilizer_contact_phone);
        release_fertilizer_place_of_origin = (EditText) findViewById(R.id.release_fertilizer_place_of_origin);
        release_fertilizer_batch_number = (EditText) findViewById(R.id.release_fertilizer_batch_number);
        release_fertilizer_remarks = (EditText) findViewById(R.id.release_fertilizer_remarks);
        release_fertilizer_valid_period = (TextView) findViewById(R.id.release_fertilizer_valid_period);
        release_fertilizer_registration_gridview = (MyGridView) findViewById(R.id.release_fertilizer_registration_gridview);
        release_fertilizer_technical_index = (EditText) findViewById(R.id.release_fertilizer_technical_index);
        release_fertilizer_using_method = (EditText) findViewById(R.id.release_fertilizer_using_method);
        release_fertilizer_applicable_area = (EditText) findViewById(R.id.release_fertilizer_applicable_area);
        release_fertilizer_considerations = (EditText) findViewById(R.id.release_fertilizer_considerations);
        release_fertilizer_storage_conditions = (EditText) findViewById(R.id.release_fertilizer_storage_conditions);
        // btn
        release_fertilizer_submit = (Button) findViewById(R.id.release_fertilizer_submit);
        release_fertilizer_save = (Button) findViewById(R.id.release_fertilizer_save);
        release_fertilizer_classification = (LinearLayout) findViewById(R.id.release_fertilizer_classification);
        release_fertilizer_first_classification = (TextView) findViewById(R.id.release_fertilizer_first_classification);
        release_fertilizer_child_classification = (TextView) findViewById(R.id.release_fertilizer_child_classification);
        // All clickable form views share one listener that switches on the view id.
        release_fertilizer_more_btn.setOnClickListener(onClickListener);
        release_fertilizer_submit.setOnClickListener(onClickListener);
        release_fertilizer_save.setOnClickListener(onClickListener);
        release_fertilizer_bar_code_scan_btn.setOnClickListener(onClickListener);
        release_fertilizer_valid_period.setOnClickListener(onClickListener);
        release_fertilizer_first_classification.setOnClickListener(onClickListener);
        release_fertilizer_child_classification.setOnClickListener(onClickListener);
        release_fertilizer_address.setOnClickListener(onClickListener);
        release_fertilizer_dosage_form.setOnClickListener(onClickListener);
        // Prefills four fields from intent extras; a missing or empty extra leaves the field as
        // the layout defines it.
        Intent intent = getIntent();
        String product_name = intent.getStringExtra("product_name");
        if (!TextUtils.isEmpty(product_name)) {
            release_fertilizer_product_name.setText(product_name);
        }
        String manufacturer_name = intent.getStringExtra("manufacturer_name");
        if (!TextUtils.isEmpty(manufacturer_name)) {
            release_fertilizer_manufacturer_name.setText(manufacturer_name);
        }
        String net_content = intent.getStringExtra("net_content");
        if (!TextUtils.isEmpty(net_content)) {
            release_fertilizer_net_content.setText(net_content);
        }
        String packaging_specifications = intent.getStringExtra("packaging_specifications");
        if (!TextUtils.isEmpty(packaging_specifications)) {
            release_fertilizer_packaging_specifications.setText(packaging_specifications);
        }
        // operateUtils must exist before compressed runs, which happens both after a camera
        // capture and during submit.
        operateUtils = new OperateUtils(this);
        // Defaults use get(0), so a non-null list must hold at least one entry and its first entry
        // at least one child. A null list skips the defaults, which leaves typeDate null, so
        // submit asks for a classification.
        classificationData = AinyContacts.initFertilizerClassification();
        if (classificationData != null) {
            release_fertilizer_first_classification.setText(classificationData.get(0).getName());
            typeDate = classificationData.get(0).getChildData().get(0);
            release_fertilizer_child_classification.setText(classificationData.get(0).getChildData().get(0).getName());
        }
        // Same default pattern for the dosage form: the first entry is shown and kept as
        // dosageData, and a null list leaves dosageData null.
        dosageFormData = AinyContacts.initFertilizerDosageForm();
        if (dosageFormData != null) {
            release_fertilizer_dosage_form.setText(dosageFormData.get(0).getName());
            dosageData = dosageFormData.get(0);
        }
        // initGrid creates the image lists; grid clicks and onActivityResult read them, so it must
        // run here before any interaction.
        initGrid();
        // The header back button asks for confirmation. finish() runs only from the right-hand
        // button, and the entered form data is not stored anywhere.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgFactory showDlg = new DlgFactory();
                DialogInfo dialogInfo1 = new DialogInfo();
                dialogInfo1.ctx = ProductReleaseFertilizerActivity.this;
                dialogInfo1.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
                dialogInfo1.leftText = "取消";
                dialogInfo1.rightText = "确定";
                // ClickEvent needs both click overloads; only the no-argument one acts here, and
                // the position variant is left empty.
                dialogInfo1.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                        finish();
                    }

                    @Override
                    public void click(int position) {

                    }
                };
                showDlg.displayDlg(dialogInfo1);
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.release_fertilizer_more_btn://更多按钮
                    // Toggles the extra-info section and swaps the arrow icon to match the new
                    // state.
                    if (release_fertilizer_more_info.getVisibility() == View.VISIBLE) {
                        release_fertilizer_more_info.setVisibility(View.GONE);
                        release_fertilizer_more_img.setImageResource(R.drawable.add_more_open_icon);
                    } else {
                        release_fertilizer_more_info.setVisibility(View.VISIBLE);
                        release_fertilizer_more_img.setImageResource(R.drawable.add_more_close_icon);
                    }
                    break;
                case R.id.release_fertilizer_submit://提交
                    // Fields are checked in the order written. The first missing one shows a toast
                    // and returns, so a half-filled params object is simply dropped. Optional
                    // fields are sent even when empty, as trimmed empty strings.
                    RequestParams params = new RequestParams();
                    if (TextUtils.isEmpty(release_fertilizer_manufacturer_name.getText().toString().trim())) {//生产企业名称
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "生产企业名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("companyName", release_fertilizer_manufacturer_name.getText().toString().trim());
                    // The address needs both visible text and a picked areaListData, so text alone
                    // cannot pass. After this check areaListData is non-null, so areaCode is
                    // always added.
                    if (TextUtils.isEmpty(release_fertilizer_address.getText().toString().trim()) || areaListData == null) {//地址
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (areaListData != null) {
                        params.putParams("areaCode", areaListData.getAreaCode());
                    }
                    if (TextUtils.isEmpty(release_fertilizer_product_name.getText().toString().trim())) {//产品名称
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "产品名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("productName", release_fertilizer_product_name.getText().toString().trim());
                    if (TextUtils.isEmpty(release_fertilizer_tongyongming.getText().toString().trim())) {//通用名
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "通用名不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("commonName", release_fertilizer_tongyongming.getText().toString().trim());
                    if (TextUtils.isEmpty(release_fertilizer_net_content.getText().toString().trim())) {//最小包装含量
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "最小包装净含量不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("miniPackage", release_fertilizer_net_content.getText().toString().trim());
                    // These optional values go out trimmed and without checks; an untouched field
                    // is sent as an empty string.
                    params.putParams("packSpec", release_fertilizer_packaging_specifications.getText().toString().trim());//包装规格
                    params.putParams("regTrademark", release_fertilizer_registered_trademark.getText().toString().trim());//注册商标
                    params.putParams("phone", release_fertilizer_contact_phone.getText().toString().trim());//联系电话
                    params.putParams("barCode", release_fertilizer_bar_code.getText().toString().trim());//条码
                    params.putParams("productPlace", release_fertilizer_place_of_origin.getText().toString().trim());//产地
                    params.putParams("productBatchs", release_fertilizer_batch_number.getText().toString().trim());//生产批号
                    params.putParams("reMark", release_fertilizer_remarks.getText().toString().trim());//备注
                    // typeDate is normally set by the defaults in onCreate. It is null only when
                    // the classification list was null.
                    if (typeDate == null) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "请先选择分类", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("typeCode", typeDate.getId());//分类
                    if (dosageData == null) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "请先选择剂型", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("formulation", dosageData.getId());//剂型
                    if (TextUtils.isEmpty(release_fertilizer_suitable_crop.getText().toString().trim())) {//适用作物
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "请填写适用作物", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("applicableCrops", release_fertilizer_suitable_crop.getText().toString().trim());
                    if (TextUtils.isEmpty(release_fertilizer_technical_index.getText().toString().trim())) {//技术指标
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "请填写技术指标", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("qualification", release_fertilizer_technical_index.getText().toString().trim());
                    params.putParams("appProcess", release_fertilizer_using_method.getText().toString().trim());//使用办法
                    params.putParams("comfortZone", release_fertilizer_applicable_area.getText().toString().trim());//适用地域
                    params.putParams("considerations", release_fertilizer_considerations.getText().toString().trim());//注意事项
                    params.putParams("stoTransRequirements", release_fertilizer_storage_conditions.getText().toString().trim());//仓储运输条件
                    if (TextUtils.isEmpty(release_fertilizer_standard_number.getText().toString().trim())) {//执行标准号
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "执行标准号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("standardNumber", release_fertilizer_standard_number.getText().toString().trim());
                    if (TextUtils.isEmpty(release_fertilizer_registration_number.getText().toString().trim())) {//产品登记证
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "产品登记证号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("proRegCerNum", release_fertilizer_registration_number.getText().toString().trim());
                    // The valid-period text is sent as the date dialog wrote it, or as the
                    // layout's text if no date was picked.
                    params.putParams("proRegCerNumVal", release_fertilizer_valid_period.getText().toString().trim());//有效日期
                    // At least one label image is required. Each image is compressed again into a
                    // new file and added under an indexed name: two images give labelFiles_0 and
                    // labelFiles_1.
                    if (product_labeling_data_url != null && product_labeling_data_url.size() > 0) {
                        for (int i = 0; i < product_labeling_data_url.size(); i++) {
                            String sdPath = compressed(product_labeling_data_url.get(i).getImagePath());
                            params.put("labelFiles_" + i, new File(sdPath));
                        }
                    } else {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "产品标签图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Display images follow the same rule, with at least one required, under
                    // showFiles_0, showFiles_1 and so on.
                    if (product_display_data_url != null && product_display_data_url.size() > 0) {
                        for (int i = 0; i < product_display_data_url.size(); i++) {
                            String sdPath = compressed(product_display_data_url.get(i).getImagePath());
                            params.put("showFiles_" + i, new File(sdPath));
                        }
                    } else {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "产品展示图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Certificate images have no minimum, so an empty list adds nothing. Their
                    // part names carry no underscore: proRegCerNumFiles0, proRegCerNumFiles1.
                    for (int i = 0; i < license_key_data_url.size(); i++) {
                        String sdPath = compressed(license_key_data_url.get(i).getImagePath());
                        params.put("proRegCerNumFiles" + i, new File(sdPath));
                    }
                    // The progress indicator opens only after every check has passed; mHandler
                    // closes it on any message it gets.
                    prgProccessor.sendEmptyMessage(OPEN_FLG);
                    String path = "http://service.example/app/rest/products/addMuck";
                    // The reply comes back as a message on mHandler, which closes the progress
                    // indicator and shows the result.
                    requst(ProductReleaseFertilizerActivity.this, path, mHandler, 5, params, "");
                    break;
                case R.id.release_fertilizer_address://选择地址
                    // The area list is read with AINYTools.getFromRaw and parsed into
                    // RspAreaResult. If the read returns null, no dialog opens. The pick callback
                    // keeps the earlier area when child is null, but still dismisses the dialog.
                    String aa = AINYTools.getFromRaw(ProductReleaseFertilizerActivity.this);
                    if (aa != null) {
                        RspAreaResult rs = JsonParseTools.fromJsonObject(aa, RspAreaResult.class);
                        List<AreaListData> areaList = rs.getData();
                        dialog = PopeDialog.createAlertCityDialog(ProductReleaseFertilizerActivity.this, areaList, new ChooseAreaClickEvent() {
                            @Override
                            public void click(String parentId, AreaListData child) {
                                if (child != null) {
                                    areaListData = child;
                                    release_fertilizer_address.setText(areaListData.getName());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.release_fertilizer_bar_code_scan_btn://扫描条码按钮
                    // The scan result comes back in onActivityResult under REQUEST_CODE_SCAN, and
                    // the code is read from the codedContent extra.
                    Intent intent = new Intent(ProductReleaseFertilizerActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.release_fertilizer_first_classification://第一分类
                    // Picking a first-level class records its index and moves the child selection
                    // to that class's first child.
                    dialogInfo2.ctx = ProductReleaseFertilizerActivity.this;
                    dialogInfo2.titleText = "分类";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData data, int position) {
                            // Records the position so the second-level picker lists this class's
                            // children. The child label and typeDate then take the new class's
                            // first child when it has any.
                            release_fertilizer_first_classification.setText(data.getName());
                            classificationPosition = position;
                            if (classificationData.get(classificationPosition).getChildData() != null && classificationData.get(classificationPosition).getChildData().size() > 0) {
                                typeDate = classificationData.get(classificationPosition).getChildData().get(0);
                                release_fertilizer_child_classification.setText(classificationData.get(classificationPosition).getChildData().get(0).getName());
                            }
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, classificationData);
                    break;
                case R.id.release_fertilizer_child_classification://第二分类
                    dialogInfo2.ctx = ProductReleaseFertilizerActivity.this;
                    dialogInfo2.titleText = "分类";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData data, int position) {
                            // This picker and the first-level one change typeDate, the value sent
                            // as typeCode.
                            typeDate = data;
                            release_fertilizer_child_classification.setText(data.getName());
                        }
                    };
                    // Lists only the children of the first-level entry at classificationPosition,
                    // so the choices follow the latest first-level pick.
                    dlgf2.displayListDlg1(dialogInfo2, classificationData.get(classificationPosition).getChildData());
                    break;
                case R.id.release_fertilizer_valid_period:
                    // The chosen date string is written into the text view unchanged; submit later
                    // sends that text as proRegCerNumVal.
                    DlgFactory.createAlertDateDialog(ProductReleaseFertilizerActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String child) {
                            release_fertilizer_valid_period.setText(child);
                        }
                    }, true);
                    break;
                case R.id.release_fertilizer_dosage_form://剂型
                    // Replaces dosageData and the label with the picked dosage form.
                    dialogInfo2.ctx = ProductReleaseFertilizerActivity.this;
                    dialogInfo2.titleText = "选择剂型";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData data, int position) {
                            dosageData = data;
                            release_fertilizer_dosage_form.setText(data.getName());
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, dosageFormData);
                    break;
            }
        }
    };

    /**
     * 初始化三个grid
     */
    private void initGrid() {
        // All four lists start empty on each call. The click handlers and onActivityResult add to
        // them or replace them later.
        product_labeling_data_url = new ArrayList<ImageItem>();
        product_display_data_url = new ArrayList<ImageItem>();
        license_key_data_url = new ArrayList<ImageItem>();
        registration_data_url = new ArrayList<ImageItem>();
        //产品标签
        release_fertilizer_product_labeling_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        release_fertilizer_product_labeling_gridview.setAdapter(adapter);
        release_fertilizer_product_labeling_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click at index equal to the list size is the slot just past the last image and
                // opens the add dialog. With 2 images, position 2 calls chooseDialog(1), while 0
                // or 1 opens the gallery at that image.
                if (position == product_labeling_data_url.size()) {
                    chooseDialog(1);
                } else {
                    // The gallery gets the whole list and the clicked index as "ID"; the
                    // "position" extra is always "1" here.
                    Intent intent = new Intent(ProductReleaseFertilizerActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_labeling_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        //产品展示
        release_fertilizer_product_display_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter2 = new GridAdapter(this);
        release_fertilizer_product_display_gridview.setAdapter(adapter2);
        release_fertilizer_product_display_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same add-or-preview rule for the display grid, which passes 2 to chooseDialog.
                if (position == product_display_data_url.size()) {
                    chooseDialog(2);
                } else {
                    Intent intent = new Intent(ProductReleaseFertilizerActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_display_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        //证件
        release_fertilizer_registration_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter4 = new GridAdapter(this);
        release_fertilizer_registration_gridview.setAdapter(adapter4);
        release_fertilizer_registration_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same add-or-preview pattern, keyed on registration_data_url and passing 4 to
                // chooseDialog.
                if (position == registration_data_url.size()) {
                    chooseDialog(4);
                } else {
                    Intent intent = new Intent(ProductReleaseFertilizerActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", registration_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);

                }
            }
        });
    }

    //新增图片时判断
    private int picture_from;

    /**
     * Stores the requesting grid in picture_from before anything opens, because camera and album
     * results read it later to pick the target list. The dialog offers camera, album and close,
     * and is placed at the bottom at full screen width.
     */
    private void chooseDialog(int from) {
        picture_from = from;
        final Dialog addPhotoDialog = new Dialog(this, R.style.Dialog_FS);
        addPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPhotoDialog.show();
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.select_photo_test, null);
        view.findViewById(R.id.takepht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is offered only with external storage mounted. The directory is
                // created if needed, and a millisecond-timestamp file name is passed as
                // EXTRA_OUTPUT so the camera writes the full image there. The dialog closes in
                // both branches.
                if (SDCardHelper.isSDCardMounted()) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String fileDir = Constants.filePath;
                    File f = new File(fileDir);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    file = new File(f, System.currentTimeMillis() + ".jpg");
                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    Uri u = Uri.fromFile(file);
                    startActivityForResult(i, REQUEST_CODE_TAKE_PICTURE);//采用ForResult打开
                } else {
                    Toast.makeText(ProductReleaseFertilizerActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }
                addPhotoDialog.dismiss();
            }
        });
        view.findViewById(R.id.openglry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album gets the selected grid's current list as bitmapData, so earlier
                // choices come back with it. It answers with a full list under REQUEST_PHOTO.
                Intent openPhotoIntent = new Intent(ProductReleaseFertilizerActivity.this, AlbumActivity.class);
                switch (picture_from) {
                    case 1:
                        openPhotoIntent.putExtra("bitmapData", product_labeling_data_url);
                        break;
                    case 2:
                        openPhotoIntent.putExtra("bitmapData", product_display_data_url);
                        break;
                    case 3:
                        openPhotoIntent.putExtra("bitmapData", license_key_data_url);
                        break;
                }
                startActivityForResult(openPhotoIntent, REQUEST_PHOTO);
                addPhotoDialog.dismiss();
            }
        });
        view.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhotoDialog.dismiss();
            }
        });
        // Reads the screen metrics so that the dialog window can span the full width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置整个布局
        addPhotoDialog.setContentView(view);
        addPhotoDialog.setCanceledOnTouchOutside(true);
        Window window = addPhotoDialog.getWindow();
        // Width equals the screen width and height wraps the content; these window attributes are
        // applied after show() and setContentView.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = dm.widthPixels;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dlg);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only when a camera file exists; onCreate restores picture_from only when
        // this "file" entry is present.
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
            outState.putInt("picture_from", picture_from);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Fills the bar code field only when the scanner returns a non-empty codedContent
            // extra.
            case REQUEST_CODE_SCAN:
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    if (!TextUtils.isEmpty(content)) {
                        release_fertilizer_bar_code.setText(content);
                    }
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE://拍照
                // resultCode is not checked; whether the camera wrote the file is what decides. A
                // cancelled capture with no file adds nothing. Otherwise the photo is compressed
                // into a second file, and that path goes into the grid.
                if (SDCardHelper.isSDCardMounted()) {
                    String path = file.getAbsolutePath();
                    if (path != null && !path.equals("")) {
                        if (file.exists()) {
                            getPicture(compressed(path));
                        }
                    }
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PHOTO:
                // An album result replaces the target grid's list and adapter content with the
                // returned list; it does not append.
                if (data != null) {
                    ArrayList<ImageItem> bitMap = (ArrayList<ImageItem>) data
                            .getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:
                            product_labeling_data_url = bitMap;
                            adapter.update1(bitMap);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url = bitMap;
                            adapter2.update1(bitMap);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            license_key_data_url = bitMap;
                            adapter3.update1(bitMap);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
            case REQUEST_DELETE:
                // Handled like an album result: the returned list replaces the one for
                // picture_from.
                if (data != null) {
                    ArrayList<ImageItem> bitMap = (ArrayList<ImageItem>) data
                            .getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:
                            product_labeling_data_url = bitMap;
                            adapter.update1(bitMap);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url = bitMap;
                            adapter2.update1(bitMap);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            license_key_data_url = bitMap;
                            adapter3.update1(bitMap);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Appends one ImageItem with the given path to the list and adapter picked by picture_from.
     * Any other picture_from value adds nothing.
     */
    public void getPicture(String path) {
        ImageItem t = new ImageItem();
        switch (picture_from) {
            case 1:
                t.setImagePath(path);
                product_labeling_data_url.add(t);
                adapter.addImg(t);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                t.setImagePath(path);
                product_display_data_url.add(t);
                adapter2.addImg(t);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                t.setImagePath(path);
                license_key_data_url.add(t);
                adapter3.addImg(t);
                adapter3.notifyDataSetChanged();
                break;
        }
    }

    private OperateUtils operateUtils;

    /**
     * Passes the path and 480 to compressionFiller, then saves the bitmap as JPEG under a
     * millisecond-timestamp name. It returns the new absolute path, or null when SaveBitmap fails.
     * Each call writes a new file, so camera images are compressed once on capture and again on
     * submit.
     */
    private String compressed(String bitMap) {
        Bitmap bitmap = operateUtils.compressionFiller(bitMap, 480);
        String photo = SaveBitmap(bitmap, System.currentTimeMillis() + "");
        return photo;
    }

    /**
     * Same extra name that onActivityResult reads as a literal for scan results.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final int REQUEST_CODE_SCAN = 0x0000;

    /**
     * The path argument is a file name stem. It is joined to Constants.filePath by plain string
     * concatenation, so that directory string must end with a separator. The method returns null
     * when external storage is not mounted or the stream fails.
     */
    public String SaveBitmap(Bitmap bitmap, String path) {
        String photo = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdCardDir = new File(Constants.filePath);
            if (!sdCardDir.exists()) {
                sdCardDir.mkdirs();
            }
            File file = new File(Constants.filePath + path + ".jpg");
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                // Writes JPEG at quality 90. The stream is flushed and closed only when compress
                // succeeds, but the file path is returned either way once the stream opened.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    out.flush();
                    out.close();
                }
                photo = file.getAbsolutePath();
                return photo;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Handler mHandler = new Handler() {// 自定义数据处理handler
        @Override
        public void handleMessage(Message msg) {
            // The progress indicator closes first, whatever the message, so every reply ends it,
            // including codes no case handles.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                // Codes 1 and 3 show the network-error string, and code 2 shows the no-network
                // string.
                case 1:
                    Toast.makeText(ProductReleaseFertilizerActivity.this, getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ProductReleaseFertilizerActivity.this, getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ProductReleaseFertilizerActivity.this, getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Code 4 carries the response JSON as a String in msg.obj. A status of 2000
                    // shows success and closes the screen; any other status shows the server's
                    // message. A reply that fails to parse shows nothing.
                    String loginStr = (String) msg.obj;
                    RspResult rspResult = JsonParseTools.fromJsonObject(loginStr, RspResult.class);
                    if (null != rspResult) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(ProductReleaseFertilizerActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ProductReleaseFertilizerActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };
}
