/*
 * Shows a web page inside the app, with its URL and title taken from the launching intent, and
 * lets the user share that URL through a share board. The WebView has JavaScript, built-in zoom
 * and a wide viewport. The back key steps back through the WebView's history before it closes the
 * activity. While paused, the activity holds a transient audio focus request, which it gives up on
 * resume. On destroy it reapplies the app locale named by Constants.CURRENT_LANGUAGE and then
 * destroys the WebView.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.ixtara.weather.R;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.ResourcesUtils;

import java.util.Locale;

public class CommonWebViewActivity extends BaseActivity{
    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.wv_detail_content)
    WebView webContent;
    @BindView(R.id.iv_share)
    ImageView share;
    /**
     * Read from the "webviewTitle" and "loadUrl" intent extras; each is null when its extra is
     * absent.
     */
    String titleText;
    String loadUrl;
    private Context mContext;
    private WebSettings mWebSettings;
    /**
     * A non-null audioManager means a focus request made in onPause is still open; onResume gives
     * it up with this same listener instance.
     */
    private AudioManager.OnAudioFocusChangeListener listener;
    private AudioManager audioManager;
    @Override
    protected void initVariables() {
        titleText = getIntent().getStringExtra("webviewTitle");
        loadUrl = getIntent().getStringExtra("loadUrl");

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_common_web_view);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        // titleText must already have been read from the intent in initVariables.
        actName.setText(titleText);
        // The match is exact, so only a title identical to the business_cooperation string hides
        // the share button.
        if (titleText.equals(getString(R.string.business_cooperation))){
            share.setVisibility(View.GONE);
        }
        webContent.loadUrl(loadUrl);

    }

    @Override
    protected void setEventClick() {
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webContent.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url);
                return true;
            }
        });

        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //开始加载网页时要做的事情
                showProgress("正在加载网页,请稍后...");
                // Each page start hides the progress after 1000 ms even if the page is still
                // loading; onPageFinished hides it sooner when loading ends first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                },1000);
            }

            @Override
            public void  onPageFinished(WebView view, String url) {
            //加载完成后要做的事情
                hideProgress();

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares loadUrl, the page first opened, not whatever page the WebView has since
                // navigated to.
                UMWeb web = new UMWeb(loadUrl);
                // 标题
                web.setTitle(titleText);
                // 图标
                web.setThumb(new UMImage(mContext, R.drawable.logo_square180));
                // 描述
                web.setDescription(" ");
                ShareBoardConfig config = new ShareBoardConfig();
                // Hides the share board's page indicator.
                config.setIndicatorVisibility(false);

                new ShareAction(CommonWebViewActivity.this)
                        .withMedia(web)
                        .withText(getResources().getString(R.string.app_name))
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setCallback(shareListener).open(config);
            }
        });
    }

    @Override
    protected void loadData() {
        // Settings are applied to the WebView that initViews already asked to load loadUrl.
        mWebSettings = webContent.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        mWebSettings.setJavaScriptEnabled(true);
        //设置支持缩放
        mWebSettings.setBuiltInZoomControls(true);
        //打开页面时， 自适应屏幕
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        webContent.setWebChromeClient(new WebChromeClient());
    }
    /**
     * Shows a long toast on success, on failure with the exception's message, and on cancel;
     * onStart does nothing. It relies on mContext, which initViews sets.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key, and only while the WebView has history; otherwise the default
        // key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webContent.canGoBack()) {
            // 返回键退回
            webContent.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Releases focus only if onPause requested it, then clears audioManager so a second resume
        // does nothing.
        if(audioManager!=null){
            // 恢复时,释放暂停时请求的音频焦点
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 暂停时,请求临时音频焦点
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Each pause makes a new listener that ignores focus changes and asks for transient focus
        // on the music stream.
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onPause();

    }
    @Override
    protected void onDestroy() {
        // Runs before the WebView is destroyed and before the superclass teardown.
        setLanguage();
        webContent.destroy();  //webView销毁
        super.onDestroy();
    }
    public void setLanguage(){

        // Compares the stored language with the names ResourcesUtils.findNameById gives for three
        // string resources; when none matches, the locale stays as it is.
        if (Constants.CURRENT_LANGUAGE.equals(ResourcesUtils.findNameById(WeatherApplication.getContext(), R.string.follow_system))){
            setAppLocal(Locale.getDefault());
        }else if(Constants.CURRENT_LANGUAGE.equals(ResourcesUtils.findNameById(WeatherApplication.getContext(), R.string.english))){
            setAppLocal(Locale.ENGLISH);
        }else if(Constants.CURRENT_LANGUAGE.equals(ResourcesUtils.findNameById(WeatherApplication.getContext(), R.string.simplified_chinese))){
            setAppLocal(Locale.SIMPLIFIED_CHINESE);
        }


    }
    private void setAppLocal(Locale locale) {
        // Changes the configuration of this activity's Resources in place, so strings looked up
        // afterwards use the new locale; views already on screen keep their text.
        Resources resources = getResources();//获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数
        Configuration config = resources.getConfiguration();//获得配置对象
        config.locale = locale;//设置本地语言
        resources.updateConfiguration(config, dm);//更新配置
    }
}
