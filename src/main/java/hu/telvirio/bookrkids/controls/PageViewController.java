/*
 * Shows one book page in a BookWebView with a loading overlay and narrates it through a
 * VoiceOverPlayer. bindPage loads the page URL and creates the player; the WebViewClient then
 * moves the state from EMPTY to LOADING to READY, and reaching READY reports the page and starts
 * reading if resumeRead was called earlier. resumeRead and pauseRead time the page and store the
 * read time on a background thread, while recycle clears the binding so the view can take another
 * position. Script on the page calls back through the "Loading" object, whose calls go to the
 * OnPageEventListener with the current position.
 */
package hu.telvirio.bookrkids.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kaopiz.kprogresshud.KProgressHUD;

import hu.telvirio.bookrcore.BookCtrl;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.events.BadgeAwarded;
import hu.telvirio.bookrkids.events.SaveImageEvent;
import hu.telvirio.bookrkids.manager.CompatibilityManager;
import hu.telvirio.bookrkids.manager.LogManager;

import org.greenrobot.eventbus.EventBus;

public class PageViewController extends RelativeLayout {


    /**
     * Seconds read, summed across every instance by pauseRead; nothing in this class resets it.
     */
    public static long sBookReadTime = 0;
    private BookWebView mBookWebView;
    private ViewGroup mLoadingViewGroup;
    private ImageView mLoadingImage;

    private BookCtrl mBookController;
    private VoiceOverPlayer mVoiceOverPlayer;
    private OnPageEventListener mOnPageEventListener;

    private int mPagePosition;
    private State mState;
    /**
     * Remembers a play request made before the page is READY, so setState can start reading once
     * loading ends.
     */
    private boolean mPlayRequested;
    /**
     * Epoch seconds when timing of this page began, or null while it is not being timed.
     */
    private Long mPageStartTime;

    public PageViewController(Context context) {
        super(context);
    }

    public PageViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up here, so this controller must be inflated from a layout
        // that holds the three ids; built in code, its fields stay null.
        init();
    }

    private void init() {
        mBookWebView = findViewById(R.id.web_book_page);
        mLoadingViewGroup = findViewById(R.id.container_loading);
        mLoadingImage = findViewById(R.id.image_loading);

        initWebView();
        mBookWebView.setVisibility(VISIBLE);

        mPlayRequested = false;
        setState(State.EMPTY);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings setting = mBookWebView.getSettings();

        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fixed text zoom keeps the page layout independent of the system font size.
        setting.setTextZoom(100);
        setting.setBlockNetworkImage(false);
        setting.setBlockNetworkLoads(false);
        setting.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) setting.setAllowFileAccessFromFileURLs(true);
        setting.setDomStorageEnabled(true);

        // Wide viewport without overview mode lets the initial scale set by BookWebView.onMeasure
        // decide the zoom.
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setting.setLoadWithOverviewMode(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setting.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBookWebView.enableSlowWholeDocumentDraw();
            mBookWebView.setNestedScrollingEnabled(false);
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        BookrJSAPI jsAPI = new BookrJSAPI();
        // Page scripts reach the BookrJSAPI methods as window.Loading; WebView calls them on its
        // own background thread, not the UI thread.
        mBookWebView.addJavascriptInterface(jsAPI, "Loading");

        Paint paint = new Paint();
        paint.setDither(false);
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);

        // The paint turns off dithering, anti-aliasing and filtering for the layer in either mode.
        if(CompatibilityManager.getInstance().isHWAccelerationEnabled()) {
            mBookWebView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            mBookWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
            mBookWebView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        }

        mBookWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webview, String url, final Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
                LogManager.getInstance().logVerbose("BOOKRWEBVIEW", "Page started:"+url+" position:"+mPagePosition);
                // Each load or reload, including resetToStart, shows the loading overlay again.
                setState(State.LOADING);
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                LogManager.getInstance().logVerbose("BOOKRWEBVIEW", "Page loading finished:"+url+" position:"+mPagePosition);
                setState(State.READY);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
                LogManager.getInstance().logVerbose("BOOKRWEBVIEW", "Unhandled key event: "+event);
            }
        });
    }

    /**
     * EMPTY and LOADING show the overlay; READY hides it. onPageReady goes out only if the player
     * is already ready at this moment, since the player's own ready callback does nothing.
     */
    private void setState(State state) {
        mState = state;
        if(mState==State.EMPTY || mState==State.LOADING) {
            showLoading();
        } else {
            hideLoading();
        }
        if(mState==State.READY) {
            if(mOnPageEventListener!=null) {
                if(mVoiceOverPlayer!=null && mVoiceOverPlayer.isReady()) {
                    mOnPageEventListener.onPageReady(mPagePosition);
                }
            }
            // A play request made while the page was loading is carried out here.
            if(mPlayRequested) {
                resumeRead();
            }
        }
    }

    private void showLoading() {
        mLoadingViewGroup.setVisibility(VISIBLE);
        mLoadingImage.setVisibility(VISIBLE);
    }

    private void hideLoading() {
        mLoadingViewGroup.setVisibility(GONE);
        mLoadingImage.setVisibility(GONE);
    }

    /**
     * The page is the 1-based number; time 0 marks the start of a visit. The save and badge check
     * run on a new thread, so EventBus receives BadgeAwarded from that thread.
     */
    private void saveReadTime(final int bookId, final int page, final int time) {
        // Read here, as the page may be recycled or bound to another position before the thread runs.
        final boolean lastPage = mPagePosition==mBookController.getNumPages()-1;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                App.core.savePageReadTime(bookId, page, time, System.currentTimeMillis());
                // Only the last page checks for a badge: with 10 pages, position 9 qualifies.
                if(lastPage) {
                    int badgeId = App.core.checkForNewBadge(bookId);
                    if(badgeId>0) EventBus.getDefault().post(new BadgeAwarded(badgeId));
                }
            }
        });
        t.start();
    }

    /**
     * Every page argument here is the 0-based position, unlike the 1-based pages saved as read
     * time.
     */
    public interface OnPageEventListener {

        void onPageReady(final int page);
        void onPageEnded(final int page);

        void onJSNextPage(final int page);
        void onJSPrevPage(final int page);

        void onJSOpenURL(final String url, final int page);

        void onJSScreenshotRequest(final int page);
    }

    private class BookrJSAPI {

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void nextPage() {
            if (mOnPageEventListener != null) {
                mOnPageEventListener.onJSNextPage(mPagePosition);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void prevPage() {
            if (mOnPageEventListener != null) {
                mOnPageEventListener.onJSPrevPage(mPagePosition);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void openURL(final String url) {
            if (mOnPageEventListener != null && url!=null) {
                mOnPageEventListener.onJSOpenURL(url, mPagePosition);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void screenshot() {
            if (mOnPageEventListener != null) {
                mOnPageEventListener.onJSScreenshotRequest(mPagePosition);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void documentReady() {
            LogManager.getInstance().logVerbose("BOOKRWEBVIEW", "JS document ready");
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void windowReady() {
            LogManager.getInstance().logVerbose("BOOKRWEBVIEW", "JS window ready");
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public int getRotation() {
            int degrees = 0;
            // Falls back to 0 degrees when there is no context or the display lookup throws;
            // ROTATION_90 maps to 90, and so on.
            if(getContext()!=null) {
                int screenOrientation = 0;
                try {
                    Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    screenOrientation = display.getRotation();
                } catch(NullPointerException npe) {
                    LogManager.getInstance().log(LogManager.ERR, "system", npe, null);
                }
                switch (screenOrientation) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }
            }
            return degrees;
        }
    }

    /**
     * The URL load starts before the player exists, so a fast READY finds no ready player and
     * sends no onPageReady.
     */
    public void bindPage(final BookCtrl bookController, final OnPageEventListener pageEventListener, final int pagePosition) {
        mBookController = bookController;
        mOnPageEventListener = pageEventListener;
        mPagePosition = pagePosition;

        mBookWebView.loadUrl(mBookController.getPageUrl(pagePosition));

        mVoiceOverPlayer = new VoiceOverPlayer(new VoiceOverPlayer.SMILEvents() {
            @Override
            public void onPlayerReady() {

            }

            @Override
            public void onFocusElement(String elem) {
                if(elem!=null && elem.length()>0) {
                    // Only the part from '#' on is kept as a jQuery selector, e.g.
                    // "page3.xhtml#w12" becomes "#w12"; the highlight class moves from the
                    // previous element to this one.
                    if(elem.contains("#")) {
                        elem = elem.substring(elem.indexOf("#"), elem.length());
                        String js = "(function() {" +
                                "try { " +
                                " $('.-epub-media-overlay-active').removeClass('-epub-media-overlay-active');" +
                                "  $('"+elem+"').addClass('-epub-media-overlay-active');" +
                                "} catch(e) { console.log(e); } " +
                                "return false;" +
                                "}())";
                        mBookWebView.runJavaScript(js);
                    }
                }
            }

            @Override
            public void onFinished() {
                if(mOnPageEventListener!=null) {
                    mOnPageEventListener.onPageEnded(mPagePosition);
                }
            }
        }, mBookController);
        mVoiceOverPlayer.setPage(pagePosition);
    }

    /**
     * The request is recorded even if the page is not READY yet; then only setState acts on it.
     * When muted the animation still starts, only the narration is skipped.
     */
    public void resumeRead() {
        mPlayRequested = true;
        // After recycle the player is null, so nothing is started or saved against a cleared
        // controller.
        if(mVoiceOverPlayer!=null && mState==State.READY) {
            if(!App.core.getMute()) {
                mVoiceOverPlayer.play();
            }
            mBookWebView.runJavaScript("startAnim();");

            // A page that reloads while it is timed, e.g. through resetToStart, keeps its start, so
            // the time read so far is not lost.
            if(mPageStartTime==null) {
                mPageStartTime = System.currentTimeMillis()/1000L;
            }
            saveReadTime(mBookController.getBook_id(), mPagePosition+1, 0);

            Bundle bundle = new Bundle();
            bundle.putString("page",String.valueOf(mPagePosition+1));
            LogManager.getInstance().log(LogManager.INFO,"book.read", "Oldal indítása", bundle);
        }
    }

    public void pauseRead() {
        mPlayRequested = false;
        if(mVoiceOverPlayer!=null) {
            mVoiceOverPlayer.pause();
        }
        // Timing only runs between resumeRead and pauseRead; e.g. a start of 1000 and now 1042
        // saves 42 seconds. Clearing the start keeps a second pause from counting them again.
        if(mPageStartTime!=null) {
            int readSeconds = (int) (System.currentTimeMillis()/1000L - mPageStartTime);
            saveReadTime(mBookController.getBook_id(), mPagePosition+1, readSeconds);
            sBookReadTime += readSeconds;
            mPageStartTime = null;
        }
    }

    public void pauseWebView() {
        mBookWebView.setSoundEffectsEnabled(false);
        // pauseTimers and resumeTimers act on every WebView in the process, not just this one.
        mBookWebView.pauseTimers();
        mBookWebView.onPause();
    }

    public void resumeWebView() {
        mBookWebView.resumeTimers();
        mBookWebView.onResume();
    }

    public void resetToStart() {
        if(mVoiceOverPlayer!=null) {
            mVoiceOverPlayer.resetToStart();
        }
        // Reloading goes back through LOADING to READY, which restarts reading if a play request
        // is still set.
        mBookWebView.reload();
    }

    public void recycle() {
        // The request and listener are cleared first, so a later READY from the web view neither
        // restarts reading nor notifies anyone.
        mPlayRequested = false;
        mOnPageEventListener = null;
        mPageStartTime = null;
        mBookWebView.stopLoading();
        if(mVoiceOverPlayer!=null) {
            mVoiceOverPlayer.pause();
            mVoiceOverPlayer.close();
            mVoiceOverPlayer.clear();
            mVoiceOverPlayer = null;
        }
        mBookController = null;
        setState(State.EMPTY);
    }

    public void screenshot(final Activity activity) {
        if(activity!=null) {
            // The spinner stays up until the delayed capture posts the image; nothing happens
            // without an activity.
            final KProgressHUD hud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            mBookWebView.post(new Runnable() {
                @Override
                public void run() {
                    // stretch the diary page to its full height before capturing
                    String js = "(function() {" +
                            "try {" +
                            "\t\tif($('.naplo').length>0) {" +
                            "\t\t\tvar d = $('.papir').height() - $('.naplo').height();" +
                            "\t\t\t$('.SCPage,.SCContent,.naplobg').height((600+d)+'px');" +
                            "\t\t\t$('.naplo').height(($('.naplo').height()+d)+'px');" +
                            "\t\t}" +
                            "} catch(e) { console.log(e); } " +
                            "return false;" +
                            "}())";
                    // Heights grow by the difference d, e.g. a papir of 900 and a naplo of 700
                    // give d=200, so the page containers become 800px and naplo 900px.
                    mBookWebView.runJavaScript(js);
                    // runJavaScript posts its script, so the one-second wait gives the resize time
                    // to run and lay out before the capture.
                    mBookWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Picture shot = mBookWebView.capturePicture();

                            String js = "(function() {" +
                                    "try {" +
                                    "\t\t$('.SCPage,.SCContent,.naplo,.naplobg').height('');" +
                                    "} catch(e) { console.log(e); } " +
                                    "return false;" +
                                    "}())";
                            // Clearing the inline heights puts the page back to its normal layout
                            // after the capture.
                            mBookWebView.runJavaScript(js);

                            // The bitmap is 10 pixels shorter than the picture, so drawing leaves
                            // out its bottom 10 rows.
                            Bitmap b = Bitmap.createBitmap(shot.getWidth(), shot.getHeight()-10, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(b);
                            shot.draw(c);

                            EventBus.getDefault().post(new SaveImageEvent(b));
                            if(hud!=null) hud.dismiss();
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * EMPTY after init or recycle, LOADING from page start, READY once the page has finished
     * loading.
     */
    public enum State {
        EMPTY,
        LOADING,
        READY
    }
}
