/*
 * Runs a form for publishing a fertilizer product. It binds the layout's fields, fills some of
 * them from the launching Intent, and sets the classification and dosage-form pickers to the first
 * entries of lists from AinyContacts. Three image grids collect photos from the camera or from
 * AlbumActivity. The field picture_from records which grid opened the chooser, so that
 * onActivityResult and getPicture later update the matching list and adapter. Submitting checks
 * the required fields in a fixed order and stops with a toast at the first empty one. It then
 * compresses every chosen image into a new file and hands the parameters to requst. mHandler
 * receives the outcome and closes the screen on status 2000.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:产品发布-肥料
 */
public class ProductReleaseFertilizerActivity extends BaseActivity {
    private EditText release_fertilizer_manufacturer_name;      // 生产企业名称
    private TextView release_fertilizer_address;                // 地址
    private EditText release_fertilizer_product_name;           // 产品名称
    private EditText release_fertilizer_tongyongming;           // 通用名
    /**
     * Each image grid is paired with one of the ImageItem lists below and one GridAdapter. The
     * list is what submit reads, and the adapter is what the grid draws.
     */
    private MyGridView release_fertilizer_product_labeling_gridview;    // 产品标签(GridView)
    private MyGridView release_fertilizer_product_display_gridview;      // 产品展示(GridView)
    private EditText release_fertilizer_net_content;            // 最小包装净含量(必填)
    private TextView release_fertilizer_dosage_form;            // 剂型
    private EditText release_fertilizer_suitable_crop;          // 适用作物(必填)
    private EditText release_fertilizer_standard_number;        // 执行标准号
    private EditText release_fertilizer_registration_number;    // 产品登记证号
    private EditText release_fertilizer_bar_code;               // 条形码
    private ImageView release_fertilizer_bar_code_scan_btn;     // 条码扫描
    private LinearLayout release_fertilizer_more_btn;           // 更多信息按钮
    private ImageView release_fertilizer_more_img;              // 更多信息小图
    private LinearLayout release_fertilizer_more_info;          // 更多信息
    private EditText release_fertilizer_packaging_specifications;       // 包装规格
    private EditText release_fertilizer_registered_trademark;           // 注册商标
    private EditText release_fertilizer_contact_phone;                  // 联系电话
    private EditText release_fertilizer_place_of_origin;                // 产地
    private EditText release_fertilizer_batch_number;                   // 产品批次号
    private EditText release_fertilizer_remarks;                        // 备注
    private TextView release_fertilizer_valid_period;                         // 登记证有效期
    private MyGridView release_fertilizer_registration_gridview;              // 登记证关键信息(GridView)
    private EditText release_fertilizer_technical_index;                    // 技术指标(必填)
    private EditText release_fertilizer_using_method;                // 使用方法
    private EditText release_fertilizer_applicable_area;            // 适用区域
    private EditText release_fertilizer_considerations;             // 注意事项
    private EditText release_fertilizer_storage_conditions;         // 储运条件
    private Button release_fertilizer_submit;                               // 提交
    private Button release_fertilizer_save;                                 // 保存
    private LinearLayout release_fertilizer_classification;                       // 分类
    private TextView release_fertilizer_first_classification;               // 一级分类
    private TextView release_fertilizer_child_classification;                  // 二级分类

    /**
     * initGrid gives each of these image lists an empty start. Camera results append to them one
     * item at a time. Album and delete results replace them whole with the list the picker
     * returns.
     */
    private ArrayList<ImageItem> product_labeling_data_url;                // 产品标签图片地址
    private ArrayList<ImageItem> product_display_data_url;                // 产品展示图片地址
    private ArrayList<ImageItem> license_key_data_url;                // 登记证关键栏图片地址
    /**
     * Backs the registration grid. Its size decides whether a tap on that grid opens the photo
     * chooser or the gallery.
     */
    private ArrayList<ImageItem> registration_data_url;


    /**
     * Kept in a field so that the area picker's own callback can dismiss the dialog it was created
     * in.
     */
    private AlertDialog dialog;
    /**
     * The current dosage-form and second-level class selections. Submit sends their ids as
     * formulation and typeCode, and refuses to submit while either is null.
     */
    private BaseData dosageData, typeDate;
    /**
     * Set only when the area picker returns a non-null entry. Submit requires this as well as
     * non-empty address text, and sends only its area code.
     */
    private AreaListData areaListData;
    /**
     * A two-level classification tree: each first-level entry holds its second-level entries, read
     * through getChildData.
     */
    private List<BaseData> classificationData = new ArrayList<>();
    private List<BaseData> dosageFormData = new ArrayList<>();


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, next to
     * REQUEST_CODE_SCAN.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2, REQUEST_PHOTO = 3, REQUEST_DELETE = 4;      // 拍照上传标识
    /**
     * The file the camera is told to write the photo into. It is saved in onSaveInstanceState and
     * restored in onCreate, because the activity can be recreated while the camera app is in
     * front.
     */
    private File file;
    /**
     * The number passed to chooseDialog, which tells which grid asked for a picture.
     * onActivityResult and getPicture switch on it when choosing the list and adapter to update.
     */
    private int picture_from;
    
    private GridAdapter adapter, adapter2, adapter3, adapter4;

    /**
     * Extra key under which the scanner's result Intent carries the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * 0x0000 is 0, which keeps the scan request apart from request codes 2, 3 and 4.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings back the pending camera target and the grid selector if the activity was
        // recreated during capture. Without this, the photo path and the grid chosen before
        // recreation would be lost when the camera result arrives.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
            picture_from = savedInstanceState.getInt("picture_from");
        }
        setContentView(R.layout.activity_product_fertilizer_release);
        initHead(null);
        tv_head.setText("新增产品-肥料");
        top_right.setVisibility(View.GONE);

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
        release_fertilizer_submit = (Button) findViewById(R.id.release_fertilizer_submit);
        release_fertilizer_save = (Button) findViewById(R.id.release_fertilizer_save);

        // 分类
        release_fertilizer_classification = (LinearLayout) findViewById(R.id.release_fertilizer_classification);
        release_fertilizer_first_classification = (TextView) findViewById(R.id.release_fertilizer_first_classification);
        release_fertilizer_child_classification = (TextView) findViewById(R.id.release_fertilizer_child_classification);

        // All nine clickable views share one listener, which picks its action by switching on the
        // view id.
        release_fertilizer_more_btn.setOnClickListener(onClickListener);
        release_fertilizer_submit.setOnClickListener(onClickListener);
        release_fertilizer_save.setOnClickListener(onClickListener);
        release_fertilizer_bar_code_scan_btn.setOnClickListener(onClickListener);
        release_fertilizer_valid_period.setOnClickListener(onClickListener);
        release_fertilizer_first_classification.setOnClickListener(onClickListener);
        release_fertilizer_child_classification.setOnClickListener(onClickListener);
        release_fertilizer_address.setOnClickListener(onClickListener);
        release_fertilizer_dosage_form.setOnClickListener(onClickListener);

        // 接收数据传输过来的数据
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
        // Must exist before compressed() runs, which happens after a camera capture and for every
        // image on submit.
        operateUtils = new OperateUtils(this);
        // The first top-level class and its first child become the default selection, so typeDate
        // passes the submit check without user input. This indexes element 0 of both levels, so
        // both lists must be non-empty. classificationPosition starts at 0 to match this default.
        classificationData = AinyContacts.initFertilizerClassification();
        if (classificationData != null) {
            release_fertilizer_first_classification.setText(classificationData.get(0).getName());
            typeDate = classificationData.get(0).getChildData().get(0);
            release_fertilizer_child_classification.setText(classificationData.get(0).getChildData().get(0).getName());
        }
        // The first dosage form is preselected in the same way, which also fills dosageData before
        // any pick is made.
        dosageFormData = AinyContacts.initFertilizerDosageForm();
        if (dosageFormData != null) {
            release_fertilizer_dosage_form.setText(dosageFormData.get(0).getName());
            dosageData = dosageFormData.get(0);
        }
        initGrid();
        // Back in the header asks for confirmation first. Only the right-hand button finishes the
        // activity, and the filled-in data is then discarded.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgFactory dlgFactory = new DlgFactory();
                DialogInfo dialogInfo = new DialogInfo();

                dialogInfo.ctx = ProductReleaseFertilizerActivity.this;
                dialogInfo.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
                dialogInfo.leftText = "取消";
                dialogInfo.rightText = "确定";
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                        ProductReleaseFertilizerActivity.this.finish();
                    }
                };
                dlgFactory.displayDlg(dialogInfo);
            }
        });
    }

    /**
     * 产品展示初始化Grid
     */
    private void initGrid() {
        // The click handlers treat a position equal to the list size as the slot after the last
        // image. For example, with two images a tap at position 2 calls chooseDialog, while a tap
        // at position 0 or 1 opens GalleryActivity at that index.
        product_labeling_data_url = new ArrayList<>();
        product_display_data_url = new ArrayList<>();
        license_key_data_url = new ArrayList<>();
        registration_data_url = new ArrayList<>();
        // A transparent selector removes the default press highlight from grid cells.
        release_fertilizer_product_labeling_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        release_fertilizer_product_labeling_gridview.setAdapter(adapter);
        release_fertilizer_product_labeling_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == product_labeling_data_url.size()) {
                    chooseDialog(1);
                } else {
                    // The gallery gets the whole list under url and the tapped index under ID. It
                    // is started without waiting for a result, so nothing here changes on return.
                    Intent intent = new Intent(ProductReleaseFertilizerActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_labeling_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // Display-image grid, using the same add-slot rule with chooser selector 2.
        release_fertilizer_product_display_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter2 = new GridAdapter(this);
        release_fertilizer_product_display_gridview.setAdapter(adapter2);
        release_fertilizer_product_display_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        // Registration grid, using the same add-slot rule with chooser selector 4.
        release_fertilizer_registration_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter4 = new GridAdapter(this);
        release_fertilizer_registration_gridview.setAdapter(adapter4);
        release_fertilizer_registration_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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


    /**
     * 拍照或选择相册弹窗
     */
    private void chooseDialog(int i) {
        // Stored before the dialog opens because the picture arrives later in onActivityResult,
        // which reads this field to know which grid asked.
        this.picture_from = i;
        // A full-width bottom sheet with three actions: camera, album and close.
        final Dialog addPhotoDialog = new Dialog(this, R.style.Dialog_FS);
        addPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPhotoDialog.show();

        View view = getLayoutInflater().inflate(R.layout.select_photo_test, null);
        view.findViewById(R.id.takepht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs mounted storage. The folder under Constants.filePath is created
                // if it is missing, and the photo is named after the current milliseconds, as in
                // <millis>.jpg.
                if (SDCardHelper.isSDCardMounted()) {
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File path = new File(Constants.filePath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    file = new File(path, System.currentTimeMillis() + ".jpg");
                    // EXTRA_OUTPUT makes the camera write the full image to file. For that reason
                    // the camera branch in onActivityResult reads file rather than the returned
                    // Intent.
                    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    Uri uri = Uri.fromFile(file);
                    startActivityForResult(it, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    Toast.makeText(ProductReleaseFertilizerActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }

                // The sheet is dismissed in both branches, including when no SD card is found.
                addPhotoDialog.dismiss();
            }
        });
        view.findViewById(R.id.openglry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The current list for the chosen grid goes to the album under bitmapData. The
                // album's returned bitmapData later replaces that list entirely.
                Intent intent = new Intent(ProductReleaseFertilizerActivity.this, AlbumActivity.class);
                switch (picture_from) {
                    case 1:
                        intent.putExtra("bitmapData", product_labeling_data_url);
                        break;
                    case 2:
                        intent.putExtra("bitmapData", product_display_data_url);
                        break;
                    case 3:
                        intent.putExtra("bitmapData", license_key_data_url);
                        break;
                }
                startActivityForResult(intent, REQUEST_PHOTO);
                addPhotoDialog.dismiss();
            }
        });
        view.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addPhotoDialog.dismiss();
            }
        });
        // The screen metrics give the sheet the full display width. Its height wraps the content,
        // and it sits at the bottom with the bottom_dlg animation style.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        addPhotoDialog.setContentView(view);
        addPhotoDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = addPhotoDialog.getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = addPhotoDialog.getWindow();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dlg);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
            outState.putInt("picture_from", picture_from);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch has its own guard: the camera branch checks that the photo file exists, and
        // the other branches check for a non-null result Intent.
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:  //拍照
                if (SDCardHelper.isSDCardMounted()) {
                    // If nothing was written to the file, the exists check skips it. Otherwise the
                    // photo is compressed into a second file, and that second path is what gets
                    // added to the grid.
                    String path = file.getAbsolutePath();
                    if (path != null && !path.equals("") && file.exists()) {
                        this.getPicture(compressed(path));
                    }
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PHOTO:    //相册
                if (data != null) {
                    // The album returns the complete selection, so the list is replaced rather
                    // than appended. The adapter receives the new list through update1 before it
                    // refreshes.
                    ArrayList<ImageItem> bitmapData = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from) {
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
                            license_key_data_url = bitmapData;
                            adapter3.update1(license_key_data_url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }

                }
                break;
            // Handled exactly like an album result: the returned bitmapData replaces the selected
            // grid's list.
            case REQUEST_DELETE:
                if (data != null) {
                    ArrayList<ImageItem> bitmapData = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from) {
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
                            license_key_data_url = bitmapData;
                            adapter3.update1(license_key_data_url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
            case REQUEST_CODE_SCAN:
                if (data != null) {
                    // The decoded text is logged, and then it overwrites the bar code field only
                    // when it is non-empty.
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    BreezeLog.i("scan", content);
                    if (!TextUtils.isEmpty(content)) {
                        release_fertilizer_bar_code.setText(content);
                    }
                }

                break;

        }
    }

    /**
     * 展示图片
     *
     * @param bitmapUrl
     */
    public void getPicture(String bitmapUrl) {
        ImageItem imageItem = new ImageItem();
        switch (picture_from) {
            case 1:
                imageItem.setImagePath(bitmapUrl);
                product_labeling_data_url.add(imageItem);
                adapter.addImg(imageItem);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                imageItem.setImagePath(bitmapUrl);
                product_display_data_url.add(imageItem);
                adapter2.addImg(imageItem);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                imageItem.setImagePath(bitmapUrl);
                license_key_data_url.add(imageItem);
                adapter3.addImg(imageItem);
                adapter3.notifyDataSetChanged();
                break;
        }


    }

    /**
     * Created in onCreate and used only by compressed().
     */
    private OperateUtils operateUtils;

    /**
     * 图片压缩
     *
     * @param picPath
     */
    private String compressed(String picPath) {
        String fileNmae = System.currentTimeMillis() + "";
        String pd = SaveBitmap(operateUtils.compressionFiller(picPath, 480), fileNmae);
        return pd;
    }

    /**
     * Writes b as a JPEG at quality 90 to Constants.filePath + strFileName + .jpg, creating the
     * folder first. The path is returned whenever no IOException occurs. Null is returned when
     * external storage is not mounted or when writing throws.
     */
    public String SaveBitmap(Bitmap b, String strFileName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Constants.filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(Constants.filePath + strFileName + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(file2);
                if (b.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    fos.flush();
                    fos.close();
                }
                return file2.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * A single listener for every clickable view of the form, dispatched by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Toggles the optional section. The icon is swapped each time, so it shows the
                // open image while the section is hidden and the close image while it is shown.
                case R.id.release_fertilizer_more_btn:
                    if (release_fertilizer_more_info.getVisibility() == View.VISIBLE) {
                        release_fertilizer_more_info.setVisibility(View.GONE);
                        release_fertilizer_more_img.setImageResource(R.drawable.add_more_open_icon);
                    } else {
                        release_fertilizer_more_info.setVisibility(View.VISIBLE);
                        release_fertilizer_more_img.setImageResource(R.drawable.add_more_close_icon);
                    }
                    break;
                case R.id.release_fertilizer_valid_period:
                    // The picked date text goes straight into the validity label. Submit later
                    // sends that label's text as proRegCerNumVal, and the date is optional.
                    DlgFactory.createAlertDateDialog(ProductReleaseFertilizerActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String dateText) {
                            release_fertilizer_valid_period.setText(dateText);
                        }
                    }, true);
                    break;
                case R.id.release_fertilizer_child_classification:
                    // dlgf2 and dialogInfo2 are shared by the three list pickers. Each case
                    // overwrites ctx, title and callback before showing, so the callback always
                    // belongs to the picker that was tapped.
                    dialogInfo2.ctx = ProductReleaseFertilizerActivity.this;
                    dialogInfo2.titleText = "分类";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData baseData, int position) {
                            typeDate = baseData;
                            release_fertilizer_child_classification.setText(baseData.getName());
                            BreezeLog.i("dddddd", baseData.getId());
                        }
                    };
                    // Lists the children of the first-level entry at classificationPosition, so
                    // this picker always follows the current first-level choice. A pick here
                    // replaces typeDate.
                    dlgf2.displayListDlg1(dialogInfo2, classificationData.get(classificationPosition).getChildData());
                    break;
                // Picking a first-level entry resets the second level to that entry's first child.
                // For example, picking index 2 sets typeDate to child 0 of entry 2 and shows that
                // child's name.
                case R.id.release_fertilizer_first_classification:
                    dialogInfo2.ctx = ProductReleaseFertilizerActivity.this;
                    dialogInfo2.titleText = "分类";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData baseData, int position) {
                            release_fertilizer_first_classification.setText(baseData.getName());
                            BreezeLog.i("dddddd", baseData.getId());
                            // Remembered so that a later tap on the second-level label lists this
                            // entry's children.
                            classificationPosition = position;
                            // An entry with a null or empty child list leaves the second-level
                            // label and typeDate as they were.
                            if (classificationData.get(classificationPosition).getChildData() != null && classificationData.get(classificationPosition).getChildData().size() > 0) {
                                typeDate = classificationData.get(classificationPosition).getChildData().get(0);
                                release_fertilizer_child_classification.setText(classificationData.get(classificationPosition).getChildData().get(0).getName());
                            }
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, classificationData);
                    break;
                case R.id.release_fertilizer_bar_code_scan_btn:  // 二维码扫描
                    // The scanner's answer comes back to onActivityResult under REQUEST_CODE_SCAN.
                    Intent intent = new Intent(ProductReleaseFertilizerActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.release_fertilizer_submit:
                    // The required checks run in this order: company, address, product name,
                    // common name, net content, class, dosage form, crop, technical index,
                    // standard number, registration number, label images, display images. The
                    // first failure shows its toast and returns. Optional fields are sent as
                    // trimmed text, even when empty.
                    RequestParams params = new RequestParams();
                    if (TextUtils.isEmpty(release_fertilizer_manufacturer_name.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "生产企业名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("companyName", release_fertilizer_manufacturer_name.getText().toString().trim());
                    // The address needs both label text and a picked areaListData. Only the area
                    // code is sent, not the label.
                    if (TextUtils.isEmpty(release_fertilizer_address.getText().toString().trim()) || areaListData == null) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (areaListData != null) {
                        params.putParams("areaCode", areaListData.getAreaCode());
                    }
                    if (TextUtils.isEmpty(release_fertilizer_product_name.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "产品名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("productName", release_fertilizer_product_name.getText().toString().trim());
                    if (TextUtils.isEmpty(release_fertilizer_tongyongming.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "通用名不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("commonName", release_fertilizer_tongyongming.getText().toString().trim());


                    if (TextUtils.isEmpty(release_fertilizer_net_content.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "最小包装净含量不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }

                    params.putParams("miniPackage", release_fertilizer_net_content.getText().toString().trim());
                    params.putParams("packSpec", release_fertilizer_packaging_specifications.getText().toString().trim());
                    params.putParams("regTrademark", release_fertilizer_registered_trademark.getText().toString().trim());
                    params.putParams("phone", release_fertilizer_contact_phone.getText().toString().trim());
                    params.putParams("barCode", release_fertilizer_bar_code.getText().toString().trim());
                    params.putParams("productPlace", release_fertilizer_place_of_origin.getText().toString().trim());
                    params.putParams("productBatchs", release_fertilizer_batch_number.getText().toString().trim());
                    params.putParams("reMark", release_fertilizer_remarks.getText().toString().trim());


                    // Null only if no class was ever set. The onCreate defaults normally fill this
                    // field.
                    if (typeDate == null) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "请先选择分类", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("typeCode", typeDate.getId());

                    if (dosageData == null) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "请先选择剂型", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("formulation", dosageData.getId());


                    if (TextUtils.isEmpty(release_fertilizer_suitable_crop.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "请填写适用作物", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("applicableCrops", release_fertilizer_suitable_crop.getText().toString().trim());

                    if (TextUtils.isEmpty(release_fertilizer_technical_index.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "请填写技术指标", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("qualification", release_fertilizer_technical_index.getText().toString().trim());
                    params.putParams("appProcess", release_fertilizer_using_method.getText().toString().trim());
                    params.putParams("comfortZone", release_fertilizer_applicable_area.getText().toString().trim());
                    params.putParams("considerations", release_fertilizer_considerations.getText().toString().trim());
                    params.putParams("stoTransRequirements", release_fertilizer_storage_conditions.getText().toString().trim());

                    if (TextUtils.isEmpty(release_fertilizer_standard_number.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "执行标准号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("standardNumber", release_fertilizer_standard_number.getText().toString().trim());

                    if (TextUtils.isEmpty(release_fertilizer_registration_number.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "产品登记证号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("proRegCerNum", release_fertilizer_registration_number.getText().toString().trim());
                    // The validity date is not checked, so the label's current text is sent as it
                    // is.
                    params.putParams("proRegCerNumVal", release_fertilizer_valid_period.getText().toString().trim());


                    // At least one label image and one display image are required. License images
                    // are optional, so their loop may run zero times.
                    if (product_labeling_data_url == null || product_labeling_data_url.size() <= 0) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "产品标签图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Every image is compressed again at submit time and attached under an indexed
                    // key. For example, two label images give labelFiles_0 and labelFiles_1.
                    // Display images use showFiles_, and license images use proRegCerNumFiles with
                    // no underscore.
                    for (int i = 0; i < product_labeling_data_url.size(); i++) {
                        ImageItem imageItem = product_labeling_data_url.get(i);
                        String path = compressed(imageItem.getImagePath());
                        params.put("labelFiles_" + i, new File(path));
                    }

                    if (product_display_data_url == null || product_display_data_url.size() <= 0) {
                        Toast.makeText(ProductReleaseFertilizerActivity.this, "产品展示图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    }

                    for (int i = 0; i < product_display_data_url.size(); i++) {
                        ImageItem bitmap = product_display_data_url.get(i);
                        String path = compressed(bitmap.getImagePath());
                        params.put("showFiles_" + i, new File(path));
                    }

                    for (int i = 0; i < license_key_data_url.size(); i++) {
                        ImageItem bitmap = license_key_data_url.get(i);
                        String path = compressed(bitmap.getImagePath());
                        params.put("proRegCerNumFiles" + i, new File(path));
                    }


                    // The prefix is cut from the literal at its first underscore, which gives
                    // proRegCerFiles. The log line is that prefix followed by the parameters.
                    BreezeLog.i("add", "proRegCerFiles_10".substring(0, "proRegCerFiles_10".indexOf("_")) + "=========" + params.toString());
                    // prgProccessor receives 1 here. mHandler sends it 2 at the start of every
                    // reply, which pairs the two messages.
                    prgProccessor.sendEmptyMessage(1);
                    // The request reports back through mHandler, whose what codes are handled at
                    // the end of this class.
                    requst(ProductReleaseFertilizerActivity.this, "http://api.example/app/rest/products/addMuck", mHandler, 5, params, "");
                    break;
                case R.id.release_fertilizer_address:
                    // Reads JSON text from AINYTools.getFromRaw, parses it into RspAreaResult and
                    // opens a city picker over its data. If getFromRaw returns null, the tap does
                    // nothing.
                    String json = AINYTools.getFromRaw(ProductReleaseFertilizerActivity.this);
                    if (json != null) {
                        RspAreaResult rspAreaResult = JsonParseTools.fromJsonObject(json, RspAreaResult.class);
                        List<AreaListData> areaListDatas = rspAreaResult.getData();
                        dialog = PopeDialog.createAlertCityDialog(ProductReleaseFertilizerActivity.this,
                                areaListDatas, new ChooseAreaClickEvent() {
                                    @Override
                                    public void click(String result, AreaListData areaListData) {
                                        // A null area keeps the previous choice. The dialog is
                                        // closed in either case.
                                        if (areaListData != null) {
                                            ProductReleaseFertilizerActivity.this.areaListData = areaListData;
                                            BreezeLog.i("area", areaListData.toString());
                                            release_fertilizer_address.setText(ProductReleaseFertilizerActivity.this.areaListData.getName());
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }
                    break;
                case R.id.release_fertilizer_dosage_form:
                    // A pick replaces dosageData and the label, and submit later sends that
                    // entry's id as formulation.
                    dialogInfo2.ctx = ProductReleaseFertilizerActivity.this;
                    dialogInfo2.titleText = "选择剂型";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData baseData, int position) {
                            dosageData = baseData;
                            release_fertilizer_dosage_form.setText(baseData.getName());
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, dosageFormData);
                    break;
            }
        }
    };


    /**
     * Index of the chosen first-level class. It starts at 0 to match the default chosen in
     * onCreate.
     */
    private int classificationPosition = 0;

    /**
     * One factory and one info object are reused by every list picker. Each case fills in ctx,
     * title and callback before showing.
     */
    DlgFactory dlgf2 = new DlgFactory();
    DialogInfo dialogInfo2 = new DialogInfo();


    /**
     * Handles the outcome of the submit request. What 1 and 3 show a network error, 2 shows that
     * no network is available, and 4 carries the response JSON in obj. Every message first hides
     * the progress indicator.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 2:
                    Toast.makeText(ProductReleaseFertilizerActivity.this,
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ProductReleaseFertilizerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ProductReleaseFertilizerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Status 2000 inside the response status means success: a toast is shown and
                    // the form closes. Any other status shows the server's message and keeps the
                    // form for another try. A null parse result shows nothing.
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(ProductReleaseFertilizerActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
                            ProductReleaseFertilizerActivity.this.finish();
                        } else {
                            Toast.makeText(ProductReleaseFertilizerActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i("addresult", rspResult.toString());
                    }
                    break;
            }
        }
    };
}
