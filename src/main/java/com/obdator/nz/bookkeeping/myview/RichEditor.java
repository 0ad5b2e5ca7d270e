package com.obdator.nz.bookkeeping.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rich text editor: a WebView holding one contenteditable block. The format methods apply the
 * browser's editing commands to the selection; every edit sends the block's HTML back, which
 * getHtml returns and the text change listener hears. Commands given before the page has loaded
 * wait and run once it has.
 */
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name='viewport' content='width=device-width, initial-scale=1'>"
            + "<style>html,body{margin:0;padding:0;}"
            + "#editor{min-height:100%;outline:none;word-wrap:break-word;}"
            + "#editor:empty:before{content:attr(placeholder);color:#999;}</style></head><body>"
            + "<div id='editor' contenteditable='true'></div><script>"
            + "var editor=document.getElementById('editor');"
            + "editor.addEventListener('input',function(){RichEditorHost.onInput(editor.innerHTML);});"
            + "function exec(command,value){editor.focus();document.execCommand(command,false,value);"
            + "RichEditorHost.onInput(editor.innerHTML);}"
            + "</script></body></html>";

    private String contents = "";
    private boolean isReady;
    private final List<String> pending = new ArrayList<>();
    private OnTextChangeListener onTextChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Host(), "RichEditorHost");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isReady = true;
                for (String script : pending) {
                    evaluateJavascript(script, null);
                }
                pending.clear();
            }
        });
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    /** Receives the editor's HTML from the page after each edit. */
    private class Host {
        @JavascriptInterface
        public void onInput(final String html) {
            post(new Runnable() {
                @Override
                public void run() {
                    contents = html;
                    if (onTextChangeListener != null) {
                        onTextChangeListener.onTextChange(html);
                    }
                }
            });
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    public void setHtml(String html) {
        contents = html == null ? "" : html;
        run("editor.innerHTML=" + quote(contents) + ";");
    }

    public String getHtml() {
        return contents;
    }

    public void setPlaceholder(String placeholder) {
        run("editor.setAttribute('placeholder'," + quote(placeholder) + ");");
    }

    public void setEditorFontSize(int px) {
        run("document.body.style.fontSize='" + px + "px';");
    }

    public void setEditorFontColor(int color) {
        run("document.body.style.color='" + cssColor(color) + "';");
    }

    public void setEditorBackgroundColor(int color) {
        setBackgroundColor(color);
        run("document.body.style.backgroundColor='" + cssColor(color) + "';");
    }

    public void setEditorWidth(int px) {
        run("editor.style.width='" + px + "px';");
    }

    /** Pads the text inside the editor, in CSS pixels. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        run("document.body.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px';");
    }

    public void focusEditor() {
        requestFocus();
        run("editor.focus();");
    }

    public void setTextColor(int color) {
        exec("foreColor", cssColor(color));
    }

    public void setBold() {
        exec("bold", null);
    }

    public void setItalic() {
        exec("italic", null);
    }

    public void setUnderline() {
        exec("underline", null);
    }

    public void setStrikeThrough() {
        exec("strikeThrough", null);
    }

    public void setSuperscript() {
        exec("superscript", null);
    }

    public void setSubscript() {
        exec("subscript", null);
    }

    public void setNumbers() {
        exec("insertOrderedList", null);
    }

    public void setBullets() {
        exec("insertUnorderedList", null);
    }

    public void setAlignLeft() {
        exec("justifyLeft", null);
    }

    public void setAlignCenter() {
        exec("justifyCenter", null);
    }

    public void setAlignRight() {
        exec("justifyRight", null);
    }

    public void setIndent() {
        exec("indent", null);
    }

    public void setOutdent() {
        exec("outdent", null);
    }

    public void setBlockquote() {
        exec("formatBlock", "blockquote");
    }

    public void setHeading(int heading) {
        exec("formatBlock", "h" + heading);
    }

    public void insertImage(String url, String alt) {
        exec("insertHTML", "<img src=\"" + url.replace("\"", "&quot;") + "\" alt=\""
                + alt.replace("\"", "&quot;") + "\"><br>");
    }

    private void exec(String command, String value) {
        run("exec(" + quote(command) + "," + (value == null ? "null" : quote(value)) + ");");
    }

    private void run(String script) {
        if (pending == null) {
            // A call from the WebView constructor, before this class's fields exist.
            return;
        }
        if (isReady) {
            evaluateJavascript(script, null);
        } else {
            pending.add(script);
        }
    }

    private static String quote(String text) {
        return JSONObject.quote(text == null ? "" : text);
    }

    private static String cssColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
