/*
 * Builds a form for publishing a veterinary-drug product and uploads it as one multipart request
 * made of text fields, two picker choices, an area choice and three image lists. onCreate binds
 * the views, prefills a few fields from the launching Intent, sets both pickers to their first
 * entries, and wires one click listener that dispatches on view id. Images come in through
 * chooseDialog, which records the target list in picture_from. The camera or album result then
 * lands in onActivityResult, which reads that same field to decide which list and GridAdapter to
 * update. On submit, fields are checked in a fixed order and images are recompressed into new
 * files; the reply comes back through mHandler, which closes the progress indicator and finishes
 * the screen on status 2000.
 */
package com.obdator.nz.bookkeeping.ui.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布兽药产品
 */
public class ProductReleaseVeterinaryDrugsActivity extends BaseActivity {

    /**
     * Request code for the barcode scanner. It differs from the photo codes 2, 3 and 4, so
     * onActivityResult can tell the results apart by code alone.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Extra key under which the scanner returns its decoded text; it is read in the
     * REQUEST_CODE_SCAN branch of onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    private EditText release_veterinary_drugs_manufacturer_name;//生产企业名称
    private TextView release_veterinary_drugs_address;//地址
    private EditText release_veterinary_drugs_product_name;//产品名称
    private EditText release_veterinary_drugs_tongyongming;//通用名
    private MyGridView release_veterinary_drugs_product_labeling_gridview;//产品标签图片上传
    private MyGridView release_veterinary_drugs_product_display_gridview;//产品样品图片上传
    private EditText release_veterinary_drugs_components;//成分含量
    private EditText release_veterinary_drugs_net_content;//最小包装净含量
    private RadioGroup release_veterinary_drugs_prescription;//是否处方药
    /**
     * Submit reads these buttons directly rather than the group. Yes sends ifPrescription "0", no
     * sends "1", and any other state, including the third button or nothing checked, sends "2".
     */
    private RadioButton release_prescription_yes;
    private RadioButton release_prescription_no;
    private RadioButton release_prescription_or;

    private EditText release_veterinary_drugs_registered_animal;//登记动物名称
    private TextView release_veterinary_drugs_dosage_form;//剂型
    private EditText release_veterinary_drugs_indication;//适应症
    private TextView release_veterinary_drugs_classification;//分类
    private EditText release_veterinary_drugs_approval_number;//批准文号
    private MyGridView release_veterinary_drugs_approval_number_gridview;//批准文号上传
    private LinearLayout release_veterinary_drugs_more_btn;

    private ImageView release_veterinary_drugs_more_img;
    private LinearLayout release_veterinary_drugs_more_info;
    private EditText release_veterinary_drugs_packaging_specifications;//包装规格
    private EditText release_veterinary_drugs_registered_trademark;//登记商标
    private EditText release_veterinary_drugs_contact_phone;//联系电话
    private EditText release_veterinary_drugs_bar_code;//产品条形码
    private ImageView veterinary_drugs_bar_code_scan_btn;//产品条形码扫码
    private EditText release_veterinary_drugs_place_of_origin;//产地
    private EditText release_veterinary_drugs_batch_number;//产品批号
    private EditText release_veterinary_drugs_remarks;//备注
    private EditText release_veterinary_drugs_usage;//用法及用量
    private EditText release_veterinary_drugs_adverse_reactions;//不良反应
    private EditText release_veterinary_drugs_drug_holiday;//药品休药
    private EditText release_veterinary_drugs_storage_conditions;//贮存条件
    private EditText release_veterinary_drugs_attention;//注意事项
    private EditText release_veterinary_drugs_implementation_tandards;//执行标准
    private Button release_veterinary_drugs_submit;//提交产品


    /**
     * Shared by the dosage-form and classification pickers. Each click rewrites dialogInfo2's
     * context, title and callback before showing it, so the callback always matches the picker
     * just opened.
     */
    DlgFactory dlgf2 = new DlgFactory();
    DialogInfo dialogInfo2 = new DialogInfo();

    /**
     * Both lists are replaced in onCreate by the tables from AinyContacts; these empty lists only
     * hold until then.
     */
    private List<BaseData> dosageFormData = new ArrayList<>();//剂型数据
    private List<BaseData> drugsClassificationData = new ArrayList<>();//分类数据

    /**
     * Area picked in the city dialog. Submit refuses to send while it is null, even when the
     * address text is filled, because only its area code goes into the request.
     */
    private AreaListData areaListData;
    /**
     * Set to the first dosage form in onCreate, so a user who never opens the picker still submits
     * that entry's id.
     */
    private BaseData dosageData;//剂型
    private BaseData drugsClassification;//分类
    /**
     * Kept in a field so the area callback, which runs after the dialog is created, can dismiss
     * it.
     */
    private AlertDialog dialog;

    /**
     * The order matters: saved state is restored before the views are built, views are bound
     * before prefill and listeners, and the grids are set up last because they need the bound
     * views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target file, and which image list it belongs to, after the activity
        // was recreated while the camera was open. Without this, the camera result branch would
        // have no file to read.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
            picture_from = savedInstanceState.getInt("picture_from");
        }
        setContentView(R.layout.activity_product_veterinary_drugs_release);
        // initHead, tv_head, top_right and top_back come from BaseActivity; the header's
        // right-hand control is hidden on this screen.
        initHead(null);
        tv_head.setText("新增产品-兽药");
        top_right.setVisibility(View.GONE);

        release_veterinary_drugs_manufacturer_name=(EditText)findViewById(R.id.release_veterinary_drugs_manufacturer_name);
        release_veterinary_drugs_address=(TextView)findViewById(R.id.release_veterinary_drugs_address);
        release_veterinary_drugs_product_name=(EditText)findViewById(R.id.release_veterinary_drugs_product_name);
        release_veterinary_drugs_tongyongming=(EditText)findViewById(R.id.release_veterinary_drugs_tongyongming);
        release_veterinary_drugs_product_labeling_gridview=(MyGridView)findViewById(R.id.release_veterinary_drugs_product_labeling_gridview);
        release_veterinary_drugs_product_display_gridview=(MyGridView)findViewById(R.id.release_veterinary_drugs_product_display_gridview);
        release_veterinary_drugs_components=(EditText)findViewById(R.id.release_veterinary_drugs_components);
        release_veterinary_drugs_net_content=(EditText)findViewById(R.id.release_veterinary_drugs_net_content);
        release_veterinary_drugs_prescription = (RadioGroup)findViewById(R.id.release_veterinary_drugs_prescription);
        release_prescription_yes=(RadioButton) findViewById(R.id.release_prescription_yes);
        release_prescription_no=(RadioButton) findViewById(R.id.release_prescription_no);
        release_prescription_or=(RadioButton) findViewById(R.id.release_prescription_or);
        release_veterinary_drugs_registered_animal=(EditText)findViewById(R.id.release_veterinary_drugs_registered_animal);
        release_veterinary_drugs_dosage_form=(TextView)findViewById(R.id.release_veterinary_drugs_dosage_form);
        release_veterinary_drugs_indication=(EditText)findViewById(R.id.release_veterinary_drugs_indication);
        release_veterinary_drugs_classification=(TextView)findViewById(R.id.release_veterinary_drugs_classification);
        release_veterinary_drugs_approval_number=(EditText)findViewById(R.id.release_veterinary_drugs_approval_number);
        release_veterinary_drugs_bar_code=(EditText)findViewById(R.id.release_veterinary_drugs_bar_code);
        veterinary_drugs_bar_code_scan_btn=(ImageView)findViewById(R.id.veterinary_drugs_bar_code_scan_btn);
        release_veterinary_drugs_more_btn=(LinearLayout)findViewById(R.id.release_veterinary_drugs_more_btn);
        release_veterinary_drugs_more_img=(ImageView)findViewById(R.id.release_veterinary_drugs_more_img);
        release_veterinary_drugs_more_info=(LinearLayout)findViewById(R.id.release_veterinary_drugs_more_info);
        release_veterinary_drugs_packaging_specifications=(EditText)findViewById(R.id.release_veterinary_drugs_packaging_specifications);
        release_veterinary_drugs_registered_trademark=(EditText)findViewById(R.id.release_veterinary_drugs_registered_trademark);
        release_veterinary_drugs_contact_phone=(EditText)findViewById(R.id.release_veterinary_drugs_contact_phone);
        release_veterinary_drugs_place_of_origin=(EditText)findViewById(R.id.release_veterinary_drugs_place_of_origin);
        release_veterinary_drugs_batch_number=(EditText)findViewById(R.id.release_veterinary_drugs_batch_number);
        release_veterinary_drugs_remarks=(EditText)findViewById(R.id.release_veterinary_drugs_remarks);
        release_veterinary_drugs_approval_number_gridview=(MyGridView)findViewById(R.id.release_veterinary_drugs_approval_number_gridview);
        release_veterinary_drugs_usage=(EditText)findViewById(R.id.release_veterinary_drugs_usage);
        release_veterinary_drugs_adverse_reactions=(EditText)findViewById(R.id.release_veterinary_drugs_adverse_reactions);
        release_veterinary_drugs_drug_holiday=(EditText)findViewById(R.id.release_veterinary_drugs_drug_holiday);
        release_veterinary_drugs_storage_conditions=(EditText)findViewById(R.id.release_veterinary_drugs_storage_conditions);
        release_veterinary_drugs_attention=(EditText)findViewById(R.id.release_veterinary_drugs_attention);
        release_veterinary_drugs_implementation_tandards=(EditText)findViewById(R.id.release_veterinary_drugs_implementation_tandards);
        release_veterinary_drugs_submit=(Button)findViewById(R.id.release_veterinary_drugs_submit);

        //传递产品信息
        Intent intent = getIntent();
        // Only extras passed non-empty fill their fields; absent or empty extras leave the
        // layout's own text.
        String product_name = intent.getStringExtra("product_name");//产品名
        if (!TextUtils.isEmpty(product_name)) {
            release_veterinary_drugs_product_name.setText(product_name);
        }
        String manufacturer_name = intent.getStringExtra("manufacturer_name");//生产企业名称
        if (!TextUtils.isEmpty(manufacturer_name)) {
            release_veterinary_drugs_manufacturer_name.setText(manufacturer_name);
        }
        String net_content = intent.getStringExtra("net_content");//最小包装净含量
        if (!TextUtils.isEmpty(net_content)) {
            release_veterinary_drugs_net_content.setText(net_content);
        }
        String packaging_specifications = intent.getStringExtra("packaging_specifications");//包装规格
        if (!TextUtils.isEmpty(packaging_specifications)) {
            release_veterinary_drugs_packaging_specifications.setText(packaging_specifications);
        }

        // Created before any image is picked, because compressed() depends on it both for camera
        // captures and at submission.
        operateUtils = new OperateUtils(this);
        // One listener serves all six clickable views and branches on the view id.
        release_veterinary_drugs_more_btn.setOnClickListener(onClickListener);
        release_veterinary_drugs_address.setOnClickListener(onClickListener);
        release_veterinary_drugs_submit.setOnClickListener(onClickListener);
        release_veterinary_drugs_dosage_form.setOnClickListener(onClickListener);
        release_veterinary_drugs_classification.setOnClickListener(onClickListener);
        veterinary_drugs_bar_code_scan_btn.setOnClickListener(onClickListener);
        // Each picker starts on its first entry: the dosage text shows entry 0's name and
        // dosageData holds entry 0, so the submit null checks pass without an explicit choice.
        dosageFormData=AinyContacts.initVeterinaryDosageForm();
        if (dosageFormData!=null){
            release_veterinary_drugs_dosage_form.setText(dosageFormData.get(0).getName());
            dosageData=dosageFormData.get(0);
        }
        drugsClassificationData=AinyContacts.initDrugsClassification();
        if (drugsClassificationData!=null){
            release_veterinary_drugs_classification.setText(drugsClassificationData.get(0).getName());
            drugsClassification=drugsClassificationData.get(0);
        }
        // Must run after the views are bound. It also creates the three image lists that
        // chooseDialog, getPicture and submit all rely on.
        initGrid();
        // The header's back control asks for confirmation first. Only the right-hand button's
        // listener finishes the activity; no left-hand listener is set here.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgFactory dlgf = new DlgFactory();
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.ctx = ProductReleaseVeterinaryDrugsActivity.this;
                dialogInfo.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
                dialogInfo.leftText = "取消";
                dialogInfo.rightText = "确定";
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click(int text) {}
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
     * Sets up the three image grids the same way: each gets its own GridAdapter and an item
     * listener tied to its own list and target number.
     */
    private void initGrid() {
        // The lists are created fresh on every onCreate, and onSaveInstanceState stores only the
        // camera file and target. Images already picked are therefore not carried across a
        // recreation.
        product_labeling_data_url=new ArrayList<>();
        product_display_data_url=new ArrayList<>();
        approval_number_url=new ArrayList<>();
        // A transparent selector means tapping a cell draws no highlight.
        release_veterinary_drugs_product_labeling_gridview.setSelector(new ColorDrawable(0));
        adapter = new GridAdapter(this);
        release_veterinary_drugs_product_labeling_gridview.setAdapter(adapter);
        release_veterinary_drugs_product_labeling_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index equal to the list size is the cell just past the last image. With two
                // labels, taps on 0 or 1 open GalleryActivity at that image, while a tap on 2
                // opens the picker with target 1.
                if (position == product_labeling_data_url.size()) {
                    chooseDialog(1);
                } else {
                    Intent intent = new Intent(ProductReleaseVeterinaryDrugsActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_labeling_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // Same setup for the sample display grid, which uses adapter2.
        release_veterinary_drugs_product_display_gridview.setSelector(new ColorDrawable(0));
        adapter2 = new GridAdapter(this);
        release_veterinary_drugs_product_display_gridview.setAdapter(adapter2);
        release_veterinary_drugs_product_display_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the label grid, with target 2 for sample display images.
                if (position == product_display_data_url.size()) {
                    chooseDialog(2);
                } else {
                    Intent intent = new Intent(ProductReleaseVeterinaryDrugsActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_display_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // Same setup for the approval-number grid, which uses adapter3.
        release_veterinary_drugs_approval_number_gridview.setSelector(new ColorDrawable(0));
        adapter3 = new GridAdapter(this);
        release_veterinary_drugs_approval_number_gridview.setAdapter(adapter3);
        release_veterinary_drugs_approval_number_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule again, with target 3 for approval-number images.
                if (position == approval_number_url.size()) {
                    chooseDialog(3);
                } else {
                    Intent intent = new Intent(ProductReleaseVeterinaryDrugsActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", approval_number_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Handles the address, submit, more-info toggle, barcode scan and the two pickers. Any other
     * id falls through with no effect.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.release_veterinary_drugs_address:
                    // The area tree is read from a bundled resource and parsed on every tap of the
                    // address. When getFromRaw yields null, no dialog opens.
                    String fromRaw = AINYTools.getFromRaw(ProductReleaseVeterinaryDrugsActivity.this);
                    if (fromRaw != null) {
                        RspAreaResult rspAreaResult = JsonParseTools.fromJsonObject(fromRaw, RspAreaResult.class);
                        List<AreaListData> data = rspAreaResult.getData();
                        dialog = PopeDialog.createAlertCityDialog(ProductReleaseVeterinaryDrugsActivity.this, data, new ChooseAreaClickEvent() {
                            @Override
                            public void click(String id, AreaListData listData) {
                                // A null selection still dismisses the dialog but keeps the
                                // previous area and its text.
                                if (listData != null) {
                                    areaListData = listData;
                                    release_veterinary_drugs_address.setText(areaListData.getName());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.release_veterinary_drugs_submit:
                    // Fields are checked in form order. The first blank required field shows its
                    // toast and returns, which drops params along with whatever was already put
                    // into it, so nothing is sent.
                    RequestParams params=new RequestParams();
                    // The text is trimmed before the check, so a field holding only spaces counts
                    // as empty and is sent without its outer spaces.
                    if(TextUtils.isEmpty(release_veterinary_drugs_manufacturer_name.getText().toString().trim())){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"生产企业名称不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("companyName",release_veterinary_drugs_manufacturer_name.getText().toString().trim());
                    // Both the visible address text and a picked area are required, because the
                    // request carries the area code, not the text.
                    if(TextUtils.isEmpty(release_veterinary_drugs_address.getText().toString().trim())||areaListData==null){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"地址不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }else{
                        if(areaListData!=null){
                            params.putParams("areaCode",areaListData.getAreaCode());
                        }
                    }
                    if(TextUtils.isEmpty(release_veterinary_drugs_product_name.getText().toString().trim())){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"产品名称不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("productName",release_veterinary_drugs_product_name.getText().toString().trim());
                    if(TextUtils.isEmpty(release_veterinary_drugs_tongyongming.getText().toString().trim())){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"通用名不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("commonName",release_veterinary_drugs_tongyongming.getText().toString().trim());
                    if(TextUtils.isEmpty(release_veterinary_drugs_components.getText().toString().trim())){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"成分含量不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("miniPackage",release_veterinary_drugs_components.getText().toString().trim());
                    if(TextUtils.isEmpty(release_veterinary_drugs_net_content.getText().toString().trim())){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"最小包装净含量不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("smallPack",release_veterinary_drugs_net_content.getText().toString().trim());
                    // Optional fields are always put into params, as empty strings when left
                    // blank, so the request always has the same set of keys.
                    params.putParams("packSpec",release_veterinary_drugs_packaging_specifications.getText().toString().trim());//选填
                    params.putParams("regTrademark",release_veterinary_drugs_registered_trademark.getText().toString().trim());//选填
                    params.putParams("phone",release_veterinary_drugs_contact_phone.getText().toString().trim());//选填
                    params.putParams("barCode",release_veterinary_drugs_bar_code.getText().toString().trim());//选填
                    params.putParams("productPlace",release_veterinary_drugs_place_of_origin.getText().toString().trim());//选填
                    params.putParams("productBatchs",release_veterinary_drugs_batch_number.getText().toString().trim());//选填
                    params.putParams("reMark",release_veterinary_drugs_remarks.getText().toString().trim());//选填
                    if(release_prescription_yes.isChecked()){
                        params.putParams("ifPrescription","0");
                    }else if(release_prescription_no.isChecked()){
                        params.putParams("ifPrescription","1");
                    }else{
                        params.putParams("ifPrescription","2");
                    }
                    if(TextUtils.isEmpty(release_veterinary_drugs_registered_animal.getText().toString().trim())){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"登记动物名称不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("regCropsName",release_veterinary_drugs_registered_animal.getText().toString().trim());
                    // This can only be null when the dosage table was null in onCreate and nothing
                    // has been picked since.
                    if(dosageData==null){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"请先选择剂型",Toast.LENGTH_LONG).show();
                        return;
                    }else{
                        params.putParams("formulation",dosageData.getId());
                    }
                    if(TextUtils.isEmpty(release_veterinary_drugs_indication.getText().toString().trim())){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"适应症不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }else{
                        params.putParams("indication",release_veterinary_drugs_indication.getText().toString().trim());
                    }
                    // Same reasoning as the dosage check, for the classification picked or preset
                    // in onCreate.
                    if(drugsClassification==null){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"请先选择药品分类",Toast.LENGTH_LONG).show();
                        return;
                    }else{
                        params.putParams("typeCode",drugsClassification.getId());
                    }
                    if(TextUtils.isEmpty(release_veterinary_drugs_approval_number.getText().toString().trim())){
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"批准文号不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("licenseNumber",release_veterinary_drugs_approval_number.getText().toString().trim());
                    params.putParams("usageAndDosage",release_veterinary_drugs_usage.getText().toString().trim());//选填-用法及用量
                    params.putParams("untowardEffect",release_veterinary_drugs_adverse_reactions.getText().toString().trim());//选填-不良反应
                    params.putParams("drugHoliday",release_veterinary_drugs_drug_holiday.getText().toString().trim());//选填-药品休药
                    params.putParams("storageConditions",release_veterinary_drugs_storage_conditions.getText().toString().trim());//选填-贮存条件
                    params.putParams("considerations",release_veterinary_drugs_attention.getText().toString().trim());//选填-注意事项
                    params.putParams("proRegCerNum",release_veterinary_drugs_implementation_tandards.getText().toString().trim());//选填-执行标准
                    // Each stored image is compressed again into a new file, and parts are
                    // numbered by list order: two labels become labelFiles_0 and labelFiles_1. At
                    // least one label image is required.
                    if(product_labeling_data_url!=null&&product_labeling_data_url.size()>0){
                        for(int i=0;i<product_labeling_data_url.size();i++){
                            String imagePath = product_labeling_data_url.get(i).getImagePath();
                            String compressed = compressed(imagePath);
                            params.put("labelFiles_"+i,new File(compressed));
                        }
                    }else{
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"产品标签图片最少传一张",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Sample images are handled the same way under showFiles_i, and at least one
                    // is also required.
                    if(product_display_data_url!=null&&product_display_data_url.size()>0){
                        for(int i=0;i<product_display_data_url.size();i++){
                            String imagePath = product_display_data_url.get(i).getImagePath();
                            String compressed = compressed(imagePath);
                            params.put("showFiles_"+i,new File(compressed));
                        }
                    }else{
                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,"产品展示图片最少传一张",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Approval-number images are optional; an empty list adds no parts, and the
                    // request still goes out.
                    for(int i=0;i<approval_number_url.size();i++){
                        String imagePath = approval_number_url.get(i).getImagePath();
                        String compressed = compressed(imagePath);
                        params.put("licenseNumberFiles_"+i,new File(compressed));
                    }
                    // Progress is shown only once every check has passed. mHandler closes it on
                    // any reply message.
                    prgProccessor.sendEmptyMessage(OPEN_FLG);
                    // mHandler is handed to the request so its replies can close the progress and
                    // report the outcome on this screen.
                    requst(ProductReleaseVeterinaryDrugsActivity.this, "http://api.example/any/rest/products/addVeterinary", mHandler, 5, params, "");
                    break;
                case R.id.release_veterinary_drugs_more_btn:
                   // Toggles the optional section, and the arrow icon swaps to match the new
                   // state.
                   if(release_veterinary_drugs_more_info.getVisibility()==View.VISIBLE){
                       release_veterinary_drugs_more_info.setVisibility(View.GONE);
                       release_veterinary_drugs_more_img.setImageResource(R.drawable.add_more_open_icon);
                   }else{
                       release_veterinary_drugs_more_info.setVisibility(View.VISIBLE);
                       release_veterinary_drugs_more_img.setImageResource(R.drawable.add_more_close_icon);
                   }
                    break;
                case R.id.veterinary_drugs_bar_code_scan_btn://扫码
                    // The decoded result comes back in onActivityResult under REQUEST_CODE_SCAN
                    // and fills the bar-code field.
                    Intent intent = new Intent(ProductReleaseVeterinaryDrugsActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.release_veterinary_drugs_dosage_form://剂型
                    dialogInfo2.ctx = ProductReleaseVeterinaryDrugsActivity.this;
                    dialogInfo2.titleText = "选择剂型";
                    // Stores the chosen entry and shows its name. The entry's id is what submit
                    // sends as formulation.
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData data, int count) {
                            dosageData=data;
                            release_veterinary_drugs_dosage_form.setText(data.getName());
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, dosageFormData);
                    break;
                case R.id.release_veterinary_drugs_classification://分类
                    dialogInfo2.ctx = ProductReleaseVeterinaryDrugsActivity.this;
                    dialogInfo2.titleText = "分类";
                    // Same pattern for classification; the chosen id goes out as typeCode.
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData data, int count) {
                            drugsClassification=data;
                            release_veterinary_drugs_classification.setText(data.getName());
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, drugsClassificationData);
                    break;
            }
        }
    };

    //照片选择
    private GridAdapter adapter;
    private GridAdapter adapter2;
    private GridAdapter adapter3;
    /**
     * Request codes that onActivityResult branches on: 2 for the camera, 3 for the album, and 4
     * for a returned revised list under "bitmapData".
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_PHOTO = 3;
    public static final int REQUEST_DELETE = 4;
    private OperateUtils operateUtils;
    /**
     * Which list the next image result belongs to: 1 for labels, 2 for sample display, 3 for
     * approval number. chooseDialog sets it; the album branch, onActivityResult and getPicture
     * read it.
     */
    private int picture_from;
    /**
     * These lists, not the adapters, are what submit uploads and what the grids' add-cell check
     * counts.
     */
    private ArrayList<ImageItem> product_labeling_data_url;//产品标签上传
    private ArrayList<ImageItem> product_display_data_url;//产品展示图片上传
    private ArrayList<ImageItem> approval_number_url;//批准文号路径
    /**
     * Opens a bottom sheet offering camera, album and close. The target is stored in picture_from
     * first, so whichever result arrives later knows its list.
     */
    private void chooseDialog(int i) {
        picture_from = i;
        final Dialog addPhotoDialog = new Dialog(this, R.style.Dialog_FS);
        addPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPhotoDialog.show();
        View pV = getLayoutInflater().inflate(R.layout.select_photo_test, null);
        pV.findViewById(R.id.takepht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes straight to file through EXTRA_OUTPUT. file is a field so the
                // result branch and onSaveInstanceState can reach it, and the timestamp name gives
                // each capture its own file.
                if (SDCardHelper.isSDCardMounted()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String path = Constants.filePath;
                    File file1 = new File(path);
                    if (!file1.exists()) {
                        file1.mkdirs();
                    }
                    file = new File(file1, System.currentTimeMillis() + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    Uri.fromFile(file);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }
                // The sheet is dismissed whether or not the camera was started.
                addPhotoDialog.dismiss();
            }
        });
        pV.findViewById(R.id.openglry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target's current list is passed to the album, which returns a whole list
                // that replaces the target in onActivityResult.
                Intent intent2 = new Intent(ProductReleaseVeterinaryDrugsActivity.this, AlbumActivity.class);
                switch (picture_from){
                    case 1:
                        intent2.putExtra("bitmapData", product_labeling_data_url);//传递数据过去
                        break;
                    case 2:
                        intent2.putExtra("bitmapData", product_display_data_url);//传递数据过去
                        break;
                    case 3:
                        intent2.putExtra("bitmapData", approval_number_url);//传递数据过去
                        break;
                }
                startActivityForResult(intent2, REQUEST_PHOTO);
                addPhotoDialog.dismiss();
            }
        });
        pV.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhotoDialog.dismiss();
            }
        });
        // The sheet spans the full screen width, wraps its height, sits at the bottom and uses the
        // bottom_dlg animation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置布局
        addPhotoDialog.setContentView(pV);
        addPhotoDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = addPhotoDialog.getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final Window window = addPhotoDialog.getWindow();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dlg);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only once a camera capture has been started. picture_from is saved with it so
        // onCreate can restore both together.
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
            outState.putInt("picture_from", picture_from);
        }
    }

    /**
     * 处理拍照、相册、删除及扫码的返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked here. A capture is added only when the target file exists,
            // and it is compressed into a separate file first.
            case REQUEST_CODE_TAKE_PICTURE:
                // 相机返回
                if (SDCardHelper.isSDCardMounted()) {
                    String path = file.getAbsolutePath();
                    if (path != null && !path.equals("")
                            && file.exists()) {
                        // 进行压缩
                        String compressed = compressed(path);
                        getPicture(compressed);
                    }
                } else {
                    Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PHOTO:
                if (data != null) {
                    // The returned list replaces the target list wholesale and is given to that
                    // list's adapter, so the grid and the submit data refer to the same list.
                    ArrayList<ImageItem> bitmapData = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from){
                        case 1:
                            product_labeling_data_url=bitmapData;
                            adapter.update1(product_labeling_data_url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url=bitmapData;
                            adapter2.update1(product_display_data_url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            approval_number_url=bitmapData;
                            adapter3.update1(approval_number_url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
            // Same wholesale replacement as the album branch, applied to a revised list returned
            // under the delete code.
            case REQUEST_DELETE:
                if (data != null) {
                    ArrayList<ImageItem> bitmapData = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from){
                        case 1:
                            product_labeling_data_url=bitmapData;
                            adapter.update1(product_labeling_data_url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url=bitmapData;
                            adapter2.update1(product_display_data_url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            approval_number_url=bitmapData;
                            adapter3.update1(approval_number_url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
            case REQUEST_CODE_SCAN:
                if (data != null) {
                    // A missing or empty scan result leaves the bar-code field unchanged.
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    if(!TextUtils.isEmpty(content)){
                        release_veterinary_drugs_bar_code.setText(content);
                    }
                }
                break;
        }
    }

    /**
     * Camera output file. It is set in chooseDialog and restored in onCreate, so the camera result
     * branch reads whatever capture was started last.
     */
    private File file;

    /**
     * 把图片加入当前选择的图片列表
     */
    public void getPicture(String imag_url) {
        // Adds the path to both the list, which submit and the add-cell index use, and the
        // adapter, which draws the grid. Keeping them in step keeps the add cell right after the
        // last image.
        ImageItem info2 = new ImageItem();
        switch (picture_from) {
            case 1:
                info2.setImagePath(imag_url);
                product_labeling_data_url.add(info2);
                adapter.addImg(info2);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                info2.setImagePath(imag_url);
                product_display_data_url.add(info2);
                adapter2.addImg(info2);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                info2.setImagePath(imag_url);
                approval_number_url.add(info2);
                adapter3.addImg(info2);
                adapter3.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 压缩图片大小
     */
    private String compressed(String path) {
        // Decodes a reduced bitmap through OperateUtils and writes it under a millisecond
        // timestamp name. If SaveBitmap returns null, the original path is returned, so callers
        // always get a path string.
        Bitmap compressionBitmap = operateUtils.compressionFiller(path, 480);
        String absolutePath = SaveBitmap(compressionBitmap, "" + System.currentTimeMillis());
        return absolutePath != null ? absolutePath : path;
    }

    /**
     * Writes the bitmap as JPEG at quality 90 into Constants.filePath, creating the folder if
     * needed. On an IOException it prints the stack trace and returns null, which compressed
     * treats as a reason to fall back.
     */
    public String SaveBitmap(Bitmap bitmap, String bitName) {
        String path = null;
        String fileName;
        File file;
        // When external storage is not mounted, this returns null, and compressed then falls back
        // to the original path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Constants.filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is the folder path and bitName joined directly, so Constants.filePath has
            // to end with a separator for the file to land inside that folder.
            fileName = Constants.filePath + bitName + ".jpg";
        } else {
            return null;
        }
        File bitmapFile = new File(fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(bitmapFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            path = bitmapFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    // 1、3：网络出错；2：无可用网络；4：提交结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the progress opened before the request, whatever its code.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);// 取消同步状态
            switch (msg.what) {
                case 1:
                    Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show(); // 出错
                    break;
                case 2:
                    Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Status 2000 means success, and the screen closes. Any other status shows the
                    // server's message and keeps the form so the user can try again. A null parse
                    // result shows nothing.
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {// 请求成功
                            Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };
}
