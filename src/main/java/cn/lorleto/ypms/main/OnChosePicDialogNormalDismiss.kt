/*
 * One-method callback reporting whether the picture dialog closed normally.
 */
package cn.lorleto.ypms.main

interface OnChosePicDialogNormalDismiss {
     fun onDismiss(isNormal: Boolean)
}
