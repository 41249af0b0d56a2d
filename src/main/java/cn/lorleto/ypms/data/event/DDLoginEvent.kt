/*
 * Parcelable event holding one code string; Parcelize generates its parceling code.
 */
package cn.lorleto.ypms.data.event

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DDLoginEvent(val code: String) : Parcelable
