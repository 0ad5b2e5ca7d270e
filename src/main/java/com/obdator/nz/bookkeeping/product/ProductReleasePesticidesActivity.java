/*
 * Collects the details of a new pesticide product in a form, checks the required values and
 * submits them, with compressed photos, as one request. Four photo grids each pair a GridAdapter
 * with an ImageItem list. The picture_from field records which grid started a camera, album or
 * gallery request, so onActivityResult and getPicture update the matching pair. Ingredient and
 * usage-range rows are inflated on demand and kept in activeViews and rangeViews, which the submit
 * branch walks to build JSON arrays. Species, dosage-form and toxicity codes come only from list
 * dialogs and the area only from a city picker; mHandler handles the reply and closes the screen
 * on success.
 */
package com.obdator.nz.bookkeeping.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.Constants;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PopeDialog;
import com.obdator.nz.bookkeeping.tools.SDCardHelper;
import com.lordavio.rsp.been.AreaListData;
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
 * Relies on inherited members such as initHead, tv_head, top_back, top_right, prgProccessor and
 * requst, which are used below but not declared in this class.
 */
public class ProductReleasePesticidesActivity extends BaseActivity {
    /**
     * adapter through adapter4 drive, in order, the label, display, license-key and registration
     * grids. Each must stay in step with the list of the same number below, so onActivityResult
     * and getPicture always change an adapter together with its list.
     */
    private GridAdapter adapter;
    private GridAdapter adapter2;
    private GridAdapter adapter3;
    private GridAdapter adapter4;
    private OperateUtils operateUtils;
    /**
     * Selected photos for each grid; picture_from values 1, 2, 3 and 4 select these four lists in
     * this order. onActivityResult replaces these references with the lists returned by the album
     * or gallery screen, so code must read the field each time rather than keep an older
     * reference.
     */
    private ArrayList<ImageItem> product_labeling_data_url;
    private ArrayList<ImageItem> product_display_data_url;
    private ArrayList<ImageItem> license_key_data_url;
    private ArrayList<ImageItem> registration_data_url;
    private EditText release_pesticides_batch_number;
    private EditText release_pesticides_bar_code;
    private LinearLayout release_pesticides_active_ingredient;
    private EditText release_pesticides_manufacturer_name;
    private TextView release_pesticides_address;
    private EditText release_pesticides_product_name;
    private MyGridView release_pesticides_product_labeling_gridview;
    private MyGridView release_pesticides_product_display_gridview;
    private EditText release_pesticides_net_content;
    private TextView release_pesticides_type;
    private TextView release_pesticides_dosage_form;
    private LinearLayout release_pesticides_range;
    private TextView release_pesticides_toxicity;
    private EditText release_pesticides_registration_number;
    private EditText release_pesticides_standard_number;
    private EditText release_pesticides_production_license;
    private LinearLayout release_pesticides_more_btn;
    private LinearLayout release_pesticides_more_info;
    private EditText release_pesticides_packaging_specifications;
    private EditText release_pesticides_registered_trademark;
    private EditText release_pesticides_contact_phone;
    private EditText release_pesticides_remarks;
    private TextView release_pesticides_production_license_date;
    private MyGridView release_pesticides_license_key_gridview;
    private EditText release_pesticides_safety_interval;
    private EditText release_pesticides_storage_conditions;
    private EditText release_pesticides_considerations;
    private EditText release_pesticides_first_aid;
    private TextView release_pesticides_valid_period;
    private MyGridView release_pesticides_registration_gridview;
    private Button release_pesticides_submit;
    private Button release_pesticides_save;
    /**
     * Inflated rows in the order they were added. Submit reads them in this order, so the JSON
     * arrays follow the on-screen order. A row's remove button drops it here as well as from its
     * container.
     */
    private List<View> rangeViews = new ArrayList<>();
    private List<View> activeViews = new ArrayList<>();
    private ImageView release_pesticides_more_img;
    /**
     * Takes values 1 to 4. It is set before any photo request and read when the result arrives, so
     * a later request from another grid overwrites it. It survives recreation only while file is
     * set.
     */
    private int picture_from;// 标识从那张表回来
    /**
     * Target of the most recent camera capture. onActivityResult reads the image from here, so
     * onSaveInstanceState saves the path and onCreate restores it if the activity is recreated
     * while the camera is open.
     */
    private File file;
    /**
     * Request codes 0, 2, 3 and 4 are all distinct, so onActivityResult can route each result. The
     * scanner returns its decoded text under DECODED_CONTENT_KEY.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Codes matching the display names chosen in the list dialogs. They stay null until a choice
     * is made, and submit rejects a null or empty value for each one.
     */
    private String pesticide_species_code, toxicity_code, dosage_form_code;
    /**
     * Holds the city picker so that its own click callback can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Area picked in the city dialog. Submit sends its area code; the address text view only shows
     * its name.
     */
    private AreaListData areaListData;
    private ImageView bar_code_scan_btn;
    public static final int REQUEST_PHOTO = 3;
    public static final int REQUEST_DELETE = 4;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * Shared by the species, dosage-form and toxicity dialogs. Each branch overwrites ctx,
     * titleText and dialogEvent before display, so the callback in effect is the one set by the
     * branch just taken.
     */
    DlgFactory dlgf2 = new DlgFactory();
    DialogInfo dialogInfo2 = new DialogInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file and its target grid before the layout is built. This
        // lets a capture that finished while the activity was destroyed still be matched in
        // onActivityResult. The bundle holds these keys only when onSaveInstanceState found a
        // file.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
            picture_from = savedInstanceState.getInt("picture_from");
        }
        setContentView(R.layout.activity_product_pesticides_release);
        // initHead and the head views come from the base class; the top-right control is hidden on
        // this screen.
        initHead(null);
        tv_head.setText("新增产品-农药");
        top_right.setVisibility(View.GONE);
        release_pesticides_manufacturer_name = (EditText) findViewById(R.id.release_pesticides_manufacturer_name);// 生产企业名称
        release_pesticides_address = (TextView) findViewById(R.id.release_pesticides_address);// 地址
        release_pesticides_product_name = (EditText) findViewById(R.id.release_pesticides_product_name);// 产品名称
        release_pesticides_product_labeling_gridview = (MyGridView) findViewById(R.id.release_pesticides_product_labeling_gridview);// 产品标签
        release_pesticides_product_display_gridview = (MyGridView) findViewById(R.id.release_pesticides_product_display_gridview);// 产品展示
        release_pesticides_net_content = (EditText) findViewById(R.id.release_pesticides_net_content);// 净含量
        release_pesticides_type = (TextView) findViewById(R.id.release_pesticides_type);// 农药种类
        release_pesticides_dosage_form = (TextView) findViewById(R.id.release_pesticides_dosage_form);// 剂型
        release_pesticides_range = (LinearLayout) findViewById(R.id.release_pesticides_range);// 使用范围
        release_pesticides_toxicity = (TextView) findViewById(R.id.release_pesticides_toxicity);// 毒性
        release_pesticides_registration_number = (EditText) findViewById(R.id.release_pesticides_registration_number);// 登记证号
        release_pesticides_standard_number = (EditText) findViewById(R.id.release_pesticides_standard_number);// 标准号
        release_pesticides_production_license = (EditText) findViewById(R.id.release_pesticides_production_license);// 生产许可证
        release_pesticides_more_btn = (LinearLayout) findViewById(R.id.release_pesticides_more_btn);// 更多按钮
        release_pesticides_more_img = (ImageView) findViewById(R.id.release_pesticides_more_img);// 更多按钮上的箭头
        release_pesticides_more_info = (LinearLayout) findViewById(R.id.release_pesticides_more_info);// 更多信息
        release_pesticides_packaging_specifications = (EditText) findViewById(R.id.release_pesticides_packaging_specifications);// 包装规格
        release_pesticides_registered_trademark = (EditText) findViewById(R.id.release_pesticides_registered_trademark);// 注册商标
        release_pesticides_contact_phone = (EditText) findViewById(R.id.release_pesticides_contact_phone);// 联系电话
        release_pesticides_bar_code = (EditText) findViewById(R.id.release_pesticides_bar_code);// 条形码
        release_pesticides_batch_number = (EditText) findViewById(R.id.release_pesticides_batch_number);// 批次号
        release_pesticides_remarks = (EditText) findViewById(R.id.release_pesticides_remarks);// 备注
        release_pesticides_active_ingredient = (LinearLayout) findViewById(R.id.release_pesticides_active_ingredient);// 有效成份
        release_pesticides_production_license_date = (TextView) findViewById(R.id.release_pesticides_production_license_date);// 生产许可正证有效期
        release_pesticides_license_key_gridview = (MyGridView) findViewById(R.id.release_pesticides_license_key_gridview);// 生产证照关键页
        release_pesticides_safety_interval = (EditText) findViewById(R.id.release_pesticides_safety_interval);// 安全间隔期
        release_pesticides_storage_conditions = (EditText) findViewById(R.id.release_pesticides_storage_conditions);// 贮藏条件
        release_pesticides_considerations = (EditText) findViewById(R.id.release_pesticides_considerations);// 注意事项
        release_pesticides_first_aid = (EditText) findViewById(R.id.release_pesticides_first_aid);// 中毒急救
        release_pesticides_valid_period = (TextView) findViewById(R.id.release_pesticides_valid_period);// 登记证有效期
        release_pesticides_registration_gridview = (MyGridView) findViewById(R.id.release_pesticides_registration_gridview);// 登记证图片
        release_pesticides_submit = (Button) findViewById(R.id.release_pesticides_submit);// 提交
        release_pesticides_save = (Button) findViewById(R.id.release_pesticides_save);// 保存
        bar_code_scan_btn = (ImageView) findViewById(R.id.bar_code_scan_btn);

        // One shared listener handles all these views and branches on the view id.
        release_pesticides_more_btn.setOnClickListener(onClickListener);
        release_pesticides_submit.setOnClickListener(onClickListener);
        release_pesticides_save.setOnClickListener(onClickListener);
        release_pesticides_type.setOnClickListener(onClickListener);
        release_pesticides_dosage_form.setOnClickListener(onClickListener);
        release_pesticides_toxicity.setOnClickListener(onClickListener);
        bar_code_scan_btn.setOnClickListener(onClickListener);
        release_pesticides_production_license_date.setOnClickListener(onClickListener);
        release_pesticides_valid_period.setOnClickListener(onClickListener);
        release_pesticides_address.setOnClickListener(onClickListener);
        // Used by compressed to shrink each photo before it is stored or uploaded.
        operateUtils = new OperateUtils(this);
        // 处理传入的产品名称、厂家名称、净含量、包装规格
        Intent intent = getIntent();
        // Prefills the form from the starting intent. TextUtils.isEmpty is true for both a missing
        // extra and an empty one, so either leaves the field as the layout defines it.
        String product_name = intent.getStringExtra("product_name");
        if (!TextUtils.isEmpty(product_name)) {
            release_pesticides_product_name.setText(product_name);
        }
        String manufacturer_name = intent.getStringExtra("manufacturer_name");
        if (!TextUtils.isEmpty(manufacturer_name)) {
            release_pesticides_manufacturer_name.setText(manufacturer_name);
        }
        String net_content = intent.getStringExtra("net_content");
        if (!TextUtils.isEmpty(net_content)) {
            release_pesticides_net_content.setText(net_content);
        }
        String packaging_specifications = intent.getStringExtra("packaging_specifications");
        if (!TextUtils.isEmpty(packaging_specifications)) {
            release_pesticides_packaging_specifications.setText(packaging_specifications);
        }

        // initGrid must run before any photo callback because it creates the four lists. initRange
        // and initActiveIngredient each add the first editable row, so both containers start with
        // exactly one row.
        initGrid();
        initRange();
        initActiveIngredient();

        // Leaving by the head back button asks for confirmation first. Only the right-hand choice
        // is given a listener, and that listener finishes the activity. Fresh local DlgFactory and
        // DialogInfo objects shadow the shared fields here.
        top_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgFactory dlgf2 = new DlgFactory();
                DialogInfo dialogInfo2 = new DialogInfo();
                dialogInfo2.ctx = ProductReleasePesticidesActivity.this;
                dialogInfo2.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
                dialogInfo2.leftText = "取消";
                dialogInfo2.rightText = "确定";
                dialogInfo2.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                        finish();// 退出当前页面
                    }
                };
                dlgf2.displayDlg(dialogInfo2);
            }
        });

    }

    /**
     * 初始化GridView
     */
    private void initGrid() {
        // Fresh empty lists. The grid listeners read these fields at click time, so a list
        // replaced later in onActivityResult is the one used on the next click.
        product_labeling_data_url = new ArrayList<>();
        product_display_data_url = new ArrayList<>();
        license_key_data_url = new ArrayList<>();
        registration_data_url = new ArrayList<>();

        // 产品标签
        release_pesticides_product_labeling_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        release_pesticides_product_labeling_gridview.setAdapter(adapter);
        release_pesticides_product_labeling_gridview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BreezeLog.i("dddddd", product_labeling_data_url.size() + "");
                // A position equal to the list size is the trailing add cell. With two photos,
                // positions 0 and 1 open GalleryActivity at that photo, while position 2 equals
                // the size and opens chooseDialog(1).
                if (position == product_labeling_data_url.size()) {
                    chooseDialog(1);
                } else {
                    // picture_from is set here as well, because the result coming back from
                    // GalleryActivity is routed by it. The current list goes out as url and the
                    // clicked index as ID, under REQUEST_DELETE.
                    picture_from = 1;
                    Intent intent = new Intent(ProductReleasePesticidesActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_labeling_data_url);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, REQUEST_DELETE);
                }
            }
        });

        // 产品展示
        release_pesticides_product_display_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter2 = new GridAdapter(this);
        release_pesticides_product_display_gridview.setAdapter(adapter2);
        release_pesticides_product_display_gridview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Same scheme as the label grid, using grid number 2 and the display list.
                if (position == product_display_data_url.size()) {
                    chooseDialog(2);
                } else {
                    picture_from = 2;
                    Intent intent = new Intent(ProductReleasePesticidesActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_display_data_url);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, REQUEST_DELETE);
                }
            }
        });

        // 生产证照关键页
        release_pesticides_license_key_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter3 = new GridAdapter(this);
        release_pesticides_license_key_gridview.setAdapter(adapter3);
        release_pesticides_license_key_gridview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Same scheme, using grid number 3 and the license-key list.
                if (position == license_key_data_url.size()) {
                    chooseDialog(3);
                } else {
                    picture_from = 3;
                    Intent intent = new Intent(ProductReleasePesticidesActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", license_key_data_url);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, REQUEST_DELETE);
                }
            }
        });

        // 登记证图片
        release_pesticides_registration_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter4 = new GridAdapter(this);
        release_pesticides_registration_gridview.setAdapter(adapter4);
        release_pesticides_registration_gridview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Same scheme, using grid number 4 and the registration list.
                if (position == registration_data_url.size()) {
                    chooseDialog(4);
                } else {
                    picture_from = 4;
                    Intent intent = new Intent(ProductReleasePesticidesActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", registration_data_url);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, REQUEST_DELETE);
                }
            }
        });

    }

    /**
     * 动态创建控件，设置使用范围
     */
    private void initRange() {
        // Each call inflates one row, wires its buttons and appends it. Pressing add on a row
        // swaps that row's add icon for a remove icon and appends a fresh row by calling this
        // method again, so only the newest row offers add. Example: with rows A and B, pressing
        // B's add makes B show remove and adds row C with an add icon.
        final View rangeView = getLayoutInflater().inflate(R.layout.pesticides_range_layout, null);
        final ImageView add_range_item = (ImageView) rangeView.findViewById(R.id.add_range_item);// 添加按钮
        final ImageView romove_range_item = (ImageView) rangeView.findViewById(R.id.romove_range_item);// 删除按钮
        // Submit finds these fields again by id inside each stored row, so their ids must match
        // the ones used there.
        EditText cropNameEdit = (EditText) rangeView.findViewById(R.id.range_registered_crop_name);// 登记作物名
        EditText dosageEdit = (EditText) rangeView.findViewById(R.id.range_dosage);// 用药量
        EditText controlObjectEdit = (EditText) rangeView.findViewById(R.id.range_control_object_name);// 防控对象名
        final TextView range_using_method = (TextView) rangeView.findViewById(R.id.range_using_method);// 使用方法
        add_range_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                add_range_item.setVisibility(View.GONE);
                romove_range_item.setVisibility(View.VISIBLE);
                initRange();
            }
        });
        romove_range_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is taken out of both the container and rangeViews, so submit no longer
                // sends it.
                release_pesticides_range.removeView(rangeView);
                rangeViews.remove(rangeView);
            }
        });
        range_using_method.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen display name is written into this row and later sent as
                // methodApplication. The matching entry of using_method_code at the same index is
                // only logged.
                final Resources res = getResources();
                final String[] using_method_name = res.getStringArray(R.array.using_method_name);
                DlgFactory dlgf2 = new DlgFactory();
                DialogInfo dialogInfo2 = new DialogInfo();
                dialogInfo2.ctx = ProductReleasePesticidesActivity.this;
                dialogInfo2.titleText = "使用方法选择";
                dialogInfo2.dialogEvent = new DialogEvent() {
                    @Override
                    public void Choose(String strID, int index) {
                        range_using_method.setText(strID);
                        BreezeLog.i("dddddd", res.getStringArray(R.array.using_method_code)[index]);
                    }
                };
                dlgf2.displayListDlg(dialogInfo2, using_method_name);

            }
        });
        // Registering the row in rangeViews at creation keeps submit's walk in step with the rows
        // on screen.
        rangeViews.add(rangeView);
        release_pesticides_range.addView(rangeView);
    }

    /**
     * 动态创建控件，设置有效成份
     */
    private void initActiveIngredient() {
        // Same add-and-remove scheme as initRange, here for ingredient and content pairs that
        // submit collects into producteEffCompContent.
        final View activeView = getLayoutInflater().inflate(R.layout.pesticides_active_ingredient_layout, null);
        final ImageView add_active_ingredient_item = (ImageView) activeView.findViewById(R.id.add_active_ingredient_item);// 添加按钮
        final ImageView romove_active_ingredient_item = (ImageView) activeView.findViewById(R.id.romove_active_ingredient_item);// 删除按钮
        EditText ingredientEdit = (EditText) activeView.findViewById(R.id.active_ingredient);// 有效成分
        EditText contentEdit = (EditText) activeView.findViewById(R.id.pest_content);// 含量
        add_active_ingredient_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                add_active_ingredient_item.setVisibility(View.GONE);
                romove_active_ingredient_item.setVisibility(View.VISIBLE);
                initActiveIngredient();
            }
        });
        romove_active_ingredient_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release_pesticides_active_ingredient.removeView(activeView);
                activeViews.remove(activeView);
            }
        });
        activeViews.add(activeView);
        release_pesticides_active_ingredient.addView(activeView);
    }

    /**
     * Routes clicks for the fixed form views by id. The submit branch checks the form and builds
     * the request. The other branches open pickers that fill the display text and, where needed, a
     * code field.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.release_pesticides_more_btn:// 展开或折叠更多信息
                    // Toggles the optional section and swaps the arrow icon to match its new
                    // state.
                    if (release_pesticides_more_info.getVisibility() == View.VISIBLE) {
                        release_pesticides_more_info.setVisibility(View.GONE);
                        release_pesticides_more_img.setImageResource(R.drawable.add_more_open_icon);
                    } else {
                        release_pesticides_more_info.setVisibility(View.VISIBLE);
                        release_pesticides_more_img.setImageResource(R.drawable.add_more_close_icon);
                    }
                    break;
                case R.id.release_pesticides_submit:// 提交
                    // Checks run in field order and stop at the first failure with a toast, so
                    // nothing is sent until every required value is present. Values already put
                    // into params before a failed check are simply dropped with the local params
                    // object.
                    RequestParams params = new RequestParams();
                    if (TextUtils.isEmpty(release_pesticides_manufacturer_name.getText().toString().trim())) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "生产企业名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("companyName", release_pesticides_manufacturer_name.getText().toString().trim());

                    // Both the text and areaListData are required, because only areaListData
                    // carries the areaCode that is sent. The city picker sets the two together.
                    if (TextUtils.isEmpty(release_pesticides_address.getText().toString().trim()) || areaListData == null) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        if (areaListData != null) {
                            params.putParams("areaCode", areaListData.getAreaCode());
                        }
                    }
                    if (TextUtils.isEmpty(release_pesticides_product_name.getText().toString().trim())) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "产品名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("productName", release_pesticides_product_name.getText().toString().trim());
                    JSONArray arrays = new JSONArray();// 产品有效成份
                    // Every ingredient row becomes one object, empty rows included. For example,
                    // two rows give a JSON array string of two objects, each with the keys effcomp
                    // and effContent.
                    for (int i = 0; i < activeViews.size(); i++) {
                        View view = activeViews.get(i);
                        EditText ingredientEdit = (EditText) view.findViewById(R.id.active_ingredient);// 有效成分
                        EditText contentEdit = (EditText) view.findViewById(R.id.pest_content);// 含量
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("effcomp", ingredientEdit.getText().toString().trim());
                            obj.put("effContent", contentEdit.getText().toString().trim());
                            arrays.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    params.putParams("producteEffCompContent", arrays.toString().trim());

                    if (TextUtils.isEmpty(release_pesticides_net_content.getText().toString().trim())) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "最小包装净含量不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Net content is required. Packaging, trademark, phone, barcode, batch and
                    // remarks may be blank and are then sent as empty strings; productPlace is
                    // always sent empty.
                    params.putParams("miniPackage", release_pesticides_net_content.getText().toString().trim());// 最小包装
                    params.putParams("packSpec", release_pesticides_packaging_specifications.getText().toString().trim());// 包装规格
                    params.putParams("regTrademark", release_pesticides_registered_trademark.getText().toString().trim());
                    params.putParams("phone", release_pesticides_contact_phone.getText().toString().trim());// 联系电话
                    params.putParams("barCode", release_pesticides_bar_code.getText().toString().trim());// 条形码
                    params.putParams("productPlace", "");
                    params.putParams("productBatchs", release_pesticides_batch_number.getText().toString().trim());// 批次号
                    params.putParams("reMark", release_pesticides_remarks.getText().toString().trim());// 备注

                    // The three codes are set only by the list dialogs, so typing into the form
                    // cannot satisfy these checks. The order of the checks decides which message
                    // appears first.
                    if (TextUtils.isEmpty(pesticide_species_code)) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "农药种类不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("functionObject", pesticide_species_code);
                    if (TextUtils.isEmpty(dosage_form_code)) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "剂型不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("formulation", dosage_form_code);
                    if (TextUtils.isEmpty(toxicity_code)) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "毒性不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("toxicity", toxicity_code);
                    // Reuses arrays for the usage-range rows. Each row gives the crop name, the
                    // method text shown in the row, the dosage and the control object, in screen
                    // order.
                    arrays = new JSONArray();// 范围信息
                    for (int i = 0; i < rangeViews.size(); i++) {
                        View view = rangeViews.get(i);
                        ImageView add_range_item = (ImageView) view.findViewById(R.id.add_range_item);// 添加按钮
                        ImageView romove_range_item = (ImageView) view.findViewById(R.id.romove_range_item);// 删除按钮
                        EditText cropNameEdit = (EditText) view.findViewById(R.id.range_registered_crop_name);// 登记作物名
                        EditText dosageEdit = (EditText) view.findViewById(R.id.range_dosage);// 用药量
                        EditText controlObjectEdit = (EditText) view.findViewById(R.id.range_control_object_name);// 防控对象名
                        TextView usingMethod = (TextView) view.findViewById(R.id.range_using_method);// 使用方法
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("regCropsName", cropNameEdit.getText().toString().trim());
                            obj.put("methodApplication", usingMethod.getText().toString().trim());
                            obj.put("dosage", dosageEdit.getText().toString().trim());
                            obj.put("controlObjectName", controlObjectEdit.getText().toString().trim());
                            arrays.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    params.putParams("productUsingrange", arrays.toString().trim());

                    // Registration number, standard number and licence number are required. The
                    // two validity dates and the remaining free-text fields are sent as shown,
                    // including when they are empty.
                    if (TextUtils.isEmpty(release_pesticides_registration_number.getText().toString().trim())) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "产品登记证号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("proRegCerNum", release_pesticides_registration_number.getText().toString().trim());

                    if (TextUtils.isEmpty(release_pesticides_standard_number.getText().toString().trim())) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "产品标准号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("proStandard", release_pesticides_standard_number.getText().toString().trim());


                    if (TextUtils.isEmpty(release_pesticides_production_license.getText().toString().trim())) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "生产许可证号/批准文号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("prolicOrAppdouctNum", release_pesticides_production_license.getText().toString().trim());
                    params.putParams("prolicOrAppdouctVal", release_pesticides_production_license_date.getText().toString().trim());


                    params.putParams("drugHoliday", release_pesticides_safety_interval.getText().toString().trim());
                    params.putParams("storageConditions", release_pesticides_storage_conditions.getText().toString().trim());
                    params.putParams("notes", release_pesticides_considerations.getText().toString().trim());
                    params.putParams("poisoningFirstAid", release_pesticides_first_aid.getText().toString().trim());
                    params.putParams("proRegCerNumVal", release_pesticides_valid_period.getText().toString().trim());
                    // At least one label photo and one display photo are required. Every photo is
                    // compressed into a new file on each submit and attached under an indexed key
                    // such as labelFiles_0 or labelFiles_1. For label photos, a null path from
                    // compressed stops the submit with a storage message.
                    if (product_labeling_data_url == null || product_labeling_data_url.size() <= 0) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "产品标签图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        for (int i = 0; i < product_labeling_data_url.size(); i++) {
                            String imagePath = compressed(product_labeling_data_url.get(i).getImagePath());
                            if (imagePath == null) {
                                Toast.makeText(ProductReleasePesticidesActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                                return;
                            }
                            params.put("labelFiles_" + i, new File(imagePath));

                        }
                    }
                    if (product_display_data_url == null || product_display_data_url.size() <= 0) {
                        Toast.makeText(ProductReleasePesticidesActivity.this, "产品展示图片最少传一张", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        for (int i = 0; i < product_display_data_url.size(); i++) {
                            String imagePath = compressed(product_display_data_url.get(i).getImagePath());
                            params.put("showFiles_" + i, new File(imagePath));
                        }
                    }
                    // License-key and registration photos are attached as prolicOrAppdouctFiles_i
                    // and proRegCerFiles_i, with i counting from 0 in list order.
                    if (license_key_data_url != null || product_display_data_url.size() > 0) {
                        for (int i = 0; i < license_key_data_url.size(); i++) {
                            String imagePath = compressed(license_key_data_url.get(i).getImagePath());
                            params.put("prolicOrAppdouctFiles_" + i, new File(imagePath));
                        }
                    }
                    if (registration_data_url != null || product_display_data_url.size() > 0) {
                        for (int i = 0; i < registration_data_url.size(); i++) {
                            String imagePath = compressed(registration_data_url.get(i).getImagePath());
                            params.put("proRegCerFiles_" + i, new File(imagePath));
                        }
                    }
                    String test = "proRegCerFiles_10";
                    BreezeLog.i("add", test.substring(0, test.indexOf("_")) + "=========" + params.toString());
                    // Sends 1 to prgProccessor before the request. mHandler sends 2 to it on every
                    // message it handles, so the two calls pair up.
                    prgProccessor.sendEmptyMessage(1);
                    // mHandler is handed to requst here; its handleMessage interprets the what
                    // values 1 to 4.
                    requst(ProductReleasePesticidesActivity.this, "http://api.example/app/rest/products/addPesticide", mHandler, 5, params, "");
                    break;
                case R.id.release_pesticides_type:// 农药种类
                    // The name and code arrays are parallel. Choosing the entry at index 2 shows
                    // pesticide_species_name[2] and stores pesticide_species_code[2], so both
                    // resource arrays must keep the same order and length.
                    final String[] pesticide_species_name = getResources().getStringArray(R.array.pesticide_species_name);
                    dialogInfo2.ctx = ProductReleasePesticidesActivity.this;
                    dialogInfo2.titleText = "农药种类选择";
                    dialogInfo2.dialogEvent = new DialogEvent() {

                        @Override
                        public void Choose(String strID, int index) {
                            release_pesticides_type.setText(strID);
                            pesticide_species_code = getResources().getStringArray(R.array.pesticide_species_code)[index];
                        }
                    };
                    dlgf2.displayListDlg(dialogInfo2, pesticide_species_name);

                    break;
                case R.id.release_pesticides_dosage_form:// 剂型
                    // Same parallel-array rule, for dosage_form_name and dosage_form_code.
                    final String[] dosage_form_name = getResources().getStringArray(R.array.dosage_form_name);
                    dialogInfo2.ctx = ProductReleasePesticidesActivity.this;
                    dialogInfo2.titleText = "剂型选择";
                    dialogInfo2.dialogEvent = new DialogEvent() {

                        @Override
                        public void Choose(String strID, int index) {
                            release_pesticides_dosage_form.setText(strID);
                            dosage_form_code = getResources().getStringArray(R.array.dosage_form_code)[index];

                        }
                    };
                    dlgf2.displayListDlg(dialogInfo2, dosage_form_name);

                    break;
                case R.id.release_pesticides_toxicity:// 毒性
                    // Same parallel-array rule, for toxicity_name and toxicity_code.
                    final String[] toxicity_name = getResources().getStringArray(R.array.toxicity_name);
                    dialogInfo2.ctx = ProductReleasePesticidesActivity.this;
                    dialogInfo2.titleText = "毒性选择";
                    dialogInfo2.dialogEvent = new DialogEvent() {

                        @Override
                        public void Choose(String strID, int index) {
                            release_pesticides_toxicity.setText(strID);
                            toxicity_code = getResources().getStringArray(R.array.toxicity_code)[index];
                        }
                    };
                    dlgf2.displayListDlg(dialogInfo2, toxicity_name);

                    break;
                case R.id.bar_code_scan_btn:// 获取条形码
                    // The scanner's result comes back under REQUEST_CODE_SCAN and fills the
                    // barcode field.
                    Intent intent = new Intent(ProductReleasePesticidesActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.release_pesticides_production_license_date:// 生产许可证有效期
                    // The picked date string goes straight into the text view and is sent as
                    // prolicOrAppdouctVal; submit does not require it.
                    DlgFactory.createAlertDateDialog(ProductReleasePesticidesActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String dateTime) {
                            release_pesticides_production_license_date.setText(dateTime);
                        }
                    }, true);

                    break;
                case R.id.release_pesticides_valid_period:// 登记证有效期
                    // The picked date is sent as proRegCerNumVal; submit does not require it
                    // either.
                    DlgFactory.createAlertDateDialog(ProductReleasePesticidesActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String dateTime) {
                            release_pesticides_valid_period.setText(dateTime);
                        }
                    }, true);

                    break;
                case R.id.release_pesticides_address:  // 地址
                    // The area JSON is read and parsed into RspAreaResult on every click. If the
                    // text comes back null, no picker opens.
                    final String json = AINYTools.getFromRaw(ProductReleasePesticidesActivity.this);
                    if (null != json) {
                        RspAreaResult rspAreaResult = JsonParseTools.fromJsonObject(json, RspAreaResult.class);
                        List<AreaListData> data = rspAreaResult.getData();
                        // The callback reads the dialog field, which this very call assigns, so
                        // dismiss reaches the picker on screen. A null selection keeps the
                        // previous area and text but still closes the dialog.
                        dialog = PopeDialog.createAlertCityDialog(ProductReleasePesticidesActivity.this, data, new ChooseAreaClickEvent() {
                            @Override
                            public void click(String dateTime, AreaListData areaListData) {
                                if (null != areaListData) {
                                    ProductReleasePesticidesActivity.this.areaListData = areaListData;
                                    BreezeLog.i("area", areaListData.toString());
                                    release_pesticides_address.setText(ProductReleasePesticidesActivity.this.areaListData.getName());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
            }

        }
    };

    /**
     * 选择并拍照
     *
     * @param picture_from 1到4
     */
    private void chooseDialog(int picture_from) {
        // Stores the grid number first, so whichever request follows, camera or album, routes its
        // result to that grid.
        this.picture_from = picture_from;
        // 创建底部dialog选择图库和拍照
        final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        View rootView = getLayoutInflater().inflate(R.layout.select_photo_test, null);
        rootView.findViewById(R.id.takepht).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A capture is written to a new timestamped .jpg under Constants.filePath, and the
                // folder is created if it is missing. The path is kept in file because
                // onActivityResult reads the image from there, not from the result intent.
                if (SDCardHelper.isSDCardMounted()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String filePath = Constants.filePath;
                    File f = new File(filePath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    file = new File(f, System.currentTimeMillis() + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    Uri mUri = Uri.fromFile(file);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    Toast.makeText(ProductReleasePesticidesActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }
                // The chooser closes on either branch, including when no card is mounted.
                dialog.dismiss();
            }

        });
        rootView.findViewById(R.id.openglry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductReleasePesticidesActivity.this, AlbumActivity.class);
                // The grid's current list goes to AlbumActivity as bitmapData. The list it returns
                // under the same key replaces the field, so existing selections carry over into
                // the album screen.
                switch (ProductReleasePesticidesActivity.this.picture_from) {
                    case 1:
                        intent.putExtra("bitmapData", product_labeling_data_url);
                        break;
                    case 2:
                        intent.putExtra("bitmapData", product_display_data_url);

                        break;
                    case 3:
                        intent.putExtra("bitmapData", license_key_data_url);

                        break;
                    case 4:
                        intent.putExtra("bitmapData", registration_data_url);

                        break;
                }
                startActivityForResult(intent, REQUEST_PHOTO);
                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.close_select_pht).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The sheet spans the full screen width, wraps its content height and sits at the bottom
        // with the bottom_dlg animation.
        DisplayMetrics d = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(d);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.widthPixels;// 宽度随屏幕大小
        p.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;// 高度随内容大小
        Window window = dialog.getWindow();
        window.setAttributes(p);// 设置生效
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dlg);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // file is set only once a camera capture has started, so picture_from is saved only in
        // that case. onCreate reads both values back.
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
            outState.putInt("picture_from", picture_from);
        }
    }

    // 图片返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch updates the grid selected by picture_from, which chooseDialog or a grid
        // click set before the request started.
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:// 拍照
                if (SDCardHelper.isSDCardMounted()) {
                    // 检查是否有存储图片的sd内存
                    String filepath = file.getAbsolutePath();
                    // The capture is compressed into a separate file, and that copy's path is what
                    // getPicture stores. If the camera never wrote the file, nothing is added.
                    if (filepath != null && !filepath.equals("") && file.exists()) {
                        BreezeLog.i("000000000", product_labeling_data_url.toString());
                        getPicture(compressed(filepath));
                    }
                } else {
                    Toast.makeText(
                            this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case REQUEST_PHOTO:// 选择照片返回
                switch (requestCode) {
                    case REQUEST_PHOTO:
                        // A null intent leaves the list as it was. Otherwise the returned list
                        // replaces the field and is handed to the matching adapter through
                        // update1.
                        if (data != null) {
                            //取照片列表信息
                            ArrayList<ImageItem> url = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                            switch (picture_from) {
                                case 1:
                                    product_labeling_data_url = url;
                                    adapter.update1(product_labeling_data_url);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 2:
                                    product_display_data_url = url;
                                    adapter2.update1(product_display_data_url);
                                    adapter2.notifyDataSetChanged();
                                    break;
                                case 3:
                                    license_key_data_url = url;
                                    adapter3.update1(license_key_data_url);
                                    adapter3.notifyDataSetChanged();
                                    break;
                                case 4:
                                    registration_data_url = url;
                                    adapter4.update1(registration_data_url);
                                    adapter4.notifyDataSetChanged();
                                    break;
                            }
                        }

                        break;
                }
                break;
            case REQUEST_DELETE:// 查看图片并删除
                switch (requestCode) {
                    case REQUEST_DELETE:
                        // Same replacement as the album case: the list that GalleryActivity
                        // returns under bitmapData becomes the grid's list.
                        if (data != null) {
                            ArrayList<ImageItem> url = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                            switch (picture_from) {
                                case 1:
                                    product_labeling_data_url = url;
                                    adapter.update1(product_labeling_data_url);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 2:
                                    product_display_data_url = url;
                                    adapter2.update1(product_display_data_url);
                                    adapter2.notifyDataSetChanged();
                                    break;
                                case 3:
                                    license_key_data_url = url;
                                    adapter3.update1(license_key_data_url);
                                    adapter3.notifyDataSetChanged();
                                    break;
                                case 4:
                                    registration_data_url = url;
                                    adapter4.update1(registration_data_url);
                                    adapter4.notifyDataSetChanged();
                                    break;
                            }
                        }

                        break;
                }
                break;
            case REQUEST_CODE_SCAN:
                if (data != null) {
                    // The decoded text arrives under codedContent. An empty result leaves the
                    // barcode field unchanged.
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    BreezeLog.i("scan", content);
                    if (!TextUtils.isEmpty(content)) {
                        release_pesticides_bar_code.setText(content);
                    }
                }
                break;
        }
    }

    /**
     * Every message first sends 2 to prgProccessor and then maps what. Values 1 and 3 show the
     * net_err string, 2 shows no_avilable_net, and 4 carries the response body in obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(ProductReleasePesticidesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ProductReleasePesticidesActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ProductReleasePesticidesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Status 2000 counts as success: a toast appears, then finish closes the form.
                    // Any other status shows the server's message and keeps the form open for
                    // correction. A body that parses to null shows nothing.
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (null != rspResult) {
                        if (rspResult.getStatus().getStatus() == 2000) {

                            Toast.makeText(ProductReleasePesticidesActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ProductReleasePesticidesActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i("addresult", rspResult.toString());
                    }
                    break;

            }
        }
    };

    /**
     * Appends one image to the grid chosen by picture_from, both to the activity's list and to the
     * adapter through addImg. A picture_from outside 1 to 4 drops the image. It is called with the
     * path of the compressed copy.
     */
    public void getPicture(String imagePath) {
        ImageItem imageItem = new ImageItem();
        switch (picture_from) {
            case 1:
                imageItem.setImagePath(imagePath);
                product_labeling_data_url.add(imageItem);
                adapter.addImg(imageItem);
                adapter.notifyDataSetChanged();
                BreezeLog.i("22222", product_labeling_data_url.toString());
                break;
            case 2:
                imageItem.setImagePath(imagePath);
                product_display_data_url.add(imageItem);
                adapter2.addImg(imageItem);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                imageItem.setImagePath(imagePath);
                license_key_data_url.add(imageItem);
                adapter3.addImg(imageItem);
                adapter3.notifyDataSetChanged();
                break;
            case 4:
                imageItem.setImagePath(imagePath);
                registration_data_url.add(imageItem);
                adapter4.addImg(imageItem);
                adapter4.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Returns the path of a new JPEG made from the bitmap that compressionFiller produces for
     * filepath, with 800 as its second argument. The file is named after the current time in
     * milliseconds. Null comes back whenever SaveBitmap cannot write.
     */
    private String compressed(String filepath) {
        Bitmap bitmap = operateUtils.compressionFiller(filepath, 800);
        return SaveBitmap(bitmap, "" + System.currentTimeMillis());
    }

    public String SaveBitmap(Bitmap bm, String name) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Otherwise nothing is written and
        // null is returned.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File files = new File(Constants.filePath);
            if (!files.exists()) {
                files.mkdirs();
            }
            // The full path is Constants.filePath followed directly by name and .jpg, so the
            // directory created above holds the file.
            File file = new File(Constants.filePath + name + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                @SuppressWarnings("static-access")
                boolean bl = bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                if (bl) {
                    fos.flush();
                    fos.close();
                }
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
