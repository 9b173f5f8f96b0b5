/*
 * A singleton that writes and removes values in Firebase Realtime Database under the path <package
 * name>/Android/<key>. Characters Firebase does not allow are stripped from both the package name
 * and the key. init initializes the default FirebaseApp, which the FirebaseDatabase.getInstance
 * calls here read from. Each save uses setValue, which replaces the whole node at that path. No
 * completion listener is attached, so results and failures are not reported to the caller. Calls
 * with an empty key are only logged.
 */
package com.qualevel.gamesdk.function.db;

import android.content.Context;
import android.os.Bundle;

import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DBHelper {

    public static final String TAG = "DBHelper";

    public static final String ANDROID_TAG = "Android";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DBHelper instance = null;

    public static DBHelper getInstance() {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }

    private DBHelper() {

    }

    /**
     * 初始化Firebase
     */
    public void init(Context context) {
        FirebaseApp.initializeApp(context);
    }

    /**
     * 存储数据
     */
    public void saveData(Context context, String key, String value) {
        LogHelper.i(TAG, "saveData key=" + key + " string value=" + value);

        // A null value is skipped; removeData is the only way to delete a node.
        if (StringVerifyUtil.isNotEmpty(key) && value != null) {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            databaseReference.child(replaceKey(context.getPackageName()))
                    .child(ANDROID_TAG)
                    .child(replaceKey(key)).setValue(value);
        }
    }

    /**
     * 存储数据
     */
    public void saveData(Context context, String key, Map<String, Object> value) {
        LogHelper.i(TAG, "saveData key=" + key + " map value=" + CommonUtils.map2JSONString(value));

        // The map is written as child nodes under the key, and any existing children there are
        // replaced.
        if (StringVerifyUtil.isNotEmpty(key) && value != null) {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            databaseReference.child(replaceKey(context.getPackageName()))
                    .child(ANDROID_TAG)
                    .child(replaceKey(key)).setValue(value);
        }
    }

    /**
     * 存储Bundle数据
     */
    public void saveData(Context context, String key, Bundle bundle) {
        LogHelper.i(TAG, "saveData key=" + key + " bundle value=" + CommonUtils.bundle2JSONString(bundle));

        if (StringVerifyUtil.isNotEmpty(key) && bundle != null) {
            Map<String, Object> valueMap = new HashMap<>();

            Set<String> keys = bundle.keySet();
            for (String k : keys) {
                Object o = bundle.get(k);
                // Null values and values whose text form is empty are stored as "", so every
                // bundle key gets a child node. Example: {"uid": null, "lv": 3} is stored as
                // {"uid": "", "lv": 3}.
                if (o == null || String.valueOf(o).isEmpty()) {
                    valueMap.put(k, "");
                } else {
                    valueMap.put(k, o);
                }
            }

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            databaseReference.child(replaceKey(context.getPackageName()))
                    .child(ANDROID_TAG)
                    .child(replaceKey(key)).setValue(valueMap);
        }
    }

    /**
     * 删除节点
     */
    public void removeData(Context context, String key) {
        LogHelper.i(TAG, "removeData key=" + key);

        if (StringVerifyUtil.isNotEmpty(key)) {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            // Removal uses the same path as the saves, so it deletes whatever any saveData
            // overload stored under that key.
            databaseReference.child(replaceKey(context.getPackageName()))
                    .child(ANDROID_TAG)
                    .child(replaceKey(key)).removeValue();
        }
    }

    /**
     * 因为 key 不能包含任何这些符号 .$[]#
     */
    private String replaceKey(String key) {
        // Example: "com.example.game" becomes "comexamplegame". Different keys can collide after
        // stripping, for example "a.b" and "ab".
        return key.replace(".", "").replace("#", "").replace("$", "").replace("[", "").replace("]", "");
    }
}
