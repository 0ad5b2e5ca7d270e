/*
 * Runs a rich-text editing screen. HTML from the launching Intent is loaded into a RichEditor, a
 * toolbar of icon buttons sends formatting commands to it, and a folding panel sets the text
 * color. onClick handles every toolbar button. For most formats it flips a boolean field, swaps
 * the icon between its plain drawable and the one ending in an underscore, and calls the matching
 * editor command, clearing the sibling flags in exclusive groups. A picked image is scaled, saved
 * as a JPEG and uploaded with goodsId, and imgHandler inserts the image name the server returns.
 * Tapping the preview view returns the editor HTML to the caller and closes the screen.
 */
package com.obdator.nz.bookkeeping.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ColorPickerView;
import com.obdator.nz.bookkeeping.myview.RichEditor;
import com.obdator.nz.bookkeeping.tools.Constants;
import com.obdator.nz.bookkeeping.tools.GlideEngine;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.OperateUtils;
import com.lordavio.rsp.been.DetailImgResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldedor.request.ex.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for all 23 toolbar views that initClickListener registers. onCreate
 * has to call initView before initClickListener, because the listeners are set on fields that
 * initMenu fills.
 */
public class RichEidiotActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the document as HTML. Every toolbar command, the color picker and the upload handler
     * act on it, and its getHtml result is what the preview click returns.
     */
    private RichEditor mEditor;

    /**
     * mPreView ends the screen with a result, mTextColor opens or closes the color panel and shows
     * the last picked color as its background, and mImage starts the gallery pick.
     */
    private TextView mPreView, mTextColor, mImage;

    /**
     * Most of these have two drawables, such as bold and bold_. The underscored one marks the on
     * state, and only onClick switches between them.
     */
    private ImageView mItalic, mLean, mBold, mStrikethrough, mAlignRight, mAlignCenter, mAlignLeft, mSuperscript, mSubscript, mIndent, mOutdent, mBlockquote, mListOL, mListUL, button_heading1, button_heading2, button_heading3, button_heading4, button_heading5, button_heading6;

    /**
     * These flags change only on clicks in onClick and are never read back from the editor. They
     * record what each icon shows, not the formatting at the cursor. isAnimating is different: it
     * blocks color-panel clicks while a height animation runs.
     */
    boolean isClickBold = false, isAnimating = false, isListOl = false, isListUL = false, isTextLean = false, isItalic = false,
            isAlignLeft = false, isAlignRight = false, isAlignCenter = false, isIndent = false, isOutdent = false, isBlockquote = false,
            isStrikethrough = false, isSuperscript = false, isSubscript = false, isH1 = false, isH2 = false, isH3 = false, isH4 = false,
            isH5 = false, isH6 = false;
    /**
     * Panel that holds the color picker. It is folded by animating its height and then setting it
     * to GONE, and unfolded the reverse way.
     */
    private LinearLayout llColorView;
    /**
     * Full content height of the color panel, measured once in getViewMeasureHeight. It is the end
     * height of every open animation.
     */
    private int mFoldedViewMeasureHeight;

    /**
     * Replaced as a whole by each picker result in onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * CSS added after incoming HTML so every img is a block at 100% width. For example, "<p>a</p>"
     * is loaded as "<p>a</p><style ...>".
     */
    private String htmlString = "<style type='text/css'> img{display:block;width:100%} </style>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initHead and initView, since both look up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_eidiot);

        // initHead and tv_head come from BaseActivity. The title is set after initHead, which
        // presumably sets up tv_head.
        initHead(null);
        tv_head.setText("富文本编辑");

        // initView must come first: it finds the views that initClickListener then wires to
        // onClick.
        initView();
        initClickListener();

        // compressed depends on operateUtils when an image result arrives, so it is created here
        // before any pick can start.
        operateUtils = new OperateUtils(this);
        Intent intent = getIntent();
        // Sent with every image upload. If the extra is absent this is null, and null is passed on
        // unchanged.
        goodsId = intent.getStringExtra("goodsId");
        // An empty or missing html extra leaves the editor blank, so its placeholder shows and no
        // style block is added.
        if (!TextUtils.isEmpty(intent.getStringExtra("html"))) {
            String html = intent.getStringExtra("html") + htmlString;
            mEditor.setHtml(html);
        }
    }

    private void initView() {
        // Builds the editor, then the toolbar, then the color picker. initMenu also measures the
        // color panel, so that height is known before the first color click.
        initEditor();
        initMenu();
        initColorPicker();
    }

    private void initEditor() {
        mEditor = (RichEditor) findViewById(R.id.re_main_editor);
        // Fixed editor defaults: font size 18, black text on white, and padding of 10 on each
        // side.
        mEditor.setEditorFontSize(18);
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setEditorBackgroundColor(Color.WHITE);
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("请输入编辑内容");
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // The editor width is set to the default display's width in pixels.
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        mEditor.setEditorWidth(width);
        // The callback only logs each HTML change. The returned text comes from getHtml at preview
        // time, not from this listener.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.d("mEditor", "html文本：" + text);
            }
        });
        // Focuses the editor so typing can start without a tap.
        mEditor.focusEditor();
    }

    private void initColorPicker() {
        final ColorPickerView colorPickerView = (ColorPickerView) findViewById(R.id.cpv_main_color);
        // Each color change does two things: it paints the mTextColor swatch and applies the color
        // to the editor. Touch start and stop are ignored.
        colorPickerView.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int color) {
                mTextColor.setBackgroundColor(color);
                mEditor.setTextColor(color);
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {

            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {

            }
        });

    }

    /**
     * Finds every toolbar view. It ends by measuring the color panel, because llColorView is set
     * here first.
     */
    private void initMenu() {
        mBold = (ImageView) findViewById(R.id.button_bold);
        mTextColor = (TextView) findViewById(R.id.button_text_color);
        llColorView = (LinearLayout) findViewById(R.id.ll_main_color);
        mPreView = (TextView) findViewById(R.id.tv_main_preview);
        mImage = (TextView) findViewById(R.id.button_image);
        mListOL = (ImageView) findViewById(R.id.button_list_ol);
        mListUL = (ImageView) findViewById(R.id.button_list_ul);
        mLean = (ImageView) findViewById(R.id.button_underline);
        mItalic = (ImageView) findViewById(R.id.button_italic);
        mAlignLeft = (ImageView) findViewById(R.id.button_align_left);
        mAlignRight = (ImageView) findViewById(R.id.button_align_right);
        mAlignCenter = (ImageView) findViewById(R.id.button_align_center);
        mIndent = (ImageView) findViewById(R.id.button_indent);
        mOutdent = (ImageView) findViewById(R.id.button_outdent);
        mBlockquote = (ImageView) findViewById(R.id.action_blockquote);
        mStrikethrough = (ImageView) findViewById(R.id.action_strikethrough);
        mSuperscript = (ImageView) findViewById(R.id.action_superscript);
        mSubscript = (ImageView) findViewById(R.id.action_subscript);
        button_heading1 = (ImageView) findViewById(R.id.button_heading1);
        button_heading2 = (ImageView) findViewById(R.id.button_heading2);
        button_heading3 = (ImageView) findViewById(R.id.button_heading3);
        button_heading4 = (ImageView) findViewById(R.id.button_heading4);
        button_heading5 = (ImageView) findViewById(R.id.button_heading5);
        button_heading6 = (ImageView) findViewById(R.id.button_heading6);
        // Must come after llColorView is found, or measure would run on a null view.
        getViewMeasureHeight();
    }

    /**
     * 算出颜色板子的高度
     */
    private void getViewMeasureHeight() {
        final float density = getResources().getDisplayMetrics().density;
        // Measuring with UNSPECIFIED width and height asks for the panel's full content size
        // without parent limits, so the height is known before any layout pass.
        llColorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mFoldedViewMeasureHeight = llColorView.getMeasuredHeight();
    }

    private void initClickListener() {
        // Each view's clicks go to this activity's onClick, which dispatches on view id.
        mBold.setOnClickListener(this);
        mTextColor.setOnClickListener(this);
        mPreView.setOnClickListener(this);
        mImage.setOnClickListener(this);
        mListOL.setOnClickListener(this);
        mListUL.setOnClickListener(this);
        mLean.setOnClickListener(this);
        mItalic.setOnClickListener(this);
        mAlignLeft.setOnClickListener(this);
        mAlignRight.setOnClickListener(this);
        mAlignCenter.setOnClickListener(this);
        mIndent.setOnClickListener(this);
        mOutdent.setOnClickListener(this);
        mBlockquote.setOnClickListener(this);
        mStrikethrough.setOnClickListener(this);
        mSuperscript.setOnClickListener(this);
        mSubscript.setOnClickListener(this);
        button_heading1.setOnClickListener(this);
        button_heading2.setOnClickListener(this);
        button_heading3.setOnClickListener(this);
        button_heading4.setOnClickListener(this);
        button_heading5.setOnClickListener(this);
        button_heading6.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. An id without a case does nothing.
        switch (view.getId()) {
            case R.id.button_bold:
                // 点击设置粗体
                if (isClickBold) {
                    mBold.setImageResource(R.drawable.bold);
                } else {
                    mBold.setImageResource(R.drawable.bold_);
                }
                isClickBold = !isClickBold;
                mEditor.setBold();

                break;
            case R.id.button_text_color:
                // A click while the panel is animating is dropped with return, so open and close
                // animations never overlap.
                if (isAnimating) {
                    return;
                }
                // Set here and cleared only in the onAnimationEnd listeners of animateOpen and
                // animateClose.
                isAnimating = true;

                // The panel's visibility picks the direction: GONE means open, anything else means
                // close.
                if (llColorView.getVisibility() == View.GONE) {
                    animateOpen(llColorView);
                } else {
                    animateClose(llColorView);
                }
                break;
            case R.id.tv_main_preview:
                Intent intent = new Intent();
                // The HTML is returned under the extra "diarys" with result code 200, not
                // RESULT_OK, so the caller must check for 200.
                intent.putExtra("diarys", mEditor.getHtml());
                setResult(200, intent);
                finish();
                break;
            case R.id.button_image:
                // Opens the gallery. The result comes back in onActivityResult under request code
                // 188.
                addPhoto();
                break;
            case R.id.button_list_ol:
                //设置编号
                if (isListOl) {
                    mListOL.setImageResource(R.drawable.list_ol);
                } else {
                    mListOL.setImageResource(R.drawable.list_ol_);
                    mListUL.setImageResource(R.drawable.list_ul);
                    isListUL = false;
                }
                isListOl = !isListOl;
                mEditor.setNumbers();
                break;
            case R.id.button_list_ul:
                //设置项目符号
                if (isListUL) {
                    mListUL.setImageResource(R.drawable.list_ul);
                } else {
                    mListUL.setImageResource(R.drawable.list_ul_);
                    mListOL.setImageResource(R.drawable.list_ol);
                    isListOl = false;
                }
                isListUL = !isListUL;
                mEditor.setBullets();
                break;
            case R.id.button_underline:
                // 下划线
                if (isTextLean) {
                    mLean.setImageResource(R.drawable.underline);
                } else {
                    mLean.setImageResource(R.drawable.underline_);
                }
                isTextLean = !isTextLean;
                mEditor.setUnderline();
                break;
            case R.id.button_italic:
                // 斜体
                if (isItalic) {
                    mItalic.setImageResource(R.drawable.lean);
                } else {
                    mItalic.setImageResource(R.drawable.lean_);
                }
                isItalic = !isItalic;
                mEditor.setItalic();
                break;
            case R.id.button_align_left:
                // 靠左
                if (isAlignLeft) {
                    mAlignLeft.setImageResource(R.drawable.align_left);
                } else {
                    mAlignLeft.setImageResource(R.drawable.align_left_);

                    mAlignRight.setImageResource(R.drawable.align_right);
                    mAlignCenter.setImageResource(R.drawable.align_center);
                    isAlignRight = false;
                    isAlignCenter = false;
                }
                isAlignLeft = !isAlignLeft;
                mEditor.setAlignLeft();
                break;
            case R.id.button_align_right:
                // 靠右
                if (isAlignRight) {
                    mAlignRight.setImageResource(R.drawable.align_right);
                } else {
                    mAlignRight.setImageResource(R.drawable.align_right_);
                    mAlignLeft.setImageResource(R.drawable.align_left);
                    mAlignCenter.setImageResource(R.drawable.align_center);
                    isAlignLeft = false;
                    isAlignCenter = false;
                }
                isAlignRight = !isAlignRight;
                mEditor.setAlignRight();
                break;
            case R.id.button_align_center:
                // 居中
                if (isAlignCenter) {
                    mAlignCenter.setImageResource(R.drawable.align_center);
                } else {
                    mAlignCenter.setImageResource(R.drawable.align_center_);
                    mAlignLeft.setImageResource(R.drawable.align_left);
                    mAlignRight.setImageResource(R.drawable.align_right);
                    isAlignLeft = false;
                    isAlignRight = false;
                }
                isAlignCenter = !isAlignCenter;
                mEditor.setAlignCenter();
                break;
            case R.id.button_indent:
                //添加缩进。
                mEditor.setIndent();
                break;
            case R.id.button_outdent:
                //移除缩进。
                mEditor.setOutdent();
                break;
            case R.id.action_blockquote:
                //添加块引用。
                if (isBlockquote) {
                    mBlockquote.setImageResource(R.drawable.blockquote);
                } else {
                    mBlockquote.setImageResource(R.drawable.blockquote_);
                }
                isBlockquote = !isBlockquote;
                mEditor.setBlockquote();
                break;
            case R.id.action_strikethrough:
                //添加删除线。
                if (isStrikethrough) {
                    mStrikethrough.setImageResource(R.drawable.strikethrough);
                } else {
                    mStrikethrough.setImageResource(R.drawable.strikethrough_);
                }
                isStrikethrough = !isStrikethrough;
                mEditor.setStrikeThrough();
                break;
            case R.id.action_superscript:
                //上标
                if (isSuperscript) {
                    mSuperscript.setImageResource(R.drawable.superscript);
                } else {
                    mSuperscript.setImageResource(R.drawable.superscript_);
                }
                isSuperscript = !isSuperscript;
                mEditor.setSuperscript();
                break;
            case R.id.action_subscript:
                //下标
                if (isSubscript) {
                    mSubscript.setImageResource(R.drawable.subscript);
                } else {
                    mSubscript.setImageResource(R.drawable.subscript_);
                }
                isSubscript = !isSubscript;
                mEditor.setSubscript();
                break;
            case R.id.button_heading1:
                // 一级标题
                if (isH1) {
                    button_heading1.setImageResource(R.drawable.h1);
                } else {
                    button_heading1.setImageResource(R.drawable.h1_);
                    button_heading2.setImageResource(R.drawable.h2);
                    button_heading3.setImageResource(R.drawable.h3);
                    button_heading4.setImageResource(R.drawable.h4);
                    button_heading5.setImageResource(R.drawable.h5);
                    button_heading6.setImageResource(R.drawable.h6);
                    isH2 = false;
                    isH3 = false;
                    isH4 = false;
                    isH5 = false;
                    isH6 = false;
                }
                isH1 = !isH1;
                mEditor.setHeading(1);
                break;
            case R.id.button_heading2:
                // 二级标题
                if (isH2) {
                    button_heading2.setImageResource(R.drawable.h2);
                } else {
                    button_heading2.setImageResource(R.drawable.h2_);
                    button_heading1.setImageResource(R.drawable.h1);
                    button_heading3.setImageResource(R.drawable.h3);
                    button_heading4.setImageResource(R.drawable.h4);
                    button_heading5.setImageResource(R.drawable.h5);
                    button_heading6.setImageResource(R.drawable.h6);
                    isH1 = false;
                    isH3 = false;
                    isH4 = false;
                    isH5 = false;
                    isH6 = false;
                }
                isH2 = !isH2;
                mEditor.setHeading(2);
                break;
            case R.id.button_heading3:
                // 三级标题
                if (isH3) {
                    button_heading3.setImageResource(R.drawable.h3);
                } else {
                    button_heading3.setImageResource(R.drawable.h3_);
                    button_heading2.setImageResource(R.drawable.h2);
                    button_heading1.setImageResource(R.drawable.h1);
                    button_heading4.setImageResource(R.drawable.h4);
                    button_heading5.setImageResource(R.drawable.h5);
                    button_heading6.setImageResource(R.drawable.h6);
                    isH2 = false;
                    isH1 = false;
                    isH4 = false;
                    isH5 = false;
                    isH6 = false;
                }
                isH3 = !isH3;
                mEditor.setHeading(3);
                break;
            case R.id.button_heading4:
                // 四级标题
                if (isH4) {
                    button_heading4.setImageResource(R.drawable.h4);
                } else {
                    button_heading4.setImageResource(R.drawable.h4_);
                    button_heading2.setImageResource(R.drawable.h2);
                    button_heading3.setImageResource(R.drawable.h3);
                    button_heading1.setImageResource(R.drawable.h1);
                    button_heading5.setImageResource(R.drawable.h5);
                    button_heading6.setImageResource(R.drawable.h6);
                    isH1 = false;
                    isH3 = false;
                    isH2 = false;
                    isH5 = false;
                    isH6 = false;
                }
                isH4 = !isH4;
                mEditor.setHeading(4);
                break;
            case R.id.button_heading5:
                // 五级标题
                if (isH5) {
                    button_heading5.setImageResource(R.drawable.h5);
                } else {
                    button_heading5.setImageResource(R.drawable.h5_);
                    button_heading2.setImageResource(R.drawable.h2);
                    button_heading3.setImageResource(R.drawable.h3);
                    button_heading4.setImageResource(R.drawable.h4);
                    button_heading1.setImageResource(R.drawable.h1);
                    button_heading6.setImageResource(R.drawable.h6);
                    isH2 = false;
                    isH3 = false;
                    isH4 = false;
                    isH1 = false;
                    isH6 = false;
                }
                isH5 = !isH5;
                mEditor.setHeading(5);
                break;
            case R.id.button_heading6:
                // 六级标题
                if (isH6) {
                    button_heading6.setImageResource(R.drawable.h6);
                } else {
                    button_heading6.setImageResource(R.drawable.h6_);
                    button_heading2.setImageResource(R.drawable.h2);
                    button_heading3.setImageResource(R.drawable.h3);
                    button_heading4.setImageResource(R.drawable.h4);
                    button_heading5.setImageResource(R.drawable.h5);
                    button_heading1.setImageResource(R.drawable.h1);
                    isH2 = false;
                    isH3 = false;
                    isH4 = false;
                    isH5 = false;
                    isH1 = false;
                }
                isH6 = !isH6;
                mEditor.setHeading(6);
                break;
        }
    }

    private void animateOpen(final LinearLayout view) {
        // The panel is made visible before it grows, so its height changes can be seen from 0 up
        // to the measured height.
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, mFoldedViewMeasureHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag only when the animation ends is what lets the next color click
                // through.
                isAnimating = false;
            }
        });
        animator.start();
    }

    private void animateClose(final LinearLayout view) {
        // The close animation starts from the panel's current laid-out height, not the measured
        // one. It works even if the panel was resized.
        int origHeight = view.getHeight();

        ValueAnimator animator = createDropAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel is set to GONE only after its height reaches 0, so it visibly shrinks
                // first. The next click's GONE check then reads it as closed.
                view.setVisibility(View.GONE);
                isAnimating = false;
            }
        });
        animator.start();
    }

    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        // Animates an int from start to end using the ValueAnimator default duration and
        // interpolator.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                // Each frame writes the animated value into the layout params' height.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                // Reassigning the params requests a new layout. Changing the height field alone
                // would not resize the view on screen.
                view.setLayoutParams(layoutParams);
            }

        });
        return animator;
    }

    /**
     * 打开相册
     */
    private void addPhoto() {
        // Opens the image gallery for one image, with preview, using Glide to show thumbnails.
        // Request code 188 must match the case in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .previewImage(true)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 188 is handled. The result is used only when it is RESULT_OK, so a
        // cancelled pick does nothing.
        switch (requestCode) {
            case 188:
                if (resultCode == RESULT_OK) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Created once before the loop. Files added in earlier iterations stay in it
                    // when later requests are sent.
                    RequestParams params1 = new RequestParams();
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia media = selectList.get(i);
                        String mimeType = media.getMimeType();
                        // The file used is chosen like this: if the image was cropped but not
                        // compressed, the cropped path; if it was compressed at all, the
                        // compressed path; otherwise the original path.
                        String path = "";
                        // 图片
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            // 原图
                            path = media.getPath();
                        }
                        // A null return means storage is not mounted or the write failed. That
                        // item is then skipped without a message.
                        String pic = compressed(path);
                        if (pic == null) {
                            continue;
                        }
                        // The part name adds the loop index, so the first picked image is sent as
                        // goodsImgDetail_0.
                        params1.put("goodsImgDetail_" + i, new File(pic));
                        params1.putParams("goodsId", goodsId);
                        // requst comes from BaseActivity. Replies reach imgHandler, which decodes
                        // message what 4 as the server's JSON text.
                        requst(this, "http://upload.example/any/rest/odrapp/saveGoodsDetailImg", imgHandler, 5, params1, "");
                        // Shows the progress indicator. imgHandler closes it at the start of every
                        // message it handles.
                        prgProccessor.sendEmptyMessage(OPEN_FLG1);
                    }
                }
                break;
        }
    }

    private String compressed(String pic) {
        // Passes the path and 480 to compressionFiller. The resulting bitmap is saved under the
        // current time in milliseconds, so separate picks get distinct file names.
        Bitmap zoomd = operateUtils.compressionFiller(pic, 480);
        return SaveBitmap(zoomd, System.currentTimeMillis() + "");
    }

    public String SaveBitmap(Bitmap mBitmap, String bitName) {
        // Returns the saved file's absolute path, or null when external storage is not mounted or
        // an IOException occurs while writing.
        String fileName = null;
        File f = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The target directory is created if it does not exist. The outcome of mkdirs is not
            // checked here.
            f = new File(Constants.filePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The name is joined straight onto Constants.filePath, so that path must end with a
            // separator for the file to land inside the directory.
            fileName = Constants.filePath + bitName + ".jpg";
        } else {
            return null;
        }
        f = new File(fileName);
        try {
            FileOutputStream fOut = null;
            fOut = new FileOutputStream(f);

            try {
                // Writes the bitmap as JPEG at quality 90. The stream is flushed only when
                // compress reports success.
                if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut)) {
                    fOut.flush();
                }
            } finally {
                // Closing in finally releases the file handle on both the success and the
                // exception paths.
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return f.getAbsolutePath();
    }

    /**
     * 图片上传服务器
     */
    private Handler imgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the progress indicator first, whatever the outcome, to pair with the open
            // sent after each upload request.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            // Codes 1 and 3 show the network error text and code 2 shows the no-network text. Code
            // 4 carries the response body as a String in msg.obj.
            switch (msg.what) {
                case 1:
                    Toast.makeText(RichEidiotActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(RichEidiotActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RichEidiotActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // If parsing yields null, nothing is shown and nothing is inserted.
                    DetailImgResult content = JsonParseTools.fromJsonObject((String) msg.obj, DetailImgResult.class);
                    if (content != null) {
                        // Only status 2000 with a non-empty image name inserts anything. The name
                        // is passed as the image source with the fixed alt text dachshund. Every
                        // other reply shows an upload-failed toast.
                        if (content.getStatus().getStatus() == 2000) {
                            if (content.getData() != null && !content.getData().getImgName().equals("")) {
                                mEditor.insertImage(content.getData().getImgName(), "dachshund");
                            } else {
                                Toast.makeText(RichEidiotActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(RichEidiotActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Created in onCreate and used by compressed to scale picked images.
     */
    private OperateUtils operateUtils;
    /**
     * Read from the launching Intent and sent as a parameter with every image upload.
     */
    private String goodsId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // peekDecorView returns null when no decor view exists yet. In that case there is no
        // window token and the keyboard is not hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides any soft keyboard still attached to this window as the activity is destroyed.
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
