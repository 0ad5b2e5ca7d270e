/*
 * Drives a form for adding a veterinary-drug product: it collects text fields, two list choices,
 * an area, a barcode and three groups of images, then posts them all as one multipart request.
 * Three image grids share a single flow: a grid click sets picture_from, chooseDialog starts the
 * camera or the album, and onActivityResult routes the returned path or list back to the list and
 * adapter that match picture_from. The camera target file and picture_from are saved across
 * recreation, so a capture result can still be placed after the activity is rebuilt. On submit the
 * click listener checks the required fields in a fixed order, compresses every chosen image, and
 * hands the parameters to requst with mHandler. mHandler then clears the progress indicator and
 * reports the server status, finishing the screen on success.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class ProductReleaseVeterinaryDrugsActivity extends BaseActivity {
        private Button release_veterinary_drugs_submit;// 提交
        private EditText release_veterinary_drugs_manufacturer_name;// 生产企业名称(必填）
        /**
         * Display-only field: its text is set from the chosen area, and submit also requires
         * areaListData to be non-null, so typing here cannot satisfy the address check.
         */
        private TextView release_veterinary_drugs_address;// 地址(必填)
        private EditText release_veterinary_drugs_product_name;// 产品名称(必填)
        private EditText release_veterinary_drugs_tongyongming;// 通用名（必填）
        private MyGridView release_veterinary_drugs_product_labeling_gridview;// 产品标签（必填）
        private MyGridView release_veterinary_drugs_product_display_gridview;// 产品展示图
        private EditText release_veterinary_drugs_components;// 成分含量（必填）
        private EditText release_veterinary_drugs_net_content;// 最小包装净含量（必填）
        /**
         * The group is not read directly; submit checks the yes and no buttons one by one and maps
         * anything else to a third value.
         */
        private RadioGroup release_veterinary_drugs_prescription;
        private RadioButton release_prescription_yes;
        private RadioButton release_prescription_no;
        private RadioButton release_prescription_or;
        private EditText release_veterinary_drugs_registered_animal;// 登记动物名称（必填）
        /**
         * Shows the name of dosageData, which onCreate preselects and the list dialog replaces.
         */
        private TextView release_veterinary_drugs_dosage_form;// 剂型(必填）
        private EditText release_veterinary_drugs_indication;// 适应症（必填）
        /**
         * Shows the name of drugsClassification, set the same way as the dosage form.
         */
        private TextView release_veterinary_drugs_classification;// 分类（必填）
        private EditText release_veterinary_drugs_approval_number;// 批准文号（必填）
        private EditText release_veterinary_drugs_bar_code;// 条形码(选填)
        private ImageView veterinary_drugs_bar_code_scan_btn;// 条形扫码
        private LinearLayout release_veterinary_drugs_more_btn;
        private ImageView release_veterinary_drugs_more_img;
        private LinearLayout release_veterinary_drugs_more_info;
        private EditText release_veterinary_drugs_packaging_specifications;//包装规格(选填)
        private EditText release_veterinary_drugs_registered_trademark;//注册商标(选填)
        private EditText release_veterinary_drugs_contact_phone;// 联系电话(选填)
        private EditText release_veterinary_drugs_place_of_origin;// 产地(选填)
        private EditText release_veterinary_drugs_batch_number;// 批次号(选填)
        private EditText release_veterinary_drugs_remarks;// 备注(选填)
        private MyGridView release_veterinary_drugs_approval_number_gridview;// 批准文号图片
        private EditText release_veterinary_drugs_usage;//用法与用量（选填）
        private EditText release_veterinary_drugs_adverse_reactions;//不良反应(选填)
        private EditText release_veterinary_drugs_drug_holiday;//用药假期(选填)
        private EditText release_veterinary_drugs_storage_conditions;//储存条件(选填)
        private EditText release_veterinary_drugs_attention;//注意事项(选填)
        private EditText release_veterinary_drugs_implementation_tandards;//实施标准(选填)

        /**
         * One factory and one DialogInfo are shared by the dosage-form and classification pickers,
         * so each click must overwrite the title and callback before it displays the list.
         */
        DlgFactory dlgf2 = new DlgFactory();
        DialogInfo dialogInfo2 = new DialogInfo();
        /**
         * Target file of the current camera capture, created in chooseDialog and read in
         * onActivityResult; it is persisted in onSaveInstanceState because the camera can outlive
         * this activity instance.
         */
        private File file;
        /**
         * Holds the city dialog so that the selection callback, created before the assignment
         * finishes, can dismiss it later.
         */
        private AlertDialog dialog;
        /**
         * Selected area; its area code is what submit sends, and a null value blocks submission
         * even when the address text is filled.
         */
        private AreaListData areaListData;
        /**
         * Selected dosage form; only its id is sent, as "formulation".
         */
        private BaseData dosageData;// 剂型
        private List<BaseData> dosageFormData = new ArrayList<BaseData>();
        /**
         * Selected classification; its id is sent as "typeCode".
         */
        private BaseData drugsClassification;// 药品分类
        private List<BaseData> drugsClassificationData = new ArrayList<BaseData>();
        /**
         * Each adapter mirrors one list: adapter holds product labels, adapter2 holds display
         * pictures, and adapter3 holds approval-number pictures.
         */
        private GridAdapter adapter, adapter2,adapter3;
        /**
         * Image paths for the label grid; at least one entry is required on submit, and each is
         * sent as labelFiles_0, labelFiles_1 and so on.
         */
        private ArrayList<ImageItem> product_labeling_data_url;
        /**
         * Image paths for the display grid; at least one entry is required, sent as showFiles_i.
         */
        private ArrayList<ImageItem> product_display_data_url;
        /**
         * Image paths for approval-number pictures; these are optional, and any entries are sent
         * as licenseNumberFiles_i.
         */
        private ArrayList<ImageItem> approval_number_url;

        // 拍照
        private int picture_from;
        /**
         * Result code for the album picker, which returns a whole replacement list under
         * "bitmapData".
         */
        public static final int REQUEST_PHOTO = 3;
        /**
         * Result code for the system camera, which writes to file rather than returning data.
         */
        public static final int REQUEST_CODE_TAKE_PICTURE = 2;
        /**
         * Result code for a screen that returns an edited list under "bitmapData"; it is handled
         * exactly like an album result.
         */
        public static final int REQUEST_DELETE = 4;

        // 扫描条形码
        private static final int REQUEST_CODE_SCAN = 0;
        /**
         * Extra key under which the scanner returns the decoded barcode text.
         */
        private static final String DECODED_CONTENT_KEY = "codedContent";

        /**
         * Created in onCreate and needed by compressed, so no image may be compressed before
         * onCreate has run.
         */
        private OperateUtils operateUtils;//压缩图片工具

        @Override
        protected void onCreate(Bundle arg0) {
                super.onCreate(arg0);
                // Restores the pending capture only when a file path was saved;
                // onSaveInstanceState stores picture_from only together with the file, so the two
                // come back as a pair.
                if (arg0 != null && arg0.getString("file") != null) {
                        file = new File(arg0.getString("file"));
                        picture_from = arg0.getInt("picture_from");
                }
                // The layout has to be set before any findViewById below, or every lookup returns
                // null.
                setContentView(R.layout.activity_product_veterinary_drugs_release);
                // Sets up the shared header views; tv_head, top_right and top_back come from the
                // base class and are only usable after this call.
                initHead(null);
                tv_head.setText("新增产品-兽药");
                top_right.setVisibility(View.GONE);
                release_veterinary_drugs_manufacturer_name = (EditText) findViewById(R.id.release_veterinary_drugs_manufacturer_name);
                release_veterinary_drugs_address = (TextView) findViewById(R.id.release_veterinary_drugs_address);
                release_veterinary_drugs_product_name = (EditText) findViewById(R.id.release_veterinary_drugs_product_name);
                release_veterinary_drugs_tongyongming = (EditText) findViewById(R.id.release_veterinary_drugs_tongyongming);
                release_veterinary_drugs_product_labeling_gridview = (MyGridView) findViewById(R.id.release_veterinary_drugs_product_labeling_gridview);
                release_veterinary_drugs_product_display_gridview = (MyGridView) findViewById(R.id.release_veterinary_drugs_product_display_gridview);
                release_veterinary_drugs_components = (EditText) findViewById(R.id.release_veterinary_drugs_components);
                release_veterinary_drugs_net_content = (EditText) findViewById(R.id.release_veterinary_drugs_net_content);
                release_veterinary_drugs_prescription = (RadioGroup) findViewById(R.id.release_veterinary_drugs_prescription);
                release_prescription_yes = (RadioButton) findViewById(R.id.release_prescription_yes);
                release_prescription_no = (RadioButton) findViewById(R.id.release_prescription_no);
                release_prescription_or = (RadioButton) findViewById(R.id.release_prescription_or);
                release_veterinary_drugs_registered_animal = (EditText) findViewById(R.id.release_veterinary_drugs_registered_animal);
                release_veterinary_drugs_dosage_form = (TextView) findViewById(R.id.release_veterinary_drugs_dosage_form);
                release_veterinary_drugs_indication = (EditText) findViewById(R.id.release_veterinary_drugs_indication);
                release_veterinary_drugs_classification = (TextView) findViewById(R.id.release_veterinary_drugs_classification);
                release_veterinary_drugs_approval_number = (EditText) findViewById(R.id.release_veterinary_drugs_approval_number);
                release_veterinary_drugs_bar_code = (EditText) findViewById(R.id.release_veterinary_drugs_bar_code);
                veterinary_drugs_bar_code_scan_btn = (ImageView) findViewById(R.id.veterinary_drugs_bar_code_scan_btn);
                release_veterinary_drugs_more_btn = (LinearLayout) findViewById(R.id.release_veterinary_drugs_more_btn);
                release_veterinary_drugs_more_img = (ImageView) findViewById(R.id.release_veterinary_drugs_more_img);
                release_veterinary_drugs_more_info = (LinearLayout) findViewById(R.id.release_veterinary_drugs_more_info);
                release_veterinary_drugs_packaging_specifications = (EditText) findViewById(R.id.release_veterinary_drugs_packaging_specifications);
                release_veterinary_drugs_registered_trademark = (EditText) findViewById(R.id.release_veterinary_drugs_registered_trademark);
                release_veterinary_drugs_contact_phone = (EditText) findViewById(R.id.release_veterinary_drugs_contact_phone);
                release_veterinary_drugs_place_of_origin = (EditText) findViewById(R.id.release_veterinary_drugs_place_of_origin);
                release_veterinary_drugs_batch_number = (EditText) findViewById(R.id.release_veterinary_drugs_batch_number);
                release_veterinary_drugs_remarks = (EditText) findViewById(R.id.release_veterinary_drugs_remarks);
                release_veterinary_drugs_approval_number_gridview=(MyGridView)findViewById(R.id.release_veterinary_drugs_approval_number_gridview);
                release_veterinary_drugs_usage=(EditText) findViewById(R.id.release_veterinary_drugs_usage);
                release_veterinary_drugs_adverse_reactions=(EditText) findViewById(R.id.release_veterinary_drugs_adverse_reactions);
                release_veterinary_drugs_drug_holiday=(EditText)findViewById(R.id.release_veterinary_drugs_drug_holiday);
                release_veterinary_drugs_storage_conditions=(EditText) findViewById(R.id.release_veterinary_drugs_storage_conditions);
                release_veterinary_drugs_attention = (EditText)findViewById(R.id.release_veterinary_drugs_attention);
                release_veterinary_drugs_implementation_tandards = (EditText) findViewById(R.id.release_veterinary_drugs_implementation_tandards);
                release_veterinary_drugs_submit = (Button) findViewById(R.id.release_veterinary_drugs_submit);

                //获取传入的参数
                Intent intent=getIntent();
                // Optional extras from the caller prefill four fields; a missing or empty extra
                // leaves the field unchanged, so the user still has to fill it.
                String product_name=intent.getStringExtra("product_name");
                if (!TextUtils.isEmpty(product_name)){
                        release_veterinary_drugs_product_name.setText(product_name);
                }
                String manufacturer_name=intent.getStringExtra("manufacturer_name");
                if (!TextUtils.isEmpty(manufacturer_name)){
                        release_veterinary_drugs_manufacturer_name.setText(manufacturer_name);
                }
                String net_content=intent.getStringExtra("net_content");
                if (!TextUtils.isEmpty(net_content)    ){
                        release_veterinary_drugs_net_content.setText(net_content);
                }
                String packaging_specifications=intent.getStringExtra("packaging_specifications");
                if (!TextUtils.isEmpty(packaging_specifications)){
                        release_veterinary_drugs_packaging_specifications.setText(packaging_specifications);
                }
                //初始化压缩图片工具
                operateUtils=new OperateUtils(this);

                // One shared listener serves all six views and tells them apart by view id in its
                // switch.
                release_veterinary_drugs_more_btn.setOnClickListener(onClickListener);
                release_veterinary_drugs_address.setOnClickListener(onClickListener);
                release_veterinary_drugs_submit.setOnClickListener(onClickListener);
                release_veterinary_drugs_dosage_form.setOnClickListener(onClickListener);
                release_veterinary_drugs_classification.setOnClickListener(onClickListener);
                veterinary_drugs_bar_code_scan_btn.setOnClickListener(onClickListener);

                // Preselects the first dosage form so dosageData is non-null from the start,
                // unless the helper returns null; in that case submit stops at the dosage-form
                // check.
                dosageFormData = AinyContacts.initVeterinaryDosageForm();
                if (dosageFormData != null) {
                        release_veterinary_drugs_dosage_form.setText(dosageFormData.get(0).getName());
                        dosageData = dosageFormData.get(0);
                }
                // Same preselection for classification, which lets submit pass the classification
                // check without the user opening the picker.
                drugsClassificationData = AinyContacts.initDrugsClassification();
                if (drugsClassificationData != null) {
                        release_veterinary_drugs_classification.setText(drugsClassificationData.get(0).getName());
                        drugsClassification = drugsClassificationData.get(0);
                }
                // Creates the three image lists and adapters; it must run before any grid click or
                // activity result, because those paths dereference the lists.
                initGrid();
                // The header back button asks for confirmation first; only the right-hand confirm
                // button calls finish, and cancelling keeps every entered value.
                top_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                DlgFactory dlgFactory = new DlgFactory();
                                DialogInfo info = new DialogInfo();
                                info.ctx = ProductReleaseVeterinaryDrugsActivity.this;
                                info.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
                                info.leftText = "取消";
                                info.rightText = "确定";
                                info.rightListener = new ClickEvent() {
                                        @Override
                                        public void click() {
                                                finish();
                                        }
                                };
                                dlgFactory.displayDlg(info);
                        }
                });
        }

        //初始化Grid
        private void initGrid(){
                //产品标签
                product_labeling_data_url=new ArrayList<ImageItem>();
                // Fresh empty lists, so position 0 equals size 0 and the first grid cell opens the
                // picker.
                product_display_data_url=new ArrayList<ImageItem>();
                approval_number_url=new ArrayList<ImageItem>();
                release_veterinary_drugs_product_labeling_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                adapter = new GridAdapter(this);
                release_veterinary_drugs_product_labeling_gridview.setAdapter(adapter);
                // A tap on the cell just past the last image (position == size) opens the picker;
                // any lower position opens the gallery on that image. For example, with two
                // images, positions 0 and 1 open the gallery and position 2 opens chooseDialog(1).
                release_veterinary_drugs_product_labeling_gridview.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                BreezeLog.i("dddddd",product_labeling_data_url.size()+"");
                                if (position == product_labeling_data_url.size()) {
                                        chooseDialog(1);
                                } else {
                                        // The gallery is started with startActivity, not for a
                                        // result, so nothing it does comes back through
                                        // onActivityResult.
                                        Intent intent= new Intent(ProductReleaseVeterinaryDrugsActivity.this,GalleryActivity.class);
                                        intent.putExtra("position", "1");
                                        intent.putExtra("url", product_labeling_data_url);
                                        intent.putExtra("ID", position);
                                        startActivity(intent);
                                }
                        }
                });

                //产品展示
                release_veterinary_drugs_product_display_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // Display pictures use the same add-cell rule with their own list and adapter2,
                // and tag the picker with 2.
                adapter2 = new GridAdapter(this);
                release_veterinary_drugs_product_display_gridview.setAdapter(adapter2);
                release_veterinary_drugs_product_display_gridview.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Compares against the display list size, not the label list size.
                                if (position == product_display_data_url.size()) {
                                        chooseDialog(2);
                                } else {
                                        Intent intent=new Intent(ProductReleaseVeterinaryDrugsActivity.this,GalleryActivity.class);
                                        intent.putExtra("position", "1");
                                        intent.putExtra("url", product_display_data_url);
                                        intent.putExtra("ID", position);
                                        startActivity(intent);
                                }
                        }
                });

                //批准文号
                release_veterinary_drugs_approval_number_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // Approval-number pictures follow the same pattern with adapter3 and tag the
                // picker with 3.
                adapter3= new GridAdapter(this);
                release_veterinary_drugs_approval_number_gridview.setAdapter(adapter3);
                release_veterinary_drugs_approval_number_gridview.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Uses approval_number_url's size, so the picker cell moves along
                                // as images are added to this grid only.
                                if (position == approval_number_url.size()) {
                                        chooseDialog(3);
                                } else {
                                        Intent intent=new Intent(ProductReleaseVeterinaryDrugsActivity.this,GalleryActivity.class);
                                        intent.putExtra("position", "1");
                                        intent.putExtra("url", approval_number_url);
                                        intent.putExtra("ID", position);
                                        startActivity(intent);
                                }
                        }
                });
        }

        /**
         * 选择上传图片的方式
         */
        private void chooseDialog(int I) {
                // Bottom sheet offering camera, album or close; a full-screen style dialog is
                // resized below to span the screen width.
                final Dialog addPhotoDialog = new Dialog(this, R.style.Dialog_FS);
                // Records the target grid before either choice is made, because both the camera
                // and the album result are routed by this value in onActivityResult.
                picture_from=I;
                addPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                addPhotoDialog.show();
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.select_photo_test, null);
                view.findViewById(R.id.takepht).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // The camera is started only when external storage is mounted,
                                // since the photo is written to a file under Constants.filePath.
                                if (SDCardHelper.isSDCardMounted()) {
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        String filePath = Constants.filePath;
                                        File folder = new File(filePath);
                                        if (!folder.exists()) {
                                                folder.mkdirs();
                                        }
                                        // Names the capture by the current time in milliseconds;
                                        // the field keeps this File so onActivityResult can find
                                        // the image the camera wrote.
                                        file = new File(folder, System.currentTimeMillis()
                                                + ".jpg");
                                        // With EXTRA_OUTPUT set, the camera saves the full image
                                        // to file and the result Intent is not read.
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                                .fromFile(file));
                                        Uri.fromFile(file);
                                        startActivityForResult(cameraIntent,
                                                REQUEST_CODE_TAKE_PICTURE);
                                } else {
                                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,
                                                "请插入sd卡", Toast.LENGTH_LONG).show();
                                }
                                // Dismissed in both branches, so the sheet closes even when only
                                // the missing-storage toast is shown.
                                addPhotoDialog.dismiss();
                        }
                });
                view.findViewById(R.id.openglry).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                Intent intent = new Intent(ProductReleaseVeterinaryDrugsActivity.this,
                                        AlbumActivity.class);
                                // Passes the current list of the target grid, so the album starts
                                // from what is already chosen and returns a complete replacement
                                // list rather than additions.
                                switch (picture_from){
                                        case 1:
                                                intent.putExtra("bitmapData",product_labeling_data_url);
                                                break;
                                        case 2:
                                                intent.putExtra("bitmapData", product_display_data_url);
                                                break;
                                        case 3:
                                                intent.putExtra("bitmapData",approval_number_url);
                                                break;
                                }
                                // Started for REQUEST_PHOTO, whose handler replaces the whole list
                                // for picture_from.
                                ProductReleaseVeterinaryDrugsActivity.this.startActivityForResult(intent, REQUEST_PHOTO);
                                addPhotoDialog.dismiss();
                        }
                });
                view.findViewById(R.id.close_select_pht).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                addPhotoDialog.dismiss();
                        }
                });
                // Screen metrics supply the width that makes the dialog fill the screen
                // horizontally.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The content view is set after show(); the width, height and gravity changes
                // below apply to the window that is already showing.
                addPhotoDialog.setContentView(view);
                addPhotoDialog.setCanceledOnTouchOutside(true);
                WindowManager.LayoutParams lap = addPhotoDialog.getWindow()
                        .getAttributes();
                // Full screen width with content height, anchored to the bottom and animated with
                // the bottom_dlg style.
                lap.width = dm.widthPixels;
                lap.height = WindowManager.LayoutParams.WRAP_CONTENT;
                Window window = addPhotoDialog.getWindow();
                window.setAttributes(lap);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.bottom_dlg);
        }
        @Override
        protected void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                // Only a pending capture is saved; picture_from is stored with it because the
                // camera result needs both to place the photo.
                if (file != null) {
                        outState.putString("file", file.getAbsolutePath());
                        outState.putInt("picture_from", picture_from);
                }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // requestCode is checked but resultCode is not, so each branch decides for itself
                // whether there is anything to use.
                super.onActivityResult(requestCode, resultCode, data);
                switch (requestCode) {
                        case REQUEST_CODE_TAKE_PICTURE:
                                // Storage is checked again because the photo lives on external
                                // storage; when it is missing, a toast is shown and nothing is
                                // added.
                                if (SDCardHelper.isSDCardMounted()) {
                                        // Uses the file chosen in chooseDialog or restored in
                                        // onCreate; the exists check skips captures the camera
                                        // never wrote, such as a cancelled capture.
                                        String picPath = this.file.getAbsolutePath();
                                        if (picPath != null && !picPath.equals("")
                                                && this.file.exists()) {
                                                //压缩图片
                                                picPath=compressed(picPath);
                                                // The compressed copy's path, or the original path
                                                // when saving failed, is appended to the grid named
                                                // by picture_from.
                                                this.getPicture(picPath);
                                        }
                                } else {
                                        Toast.makeText(this, "未找到存储卡，无法存储照片！",
                                                Toast.LENGTH_LONG).show();
                                }
                                break;
                        // A null data Intent, as on cancel, leaves the list unchanged.
                        case REQUEST_DELETE:
                                if (data != null) {
                                        ArrayList<ImageItem> bitmapData = (ArrayList<ImageItem>) data
                                                .getSerializableExtra("bitmapData");
                                        // Replaces both the field and the adapter's data with the
                                        // returned list, so the grid and submit see the same
                                        // images.
                                        switch (picture_from) {
                                                case 1:
                                                        product_labeling_data_url= bitmapData;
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
                        // Album results replace the list the same way; the replacement list keeps
                        // the add-cell position equal to its new size.
                        case REQUEST_PHOTO:
                                if (data != null) {
                                        ArrayList<ImageItem> bitmapData = (ArrayList<ImageItem>) data
                                                .getSerializableExtra("bitmapData");
                                        // picture_from still holds the grid chosen in
                                        // chooseDialog, so the album list returns to the grid it
                                        // came from.
                                        switch (picture_from) {
                                                case 1:
                                                        product_labeling_data_url= bitmapData;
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
                        // The scanner returns its text under DECODED_CONTENT_KEY; empty or missing
                        // text leaves the barcode field as it was.
                        case REQUEST_CODE_SCAN://扫描条形码
                                if (null!=data){
                                String result= data.getStringExtra(DECODED_CONTENT_KEY);
                                        BreezeLog.i("scan",result);
                                        if (!TextUtils.isEmpty(result)){
                                                release_veterinary_drugs_bar_code.setText(result);
                                        }
                                }
                                break;
                }
        }

        /*
* 将图片路径加入当前选择的图片列表
* */
        public void getPicture(String picPath) {
                // Appends one path to both the list and the adapter for the grid in picture_from;
                // the two must stay the same length because the click handlers compare positions
                // with the list size.
                ImageItem image = new ImageItem();
                // Values other than 1 to 3 drop the image silently.
                switch (picture_from) {
                        case 1:
                                image.setImagePath(picPath);
                                product_labeling_data_url.add(image);
                                adapter.addImg(image);
                                adapter.notifyDataSetChanged();
                                break;
                        case 2:
                                image.setImagePath(picPath);
                                product_display_data_url.add(image);
                                adapter2.addImg(image);
                                adapter2.notifyDataSetChanged();
                                break;
                        case 3:
                                image.setImagePath(picPath);
                                approval_number_url.add(image);
                                adapter3.addImg(image);
                                adapter3.notifyDataSetChanged();
                                break;
                }
        }
        /**
         * Called once for each camera capture and again for every listed image at submit time, so
         * each submit writes a new compressed copy of every image.
         */
        private String compressed(String picPath){
                // Scales with a limit of 480 passed to compressionFiller. The bitmap is then
                // written as a new JPEG named by the current time in milliseconds. Returns picPath
                // itself whenever SaveBitmap returns null.
                Bitmap bitmap=operateUtils.compressionFiller(picPath,480);
                // For example, a picName of 123456789 becomes a file named 123456789.jpg under
                // Constants.filePath.
                String path=SaveBitmap(bitmap,System.currentTimeMillis()+"");
                // Falls back to the uncompressed path, so the caller always gets a usable path
                // back.
                return path != null ? path : picPath;
        }
        /**
         * 保存图片到本地并获取本地路径
         *
         */
        public String SaveBitmap(Bitmap bitmap, String picName) {
                // Writes nothing and returns null unless external storage is mounted.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                        File dir = new File(Constants.filePath);
                        if (!dir.exists()) {
                                dir.mkdirs();
                        }
                        // The path is built by string joining, so the file sits inside the created
                        // folder only when Constants.filePath ends with a separator.
                        File file = new File(Constants.filePath + picName + ".jpg");
                        FileOutputStream out;
                        try {
                                out = new FileOutputStream(file);
                                // JPEG at quality 90; the stream is flushed and closed inside this
                                // branch, after the compression succeeds.
                                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                                        out.flush();
                                        out.close();
                                }
                                // Returns the absolute path once the file has been opened;
                                // compressed uses this as the upload path.
                                return file.getAbsolutePath();
                        } catch (FileNotFoundException e) {
                                e.printStackTrace();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
                // Reached when storage is missing or an exception is caught; compressed then keeps
                // the original path.
                return null;
        }

        /**
         * Receives the outcome of requst; every message first tells prgProccessor to stop the
         * indicator that submit started with message 1.
         */
        private Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        // This is sent before the switch, so the indicator is cleared for every
                        // outcome, including message codes not listed below.
                        prgProccessor.sendEmptyMessage(2);
                        switch (msg.what) {
                                case 1:
                                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,
                                                getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                                        break;
                                case 2:
                                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,
                                                getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                case 3:
                                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,
                                                getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                                        break;
                                case 4:
                                        // Case 4 carries the response body as a JSON string in
                                        // msg.obj; when parsing yields null, no toast is shown and
                                        // the screen stays open.
                                        RspResult result = (RspResult) JsonParseTools.fromJsonObject(
                                                (String) msg.obj, RspResult.class);
                                        if (result != null) {
                                                // Status 2000 counts as success: a toast is shown
                                                // and the activity finishes; any other status shows
                                                // the server's message and keeps the form for
                                                // another attempt.
                                                if (result.getStatus().getStatus() == 2000) {
                                                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,
                                                                "添加产品成功",Toast.LENGTH_LONG).show();
                                                        finish();
                                                } else {
                                                        Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this,
                                                                result.getStatus().getMessage(),Toast.LENGTH_LONG).show();
                                                }
                                                BreezeLog.i("addresult",result.toString());
                                        }
                                        break;
                        }
                }
        };




        // 点击事件
        View.OnClickListener onClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Dispatches by view id among the six views registered in onCreate.
                        switch (v.getId()){
                                case R.id.release_veterinary_drugs_more_btn:
                                        // Toggles the optional section and swaps the arrow icon to
                                        // match its new state.
                                        if (release_veterinary_drugs_more_info.getVisibility() == View.VISIBLE) {
                                                release_veterinary_drugs_more_info
                                                        .setVisibility(View.GONE);
                                                release_veterinary_drugs_more_img
                                                        .setImageResource(R.drawable.add_more_open_icon);
                                        } else {
                                                release_veterinary_drugs_more_info
                                                        .setVisibility(View.VISIBLE);
                                                release_veterinary_drugs_more_img
                                                        .setImageResource(R.drawable.add_more_close_icon);
                                        }
                                        break;
                                case R.id.release_veterinary_drugs_address:
                                        // 地址
                                        String from_raw = AINYTools
                                                .getFromRaw(ProductReleaseVeterinaryDrugsActivity.this);
                                        // The area tree is read from a raw resource as JSON; when
                                        // it cannot be read, no dialog opens and the address stays
                                        // unset.
                                        if (from_raw != null) {
                                                RspAreaResult aResult = (RspAreaResult) JsonParseTools
                                                        .fromJsonObject(from_raw, RspAreaResult.class);
                                                // The parsed area list feeds the city dialog, whose
                                                // callback receives the chosen province name and
                                                // city entry.
                                                List<AreaListData> city_result = aResult.getData();
                                                dialog = PopeDialog
                                                        .createAlertCityDialog(
                                                                ProductReleaseVeterinaryDrugsActivity.this,
                                                                city_result, new ChooseAreaClickEvent() {
                                                                        @Override
                                                                        public void click(String province,
                                                                                          AreaListData city) {
                                                                                if (null != city) {
                                                                                        // Only a non-null city updates the selection; the
                                                                                        // dialog is dismissed either way.
                                                                                        areaListData = city;
                                                                                        BreezeLog.i("area",areaListData.toString());
                                                                                        release_veterinary_drugs_address
                                                                                                .setText(areaListData
                                                                                                        .getName());
                                                                                }
                                                                                dialog.dismiss();
                                                                        }
                                                                });
                                        }
                                        break;
                                case R.id.release_veterinary_drugs_submit:
                                        // Fields are checked in screen order; the first empty
                                        // required field shows a toast and returns before any
                                        // request is made, so later fields are never looked at.
                                        RequestParams params = new RequestParams();
                                        // 生产企业名称
                                        if (TextUtils
                                                .isEmpty(release_veterinary_drugs_manufacturer_name
                                                        .getText().toString().trim())) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "生产企业名称不能为空", Toast.LENGTH_LONG)
                                                        .show();
                                                return;
                                        } else {
                                                params.putParams("companyName",
                                                        release_veterinary_drugs_manufacturer_name
                                                                .getText().toString().trim());
                                        }

                                        // Both the text and areaListData are required; the inner
                                        // null check below always passes once this else branch is
                                        // reached.
                                        if (TextUtils.isEmpty(release_veterinary_drugs_address.getText()
                                                .toString().trim())|| areaListData == null) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "地址不能为空", Toast.LENGTH_LONG)
                                                        .show();
                                                return;
                                        } else {
                                                if (areaListData != null) {
                                                        params.putParams("areaCode", areaListData.getAreaCode());
                                                }
                                        }
                                        if (TextUtils
                                                .isEmpty(release_veterinary_drugs_product_name.getText()
                                                        .toString().trim())) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "产品名称不能为空", Toast.LENGTH_LONG)
                                                        .show();
                                                return;
                                        } else {
                                                params.putParams("productName",
                                                        release_veterinary_drugs_product_name.getText()
                                                                .toString().trim());
                                        }
                                        if (TextUtils
                                                .isEmpty(release_veterinary_drugs_tongyongming.getText()
                                                        .toString().trim())) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "通用名不能为空", Toast.LENGTH_LONG)
                                                        .show();
                                                return;
                                        } else {
                                                params.putParams("commonName",
                                                        release_veterinary_drugs_tongyongming.getText()
                                                                .toString().trim());
                                        }

                                        if (TextUtils
                                                .isEmpty(release_veterinary_drugs_components.getText()
                                                        .toString().trim())) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "成分含量不能为空", Toast.LENGTH_LONG)
                                                        .show();
                                                return;
                                        } else {
                                                // The components text is sent under "miniPackage"
                                                // and the net content text below under "smallPack".
                                                params.putParams("miniPackage",
                                                        release_veterinary_drugs_components.getText()
                                                                .toString().trim());
                                        }
                                        if (TextUtils
                                                .isEmpty(release_veterinary_drugs_net_content.getText()
                                                        .toString().trim())) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "最小包装净含量不能为空", Toast.LENGTH_LONG)
                                                        .show();
                                                return;
                                        } else {
                                                params.putParams("smallPack",
                                                        release_veterinary_drugs_net_content.getText()
                                                                .toString().trim());
                                        }
                                        // 选填项
                                        params.putParams(
                                                "packSpec",
                                                release_veterinary_drugs_packaging_specifications
                                                        .getText().toString().trim());
                                        // Optional fields are always added, as empty strings when
                                        // left blank, so the request always carries these keys.
                                        params.putParams(
                                                "regTrademark",
                                                release_veterinary_drugs_registered_trademark
                                                        .getText().toString().trim());
                                        params.putParams(
                                                "phone",
                                                release_veterinary_drugs_contact_phone
                                                        .getText().toString().trim());
                                        params.putParams("barCode",
                                                release_veterinary_drugs_bar_code.getText()
                                                        .toString().trim());
                                        params.putParams(
                                                "productPlace",
                                                release_veterinary_drugs_place_of_origin.getText()
                                                        .toString().trim());
                                        params.putParams(
                                                "productBatchs",
                                                release_veterinary_drugs_batch_number.getText()
                                                        .toString().trim());
                                        params.putParams(
                                                "reMark",
                                                release_veterinary_drugs_remarks.getText().toString()
                                                        .trim());
                                        // 处方药 0:是   1:否  2:都可以
                                        if (release_prescription_yes.isChecked()) {
                                                // Yes maps to "0" and no maps to "1"; every other
                                                // case, whether the third button is checked or
                                                // nothing is checked, sends "2".
                                                params.putParams("ifPrescription","0");
                                        } else if (release_prescription_no.isChecked()) {
                                                params.putParams("ifPrescription","1");
                                        } else {
                                                params.putParams("ifPrescription","2");
                                        }
                                        if (TextUtils
                                                .isEmpty(release_veterinary_drugs_registered_animal.getText()
                                                        .toString().trim())) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "登记动物名称不能为空", Toast.LENGTH_LONG)
                                                        .show();
                                                return;
                                        } else {
                                                params.putParams("regCropsName",
                                                        release_veterinary_drugs_registered_animal.getText()
                                                                .toString().trim());
                                        }

                                        // 剂型
                                        if (dosageData == null) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "请先选择剂型", Toast.LENGTH_LONG).show();
                                                return;
                                        } else {
                                                // Sends the id of the dosage form, which stays the
                                                // first entry unless the picker changed it.
                                                params.putParams("formulation", dosageData.getId());
                                        }
                                        if (TextUtils.isEmpty(release_veterinary_drugs_indication.getText()
                                                .toString().trim())) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "适应症不能为空", Toast.LENGTH_LONG).show();
                                                return;
                                        } else {
                                                params.putParams("indication",
                                                        release_veterinary_drugs_indication.getText()
                                                                .toString().trim());
                                        }

                                        if (drugsClassification == null) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "请先选择药品分类", Toast.LENGTH_LONG).show();
                                                return;
                                        } else {
                                                // As with the dosage form, the id of the preselected
                                                // or chosen classification is sent.
                                                params.putParams("typeCode", drugsClassification.getId());
                                        }

                                        if (TextUtils.isEmpty(release_veterinary_drugs_approval_number
                                                .getText().toString().trim())) {
                                                Toast.makeText(
                                                        ProductReleaseVeterinaryDrugsActivity.this,
                                                        "批准文号不能为空", Toast.LENGTH_LONG).show();
                                                return;
                                        } else {
                                                params.putParams(
                                                        "licenseNumber",
                                                        release_veterinary_drugs_approval_number.getText()
                                                                .toString().trim());
                                        }

                                        //选填
                                        params.putParams("usageAndDosage", release_veterinary_drugs_usage.getText().toString().trim());
                                        // The remaining optional fields from the expandable
                                        // section are sent as they are, even when that section is
                                        // collapsed.
                                        params.putParams("untowardEffect", release_veterinary_drugs_adverse_reactions.getText().toString().trim());
                                        params.putParams("drugHoliday", release_veterinary_drugs_drug_holiday.getText().toString().trim());
                                        params.putParams("storageConditions", release_veterinary_drugs_storage_conditions.getText().toString().trim());
                                        params.putParams("considerations", release_veterinary_drugs_attention.getText().toString().trim());
                                        params.putParams("proRegCerNum", release_veterinary_drugs_implementation_tandards.getText().toString().trim());

                                        // 上传图片
                                        if (product_labeling_data_url == null || product_labeling_data_url.size() <= 0) {
                                                // Label images are required, and this check comes
                                                // after all text checks, so a missing label is
                                                // reported only once every text field passes.
                                                Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this, "产品标签图片最少传一张", Toast.LENGTH_LONG).show();
                                                return;
                                        }
                                        // Each image is compressed again and attached as a file
                                        // under an indexed key; for example, two labels give
                                        // labelFiles_0 and labelFiles_1.
                                        for (int i = 0; i < product_labeling_data_url.size(); i++) {
                                                File f=null;
                                                String imgUrl=product_labeling_data_url.get(i).getImagePath();
                                                // Uses whichever path compressed returns, so an
                                                // image that cannot be re-saved is uploaded from its
                                                // original path.
                                                imgUrl=compressed(imgUrl);
                                                f=new File(imgUrl);
                                                params.put("labelFiles_"+i,f);
                                        }
                                        // Display images are required in the same way as labels,
                                        // and checked after them.
                                        if (product_display_data_url == null || product_display_data_url.size() <= 0) {
                                                Toast.makeText(ProductReleaseVeterinaryDrugsActivity.this, "产品展示图片最少传一张", Toast.LENGTH_LONG).show();
                                                return;
                                        }
                                        for (int i = 0; i < product_display_data_url.size(); i++) {
                                                File f=null;
                                                String imgUrl=product_display_data_url.get(i).getImagePath();
                                                imgUrl=compressed(imgUrl);
                                                f=new File(imgUrl);
                                                params.put("showFiles_"+i,f);
                                        }

                                        // No minimum here: an empty approval list adds no
                                        // licenseNumberFiles keys and the submit continues.
                                        for (int i = 0; i < approval_number_url.size(); i++) {
                                                File f=null;
                                                String imgUrl=approval_number_url.get(i).getImagePath();
                                                imgUrl=compressed(imgUrl);
                                                f=new File(imgUrl);
                                                params.put("licenseNumberFiles_"+i,f);
                                        }

                                        // Logs the full parameter set, including all the text
                                        // values, before sending.
                                        BreezeLog.i("add",params.toString());

                                        // Starts the progress indicator; mHandler stops it when a
                                        // result message arrives.
                                        prgProccessor.sendEmptyMessage(1);
                                        // Sends the form as a request whose messages come back to
                                        // mHandler; the number 5 and the trailing empty string are
                                        // passed through to requst unchanged.
                                        requst(ProductReleaseVeterinaryDrugsActivity.this, "http://service.example/any/rest/products/addVeterinary", mHandler, 5,
                                                params, "");
                                        break;
                                case R.id.release_veterinary_drugs_dosage_form://剂型
                                        // Overwrites the shared DialogInfo's title and callback,
                                        // so no setting left from the classification picker
                                        // carries over.
                                        dialogInfo2.ctx = ProductReleaseVeterinaryDrugsActivity.this;
                                        dialogInfo2.titleText = "选择剂型";
                                        dialogInfo2.dialogEvent1 = new DialogEvent1() {

                                                @Override
                                                public void Choose(BaseData bean, int t) {
                                                        // Stores the chosen entry and shows its name; submit
                                                        // reads only its id.
                                                        dosageData = bean;
                                                        release_veterinary_drugs_dosage_form.setText(dosageData.getName());
                                                }
                                        };
                                        // Shows the full dosage list that onCreate loaded.
                                        dlgf2.displayListDlg1(dialogInfo2, dosageFormData);
                                        break;
                                case R.id.release_veterinary_drugs_classification://分类
                                        // Reuses the same DialogInfo with a new title and callback
                                        // for the classification list.
                                        dialogInfo2.ctx = ProductReleaseVeterinaryDrugsActivity.this;
                                        dialogInfo2.titleText = "分类";
                                        dialogInfo2.dialogEvent1 = new DialogEvent1() {

                                                @Override
                                                public void Choose(BaseData bean, int t) {
                                                        drugsClassification = bean;
                                                        release_veterinary_drugs_classification.setText(drugsClassification.getName());
                                                }
                                        };
                                        // The callback set just above is the one that fires,
                                        // because each click replaces dialogEvent1.
                                        dlgf2.displayListDlg1(dialogInfo2, drugsClassificationData);
                                        break;
                                case R.id.veterinary_drugs_bar_code_scan_btn://扫描条形码
                                        // Opens the scanner for a result; the decoded text is
                                        // handled under REQUEST_CODE_SCAN in onActivityResult.
                                        Intent intent=new Intent(ProductReleaseVeterinaryDrugsActivity.this, CaptureActivity.class);
                                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                                        break;
                        }
                }
        };

}
