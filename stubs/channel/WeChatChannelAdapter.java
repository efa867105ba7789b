/*
 * Stand-in for the WeChat channel's login SDK, as the channel adapter the settings name for
 * "wechat" (gsp_adapter_wechat). Login asks the user in a dialog (allow, switch account, cancel)
 * and issues a channel uid for the device and a token per login; it fails when the device is
 * offline. The detail lookup answers only for a uid and token it issued. Lifecycle calls are
 * logged.
 */
package channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.callback.ChannelSDKLoginCallback;
import com.misarel.hei.adapter.callback.ChannelSDKUserDetialCallback;
import com.misarel.hei.adapter.entity.AntiAddictInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.AccountAdapterBase;
import com.misarel.hei.adapter.function.BasicAdapterBase;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.MD5EncodeUtil;
import com.misarel.hei.android.utils.NetworkUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatChannelAdapter extends ChannelAdapterBase {
    private static final String TAG = "[WeChatChannelAdapter] ";
    /** the token issued at each uid's last login */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ChannelSDKLoginCallback loginCallback;

    @Override
    public String getChannelName() {
        return "wechat";
    }

    @Override
    public String getSDKVersion() {
        return "stand-in-1.0";
    }

    private static void log(String call) {
        HeLog.d(TAG + call);
    }

    private final BasicAdapterBase basicAdapter = new BasicAdapterBase() {
        @Override
        public void onCreateApplication(Application application) {
            log("onCreateApplication");
        }

        @Override
        public void attachBaseContextApplication(Application application, Context base) {
            log("attachBaseContextApplication");
        }

        @Override
        public void onTrimMemoryApplication(Application application, int level) {
            log("onTrimMemoryApplication " + level);
        }

        @Override
        public void onConfigurationChanged(Application application, Configuration newConfig) {
            log("onConfigurationChanged(Application)");
        }

        @Override
        public void onCreate(Activity activity) {
            log("onCreate");
        }

        @Override
        public void onStart(Activity activity) {
            log("onStart");
        }

        @Override
        public void onResume(Activity activity) {
            log("onResume");
        }

        @Override
        public void onPause(Activity activity) {
            log("onPause");
        }

        @Override
        public void onRestart(Activity activity) {
            log("onRestart");
        }

        @Override
        public void onStop(Activity activity) {
            log("onStop");
        }

        @Override
        public void onDestroy(Activity activity) {
            log("onDestroy");
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            log("onActivityResult " + requestCode);
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            log("onConfigurationChanged(Activity)");
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            log("onNewIntent");
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            log("onRequestPermissionsResult " + requestCode);
        }

        @Override
        public void onBackPressed(Activity activity) {
            log("onBackPressed");
        }

        @Override
        public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
            log("onRestoreInstanceState");
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {
            log("onSaveInstanceState");
        }
    };

    private final AccountAdapterBase accountAdapter = new AccountAdapterBase() {
        @Override
        public boolean useLoginCache() {
            return true;
        }

        @Override
        public boolean needGetDetialInfo() {
            return false;
        }

        @Override
        public void getUserDetialInfo(Activity activity, final UserInfo userInfo, final ChannelSDKUserDetialCallback callback) {
            final String token = TOKENS.get(userInfo.getChannelUid());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (token == null || !token.equals(userInfo.getChannelToken())) {
                        callback.onFailed("token 无效");
                        return;
                    }
                    UserInfo detail = new UserInfo();
                    detail.setChannelUid(userInfo.getChannelUid());
                    detail.setChannelToken(token);
                    detail.setUnionid("wxu_" + MD5EncodeUtil.MD5Encode(userInfo.getChannelUid()).substring(0, 16));
                    callback.onSuccess(detail);
                }
            });
        }

        @Override
        public void login(final Activity activity, boolean isChange, String channelName, final ChannelSDKLoginCallback callback) {
            log("login isChange = " + isChange);
            loginCallback = callback;
            if ("none".equals(NetworkUtils.getNetworkType(activity))) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(-1, "网络不可用");
                    }
                });
                return;
            }
            final SharedPreferences sp = activity.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
            new AlertDialog.Builder(activity).setTitle("微信登录")
                    .setMessage("允许使用你的微信账号登录游戏")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String uid = sp.getString("uid", null);
                            if (uid == null) {
                                uid = newAccount(sp);
                            }
                            callback.onLogin(issueToken(uid), uid, "");
                        }
                    })
                    .setNeutralButton("切换账号", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String uid = newAccount(sp);
                            callback.onSwitch(issueToken(uid), uid, "");
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onFailed(1, "用户取消");
                        }
                    }).show();
        }

        @Override
        public void logout(Activity activity, final ChannelSDKCallback callback) {
            log("logout");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(1, 0, "微信账号已登出");
                }
            });
        }

        @Override
        public void submitUser(Activity activity, UserInfo roleInfo) {
            log("submitUser " + roleInfo.toJson());
        }

        /** The channel answers an anti-addiction report with its limit notice. */
        @Override
        public void reportAntiAddictExecute() {
            log("reportAntiAddictExecute");
            final ChannelSDKLoginCallback callback = loginCallback;
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLimitNotify(new AntiAddictInfo());
                    }
                });
            }
        }
    };

    private static String newAccount(SharedPreferences sp) {
        String uid = "wx_" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        sp.edit().putString("uid", uid).apply();
        return uid;
    }

    private static String issueToken(String uid) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(uid, token);
        return token;
    }

    @Override
    public BasicAdapterBase getBasicAdapter() {
        return basicAdapter;
    }

    @Override
    public AccountAdapterBase getAccountAdapter() {
        return accountAdapter;
    }
}
