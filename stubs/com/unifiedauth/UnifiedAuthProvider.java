package com.unifiedauth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the unified-auth app's ContentProvider (a sign-in service that can't be had here),
 * the one behind the uri that XinYiPluginModule.getCredential, getResourceAddress and
 * TestXunZhiActivity are given. It answers call(uri, "", ..., extras): a credential request
 * (appId, orgId, networkAreaCode, ...) gets a user credential and an app credential issued for
 * it; a resource request (appCredential) gets the resource addresses added for the app that the
 * credential was issued to, or an error code for a credential it never issued.
 */
public class UnifiedAuthProvider extends ContentProvider {
    public static final String AUTHORITY = "com.unifiedauth.provider";
    public static final String URI = "content://" + AUTHORITY;
    public static final int RESULT_OK = 200;
    public static final int RESULT_NO_APP = 400;
    public static final int RESULT_BAD_CREDENTIAL = 401;

    // app credential -> appId it was issued to
    private final Map<String, String> issued = new HashMap<>();
    // appId -> its resources
    private final Map<String, JSONArray> resources = new HashMap<>();

    /** Adds a resource address that the app appId may reach. */
    public synchronized void addResource(String appId, String name, String address) {
        JSONObject resource = new JSONObject();
        resource.put("resourceName", name);
        resource.put("resourceAddress", address);
        resources.computeIfAbsent(appId, id -> new JSONArray()).add(resource);
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        reply.putString("messageId", extras.getString("messageId"));
        String version = extras.getString("version");
        if (extras.containsKey("appId")) {
            reply.putString("version", version);
            String appId = extras.getString("appId");
            if (TextUtils.isEmpty(appId)) {
                reply.putInt("resultCode", RESULT_NO_APP);
                reply.putString("message", "appId is missing");
                return reply;
            }
            String appCredential = UUID.randomUUID().toString();
            issued.put(appCredential, appId);
            reply.putInt("resultCode", RESULT_OK);
            reply.putString("message", "success");
            reply.putString("userCredential", UUID.randomUUID().toString());
            reply.putString("appCredential", appCredential);
            return reply;
        }
        try {
            reply.putInt("version", Integer.parseInt(version));
        } catch (NumberFormatException e) {
            reply.putInt("version", 0);
        }
        String appId = issued.get(extras.getString("appCredential"));
        if (appId == null) {
            reply.putInt("resultCode", RESULT_BAD_CREDENTIAL);
            reply.putString("message", "unknown appCredential");
            return reply;
        }
        JSONArray list = resources.get(appId);
        reply.putInt("resultCode", RESULT_OK);
        reply.putString("message", "success");
        reply.putString("resourceList", list == null ? "[]" : list.toJSONString());
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
