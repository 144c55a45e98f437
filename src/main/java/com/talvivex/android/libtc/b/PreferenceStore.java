/*
 * Typed wrapper over one private SharedPreferences file that picks the typed getter or setter from
 * the runtime class of the value or default. put and get handle Integer, Float, Double, Long,
 * Boolean, String and Set. A value must be read back with a default of the same kind it was
 * written with.
 */
package com.talvivex.android.libtc.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public class PreferenceStore {

    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        if (null == context)
            throw new IllegalArgumentException("Context should not be null!");
        prefs = context.getSharedPreferences("sdf9xl", Context.MODE_PRIVATE);
    }

    public <T> void put(String key, T obj) {
        SharedPreferences.Editor editor = prefs.edit();
        if (obj != null) {
            Class<?> clazz = obj.getClass();
            // Doubles are stored as floats, so 0.1 comes back as the float nearest 0.1 widened to
            // double. Sets are matched with isAssignableFrom because their runtime class is a
            // concrete implementation such as HashSet. Any other type writes nothing.
            if (clazz == Integer.class)
                editor.putInt(key, Integer.class.cast(obj));
            else if (clazz == Float.class)
                editor.putFloat(key, Float.class.cast(obj));
            else if (clazz == Double.class)
                editor.putFloat(key, Double.class.cast(obj).floatValue());
            else if (clazz == Long.class)
                editor.putLong(key, Long.class.cast(obj));
            else if (clazz == Boolean.class)
                editor.putBoolean(key, Boolean.class.cast(obj));
            else if (clazz == String.class)
                editor.putString(key, String.class.cast(obj));
            else if (Set.class.isAssignableFrom(clazz))
                editor.putStringSet(key, Set.class.cast(obj));
            // apply writes to disk asynchronously; the in-memory preferences update at once.
            editor.apply();
        } else {
            // A null value stores the int 0 under the key, so reading it back needs an Integer
            // default.
            editor.putInt(key, 0).apply();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        T value = null;
        // A null or empty key returns null without checking the default.
        if (!TextUtils.isEmpty(key)) {
            if (defValue == null) {
                throw new IllegalArgumentException("defaultValue should not be null.");
            }
            // The default's class picks the getter; a stored value of another type makes
            // SharedPreferences throw ClassCastException, and an unsupported class returns null.
            Class<?> clazz = defValue.getClass();
            if (clazz == Integer.class)
                value = (T)Integer.valueOf(prefs.getInt(key, Integer.class.cast(defValue)));
            else if (clazz == Float.class)
                value = (T)Float.valueOf(prefs.getFloat(key, Float.class.cast(defValue)));
            else if (clazz == Double.class)
                value = (T)Double.valueOf(prefs.getFloat(key, Double.class.cast(defValue).floatValue()));
            else if (clazz == Long.class)
                value = (T)Long.valueOf(prefs.getLong(key, Long.class.cast(defValue)));
            else if (clazz == Boolean.class)
                value = (T)Boolean.valueOf(prefs.getBoolean(key, Boolean.class.cast(defValue)));
            else if (clazz == String.class)
                value = (T)prefs.getString(key, String.class.cast(defValue));
            else if (Set.class.isAssignableFrom(clazz))
                value = (T) prefs.getStringSet(key, Set.class.cast(defValue));
        }
        return value;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
