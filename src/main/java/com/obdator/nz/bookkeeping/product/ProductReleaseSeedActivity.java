/*
 * Collects a seed product listing (maker, area, name, package size, seed quality figures, variety
 * approvals, licence data and three sets of photos) and posts it as one multipart request. Views
 * are bound in onCreate, and one shared click listener drives the area, scan, classification and
 * date pickers and the submit step. The picture_from field records which photo grid (1 labels, 2
 * display shots, 3 licence pictures) the next camera or album result belongs to. The result is
 * then routed into the matching list and GridAdapter. A camera shot is compressed to a new JPEG
 * before it is added, and submit compresses each listed image again. The server reply arrives in
 * mHandler, which closes the screen only when the reply status is 2000.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 种子产品发布
 *
 */
public class ProductReleaseSeedActivity extends BaseActivity {

    /**
     * Filled only from the area dialog. Submit also needs areaListData to be non-null, so text
     * alone does not pass validation.
     */
    private TextView release_seed_address;//省市地址
    private EditText release_seed_manufacturer_name;//生产企业名称

    private EditText release_seed_product_name;//产品名称
    private MyGridView release_seed_product_labeling_gridview;//产品标签
    private MyGridView release_seed_product_display_gridview;//产品展示图
    private EditText release_seed_net_content;//最小包装净含量
    /**
     * Only the yes button is read on submit, so ifTransgene is 1 when it is checked and 0 in every
     * other case, including when neither button is checked.
     */
    private RadioGroup release_seed_transfer_fund;//是否转基因
    private RadioButton release_seed_transfer_fund_yes;//是否转基因
    private RadioButton release_seed_transfer_fund_no;//是否转基因
    private EditText release_seed_production_license;//生产许可证号
    private LinearLayout release_seed_more_btn;//更多信息
    private ImageView release_seed_more_img;//更多信息
    private LinearLayout release_seed_more_info;//更多信息-多余布局
    private EditText release_seed_packaging_specifications;//包装规格
    private EditText release_seed_registered_trademark;//注册商标
    private EditText release_seed_contact_phone;//联系电话
    private EditText release_seed_bar_code;//条形码
    private EditText release_seed_place_of_origin;//产地
    private EditText release_seed_batch_number;//生产批号(码）
    private EditText release_seed_remarks;//备注
    private LinearLayout release_seed_variety_validation;//品种审定
    private TextView release_seed_production_license_date;//生产许可证有效期
    private MyGridView release_seed_license_key_gridview;//生产许可证图片
    private Button release_seed_save;//保存
    private Button release_seed_submit;//提交
    private ImageView release_seed_bar_code_scan_btn;//扫一扫

    private TextView release_seed_first_classification;//产品分类1
    private TextView release_seed_child_classification;//产品分类2
    private EditText release_seed_purity;//纯度
    private EditText release_seed_cleanliness;//净度
    private EditText release_seed_germination;//发芽率
    private EditText release_seed_water;//水分


    /******************gridview***********************/
    private GridAdapter adapter, adapter2, adapter3;
    /**
     * Each image list is the data behind one grid: the grid shows one tile per item plus a
     * trailing add tile. On submit, every item's path is compressed and uploaded under a key
     * indexed by its list position.
     */
    private ArrayList<ImageItem> product_labeling_data_url;//产品标签图地址
    private ArrayList<ImageItem> product_display_data_url;//产品展示图地址
    private ArrayList<ImageItem> license_key_data_url;//生产许可证图地址
    /**
     * 1, 2 or 3 picks the target grid for the pending photo result. It is set by chooseDialog and
     * read when the camera or album returns.
     */
    private int picture_from;
    /**
     * The file the camera is told to write to. It is kept across recreation through the saved
     * state so the capture result can still find it.
     */
    private File file;
    private OperateUtils operateUtils;//图片操作类
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;// 拍照
    public static final int REQUEST_PHOTO = 3;
    public static final int REQUEST_DELETE = 4;
    /**
     * Request code for the barcode scanner. Its result is looked up under DECODED_CONTENT_KEY.
     */
    private static final int REQUEST_CODE_SCAN = 0;//扫描，相机传入的值，回传时会用到
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private AlertDialog dialog;
    /**
     * Area picked in the city dialog; its area code is what submit sends as areaCode.
     */
    private AreaListData areaListData;
    /**
     * Two-level seed classes: each top entry's child list holds the codes that can be sent as
     * typeCode.
     */
    private List<BaseData> classificationData = new ArrayList<>();//分类
    /**
     * Index into classificationData of the chosen top class, used to pick which child list the
     * second picker shows; starts at 0 to match the default set in onCreate.
     */
    private int classificationPosition = 0;
    /**
     * Classification code sent as typeCode. It starts as the first child of the first class and
     * changes when a child is picked from the list or a class with children is picked.
     */
    private BaseData typeDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved file path and grid target are restored before the layout is built, so that a
        // capture started before the activity was recreated still lands in the right list.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String filePath = savedInstanceState.getString("file");
            if (filePath != null) {
                file = new File(filePath);
            }
            picture_from = savedInstanceState.getInt("picture_from");
        }
        setContentView(R.layout.activity_product_seed_release);
        initHead(null);
        tv_head.setText("新增产品-种子");
        top_right.setVisibility(View.GONE);

        // Every view used later is looked up once here; the fields stay valid for the life of the
        // activity.
        release_seed_manufacturer_name = (EditText) findViewById(R.id.release_seed_manufacturer_name);
        release_seed_address = (TextView) findViewById(R.id.release_seed_address);
        release_seed_product_name = (EditText) findViewById(R.id.release_seed_product_name);
        release_seed_product_labeling_gridview = (MyGridView) findViewById(R.id.release_seed_product_labeling_gridview);//产品标签
        release_seed_product_display_gridview = (MyGridView) findViewById(R.id.release_seed_product_display_gridview);//产品展示图
        release_seed_net_content = (EditText) findViewById(R.id.release_seed_net_content);
        release_seed_transfer_fund = (RadioGroup) findViewById(R.id.release_seed_transfer_fund);
        release_seed_transfer_fund_yes = (RadioButton) findViewById(R.id.release_seed_transfer_fund_yes);
        release_seed_transfer_fund_no = (RadioButton) findViewById(R.id.release_seed_transfer_fund_no);
        release_seed_production_license = (EditText) findViewById(R.id.release_seed_production_license);
        release_seed_more_btn = (LinearLayout) findViewById(R.id.release_seed_more_btn);
        release_seed_more_img = (ImageView) findViewById(R.id.release_seed_more_img);
        release_seed_more_info = (LinearLayout) findViewById(R.id.release_seed_more_info);
        release_seed_packaging_specifications = (EditText) findViewById(R.id.release_seed_packaging_specifications);
        release_seed_registered_trademark = (EditText) findViewById(R.id.release_seed_registered_trademark);
        release_seed_contact_phone = (EditText) findViewById(R.id.release_seed_contact_phone);
        release_seed_bar_code = (EditText) findViewById(R.id.release_seed_bar_code);
        release_seed_place_of_origin = (EditText) findViewById(R.id.release_seed_place_of_origin);
        release_seed_batch_number = (EditText) findViewById(R.id.release_seed_batch_number);
        release_seed_remarks = (EditText) findViewById(R.id.release_seed_remarks);
        release_seed_variety_validation = (LinearLayout) findViewById(R.id.release_seed_variety_validation);
        release_seed_production_license_date = (TextView) findViewById(R.id.release_seed_production_license_date);
        release_seed_license_key_gridview = (MyGridView) findViewById(R.id.release_seed_license_key_gridview);
        release_seed_submit = (Button) findViewById(R.id.release_seed_submit);
        release_seed_save = (Button) findViewById(R.id.release_seed_save);
        release_seed_bar_code_scan_btn = (ImageView) findViewById(R.id.release_seed_bar_code_scan_btn);
        release_seed_first_classification = (TextView) findViewById(R.id.release_seed_first_classification);
        release_seed_child_classification = (TextView) findViewById(R.id.release_seed_child_classification);
        release_seed_purity = (EditText) findViewById(R.id.release_seed_purity);
        release_seed_cleanliness = (EditText) findViewById(R.id.release_seed_cleanliness);
        release_seed_germination = (EditText) findViewById(R.id.release_seed_germination);
        release_seed_water = (EditText) findViewById(R.id.release_seed_water);

        // All these views share onClickListener, which branches on the view id.
        release_seed_more_btn.setOnClickListener(onClickListener);
        release_seed_submit.setOnClickListener(onClickListener);
        release_seed_save.setOnClickListener(onClickListener);
        release_seed_bar_code_scan_btn.setOnClickListener(onClickListener);
        release_seed_production_license_date.setOnClickListener(onClickListener);
        release_seed_first_classification.setOnClickListener(onClickListener);
        release_seed_child_classification.setOnClickListener(onClickListener);
        release_seed_address.setOnClickListener(onClickListener);


        //预填传入的产品信息
        Intent intent = getIntent();
        // Optional extras pre-fill four text fields; a missing or empty extra leaves the field as
        // the layout sets it.
        String product_name = intent.getStringExtra("product_name");
        if (!TextUtils.isEmpty(product_name)) {
            release_seed_product_name.setText(product_name);
        }
        String manufacturer_name = intent.getStringExtra("manufacturer_name");
        if (!TextUtils.isEmpty(manufacturer_name)) {
            release_seed_manufacturer_name.setText(manufacturer_name);
        }
        String net_content = intent.getStringExtra("net_content");
        if (!TextUtils.isEmpty(net_content)) {
            release_seed_net_content.setText(net_content);
        }
        String packaging_specifications = intent.getStringExtra("packaging_specifications");
        if (!TextUtils.isEmpty(packaging_specifications)) {
            release_seed_packaging_specifications.setText(packaging_specifications);
        }


        // The three image lists start empty, so each grid at first shows only its add tile.
        operateUtils = new OperateUtils(this);
        product_labeling_data_url = new ArrayList<ImageItem>();
        product_display_data_url = new ArrayList<ImageItem>();
        license_key_data_url = new ArrayList<ImageItem>();
        // Replaces the empty list set at the field with the fixed seed classes.
        classificationData = AinyContacts.initSeedClassification();



        release_seed_product_labeling_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 解决item点击的时候背景为透明的问题
        adapter = new GridAdapter(this);
        release_seed_product_labeling_gridview.setAdapter(adapter);
        // Position equal to the list size is the tile after the last image and opens the photo
        // picker; lower positions open the gallery at that index. For example, with two images,
        // tapping position 2 opens the picker and tapping 0 or 1 previews that picture.
        release_seed_product_labeling_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (position == product_labeling_data_url.size()) {
                    chooseDialog(1);
                } else {
                    Intent intent = new Intent(ProductReleaseSeedActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_labeling_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });


        // Same add-or-preview rule as the label grid, with target 2 for the picker.
        release_seed_product_display_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 解决item点击的时候背景为透明的问题
        adapter2 = new GridAdapter(this);
        release_seed_product_display_gridview.setAdapter(adapter2);
        release_seed_product_display_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (position == product_display_data_url.size()) {
                    chooseDialog(2);
                } else {
                    Intent intent = new Intent(ProductReleaseSeedActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_display_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        // Same add-or-preview rule again, with target 3 so results go to the licence list.
        release_seed_license_key_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 解决item点击的时候背景为透明的问题
        adapter3 = new GridAdapter(this);
        release_seed_license_key_gridview.setAdapter(adapter3);
        release_seed_license_key_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (position == license_key_data_url.size()) {
                    chooseDialog(3);
                } else {
                    Intent intent = new Intent(ProductReleaseSeedActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", license_key_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // Defaults to the first class and its first child, so typeCode has a value even if the
        // user never opens either picker. This relies on the first class having at least one
        // child.
        if (classificationData != null) {
            release_seed_first_classification.setText(classificationData.get(0).getName());
            typeDate=classificationData.get(0).getChildData().get(0);
            release_seed_child_classification.setText(classificationData.get(0).getChildData().get(0).getName());
        }
        // Adds the first variety approval row. More rows are added only through that row's add
        // button.
        initVariety();


        // The back button asks for confirmation because leaving drops every field. Only the
        // confirm button finishes the activity; cancel leaves the form as is.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DlgFactory dlgf = new DlgFactory();
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.ctx = ProductReleaseSeedActivity.this;
                dialogInfo.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
                dialogInfo.leftText = "取消";
                dialogInfo.rightText = "确定";
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                        ProductReleaseSeedActivity.this.finish();
                    }
                };
                dlgf.displayDlg(dialogInfo);
            }
        });
    }

    /**
     * Shows a bottom sheet with camera, album and close choices for one grid. The position
     * argument is the grid target (1 to 3) that later results are matched against.
     */
    private void chooseDialog(int position) {
        // Set before any choice is made, because onActivityResult and getPicture read it to decide
        // which list receives the image.
        picture_from = position;
        final Dialog addPhotoDialog = new Dialog(this, R.style.Dialog_FS);
        addPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题
        addPhotoDialog.show();

        LayoutInflater factory1 = getLayoutInflater();
        View photo_dialog_view = factory1.inflate(R.layout.select_photo_test, null);
        photo_dialog_view.findViewById(R.id.takepht).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SDCardHelper.isSDCardMounted()) {
                    // The camera is launched only when external storage is mounted; otherwise a
                    // toast is shown and no file is created.
                    Intent getImageByCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    String filePath = Constants.filePath;
                    File fileDir = new File(filePath);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    // The name comes from the current time in milliseconds, so each shot gets a
                    // new file in Constants.filePath, which is created first if needed.
                    file = new File(fileDir, System.currentTimeMillis() + ".jpg");
                    // With EXTRA_OUTPUT, the camera writes the full image to this file instead of
                    // returning it in the result, which is why the result handler reads the file
                    // field.
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    Uri.fromFile(file);
                    startActivityForResult(getImageByCamera, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    Toast.makeText(ProductReleaseSeedActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }
                addPhotoDialog.dismiss();
            }
        });
        photo_dialog_view.findViewById(R.id.openglry).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(ProductReleaseSeedActivity.this, AlbumActivity.class);
                // The album gets the current list of the target grid, and its result replaces that
                // list whole, so images already chosen are kept only if the album returns them.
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
        photo_dialog_view.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addPhotoDialog.dismiss();
            }
        });

        // Screen metrics are read so that the dialog window can be stretched to the full display
        // width below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        addPhotoDialog.setContentView(photo_dialog_view);// 自定义布局应该在这里添加，要在dialog.show()的后面
        addPhotoDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

        // 获得dialog的window窗口
        Window window = addPhotoDialog.getWindow();
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width in pixels and height wraps the content; with bottom gravity
        // this makes the dialog a full-width sheet at the foot of the screen.
        lp.width = dm.widthPixels;// 设置窗口宽度为充满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置窗口高度为包裹内容
        // 将属性设置给窗口
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM); // 设置dialog显示在屏幕底部
        window.setWindowAnimations(R.style.bottom_dlg);// 添加动画
    }


    /**
     * Keeps the camera file path and grid target, since the activity may be rebuilt while another
     * app is in front, and onCreate reads both back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
        }
        outState.putInt("picture_from", picture_from);
    }

    /**
     * The results are routed by request code; resultCode is not read, so each branch relies on its
     * own checks such as a null intent or a missing file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A cancelled scan returns no intent and leaves the field alone. A non-empty decoded
            // string replaces the bar code text.
            case REQUEST_CODE_SCAN://扫描完成回传的值
                if (data == null) {
                    return;
                }
                String result = data.getStringExtra(DECODED_CONTENT_KEY);
                BreezeLog.i("scan", result);
                if (!TextUtils.isEmpty(result)) {
                    release_seed_bar_code.setText(result);
                }
                break;
            // The file only exists if the camera wrote to it, so a cancelled capture adds no tile.
            // A written shot is compressed to a new file, and that copy's path is added to the
            // target grid.
            case REQUEST_CODE_TAKE_PICTURE:
                if (SDCardHelper.isSDCardMounted()) {
                    String filename = file.getAbsolutePath();
                    if (filename != null && !filename.equals("") && file.exists()) {
                        getPicture(compressed(filename));
                    }
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            // The album returns the full selection under bitmapData. That list becomes the target
            // grid's list and is pushed into its adapter.
            case REQUEST_PHOTO://相册回调
                if (data != null) {
                    ArrayList<ImageItem> imageData = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:
                            product_labeling_data_url = imageData;
                            adapter.update1(product_labeling_data_url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url = imageData;
                            adapter2.update1(product_display_data_url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            license_key_data_url = imageData;
                            adapter3.update1(license_key_data_url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
            // Handled like the album result: the returned list replaces the current list of the
            // grid named by picture_from.
            case REQUEST_DELETE:
                if (data != null) {
                    ArrayList<ImageItem> imageData = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:
                            product_labeling_data_url = imageData;
                            adapter.update1(product_labeling_data_url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url = imageData;
                            adapter2.update1(product_display_data_url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            license_key_data_url = imageData;
                            adapter3.update1(license_key_data_url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Wraps one image path in an ImageItem and appends it to both the target list and its adapter,
     * so both stay the same length. A picture_from outside 1 to 3 adds nothing.
     */
    public void getPicture(String path) {//选过的data返回值
        ImageItem item = new ImageItem();
        switch (picture_from) {
            case 1:
                item.setImagePath(path);
                product_labeling_data_url.add(item);
                adapter.addImg(item);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                item.setImagePath(path);
                product_display_data_url.add(item);
                adapter2.addImg(item);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                item.setImagePath(path);
                license_key_data_url.add(item);
                adapter3.addImg(item);
                adapter3.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Reads the image at path through OperateUtils.compressionFiller with 480 and saves the
     * resulting bitmap as a new JPEG named by the current milliseconds. Returns the new path, or
     * null when SaveBitmap fails.
     */
    private String compressed(String path) {
        return SaveBitmap(operateUtils.compressionFiller(path, 480), System.currentTimeMillis() + "");
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to Constants.filePath plus fileName plus ".jpg".
     * Returns the absolute path. Returns null when external storage is not mounted or when opening
     * or writing the stream throws.
     */
    public String SaveBitmap(Bitmap mBitmap, String fileName) {
        String sdStatus = Environment.getExternalStorageState();
        String resultStr = null;
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // check sdcard mount
            // state
            return resultStr;
        }
        File fileDir = new File(Constants.filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The name is joined straight onto Constants.filePath, so that path must end in a
        // separator for the file to land inside the directory made just above.
        File imageFile = new File(Constants.filePath + fileName + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();
            }
            // The path is returned even when compress reports false, as long as no IOException was
            // thrown.
            resultStr = imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * One listener serves all clickable fields. Each case is keyed by view id, and the submit case
     * does all validation and upload.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The area list is read from a raw resource and parsed each time the field is
                // tapped. The picked area is kept in areaListData and its name shown.
                case R.id.release_seed_address:
                    String json = AINYTools.getFromRaw(ProductReleaseSeedActivity.this);
                    if (json != null) {
                        RspAreaResult result = JsonParseTools.fromJsonObject(json, RspAreaResult.class);
                        List<AreaListData> mData = result.getData();

                        // The dialog reference is stored in a field so that the callback can
                        // dismiss it. It is dismissed even when no area came back, and then the
                        // earlier choice is kept.
                        dialog = PopeDialog.createAlertCityDialog(ProductReleaseSeedActivity.this, mData, new ChooseAreaClickEvent() {
                            @Override
                            public void click(String defPageSize, AreaListData areaListDatas) {
                                if (areaListDatas != null) {
                                    areaListData = areaListDatas;
                                    BreezeLog.i("area", areaListData.toString());
                                    release_seed_address.setText(areaListData.getName());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                // Opens the scanner for a result. The decoded text comes back under
                // REQUEST_CODE_SCAN.
                case R.id.release_seed_bar_code_scan_btn://扫一扫
                    Intent intent = new Intent(ProductReleaseSeedActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                // Toggles the extra fields section and swaps the arrow icon to match. The hidden
                // fields are still read and sent on submit.
                case R.id.release_seed_more_btn://更多键数据折叠
                    if (release_seed_more_info.getVisibility() == View.VISIBLE) {
                        release_seed_more_info.setVisibility(View.GONE);
                        release_seed_more_img.setImageResource(R.drawable.add_more_open_icon);
                    } else {
                        release_seed_more_info.setVisibility(View.VISIBLE);
                        release_seed_more_img.setImageResource(R.drawable.add_more_close_icon);
                    }
                    break;
                // Fields are checked in the order they are read; the first empty required field
                // shows a toast and returns, so nothing is sent. Required fields are company name,
                // area, product name, minimum package, classification, purity, neatness,
                // germination, moisture, licence number, and at least one label and one display
                // image.
                case R.id.release_seed_submit://提交
                    RequestParams params = new RequestParams();
                    String companyName = release_seed_manufacturer_name.getText().toString().trim();
                    if (TextUtils.isEmpty(companyName)) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "生产企业名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("companyName", companyName);

                    String address = release_seed_address.getText().toString().trim();
                    // Text in the field is not enough: an area must have been picked in the
                    // dialog, because only areaListData carries the area code.
                    if (TextUtils.isEmpty(address) || areaListData == null) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (areaListData != null) {
                        params.putParams("areaCode", areaListData.getAreaCode());
                    }


                    String productName = release_seed_product_name.getText().toString().trim();
                    if (TextUtils.isEmpty(productName)) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "产品名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("productName", productName);


                    String miniPackage = release_seed_net_content.getText().toString().trim();
                    if (TextUtils.isEmpty(miniPackage)) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "最小包装净含量不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("miniPackage", miniPackage);

                    // These fields are optional and are sent as empty strings when left blank.
                    String packSpec = release_seed_packaging_specifications.getText().toString().trim();
                    params.putParams("packSpec", packSpec);

                    String regTrademark = release_seed_registered_trademark.getText().toString().trim();
                    params.putParams("regTrademark", regTrademark);

                    String phone = release_seed_contact_phone.getText().toString().trim();
                    params.putParams("phone", phone);

                    String barCode = release_seed_bar_code.getText().toString().trim();
                    params.putParams("barCode", barCode);

                    String productPlace = release_seed_place_of_origin.getText().toString().trim();
                    params.putParams("productPlace", productPlace);

                    String productBatchs = release_seed_batch_number.getText().toString().trim();
                    params.putParams("productBatchs", productBatchs);

                    String reMark = release_seed_remarks.getText().toString().trim();
                    params.putParams("reMark", reMark);

                    // typeDate is the chosen child class, and its id is sent as typeCode.
                    if (typeDate == null) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "请先选择分类", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("typeCode", typeDate.getId());

                    String purity = release_seed_purity.getText().toString().trim();
                    if (TextUtils.isEmpty(purity)){
                        Toast.makeText(ProductReleaseSeedActivity.this, "纯度不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("purity", purity);

                    String neatness = release_seed_cleanliness.getText().toString().trim();
                    if (TextUtils.isEmpty(neatness)){
                        Toast.makeText(ProductReleaseSeedActivity.this, "净度不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("neatness", neatness);

                    String gerPercentage = release_seed_germination.getText().toString().trim();
                    if (TextUtils.isEmpty(gerPercentage)){
                        Toast.makeText(ProductReleaseSeedActivity.this, "发芽率不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("gerPercentage", gerPercentage);

                    String moisture = release_seed_water.getText().toString().trim();
                    if (TextUtils.isEmpty(moisture)){
                        Toast.makeText(ProductReleaseSeedActivity.this, "水分不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("moisture", moisture);

                    // 1 when the yes button is checked, 0 otherwise.
                    if (release_seed_transfer_fund_yes.isChecked()) {
                        params.putParams("ifTransgene", 1);
                    } else {
                        params.putParams("ifTransgene", 0);
                    }
                    // Every variety row still on screen becomes one object in the array, in row
                    // order, with blank fields kept as empty strings. For example, two rows give
                    // an array of two objects sent as variety.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < varietyViews.size(); i++) {
                        View varietyView = varietyViews.get(i);
                        ImageView add_range_item = (ImageView) varietyView.findViewById(R.id.add_variety_validation_item);
                        ImageView romove_range_item = (ImageView) varietyView.findViewById(R.id.romove_variety_validation_item);
                        EditText variety_validation_name = (EditText) varietyView.findViewById(R.id.variety_validation_name);
                        EditText variety_validation_code = (EditText) varietyView.findViewById(R.id.variety_validation_code);
                        EditText variety_validation_range = (EditText) varietyView.findViewById(R.id.variety_validation_range);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("varietyName", variety_validation_name.getText().toString().trim());
                            jsonObject.put("varietyAppNumber", variety_validation_code.getText().toString().trim());
                            jsonObject.put("varietyAppScope", variety_validation_range.getText().toString().trim());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Row 0 is also sent as flat varietyName and varietyAppNumber parameters;
                        // later rows appear only in the array.
                        if (i == 0) {
                            params.putParams("varietyName", variety_validation_name.getText().toString().trim());
                            params.putParams("varietyAppNumber", variety_validation_code.getText().toString().trim());
                        }

                    }
                    params.putParams("variety", jsonArray.toString().trim());


                    // The licence number is required, but its expiry date is sent as shown, which
                    // may be empty.
                    String proLicenseNumber = release_seed_production_license.getText().toString().trim();
                    if (TextUtils.isEmpty(proLicenseNumber)) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "生产许可证号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("proLicenseNumber", proLicenseNumber);

                    String proLicNumberVal = release_seed_production_license_date.getText().toString().trim();
                    params.putParams("proLicNumberVal", proLicNumberVal);


                    // Each label image is compressed again into a new file and attached as
                    // labelFiles_0, labelFiles_1 and so on. An empty list stops the submit.
                    if (product_labeling_data_url != null && product_labeling_data_url.size() > 0) {
                        for (int i = 0; i < product_labeling_data_url.size(); i++) {
                            String s = compressed(product_labeling_data_url.get(i).getImagePath());
                            params.put("labelFiles_" + i, new File(s));
                        }
                    } else {
                        Toast.makeText(ProductReleaseSeedActivity.this, "产品标签图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Display images follow the same rule under showFiles_ keys, and at least one
                    // is needed.
                    if (product_display_data_url != null && product_display_data_url.size() > 0) {
                        for (int i = 0; i < product_display_data_url.size(); i++) {
                            String s = compressed(product_display_data_url.get(i).getImagePath());
                            params.put("showFiles_" + i, new File(s));
                        }
                    } else {
                        Toast.makeText(ProductReleaseSeedActivity.this, "产品展示图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Licence pictures are optional; an empty list simply adds no
                    // proLicNumberFiles_ parts.
                    for (int i = 0; i < license_key_data_url.size(); i++) {
                        String s = compressed(license_key_data_url.get(i).getImagePath());
                        params.put("proLicNumberFiles_" + i, new File(s));
                    }


                    BreezeLog.i("add", "proRegCerFiles_10".substring(0, "proRegCerFiles_10".indexOf("_")) + "========="
                            + params.toString());


                    // Message 1 goes to prgProccessor before the request; mHandler sends message 2
                    // on every reply. The reply arrives in mHandler.
                    prgProccessor.sendEmptyMessage(1);
                    requst(ProductReleaseSeedActivity.this, "https://agri-api.example/any/rest/products/addSeed", mHandler, 5, params, "");

                    break;
                // Opens the top class list. A pick updates the label and classificationPosition,
                // and resets the child to that class's first child when it has any.
                case R.id.release_seed_first_classification:
                    // dialogInfo2 and dlgf2 are shared with the child picker, so each case sets
                    // its own dialogEvent1 just before displaying.
                    dialogInfo2.ctx = ProductReleaseSeedActivity.this;
                    dialogInfo2.titleText = "分类";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData data, int position) {
                            release_seed_first_classification.setText(data.getName());
                            BreezeLog.i("dddddd", data.getId());
                            // Remembers the chosen class so the child picker lists that class's
                            // children. The child label and typeDate are reset to the first child
                            // only when the class has children.
                            classificationPosition = position;
                            if (classificationData.get(classificationPosition).getChildData() != null &&
                                    classificationData.get(classificationPosition).getChildData().size() > 0) {
                                typeDate = classificationData.get(classificationPosition).getChildData().get(0);
                                release_seed_child_classification.setText(classificationData.get(classificationPosition).getChildData().get(0).getName());
                            }
                        }
                    };

                    dlgf2.displayListDlg1(dialogInfo2, classificationData);
                    break;
                // Lists only the children of the class at classificationPosition. A pick becomes
                // typeDate and its name is shown.
                case R.id.release_seed_child_classification:
                    dialogInfo2.ctx = ProductReleaseSeedActivity.this;
                    dialogInfo2.titleText = "分类";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {
                        @Override
                        public void Choose(BaseData data, int position) {
                            typeDate=data;
                            release_seed_child_classification.setText(data.getName());
                            BreezeLog.i("dddddd", data.getId());
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, classificationData.get(classificationPosition).getChildData());
                    break;
                // The picked date string is shown as is, and submit sends that text as
                // proLicNumberVal.
                case R.id.release_seed_production_license_date://生产许可证有效期
                    DlgFactory.createAlertDateDialog(ProductReleaseSeedActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String info) {

                            release_seed_production_license_date.setText(info);
                        }
                    }, true);
                    break;
            }
        }
    };
    /**
     * Shared by both classification pickers; see the classification cases above.
     */
    DlgFactory dlgf2 = new DlgFactory();
    DialogInfo dialogInfo2 = new DialogInfo();

    /**
     * Variety rows in the order they were added. Submit reads from this list, so a row is sent
     * only while it is in here.
     */
    private List<View> varietyViews = new ArrayList<>();

    /**
     * Inflates one row of name, number and scope fields, registers it in varietyViews and appends
     * it to the container. The list and the container are changed together so submit and screen
     * stay in step.
     */
    private void initVariety() {
        final View varietyView = getLayoutInflater().inflate(R.layout.seed_variety_validation_layout, null);
        final ImageView add_range_item = (ImageView) varietyView.findViewById(R.id.add_variety_validation_item);
        final ImageView romove_range_item = (ImageView) varietyView.findViewById(R.id.romove_variety_validation_item);
        final EditText variety_validation_name = (EditText) varietyView.findViewById(R.id.variety_validation_name);
        final EditText variety_validation_code = (EditText) varietyView.findViewById(R.id.variety_validation_code);
        final EditText variety_validation_range = (EditText) varietyView.findViewById(R.id.variety_validation_range);

        // The add button hides itself, shows this row's remove button and appends a new row. The
        // add button stays only on the newest row that has not been used to add, and every older
        // row can be removed.
        add_range_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_range_item.setVisibility(View.GONE);
                romove_range_item.setVisibility(View.VISIBLE);
                initVariety();
            }
        });
        // Removing takes the row out of the layout and out of varietyViews, so its fields are no
        // longer sent.
        romove_range_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                release_seed_variety_validation.removeView(varietyView);
                varietyViews.remove(varietyView);
            }
        });
        // The list entry is added before the view so the row appears in both at once.
        varietyViews.add(varietyView);
        release_seed_variety_validation.addView(varietyView);

    }

    /**
     * Receives the outcome of the submit request from requst. Codes 1 and 3 show the network error
     * text, 2 shows the no-network text, and 4 carries the reply JSON in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every code, so prgProccessor always gets message 2 once a reply comes back,
            // whether it failed or succeeded.
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(ProductReleaseSeedActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 2:
                    Toast.makeText(ProductReleaseSeedActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ProductReleaseSeedActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Code 4 is parsed into RspResult. A status of 2000 shows success and finishes
                    // the screen; any other status shows the server message and keeps the form for
                    // another try. A reply that fails to parse changes nothing.
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            Toast.makeText(ProductReleaseSeedActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ProductReleaseSeedActivity.this, result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i("addresult", result.toString());
                    }

                    break;
            }
        }
    };
}
