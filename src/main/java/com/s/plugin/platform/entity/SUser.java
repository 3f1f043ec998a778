/*
 * Holds the user from a login reply. It reads the JSON keys uid, puid, pfid, token and ac_token
 * into fields, and getPropertys hands them back under the field names.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 登录用户 */
public class SUser extends SEntityBase {

    /** SDK用户id */
    public String userId;

    /** 平台用户id */
    public String platformUserId;

    /** 平台id */
    public String platformId;

    /** 登录token */
    public String token;

    /** 活动页token */
    public String acToken;

    /**
     * A null fallback leaves a field null when its key is missing, and getPropertys then puts that
     * null into its map.
     */
    public SUser(JSONObject json) {
        this.userId = json.optString("uid", null);
        this.platformUserId = json.optString("puid", null);
        this.platformId = json.optString("pfid", null);
        this.token = json.optString("token", null);
        this.acToken = json.optString("ac_token", null);
    }

    /** 每次返回新的Map，调用方可以修改 */
    @Override
    public Map<String, String> getPropertys() {
        // The map keys differ from the JSON keys: uid becomes userId, puid becomes platformUserId,
        // pfid becomes platformId and ac_token becomes acToken.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("platformUserId", platformUserId);
        map.put("platformId", platformId);
        map.put("token", token);
        map.put("acToken", acToken);
        return map;
    }
}
