/*
 * Persists and restores objects in private SharedPreferences files, each file named by the object
 * itself. For save, the object writes its own fields into an editor, which write then commits. For
 * restore, read hands the object the preferences so it can fill itself in. clear wipes the file
 * and then the object's in-memory state. read logs any exception, and clear discards it silently.
 */
package com.obderen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级别的存储,一些确保能获取数据的情况
 */
public final class PrefsKeeper {

    /**
     * Only the static methods are used, so no instance is created.
     */
    private PrefsKeeper() {
    }


    /**
     * 写入文件
     */
    public static void write(Context context, PrefsKeepable object) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(object.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        object.save(editor);
        // commit writes synchronously, so the data is stored by the time write returns.
        editor.commit();
    }

    /**
     * 将数据赋值给一个对象
     */
    public static void read(Context context, PrefsKeepable object) {
        try {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(object.getPrefsName(), Context.MODE_PRIVATE);
            object.restore(sp);
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }


    /**
     * 清空缓存和对象
     */
    public static void clear(Context context, PrefsKeepable object) {
        try {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(object.getPrefsName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
            object.clear();
        } catch (Exception e) {
        }
    }


    public interface PrefsKeepable {
        String getPrefsName();

        void save(SharedPreferences.Editor editor);

        void restore(SharedPreferences sharedPreferences);

        void clear();
    }
}
