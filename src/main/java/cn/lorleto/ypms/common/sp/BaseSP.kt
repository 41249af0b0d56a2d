/*
 * Wraps one private SharedPreferences file and reads or writes values by runtime type. getValue
 * picks the Boolean, Int, String or Long accessor from the type of the default, and setValue picks
 * it from the type of the value. Every write is committed synchronously before the call returns.
 * Subclasses pass in the file name and build their own keyed getters and setters on top.
 */
package cn.lorleto.ypms.common.sp

import android.content.Context
import android.content.SharedPreferences

/**
 * SP基类
 *
 */
abstract class BaseSP protected constructor(context: Context, preferenceName: String) {
    private val mSharedPreferences: SharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

    /**
     * Each read of this property calls edit(), so every write below uses a new editor and commits
     * only its own change.
     */
    protected val editor: SharedPreferences.Editor
        get() {
            return mSharedPreferences.edit()
        }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(name: String, defaultValue: T): T? {
        when (defaultValue) {
            is Boolean -> return mSharedPreferences.getBoolean(name, defaultValue) as T
            is Int -> return mSharedPreferences.getInt(name, defaultValue) as T
            is String -> return mSharedPreferences.getString(name, defaultValue) as T
            is Long -> return mSharedPreferences.getLong(name, defaultValue) as T
        }
        // Any other default, such as a Float or null, matches no branch and ends here, so callers
        // must handle null.
        return null
    }

    @Synchronized
    fun <T> setValue(name: String, value: T) {
        when (value) {
            is Boolean -> editor.putBoolean(name, value).commit()
            is Int -> editor.putInt(name, value).commit()
            is String -> editor.putString(name, value).commit()
            is Long -> editor.putLong(name, value).commit()
        }
    }

    fun remove(key: String) {
        if (mSharedPreferences.contains(key)) {
            editor.remove(key).commit()
        }
    }

    fun clear() {
        editor.clear().commit()
    }
}
