/*
 * Moves a style parameter and a callback string through a Parcel. The nested param's int is
 * written first and the callback second, and CREATOR reads them back in that order.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackStatusBarStyleBean(
    val params: JsCallBackStatusBarStyleParam,
    val callback: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The param writes inline with no presence marker, so reading must call the param's
        // CREATOR first and then read the callback string.
        params.writeToParcel(dest,flags)
        dest.writeString(callback)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsCallBackStatusBarStyleBean> {

            override fun createFromParcel(parcel: Parcel) = JsCallBackStatusBarStyleBean(
                JsCallBackStatusBarStyleParam.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<JsCallBackStatusBarStyleBean?> =
                arrayOfNulls(size)
        }
    }


}
