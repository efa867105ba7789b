/*
 * Coordinates a game's account flows with per-channel account adapters and the SDK's server. The
 * flows are login with a cached-session shortcut, account switch, logout, user reporting,
 * real-name age checks and binding a second account. Adapters are looked up by channel name from
 * ChannelAdapterFactory. Their credentials are exchanged with the user center in
 * getUserInfoFromHei, and the response is parsed into the static shared user by saveUserInfo.
 * Results go to one static HeSDKAccountListener, so setAccountListener must be called before login
 * or bindAccount. Session expiry and user JSON are cached in HeSharedPreferences under keys built
 * from channel uid and channel name, while ages are cached under the game user id set by
 * submitUser.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.callback.ChannelSDKLoginCallback;
import com.misarel.hei.adapter.callback.ChannelSDKUserDetialCallback;
import com.misarel.hei.adapter.callback.ChannelSDKVerifiedCallback;
import com.misarel.hei.adapter.entity.AntiAddictInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.AccountAdapterBase;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKAccountListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.UIUtils;
import com.misarel.hei.android.view.MobileLoginDialog;
import com.misarel.hei.android.view.NameVarifyDialog;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.callback.HeSDKNetCallback.ResultCode;
import com.misarel.hei.net.certification.HeSDKUserCertHelper;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HeSDKAccountHelper {

    private static final String TAG = "[HeSDKAccountHelper]  ";

    /**
     * Created on the first getInstance call; the static query and bind helpers also reach the
     * shared user through it.
     */
    public static HeSDKAccountHelper instance;

    /**
     * Static, so it is shared by every instance and by the static helpers. Login and bind report 1
     * for success, 0 for failure and 2 for cancel.
     */
    private static HeSDKAccountListener _listener;

    /**
     * The single current user. saveUserInfo fills it in, and it is replaced on a fresh channel
     * login, a detail lookup or a channel logout. Its isLogin flag gates logout, submitUser and
     * adapter verification.
     */
    private static UserInfo _user = new UserInfo();

    /**
     * Chooses whether login's asynchronous callbacks report onLogin or onSwitchAccount. It is set
     * from the caller's flag when login starts and forced to true when a channel reports a switch.
     */
    private boolean isChangeAccount = false;

    /**
     * Returns the shared helper, creating it on the first call.
     */
    public static HeSDKAccountHelper getInstance() {

        if (instance == null) {
            instance = new HeSDKAccountHelper();
        }
        return instance;
    }

    /**
     * Asks the certification service for real-name data on the current account and hands
     * netCallback to searchInfo for the outcome. Without a configured certification key it reports
     * FAILED with a message and sends nothing. getHeVerifiedInfo reads age, name and id_card from
     * a successful response.
     */
    public static void quaryNameInfoFromDP(final Activity activity, final HeSDKNetCallback netCallback) {

        String certParam = HeSDKBuilder.getInstance().getCertification();
        if (TextUtils.isEmpty(certParam)) {
            HeLog.e(TAG + "统一账户认证服务密钥未配置");
            netCallback.onResult(HeSDKNetCallback.ResultCode.FAILED, "统一账户认证服务密钥未配置");
            return;
        }
        UserInfo user = HeSDKAccountHelper.getInstance().getUser();
        JSONObject jsObj = new JSONObject();
        // The current account is identified by the builder's login channel, game user id and app
        // id, plus the shared user's channel uid and union id. A JSONException is only printed, so
        // the request can still go out with fewer fields.
        try {
            jsObj.put("login_type", HeSDKBuilder.getInstance().getLoginChannelName());
            jsObj.put("open_id", user.getChannelUid());
            jsObj.put("union_id", user.getUnionid());
            jsObj.put("gid", HeSDKBuilder.getInstance().getUserId());
            jsObj.put("app_id", HeSDKBuilder.getInstance().getDcAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HeLog.d(TAG + "quaryNameInfoFromDP " + jsObj.toString());
        HeSDKUserCertHelper.getInstance().searchInfo(activity, jsObj, certParam, netCallback);
    }

    /**
     * Links a second identity, sent as update_type, update_open_id and update_union_id, to the
     * account now logged in. That account is identified with the same fields quaryNameInfoFromDP
     * uses. Callers are bindAccount's mobile dialog and getUserDetialInfoForBind.
     */
    public static void bindAccountForDP(final Activity activity, final String channelName, final String channelUid,
                                        final String unionId) {

        String certParam = HeSDKBuilder.getInstance().getCertification();
        if (TextUtils.isEmpty(certParam)) {
            HeLog.e(TAG + "统一账户认证服务密钥未配置");
            _listener.onBindAccount(0, "统一账户认证服务密钥未配置", "");
            return;
        }
        UserInfo user = HeSDKAccountHelper.getInstance().getUser();
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("login_type", HeSDKBuilder.getInstance().getLoginChannelName());
            jsObj.put("open_id", user.getChannelUid());
            jsObj.put("union_id", user.getUnionid());
            jsObj.put("gid", HeSDKBuilder.getInstance().getUserId());
            jsObj.put("app_id", HeSDKBuilder.getInstance().getDcAppId());
            jsObj.put("update_type", channelName);
            jsObj.put("update_open_id", channelUid);
            jsObj.put("update_union_id", unionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HeLog.d(TAG + "bindAccountForDP " + jsObj.toString());
        // The callback ignores the response body and reports 1 with the bound channelUid on
        // SUCCESS, or 0 on any other result code.
        HeSDKUserCertHelper.getInstance().updateInfo(activity, jsObj, HeSDKBuilder.getInstance().getCertification(), new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String data) {
                if (resultCode == HeSDKNetCallback.ResultCode.SUCCESS) {
                    _listener.onBindAccount(1, "", channelUid);
                } else {
                    _listener.onBindAccount(0, "服务端获取用户信息失败", "");
                }

            }
        });


    }

    /**
     * 设置账号监听器
     */
    public void setAccountListener(HeSDKAccountListener listener) {
        HeLog.i(TAG + " setAccountListener, call ...");
        // Because the field is static, setting it through any instance replaces the listener for
        // every flow.
        _listener = listener;
    }

    /**
     * 登陆
     *
     * @param activity 上下文
     */
    public boolean login(final Activity activity, boolean isChange, final String channelName) {
        // Stored before any check, so the asynchronous callback below reads the mode for this call
        // unless the channel later reports a switch.
        isChangeAccount = isChange;
        HeLog.i(TAG + " login, call ...");
        HeLog.d(TAG + " login, isChange = " + isChangeAccount + ", channelName = " + channelName);

        // Without a listener no result could be delivered, so the call stops before touching any
        // channel.
        if (_listener == null) {
            HeLog.w(TAG + " 检测到没有设置回调函数，请调用setAccountListener传递有效的回调函数才能收到回调!");
            return false;
        }

        // 根据channelName 调用对应平台的登陆接口
        final ChannelAdapterBase channelAdapter = ChannelAdapterFactory
                .getInstance().getChannelAdapter(channelName);
        // An unknown channel name is reported at once as a failed login.
        if (channelAdapter == null) {

            _listener.onLogin(0, null, "未找到到登陆接口，请检查配置信息");
            return false;

        }

        // Holds the uid of the last session saved with a non-zero expiry, and together with the
        // channel name it builds the cache keys. For example, uid u1 and channel abc give
        // he_login_u1_expireTime_abc and he_login_u1_userInfo_abc.
        final String userId = HeSharedPreferences.getString(activity, "he_login_channelUid");
        long cacheExpireTime = HeSharedPreferences.getLong(activity, "he_login_" + userId + "_expireTime_" + channelName);
        String cacheUserInfo = HeSharedPreferences.getString(activity, "he_login_" + userId + "_userInfo_" + channelName);
        // A channel without an account adapter skips the cache; loginByPayChannel reports its failure.
        boolean isUseLoginCache = channelAdapter.getAccountAdapter() != null && channelAdapter.getAccountAdapter().useLoginCache();
        HeLog.d(TAG + " 当前登陆过期时间为 ： " + cacheExpireTime);
        HeLog.d(TAG + " 当前登陆时间为 ： " + System.currentTimeMillis());
        // 本地存档
        if (System.currentTimeMillis() < cacheExpireTime && !TextUtils.isEmpty(cacheUserInfo) && isUseLoginCache) {
            HeLog.d(TAG + " 当前登陆Token尚未过期" + "  获取本地缓存返回游戏");
            // Reapplies the cached fields to the shared user, as a network login would. The
            // listener gets a separate UserInfo parsed from the same JSON.
            saveUserInfo(activity, channelName, cacheUserInfo);
            if (!isChange) {
                _listener.onLogin(1, UserInfo.getEntry(cacheUserInfo), "");
            } else {
                _listener.onSwitchAccount(1, UserInfo.getEntry(cacheUserInfo), "");
            }
            // This path returns false, as do the two early exits. True means an asynchronous
            // channel login was started and its result arrives later.
            return false;

        } else {
            loginByPayChannel(activity, isChange, channelName, channelAdapter, new HeSDKNetCallback() {
                @Override
                public void onResult(ResultCode resultCode, String msg) {
                    HeLog.d(TAG + " opsLogin, callback, resultCode = " + resultCode + ", channelName = " + channelName);
                    // The shared user is replaced before parsing because saveUserInfo only
                    // overwrites non-empty fields. Without the reset a partial login would keep
                    // the previous account's values; on cancel or failure it leaves an empty user.
                    _user = new UserInfo();
                    //隐藏loading动画
                    UIUtils.hideLoadingDialog(activity);
                    if (resultCode == ResultCode.SUCCESS) {
                        //登陆成功
                        saveUserInfo(activity, channelName, msg);
                        // Some adapters need an extra lookup. Its UserInfo replaces the shared
                        // user and overwrites the cached JSON under that user's channel uid, while
                        // the expiry saved just before stays as it was.
                        if (channelAdapter.getAccountAdapter().needGetDetialInfo()) {
                            channelAdapter.getAccountAdapter().getUserDetialInfo(activity, getUser(), new ChannelSDKUserDetialCallback() {
                                @Override
                                public void onSuccess(UserInfo userInfo) {
                                    _user = userInfo;
                                    HeSharedPreferences.put(activity, "he_login_" + userInfo.getChannelUid() + "_userInfo_" + channelName, _user.toJson());
                                    if (!isChangeAccount) {
                                        _listener.onLogin(1, userInfo, "");
                                    } else {
                                        _listener.onSwitchAccount(1, userInfo, "");
                                    }
                                }

                                @Override
                                public void onFailed(String data) {
                                    if (!isChangeAccount) {
                                        _listener.onLogin(0, null, data);
                                    } else {
                                        _listener.onSwitchAccount(0, null, data);
                                    }
                                }
                            });
                        } else {
                            // The mode comes from isChangeAccount here, so a switch reported by
                            // the channel during a plain login is delivered as onSwitchAccount.
                            if (!isChangeAccount) {
                                _listener.onLogin(1, getUser(), "");
                            } else {
                                _listener.onSwitchAccount(1, getUser(), "");
                            }
                        }

                    } else if (resultCode == ResultCode.CANCEL) {
                        //登陆取消

                        if (!isChange)
                            _listener.onLogin(2, getUser(), "");
                        else
                            _listener.onSwitchAccount(2, getUser(), "");
                    } else {
                        //登陆失败
                        if (!isChange)
                            _listener.onLogin(0, getUser(), msg);
                        else
                            _listener.onSwitchAccount(0, getUser(), msg);
                    }

                }
            });

        }
        return true;
    }

    /**
     * 通过渠道登陆接口登陆
     */
    public void loginByPayChannel(final Activity activity, final boolean isChange, final String channelName, final ChannelAdapterBase channelAdapter, final HeSDKNetCallback he_callback) {
        HeLog.d(TAG + " loginByPayChannel  isChange = " + isChange + ", channelName = " + channelName);

        // Login outcomes reach he_callback in one of three ways. Success goes through
        // getUserInfoFromHei, channel error code 1 becomes CANCEL, and any other code or a missing
        // account adapter becomes FAILED.
        AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
        if (adapter != null) {
            adapter.login(activity, isChange, channelName, new ChannelSDKLoginCallback() {
                @Override
                public void onLogin(String token, String uid, String extra) {
                    HeLog.d(TAG + " " + channelName
                            + "渠道登陆成功, uid = " + uid);
                    // The channel credentials are not reported directly. They go to the user
                    // center first, and he_callback is passed on so that the server's response
                    // completes the flow.
                    getUserInfoFromHei(activity, channelAdapter, uid, token, extra, channelName, he_callback);

                }

                @Override
                public void onSwitch(String token, String uid, String extra) {
                    // Marks the flow as a switch, so login's callback reports onSwitchAccount even
                    // when login was called with isChange false.
                    isChangeAccount = true;
                    HeLog.d(TAG + " " + channelName
                            + "渠道切换账号成功, uid = " + uid);
                    getUserInfoFromHei(activity, channelAdapter, uid, token, extra, channelName, he_callback);

                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    // Clears the login flag on the current user object; login's callback then
                    // replaces that object.
                    _user.setLogin(false);
                    if (errorCode == 1) {
                        HeLog.i(TAG + " 用户取消登陆 ... ");
                        he_callback.onResult(ResultCode.CANCEL, msg);
                    } else {
                        HeLog.w(TAG + " " + channelName
                                + "渠道登陆失败! errorCode = " + errorCode + ", msg = "
                                + msg);
                        he_callback.onResult(ResultCode.FAILED, msg);
                    }

                }

                @Override
                public void onLimitNotify(AntiAddictInfo data) {
                    HeLog.i(TAG + " 当前用户命中渠道防沉迷，返回给游戏当前防沉迷信息 ");
                    // Anti-addiction limits skip he_callback and go straight to the game, so they
                    // do not end the login flow.
                    _listener.onLimitNotify(data);
                }
            });
        } else {
            he_callback.onResult(ResultCode.FAILED, "登陆接口引入失败");
        }

    }

    /**
     * 登出
     */
    public void logout(final Activity activity) {

        // Logout acts on the builder's recorded login channel, not on a name passed in.
        String channelName = HeSDKBuilder.getInstance().getLoginChannelName();
        HeLog.i(TAG + " logout, call, isLogin = " + _user.isLogin() + "   _loginChannelName：" + channelName);

        // Only a logged-in user with a known login channel is logged out; otherwise the listener
        // gets 0.
        if (_user.isLogin() && channelName != null) {
            HeLog.d(TAG + " logout, userId == " + _user.getUserID()
                    + ", channelName = " + channelName);
            String userId = HeSharedPreferences.getString(activity, "he_login_channelUid");
            // Setting expiry 0 and empty JSON disables the session cache, so the next login goes
            // to the channel instead of reusing this session.
            HeSharedPreferences.put(activity, "he_login_" + userId + "_expireTime_" + channelName, 0l);
            HeSharedPreferences.put(activity, "he_login_" + userId + "_userInfo_" + channelName, "");
            final ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
            if (adapter != null) {
                adapter.getAccountAdapter().logout(activity, new ChannelSDKCallback() {
                    @Override
                    public void onResult(int status, int errorCode, String data) {
                        HeLog.i(TAG + " logout channel, callback, status = " + status + ", errorCode = " + errorCode + ", params = " + data);


                        // Channel status 1 maps to 1 and clears the shared user, 2 maps to 2 and
                        // keeps the user, and any other status maps to 0. The cache was already
                        // cleared in each case.
                        int result = 0;
                        switch (status) {
                            case 1:
                                result = 1;
                                _user = new UserInfo();
                                break;
                            case 2:
                                result = 2;
                                break;
                        }
                        if (_listener != null) {
                            _listener.onLogout(result, data);
                        }
                    }
                });

            } else {
                // With no channel adapter, clearing the cache above is the whole logout, and it is
                // reported as success.
                if (_listener != null) {
                    _listener.onLogout(1, "未找到渠道登出接口，本地登出成功");
                }
            }

        } else {
            HeLog.d(TAG + " 登出异常, 检测到当前没有登录的用户!");
            if (_listener != null) {
                _listener.onLogout(0, "初始化失败");
            }

        }

    }

    /**
     * 上报用户信息
     */
    public void submitUser(final Activity activity, UserInfo info) {
        String channelName = HeSDKBuilder.getInstance().getLoginChannelName();
        HeLog.i(TAG + " submitUser, call .. " + channelName);
        // Needs a logged-in user and a login channel. Each of the four checks below logs and
        // returns, so nothing is forwarded unless userId, userName, type and roleCTime are all
        // non-empty.
        if (_user.isLogin() && channelName != null) {

            HeLog.d(TAG + " submitUser, UserInfo = " + info.toJson());

            if (TextUtils.isEmpty(info.getUserID())) {
                HeLog.e(TAG + " submitUser,接口缺少 userId 字段");
                return;
            }

            if (TextUtils.isEmpty(info.getUserName())) {
                HeLog.e(TAG + " submitUser,接口缺少 userName 字段");
                return;
            }

            if (TextUtils.isEmpty(info.getType())) {
                HeLog.e(TAG + " submitUser,接口缺少 type 字段");
                return;
            }

            if (TextUtils.isEmpty(info.getRoleCTime())) {
                HeLog.e(TAG + " submitUser,接口缺少 roleCTime 字段");
                return;
            }

            // The game's user id keys the cached age and is sent as "gid".
            HeSDKBuilder.getInstance().setUserId(info.getUserID());
            // Forwarding is skipped silently when the login channel has no adapter.
            ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
            if (adapter != null)
                adapter.getAccountAdapter().submitUser(activity, info);
        } else {
            HeLog.e(TAG + " submitUser warning  >>>>>  User is null !");
        }
    }


    /**
     * Forwards to the account adapter of the builder's channel name, the same lookup
     * getVerifiedInfo uses. logout and submitUser use the login channel name instead, and an
     * unknown channel does nothing.
     */
    public void reportAntiAddictExecute() {
        HeLog.i(TAG + " reportAntiAddictExecute ");
        String channelName = HeSDKBuilder.getInstance().getChannelName();
        ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
        if (adapter != null) {
            adapter.getAccountAdapter().reportAntiAddictExecute();
        }
    }

    /**
     * The channel adapter gets the first chance. If the user is logged in and the adapter's
     * getVerifiedInfo returns true, the adapter owns the callback and this method does nothing
     * more.
     */
    public void getVerifiedInfo(final Activity activity, final ChannelSDKVerifiedCallback callback) {
        HeLog.i(TAG + " getVerifiedInfo ");

        String channelName = HeSDKBuilder.getInstance().getChannelName();
        ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
        boolean usePayChannelSystem = true;
        if (adapter != null && _user.isLogin()
                && adapter.getAccountAdapter().getVerifiedInfo(activity, getUser(), callback)) {
            usePayChannelSystem = false;
        }

        if (usePayChannelSystem) {
            // The age cache is keyed by the builder's game user id, which submitUser sets. Any
            // value above 0 counts as cached.
            int cacheAge = HeSharedPreferences.getInt(activity, HeSDKBuilder.getInstance().getUserId());
            if (cacheAge > 0) {
                // The second argument is 1 for age 18 or above and 0 otherwise: age 17 gives 0,
                // age 18 gives 1.
                callback.onResult(true, cacheAge > 17 ? 1 : 0, cacheAge);
            } else {
                getHeVerifiedInfo(activity, callback);
            }

        }

    }

    /**
     * Resolves the age in up to three steps: the local cache, then the certification service, then
     * the manual NameVarifyDialog. It repeats the cache check so it also works when called
     * directly.
     */
    public void getHeVerifiedInfo(final Activity activity, final ChannelSDKVerifiedCallback callback) {
        int age = HeSharedPreferences.getInt(activity, HeSDKBuilder.getInstance().getUserId());
        HeLog.i(TAG + " getHeVerifiedInfo " + HeSDKBuilder.getInstance().getUserId()
                + "   age ： " + age);
        if (age > 0) {
            callback.onResult(true, age > 17 ? 1 : 0, age);
        } else {
            // Any result other than SUCCESS, or a response that fails to parse, ends in the manual
            // dialog below.
            quaryNameInfoFromDP(activity, new HeSDKNetCallback() {
                @Override
                public void onResult(ResultCode result, String data) {

                    if (result == ResultCode.SUCCESS) {
                        try {
                            final JSONObject realInfoObj = new JSONObject(data);
                            // optInt gives 0 when age is absent. Such an age is reported as 0, and
                            // because it is not above 0 it never counts as cached afterwards.
                            final int age = realInfoObj.optInt("age");
                            String name = realInfoObj.optString("name");
                            String id_card = realInfoObj.optString("id_card");
                            new AlertDialog.Builder(activity).setTitle("温馨提示")
                                    .setMessage("我们根据您的账号在乐元素账号服务中查询到您的身份信息，将使用以下内容作为您的实名认证信息 \n姓名：" + name + "\n身份证信息：" + id_card)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The age is cached only when the user confirms the
                                            // shown identity, so the next check is answered from
                                            // the cache.
                                            HeSharedPreferences.put(activity, HeSDKBuilder.getInstance().getUserId(), age);
                                            callback.onResult(true, age > 17 ? 1 : 0, age);
                                        }
                                    }).create().show();
                            // Returning here keeps the manual dialog from opening while the
                            // confirmation dialog is up.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    goNameVarifyed(activity, callback);
                }
            });
        }

    }

    /**
     * For manual verification, closing the dialog reports false with adult flag 0 and age 0.
     * Confirming caches the entered age under the game user id and reports the dialog's status
     * with the same over-17 rule.
     */
    private void goNameVarifyed(final Activity activity, final ChannelSDKVerifiedCallback callback) {
        final NameVarifyDialog dialog = new NameVarifyDialog(activity);
        dialog.setOnCancelClickListener(new NameVarifyDialog.onCancelClickListener() {
            @Override
            public void onCloseClick() {
                HeLog.i(TAG + " getHeVerifiedInfo cancel");
                callback.onResult(false, 0, 0);
                dialog.cancel();
            }
        });

        dialog.setOnConfirmclickListener(new NameVarifyDialog.onConfrimClickListener() {
            @Override
            public void onConfrimClick(boolean status, int age) {

                HeSharedPreferences.put(activity, HeSDKBuilder.getInstance().getUserId(), age);
                callback.onResult(status, age > 17 ? 1 : 0, age);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Mirrors login's cache shortcut with the fixed channel suffix mobile. Every result goes
     * through onLogin, never onSwitchAccount, and each listener call is skipped when no listener
     * is set.
     */
    public void loginByPhoneNum(final Activity activity) {
        HeLog.i(TAG + " loginByPhoneNum ");

        String userId = HeSharedPreferences.getString(activity, "he_login_channelUid");
        long cacheExpireTime = HeSharedPreferences.getLong(activity, "he_login_" + userId + "_expireTime_mobile");
        String cacheUserInfo = HeSharedPreferences.getString(activity, "he_login_" + userId + "_userInfo_mobile");
        HeLog.d(TAG + " 当前登陆过期时间为 ： " + cacheExpireTime);
        HeLog.d(TAG + " 当前登陆时间为 ： " + System.currentTimeMillis());
        // 本地存档
        if (System.currentTimeMillis() < cacheExpireTime && !TextUtils.isEmpty(cacheUserInfo)) {
            HeLog.d(TAG + " 当前登陆Token尚未过期" + "  获取本地缓存返回游戏");
            if (_listener != null) {
                saveUserInfo(activity, HeSDKBuilder.getInstance().getLoginChannelName(), cacheUserInfo);
                // The union id is then replaced by the value stored under heLogin_phoneNum,
                // whatever the cached JSON held.
                getUser().setUnionid(HeSharedPreferences.getString(activity, "heLogin_phoneNum"));
                _listener.onLogin(1, UserInfo.getEntry(cacheUserInfo), "");
            }
            return;
        }

        final MobileLoginDialog dialog = new MobileLoginDialog(activity);
        dialog.setOnCancelClickListener(new MobileLoginDialog.onCancelClickListener() {
            @Override
            public void onCloseClick() {
                HeLog.i(TAG + " loginByPhoneNum cancel");
                dialog.cancel();
                if (_listener != null) {
                    _listener.onLogin(2, null, "登录取消");
                }
            }
        });
        dialog.setOnConfirmclickListener(new MobileLoginDialog.onConfrimClickListener() {
            @Override
            public void onConfrimClick(String resultData, String unionId) {
                // Saving under the channel name mobile writes the same keys this method reads, so
                // a response with a non-zero expireTime enables the cache on the next call.
                saveUserInfo(activity, "mobile", resultData);
                getUser().setUnionid(unionId);
                if (_listener != null) {
                    _listener.onLogin(1, getUser(), "");
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Refuses with 0 to bind the channel currently logged in. For mobile, the phone dialog
     * supplies the identity. Other channels run their adapter's login without switch mode, and the
     * identity is resolved before bindAccountForDP is called.
     */
    public void bindAccount(final Activity activity, final String channelName) {

        if (channelName.equals(HeSDKBuilder.getInstance().getLoginChannelName())) {

            HeLog.d(TAG + "不能绑定当前登陆的账号");
            _listener.onBindAccount(0, "不可绑定当前登陆账号", "");
            return;
        }

        if (channelName.equals("mobile")) {
            final MobileLoginDialog dialog = new MobileLoginDialog(activity);
            dialog.setOnCancelClickListener(new MobileLoginDialog.onCancelClickListener() {
                @Override
                public void onCloseClick() {
                    HeLog.d(TAG + " bindAccount cancel");
                    dialog.cancel();
                    _listener.onBindAccount(2, "绑定取消", "");
                }
            });
            dialog.setOnConfirmclickListener(new MobileLoginDialog.onConfrimClickListener() {
                @Override
                public void onConfrimClick(String resultData, String unionId) {
                    HeLog.d(TAG + " bindAccount success : " + unionId);
                    dialog.cancel();
                    try {
                        JSONObject result = new JSONObject(resultData);
                        // The channelUid comes from the dialog's result JSON, while the union id
                        // arrives as a separate argument.
                        String channelUid = result.optString("channelUid");
                        bindAccountForDP(activity, channelName, channelUid, unionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        _listener.onBindAccount(0, "绑定出现异常", "");
                    }
                }
            });
            dialog.show();
        } else {
            final ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
            final AccountAdapterBase adapter = channelAdapter == null ? null : channelAdapter.getAccountAdapter();
            if (adapter != null) {
                adapter.login(activity, false, channelName, new ChannelSDKLoginCallback() {
                    @Override
                    public void onLogin(String token, String uid, String extra) {

                        // WeChat first exchanges the channel credentials with the server. The
                        // channelUid and channelToken from that response are used for the detail
                        // lookup, and only an empty response is treated as failure. Other channels
                        // pass the raw uid and token directly.
                        if (channelName.equals("wechat")) {
                            getUserInfoFromHei(activity, channelAdapter, uid, token, extra, channelName, new HeSDKNetCallback() {
                                @Override
                                public void onResult(ResultCode resultCode, String msg) {
                                    if (!TextUtils.isEmpty(msg)) {
                                        try {
                                            JSONObject result = new JSONObject(msg);
                                            String channelUid = result.optString("channelUid");
                                            String channelToken = result.optString("channelToken");
                                            getUserDetialInfoForBind(activity, channelName, adapter, channelUid, channelToken);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            _listener.onBindAccount(0, "绑定出现异常", "");
                                        }
                                    } else {
                                        _listener.onBindAccount(0, "绑定出现异常", "");
                                    }
                                }
                            });
                        } else {
                            getUserDetialInfoForBind(activity, channelName, adapter, uid, token);
                        }
                    }

                    // Switch and anti-addiction events are ignored during binding, so no bind
                    // result is reported for them.
                    @Override
                    public void onSwitch(String token, String uid, String extra) {

                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {

                        // Error code 1 means cancel, as in loginByPayChannel, and is reported as
                        // 2.
                        if (errorCode == 1) {
                            _listener.onBindAccount(2, "绑定取消", "");
                        } else {
                            _listener.onBindAccount(0, "绑定失败" + msg, "");
                        }
                    }

                    @Override
                    public void onLimitNotify(AntiAddictInfo data) {
                    }
                });
            } else {
                // A channel without an adapter, or one without an account adapter, cannot bind.
                _listener.onBindAccount(0, "绑定接口引入失败", "");
            }

        }
    }

    /**
     * Builds a throwaway UserInfo holding only the uid and token, so the lookup leaves the shared
     * user untouched. The channel uid and union id from the detail result are what get bound.
     */
    private void getUserDetialInfoForBind(final Activity activity, final String channelName, AccountAdapterBase adapter, String channelUid, String channelToken) {
        UserInfo userInfo = new UserInfo();
        userInfo.setChannelUid(channelUid);
        userInfo.setChannelToken(channelToken);

        adapter.getUserDetialInfo(activity, userInfo, new ChannelSDKUserDetialCallback() {
            @Override
            public void onSuccess(UserInfo data) {
                bindAccountForDP(activity, channelName, data.getChannelUid(), data.getUnionid());
            }

            @Override
            public void onFailed(String data) {
                _listener.onBindAccount(0, "绑定失败，获取用户信息失败", "");
            }
        });
    }

    /**
     * 获取服务端token
     */
    private void getUserInfoFromHei(Activity activity, ChannelAdapterBase channelAdapter, String uid, String token, String extra, String channelName, HeSDKNetCallback he_callback) {
        // channelAppId and extraParams are added only when non-empty, and the other five
        // parameters always. The login flow passes loginUserCenter's reply to saveUserInfo, while
        // the bind path parses channelUid and channelToken from it.
        Parameter params = new Parameter();
        // 渠道appId
        String channelAppId = channelAdapter.getAccountAdapter().getChannelAppId();
        if (!TextUtils.isEmpty(channelAppId)) {
            params.add("channelAppId", channelAppId);
        }

        if (!TextUtils.isEmpty(extra)) {
            params.add("extraParams", extra);
        }

        params.add("channelUid", uid);
        params.add("channelToken", token);
        params.add("platform", HeSDKBuilder.getInstance().getDcPlatform());
        params.add("channelName", channelName);
        params.add("appId", HeSDKBuilder.getInstance().getAppId());
        HeSDKUserCenterHelper.getInstance().loginUserCenter(activity, params, he_callback);
    }

    /**
     * 储存用户信息超时时间等
     */
    public boolean saveUserInfo(Context context, String channelName, String data) {
        HeLog.i(TAG + " saveUserInfo call ...");
        // Empty data changes nothing. Malformed JSON fails in the constructor before any field is
        // set, so it is printed and also leaves the user unchanged.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject response = new JSONObject(data);
                String uid = response.optString("channelUid");
                String token = response.optString("channelToken");
                String hei_token = response.optString("heiToken");
                String refresh_token = response.optString("refresh_token");
                String unionid = response.optString("unionid");
                String verified = response.optString("adult");
                String age = response.optString("age");
                String sign = response.optString("sign");
                long expireTime = response.optLong("expireTime");

                // Only non-empty fields overwrite the user, which is why login replaces the user
                // first. A non-empty channelUid is what marks the user as logged in.
                if (!TextUtils.isEmpty(uid)) {
                    _user.setChannelUid(uid);
                    _user.setLogin(true);
                }

                if (!TextUtils.isEmpty(hei_token)) {
                    _user.setHeiToken(hei_token);
                }
                if (!TextUtils.isEmpty(token)) {
                    _user.setChannelToken(token);
                }
                if (!TextUtils.isEmpty(refresh_token)) {
                    _user.setRefresh_token(refresh_token);
                }
                if (!TextUtils.isEmpty(unionid)) {
                    _user.setUnionid(unionid);
                }
                if (!TextUtils.isEmpty(verified)) {
                    _user.setVerified(verified);
                }
                if (!TextUtils.isEmpty(age)) {
                    _user.setAge(age);
                }
                if (!TextUtils.isEmpty(sign)) {
                    _user.setSign(sign);
                }
                String loginChannel = HeSDKBuilder.getInstance().getLoginChannelName();

                // The from field comes from the builder's login channel name, not from the
                // channelName argument, which only shapes the cache keys.
                _user.setFrom(loginChannel);

                // A zero expireTime, including an absent one read by optLong, skips persisting, so
                // that login is never served from the cache. Otherwise, with uid u1, channel abc
                // and expireTime 1000, the pointer key gets u1 and he_login_u1_expireTime_abc gets
                // 1000.
                if (expireTime != 0) {
                    HeSharedPreferences.put(context, "he_login_channelUid", uid);
                    HeSharedPreferences.put(context, "he_login_" + uid + "_expireTime_" + channelName, expireTime);
                    HeSharedPreferences.put(context, "he_login_" + uid + "_userInfo_" + channelName, _user.toJson());
                    HeLog.d(TAG + " 当前登陆过期时间为 ： " + expireTime);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Never returns null: a null shared user is replaced by a new empty UserInfo.
     */
    public UserInfo getUser() {
        // 如果为空新建
        if (_user == null) {
            HeLog.w("HeSDKAccountHelper , error >>>>> getUser = null, create newUser !!!!!");
            _user = new UserInfo();
        }

        return _user;
    }


}
