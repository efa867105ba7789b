/*
 * Holds an account as strings that start as "" and converts it to and from JSON. getEntry reads
 * each key with optString, so a missing key gives "", and toJson writes the same thirteen keys
 * back. The login flag is the one field not in the JSON: getEntry derives it, so it survives a
 * round trip only as far as channelUid does.
 */
package com.misarel.hei.adapter.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account (channel uid, tokens, real-name state) or, in submitUser, the game's role.
 * Its JSON uses the names that HeSDKAccountHelper.saveUserInfo reads, "adult" for verified.
 */
public class UserInfo {
    /**
     * Every string starts as "", so getters on a fresh object return non-null values, though a
     * setter can still store null.
     */
    private String channelUid = "";
    private String channelToken = "";
    private String heiToken = "";
    private String refresh_token = "";
    private String unionid = "";
    private String verified = "";
    private String age = "";
    private String sign = "";
    private String from = "";
    /**
     * Set only by setLogin or by getEntry; toJson leaves it out.
     */
    private boolean login = false;
    private String userID = "";
    private String userName = "";
    private String type = "";
    private String roleCTime = "";

    /**
     * @return the user in the JSON; an empty one when it can't be read. isLogin() follows channelUid.
     */
    public static UserInfo getEntry(String json) {
        UserInfo user = new UserInfo();
        try {
            // If the text is not a JSON object the constructor throws before any field is read, so
            // the catch returns a user with every field "" and login false.
            JSONObject o = new JSONObject(json);
            user.channelUid = o.optString("channelUid");
            user.channelToken = o.optString("channelToken");
            user.heiToken = o.optString("heiToken");
            user.refresh_token = o.optString("refresh_token");
            user.unionid = o.optString("unionid");
            user.verified = o.optString("adult");
            user.age = o.optString("age");
            user.sign = o.optString("sign");
            user.from = o.optString("from");
            user.userID = o.optString("userID");
            user.userName = o.optString("userName");
            user.type = o.optString("type");
            user.roleCTime = o.optString("roleCTime");
            // Example: {"channelUid":"42"} gives login true; {"heiToken":"t"} gives login false
            // even though a token is present.
            user.login = !TextUtils.isEmpty(user.channelUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("channelUid", channelUid);
            o.put("channelToken", channelToken);
            o.put("heiToken", heiToken);
            o.put("refresh_token", refresh_token);
            o.put("unionid", unionid);
            // Paired with the read of "adult" in getEntry; renaming one key without the other
            // drops verified on a round trip.
            o.put("adult", verified);
            o.put("age", age);
            o.put("sign", sign);
            o.put("from", from);
            o.put("userID", userID);
            o.put("userName", userName);
            o.put("type", type);
            o.put("roleCTime", roleCTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: setLogin(true) with an empty channelUid, then toJson and getEntry, gives login
        // false, because login is not written.
        return o.toString();
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getHeiToken() {
        return heiToken;
    }

    public void setHeiToken(String heiToken) {
        this.heiToken = heiToken;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }
}
