/*
 * Runs a form screen that publishes one new goods listing. onCreate wires the views, the image
 * grid and the detail WebView, then sends requests for the unit list and a goods id. Every server
 * reply comes back through requestResult, which matches on the request URL and fills unitBases or
 * goodsId, or opens the second-category dialog. Picked images and the rich-text detail return
 * through onActivityResult into selectList and html. submit reads the form, writes each image to a
 * compressed file and sends everything with the goods type set by the radio buttons; a 2000 status
 * closes the screen.
 */
package com.obdator.nz.bookkeeping.ui.storemanagement.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.RichEidiotActivity;
import com.obdator.nz.bookkeeping.tools.Constants;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.FullyGridLayoutManager;
import com.obdator.nz.bookkeeping.tools.GlideEngine;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.OperateUtils;
import com.obdator.nz.bookkeeping.tools.SecondCategoryEvent;
import com.obdator.nz.bookkeeping.tools.UnitEvent;
import com.obdator.nz.bookkeeping.ui.storemanagement.adapter.GridImageAdapter;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.GetUUidResult;
import com.lordavio.rsp.been.RspBaseList;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.SecondCategoryResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.veldedor.request.ex.RequestParams;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddShopGoodsActivity extends BasicActivity implements View.OnClickListener {

	private DialogInfo dialogInfo = new DialogInfo();
	private DlgFactory dlgf = new DlgFactory();
	private OperateUtils operateUtils;

	private Button add_goods_submit;
	private Button add_goods_bt_secondtype;

	private RadioGroup add_goods_rg;
	private RadioButton add_goods_rb1;
	private RadioButton add_goods_rb2;

	private EditText add_goods_goodsname;//商品名称
	private EditText add_goods_secondtype;//商品二级分类
	private EditText add_goods_productregnum;//登记证号
	private EditText add_goods_proentname;//生产厂商
	private EditText add_goods_totalcount;//总数量
	private TextView add_goods_unit;//售卖规格
	private EditText add_goods_saleprice;//零售价
	private EditText add_goods_minbaynum;//最低起购量
	private LinearLayout add_goods_webll;//详情数据
	private LinearLayout add_goods_adddetailimg;//商品详情
	private WebView add_goods_webview;

	/**
	 * Filled from the getUUID reply and passed both to the detail editor and to the submit
	 * request; it stays null until that reply arrives.
	 */
	private String goodsId;
	/**
	 * Detail HTML returned by the rich editor; it is sent as goodsDetailHTML and handed back to
	 * the editor when the preview is tapped.
	 */
	private String html;
	private String goodsSecondType;//商品二级分类code
	/**
	 * Units from the getddList reply, holding the first page of up to 100 entries; it is null
	 * until that reply arrives, which the unit click checks before showing the dialog.
	 */
	private List<BaseData> unitBases;
	/**
	 * Unit picked in the dialog; while it is null, submit falls back to matching the label text
	 * against the names in unitBases.
	 */
	private BaseData purchaseUnit;
	private RequestParams requestParams = new RequestParams();

	private RecyclerView recyclerView;
	private GridImageAdapter adapter;
	/**
	 * Current image selection, shared with the grid adapter and passed back to the picker so
	 * earlier choices stay selected; onActivityResult swaps in the list the picker returns.
	 */
	private List<LocalMedia> selectList = new ArrayList<LocalMedia>();
	private int maxSelectNum = 5;
	/**
	 * Holds "01" or "04" depending on the radio button; it is also sent as firstCode when loading
	 * second categories, so the category list follows the current type.
	 */
	private String goodsType = "01";
	private int themeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operating_goods);
		initHead(null);
		tv_head.setText("发布商品");
		initView();
		initPhotoView();
		initWebView();
		getUnitBases();
		add_goods_submit.setText("发布商品");
		operateUtils = new OperateUtils(this);

		requestParams.putParams("goodsType", goodsType);
		// goodsId is still null on a fresh create, so a UUID request always goes out here.
		if(TextUtils.isEmpty(goodsId)){
			requst(this, "http://api.example/any/rest/odrapp/getUUID", 4, new RequestParams(), false);
		}

		// Only a denied camera permission with no rationale to show leads to the settings prompt;
		// the granted and rationale cases do nothing.
		new RxPermissions(this)
				.requestEach(Manifest.permission.CAMERA)
				.subscribe(new Consumer<Permission>() {
					@Override
					public void accept(Permission permission) throws Exception {
						if (permission.granted) {
						} else if (permission.shouldShowRequestPermissionRationale) {
						} else {
							showSetPermission("上传商品选择图片，需要开启“拍照权限”！");
						}
					}
				});
	}

	private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
		@Override
		public void onAddPicClick() {
			addPhoto();
		}
	};

	/**
	 * Lays out the image grid in five columns and gives the adapter the same selectList instance
	 * and the limit maxSelectNum; tapping the add tile calls addPhoto.
	 */
	private void initPhotoView() {
		themeId = R.style.picture_default_style;
		FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		adapter = new GridImageAdapter(this, onAddPicClickListener);
		adapter.setList(selectList);
		adapter.setSelectMax(maxSelectNum);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				// The position comes from the adapter and indexes into selectList; the size check
				// ignores taps while nothing is selected.
				if (selectList.size() > 0) {
					LocalMedia media = selectList.get(position);
					String pictureType = media.getMimeType();
					int mediaType = PictureMimeType.getMimeType(pictureType);
					// Only mime types 1, 2 and 3 open a preview; any other value does nothing.
					switch (mediaType) {
						case 1:
							// 预览图片
							PictureSelector.create(AddShopGoodsActivity.this).themeStyle(themeId).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
							break;
						case 2:
							// 预览视频
							PictureSelector.create(AddShopGoodsActivity.this).externalPictureVideo(media.getPath());
							break;
						case 3:
							// 预览音频
							PictureSelector.create(AddShopGoodsActivity.this).externalPictureAudio(media.getPath());
							break;
					}
				}
			}
		});
	}

	private void initView() {

		add_goods_rb1 = (RadioButton)findViewById(R.id.add_goods_rb1);
		add_goods_rb2 = (RadioButton)findViewById(R.id.add_goods_rb2);
		add_goods_rg = (RadioGroup)findViewById(R.id.add_goods_rg);

		add_goods_goodsname = (EditText)findViewById(R.id.add_goods_goodsname);
		add_goods_secondtype = (EditText)findViewById(R.id.add_goods_secondtype);
		add_goods_bt_secondtype = (Button)findViewById(R.id.add_goods_bt_secondtype);
		add_goods_productregnum = (EditText)findViewById(R.id.add_goods_productregnum);
		add_goods_proentname = (EditText)findViewById(R.id.add_goods_proentname);
		add_goods_totalcount = (EditText)findViewById(R.id.add_goods_totalcount);
		add_goods_unit = (TextView)findViewById(R.id.add_goods_unit);
		add_goods_submit = (Button)findViewById(R.id.add_goods_submit);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		add_goods_saleprice = (EditText)findViewById(R.id.add_goods_saleprice);
		add_goods_webll = (LinearLayout)findViewById(R.id.add_goods_webll);
		add_goods_adddetailimg = (LinearLayout)findViewById(R.id.add_goods_adddetailimg);
		add_goods_webview = (WebView)findViewById(R.id.add_goods_webview);
		add_goods_minbaynum = (EditText)findViewById(R.id.add_goods_minbaynum);

		add_goods_submit.setOnClickListener(this);
		add_goods_rb1.setOnClickListener(this);
		add_goods_rb2.setOnClickListener(this);
		add_goods_unit.setOnClickListener(this);
		add_goods_adddetailimg.setOnClickListener(this);
		add_goods_webll.setOnClickListener(this);
		add_goods_bt_secondtype.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        Intent intent;
        // All taps on this screen go through this one listener, routed by view id.
        switch (v.getId()) {
            case R.id.add_goods_bt_secondtype://选择商品二级分类

                // The reply lands in requestResult, which builds the category dialog from it.
                RequestParams params = new RequestParams();
                params.put("firstCode", goodsType);
                requst(this, "http://api.example/any/rest/products/getGoodsSecondCategory", 4, params, false);

                break;
            case R.id.add_goods_rb1://选择商品类型

                // Changing the type here affects the next category lookup and the submit payload.
                goodsType = "01";
                break;

            case R.id.add_goods_rb2://选择商品类型

                goodsType = "04";
                break;
            case R.id.add_goods_submit://提交按钮

                submit();
                break;

            case R.id.add_goods_unit://筛选商品单位

                // If units have not loaded yet, this tap only sends the request again; the user
                // has to tap again once the reply is in.
                if (unitBases != null) {
                    dialogInfo.ctx = this;
                    dialogInfo.titleText = "选择单位";
                    dialogInfo.unitEvent = new UnitEvent() {
						@Override
                        public void Choose(BaseData stock, int position) {
							purchaseUnit = stock;
                            add_goods_unit.setText(stock.getName());
                        }
                    };
                    dlgf.displayUnit(dialogInfo, unitBases);
                } else {
                    getUnitBases();
                }
                break;

            case R.id.add_goods_adddetailimg://添加详情

                // Both detail entries open the same editor with request code 100; this one starts
                // from empty HTML, while the preview entry below passes the current html for
                // editing.
                intent = new Intent(this, RichEidiotActivity.class);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("html", "");
                startActivityForResult(intent, 100);
                break;

            case R.id.add_goods_webll://修改详情

                intent = new Intent(this, RichEidiotActivity.class);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("html", html);
                startActivityForResult(intent, 100);
                break;
        }
    }

    /**
     * Opens the image picker preselected with selectList; the result arrives in onActivityResult
     * under PictureConfig.CHOOSE_REQUEST and replaces the selection.
     */
    private void addPhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(5)// 最大图片选择数量
                .previewImage(true)// 是否可预览图片
                .selectionMedia(selectList)// 已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Requests the first page of up to 100 entries; requestResult stores them in unitBases when
     * the reply has status 2000.
     */
    public void getUnitBases() {

        RequestParams params = new RequestParams();
        params.putParams("type", 17);
        params.putParams("pageNo", 1);
        params.putParams("pageSize", 100);
        requst(this, "http://api.example/any/rest/base/getddList", 4, params, false);
    }

	/**
	 * Checks fields in order and stops at the first empty one with a toast. Each submit starts
	 * from fresh requestParams.
	 */
	private void submit(){
		hideSoftKeyboard(this);
		requestParams = new RequestParams();
		String goodsName = add_goods_goodsname.getText().toString().trim();
		if (TextUtils.isEmpty(goodsName)) {
			Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		requestParams.putParams("goodsName", goodsName);

		String productRegNum = add_goods_productregnum.getText().toString().trim();
		if (TextUtils.isEmpty(productRegNum)) {
			Toast.makeText(this, "请输入登记证号", Toast.LENGTH_SHORT).show();
			return;
		}
		requestParams.putParams("productRegNum", productRegNum);

		String salePrice = add_goods_saleprice.getText().toString().trim();
		if (TextUtils.isEmpty(salePrice)) {
			Toast.makeText(this, "请输入零售价", Toast.LENGTH_SHORT).show();
			return;
		}
		requestParams.putParams("salePrice", salePrice);

		String proEntName = add_goods_proentname.getText().toString().trim();
		if (TextUtils.isEmpty(proEntName)) {
			Toast.makeText(this, "请输入生产厂商", Toast.LENGTH_SHORT).show();
			return;
		}
		requestParams.putParams("proEntName", proEntName);

		String totalCount = add_goods_totalcount.getText().toString().trim();
		if (TextUtils.isEmpty(totalCount)) {
			Toast.makeText(this, "请输入总数量", Toast.LENGTH_SHORT).show();
			return;
		}
		requestParams.putParams("totalCount", totalCount);

		// The unit has no emptiness check; the label text is used only for the fallback match
		// below.
		String saleUnit = add_goods_unit.getText().toString().trim();
		// If no unit was picked in the dialog, the label text is matched against unit names. If no
		// name matches, saleUnit stays absent.
		if (purchaseUnit == null) {
			for (int i = 0; i < unitBases.size(); i++) {
				if (unitBases.get(i).getName().equals(saleUnit)) {
					requestParams.putParams("saleUnit", unitBases.get(i).getId());
					break;
				}
			}
		}else{
			requestParams.putParams("saleUnit", purchaseUnit.getId());
        }

		String  minBayNum = add_goods_minbaynum.getText().toString().trim();
		if (TextUtils.isEmpty(minBayNum)) {
			Toast.makeText(this, "请输入最低购买量", Toast.LENGTH_SHORT).show();
			return;
		}
		requestParams.putParams("minBayNum", minBayNum);

		// Each image is written to a compressed file and attached as goodsImgUrl_0, goodsImgUrl_1
		// and so on, so three images give keys _0 to _2. A single failed save aborts the whole
		// submit, and an empty selection stops it with a toast.
		if(selectList != null && selectList.size() > 0){
			for (int i = 0; i < selectList.size(); i++) {
				String compressInfo = compressed(selectList.get(i).getPath());
				if (compressInfo == null) {
					Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				requestParams.put("goodsImgUrl_" + i, new File(compressInfo));
			}
		}else{
			Toast.makeText(this, "请选择主图", Toast.LENGTH_SHORT).show();
			return;
		}
		// goodsId, html and goodsSecondType are added as they stand, without checks.
		requestParams.putParams("goodsId", goodsId);
		requestParams.putParams("goodsDetailHTML", html);
		requestParams.putParams("goodsType", goodsType);
		requestParams.putParams("goodsSecondType", goodsSecondType);

		// The reply is handled in requestResult under this same URL.
		requst(this, "http://api.example/any/rest/odrapp/addGoodsOrderByAppOnReail", 5, requestParams, false);
	}

	/**
	 * Shrinks the image through operateUtils and saves it under the current time in milliseconds
	 * as the name; it returns null when SaveBitmap fails, which submit turns into a toast.
	 */
	private String compressed(String path) {
		Bitmap bitmap = operateUtils.compressionFiller(path, 480);
		String compressPath = SaveBitmap(bitmap, "" + System.currentTimeMillis());
		return compressPath;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 into Constants.filePath and returns the absolute
	 * path. It returns null when external storage is not mounted or when opening or closing the
	 * stream throws an IOException.
	 */
	public String SaveBitmap(Bitmap bitmap, String showName) {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File fileFolder = new File(Constants.filePath);
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}

			// The name is joined directly onto Constants.filePath, so that path has to end with a
			// separator for the file to land inside the folder.
			File file = new File(Constants.filePath + showName + ".jpg");
			try {

				FileOutputStream out = new FileOutputStream(file);
				// The inner finally closes the stream even when compress throws.
				try {
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {

						out.flush();

					}
				} finally {
					out.close();
				}
				return file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	};

	private void initWebView() {

		// Registers this activity under the name android for page scripts, turns on JavaScript,
		// and disables caching so each load of the detail HTML is fresh.
		add_goods_webview.addJavascriptInterface(this, "android");
		add_goods_webview.setWebChromeClient(webChromeClient);
		add_goods_webview.setWebViewClient(webViewClient);

		WebSettings settings = add_goods_webview.getSettings();

		settings.setJavaScriptEnabled(true);

		settings.setDefaultTextEncodingName("UTF-8");

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);

		settings.setLoadWithOverviewMode(true);

		settings.setUserAgentString("手机");

		settings.setMediaPlaybackRequiresUserGesture(false);

	}

	/**
	 * WebView的加载
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {
		/** js 提示框 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			// Shows the script's alert text in a native dialog and confirms the JsResult at once,
			// so the page script carries on without waiting for the dialog's button.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setMessage(message).setPositiveButton("确定", null);
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

			super.onReceivedTitle(view, title);
		}
	};

	@Override
	protected void requestResult(String url, String resp, boolean isUseJson) {
		super.requestResult(url, resp, isUseJson);

		// Replies are routed by exact URL string, so each case has to match the URL passed to
		// requst character for character.
		switch (url) {
			case "http://api.example/any/rest/odrapp/addGoodsOrderByAppOnReail": {
				RspResult result = JsonParseTools.fromJsonObject(resp, RspResult.class);
				if (result != null) {
					// The server message is toasted whatever the status; a status of 2000 also
					// closes the screen.
					if (result.getStatus().getStatus() == 2000) {
						finish();
					}
					Toast.makeText(this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
				}

				break;
			}
			case "http://api.example/any/rest/base/getddList": {
				RspBaseList onOffStock = JsonParseTools.fromJsonObject(resp, RspBaseList.class);
				// A failed or non-2000 reply leaves unitBases as it was, so the next unit tap
				// requests it again.
				if (onOffStock != null && onOffStock.getStatus().getStatus() == 2000) {
					unitBases = onOffStock.getData();
				}

				break;
			}
			case "http://api.example/any/rest/odrapp/getUUID": {
				GetUUidResult result = JsonParseTools.fromJsonObject(resp, GetUUidResult.class);
				// The id is kept only for a 2000 reply; otherwise goodsId stays null.
				if (result != null && result.getStatus().getStatus() == 2000) {
					goodsId = result.getData().getUuid();
				}
				break;
			}
			case "http://api.example/any/rest/products/getGoodsSecondCategory": {
				SecondCategoryResult result = JsonParseTools.fromJsonObject(resp, SecondCategoryResult.class);
				if (result != null && result.getStatus().getStatus() == 2000) {
					if (result.getData() != null) {
						dialogInfo.ctx = this;
						dialogInfo.titleText = "选择二级分类";
						// Choosing an entry shows its name in the field and keeps its code for
						// submit.
						dialogInfo.secondCategoryEvent = new SecondCategoryEvent() {
							@Override
							public void Choose(SecondCategoryResult.DataBean dataBean, int position) {
								add_goods_secondtype.setText(dataBean.getSecondCategoryName());
								goodsSecondType = dataBean.getSecondCategoryCode();
							}
						};
						dlgf.displaySecondCategory(dialogInfo, result.getData());
					} else {
						getUnitBases();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PictureConfig.CHOOSE_REQUEST) {
			if (resultCode == RESULT_OK) {
				// The picker returns a new list, so both the field and the adapter are pointed at
				// it before the grid redraws.
				selectList = PictureSelector.obtainMultipleResult(data);
				adapter.setList(selectList);
				adapter.notifyDataSetChanged();
			}
		}else if (requestCode == 100 && resultCode == 200) {

            hideSoftKeyboard(this);
            html = data.getStringExtra("diarys");
            // An empty result leaves the views unchanged; otherwise the add entry hides and the
            // preview shows the returned HTML.
            if (!TextUtils.isEmpty(html)) {
                add_goods_adddetailimg.setVisibility(View.GONE);
                add_goods_webll.setVisibility(View.VISIBLE);
                add_goods_webview.loadDataWithBaseURL(null, html,"text/html",  "UTF-8", null);

            }
            // Hides the keyboard a second time through the decor view's window token;
            // peekDecorView can return null, hence the check.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
	}

}
