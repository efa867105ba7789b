/*
 * Builds a full-screen splash layout over an activity and gives its upper area to a Sigmob
 * WindSplashAD, with a white bottom band showing the app's icon and a fixed title. initSDK starts
 * the WindAds SDK. showSplashAd builds the layout through initViewGroup, which calls
 * createLogoIconView and createAppTitleView and keeps the views they create in fields. It then
 * attaches the layout with addContentView and passes the ad container and a request to the ad. The
 * ad's callbacks relay success, failure and close to an optional SplashListener and remove the
 * layout on failure or close, and all sizes are given in dp and converted by asIntPixels.
 */
package com.selmetix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import java.util.UUID;

public class Splash {
    private static final String TAG = "TTSplash";
    private boolean isInited;

    /**
     * Starts the WindAds SDK with the app name and id, passing true as the third WindAdOptions
     * argument, and keeps the start result in isInited.
     */
    public void initSDK(Activity context, String appName, String appID) {
        WindAdOptions options = new WindAdOptions(appName, appID, true);
        isInited = WindAds.sharedAds().startWithOptions(context, options);
    }

    /**
     * Returns a fixed title that is used both on the splash band and in the ad request, so the two
     * always match.
     */
    private String getAppTitle() {
        return "摩托我贼溜";
    }

    /**
     * Loads the launcher icon from the application info; below API level 4 (DONUT) it returns
     * null, and the icon view is then left without an image.
     */
    private Drawable getAppIcon(Context context) {
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            drawable = applicationInfo.loadIcon(context.getPackageManager());
        }
        return drawable;
    }

    /**
     * Creates a square icon view of mLogoHeight dp, keeps it in appIconImageView and adds it to
     * viewGroup. marginType picks the placement: 1 puts it 10 dp from the top and centred
     * horizontally, 0 centres it fully, and any other value centres it vertically only.
     */
    private void createLogoIconView(Context context, RelativeLayout viewGroup, int marginType) {
        appIconImageView = new ImageView(context);
        // The view needs an id so that sibling views can be placed against it with RelativeLayout
        // rules such as RIGHT_OF.
        appIconImageView.setId(UUID.randomUUID().hashCode());
        appIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        Drawable appIcon = getAppIcon(context);
        if (appIcon != null) {
            appIconImageView.setImageDrawable(appIcon);
        }

        LayoutParams rlp = new LayoutParams(asIntPixels(mLogoHeight, context), asIntPixels(mLogoHeight, context));


        switch (marginType) {
            case 1:
                rlp.topMargin = asIntPixels(10, context);
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 0:
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            default:
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
        }

        viewGroup.addView(appIconImageView, rlp);
    }

    /**
     * Creates a single-line grey title at 25 dp, capped at 10 ems with an ellipsis at the end,
     * keeps it in appTitleTextView and centres it in viewGroup.
     */
    private void createAppTitleView(Context context, RelativeLayout viewGroup, String title) {

        appTitleTextView = new TextView(context);
        appTitleTextView.setText(title);
        appTitleTextView.setId(UUID.randomUUID().hashCode());
        appTitleTextView.setGravity(Gravity.TOP);
        appTitleTextView.setTextColor(Color.parseColor("#535353"));
        appTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        appTitleTextView.setMaxEms(10);
        appTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        appTitleTextView.setSingleLine();
        appTitleTextView.setPadding(0, 0, 0, 0);
        // Without font padding, the view's height follows the text's own bounds, with no extra
        // space above or below.
        appTitleTextView.setIncludeFontPadding(false);

        LayoutParams titleLayoutParams = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        viewGroup.addView(appTitleTextView, titleLayoutParams);
    }


    private ImageView appIconImageView;
    private TextView appTitleTextView;
    /**
     * Logo size in dp; it sets both sides of the icon and the height of the row that holds the
     * icon and the title.
     */
    private float mLogoHeight = 60;


    /**
     * Builds the view tree. splashLY holds mViewGroup, which fills from the top down to titleLY,
     * and titleLY, a white band 130 dp tall pinned to the bottom. Inside the band, a row
     * mLogoHeight dp tall is centred; it holds the icon and, 10 dp to its right, the title
     * container.
     */
    private void initViewGroup(Activity context) {
        splashLY = new RelativeLayout(context);
        RelativeLayout titleLY = new RelativeLayout(context);
        titleLY.setId(UUID.randomUUID().hashCode());
        mViewGroup = new RelativeLayout(context);
        mViewGroup.setId(UUID.randomUUID().hashCode());

        LayoutParams logoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The ABOVE rule needs titleLY's id, which is why that id is set as soon as the layout is
        // created.
        logoParams.addRule(RelativeLayout.ABOVE, titleLY.getId());


        titleLY.setBackgroundColor(Color.WHITE);

        RelativeLayout logoLayout = new RelativeLayout(context);
        // This call must come before nameParams is built, because the RIGHT_OF rule reads the id
        // of the icon view that this call creates.
        createLogoIconView(context, logoLayout, 2);


        RelativeLayout contentLayout = new RelativeLayout(context);
        createAppTitleView(context, contentLayout, getAppTitle());

        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams ciParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                asIntPixels(mLogoHeight, context));
        nameParams.leftMargin = asIntPixels(10, context);
        nameParams.addRule(RelativeLayout.RIGHT_OF, appIconImageView.getId());
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL, appIconImageView.getId());
        logoLayout.addView(contentLayout, nameParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                asIntPixels(130, context));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ciParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        titleLY.addView(logoLayout, ciParams);
        splashLY.addView(mViewGroup, logoParams);
        splashLY.addView(titleLY, params);
    }

    private RelativeLayout splashLY;

    /**
     * Converts dp to pixels for the current display and rounds to the nearest pixel by adding 0.5
     * and truncating: 60 dp at density 2.625 gives 157.5, then 158.0, then 158.
     */
    private static int asIntPixels(float size, Context context) {
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
        return (int)(pixels + 0.5);
    }

    /**
     * Detaches the splash layout from its parent; once it is detached, later calls do nothing.
     */
    private void cleanSplashViewGroup() {
        if (null != splashLY && splashLY.getParent() != null) {
            ((ViewGroup) splashLY.getParent()).removeView(splashLY);
        }
    }

    private boolean mHasLoaded;
    private RelativeLayout mViewGroup;

    /**
     * 展示开屏广告
     */
    public void showSplashAd(final Activity context, String pid, final SplashListener listener) {
        // The request carries pid, an empty string and null, a fetch delay of 5 and the same title
        // as the branded band.
        WindSplashAdRequest request = new WindSplashAdRequest(pid, "", null);
        request.setFetchDelay(5);
        request.setAppTitle(getAppTitle());
        Log.d(TAG, "load Splash");
        // The branded layout covers the activity; the ad shows in its mViewGroup until it closes
        // or fails.
        initViewGroup(context);
        context.addContentView(splashLY, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The ad uses mViewGroup as its container, so it fills only the area above the white band;
        // each callback checks listener for null, so callers may pass none.
        new WindSplashAD(context, mViewGroup, request, new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessPresentScreen() {
                Log.d(TAG, "onAdShow");
                if (listener != null) {
                    listener.showSuccess();
                }
            }

            @Override
            public void onSplashAdFailToPresent(WindAdError windAdError, String s) {
                Log.d(TAG, "onSplashAdFailToPresent"+windAdError.toString());
                cleanSplashViewGroup();
                if (listener != null) {
                    listener.showFail();
                }
            }

            @Override
            public void onSplashAdClicked() {
                Log.d(TAG, "onSplashAdClicked");
            }

            @Override
            public void onSplashClosed() {
                Log.d(TAG, "onSplashClosed");
                cleanSplashViewGroup();
                if (listener != null) {
                    listener.close();
                }

            }
        });


    }

    private int maxCount = 5;
    private int limitTime = 1000 * 60 * 10;
    private int showCount = 0;
    private long lastShowTime = 0L;


    /**
     * Callbacks relayed from the ad: showSuccess when it is presented, showFail when it fails to
     * present, and close when it is closed.
     */
    public interface SplashListener{
        void showSuccess();
        void showFail();
        void close();
    }

}
