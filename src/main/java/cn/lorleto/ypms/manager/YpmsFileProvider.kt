/*
 * Subclasses the AndroidX FileProvider unchanged, giving the app its own provider class.
 */
package cn.lorleto.ypms.manager

import androidx.core.content.FileProvider

class YpmsFileProvider : FileProvider() {
}
