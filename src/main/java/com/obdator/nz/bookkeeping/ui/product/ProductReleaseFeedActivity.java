/*
 * Collects the details of a new feed product on one form, checks the required fields in a fixed
 * order, and uploads them with up to three groups of images. Intent extras pre-fill four text
 * fields. Picker dialogs set the chosen area, category, feeding state and feeding-object key, and
 * three grid adapters mirror three image lists. picture_from records which image group the last
 * add action targeted, so chooseDialog must run before the camera or album result reaches
 * onActivityResult; that field and the camera file survive recreation through onSaveInstanceState.
 * Images are shrunk and rewritten as JPEG before upload, and mHandler turns the request's outcome
 * into a toast, closing the screen on status 2000.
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
 * The header views, the progress handler with OPEN_FLG and the requst helper are used here but not
 * declared in this class, so they come from BaseActivity.
 */
public class ProductReleaseFeedActivity extends BaseActivity{

    /**调用扫码*/
    private static final int REQUEST_CODE_SCAN = 0x0000;
    /**
     * Extra name under which the scanner's result intent carries the decoded barcode text; it is
     * read in the REQUEST_CODE_SCAN branch of onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * onActivityResult switches on these request codes, so each one must stay distinct from the
     * others, including REQUEST_CODE_SCAN.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    /**
     * Target file for the camera app's output. It is set just before the capture intent starts and
     * read back when the result arrives. It is also written to the saved state, because the
     * activity can be recreated while the camera is in front.
     */
    private File file;
    /**去相册*/
    public static final int REQUEST_PHOTO = 0x3;
    /**图片删除*/
    public static final int REQUEST_DELETE = 0x4;

    private EditText release_feed_manufacturer_name,release_feed_product_name,release_feed_tongyongming,release_feed_net_content,
            release_feed_bar_code,release_feed_packaging_specifications,release_feed_registered_trademark,release_feed_contact_phone,
            release_feed_place_of_origin,release_feed_batch_number,product_feed_approval_number,release_feed_remarks,release_feed_standard_number;
    private TextView release_feed_address,release_feed_first_classification,release_feed_child_classification
            ,release_feed_state,release_feed_feeding_object;
    private ImageView release_feed_bar_code_scan_btn,release_feed_more_img;
    private Button release_feed_submit;
    private MyGridView release_feed_product_labeling_gridview,release_feed_approval_number_gridview,release_feed_product_display_gridview;
    private LinearLayout release_feed_classification,release_feed_more_btn,release_feed_more_info;
    /**
     * Region picked in the area dialog. It stays null until a pick is made, and submit refuses to
     * send without it, since its area code is a required parameter.
     */
    private AreaListData areaListData;
    /**
     * Top-level product categories, each holding its own child list. onCreate replaces this empty
     * list with the data from AinyContacts.
     */
    private List<BaseData> classificationData = new ArrayList<>();
    /**
     * Index into classificationData of the current top-level category; the child picker opens the
     * child list at this index. It starts at 0 to match the default that onCreate shows.
     */
    private int classificationPosition = 0;
    private AlertDialog dialog;
    /**
     * One list per image grid, holding the images that will be uploaded. Camera results append to
     * a list, while album and delete results replace it wholesale, so an adapter must be handed
     * the new list each time.
     */
    private ArrayList<ImageItem> product_labeling_data_url, product_display_data_url, approval_number_url;
    /**
     * adapter, adapter2 and adapter3 back the label, display and approval grids, in that order,
     * matching picture_from values 1, 2 and 3.
     */
    private GridAdapter adapter, adapter2, adapter3;

    /**
     * Selected feeding state; its id is sent as feedingState. onCreate defaults it to the first
     * entry.
     */
    private BaseData feedState;
    /**
     * Selected child category; its id is sent as typeCode. It is reset to the first child whenever
     * the top-level category changes and that category has children.
     */
    private BaseData typeDate;
    /**
     * Image group the next photo result belongs to: 1 is the label grid, 2 the display grid, 3 the
     * approval grid.
     */
    private int picture_from;
    private OperateUtils operateUtils;
    /**
     * Key returned by the feeding-object dialog. It has no default and stays null until the user
     * picks, so submit stops with a prompt if nothing was chosen.
     */
    private String feedobj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are only written when a camera file existed, so restoring them together
        // keeps a pending capture tied to the right image group after recreation.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
            picture_from = savedInstanceState.getInt("picture_from");
        }
        setContentView(R.layout.activity_product_feed_release);
        // Sets up the shared header; its right-hand action is hidden because this form has no use
        // for it.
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
        // Optional extras from the caller pre-fill the matching fields; a missing or empty extra
        // leaves the field as the layout defines it.
        Intent intent = getIntent();
        String product_name = intent.getStringExtra("product_name");
        if (!TextUtils.isEmpty(product_name))
        {
            release_feed_product_name.setText(product_name);
        }

        String manufacturer_name = intent.getStringExtra("manufacturer_name");
        if (!TextUtils.isEmpty(manufacturer_name))
        {
            release_feed_manufacturer_name.setText(manufacturer_name);
        }

        String net_content = intent.getStringExtra("net_content");
        if (!TextUtils.isEmpty(net_content))
        {
            release_feed_net_content.setText(net_content);
        }

        String packaging_specifications = intent.getStringExtra("packaging_specifications");
        if (!TextUtils.isEmpty(packaging_specifications))
        {
            release_feed_packaging_specifications.setText(packaging_specifications);
        }
        // All tappable controls share one listener that dispatches on the view id.
        release_feed_more_btn.setOnClickListener(onClickListener);
        release_feed_submit.setOnClickListener(onClickListener);
        release_feed_address.setOnClickListener(onClickListener);
        release_feed_first_classification.setOnClickListener(onClickListener);
        release_feed_child_classification.setOnClickListener(onClickListener);
        release_feed_bar_code_scan_btn.setOnClickListener(onClickListener);
        release_feed_state.setOnClickListener(onClickListener);
        release_feed_feeding_object.setOnClickListener(onClickListener);

        operateUtils = new OperateUtils(this);

        // Must run before any image result can arrive, because it creates the three image lists
        // and the adapters that the result handlers write into.
        initGrid();
        // The first category and its first child become the defaults. If the list is non-null, it
        // and its first child list must each have an entry, or get(0) throws here.
        classificationData = AinyContacts.initSeedClassification();
        if (null!=classificationData)
        {
            release_feed_first_classification.setText(classificationData.get(0).getName());
            typeDate = classificationData.get(0).getChildData().get(0);
            release_feed_child_classification.setText(classificationData.get(0).getChildData().get(0).getName());
        }
        // The first feeding state becomes the default, so a user who never opens that picker still
        // submits a state.
        feedStateData = AinyContacts.initfeedState();
        if (null!=feedStateData)
        {
            release_feed_state.setText(feedStateData.get(0).getName());
            feedState = feedStateData.get(0);
        }
        // No default is set for the feeding object; the user must pick one before submit passes.
        feedingObjData = AinyContacts.initFeedingObject();
        // The header's back button asks for confirmation first. Only the right-hand button
        // finishes the screen, and the left one just closes the dialog.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgFactory dlgFactory = new DlgFactory();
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

                    @Override
                    public void click(int postion) {

                    }
                };
                dlgFactory.displayDlg(dialogInfo);
            }
        });
    }
    /**
     * One dialog factory and one DialogInfo serve all four pickers. Each case overwrites the
     * context, the title and the callback it uses before showing the dialog, so a callback from a
     * previous picker is not reused by mistake.
     */
    DlgFactory dlgf2 = new DlgFactory();
    DialogInfo dialogInfo2 = new DialogInfo();
    private List<BaseData> feedStateData = new ArrayList<>();
    private List<BaseData> feedingObjData = new ArrayList<>();
    /**
     * Handles every tap on the form. The picker cases only update state, and the submit case
     * validates and sends the request.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           switch (v.getId())
           {

               case R.id.release_feed_address:
                   // Area data is read as JSON from a raw resource; if nothing is read, the tap
                   // does nothing.
                   String fromRaw = AINYTools.getFromRaw(ProductReleaseFeedActivity.this);
                   if (null != fromRaw) {
                       RspAreaResult rspAreaResult = JsonParseTools.fromJsonObject(fromRaw, RspAreaResult.class);
                       List<AreaListData> areaResultData = rspAreaResult.getData();
                       // The dialog is kept in a field so the callback can dismiss it. A null
                       // selection still closes the dialog but keeps the previously chosen area
                       // and label.
                       dialog = PopeDialog.createAlertCityDialog(ProductReleaseFeedActivity.this, areaResultData, new ChooseAreaClickEvent() {
                           @Override
                           public void click(String cityName, AreaListData newAreaListData) {
                               if (null!=newAreaListData)
                               {
                                   areaListData = newAreaListData;
                                   release_feed_address.setText(areaListData.getName());
                               }
                               dialog.dismiss();
                           }
                       });
                   }
                   break;
               case R.id.release_feed_more_btn:
                   // Toggles the optional-details section and swaps the arrow icon to match the
                   // new state.
                   if (release_feed_more_info.getVisibility() == View.VISIBLE)
                   {
                       release_feed_more_info.setVisibility(View.GONE);
                       release_feed_more_img.setImageResource(R.drawable.add_more_open_icon);
                   }else {
                       release_feed_more_info.setVisibility(View.VISIBLE);
                       release_feed_more_img.setImageResource(R.drawable.add_more_close_icon);
                   }
                   break;
               case R.id.release_feed_bar_code_scan_btn://扫码
                   // The scanner's result comes back through onActivityResult under
                   // REQUEST_CODE_SCAN and fills the barcode field.
                   Intent intent = new Intent(ProductReleaseFeedActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                   break;
               case R.id.release_feed_first_classification:
                   dialogInfo2.ctx = ProductReleaseFeedActivity.this;
                   dialogInfo2.titleText = "分类";
                   dialogInfo2.dialogEvent1 = new DialogEvent1() {
                       @Override
                       public void Choose(BaseData data, int position) {
                           release_feed_first_classification.setText(data.getName());
                           // The index chosen here decides which child list the child-category
                           // picker opens with. The child label and typeDate are reset to the
                           // first child whenever one exists.
                           classificationPosition = position;

                           // A top-level category with no children keeps the previous child label
                           // and typeDate instead of clearing them.
                           if (classificationData.get(classificationPosition).getChildData() != null
                                   &&classificationData.get(classificationPosition).getChildData().size()>0) {
                               typeDate = classificationData.get(classificationPosition).getChildData().get(0);
                               release_feed_child_classification.setText(classificationData.get(classificationPosition).getChildData().get(0).getName());
                           }
                       }
                   };
                   dlgf2.displayListDlg1(dialogInfo2, classificationData);
                   break;
               case R.id.release_feed_child_classification:
                   dialogInfo2.ctx = ProductReleaseFeedActivity.this;
                   dialogInfo2.titleText = "分类";
                   dialogInfo2.dialogEvent1 = new DialogEvent1() {
                       @Override
                       public void Choose(BaseData data, int position) {
                           typeDate = data;
                           release_feed_child_classification.setText(data.getName());
                       }
                   };
                   // The child list comes from the current top-level index. For example, after
                   // picking the category at position 2, this shows classificationData.get(2)'s
                   // children.
                   dlgf2.displayListDlg1(dialogInfo2, classificationData.get(classificationPosition).getChildData());

                   break;

               case R.id.release_feed_state:
                   dialogInfo2.ctx= ProductReleaseFeedActivity.this;
                   dialogInfo2.titleText="饲养状态";
                   dialogInfo2.dialogEvent1 = new DialogEvent1() {
                       @Override
                       public void Choose(BaseData data, int position) {
                           feedState = data;
                           release_feed_state.setText(data.getName());
                       }
                   };
                   dlgf2.displayListDlg1(dialogInfo2,feedStateData);
                   break;
               case R.id.release_feed_feeding_object:
                   dialogInfo2.ctx= ProductReleaseFeedActivity.this;
                   dialogInfo2.titleText="喂养对象";
                   // The multi-check dialog returns a key and a display value. Only the value is
                   // shown, and only the key is sent as feedingObject.
                   dialogInfo2.typeDialogEvent = new TypeDialogEvent() {
                       @Override
                       public void Choose(String key, String value) {
                           release_feed_feeding_object.setText(value);
                           feedobj = key;
                       }
                   };
                   dlgf2.displayListCheckDlg1(dialogInfo2,feedingObjData);
                   break;
               case R.id.release_feed_submit:
                   // Checks run in order: company name, area, product name, net content, category,
                   // feeding state, feeding object, standard number, label images and display
                   // images. The first failure shows a toast and returns, so nothing is sent.
                   RequestParams params = new RequestParams();
                   if (TextUtils.isEmpty(release_feed_manufacturer_name.getText().toString().trim())) {
                       Toast.makeText(ProductReleaseFeedActivity.this, "生产企业名称不能为空", Toast.LENGTH_LONG).show();
                       return;
                   }
                   params.putParams("companyName", release_feed_manufacturer_name.getText().toString().trim());
                   // The area passes only when the label has text and a region object was picked;
                   // otherwise the else branch at the end shows the address prompt.
                   if (!TextUtils.isEmpty(release_feed_address.getText().toString())&&areaListData!=null) {
                       if (areaListData!=null){
                           params.putParams("areaCode", areaListData.getAreaCode());
                       }
                       if (TextUtils.isEmpty(release_feed_product_name.getText().toString().trim())) {
                           Toast.makeText(ProductReleaseFeedActivity.this, "产品名称不能为空", Toast.LENGTH_LONG).show();
                           return;
                       }
                       params.putParams("productName", release_feed_product_name.getText().toString().trim());
                       if (TextUtils.isEmpty(release_feed_net_content.getText().toString().trim())) {
                           Toast.makeText(ProductReleaseFeedActivity.this, "最小包装净含量不能为空", Toast.LENGTH_LONG).show();
                           return;
                       }
                       params.putParams("miniPackage", release_feed_net_content.getText().toString().trim());
                       // These fields are optional and are sent even when empty, as empty strings.
                       params.putParams("packSpec", release_feed_packaging_specifications.getText().toString().trim());
                       params.putParams("regTrademark", release_feed_registered_trademark.getText().toString().trim());
                       params.putParams("phone", release_feed_contact_phone.getText().toString().trim());
                       params.putParams("barCode", release_feed_bar_code.getText().toString().trim());
                       params.putParams("productPlace", release_feed_place_of_origin.getText().toString().trim());
                       params.putParams("productBatchs", release_feed_batch_number.getText().toString().trim());
                       params.putParams("reMark", release_feed_remarks.getText().toString().trim());

                       //获取分类信息
                       if (typeDate == null) {
                           Toast.makeText(ProductReleaseFeedActivity.this, "请先选择产品分类", Toast.LENGTH_LONG).show();
                           return;
                       }
                       // The child category's id is what goes out as typeCode; the top-level
                       // choice only decides which children were offered.
                       params.putParams("typeCode", typeDate.getId());
                       if (feedState==null)
                       {
                           Toast.makeText(ProductReleaseFeedActivity.this, "请先选择饲料状态", Toast.LENGTH_LONG).show();
                           return;
                       }
                       params.putParams("feedingState", feedState.getId());
                       if (TextUtils.isEmpty(feedobj))
                       {
                           Toast.makeText(ProductReleaseFeedActivity.this, "请先选择喂养对象", Toast.LENGTH_LONG).show();
                           return;
                       }
                       params.putParams("feedingObject", feedobj);
                       if (TextUtils.isEmpty(release_feed_standard_number.getText().toString().trim())) {
                           Toast.makeText(ProductReleaseFeedActivity.this, "执行标准号不能为空", Toast.LENGTH_LONG).show();
                           return;
                       }
                       params.putParams("exeStanNum", release_feed_standard_number.getText().toString().trim());
                       params.putParams("appNum", product_feed_approval_number.getText().toString().trim());
                       // Each image is shrunk to a new file before it is attached, under a name
                       // carrying its index. For example, two label images become labelFiles_0 and
                       // labelFiles_1.
                       if (null != product_labeling_data_url && product_labeling_data_url.size() > 0) {
                           for (int i = 0; i < product_labeling_data_url.size(); i++) {
                               String path = compressed(product_labeling_data_url.get(i).getImagePath());
                               File file = new File(path);
                               params.put("labelFiles_" + i, file);
                           }
                       } else {
                           Toast.makeText(ProductReleaseFeedActivity.this, "产品标签图片最少传一张", Toast.LENGTH_LONG).show();
                           return;
                       }
                       // Display images follow the same pattern as showFiles_0, showFiles_1 and so
                       // on, and at least one is required.
                       if (null != product_display_data_url && product_display_data_url.size() > 0) {
                           for (int i = 0; i < product_display_data_url.size(); i++) {
                               String path = compressed(product_display_data_url.get(i).getImagePath());
                               File file = new File(path);
                               params.put("showFiles_" + i, file);
                           }
                       } else {
                           Toast.makeText(ProductReleaseFeedActivity.this, "产品展示图片最少传一张", Toast.LENGTH_LONG).show();
                           return;
                       }
                           // Approval images are optional: an empty list attaches nothing and the
                           // request still goes out.
                           for (int i = 0; i < approval_number_url.size(); i++) {
                               String path = compressed(approval_number_url.get(i).getImagePath());
                               File file = new File(path);
                               params.put("appFiles_" + i, file);
                           }
                       // The progress indicator opens before the request, and the outcome arrives
                       // later as a message to mHandler.
                       prgProccessor.sendEmptyMessage(OPEN_FLG);
                       requst(ProductReleaseFeedActivity.this, "http://api.example/any/rest/products/addFeed", mHandler, 5, params,"");
                   }else {
                       Toast.makeText(ProductReleaseFeedActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
                       return;
                   }
                   break;

           }
        }
    };
    /**
     * Receives the request's outcome on the main thread. Codes 1 and 3 show the network-error text
     * and 2 the no-network text. Code 4 carries the response body as a JSON string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ProductReleaseFeedActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ProductReleaseFeedActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ProductReleaseFeedActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult!=null) {
                        // Only server status 2000 counts as success and closes the form; any other
                        // status shows the server's message and keeps the entered data. A body
                        // that fails to parse shows nothing.
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(ProductReleaseFeedActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ProductReleaseFeedActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
            }
        }
    };
    /**
     * Creates the three image lists and binds one adapter per grid. Each grid's click handler
     * treats the cell just past the last image as the add button.
     */
    private void initGrid() {

        product_labeling_data_url = new ArrayList<>();
        product_display_data_url = new ArrayList<>();
        approval_number_url = new ArrayList<>();

        release_feed_product_labeling_gridview.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        release_feed_product_labeling_gridview.setAdapter(adapter);
        release_feed_product_labeling_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A position equal to the list size is the add cell. For example, with two images,
                // taps on 0 and 1 open the viewer and a tap on 2 opens the photo source dialog for
                // group 1.
                if (position == product_labeling_data_url.size()) {// +号
                    chooseDialog(1);
                } else {
                    // The viewer is started without a result request, so nothing it does flows
                    // back through onActivityResult.
                    Intent intent = new Intent(ProductReleaseFeedActivity.this,
                            GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_labeling_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }

            }
        });

        release_feed_product_display_gridview.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        adapter2 = new GridAdapter(this);
        release_feed_product_display_gridview.setAdapter(adapter2);
        release_feed_product_display_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same pattern for the display grid, whose add cell targets group 2.
                if (position == product_display_data_url.size()) {// +号
                    chooseDialog(2);
                } else {
                    Intent intent = new Intent(ProductReleaseFeedActivity.this,
                            GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("url", product_display_data_url);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }

            }
        });
        release_feed_approval_number_gridview.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        adapter3 = new GridAdapter(this);
        release_feed_approval_number_gridview.setAdapter(adapter3);
        release_feed_approval_number_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same pattern for the approval grid, whose add cell targets group 3.
                if (position == approval_number_url.size()) {// +号
                    chooseDialog(3);
                } else {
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
     * Stores the target group first, so the camera or album result that arrives later lands in the
     * right list. It then shows a full-width sheet at the bottom of the screen offering the
     * camera, the album or cancel.
     */
    private void chooseDialog(int i) {

        picture_from = i;
        final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        final View view = getLayoutInflater().inflate(R.layout.select_photo_test, null);

        view.findViewById(R.id.takepht).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The camera path needs external storage. It creates the photo directory if needed
                // and a new file named from the current milliseconds, then passes that file as the
                // capture output. The file field must be set before launching, because the result
                // handler reads it.
                if (SDCardHelper.isSDCardMounted()) {
                    // 跳转到系统照相
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定存储路径

                    File file1 = new File(Constants.filePath);
                    if (!file1.exists()) {
                        file1.mkdirs();
                    }
                    file = new File(file1, System.currentTimeMillis()
                            + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    // 获取URI地址
                    Uri uri = Uri.fromFile(file);
                    startActivityForResult(intent,
                            REQUEST_CODE_TAKE_PICTURE);
                } else {
                    Toast.makeText(ProductReleaseFeedActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                }
                // The sheet is closed whether or not the camera could be started.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.openglry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album gets the current list of the target group, and its returned list
                // replaces that group's list in onActivityResult.
                Intent intent = new Intent(ProductReleaseFeedActivity.this, AlbumActivity.class);
                switch (picture_from) {
                    case 1:
                        intent.putExtra("bitmapData", product_labeling_data_url);
                        break;
                    case 2:
                        intent.putExtra("bitmapData", product_display_data_url);
                        break;
                    case 3:
                        intent.putExtra("bitmapData", approval_number_url);
                        break;
                }

                startActivityForResult(intent, REQUEST_PHOTO);
                dialog.dismiss();

            }
        });
        // 屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width read here is used below to make the sheet span the full display.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        view.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Width is the full screen width and height wraps the content. Gravity and the window
        // animation make the sheet slide in from the bottom.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = metrics.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(lp);
        // 动画效果
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_dlg);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
            outState.putInt("picture_from", picture_from);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The file's existence decides whether a photo was taken, so a capture that wrote no
            // file adds nothing. A written photo is shrunk and appended to the current group.
            case REQUEST_CODE_TAKE_PICTURE:// 拍照返回的数据
                if (SDCardHelper.isSDCardMounted()) {
                    String fileName = file.getAbsolutePath();
                    if (fileName != null && !fileName.equals("")) {
                        if (file.exists()) {
                            getPicture(compressed(fileName));
                        }
                    }
                } else {
                    Toast.makeText(ProductReleaseFeedActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case REQUEST_PHOTO:
                if (null != data) {
                    // The album returns the whole selection for the group. It replaces the group's
                    // list, and the same list object is handed to the adapter so both stay in
                    // step.
                    ArrayList<ImageItem> dataR = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:
                            product_labeling_data_url = dataR;
                            adapter.update1(product_labeling_data_url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url = dataR;
                            adapter2.update1(product_display_data_url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            approval_number_url = dataR;
                            adapter3.update1(approval_number_url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
            case REQUEST_DELETE:
                if (null != data) {
                    // Same replacement as the album branch, for a list returned after deletions.
                    ArrayList<ImageItem> data_delete = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:
                            product_labeling_data_url = data_delete;
                            adapter.update1(product_labeling_data_url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url = data_delete;
                            adapter2.update1(product_display_data_url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            approval_number_url = data_delete;
                            adapter3.update1(approval_number_url);
                            adapter3.notifyDataSetChanged();
                            break;
                    }
                }
                break;
            case REQUEST_CODE_SCAN://扫码跳转过来的界面

                if (data != null) {
                    // Only a non-empty decoded value overwrites the barcode field; a cancelled
                    // scan leaves it unchanged.
                    String token = data.getStringExtra(DECODED_CONTENT_KEY);
                    if (!android.text.TextUtils.isEmpty(token)) {
                        release_feed_bar_code.setText(token);
                    }
                }
                break;
        }
    }
    /**
     * Appends one image path to the list and adapter chosen by picture_from; any value other than
     * 1, 2 or 3 adds nothing.
     */
    public void getPicture(String url) {
        ImageItem item = new ImageItem();
        switch (picture_from) {
            case 1:
                item.setImagePath(url);
                product_labeling_data_url.add(item);
                adapter.addImg(item);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                item.setImagePath(url);
                product_display_data_url.add(item);
                adapter2.addImg(item);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                item.setImagePath(url);
                approval_number_url.add(item);
                adapter3.addImg(item);
                adapter3.notifyDataSetChanged();
                break;
        }


    }


    /**
     * Shrinks the image through OperateUtils with an argument of 480, then saves it under a name
     * made from the current time in milliseconds. The result is the path of the new file, or the
     * original path when SaveBitmap could not save it.
     */
    private String compressed(String path) {
        String picUrl = "";
        // The bitmap returned here is what SaveBitmap writes out as JPEG.
        Bitmap bitmap = operateUtils.compressionFiller(path, 480);
        picUrl = SaveBitmap(bitmap, System.currentTimeMillis() + "");
        return picUrl != null ? picUrl : path;
    }


    /**
     * Writes the bitmap as JPEG at quality 90 and returns its absolute path. It returns null when
     * external storage is not mounted, the compression fails or the write throws. The path is
     * built by plain concatenation, so Constants.filePath must end with a separator: a name of
     * "12345" becomes filePath + "12345.jpg".
     */
    public String SaveBitmap(Bitmap bitmap, String name) {
        String surfix = ".jpg";
        // 首先判断有没有外部储存
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);/* 判断是否有sd卡 */
        // Without mounted external storage nothing is written and the caller falls back to the
        // original path.
        if (sdCardExist) {
            // 创建sd卡目录
            File file = new File(Constants.filePath);

            if (!file.exists()) {
                file.mkdirs();
            }
            File aFile = new File(Constants.filePath + name + surfix);
            FileOutputStream aStream = null;
            try {
                aStream = new FileOutputStream(aFile);
                try {
                    // If compress returns false, control falls through to the finally block and
                    // then the final return null.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, aStream)) {
                        aStream.flush();
                        return aFile.getAbsolutePath();
                    }
                } finally {
                    // Closing in finally releases the stream on both the success path and the
                    // failed-compress path.
                    aStream.close();
                }
            } catch (IOException e) {
                // A failed open or write is logged and reported as null, which makes compressed
                // keep the original path.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


}
