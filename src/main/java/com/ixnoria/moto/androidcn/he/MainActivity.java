/*
 * Builds a full-screen text view in place of the game, passes the activity to the core helper
 * singleton, then starts the splash ad. Three settings read from assets supply the ad app name,
 * app id and placement: initSDK takes the first two and showSplashAd the third. The splash
 * listener only logs its three outcomes, so the activity behaves the same whether the ad shows,
 * fails or closes. Every other override calls the framework's method first and then hands the same
 * arguments, with this activity, to the core helper.
 */
package com.ixnoria.moto.androidcn.he;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixnoria.moto.androidcn.R;
import com.misarel.hei.android.helper.HeSDKCoreHelper;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.selmetix.sdk.Splash;

/**
 * The game's activity: a plain view stands for the game. It hands every lifecycle call to the SDK
 * and opens with the splash ad.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created in code, so no layout resource is needed; setContentView makes it
        // fill the window.
        TextView game = new TextView(this);
        game.setText(R.string.app_name);
        game.setTextSize(32);
        game.setTextColor(Color.WHITE);
        game.setBackgroundColor(Color.parseColor("#2E7D32"));
        game.setGravity(Gravity.CENTER);
        setContentView(game);
        // This call runs after setContentView, so the helper gets an activity that already shows
        // its view, and before the splash calls below.
        HeSDKCoreHelper.getInstance().onCreate(this);

        PropertiesUtils config = PropertiesUtils.getInstance();
        // A new Splash is made each time the activity is created, so a recreated activity
        // initialises it and asks for the ad again.
        Splash splash = new Splash();
        // Initialisation comes before the ad request in the same call, and both read their values
        // from the same assets settings.
        splash.initSDK(this, config.getBasicConfigValueFromAssets(this, "windad_app_name"),
                config.getBasicConfigValueFromAssets(this, "windad_app_id"));
        splash.showSplashAd(this, config.getBasicConfigValueFromAssets(this, "windad_splash_placement"), new Splash.SplashListener() {
            @Override
            public void showSuccess() {
                Log.d(TAG, "splash showSuccess");
            }

            @Override
            public void showFail() {
                Log.d(TAG, "splash showFail");
            }

            @Override
            public void close() {
                Log.d(TAG, "splash close");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        HeSDKCoreHelper.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HeSDKCoreHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HeSDKCoreHelper.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HeSDKCoreHelper.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HeSDKCoreHelper.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HeSDKCoreHelper.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HeSDKCoreHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HeSDKCoreHelper.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HeSDKCoreHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HeSDKCoreHelper.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // The framework's handling runs first, so by the time the helper is told, the activity may
        // already be finishing.
        super.onBackPressed();
        HeSDKCoreHelper.getInstance().onBackPressed(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when there is saved state, between onStart and onResume, so that
        // is when the helper sees it.
        HeSDKCoreHelper.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super first writes the view state into outState, and the helper then receives that same
        // bundle.
        HeSDKCoreHelper.getInstance().onSaveInstanceState(this, outState);
    }
}
