/*
 * Runs a form for adding a product of the "other" type: the fields are prefilled from intent
 * extras, and one shared click listener handles barcode scanning, choosing an area and submitting.
 * On submit, four required fields are checked in order, the rest are added as they are, and the
 * data is posted through the inherited requst call. The reply comes back to mHandler, which hides
 * the progress indicator and either finishes the activity or shows the error. The photo helpers
 * (chooseDialog, onActivityResult, getPicture, compressed, SaveBitmap) share the fields
 * picture_from and file. These fields route each captured or album image to one of three image
 * lists and their adapters. Both fields are saved and restored across activity recreation, so a
 * camera result can still be routed after the process is rebuilt.
 */
package com.obdator.nz.bookkeeping.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.AlbumActivity;
import com.obdator.nz.bookkeeping.adapter.GridAdapter;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.Constants;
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

/**
 * 其他产品类型发布界面
 */
public class ProductReleaseOtherActivity extends BaseActivity {

    /**
     * Extra name that onActivityResult reads from the scan activity's result intent to get the
     * decoded barcode text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Request code 0 for the scanner. onActivityResult switches on it together with 2, 3 and 4, so
     * all four request codes must stay distinct.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    private EditText release_other_manufacturer_name, release_other_product_name, release_other_net_content, release_other_bar_code, release_other_packaging_specifications, release_other_contact_phone, release_other_remarks;
    private LinearLayout release_other_more_info;
    private ImageView release_other_bar_code_scan_btn;
    private Button release_other_submit;
    private TextView release_other_address;
    private AlertDialog dialog;
    /**
     * Area picked in the city dialog. Only that dialog's callback sets it, and submit refuses to
     * send while it is null, even if the address text is filled in.
     */
    private AreaListData areaListData;

    /**
     * Slot selector: 1 is the labeling list and adapter, 2 the display list and adapter2, 3 the
     * approval-number list and adapter3. Any other value makes image results be ignored.
     */
    private int picture_from;// 标识是哪个控件出发的请求
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * Its value 3 matches the literal request code that chooseDialog passes when it opens the
     * album.
     */
    public static final int REQUEST_PHOTO = 3;
    public static final int REQUEST_DELETE = 4;

    /**
     * The image list for slot 3. The album result replaces it wholesale, and getPicture appends to
     * it after a camera capture.
     */
    private ArrayList<ImageItem> approval_number_url;
    private GridAdapter adapter;
    private GridAdapter adapter2;
    private GridAdapter adapter3;
    /**
     * Target file for the camera's full-size output. It is set just before the camera starts and
     * read again when the capture result arrives.
     */
    private File file;
    private OperateUtils operateUtils;
    private ArrayList<ImageItem> product_labeling_data_url;
    private ArrayList<ImageItem> product_display_data_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file and slot only if the "file" key exists. This matches
        // onSaveInstanceState, which writes both keys only when file is not null, so a recreated
        // activity can still handle the capture result.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
            picture_from = savedInstanceState.getInt("picture_from");
        }
        setContentView(R.layout.activity_product_other_release);
        // tv_head, top_right and top_back are not declared here, so they come from BaseActivity
        // and are used right after initHead.
        initHead(null);
        tv_head.setText("新增产品-其它");
        top_right.setVisibility(View.GONE);

        release_other_manufacturer_name = (EditText) findViewById(R.id.release_other_manufacturer_name);
        release_other_address = (TextView) findViewById(R.id.release_other_address);
        release_other_product_name = (EditText) findViewById(R.id.release_other_product_name);
        release_other_net_content = (EditText) findViewById(R.id.release_other_net_content);
        release_other_bar_code = (EditText) findViewById(R.id.release_other_bar_code);
        release_other_bar_code_scan_btn = (ImageView) findViewById(R.id.release_other_bar_code_scan_btn);
        release_other_more_info = (LinearLayout) findViewById(R.id.release_other_more_info);
        release_other_packaging_specifications = (EditText) findViewById(R.id.release_other_packaging_specifications);
        release_other_contact_phone = (EditText) findViewById(R.id.release_other_contact_phone);
        release_other_remarks = (EditText) findViewById(R.id.release_other_remarks);

        release_other_submit = (Button) findViewById(R.id.release_other_submit);
        operateUtils = new OperateUtils(this);
        // Each extra fills its field only if it is neither null nor empty; otherwise the layout's
        // own text stays.
        Intent intent = getIntent();
        String product_name = intent.getStringExtra("product_name");
        if (!TextUtils.isEmpty(product_name)) {
            release_other_product_name.setText(product_name);
        }
        String manufacturer_name = intent.getStringExtra("manufacturer_name");
        if (!TextUtils.isEmpty(manufacturer_name)) {
            release_other_manufacturer_name.setText(manufacturer_name);
        }
        String net_content = intent.getStringExtra("net_content");
        if (!TextUtils.isEmpty(net_content)) {
            release_other_net_content.setText(net_content);
        }
        String packaging_specifications = intent.getStringExtra("packaging_specifications");
        if (!TextUtils.isEmpty(packaging_specifications)) {
            release_other_packaging_specifications.setText(packaging_specifications);
        }
        // These three views share one listener, which tells them apart by view id.
        release_other_submit.setOnClickListener(onClickListener);
        release_other_bar_code_scan_btn.setOnClickListener(onClickListener);
        release_other_address.setOnClickListener(onClickListener);
        // The back button does not finish directly. It opens a confirmation dialog, and only its
        // right-hand button calls finish.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgFactory factory = new DlgFactory();
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.ctx = ProductReleaseOtherActivity.this;
                dialogInfo.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
                dialogInfo.leftText = "取消";
                dialogInfo.rightText = "确定";
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                        ProductReleaseOtherActivity.this.finish();
                    }
                };
                factory.displayDlg(dialogInfo);
            }
        });
    }

    /**
     * Single click handler for the scan button, the address field and the submit button.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.release_other_bar_code_scan_btn:
                    Intent intent = new Intent(ProductReleaseOtherActivity.this, CaptureActivity.class);
                    // The decoded text comes back in onActivityResult under REQUEST_CODE_SCAN.
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.release_other_address:
                    // The area tree is read as JSON from a raw resource. If that returns null, no
                    // dialog is shown and the address stays unchanged.
                    String area = AINYTools.getFromRaw(ProductReleaseOtherActivity.this);
                    if (area != null) {
                        RspAreaResult result = JsonParseTools.fromJsonObject(area, RspAreaResult.class);
                        List<AreaListData> data = result.getData();
                        // The dialog is stored in a field so the callback, which runs later, can
                        // dismiss it.
                        dialog = PopeDialog.createAlertCityDialog(ProductReleaseOtherActivity.this, data, new ChooseAreaClickEvent() {
                            @Override
                            public void click(String which, AreaListData areaL) {
                                // A null area keeps the earlier selection, but the dialog is still
                                // dismissed.
                                if (areaL != null) {
                                    areaListData = areaL;
                                    BreezeLog.i("area", areaL.toString());
                                    release_other_address.setText(areaListData.getName());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.release_other_submit:

                    // Required fields are checked in this order: company name, address, product
                    // name, net content. The first empty one shows a toast and returns, so nothing
                    // is sent. Each value is trimmed before both the check and the send.
                    RequestParams params = new RequestParams();
                    if (TextUtils.isEmpty(release_other_manufacturer_name.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseOtherActivity.this, "生产企业名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("companyName", release_other_manufacturer_name.getText().toString().trim());
                    // The address counts as filled only if the label has text and an area object
                    // was picked. Text alone is not enough.
                    if (TextUtils.isEmpty(release_other_address.getText().toString().trim()) || areaListData == null) {
                        Toast.makeText(ProductReleaseOtherActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (areaListData != null) {
                        params.putParams("areaCode", areaListData.getAreaCode());
                    }

                    if (TextUtils.isEmpty(release_other_product_name.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseOtherActivity.this, "产品名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("productName", release_other_product_name.getText().toString().trim());
                    if (TextUtils.isEmpty(release_other_net_content.getText().toString().trim())) {
                        Toast.makeText(ProductReleaseOtherActivity.this, "最小包装净含量不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("miniPackage", release_other_net_content.getText().toString().trim());
                    // Packaging spec, phone, bar code and remark are optional and are sent even
                    // when they are empty strings.
                    params.putParams("packSpec", release_other_packaging_specifications.getText().toString().trim());
                    params.putParams("phone", release_other_contact_phone.getText().toString().trim());
                    params.putParams("barCode", release_other_bar_code.getText().toString().trim());
                    params.putParams("reMark", release_other_remarks.getText().toString().trim());

                    BreezeLog.i("add", params.toString());

                    // Message 1 shows the progress indicator. mHandler sends message 2 to hide it
                    // whatever the reply is.
                    prgProccessor.sendEmptyMessage(1);
                    // The reply comes back through mHandler, where msg.what picks the outcome.
                    requst(ProductReleaseOtherActivity.this, "http://api.example/any/rest/products/addOther", mHandler, 5, params, "");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the submit reply: codes 1 and 3 show the network-error text, 2 shows the no-network
     * text, and 4 carries the response body as a String in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the progress indicator first, so it goes away on every outcome, including
            // unknown codes.
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(ProductReleaseOtherActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ProductReleaseOtherActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ProductReleaseOtherActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String rst = (String) msg.obj;
                    // If parsing fails and gives null, nothing more is shown; the progress
                    // indicator was already hidden above.
                    RspResult result = JsonParseTools.fromJsonObject(rst, RspResult.class);
                    if (result != null) {
                        // Only status 2000 counts as success and closes the form. Any other status
                        // shows the server's own message and leaves the form open for another try.
                        if (result.getStatus().getStatus() == 2000) {
                            Toast.makeText(ProductReleaseOtherActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ProductReleaseOtherActivity.this, result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i("addresult", result.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens a bottom sheet to take a photo or pick from the album. position is stored in
     * picture_from first, so the later result goes to the right list.
     */
    private void chooseDialog(final int position) {
        picture_from = position;
        final Dialog popuDialog = new Dialog(this, R.style.Dialog_FS);
        popuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popuDialog.show();
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.select_photo_test, null);
        view.findViewById(R.id.takepht).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera needs external storage. Without it, only a toast is shown,
                        // and the sheet is still dismissed below.
                        if (SDCardHelper.isSDCardMounted()) {
                            Intent intent = new Intent(
                                    "android.media.action.IMAGE_CAPTURE");
                            String savePath = Constants.filePath;
                            File out = new File(savePath);
                            if (!out.exists()) {
                                out.mkdirs();
                            }
                            // A new file named by the current millis, such as "<millis>.jpg" in
                            // Constants.filePath, so each capture gets its own file.
                            file = new File(out, System.currentTimeMillis()
                                    + ".jpg");
                            // "output" is the key the image-capture intent reads to write the
                            // full-size photo to this file instead of returning a thumbnail.
                            intent.putExtra("output", Uri.fromFile(file));
                            Uri.fromFile(file);
                            startActivityForResult(intent,
                                    REQUEST_CODE_TAKE_PICTURE);
                        } else {
                            Toast.makeText(ProductReleaseOtherActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                        }
                        popuDialog.dismiss();
                    }
                });
        view.findViewById(R.id.openglry).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The album gets the current list for the chosen slot so it can show what
                        // was already picked. Its result comes back under request code 3, which is
                        // REQUEST_PHOTO.
                        Intent intent2 = new Intent(ProductReleaseOtherActivity.this, AlbumActivity.class);
                        switch (picture_from) {
                            case 1:
                                intent2.putExtra("bitmapData", product_labeling_data_url);
                                break;
                            case 2:
                                intent2.putExtra("bitmapData", product_display_data_url);
                                break;
                            case 3:
                                intent2.putExtra("bitmapData", approval_number_url);
                                break;
                            default:
                                break;
                        }
                        ProductReleaseOtherActivity.this.startActivityForResult(
                                intent2, 3);
                        popuDialog.dismiss();
                    }
                });
        view.findViewById(R.id.close_select_pht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuDialog.dismiss();
            }
        });
        // The screen metrics give the sheet its width: full screen width, height that wraps its
        // content, placed at the bottom with the bottom_dlg animation.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        popuDialog.setContentView(view);
        popuDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attr = popuDialog.getWindow()
                .getAttributes();
        attr.width = outMetrics.widthPixels;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Window window = popuDialog.getWindow();
        window.setAttributes(attr);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dlg);
    }

    /**
     * Scales the source image with compressionFiller(sourcePath, 480) and saves it as a JPEG named
     * by the current millis. It returns the saved path, or null if SaveBitmap could not write.
     */
    private String compressed(String sourcePath) {
        Bitmap mBitmap = operateUtils.compressionFiller(sourcePath, 480);
        String filePath = SaveBitmap(mBitmap, ""
                + System.currentTimeMillis());

        return filePath;

    }


    /**
     * Keeps the pending camera file and its slot across recreation. Both are written only when
     * file is set, which matches the check in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("file", file.getAbsolutePath());
            outState.putInt("picture_from", picture_from);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Whether the file exists, not resultCode, decides if a photo is added. If the camera
            // wrote nothing, nothing is compressed or added.
            case REQUEST_CODE_TAKE_PICTURE:
                if (SDCardHelper.isSDCardMounted()) {
                    String path = file.getAbsolutePath();
                    if (path != null && !path.equals("") && file.exists()) {
                        // The compressed copy is what gets listed, not the original capture.
                        String compressedPath = compressed(path);
                        getPicture(compressedPath);
                    }
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_LONG).show();
                }

                break;
            // The album returns the full new list under "bitmapData". It replaces the current
            // slot's list and that adapter's contents instead of being merged into them.
            case REQUEST_PHOTO:
                if (intent != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ImageItem> dataList = (ArrayList<ImageItem>) intent
                            .getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:

                            product_labeling_data_url = dataList;
                            adapter.update1(product_labeling_data_url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            product_display_data_url = dataList;
                            adapter2.update1(product_display_data_url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            approval_number_url = dataList;
                            adapter3.update1(approval_number_url);
                            adapter3.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
                break;
            // The delete result works like the album result: the returned list becomes the slot's
            // new list.
            case REQUEST_DELETE:
                if (intent != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ImageItem> dataList = (ArrayList<ImageItem>) intent
                            .getSerializableExtra("bitmapData");
                    switch (picture_from) {
                        case 1:
                            product_labeling_data_url = dataList;
                            adapter.update1(product_labeling_data_url);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:

                            product_display_data_url = dataList;
                            adapter2.update1(product_display_data_url);
                            adapter2.notifyDataSetChanged();
                            break;
                        case 3:
                            approval_number_url = dataList;
                            adapter3.update1(approval_number_url);
                            adapter3.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Only a non-empty decoded string overwrites the bar code field, so a cancelled scan
            // leaves the typed value as it was.
            case REQUEST_CODE_SCAN:
                if (intent != null) {
                    String content = intent.getStringExtra(DECODED_CONTENT_KEY);
                    BreezeLog.i("scan", content);
                    if (!TextUtils.isEmpty(content)) {
                        release_other_bar_code.setText(content);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Wraps the path in one ImageItem and appends it to both the list and the adapter of the
     * current slot, then refreshes that adapter. Slot values other than 1 to 3 are ignored.
     */
    @SuppressWarnings("unchecked")
    public void getPicture(String pictureURL) {
        ImageItem tImageItem = new ImageItem();
        switch (picture_from) {
            case 1:
                tImageItem.setImagePath(pictureURL);
                product_labeling_data_url.add(tImageItem);
                adapter.addImg(tImageItem);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                tImageItem.setImagePath(pictureURL);
                product_display_data_url.add(tImageItem);
                adapter2.addImg(tImageItem);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                tImageItem.setImagePath(pictureURL);
                approval_number_url.add(tImageItem);
                adapter3.addImg(tImageItem);
                adapter3.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to Constants.filePath + picName + ".jpg". The name
     * is joined directly to that path, so its trailing separator decides the directory. Returns
     * the absolute path, or null if storage is not mounted or an IOException occurs.
     */
    public String SaveBitmap(Bitmap bm, String picName) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File tf = new File(Constants.filePath);
            if (!tf.exists()) {
                tf.mkdirs();
            }
            File f = new File(Constants.filePath + picName + ".jpg");

            try {
                FileOutputStream out = new FileOutputStream(f);
                try {
                    // flush runs only if compress reports success. The finally block closes the
                    // stream even if compress throws.
                    if (bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        out.flush();
                    }
                } finally {
                    out.close();
                }
                return f.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
