package cn.lorleto.ypms

import android.content.Context

/**
 * Holds the application Context for code that has no Context of its own. YpmsApplication sets it
 * in onCreate, before anything reads it.
 */
object AppModule {
    var context: Context? = null
}
