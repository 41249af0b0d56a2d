package cn.lorleto.ypms.common.util

import android.content.Context
import android.media.MediaPlayer

import androidx.annotation.RawRes

object SoundUtils {

    /**
     * Plays the raw sound once and releases the player when it ends. A sound that cannot be
     * loaded plays nothing.
     */
    fun playSound(context: Context, @RawRes resId: Int) {
        val mediaPlayer = MediaPlayer.create(context, resId) ?: return
        mediaPlayer.setOnCompletionListener { it.release() }
        mediaPlayer.start()
    }
}
