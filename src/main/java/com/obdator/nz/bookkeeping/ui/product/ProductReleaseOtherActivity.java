/*
 * Collects the details of a product that fits no other category and submits them to a remote
 * "addOther" endpoint. A click listener handles scanning a barcode, picking an area and
 * submitting. Submit validates the required fields in order, builds request parameters and hands
 * them to the inherited request helper with mHandler as the callback. mHandler then closes the
 * progress indicator and reports the outcome. A separate group of camera and album helpers fills
 * three image lists selected by picture_from, and the camera's output file is kept across activity
 * recreation through the saved-instance bundle.
 */
package com.obdator.nz.bookkeeping.ui.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.obdator.nz.bookkeeping.ui.localservice.rally.GridAdapter;
import com.obdator.nz.bookkeeping.tools.AINYTools;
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

public class ProductReleaseOtherActivity extends BaseActivity {
	/**
	 * Target file for the camera capture, set just before the camera starts and read again in
	 * onActivityResult, so it must survive recreation through onSaveInstanceState.
	 */
	private File file;

	/**
	 * 条码扫描请求值
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	/**
	 * Extra key under which the scanner returns its decoded text, read in the scan branch of
	 * onActivityResult.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	
	private EditText release_other_manufacturer_name;//生产企业名称
	private TextView release_other_address;//地址
	private EditText release_other_product_name;//产品名称
	private EditText release_other_net_content;//最小包装净含量
	private EditText release_other_bar_code;//商品条码
	private ImageView release_other_bar_code_scan_btn;//条码扫描按钮
	private LinearLayout release_other_more_info;//更多信息（收缩按钮）
	private EditText release_other_packaging_specifications;//包装规格
	private EditText release_other_contact_phone;//联系电话
	private EditText release_other_remarks;//备注
	private Button release_other_submit;//提交

	/**
	 * Receives the outcome of the submit request: what 1 and 3 show the network error text, 2
	 * shows the no-network text, and 4 carries the response JSON in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs before the switch, so the progress opened on submit is closed for every
			// message, including ones no case handles.
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			String json = null;
			switch (msg.what) {
			case 1:
				Toast.makeText(ProductReleaseOtherActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ProductReleaseOtherActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(ProductReleaseOtherActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				json = (String) msg.obj;
				// If parsing yields null, nothing is shown and the screen stays open.
				RspResult result = JsonParseTools.fromJsonObject(json,RspResult.class);
				if(result!=null){
					// Only status 2000 counts as success and closes the screen; any other status,
					// for example 4001, shows the server's message and keeps the entered data.
					if(result.getStatus().getStatus()==2000){
						Toast.makeText(ProductReleaseOtherActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
						finish();
					}else{
						Toast.makeText(ProductReleaseOtherActivity.this, result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		};
	};
	
	private OperateUtils operateUtils;

	/**
	 * Each of the three image lists pairs with its own GridAdapter: this one with adapter, the
	 * display list with adapter2 and the approval list with adapter3.
	 */
	private ArrayList<ImageItem> product_labeling_data_url;// 产品标签 图片数据
	private GridAdapter adapter;
	/**
	 * 默认拍摄照片请求值
	 */
	public final static int REQUEST_CODE_TAKE_PICTURE = 2;
	/**
	 * 默认照片获取请求值
	 */
	public final static int REQUEST_PHOTO = 3;
	/***
	 * 删除图片
	 */
	public final static int REQUEST_DELETE = 4;

	/**
	 * Selects the target list: 1 for labeling images, 2 for display images, 3 for approval-number
	 * images, and any other value leaves all three untouched.
	 */
	private int picture_from;
	
	private ArrayList<ImageItem> product_display_data_url;// 产品实拍 图片数据
	private GridAdapter adapter2;
	private ArrayList<ImageItem> approval_number_url;// 批准文号 图片数据
	private GridAdapter adapter3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending capture only when a path was saved, which onSaveInstanceState does
		// only while file is non-null, so picture_from is restored under the same condition.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
			picture_from = savedInstanceState.getInt("picture_from");
		}
		setContentView(R.layout.activity_product_other_release);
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
		
		// Optional extras prefill the form; a missing or empty extra leaves the field as the
		// layout defines it.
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
		release_other_submit.setOnClickListener(onClickListener);
		release_other_bar_code_scan_btn.setOnClickListener(onClickListener);
		release_other_address.setOnClickListener(onClickListener);
		// Back opens a confirm dialog instead of leaving at once, because leaving discards
		// everything typed.
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DlgFactory factory = new DlgFactory();
				DialogInfo dlgInfo = new DialogInfo();
				dlgInfo.ctx = ProductReleaseOtherActivity.this;
				dlgInfo.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
				dlgInfo.leftText = "取消";
				dlgInfo.rightText = "确定";
				dlgInfo.rightListener = new ClickEvent() {

					@Override
					public void click(int v) {

					}

					@Override
					public void click() {
						// Only the right-hand confirm action finishes the activity; the left
						// action has no handler here.
						finish();
					}
				};
				factory.displayDlg(dlgInfo);
			}
		});
	}
	
	/**
	 * Shared by the scan button, the submit button and the address field, dispatching on the
	 * clicked view's id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.release_other_bar_code_scan_btn:
				Intent mIntent = new Intent(ProductReleaseOtherActivity.this, CaptureActivity.class);  
		        // The result reaches the scan branch of onActivityResult.
		        startActivityForResult(mIntent, REQUEST_CODE_SCAN);
				break;
			case R.id.release_other_submit://提交
				RequestParams params = new RequestParams();
				// Required fields are checked in form order (company, address, product name, net
				// content) and the first empty one stops the submit with a toast. For example, a
				// filled company with no picked area shows the address toast and sends nothing.
				if(TextUtils.isEmpty(release_other_manufacturer_name.getText().toString().trim())){
					Toast.makeText(ProductReleaseOtherActivity.this, "生产企业名称不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				params.putParams("companyName", release_other_manufacturer_name.getText().toString().trim()+"");//生产企业名称
				// Needs both visible text and a selected AreaListData, because the area code sent
				// to the server comes from areaListData, not from the text.
				if(TextUtils.isEmpty(release_other_address.getText().toString().trim())||areaListData == null){
					Toast.makeText(ProductReleaseOtherActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// Always true at this point, since the check above returned when areaListData was
				// null.
				if(areaListData!=null){
					params.putParams("areaCode", areaListData.getAreaCode());//地址
				}
				if(TextUtils.isEmpty(release_other_product_name.getText().toString().trim())){
					Toast.makeText(ProductReleaseOtherActivity.this, "产品名称不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				params.putParams("productName", release_other_product_name.getText().toString().trim()+"");//产品名称
				if(TextUtils.isEmpty(release_other_net_content.getText().toString().trim())){
					Toast.makeText(ProductReleaseOtherActivity.this, "最小包装净含量不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				params.putParams("miniPackage", release_other_net_content.getText().toString().trim()+"");//最小包装
				// Packaging, phone, barcode and remarks are optional and are sent even when empty.
				params.putParams("packSpec", release_other_packaging_specifications.getText().toString().trim()+"");//包装规格
				params.putParams("phone", release_other_contact_phone.getText().toString().trim()+"");//联系电话
				params.putParams("barCode", release_other_bar_code.getText().toString().trim()+"");//商品条码
				params.putParams("reMark", release_other_remarks.getText().toString().trim()+"");//备注
				// Shows progress before the request; mHandler closes it when any reply message
				// arrives.
				prgProccessor.sendEmptyMessage(OPEN_FLG);
				requst(ProductReleaseOtherActivity.this, "http://aioapi.example/any/rest/products/addOther", mHandler, 5, params, "");
				break;
			case R.id.release_other_address:
				// The area list is read from a bundled raw resource; when it cannot be read, no
				// picker appears and the address stays unset.
				String json = AINYTools.getFromRaw(ProductReleaseOtherActivity.this);
				if(json!=null){
					RspAreaResult result = JsonParseTools.fromJsonObject(json, RspAreaResult.class);
					List<AreaListData> data = result.getData();
					dialog = PopeDialog.createAlertCityDialog(ProductReleaseOtherActivity.this, data, new ChooseAreaClickEvent() {
						
						@Override
						public void click(String type, AreaListData areaListData2) {
							// A null pick keeps the earlier area and text, and the dialog is
							// dismissed in both cases.
							if(areaListData2!=null){
								areaListData = areaListData2;
								release_other_address.setText(areaListData.getName());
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
	 * Holds the area picker so its own click callback can dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * The chosen area, read by submit for its area code.
	 */
	private AreaListData areaListData;
	
	
	/**
	 * 选择弹出框
	 */
	private void chooseDialog(final int type) {
		// Recorded before any choice, so the album or camera result later lands in the list chosen
		// here.
		picture_from = type;
		final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

		View view = getLayoutInflater().inflate(R.layout.select_photo_test,
				null);
		view.findViewById(R.id.takepht).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The camera is only offered when external storage is mounted, because the
						// photo is written to a file there.
						if (SDCardHelper.isSDCardMounted()) { // 判断是否插入SD卡
							// 打开照相机程序
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 创建保存照片的文件夹
							String path = Constants.filePath;
							File f = new File(path);
							if (!f.exists()) {
								f.mkdirs();
							}

							// The name is the current time in milliseconds, and the File is kept
							// in the field so the result branch and onSaveInstanceState can find
							// it.
							file = new File(f, System.currentTimeMillis()
									+ ".jpg");
							// 通过 MediaStore.EXTRA_OUTPUT 指定拍摄照片的保存位置
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));
							Uri u = Uri.fromFile(file);
							startActivityForResult(intent,
									REQUEST_CODE_TAKE_PICTURE);
						} else {
							Toast.makeText(ProductReleaseOtherActivity.this,
									"请插入sd卡", Toast.LENGTH_LONG).show();
						}

						// Dismissed in both branches, including when storage is missing.
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.openglry).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(
								ProductReleaseOtherActivity.this,
								AlbumActivity.class);
						// Sends the album the list for the current target so it starts from what
						// is already chosen; any other picture_from sends no list.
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
						default:
							break;
						}
						// The album's reply comes back under REQUEST_PHOTO and replaces the target
						// list.
						startActivityForResult(intent, REQUEST_PHOTO);
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.close_select_pht).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		// The screen width measured here makes the sheet span the full width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);
		// 控制对话框出现的位置
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.width = dm.widthPixels;// 让对话框的宽度为屏幕的宽度
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		final Window window = dialog.getWindow();
		window.setAttributes(wl);
		// Anchored to the bottom with WRAP_CONTENT height, so the sheet grows only as tall as its
		// options.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottom_dlg);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only while a capture file exists; onCreate restores both values under the same
		// condition.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
			outState.putInt("picture_from", picture_from);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// REQUEST_PHOTO and REQUEST_DELETE are handled the same way: the returned list replaces
		// the target list wholesale, and the adapter gets the same list.
		case REQUEST_PHOTO:
			if (data != null) {
				ArrayList<ImageItem> rec_data = (ArrayList<ImageItem>) data
						.getSerializableExtra("bitmapData");
				switch (picture_from) {
				case 1:
					product_labeling_data_url = rec_data;
					adapter.update1(rec_data);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					product_display_data_url = rec_data;
					adapter2.update1(rec_data);
					adapter2.notifyDataSetChanged();
					break;
				case 3:
					approval_number_url = rec_data;
					adapter3.update1(rec_data);
					adapter3.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			// The result code is not consulted here; whether the file exists on disk decides if a
			// photo is added.
			if (SDCardHelper.isSDCardMounted()) {// 判断是否插入SD卡
				// 从sd卡获取照片
				String picpath = file.getAbsolutePath();
				if (picpath != null && !picpath.equals("") && file.exists()) { // 不为空的时候加到文件夹里
					// The full-size capture is shrunk and saved again as a new file, and that new
					// path is what joins the list.
					getPicture(compressed(picpath));
				}
			} else { // 未插入SD卡
				Toast.makeText(ProductReleaseOtherActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		// Only a non-empty decoded value replaces the barcode text; a cancelled scan leaves it as
		// it was.
		case REQUEST_CODE_SCAN:
	        if (data != null) {
	        	String decodedContent = data.getStringExtra(DECODED_CONTENT_KEY);
	        	if(!TextUtils.isEmpty(decodedContent)){
	        		release_other_bar_code.setText(decodedContent);
	        	}
	        }
	        break;
		case REQUEST_DELETE:
			if (data != null) {
				ArrayList<ImageItem> rec_data = (ArrayList<ImageItem>) data
						.getSerializableExtra("bitmapData");
				switch (picture_from) {
				case 1:
					product_labeling_data_url = rec_data;
					adapter.update1(rec_data);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					product_display_data_url = rec_data;
					adapter2.update1(rec_data);
					adapter2.notifyDataSetChanged();
					break;
				case 3:
					approval_number_url = rec_data;
					adapter3.update1(rec_data);
					adapter3.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
			break;
		}
	}
	
	/**
	 * 获取照片
	 * 
	 * @param compressed
	 */
	public void getPicture(String compressed) {
		// Appends one image to the target list and to its adapter; both must stay in step, because
		// the album and delete results later replace the whole list.
		ImageItem pic = new ImageItem();
		switch (picture_from) {
		case 1:
			 
			pic.setImagePath(compressed);
			product_labeling_data_url.add(pic);
			adapter.addImg(pic);
			adapter.notifyDataSetChanged();
			break;
		case 2:
			
			pic.setImagePath(compressed);
			product_display_data_url.add(pic);
			adapter2.addImg(pic);
			adapter2.notifyDataSetChanged();
			break;
		case 3:
 
			pic.setImagePath(compressed);
			approval_number_url.add(pic);
			adapter3.addImg(pic);
			adapter3.notifyDataSetChanged();
			break;
		default:
			break;
		}
		 
	}

	/**
	 * Passes 480 to compressionFiller, then writes the result under a new millisecond-based name;
	 * the path returned is null when storage is not mounted or the write fails.
	 */
	private String compressed(final String path) {

		Bitmap bitmap = operateUtils.compressionFiller(path, 480);
		String filePath = SaveBitmap(bitmap, "" + System.currentTimeMillis());
		return filePath;
	}

	/**
	 * 保存Bitmap到SD卡
	 * 
	 * @param data
	 * @param filePath
	 */
	public String SaveBitmap(Bitmap data, String filePath) {
		// 判断SD卡是否挂载
		String sdcard = Environment.getExternalStorageState();
		// Unmounted storage gives null, which getPicture still stores as the image path.
		if (!sdcard.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		String storage = Constants.filePath;
		File dirFile = new File(storage);
		if (!dirFile.exists()) {// 判断目录是否存在
			dirFile.mkdirs();
		}
		// The directory and name are joined by plain concatenation, so Constants.filePath must end
		// with a separator for the file to land inside the directory that was just created.
		File myCaptureFile = new File(storage + filePath + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			try {
				// JPEG at quality 90 on the 0 to 100 scale; the stream is flushed only when
				// compress reports success and is closed in every case by the finally block.
				if (data.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
					fos.flush();
				}
			} finally {
				fos.close();
			}
			// The path is returned whether or not compress reported success; only an IOException
			// yields null.
			return myCaptureFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
