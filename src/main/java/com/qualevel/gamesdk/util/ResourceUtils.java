package com.qualevel.gamesdk.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Resource ids looked up by name in the app's own package, so the SDK needs no R class of its own.
 */
public class ResourceUtils {

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    private static int getId(Context context, String name, String type) {
        // A name that is not found gives 0, so callers must check the id before using it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The index of a styleable attribute, such as "SocialItemView_sdk_facebook_social_text".
     */
    public static int getStyleableId(Context context, String name) {
        Object value = getStyleableField(context, name);
        // A missing field gives 0, the same value as the first index.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * The attribute array of a styleable, such as "SocialItemView".
     */
    public static int[] getStyleableArray(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    private static Object getStyleableField(Context context, String name) {
        try {
            // R is looked up under the package name, so this fails when the app id differs from
            // the package R was generated in; callers then get 0 or an empty array.
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            // getField finds only public fields, which all R fields are.
            Field field = styleable.getField(name);
            return field.get(null);
        } catch (Exception e) {
            LogHelper.e("ResourceUtils", "styleable " + name + " not found", e);
            return null;
        }
    }
}
