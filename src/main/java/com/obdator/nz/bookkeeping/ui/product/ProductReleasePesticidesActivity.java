/*
 * Collects the details of one pesticide product and submits them with its photos to a remote
 * endpoint. onCreate binds the form and prefills it from intent extras. The form has repeatable
 * rows for application range and active ingredients, three list pickers that store codes, two date
 * fields, an address picker and four photo grids. The shared picture_from field records which grid
 * a camera, album or gallery result belongs to, and it is saved with the camera file path across
 * recreation. On submit the shared click listener checks the required fields in a fixed order,
 * builds request parameters with JSON arrays and compressed image files, and sends them; mHandler
 * closes the progress indicator and reports the outcome.
 */
package com.obdator.nz.bookkeeping.ui.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布农药页面
 */
public class ProductReleasePesticidesActivity extends BaseActivity
{

	// 厂家名称
	private EditText release_pesticides_manufacturer_name;
	// 生产地址
	private TextView release_pesticides_address;
	// 产品名称
	private EditText release_pesticides_product_name;
	// 产品标签
	private MyGridView release_pesticides_product_labeling_gridview;
	// 产品展示
	private MyGridView release_pesticides_product_display_gridview;
	// 净含量
	private EditText release_pesticides_net_content;
	// 农药种类
	private TextView release_pesticides_type;
	// 剂型
	private TextView release_pesticides_dosage_form;
	// 适用范围
	private LinearLayout release_pesticides_range;
	// 毒性
	private TextView release_pesticides_toxicity;
	// 产品注册证号
	private EditText release_pesticides_registration_number;
	// 产品标准号
	private EditText release_pesticides_standard_number;
	// 生产许可证号/批准文号
	private EditText release_pesticides_production_license;
	// 点击更多
	private LinearLayout release_pesticides_more_btn;
	/**
	 * Arrow icon beside the "more" row; the click handler swaps it between the open and close
	 * drawables each time the extra-info section is shown or hidden.
	 */
	private ImageView release_pesticides_more_img;
	// 更多信息
	private LinearLayout release_pesticides_more_info;
	// 包装规格
	private EditText release_pesticides_packaging_specifications;
	// 注册商标
	private EditText release_pesticides_registered_trademark;
	// 联系电话
	private EditText release_pesticides_contact_phone;
	// 商品条码
	private EditText release_pesticides_bar_code;
	// 生产批次
	private EditText release_pesticides_batch_number;
	// 备注
	private EditText release_pesticides_remarks;
	// 添加活性成分
	private LinearLayout release_pesticides_active_ingredient;
	// 生产许可证日期
	private TextView release_pesticides_production_license_date;
	/**
	 * Photo grid for the production licence, backed by license_key_data_url and adapter3; its
	 * results are routed with picture_from value 3.
	 */
	private MyGridView release_pesticides_license_key_gridview;
	// 安全间隔期
	private EditText release_pesticides_safety_interval;
	// 贮存条件
	private EditText release_pesticides_storage_conditions;
	// 注意事项
	private EditText release_pesticides_considerations;
	// 中毒急救
	private EditText release_pesticides_first_aid;
	// 产品注册证的有效期
	private TextView release_pesticides_valid_period;
	/**
	 * Photo grid for the registration certificate, backed by registration_data_url and adapter4;
	 * its results are routed with picture_from value 4.
	 */
	private MyGridView release_pesticides_registration_gridview;
	// 提交产品
	private Button release_pesticides_submit;
	// 暂存产品
	private Button release_pesticides_save;
	/**
	 * Opens CaptureActivity with REQUEST_CODE_SCAN; the decoded text comes back in
	 * onActivityResult and fills the bar code field.
	 */
	private ImageView bar_code_scan_btn;

	/**
	 * Every range row inflated by initRange that is still on screen. Submit walks this list to
	 * build the productUsingrange JSON, so a row must be added to or removed from this list and
	 * the layout together.
	 */
	private List<View> rangeViews = new ArrayList<View>();
	/**
	 * Every active-ingredient row inflated by initActiveIngredient that is still on screen. Submit
	 * reads each one into producteEffCompContent, so the list and the layout must stay in step.
	 */
	private List<View> activeViews = new ArrayList<View>();
	/**
	 * adapter, adapter2, adapter3 and adapter4 feed the label, display, licence and registration
	 * grids, which are picture_from values 1 to 4.
	 */
	private GridAdapter adapter, adapter2, adapter3, adapter4;
	/**
	 * Image lists for the same four grids, in the same order. Camera captures append to them,
	 * while album and gallery results replace them outright. Submit reads them to attach files.
	 */
	private ArrayList<ImageItem> product_labeling_data_url, product_display_data_url, license_key_data_url, registration_data_url;
	// 选择地址dialog
	private AlertDialog dialog;
	// 用户选择地址数据
	private AreaListData areaListData;
	// 单选dialog
	DlgFactory dlgf2 = new DlgFactory();
	/**
	 * Shared by the species, dosage-form and toxicity pickers. Each click overwrites ctx,
	 * titleText and dialogEvent before showing the list, so the callback in use is always the one
	 * for the picker opened last.
	 */
	DialogInfo dialogInfo2 = new DialogInfo();
	// 剂型代码
	private String dosage_form_code;
	// 毒性代码
	private String toxicity_code;
	// 农药种类代码
	private String pesticide_species_code;
	/**
	 * Request codes are distinct (0 scan, 2 camera, 3 album, 4 gallery) so the switch in
	 * onActivityResult can tell the results apart.
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	/**
	 * Extra key under which the scan screen returns the decoded text.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_PHOTO = 3;
	public static final int REQUEST_DELETE = 4;
	/**
	 * File the camera is told to write into. It is set just before the camera starts and saved in
	 * onSaveInstanceState, so the path survives if this activity is recreated while the camera is
	 * in front.
	 */
	private File file;
	// 从那里打开相框，照相机
	private int picture_from;
	/**
	 * Created in onCreate and used only by compressed() to scale images down before they are
	 * saved.
	 */
	private OperateUtils operateUtils;

	/**
	 * The camera state is restored before the layout is set, and the header is then configured.
	 * Views are bound to one shared listener and the fields are prefilled from the intent. The
	 * grids, the first range row and the first ingredient row are built, and the back button gets
	 * an exit confirmation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both keys are read only when cameraFile is present, which matches onSaveInstanceState
		// writing them only when a camera file exists.
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null)
		{
			file = new File(savedInstanceState.getString("cameraFile"));
			picture_from = savedInstanceState.getInt("picture_from");
		}
		setContentView(R.layout.activity_product_pesticides_release);

		initHead(null);

		tv_head.setText("新增产品-农药");
		top_right.setVisibility(View.GONE);

		// 厂家名称
		release_pesticides_manufacturer_name = (EditText) findViewById(R.id.release_pesticides_manufacturer_name);
		// 生产地址
		release_pesticides_address = (TextView) findViewById(R.id.release_pesticides_address);
		// 产品名称
		release_pesticides_product_name = (EditText) findViewById(R.id.release_pesticides_product_name);
		// 产品标签
		release_pesticides_product_labeling_gridview = (MyGridView) findViewById(R.id.release_pesticides_product_labeling_gridview);
		// 产品展示
		release_pesticides_product_display_gridview = (MyGridView) findViewById(R.id.release_pesticides_product_display_gridview);
		// 净含量
		release_pesticides_net_content = (EditText) findViewById(R.id.release_pesticides_net_content);
		// 农药种类
		release_pesticides_type = (TextView) findViewById(R.id.release_pesticides_type);
		// 剂型
		release_pesticides_dosage_form = (TextView) findViewById(R.id.release_pesticides_dosage_form);
		// 适用范围
		release_pesticides_range = (LinearLayout) findViewById(R.id.release_pesticides_range);
		// 毒性
		release_pesticides_toxicity = (TextView) findViewById(R.id.release_pesticides_toxicity);
		// 产品注册证号
		release_pesticides_registration_number = (EditText) findViewById(R.id.release_pesticides_registration_number);
		// 产品标准号
		release_pesticides_standard_number = (EditText) findViewById(R.id.release_pesticides_standard_number);
		// 生产许可证号
		release_pesticides_production_license = (EditText) findViewById(R.id.release_pesticides_production_license);
		// 点击更多
		release_pesticides_more_btn = (LinearLayout) findViewById(R.id.release_pesticides_more_btn);
		release_pesticides_more_img = (ImageView) findViewById(R.id.release_pesticides_more_img);
		// 更多信息
		release_pesticides_more_info = (LinearLayout) findViewById(R.id.release_pesticides_more_info);
		// 包装规格
		release_pesticides_packaging_specifications = (EditText) findViewById(R.id.release_pesticides_packaging_specifications);
		// 注册商标
		release_pesticides_registered_trademark = (EditText) findViewById(R.id.release_pesticides_registered_trademark);
		// 联系电话
		release_pesticides_contact_phone = (EditText) findViewById(R.id.release_pesticides_contact_phone);
		// 商品条码
		release_pesticides_bar_code = (EditText) findViewById(R.id.release_pesticides_bar_code);
		// 生产批次
		release_pesticides_batch_number = (EditText) findViewById(R.id.release_pesticides_batch_number);
		// 备注
		release_pesticides_remarks = (EditText) findViewById(R.id.release_pesticides_remarks);
		// 添加活性成分
		release_pesticides_active_ingredient = (LinearLayout) findViewById(R.id.release_pesticides_active_ingredient);
		// 生产许可证日期
		release_pesticides_production_license_date = (TextView) findViewById(R.id.release_pesticides_production_license_date);
		release_pesticides_license_key_gridview = (MyGridView) findViewById(R.id.release_pesticides_license_key_gridview);
		// 安全间隔期
		release_pesticides_safety_interval = (EditText) findViewById(R.id.release_pesticides_safety_interval);
		// 贮存条件
		release_pesticides_storage_conditions = (EditText) findViewById(R.id.release_pesticides_storage_conditions);
		// 注意事项
		release_pesticides_considerations = (EditText) findViewById(R.id.release_pesticides_considerations);
		// 中毒救急
		release_pesticides_first_aid = (EditText) findViewById(R.id.release_pesticides_first_aid);
		// 注册证有效期
		release_pesticides_valid_period = (TextView) findViewById(R.id.release_pesticides_valid_period);
		release_pesticides_registration_gridview = (MyGridView) findViewById(R.id.release_pesticides_registration_gridview);
		// 提交产品
		release_pesticides_submit = (Button) findViewById(R.id.release_pesticides_submit);
		// 暂存产品
		release_pesticides_save = (Button) findViewById(R.id.release_pesticides_save);
		bar_code_scan_btn = (ImageView) findViewById(R.id.bar_code_scan_btn);

		// All these controls share one listener that switches on the view id; a registered view
		// with no matching case falls through to default and does nothing.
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

		operateUtils = new OperateUtils(ProductReleasePesticidesActivity.this);

		// Four optional extras prefill the form; a missing or empty extra leaves that field as
		// laid out.
		Intent intent = getIntent();
		String product_name = intent.getStringExtra("product_name");
		if (!TextUtils.isEmpty(product_name))
		{
			release_pesticides_product_name.setText(product_name);
		}
		String manufacturer_name = intent.getStringExtra("manufacturer_name");
		if (!TextUtils.isEmpty(manufacturer_name))
		{
			release_pesticides_manufacturer_name.setText(manufacturer_name);
		}
		String net_content = intent.getStringExtra("net_content");
		if (!TextUtils.isEmpty(net_content))
		{
			release_pesticides_net_content.setText(net_content);
		}
		String packaging_specifications = intent.getStringExtra("packaging_specifications");
		if (!TextUtils.isEmpty(packaging_specifications))
		{
			release_pesticides_packaging_specifications.setText(packaging_specifications);
		}
		// initGrid must run before any grid tap because it creates the four lists that the click
		// handlers compare against. initRange and initActiveIngredient each add one starting row,
		// so each row list starts with one entry.
		initGrid();
		initRange();
		initActiveIngredient();
		// Replaces the plain back action with a confirm dialog; only the right button has a
		// listener, and it closes the screen without saving anything.
		top_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final DlgFactory dlg = new DlgFactory();
				DialogInfo d = new DialogInfo();
				d.ctx = ProductReleasePesticidesActivity.this;
				d.contentText = "您尚未完成提交，一旦退出资料将会清空，确定退出？";
				d.leftText = "取消";
				d.rightText = "确定";
				// Only the no-argument click() acts and finishes the activity; the indexed variant
				// is left empty.
				d.rightListener = new ClickEvent()
				{

					@Override
					public void click(int witchI)
					{

					}

					@Override
					public void click()
					{
						finish();

					}
				};
				dlg.displayDlg(d);
			}
		});

	}

	/**
	 * Creates the four empty image lists and wires the four grids the same way. A tap whose
	 * position equals the list size is treated as the add tile and opens chooseDialog with that
	 * grid's number. Any lower position opens GalleryActivity on that image with REQUEST_DELETE.
	 */
	private void initGrid()
	{
		product_labeling_data_url = new ArrayList<ImageItem>();
		product_display_data_url = new ArrayList<ImageItem>();
		license_key_data_url = new ArrayList<ImageItem>();
		registration_data_url = new ArrayList<ImageItem>();
		// 产品标签
		release_pesticides_product_labeling_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter((Context) ProductReleasePesticidesActivity.this);
		release_pesticides_product_labeling_gridview.setAdapter(adapter);
		release_pesticides_product_labeling_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// With two label images, positions 0 and 1 are photos and position 2 equals size()
				// and opens the source chooser for grid 1.
				if (position == product_labeling_data_url.size())
				{
					chooseDialog(1);
				}
				else
				{
					// Set before leaving so the REQUEST_DELETE result is written back into the
					// label list and adapter.
					picture_from = 1;
					Intent intent = new Intent(ProductReleasePesticidesActivity.this, GalleryActivity.class);
					// The gallery receives the whole list plus the tapped index under "ID"; its
					// returned list replaces this grid's data.
					intent.putExtra("position", "1");
					intent.putExtra("url", product_labeling_data_url);
					intent.putExtra("ID", position);
					startActivityForResult(intent, REQUEST_DELETE);
				}
			}
		});

		// 产品展示
		release_pesticides_product_display_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter2 = new GridAdapter((Context) ProductReleasePesticidesActivity.this);
		release_pesticides_product_display_gridview.setAdapter(adapter2);
		release_pesticides_product_display_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == product_display_data_url.size())
				{
					chooseDialog(2);
				}
				else
				{
					picture_from = 2;
					Intent intent = new Intent(ProductReleasePesticidesActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("url", product_display_data_url);
					intent.putExtra("ID", position);
					startActivityForResult(intent, REQUEST_DELETE);
				}
			}
		});

		// 生产许可证号
		release_pesticides_license_key_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter3 = new GridAdapter((Context) ProductReleasePesticidesActivity.this);
		release_pesticides_license_key_gridview.setAdapter(adapter3);
		release_pesticides_license_key_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == license_key_data_url.size())
				{
					chooseDialog(3);
				}
				else
				{
					picture_from = 3;
					Intent intent = new Intent(ProductReleasePesticidesActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("url", license_key_data_url);
					intent.putExtra("ID", position);
					startActivityForResult(intent, REQUEST_DELETE);
				}
			}
		});

		// 农药登记证
		release_pesticides_registration_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter4 = new GridAdapter((Context) ProductReleasePesticidesActivity.this);
		release_pesticides_registration_gridview.setAdapter(adapter4);
		release_pesticides_registration_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == registration_data_url.size())
				{
					chooseDialog(4);
				}
				else
				{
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
	 * Inflates one application-range row and appends it to both rangeViews and the layout. Tapping
	 * its add icon swaps that icon for a remove icon and calls this method again, so each tap
	 * appends one fresh row below. Tapping remove detaches the row from both the layout and the
	 * list.
	 */
	private void initRange()
	{
		final View rangeView = getLayoutInflater().inflate(R.layout.pesticides_range_layout, null);
		final ImageView add_range_item = (ImageView) rangeView.findViewById(R.id.add_range_item);
		final ImageView romove_range_item = (ImageView) rangeView.findViewById(R.id.romove_range_item);
		final EditText range_registered_crop_name = (EditText) rangeView.findViewById(R.id.range_registered_crop_name);
		final EditText range_dosage = (EditText) rangeView.findViewById(R.id.range_dosage);
		final EditText range_control_object_name = (EditText) rangeView.findViewById(R.id.range_control_object_name);
		final TextView range_using_method = (TextView) rangeView.findViewById(R.id.range_using_method);
		add_range_item.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				add_range_item.setVisibility(View.GONE);
				romove_range_item.setVisibility(View.VISIBLE);
				// The recursion happens only on a click, never during setup, so each call adds
				// exactly one row.
				initRange();
			}
		});

		romove_range_item.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Removing from both places keeps submit from reading a row the user no longer
				// sees.
				release_pesticides_range.removeView(rangeView);
				rangeViews.remove(rangeView);
			}
		});

		// The using-method picker shows using_method_name and, at the same index, reads
		// using_method_code, so the two arrays must stay parallel. Submit sends the displayed name
		// from this TextView.
		range_using_method.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final Resources res = getResources();
				String[] region = res.getStringArray(R.array.using_method_name);
				DlgFactory dlgf = new DlgFactory();
				DialogInfo dialogInfo = new DialogInfo();

				dialogInfo.ctx = ProductReleasePesticidesActivity.this;
				dialogInfo.titleText = "使用方法选择";
				dialogInfo.dialogEvent = new DialogEvent()
				{

					@Override
					public void Choose(String sel, int witchI)
					{
						range_using_method.setText(sel);
						String using_method_code = res.getStringArray(R.array.using_method_code)[witchI];

					}
				};
				dlgf.displayListDlg(dialogInfo, region);
			}
		});

		// The list is updated before the view is attached; both holders receive the same row
		// object, which the remove listener relies on.
		rangeViews.add(rangeView);
		release_pesticides_range.addView(rangeView);
	}

	/**
	 * Same pattern as initRange for active-ingredient rows: add appends a new row and turns the
	 * tapped row's icon into remove, and remove detaches the row from both the layout and
	 * activeViews.
	 */
	private void initActiveIngredient()
	{
		final View activeView = getLayoutInflater().inflate(R.layout.pesticides_active_ingredient_layout, null);
		final ImageView add_active_ingredient_item = (ImageView) activeView.findViewById(R.id.add_active_ingredient_item);
		final ImageView romove_active_ingredient_item = (ImageView) activeView.findViewById(R.id.romove_active_ingredient_item);
		final EditText active_ingredient = (EditText) activeView.findViewById(R.id.active_ingredient);
		final EditText pest_content = (EditText) activeView.findViewById(R.id.pest_content);
		add_active_ingredient_item.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				add_active_ingredient_item.setVisibility(View.GONE);
				romove_active_ingredient_item.setVisibility(View.VISIBLE);
				initActiveIngredient();
			}
		});

		romove_active_ingredient_item.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				release_pesticides_active_ingredient.removeView(activeView);
				activeViews.remove(activeView);
			}
		});

		activeViews.add(activeView);
		release_pesticides_active_ingredient.addView(activeView);
	}

	/**
	 * picture_from is set first so that whichever result comes back, camera or album, lands in the
	 * grid that was tapped. The dialog offers take photo, open album and close, and it is shown
	 * before its content view and window attributes are applied.
	 */
	private void chooseDialog(int DIALOG_VAL)
	{
		picture_from = DIALOG_VAL;
		final Dialog change_dialog = new Dialog(this, R.style.Dialog_FS);
		change_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		change_dialog.show();

		View myView = getLayoutInflater().inflate(R.layout.select_photo_test, null);
		myView.findViewById(R.id.takepht).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Needs mounted storage; otherwise a toast is shown and the chooser still closes.
				if (SDCardHelper.isSDCardMounted())
				{
					Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");

					// Constants.filePath is created if missing, and the capture is named by the
					// current millisecond, for example 1700000000000.jpg, so repeat captures do
					// not collide.
					File dirFile = new File(Constants.filePath);
					if (!dirFile.exists())
					{
						dirFile.mkdirs();
					}
					// 在指定的位置建立一个新的文件
					file = new File(dirFile, System.currentTimeMillis() + ".jpg");
					// EXTRA_OUTPUT makes the camera write the full image to this file;
					// onActivityResult later reads it through the file field rather than from the
					// returned intent.
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					Uri imageUri = Uri.fromFile(file);

					startActivityForResult(getImageByCamera, REQUEST_CODE_TAKE_PICTURE);

				}
				else
				{
					Toast.makeText(ProductReleasePesticidesActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
				}
				change_dialog.dismiss();

			}
		});
		// The album receives the current list of the chosen grid as "bitmapData", so it can start
		// from what is already selected; its result replaces that list.
		myView.findViewById(R.id.openglry).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ProductReleasePesticidesActivity.this, AlbumActivity.class);
				// picture_from is always 1 to 4 here because chooseDialog is only called with
				// those values.
				switch (picture_from)
				{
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
				change_dialog.dismiss();
			}
		});
		myView.findViewById(R.id.close_select_pht).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				change_dialog.dismiss();
			}
		});

		// The dialog is sized to the full screen width in pixels and wraps its height, and it is
		// anchored to the bottom with the bottom_dlg animation.
		DisplayMetrics dm = new DisplayMetrics();

		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		change_dialog.setContentView(myView);
		change_dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = change_dialog.getWindow().getAttributes();
		lp.width = dm.widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Window dialogWindow = change_dialog.getWindow();
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.bottom_dlg);
	}

	/**
	 * The camera path and target grid are stored only once a capture has been started, which is
	 * the case onCreate restores.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (file != null)
		{
			outState.putString("cameraFile", file.getAbsolutePath());
			outState.putInt("picture_from", picture_from);
		}
	}

	/**
	 * Routes results by request code alone; resultCode is not checked, so each branch guards on
	 * what it needs (data for scan, album and gallery; an existing file for the camera).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case REQUEST_CODE_SCAN:
				if (data != null)
				{
					String content = data.getStringExtra(DECODED_CONTENT_KEY);
					if (!TextUtils.isEmpty(content))
					{
						release_pesticides_bar_code.setText(content);
					}
				}
				break;
			case REQUEST_CODE_TAKE_PICTURE:
				// If storage is gone or no capture path is known, a toast is shown instead.
				if (SDCardHelper.isSDCardMounted() && file != null)
				{
					String cameraPath = file.getAbsolutePath();

					if (null != cameraPath && !cameraPath.equals(""))
					{
						// When the camera wrote nothing, the file does not exist and no image is
						// added.
						if (file.exists())
						{
							// The photo is scaled and saved as a second timestamped file, and that
							// new path is what goes into the grid.
							getPicture(compressed(cameraPath));
						}
					}
				}
				else
				{
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}

				break;
			case REQUEST_PHOTO:
				if (data != null)
				{
					// The returned list becomes the field itself, so later camera captures for
					// this grid append to the same object the album returned.
					ArrayList<ImageItem> mDataImg = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
					switch (picture_from)
					{
						case 1:
							product_labeling_data_url = mDataImg;
							adapter.update1(mDataImg);
							adapter.notifyDataSetChanged();
							break;
						case 2:
							product_display_data_url = mDataImg;
							adapter2.update1(mDataImg);
							adapter2.notifyDataSetChanged();
							break;
						case 3:
							license_key_data_url = mDataImg;
							adapter3.update1(mDataImg);
							adapter3.notifyDataSetChanged();
							break;
						case 4:
							registration_data_url = mDataImg;
							adapter4.update1(mDataImg);
							adapter4.notifyDataSetChanged();
							break;
					}
				}
				break;
			// The gallery result is handled exactly like the album result, replacing the list and
			// adapter data for the grid in picture_from.
			case REQUEST_DELETE:
				if (data != null)
				{
					ArrayList<ImageItem> mDataImg = (ArrayList<ImageItem>) data.getSerializableExtra("bitmapData");
					switch (picture_from)
					{
						case 1:
							product_labeling_data_url = mDataImg;
							adapter.update1(mDataImg);
							adapter.notifyDataSetChanged();
							break;
						case 2:
							product_display_data_url = mDataImg;
							adapter2.update1(mDataImg);
							adapter2.notifyDataSetChanged();
							break;
						case 3:
							license_key_data_url = mDataImg;
							adapter3.update1(mDataImg);
							adapter3.notifyDataSetChanged();
							break;
						case 4:
							registration_data_url = mDataImg;
							adapter4.update1(mDataImg);
							adapter4.notifyDataSetChanged();
							break;
					}
				}
				break;
		}
	}

	/**
	 * Wraps the path in an ImageItem and adds it both to the field list and to the adapter,
	 * keeping the two in step. A picture_from value outside 1 to 4 adds nothing.
	 */
	public void getPicture(String filePathName)
	{
		ImageItem imageItem = new ImageItem();
		switch (picture_from)
		{
			case 1:
				imageItem.setImagePath(filePathName);
				product_labeling_data_url.add(imageItem);
				adapter.addImg(imageItem);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				imageItem.setImagePath(filePathName);
				product_display_data_url.add(imageItem);
				adapter2.addImg(imageItem);
				adapter2.notifyDataSetChanged();
				break;
			case 3:
				imageItem.setImagePath(filePathName);
				license_key_data_url.add(imageItem);
				adapter3.addImg(imageItem);
				adapter3.notifyDataSetChanged();
				break;
			case 4:
				imageItem.setImagePath(filePathName);
				registration_data_url.add(imageItem);
				adapter4.addImg(imageItem);
				adapter4.notifyDataSetChanged();
				break;

		}
	}

	/**
	 * Scales the file through compressionFiller with 800, then saves the bitmap under the current
	 * millisecond as the name. The method returns the new path, or null when SaveBitmap fails.
	 * Each call writes a new file, so an image compressed at capture is compressed again at
	 * submit.
	 */
	private String compressed(String imageFilePath)
	{
		Bitmap bitmap = operateUtils.compressionFiller(imageFilePath, 800);

		String newImageFile = SaveBitmap(bitmap, "" + System.currentTimeMillis());

		return newImageFile;
	}

	/**
	 * Works only while external storage is mounted and returns null otherwise. The name is
	 * appended directly to Constants.filePath, so that constant needs a trailing separator for the
	 * file to land inside the directory it creates. The image is written as JPEG at quality 90.
	 * Either caught exception makes the method return null.
	 */
	public String SaveBitmap(Bitmap bitmap, String userName)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File dirFile = new File(Constants.filePath);
			if (!dirFile.exists())
			{
				dirFile.mkdirs();
			}
			File myCaptureFile = new File(Constants.filePath + userName + ".jpg");
			FileOutputStream b = null;
			try
			{
				b = new FileOutputStream(myCaptureFile);
				if (bitmap.compress(CompressFormat.JPEG, 90, b))
				{
					b.flush();
					b.close();
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
			return myCaptureFile.getAbsolutePath();
		}
		return null;
	}

	/**
	 * One listener for all form controls; each case either opens a picker or dialog, launches
	 * another screen, toggles a section, or runs the submit sequence.
	 */
	OnClickListener onClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.release_pesticides_address:// 选择地址
					// Area data is read through AINYTools.getFromRaw and parsed into
					// RspAreaResult; when it returns null the tap does nothing. The dialog
					// callback stores the chosen area and shows its name, and it dismisses the
					// dialog in every case.
					String json = AINYTools.getFromRaw(ProductReleasePesticidesActivity.this);
					if (json != null)
					{
						List<AreaListData> areaData = JsonParseTools.fromJsonObject(json, RspAreaResult.class).getData();
						dialog = PopeDialog.createAlertCityDialog(ProductReleasePesticidesActivity.this, areaData, new ChooseAreaClickEvent()
						{

							@Override
							public void click(String title, AreaListData areaListData)
							{
								if (areaListData != null)
								{
									ProductReleasePesticidesActivity.this.areaListData = areaListData;
									release_pesticides_address.setText(ProductReleasePesticidesActivity.this.areaListData.getName());
								}
								dialog.dismiss();
							}
						});
					}
					break;
				case R.id.release_pesticides_type:// 农药种类
					// Names and codes come from parallel arrays, and the chosen index witchI picks
					// the code. Submit checks the stored code rather than the visible text.
					String[] region = getResources().getStringArray(R.array.pesticide_species_name);
					dialogInfo2.ctx = ProductReleasePesticidesActivity.this;
					dialogInfo2.titleText = "农药种类选择";
					dialogInfo2.dialogEvent = new DialogEvent()
					{

						@Override
						public void Choose(String sel, int witchI)
						{
							release_pesticides_type.setText(sel);
							pesticide_species_code = getResources().getStringArray(R.array.pesticide_species_code)[witchI];

						}
					};
					dlgf2.displayListDlg(dialogInfo2, region);
					break;
				case R.id.release_pesticides_dosage_form:// 剂型
					// Same parallel-array rule with dosage_form_name and dosage_form_code; the
					// code goes into dosage_form_code.
					String[] res1 = getResources().getStringArray(R.array.dosage_form_name);
					dialogInfo2.ctx = ProductReleasePesticidesActivity.this;
					dialogInfo2.titleText = "剂型选择";
					dialogInfo2.dialogEvent = new DialogEvent()
					{

						@Override
						public void Choose(String sel, int witchI)
						{
							release_pesticides_dosage_form.setText(sel);
							dosage_form_code = getResources().getStringArray(R.array.dosage_form_code)[witchI];
						}
					};
					dlgf2.displayListDlg(dialogInfo2, res1);
					break;
				case R.id.release_pesticides_toxicity:// 毒性
					// Same parallel-array rule with toxicity_name and toxicity_code; the code goes
					// into toxicity_code.
					String[] res2 = getResources().getStringArray(R.array.toxicity_name);
					dialogInfo2.ctx = ProductReleasePesticidesActivity.this;
					dialogInfo2.titleText = "毒性选择";
					dialogInfo2.dialogEvent = new DialogEvent()
					{

						@Override
						public void Choose(String sel, int witchI)
						{
							release_pesticides_toxicity.setText(sel);
							toxicity_code = getResources().getStringArray(R.array.toxicity_code)[witchI];
						}
					};
					dlgf2.displayListDlg(dialogInfo2, res2);
					break;
				case R.id.release_pesticides_more_btn:// 更多信息
					// The section's current visibility decides the toggle, so repeated taps
					// alternate between shown and hidden.
					if (release_pesticides_more_info.getVisibility() == View.VISIBLE)
					{
						release_pesticides_more_info.setVisibility(View.GONE);
						release_pesticides_more_img.setImageResource(R.drawable.add_more_open_icon);
					}
					else
					{
						release_pesticides_more_info.setVisibility(View.VISIBLE);
						release_pesticides_more_img.setImageResource(R.drawable.add_more_close_icon);
					}
					break;
				case R.id.bar_code_scan_btn:
					// 扫描商品条码
					Intent intent = new Intent(ProductReleasePesticidesActivity.this, CaptureActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SCAN);
					break;
				case R.id.release_pesticides_production_license_date:// 生产许可证日期
					// The picked date text goes straight into the TextView, and submit later sends
					// that text as prolicOrAppdouctVal.
					DlgFactory.createAlertDateDialog(ProductReleasePesticidesActivity.this, null, new DateClickEvent()
					{

						@Override
						public void click(String text)
						{
							release_pesticides_production_license_date.setText(text);
						}
					}, true);
					break;
				case R.id.release_pesticides_valid_period:// 产品注册证的有效期
					// Same date dialog; the text becomes proRegCerNumVal at submit.
					DlgFactory.createAlertDateDialog(ProductReleasePesticidesActivity.this, null, new DateClickEvent()
					{

						@Override
						public void click(String text)
						{
							release_pesticides_valid_period.setText(text);
						}
					}, true);
					break;
				// Checks required values in order: company, address and area, product name, net
				// content, species, dosage form, toxicity, registration number, standard number,
				// licence number, then at least one label image and at least one display image.
				// The first failure shows a toast and returns before any file is written or
				// request sent. All other fields may be empty.
				case R.id.release_pesticides_submit:// 提交发布
					RequestParams params = new RequestParams();
					String manufactures_name = release_pesticides_manufacturer_name.getText().toString().trim();
					if (TextUtils.isEmpty(manufactures_name))
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "生产企业名称不能为空", Toast.LENGTH_LONG).show();

						return;
					}
					params.putParams("companyName", manufactures_name);// 厂家名称
					String address = release_pesticides_address.getText().toString().trim();
					// Text alone is not enough; an area must have been picked in the dialog,
					// because its areaCode is what gets sent.
					if (TextUtils.isEmpty(address) || areaListData == null)
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();

						return;
					}
					if (areaListData != null)
					{
						params.putParams("areaCode", areaListData.getAreaCode());// 生产地址代码
					}
					String product_name = release_pesticides_product_name.getText().toString().trim();
					if (TextUtils.isEmpty(product_name))
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "产品名称不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					params.putParams("productName", product_name);// 产品名称
					// 有效成分含量
					JSONArray producteEffCompContent = new JSONArray();
					// Each ingredient row becomes one JSON object. One row with "A" and "5%"
					// yields [{"effcomp":"A","effContent":"5%"}]; blank rows are still included
					// with empty strings.
					for (int i = 0; i < activeViews.size(); i++)
					{
						View view = activeViews.get(i);
						EditText active_ingredient = (EditText) view.findViewById(R.id.active_ingredient);
						EditText pest_content = (EditText) view.findViewById(R.id.pest_content);
						JSONObject jo = null;
						try
						{
							jo = new JSONObject();
							jo.put("effcomp", active_ingredient.getText().toString().trim());
							jo.put("effContent", pest_content.getText().toString().trim());
							producteEffCompContent.put(jo);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
					params.putParams("producteEffCompContent", producteEffCompContent.toString().trim());
					String miniPackage = release_pesticides_net_content.getText().toString().trim();
					if (TextUtils.isEmpty(miniPackage))
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "最小包装净含量不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					params.putParams("miniPackage", miniPackage);// 最小包装
					String pack_specification = release_pesticides_packaging_specifications.getText().toString().trim();
					params.putParams("packSpec", pack_specification);// 包装规格
					String brand = release_pesticides_registered_trademark.getText().toString().trim();
					params.putParams("regTrademark", brand);// 注册商标
					String phone = release_pesticides_contact_phone.getText().toString().trim();
					params.putParams("phone", phone);// 联系电话
					String bar_code = release_pesticides_bar_code.getText().toString().trim();
					params.putParams("barCode", bar_code);// 条码
					// Sent as a constant empty string.
					params.putParams("productPlace", "");// 生产地点
					String batch = release_pesticides_batch_number.getText().toString().trim();
					params.putParams("productBatchs", batch);// 生产批次
					String remarks = release_pesticides_remarks.getText().toString().trim();
					params.putParams("reMark", remarks);// 备注

					// 农药种类
					if (TextUtils.isEmpty(pesticide_species_code))
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "农药种类不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					params.putParams("functionObject", pesticide_species_code);
					// 剂型
					if (TextUtils.isEmpty(dosage_form_code))
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "剂型不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					params.putParams("formulation", dosage_form_code);
					// 毒性
					if (TextUtils.isEmpty(toxicity_code))
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "毒性不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					params.putParams("toxicity", toxicity_code);
					// Each range row becomes one object with regCropsName, methodApplication,
					// dosage and controlObjectName. Two rows give a two-element array; only the
					// text fields are read, and the icons looked up here are not used.
					JSONArray ja = new JSONArray();
					for (int i = 0; i < rangeViews.size(); i++)
					{
						View view = rangeViews.get(i);
						ImageView add_range_item = (ImageView) view.findViewById(R.id.add_range_item);
						ImageView romove_range_item = (ImageView) view.findViewById(R.id.romove_range_item);
						EditText range_registered_crop_name = (EditText) view.findViewById(R.id.range_registered_crop_name);
						EditText range_dosage = (EditText) view.findViewById(R.id.range_dosage);
						EditText range_control_object_name = (EditText) view.findViewById(R.id.range_control_object_name);
						TextView range_using_method = (TextView) view.findViewById(R.id.range_using_method);

						JSONObject jo = null;
						try
						{
							jo = new JSONObject();
							jo.put("regCropsName", range_registered_crop_name.getText().toString().trim());// 农药登记作物名称
							jo.put("methodApplication", range_using_method.getText().toString().trim());// 使用方法
							jo.put("dosage", range_dosage.getText().toString().trim());// 使用剂量
							jo.put("controlObjectName", range_control_object_name.getText().toString().trim());// 防治对象名称
							ja.put(jo);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					params.putParams("productUsingrange", ja.toString().trim());// 适用范围
					String register_number = release_pesticides_registration_number.getText().toString().trim();
					if (TextUtils.isEmpty(register_number))
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "产品登记证号不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					params.putParams("proRegCerNum", register_number);// 产品登记证号
					String product_stand_number = release_pesticides_standard_number.getText().toString().trim();
					if (TextUtils.isEmpty(product_stand_number))
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "产品标准号不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					params.putParams("proStandard", product_stand_number);// 产品标准号
					String lic_or_appdouct_num = release_pesticides_production_license.getText().toString().trim();
					if (TextUtils.isEmpty(lic_or_appdouct_num))
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "生产许可证号/批准文号不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					params.putParams("prolicOrAppdouctNum", lic_or_appdouct_num);// 生产许可证号
					String prolicOrAppdouctVal = release_pesticides_production_license_date.getText().toString().trim();
					params.putParams("prolicOrAppdouctVal", prolicOrAppdouctVal);// 生产许可证日期
					String safety_interval = release_pesticides_safety_interval.getText().toString().trim();
					params.putParams("drugHoliday", safety_interval);// 安全间隔期
					String storage_conditions = release_pesticides_storage_conditions.getText().toString().trim();
					params.putParams("storageConditions", storage_conditions);// 贮存条件
					String note = release_pesticides_considerations.getText().toString().trim();
					params.putParams("notes", note);// 注意事项
					String poisoning_first_aid = release_pesticides_first_aid.getText().toString().trim();
					params.putParams("poisoningFirstAid", poisoning_first_aid);// 中毒急救
					String proRegCerNumVal = release_pesticides_valid_period.getText().toString().trim();
					params.putParams("proRegCerNumVal", proRegCerNumVal);// 产品注册证的有效期

					// The label and display grids each need at least one image; the licence and
					// registration grids may be empty.
					if (product_labeling_data_url == null || product_labeling_data_url.size() <= 0)
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "产品标签图片最少传一张", Toast.LENGTH_LONG).show();
						return;
					}

					// Each label image is compressed again and attached as labelFiles_0,
					// labelFiles_1 and so on; a null path means storage is unavailable and aborts
					// the submit.
					for (int i = 0; i < product_labeling_data_url.size(); i++)
					{
						String labelFilePath = compressed(product_labeling_data_url.get(i).getImagePath());
						if (labelFilePath == null)
						{
							Toast.makeText(ProductReleasePesticidesActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
							return;
						}

						params.put("labelFiles_" + i, new File(labelFilePath));
					}

					if (product_display_data_url == null || product_display_data_url.size() <= 0)
					{
						Toast.makeText(ProductReleasePesticidesActivity.this, "产品展示图片最少传一张", Toast.LENGTH_LONG).show();
						return;
					}

					// Display images are attached as showFiles_0, showFiles_1 and so on.
					for (int i = 0; i < product_display_data_url.size(); i++)
					{
						String showFilePath = compressed(product_display_data_url.get(i).getImagePath());

						params.put("showFiles_" + i, new File(showFilePath));
					}

					// Licence images are optional; an empty list adds no prolicOrAppdouctFiles_
					// keys.
					for (int i = 0; i < license_key_data_url.size(); i++)
					{
						String proLicOrAppDouctFilePath = compressed(license_key_data_url.get(i).getImagePath());

						params.put("prolicOrAppdouctFiles_" + i, new File(proLicOrAppDouctFilePath));
					}

					// Registration images are attached as proRegCerFiles_0 onward, or not at all
					// when the list is empty.
					for (int i = 0; i < registration_data_url.size(); i++)
					{
						String proFilePath = compressed(registration_data_url.get(i).getImagePath());

						params.put("proRegCerFiles_" + i, new File(proFilePath));
					}
					// The progress indicator is opened here and closed by mHandler on whatever
					// message the request posts back.
					prgProccessor.sendEmptyMessage(OPEN_FLG);
					requst(ProductReleasePesticidesActivity.this, "http://api.bookkeeping.example/any/rest/products/addPesticide", mHandler, 5, params, "");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Closes the progress indicator first for every message. what 1 and 3 show a network error, 2
	 * shows no network, and 4 parses the response body. Status 2000 shows success and closes the
	 * screen; any other status shows the server's message. A response that parses to null shows
	 * nothing.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			prgProccessor.sendEmptyMessage(CLOSE_FLG);

			switch (msg.what)
			{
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
					RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
					if (rspResult != null)
					{
						if (rspResult.getStatus().getStatus() == 2000)
						{
							Toast.makeText(ProductReleasePesticidesActivity.this, "添加产品成功", Toast.LENGTH_LONG).show();
							finish();
						}
						else
						{
							Toast.makeText(ProductReleasePesticidesActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
		};
	};
}
