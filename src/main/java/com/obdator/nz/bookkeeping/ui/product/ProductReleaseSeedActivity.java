/*
 * Collects a seed product record from a form, validates it, and uploads the fields with three sets
 * of compressed photos as one request. onCreate binds every clickable view to the shared
 * onClickListener, prefills a few fields from the launching intent, wires three photo grids and
 * adds the first variety row. Photos arrive through chooseDialog, which records in picture_from
 * which grid is being filled (1 labeling, 2 display, 3 license). onActivityResult and getPicture
 * then route camera, album and scanner results by that value. Submit checks the required fields in
 * a fixed order, builds RequestParams, and mHandler finishes the activity when the server reports
 * status 2000.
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
import android.view.Display;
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
 *  种子产品信息录入
 */
public class ProductReleaseSeedActivity extends BaseActivity {
    /**
     * Request code for the album picker, whose result carries the whole replacement image list
     * under "bitmapData". The four request codes here differ so the single switch in
     * onActivityResult can tell which screen returned.
     */
    public static final int REQUEST_PHOTO = 3;

    // 扫描跳转Activity RequestCode
    private static final int REQUEST_CODE_SCAN = 0;

    // 二维码解析之后存放值的标志
    private static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * Request code for the system camera. The photo is not read from the returned intent but from
     * the file chosen before launch.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;

    /**
     * Request code whose result, like REQUEST_PHOTO, replaces the list of the grid selected by
     * picture_from with the returned "bitmapData" list.
     */
    public static final int REQUEST_DELETE = 4;

    /**
     * Labels for the two-level category choice. Tapping either opens a list picker fed from
     * classificationData.
     */
    private TextView release_seed_first_classification, release_seed_child_classification;

    /**
     * Display-only fields filled by pickers: the address by the city dialog and the license date
     * by the date dialog. Both are read back as text on submit.
     */
    private TextView release_seed_address, release_seed_production_license_date;

    /**
     * Free-text inputs read on submit. Each value is trimmed before it is checked or sent, so
     * input made only of spaces counts as empty.
     */
    private EditText release_seed_manufacturer_name, release_seed_product_name, release_seed_net_content, release_seed_production_license, release_seed_packaging_specifications,
            release_seed_registered_trademark, release_seed_contact_phone, release_seed_bar_code, release_seed_place_of_origin, release_seed_batch_number, release_seed_remarks, release_seed_purity,
            release_seed_cleanliness, release_seed_germination, release_seed_water;

    /**
     * Both buttons share onClickListener, which dispatches on the view id.
     */
    private Button release_seed_submit,release_seed_save;

    /**
     * more_btn toggles the visibility of more_info. variety_validation is the container that
     * initVariety appends rows to.
     */
    private LinearLayout release_seed_more_btn, release_seed_more_info, release_seed_classification, release_seed_variety_validation;

    /**
     * Swapped between the open and close drawables each time more_info is hidden or shown.
     */
    private ImageView release_seed_more_img;

    /**
     * One grid per photo set. A tap at the index equal to the matching list's size opens
     * chooseDialog, and any lower index opens GalleryActivity at that image.
     */
    private MyGridView release_seed_product_labeling_gridview, release_seed_product_display_gridview, release_seed_license_key_gridview;

    /**
     * Adapters for the labeling, display and license grids, in that order. Each must be updated
     * together with the matching list field.
     */
    private GridAdapter adapter, adapter2, adapter3;

    /**
     * Image lists attached on submit as labelFiles_i, showFiles_i and proLicNumberFiles_i.
     * Labeling and display need at least one entry each; license images may be empty.
     */
    private ArrayList<ImageItem> product_labeling_data_url, product_display_data_url, license_key_data_url;

    /**
     * Target grid for incoming photos: 1 labeling, 2 display, 3 license. It is set by chooseDialog
     * before any picker starts and saved across recreation. Any other value makes the routing
     * switches do nothing.
     */
    private int picture_from;

    /**
     * Supplies compressionFiller, used by compressed() for each camera photo and each image
     * attached on submit.
     */
    private OperateUtils operateUtils;

    /**
     * Output file chosen before ACTION_IMAGE_CAPTURE starts. Its path is saved in
     * onSaveInstanceState so the photo can still be found if the activity is recreated while the
     * camera is open.
     */
    private File file;

    /**
     * Two-level category tree. The entry at classificationPosition is the top category whose
     * children the child picker offers.
     */
    private List<BaseData> classificationData = new ArrayList<BaseData>();

    /**
     * Index of the chosen top category. It starts at 0 to match the default labels set in
     * onCreate.
     */
    private int classificationPosition = 0;

    /**
     * Yes/no choice sent as ifTransgene.
     */
    private RadioGroup release_seed_transfer_fund;

    /**
     * Only the yes button's checked state is read on submit.
     */
    private RadioButton release_seed_transfer_fund_yes, release_seed_transfer_fund_no;

    /**
     * The chosen child category. Its id is sent as typeCode, and submit stops while it is null.
     */
    private BaseData typeDate;

    /**
     * Dialog factory and info shared by both category pickers. Each opening overwrites ctx,
     * titleText and dialogEvent1, so only the latest callback stays attached.
     */
    DlgFactory dlgf2 = new DlgFactory();

    DialogInfo dialogInfo2 = new DialogInfo();

    /**
     * Opens CaptureActivity; the decoded text lands in the bar code field.
     */
    private ImageView release_seed_bar_code_scan_btn;

    /**
     * Variety rows currently in the layout, in display order. Submit reads this list rather than
     * the container, so adding or removing a row must update both.
     */
    private List<View> varietyViews = new ArrayList<>();

    /**
     * City picker kept in a field so that its own click callback can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Area picked in the city dialog. Its area code is sent, and submit refuses to continue while
     * it is null.
     */
    private AreaListData areaListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state exists only when the activity is being recreated. The camera file and target
        // grid are restored first, so a pending camera or album result can still be routed.
        if (savedInstanceState != null) {
            String filePath = savedInstanceState.getString("file");
            if (filePath != null) {
                file = new File(filePath);
            }
            // A missing key gives 0, which no routing switch handles.
            picture_from = savedInstanceState.getInt("picture_from");
        }
        setContentView(R.layout.activity_product_seed_release);
        initHead(null);
        // Fixed header title; the top-right action is hidden on this screen.
        tv_head.setText("新增产品-种子");
        top_right.setVisibility(View.GONE);
        // Views are looked up before the listeners below are attached to them.
        release_seed_manufacturer_name = (EditText) findViewById(R.id.release_seed_manufacturer_name);
        release_seed_address = (TextView) findViewById(R.id.release_seed_address);
        release_seed_product_name = (EditText) findViewById(R.id.release_seed_product_name);
        release_seed_product_labeling_gridview = (MyGridView) findViewById(R.id.release_seed_product_labeling_gridview);
        release_seed_product_display_gridview = (MyGridView) findViewById(R.id.release_seed_product_display_gridview);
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
        // Every clickable field shares one listener, which tells them apart by view id.
        release_seed_more_btn.setOnClickListener(onClickListener);
        release_seed_submit.setOnClickListener(onClickListener);
        release_seed_save.setOnClickListener(onClickListener);
        release_seed_bar_code_scan_btn.setOnClickListener(onClickListener);
        release_seed_production_license_date.setOnClickListener(onClickListener);
        release_seed_first_classification.setOnClickListener(onClickListener);
        release_seed_child_classification.setOnClickListener(onClickListener);
        release_seed_address.setOnClickListener(onClickListener);

        // Only non-empty extras overwrite the fields, so a caller can prefill any subset of
        // product name, manufacturer, net content and packaging.
        Intent intent = getIntent();
        String product_name = intent.getStringExtra("product_name");
        if (!TextUtils.isEmpty(product_name)){
            release_seed_product_name.setText(product_name);
        }
        String manufacturer_name = intent.getStringExtra("manufacturer_name");
        if (!TextUtils.isEmpty(manufacturer_name)){
            release_seed_manufacturer_name.setText(manufacturer_name);
        }
        String net_content = intent.getStringExtra("net_content");
        if (!TextUtils.isEmpty(net_content)){
            release_seed_net_content.setText(net_content);
        }
        String packaging_specifications = intent.getStringExtra("packaging_specifications");
        if (!TextUtils.isEmpty(packaging_specifications)){
            release_seed_packaging_specifications.setText(packaging_specifications);
        }


        // The three lists start empty. getPicture appends to them, while album and delete results
        // replace them outright.
        operateUtils = new OperateUtils(ProductReleaseSeedActivity.this);
        product_labeling_data_url = new ArrayList<>();
        product_display_data_url = new ArrayList<>();
        license_key_data_url = new ArrayList<>();
        // Loads the category tree; the default labels are set from it further down, after the
        // grids are wired.
        classificationData = AinyContacts.initSeedClassification();
        // A transparent selector removes the tap highlight on grid cells.
        release_seed_product_labeling_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(ProductReleaseSeedActivity.this);
        release_seed_product_labeling_gridview.setAdapter(adapter);
        release_seed_product_labeling_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The index one past the last image opens the photo chooser for grid 1. Other
                // indexes open GalleryActivity with the full list and the tapped position.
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
        release_seed_product_display_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter2 = new GridAdapter(ProductReleaseSeedActivity.this);
        release_seed_product_display_gridview.setAdapter(adapter2);
        release_seed_product_display_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Same scheme for the display grid, so new photos are routed with picture_from 2.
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
        release_seed_license_key_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter3 = new GridAdapter(ProductReleaseSeedActivity.this);
        release_seed_license_key_gridview.setAdapter(adapter3);
        release_seed_license_key_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Same scheme for the license grid, so new photos are routed with picture_from 3.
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

        // Preselects the first top category and its first child. typeDate is therefore non-null
        // from the start, and classificationPosition 0 matches the label.
        if (classificationData != null) {
            release_seed_first_classification.setText(classificationData.get(0).getName());
            typeDate = classificationData.get(0).getChildData().get(0);
            release_seed_child_classification.setText(classificationData.get(0).getChildData().get(0).getName());
        }
        // Adds the first variety row, so submit has at least one row to read unless the user
        // removes it.
        initVariety();
        // The header back button asks for confirmation, and only the right button's no-argument
        // click() finishes, discarding the entered data. The local dlgf2 and dialogInfo2 shadow
        // the fields, so the category pickers' shared dialog state is left untouched.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgFactory dlgf2 = new DlgFactory();
                DialogInfo dialogInfo2 = new DialogInfo();
                dialogInfo2.ctx = ProductReleaseSeedActivity.this;
                dialogInfo2.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
                dialogInfo2.leftText = "取消";
                dialogInfo2.rightText = "确定";
                dialogInfo2.rightListener = new ClickEvent() {

                    @Override
                    public void click(int msgId) {
                    }

                    @Override
                    public void click() {
                        finish();
                    }
                };
                dlgf2.displayDlg(dialogInfo2);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves what the camera round trip needs: the output file path, when one has been chosen,
        // and the target grid.
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
        }
        outState.putInt("picture_from", picture_from);
    }

    /**
     * Opens a bottom sheet offering camera, album or close. picture_from is set before any choice
     * is made, so whichever result comes back goes to the grid that asked.
     */
    private void chooseDialog(int from) {
        this.picture_from = from;
        final Dialog addPhotoDialog = new Dialog(ProductReleaseSeedActivity.this, R.style.Dialog_FS);
        addPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is shown before its content and window attributes are set. The attributes
        // below then stretch it to the full display width at the bottom of the screen.
        addPhotoDialog.show();
        View v = getLayoutInflater().inflate(R.layout.select_photo_test, null);
        v.findViewById(R.id.takepht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs mounted external storage for its output file. Otherwise
                // only a toast is shown and no camera starts.
                if (SDCardHelper.isSDCardMounted()) {
                    //信息将会存入该路径
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The output folder is created on demand before the file is named.
                    File dir = new File(Constants.filePath);
                    // 判断文件目录是否存在
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // A millisecond timestamp name keeps successive photos from overwriting each
                    // other.
                    file = new File(dir, System.currentTimeMillis() + ".jpg");
                    // 指定存储路径，这样就可以保存原图了
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    Uri uri = Uri.fromFile(file);
                    // Because EXTRA_OUTPUT was set, the camera writes the full-size image to file,
                    // and onActivityResult reads it from there.
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    Toast.makeText(ProductReleaseSeedActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }
                // The sheet is dismissed on both branches, whether or not the camera started.
                addPhotoDialog.dismiss();
            }
        });
        v.findViewById(R.id.openglry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album receives the grid's current list under "bitmapData" so it can show the
                // existing picks. It returns the complete new list under the same key.
                Intent intent = new Intent(ProductReleaseSeedActivity.this, AlbumActivity.class);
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
        v.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhotoDialog.dismiss();
            }
        });
        // The dialog width is taken from the display metrics in pixels; its height wraps the
        // content.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        addPhotoDialog.setContentView(v);
        addPhotoDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = addPhotoDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = addPhotoDialog.getWindow();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dlg);
    }

    /**
     * Single listener for all clickable fields, dispatching on view id. Ids without a case fall to
     * default and do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.release_seed_more_btn:
                    // Hides or shows the optional section and swaps the icon to match the new
                    // state.
                    if (release_seed_more_info.getVisibility() == View.VISIBLE) {
                        release_seed_more_info.setVisibility(View.GONE);
                        release_seed_more_img.setImageResource(R.drawable.add_more_open_icon);
                    } else {
                        release_seed_more_info.setVisibility(View.VISIBLE);
                        release_seed_more_img.setImageResource(R.drawable.add_more_close_icon);
                    }
                    break;
                case R.id.release_seed_production_license_date:
                    // The picked date string goes straight into the license date field and is sent
                    // as proLicNumberVal. The date itself is not required.
                    DlgFactory.createAlertDateDialog(ProductReleaseSeedActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String string) {
                            release_seed_production_license_date.setText(string);
                        }
                    }, true);
                    break;
                case R.id.release_seed_bar_code_scan_btn:
                    Intent intent = new Intent(ProductReleaseSeedActivity.this, CaptureActivity.class);
                    // The scanner's answer is handled in onActivityResult under REQUEST_CODE_SCAN.
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.release_seed_first_classification:
                    // Top-level picker over classificationData. The chosen position becomes
                    // classificationPosition, which the child picker reads afterwards.
                    dialogInfo2.ctx = ProductReleaseSeedActivity.this;
                    dialogInfo2.titleText = "分类";
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {

                        @Override
                        public void Choose(BaseData bd, int position) {
                            release_seed_first_classification.setText(bd.getName());
                            classificationPosition = position;
                            // Picking a top category selects its first child (label and typeDate) when
                            // it has children. The child picker then lists this category's children.
                            if (classificationData.get(classificationPosition).getChildData() != null && classificationData.get(classificationPosition).getChildData().size() > 0) {
                                typeDate = classificationData.get(classificationPosition).getChildData().get(0);
                                release_seed_child_classification.setText(classificationData.get(classificationPosition).getChildData().get(0).getName());
                            }
                        }
                    };
                    dlgf2.displayListDlg1(dialogInfo2, classificationData);
                    break;
                case R.id.release_seed_child_classification:
                    dialogInfo2.ctx = ProductReleaseSeedActivity.this;
                    dialogInfo2.titleText = "分类";
                    // Picking a child sets typeDate directly. When the current top category has no
                    // children, the child chosen earlier remains in typeDate and the label.
                    dialogInfo2.dialogEvent1 = new DialogEvent1() {

                        @Override
                        public void Choose(BaseData bd, int position) {
                            typeDate = bd;
                            release_seed_child_classification.setText(bd.getName());
                        }
                    };
                    // Lists only the children of the top entry at classificationPosition.
                    dlgf2.displayListDlg1(dialogInfo2, classificationData.get(classificationPosition).getChildData());
                    break;
                case R.id.release_seed_address:
                    // The area tree is read as a JSON string and parsed into RspAreaResult on
                    // every tap. A null string means no dialog opens.
                    String activity_company_constants_type = AINYTools.getFromRaw(ProductReleaseSeedActivity.this);
                    if (activity_company_constants_type != null) {
                        RspAreaResult ry = JsonParseTools.fromJsonObject(activity_company_constants_type, RspAreaResult.class);
                        List<AreaListData> data = ry.getData();
                        dialog = PopeDialog.createAlertCityDialog(ProductReleaseSeedActivity.this, data, new ChooseAreaClickEvent() {
                            @Override
                            public void click(String name, AreaListData data) {
                                // A null area keeps the previous choice, and the dialog is
                                // dismissed in either case.
                                if (data != null) {
                                    areaListData = data;
                                    release_seed_address.setText(areaListData.getName());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.release_seed_submit:
                    // Checking and building are interleaved. Each required field is checked just
                    // before it is added, and the first empty one shows a toast and returns, which
                    // discards the partly filled params.
                    RequestParams params = new RequestParams();
                    if (TextUtils.isEmpty(release_seed_manufacturer_name.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "生产企业名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("companyName", release_seed_manufacturer_name.getText().toString().trim());
                    // The address needs both label text and a picked AreaListData, since only the
                    // latter supplies areaCode.
                    if (TextUtils.isEmpty(release_seed_address.getText().toString().trim()) || areaListData == null) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (areaListData != null) {
                        params.putParams("areaCode", areaListData.getAreaCode());
                    }
                    if (TextUtils.isEmpty(release_seed_product_name.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "产品名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("productName", release_seed_product_name.getText().toString().trim());
                    if (TextUtils.isEmpty(release_seed_net_content.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "最小包装净含量不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("miniPackage", release_seed_net_content.getText().toString().trim());
                    // These fields are optional and are sent even when empty.
                    params.putParams("packSpec", release_seed_packaging_specifications.getText().toString().trim());
                    params.putParams("regTrademark", release_seed_registered_trademark.getText().toString().trim());
                    params.putParams("phone", release_seed_contact_phone.getText().toString().trim());
                    params.putParams("barCode", release_seed_bar_code.getText().toString().trim());
                    params.putParams("productPlace", release_seed_place_of_origin.getText().toString().trim());
                    params.putParams("productBatchs", release_seed_batch_number.getText().toString().trim());
                    params.putParams("reMark", release_seed_remarks.getText().toString().trim());
                    // The category is checked only after the optional fields have been added.
                    // typeDate.getId() is then sent as typeCode.
                    if (typeDate == null) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "请先选择分类", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("typeCode", typeDate.getId());
                    // The four quality figures are required and sent as the entered text, with no
                    // numeric check.
                    if (TextUtils.isEmpty(release_seed_purity.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "纯度不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("purity", release_seed_purity.getText().toString().trim());
                    if (TextUtils.isEmpty(release_seed_cleanliness.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "净度不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("neatness", release_seed_cleanliness.getText().toString().trim());
                    if (TextUtils.isEmpty(release_seed_germination.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "发芽率不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("gerPercentage", release_seed_germination.getText().toString().trim());
                    if (TextUtils.isEmpty(release_seed_water.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "水分不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("moisture", release_seed_water.getText().toString().trim());
                    // ifTransgene is 1 only when yes is checked; a checked no or no choice at all
                    // gives 0.
                    if (release_seed_transfer_fund_yes.isChecked()) {
                        params.putParams("ifTransgene", 1);
                    } else {
                        params.putParams("ifTransgene", 0);
                    }
                    // Each variety row becomes one object in a JSON array sent as "variety". The
                    // first row's name and number are also sent as top-level fields. For example,
                    // with rows A and B, "variety" holds two objects while varietyName is A's
                    // name. Rows with empty fields are included as they are.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < varietyViews.size(); i++) {
                        View varietyView = varietyViews.get(i);
                        ImageView add_range_item = (ImageView) varietyView.findViewById(R.id.add_variety_validation_item);
                        ImageView romove_range_item = (ImageView) varietyView.findViewById(R.id.romove_variety_validation_item);
                        EditText variety_validation_name = (EditText) varietyView.findViewById(R.id.variety_validation_name);
                        EditText variety_validation_code = (EditText) varietyView.findViewById(R.id.variety_validation_code);
                        EditText variety_validation_range = (EditText) varietyView.findViewById(R.id.variety_validation_range);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("varietyName", variety_validation_name.getText().toString().trim());
                            jsonObject.put("varietyAppNumber", variety_validation_code.getText().toString().trim());
                            jsonObject.put("varietyAppScope", variety_validation_range.getText().toString().trim());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (i == 0) {
                            params.putParams("varietyName", variety_validation_name.getText().toString().trim());
                            params.putParams("varietyAppNumber", variety_validation_code.getText().toString().trim());
                        }
                    }
                    params.putParams("variety", jsonArray.toString().trim());
                    // The license number is checked only after the variety array is built, so this
                    // toast can appear after every earlier check has passed.
                    if (TextUtils.isEmpty(release_seed_production_license.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseSeedActivity.this, "生产许可证号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("proLicenseNumber", release_seed_production_license.getText().toString().trim());
                    params.putParams("proLicNumberVal", release_seed_production_license_date.getText().toString().trim());
                    // Each label image is compressed into a new file and attached as labelFiles_0,
                    // labelFiles_1 and so on. An empty list stops the submission.
                    if (product_labeling_data_url != null && product_labeling_data_url.size() > 0) {
                        for (int i = 0; i < product_labeling_data_url.size(); i++) {
                            String url = compressed(product_labeling_data_url.get(i).getImagePath());
                            params.put("labelFiles_" + i, new File(url));
                        }
                    } else {
                        Toast.makeText(ProductReleaseSeedActivity.this, "产品标签图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Display images follow the same scheme as showFiles_i. The label images have
                    // already been compressed and written by the time this check can fail.
                    if (product_display_data_url != null && product_display_data_url.size() > 0) {
                        for (int i = 0; i < product_display_data_url.size(); i++) {
                            String url = compressed(product_display_data_url.get(i).getImagePath());
                            params.put("showFiles_" + i, new File(url));
                        }
                    } else {
                        Toast.makeText(ProductReleaseSeedActivity.this, "产品展示图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // License images are optional; an empty list adds no files.
                    for (int i = 0; i < license_key_data_url.size(); i++) {
                        String url = compressed(license_key_data_url.get(i).getImagePath());
                        params.put("proLicNumberFiles_" + i, new File(url));
                    }
                    // The progress indicator opens here, and mHandler closes it on every reply.
                    prgProccessor.sendEmptyMessage(OPEN_FLG);
                    // The outcome of the request is delivered to mHandler.
                    requst(ProductReleaseSeedActivity.this, "http://api.example/any/rest/products/addSeed", mHandler, 5, params, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the request outcome: what 1 and 3 show a network error, 2 a no-network message, and
     * 4 carries the JSON reply in obj. Progress is closed first, so every code, including unlisted
     * ones, hides it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 2:
                    Toast.makeText(ProductReleaseSeedActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    Toast.makeText(ProductReleaseSeedActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    return;
                case 3:
                    Toast.makeText(ProductReleaseSeedActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    return;
                case 4:
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null) {
                        // Only status 2000 counts as success and closes the form. Any other status
                        // shows the server's message and keeps the entered data for another try. A
                        // null parse result shows nothing.
                        if (result.getStatus().getStatus() == 2000) {
                            Toast.makeText(ProductReleaseSeedActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ProductReleaseSeedActivity.this, result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    return;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by requestCode, and image results then by picture_from.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                // The decoded text replaces the bar code field only when it is non-empty.
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    if (!TextUtils.isEmpty(content)) {
                        release_seed_bar_code.setText(content);
                    }
                }
                break;
            case REQUEST_PHOTO:
                if (data != null) {
                    // The album returns the full list. It replaces both the field and the
                    // adapter's data for the grid named by picture_from.
                    ArrayList<ImageItem> url = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:
                            product_labeling_data_url = url;
                            adapter.update1(url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url = url;
                            adapter2.update1(url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            license_key_data_url = url;
                            adapter3.update1(url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // The full-size photo at file is compressed into a second file, and the path of
                // that copy is appended to the target grid.
                if (SDCardHelper.isSDCardMounted()) {
                    // 拍照返回的图片文件
                    String filePath = file.getAbsolutePath();
                    if (filePath != null && !filePath.equals("") && file.exists()) {
                        getPicture(compressed(filePath));
                    }
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            // Handled the same way as REQUEST_PHOTO: the returned list replaces the target grid's
            // list and adapter data.
            case REQUEST_DELETE:
                if (data != null) {
                    ArrayList<ImageItem> url = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:
                            product_labeling_data_url = url;
                            adapter.update1(url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url = url;
                            adapter2.update1(url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            license_key_data_url = url;
                            adapter3.update1(url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Appends one image to both the list field and the adapter of the grid in picture_from. The
     * two must stay in step, because grid clicks compare positions with the list size while the
     * grid shows the adapter's data.
     */
    public void getPicture(String file_path) {
        ImageItem item = new ImageItem();
        switch (picture_from) {
            case 1:
                item.setImagePath(file_path);
                product_labeling_data_url.add(item);
                adapter.addImg(item);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                item.setImagePath(file_path);
                product_display_data_url.add(item);
                adapter2.addImg(item);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                item.setImagePath(file_path);
                license_key_data_url.add(item);
                adapter3.addImg(item);
                adapter3.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 压缩图片,并保存在手机上
     *
     * @param path 原图路径
     * @return 保存后的图片路径，失败时为 null
     */
    private String compressed(String path) {
        // The bitmap returned by compressionFiller is written by SaveBitmap under a millisecond
        // timestamp name, so each call creates a new file. The result is null whenever SaveBitmap
        // returns null.
        Bitmap bitmap = operateUtils.compressionFiller(path, 480);
        String url = SaveBitmap(bitmap, System.currentTimeMillis() + "");
        return url;
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to Constants.filePath followed by name and ".jpg",
     * creating the folder first. It returns the absolute path once the file stream opens, or null
     * if external storage is not mounted or an IOException is thrown.
     */
    public String SaveBitmap(Bitmap bitmap, String name) {
        String path = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Constants.filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(Constants.filePath + name + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    fos.flush();
                    fos.close();
                }
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;

    }

    /**
     * Inflates one variety row, wires its two icons, then appends it to both varietyViews and the
     * container. The row's views are captured as final locals, so each row's listeners act only on
     * that row.
     */
    private void initVariety() {
        final View varietyView = getLayoutInflater().inflate(R.layout.seed_variety_validation_layout, null);
        final ImageView add_range_item = (ImageView) varietyView.findViewById(R.id.add_variety_validation_item);
        final ImageView romove_range_item = (ImageView) varietyView.findViewById(R.id.romove_variety_validation_item);
        final EditText variety_validation_name = (EditText) varietyView.findViewById(R.id.variety_validation_name);
        final EditText variety_validation_code = (EditText) varietyView.findViewById(R.id.variety_validation_code);
        final EditText variety_validation_range = (EditText) varietyView.findViewById(R.id.variety_validation_range);
        add_range_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tapped row swaps its add icon for a remove icon, and initVariety appends a
                // fresh row below it.
                add_range_item.setVisibility(View.GONE);
                romove_range_item.setVisibility(View.VISIBLE);
                initVariety();
            }
        });
        romove_range_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal updates both the container and varietyViews, so submit reads exactly the
                // rows on screen. If every row is removed, "variety" is sent as an empty array and
                // no top-level varietyName is added.
                release_seed_variety_validation.removeView(varietyView);
                varietyViews.remove(varietyView);
            }
        });
        varietyViews.add(varietyView);
        release_seed_variety_validation.addView(varietyView);
    }

}
