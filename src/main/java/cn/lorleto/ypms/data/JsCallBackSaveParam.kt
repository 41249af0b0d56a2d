/*
 * Sends a key and a value through a Parcel as two strings, and the Creator reads them back in the
 * order they were written.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackSaveParam(
    val key: String,
    val value: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsCallBackSaveParam> = Creator()
    }

    class Creator : Parcelable.Creator<JsCallBackSaveParam> {
        /**
         * Both reads use !! because key and value are non-null properties, so a null string in
         * this position throws a NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) =
            JsCallBackSaveParam(
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<JsCallBackSaveParam?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }
}
