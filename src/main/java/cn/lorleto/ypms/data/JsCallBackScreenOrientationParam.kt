/*
 * Sends a single orientation integer through a Parcel, and the Creator reads that one int back.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackScreenOrientationParam(
    val landscape: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsCallBackScreenOrientationParam> = Creator()
    }

    class Creator : Parcelable.Creator<JsCallBackScreenOrientationParam> {
        /**
         * The parcel holds nothing but this one int, so reading it rebuilds the whole object.
         */
        override fun createFromParcel(parcel: Parcel) =
            JsCallBackScreenOrientationParam(parcel.readInt())

        override fun newArray(size: Int): Array<JsCallBackScreenOrientationParam?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The value is written as a plain int, with no check on its range.
        dest.writeInt(landscape)
    }
}
