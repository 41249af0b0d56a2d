/*
 * Event that carries a language string, set once and read through getLanguageInfo.
 */
package cn.lorleto.ypms.login

class SetLanguageEvent(language: String) {
    private var mLanguage = language

    fun getLanguageInfo() : String = mLanguage
}
