/*
 * Shows an HTML fragment in a WebView that sizes itself to its content and starts the fragment
 * folded to a short text preview with a toggle button. Callers pass the fragment to
 * showExpandableInfo, which puts it into a page template. The page's script then folds it on load
 * and unfolds or refolds it on each tap. The constructors all go through one settings routine,
 * which enables the JavaScript the template needs and keeps navigation inside the view. Measuring
 * passes an unbounded height so the view reports its whole content height.
 */
package cn.mitalor.app.modules.clazz.views;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * The HTML template has one %s slot inside the span with id content. On load, collapse() saves
 * that span's plain text and markup, then calls onExpandClick() while onOff is true. That replaces
 * the span with the first 80 characters of the text in a justified paragraph plus a suffix, sets
 * the button's folded label and shows the arrow. Each later tap anywhere in the center block flips
 * onOff. It then swaps between the saved markup, with the other label and the arrow hidden, and
 * the 80-character preview.
 */
public class WrapContentWebView extends WebView {

    /**
     * macro of html
     */
    private static final String HTML = "<!DOCTYPE html>                                             \n" +
            "<html lang=\"en\">                                                                     \n" +
            "<head>                                                                                 \n" +
            "    <meta charset=\"UTF-8\">                                                           \n" +
            "    <style>                                                                            \n" +
            "        .button {                                                                      \n" +
            "            background-color: white;                                                   \n" +
            "            border-radius: 3px;                                                        \n" +
            "            padding: 5px 50px;                                                         \n" +
            "            text-align: center;                                                        \n" +
            "            text-decoration: none;                                                     \n" +
            "            display: inline-block;                                                     \n" +
            "            outline: none;                                                             \n" +
            "            font-size: 14px;                                                           \n" +
            "            color: #64A4EE;                                                            \n" +
            "            border: 1px solid #64A4EE; /* Blue */                                      \n" +
            "        }                                                                              \n" +
            "    </style>                                                                           \n" +
            "    <script type=\"text/javascript\">                                                  \n" +
            "       var content;                                                                    \n" +
            "       var text_info;                                                                  \n" +
            "       var html_info;                                                                  \n" +
            "       var expand_button;                                                              \n" +
            "       var expand_arrow_down;                                                          \n" +
            "       var onOff=true;                                                                 \n" +
            "       function onExpandClick() {                                                      \n" +
            "           if(onOff) {                                                                 \n" +
            "                content.innerHTML=\"<p style=\\\"margin: 10px; white-space: normal;                 line-height: 1.75em; letter-spacing: 0.5px; text-align: justify;\\\">                <span style=\\\"font-family: \u5b8b\u4f53, SimSun;\\\">\" +                 text_info.substr(0,80)                 + \"\u3002\u3002\u3002</span></p >\";                                               \n" +
            "                expand_button.innerHTML='\u5c55\u5f00\u5168\u90e8';                                      \n" +
            "                expand_arrow_down.style.display=\"inline\";                            \n" +
            "           } else {                                                                    \n" +
            "                content.innerHTML=html_info;                                           \n" +
            "                expand_button.innerHTML='\u6536\u7f29';                                         \n" +
            "                expand_arrow_down.style.display=\"none\";                              \n" +
            "           }                                                                           \n" +
            "           onOff=!onOff;                                                               \n" +
            "       };                                                                              \n" +
            "       function collapse() {                                                           \n" +
            "          content=document.getElementById('content');                                  \n" +
            "          expand_button=document.getElementById('expand_button');                      \n" +
            "          expand_arrow_down=document.getElementById('expand_arrow_down');              \n" +
            "          text_info=content.innerText;                                                 \n" +
            "          html_info=content.innerHTML;                                                 \n" +
            "          onExpandClick();                                                             \n" +
            "       };                                                                              \n" +
            "    </script>                                                                          \n" +
            "</head>                                                                                \n" +
            "<body onload=\"collapse()\">                                                           \n" +
            "   <span id=\"content\">                                                               \n" +
            " %s     </span>                                                                            \n" +
            "    <center onclick=\"onExpandClick()\">                                               \n" +
            "        <button type=\"button\" class=\"button\" id=\"expand_button\" >       </button> <br/>\n" +
            "        <p style=\"color: #64A4EE; font-size:22px\" id=\"expand_arrow_down\">\ufe3e</p>     \n" +
            "   </center>                                                                           \n" +
            "</body>                                                                                \n" +
            "</html>";

    /**
     * Each constructor runs init() after the superclass is built, so settings and clients are the
     * same whether the view is created in code or from a layout.
     */
    public WrapContentWebView(Context context) {
        super(context);
        init();
    }

    public WrapContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrapContentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // JavaScript must stay enabled because the template's expand and collapse behaviour runs
        // entirely in script.
        WebSettings webSettings = getSettings();

        // 是否运行使用JS
        webSettings.setJavaScriptEnabled(true);

        // 是否允许访问文件
        webSettings.setAllowFileAccess(true);

        // 负责 WebView 中 h5 提供的缩放
        webSettings.setSupportZoom(false);

        // 提供 WebView 提供的缩放
        webSettings.setBuiltInZoomControls(false);

        // 不使用缓存，只从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 是否启用 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        // 是否启用 database storage API 功能
        webSettings.setDatabaseEnabled(true);

        // 设置默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");

        // 页面是否可以打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置页面的排版引擎：NARROW_COLUMNS 使所有列的宽度不超过屏幕宽度
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 设置 html 中的长图自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);

        // 自动加载 html 中的图片
        webSettings.setLoadsImagesAutomatically(true);

        // 是否支持使用插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 允许 https 页面加载 http 内容
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode only exists from API level 21, so the call is guarded and
            // skipped on older versions.
            webSettings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // WebViewClient 主要帮助WebView处理各种通知、请求事件
        WebViewClient webViewClient = new WebViewClient() {

            // Returning true tells WebView the app handled the navigation; with the loadUrl call,
            // links open inside this same view instead of being handed elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前 WebView 中加载该url
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error) {
                // 证书无效时不继续加载
                if (handler != null) {
                    // Cancelling stops the load for any certificate error; the null check avoids a
                    // crash when no handler is passed.
                    handler.cancel();
                }
            }
        };
        setWebViewClient(webViewClient);

        // An anonymous WebChromeClient with no overrides, so every callback keeps its default
        // behaviour.
        WebChromeClient webChromeClient = new WebChromeClient() {
        };
        setWebChromeClient(webChromeClient);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two bits
     * hold the mode. With AT_MOST the WebView measures to its full content height instead of being
     * clipped, for example inside a ScrollView. The width spec passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新计算控件的宽高
        int mExpandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }

    /**
     * Inserts info verbatim at %s. Percent signs inside info are not read as format codes because
     * info is an argument, and a null info becomes the text null. Locale.ENGLISH keeps formatting
     * independent of the device locale. The page is loaded as UTF-8 with a null base URL, so
     * relative links in info have no page address to resolve against.
     */
    public void showExpandableInfo(String info) {
        String data = String.format(Locale.ENGLISH, HTML, info);
        loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }
}
