/*
 * Keeps the state of one ad slot and turns script requests into loads, layout and display.
 * Requests arrive through setCode, setAdRect and setJsShow, and the code-driven loads wait until
 * start sets started. Subclasses run load and report back through setLoading, onLoaded,
 * onLoadFailed, onShowEvent, onClick and onClosed. loadState, jsShow and the show and click
 * counters link these paths: onLoaded shows only while jsShow is set, and showAd acts only once
 * the state is Loaded or Shown. View work is posted with runOnUiThread, where refreshLayout turns
 * adRect and alignFlags into margins and an optional scale for container.
 */
package com.yy.sdk.ad;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for one ad slot: tracks load state, the script's show request, the target rect and one-shot
 * show/click reporting; subclasses supply load, which starts a load.
 */
public abstract class AdBase {
    /**
     * True while the script wants the ad visible; onLoaded reads it to show right after a load,
     * and onLoadFailed and onClosed clear it.
     */
    protected boolean jsShow = false;
    /**
     * Starts at UnLoad; setLoading, setWaitAsyncLoad, onLoaded, setShown and onLoadFailed move it,
     * and isReady accepts only Loaded or Shown.
     */
    private AdLoadState loadState = AdLoadState.UnLoad;
    private ICommonSDK sdk;
    /**
     * Gates the loads that setCode and the show branch of setJsShow would start; preload and the
     * hide branch do not check it.
     */
    private boolean started = false;
    /**
     * Bit set from setAdRect, read by refreshLayout and layoutView: bit 1 takes the height from
     * designHeight, bit 2 places the view against the rect bottom, bit 4 centres it on the rect,
     * bit 8 uses the rect top, and 0x10 adds scaling down to the rect height.
     */
    protected int alignFlags = 0;
    protected Rect adRect;
    /**
     * Design size in dp; a designHeight of 0 makes layoutView measure the container after layout
     * instead of using it.
     */
    protected int designWidth = 0;
    protected int designHeight = 0;
    /**
     * Requested size in dp, set by setAdRect; heightDp stays 0 when bit 1 of alignFlags is set.
     */
    protected int widthDp = 640;
    protected int heightDp = 0;
    protected FrameLayout container;
    /**
     * Reset by setLoading and setWaitAsyncLoad, so ADShow and ADClicked go out once per load; a
     * positive showCount also makes setJsShow and preload start a new load.
     */
    protected int clickCount = 0;
    protected int showCount = 0;
    /**
     * When true, hiding or preloading after at least one show starts a fresh load.
     */
    protected boolean keepWhenHidden = true;
    protected String code;
    public abstract String getAdType();

    /**
     * The SDK supplies the name sent with every event.
     */
    public AdBase(ICommonSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Subclasses return true to add the payment-style reports on video completion and first click.
     */
    protected boolean isRewardEnabled() {
        return false;
    }

    /**
     * When false, a show request on a slot already Loaded starts a new load instead of showing.
     */
    public boolean canAutoShow() {
        return true;
    }

    /**
     * Not called from setShown or setWaitAsyncLoad, so those two state changes are not reported to
     * the script.
     */
    private void notifyLoadState() {
        try {
            JSONObject data = new JSONObject();
            data.put("loadState", loadState);
            sendEvent("loadStateChanged", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from onVideoComplete when rewards are enabled, as a fixed one-unit entry with order id
     * 0 for the current user.
     */
    private void reportPaymentSubmit() {
        JSONObject data = new JSONObject();
        try {
            data.put("userid", String.valueOf(YYSDKCenter.getUserID()));
            data.put("orderid", "0");
            data.put("item", "看完视频");
            data.put("amount", "1");
            YYSDKCenter.onStsEventMap("__submit_payment", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from the first click after a load when rewards are enabled, with the same fixed fields
     * as the submit report.
     */
    private void reportPaymentFinish() {
        JSONObject data = new JSONObject();
        try {
            data.put("userid", String.valueOf(YYSDKCenter.getUserID()));
            data.put("orderid", "0");
            data.put("item", "点击视频");
            data.put("amount", "1");
            YYSDKCenter.onStsEventMap("__finish_payment", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCode(String code) {
        // A new code triggers load once started; setting the same code again does nothing,
        // so repeating a call does not reload.
        if (this.code == null || this.code.compareTo(code) != 0) {
            this.code = code;
            if (this.started) {
                this.load();
            }
        }
    }

    public void setAdData(String data) {
    }

    /**
     * Takes the rect in pixels and also keeps its size in dp; at density 2.0 a width of 720 px
     * gives widthDp 360. The layout is redone now only when the slot is Loaded or Shown; otherwise
     * showAd applies it later.
     */
    public void setAdRect(int left, int top, int width, int height, int flags) {
        this.alignFlags = flags;
        this.widthDp = ScreenUtils.pxToDp(GameActivity.sGameActivity, width);
        if ((alignFlags & 1) != 0) {
            this.heightDp = 0;
        } else {
            this.heightDp = ScreenUtils.pxToDp(GameActivity.sGameActivity, height);
        }
        // The same Rect is reused across calls, so holders of adRect see later updates.
        if (this.adRect == null) {
            this.adRect = new Rect();
        }
        this.adRect.left = left;
        this.adRect.top = top;
        this.adRect.right = left + width;
        this.adRect.bottom = top + height;
        YYSDKCenter.adLogD("ADBase",
                "setADRect:left=" + left + ",top=" + top + ",width=" + width + ",height=" + height);
        // Layout touches views, so it is posted to the UI thread.
        if (isReady()) {
            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout();
                }
            });
        }
    }

    /**
     * Showing needs a non-empty code and start; a slot never loaded, already shown or shown at
     * least once reloads, and a Loaded one shows at once when canAutoShow allows. Loading or
     * WaitAsyncLoad with no shows yet does nothing here, and onLoaded shows later because jsShow
     * is now set.
     */
    public void setJsShow(boolean value) {
        this.jsShow = value;
        if (this.jsShow) {
            if (this.code == null || this.code.length() == 0) {
                YYSDKCenter.adLogE("ADBase", "setJSShow,but code empty!");
                return;
            }
            if (this.started) {
                if (this.loadState == AdLoadState.UnLoad
                        || this.loadState == AdLoadState.Shown
                        || this.showCount > 0) {
                    this.load();
                } else if (this.loadState == AdLoadState.Loaded) {
                    if (this.canAutoShow()) {
                        this.showAd();
                    } else {
                        this.load();
                    }
                }
            }
        } else {
            // Hiding leaves loadState unchanged and reloads in the background, without the code or
            // started checks of the show branch.
            this.hideView();
            if (this.loadState == AdLoadState.UnLoad
                    || this.loadState == AdLoadState.Shown
                    || (this.keepWhenHidden && this.showCount > 0)) {
                this.load();
            }
        }
    }

    /**
     * Called from setCode, setJsShow, start and preload.
     */
    protected abstract void load();

    /**
     * Reports Loaded first, then shows only if a show request arrived while loading.
     */
    protected void onLoaded() {
        this.loadState = AdLoadState.Loaded;
        this.notifyLoadState();
        if (this.jsShow) {
            this.showAd();
        }
    }

    /**
     * Clears jsShow, so a later successful load does not show without a new request; ADLoadError
     * is sent only from Loading, not from WaitAsyncLoad or a repeated failure.
     */
    protected void onLoadFailed() {
        this.jsShow = false;
        if (this.loadState == AdLoadState.Loading) {
            JSONObject args = this.getEventArgs();
            this.sendGpEvent("ADLoadError", args, true);
        }
        this.loadState = AdLoadState.UnLoad;
        this.notifyLoadState();
    }

    /**
     * Loads begin only after start; a code set earlier is held until now.
     */
    protected void start() {
        this.started = true;
        if (this.code != null) {
            this.load();
        }
    }

    public void onDestroy() {
    }

    public void onPauseOrResume(boolean pause) {
    }

    /**
     * Builds RelativeLayout params from pixel values: height 0 means wrap content, placed from the
     * top, or with top used as a bottom margin when bit 2 is set. Scale is reset to 1 on each call
     * before any new scale is applied.
     */
    protected void layoutView(int left, final int top, int width, int height) {
        if (this.container == null) {
            return;
        }
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = left;
        lp.width = width;
        if (height == 0) {
            if ((this.alignFlags & 2) != 0) {
                lp.bottomMargin = top;
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                lp.topMargin = top;
            }
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            lp.topMargin = top;
            lp.height = height;
        }
        this.container.setLayoutParams(lp);
        this.container.setScaleX(1);
        this.container.setScaleY(1);
        // With 0x10, a view taller than the rect is scaled down to the rect height; a 300 px view
        // in a 150 px rect gets scale 0.5. The pivot keeps the bottom edge fixed for bit 2 and the
        // top edge for bit 8.
        if ((this.alignFlags & 0x10) != 0 && this.adRect != null) {
            // Without a design height the real height is known only after layout, so a one-shot
            // listener measures it and removes itself first so later layout passes do not run it
            // again.
            if (this.designHeight == 0) {
                this.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int viewHeight = container.getHeight();
                        int width = container.getWidth();
                        YYSDKCenter.logD("ADBase", "onGlobalLayout:width=" + width + ",height=" + viewHeight);
                        if (viewHeight > 0) {
                            if (viewHeight > adRect.height()) {
                                container.setPivotX(width / 2);
                                if ((alignFlags & 2) != 0) {
                                    container.setPivotY(viewHeight);
                                } else if ((alignFlags & 8) != 0) {
                                    container.setPivotY(0);
                                } else if ((alignFlags & 4) != 0) {
                                    container.setPivotY(0);
                                }
                                float scale = (float) adRect.height() / viewHeight;
                                container.setScaleX(scale);
                                container.setScaleY(scale);
                                YYSDKCenter.logD("ADBase", "view scale to:" + scale);
                            } else {
                                // The margins are known only now, so the params are applied
                                // again.
                                if ((alignFlags & 2) != 0) {
                                    // Bit 2 ends the view at the rect bottom; bit 4 centres it on
                                    // the rect.
                                    lp.topMargin = adRect.bottom - viewHeight;
                                } else if ((alignFlags & 4) != 0) {
                                    lp.topMargin = adRect.centerY() - viewHeight / 2;
                                }
                                container.setLayoutParams(lp);
                            }
                        }
                    }
                });
            } else if (this.designHeight > 0) {
                int viewHeight = ScreenUtils.dpToPx(GameActivity.sGameActivity, this.designHeight);
                if (viewHeight > this.adRect.height()) {
                    int viewWidth = ScreenUtils.dpToPx(GameActivity.sGameActivity, this.designWidth);
                    this.container.setPivotX(viewWidth / 2);
                    if ((this.alignFlags & 2) != 0) {
                        this.container.setPivotY(viewHeight);
                    } else if ((alignFlags & 8) != 0) {
                        this.container.setPivotY(0);
                    } else if ((alignFlags & 4) != 0) {
                        this.container.setPivotY(viewHeight / 2);
                    }
                    float scale = (float) adRect.height() / viewHeight;
                    this.container.setScaleX(scale);
                    this.container.setScaleY(scale);
                    YYSDKCenter.logD("ADBase", "view scale to:" + scale);
                }
            }
        } else if (this.alignFlags != 0 && this.adRect != null) {
            if (this.designHeight == 0) {
                this.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int h = container.getHeight();
                        if (h > 0) {
                            if ((alignFlags & 2) != 0) {
                                lp.topMargin = adRect.bottom - h;
                            } else if ((alignFlags & 4) != 0) {
                                lp.topMargin = adRect.centerY() - h / 2;
                            } else {
                                return;
                            }
                            container.setLayoutParams(lp);
                        }
                    }
                });
            }
        }
    }


    /**
     * Called from showAd before the view is made visible, so isReady stays true and a later
     * setAdRect still redoes the layout.
     */
    protected void setShown() {
        YYSDKCenter.logD("ADBase", this.getAdType() + ":setShown");
        this.loadState = AdLoadState.Shown;
    }

    protected void setLoading() {
        this.clickCount = 0;
        this.showCount = 0;
        this.loadState = AdLoadState.Loading;
        this.notifyLoadState();
    }

    /**
     * Like setLoading but sends no state event, and a failure from this state sends no
     * ADLoadError.
     */
    protected void setWaitAsyncLoad() {
        this.clickCount = 0;
        this.showCount = 0;
        this.loadState = AdLoadState.WaitAsyncLoad;
    }

    protected void onShown() {

    }

    /**
     * Does nothing until Loaded or Shown, or without a container; the state becomes Shown before
     * the posted UI work runs, and container is checked again there because the field can change
     * in between.
     */
    protected void showAd() {
        YYSDKCenter.adLogD("ADBase", "ShowAD:" + getAdType() + ",state=" + this.loadState);
        if (!this.isReady()) {
            YYSDKCenter.adLogD("ADBase", "ShowAD,not complete," + getAdType());
            return;
        }
        if (this.container != null) {
            this.setShown();
            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        refreshLayout();
                        container.setVisibility(View.VISIBLE);
                        sendEvent("ADVisible", null);
                        onShown();
                    }
                }
            });
        }
    }


    /**
     * Works out the top passed to layoutView. With rect top 1000 and height 200 (bottom 1200,
     * centre 1100), bit 2 gives 1200 - 200 = 1000 and bit 4 gives 1100 - 100 = 1000. With bit 1
     * the height is designHeight in pixels, 0 when designHeight is 0, which makes layoutView wrap
     * content.
     */
    protected void refreshLayout() {
        if (this.container == null) {
            return;
        }
        if (this.adRect == null) {
            this.onNoRect();
        } else {
            int width = this.adRect.width();
            int left = this.adRect.left;
            int height;
            if ((this.alignFlags & 1) != 0) {
                height = ScreenUtils.dpToPx(GameActivity.sGameActivity, this.designHeight);
            } else {
                height = this.adRect.height();
            }
            int top = 0;
            if ((this.alignFlags & 2) != 0) {
                if (height != 0) {
                    // With bottom alignment and a known height, top becomes the y where a view of
                    // that height ends at the rect bottom; without one it is the gap below the
                    // rect, used as a bottom margin.
                    top = adRect.bottom - height;
                } else {
                    // A screen height of 1920 and a rect bottom of 1800 give a bottom margin of
                    // 120.
                    top = (int) ScreenUtils.getScreenHeight(GameActivity.sGameActivity) - this.adRect.bottom;
                }
            } else if ((this.alignFlags & 8) != 0) {
                top = this.adRect.top;
            } else if ((this.alignFlags & 4) != 0) {
                if (height == 0) {
                    top = this.adRect.top;
                } else {
                    top = this.adRect.centerY() - height / 2;
                }
            } else {
                top = this.adRect.top;
            }
            this.layoutView(left, top, width, height);
        }
    }

    /**
     * Hook for subclasses when a layout is needed before any setAdRect call.
     */
    protected void onNoRect() {

    }

    /**
     * Returns null only if building the JSON fails; sendGpEvent then leaves out args.
     */
    protected JSONObject getEventArgs() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", this.code);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void hideView() {
        if (this.container != null) {
            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout view = container;
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public boolean isLoaded() {
        return this.loadState == AdLoadState.Loaded;
    }

    protected boolean isReady() {
        return this.loadState == AdLoadState.Loaded || this.loadState == AdLoadState.Shown;
    }

    /**
     * adType must not be null, since compareTo is called on it.
     */
    public boolean isType(String adType) {
        return adType.compareTo(this.getAdType()) == 0;
    }

    /**
     * Only the first show after each load sends ADShow; later shows only raise showCount, which
     * setJsShow and preload read when deciding to reload.
     */
    public void onShowEvent() {
        this.showCount++;
        if (this.showCount == 1) {
            JSONObject args = this.getEventArgs();
            this.sendGpEvent("ADShow", args, true);
        }
    }

    /**
     * Only the first click after each load sends ADClicked and, with rewards enabled, the finish
     * report.
     */
    public void onClick() {
        this.clickCount++;
        if (this.clickCount == 1) {
            JSONObject args = this.getEventArgs();
            this.sendGpEvent("ADClicked", args, true);
            if (this.isRewardEnabled()) {
                this.reportPaymentFinish();
            }
        }
    }

    public void sendEvent(String event, JSONObject args) {
        this.sendGpEvent(event, args, false);
    }

    /**
     * args goes in as its JSON text, so the receiver gets a string inside the event rather than a
     * nested object; sendEvent passes immediate as false.
     */
    public void sendGpEvent(String event, JSONObject args, boolean immediate) {
        try {
            JSONObject data = new JSONObject();
            data.put("sdkName", this.sdk.getSDKName());
            data.put("adType", this.getAdType());
            data.put("eventName", event);
            if (args != null) {
                data.put("args", args.toString());
            }
            YYSDKCenter.onGPEvent("onADEvents", data.toString(), immediate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onVideoComplete() {
        this.sendEvent("videoComplete", null);
        if (this.isRewardEnabled()) {
            this.reportPaymentSubmit();
        }
    }

    /**
     * Sends adClosed once per show request, because jsShow is cleared before sending.
     */
    protected void onClosed() {
        if (this.jsShow) {
            this.jsShow = false;
            this.sendGpEvent("adClosed", null, false);
        }
    }

    /**
     * Unlike setJsShow, does not wait for start and never shows.
     */
    public void preload() {
        if (this.code == null || this.code.length() == 0) {
            YYSDKCenter.adLogE("ADBase", "preload: Code is empty!");
            return;
        }
        if (this.loadState == AdLoadState.UnLoad
                || this.loadState == AdLoadState.Shown
                || (this.keepWhenHidden && this.showCount > 0)) {
            this.load();
        }
    }
}
