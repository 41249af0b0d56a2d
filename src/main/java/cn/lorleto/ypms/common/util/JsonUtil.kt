package cn.lorleto.ypms.common.util

import android.text.Html
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject
import java.lang.reflect.Type

object JsonUtil {
    /**
     * json 转 泛型
     *
     * @param json json串
     * @param <T>  泛型
     * @return 基于json的泛型集合
     */
    fun <T> fromJson(json: String?, type: Type): T? {
        // Empty or null input gives null without calling Gson; malformed JSON still throws from
        // Gson.
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            Gson().fromJson(json, type)
        }
    }

    /**
     * 泛型转Json
     *
     * @param t          泛型
     * @param <T>        泛型
     * @return 基于泛型的json串
     */
    fun <T> toJson(t: T?): String {
        return if (t == null) {
            ""
        } else GsonBuilder().disableHtmlEscaping().create().toJson(t)
    }

    /**
     * 泛型数组转Json
     *
     * @param array 泛型数组
     * @return 基于泛型数组的json串
     */
    fun <T> toArrayJson(array: List<T>?): String {
        // An empty list gives "" rather than "[]".
        return if (array.isNullOrEmpty()) {
            ""
        } else GsonBuilder().disableHtmlEscaping().create().toJson(array)
    }

    /**
     * Html数据解析至文本
     *
     * @param root 数据JsonObject
     * @param key  key值
     * @return 返回key对应的String
     */
    fun getString(root: JSONObject, key: String): String {
        return try {
            // A missing key, a JSON null or any parse failure gives ""; HTML tags are stripped,
            // and entities are decoded, by Html.fromHtml.
            if (root.isNull(key)) {
                ""
            } else Html.fromHtml(root.getString(key)).toString()
        } catch (e: Exception) {
            ""
        }
    }
}
