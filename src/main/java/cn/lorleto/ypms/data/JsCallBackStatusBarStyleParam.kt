/*
 * Wraps a single int, heightLight, so it can travel in a Parcel as one writeInt and one readInt.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackStatusBarStyleParam(
    val heightLight: Int
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(heightLight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsCallBackStatusBarStyleParam> {

            override fun createFromParcel(parcel: Parcel) = JsCallBackStatusBarStyleParam(
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<JsCallBackStatusBarStyleParam?> =
                arrayOfNulls(size)
        }
    }



}
