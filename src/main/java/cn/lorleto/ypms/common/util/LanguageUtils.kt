package cn.lorleto.ypms.common.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import cn.lorleto.ypms.common.sp.GeneralSP

import java.util.Locale

object LanguageUtils {

    /**
     * The tag saved by saveLangTag, or "" when none is saved (the app then follows the system).
     */
    fun getLangTag(context: Context?): String = GeneralSP.instance.getLanguageType()

    fun saveLangTag(context: Context, langTag: String) {
        GeneralSP.instance.saveLanguageType(langTag)
    }

    /**
     * The system locale as a language tag, e.g. "zh-CN".
     */
    fun getSysLanguage(): String = Resources.getSystem().configuration.locales.get(0).toLanguageTag()

    /**
     * Maps a tag from the page or the system ("zh", "zh_CN", "zh-Hans-CN", "en", "en-US", ...) to
     * the locale tag the app applies: Chinese as "zh-CN" (or "zh-TW" for traditional Chinese),
     * English as "en-US", other languages as their own tag. An empty tag stands for the system
     * language.
     */
    fun formatSystemLanguage(language: String): String {
        val tag = language.trim().replace('_', '-')
        if (tag.isEmpty()) {
            return formatSystemLanguage(getSysLanguage())
        }
        val locale = Locale.forLanguageTag(tag)
        return when (locale.language) {
            "zh" -> if (locale.script == "Hant" || locale.country in listOf("TW", "HK", "MO")) "zh-TW" else "zh-CN"
            "en" -> "en-US"
            else -> locale.toLanguageTag()
        }
    }

    /**
     * Applies the locale of langTag to the context's resources, without saving it.
     */
    fun updateLangOnly(context: Context, langTag: String) {
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(langTag))
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
