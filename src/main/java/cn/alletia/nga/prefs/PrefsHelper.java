/*
 * Reads and writes typed values in one shared-preferences file opened in multi-process mode,
 * choosing the typed getter or setter from the runtime class of the value or default. Writes go
 * through EditorCompat, which calls apply when reflection finds it and otherwise commit. An
 * instance also keeps an in-memory list of recorded ids, separate from the preferences.
 */
package cn.alletia.nga.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * sp 的读写
 *
 */
public class PrefsHelper {

    /**
     * Held per instance and not written to preferences, so it lasts only as long as this object.
     */
    private List<Integer> recordedIds = new ArrayList<Integer>();

    /**
     * 写入 SharedPreferences
     *
     * @param key   键值
     * @param value 值
     */
    public static void put(Context context, String key, Object value) {

        SharedPreferences.Editor edit = context.getSharedPreferences("nmall_share_data", Context.MODE_MULTI_PROCESS).edit();

        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString() text, so reading it back needs a String
            // default.
            edit.putString(key, value.toString());
        }
        EditorCompat.applyEditor(edit);
    }

    /**
     * 读取 SharePreferences 值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储值
     */
    public static Object get(Context context, String key, Object defaultValue) {

        SharedPreferences prefs = context.getSharedPreferences("nmall_share_data", Context.MODE_MULTI_PROCESS);

        // The default picks the getter. A null default, or one of another type, returns null
        // without reading, so get(ctx, key, null) always returns null.
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }

        return null;
    }

    public void markRecorded(int id) {
        // Checking first keeps each id in the list at most once.
        if (!isRecorded(id)) {
            recordedIds.add(id);
        }
    }

    public boolean isRecorded(int id) {
        return recordedIds.contains(id);
    }

    static final class EditorCompat {
        /**
         * Looked up once when the class loads; null means the editor class has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        // 用反射获取apply方法
        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }

            return null;
        }

        // 执行apply或commit方法
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its reflective call threw, so the edit is still
            // saved, synchronously.
            editor.commit();
        }
    }

}
