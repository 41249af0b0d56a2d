/*
 * Wraps a single color string so it can travel in a Parcel: the write puts exactly one string and
 * CREATOR reads exactly one.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackStatusBarColorParam(
    val color: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsCallBackStatusBarColorParam> {

            override fun createFromParcel(parcel: Parcel) = JsCallBackStatusBarColorParam(
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<JsCallBackStatusBarColorParam?> =
                arrayOfNulls(size)
        }
    }



}
