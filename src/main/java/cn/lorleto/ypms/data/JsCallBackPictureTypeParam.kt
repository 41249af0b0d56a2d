/*
 * Sends three integer picture limits through a Parcel as three consecutive ints that are matched
 * only by their position. The Creator rebuilds the object by reading those ints back in the order
 * they were written.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackPictureTypeParam(
    val type: Int,
    val maxCount: Int,
    val maxSize: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsCallBackPictureTypeParam> = Creator()
    }

    class Creator : Parcelable.Creator<JsCallBackPictureTypeParam> {
        /**
         * The reads fill type, then maxCount, then maxSize, which is the order the writes use.
         */
        override fun createFromParcel(parcel: Parcel) =
            JsCallBackPictureTypeParam(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<JsCallBackPictureTypeParam?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // All three fields are Int, so swapping two writes would still compile but would silently
        // exchange their values when they are read back.
        dest.writeInt(type)
        dest.writeInt(maxCount)
        dest.writeInt(maxSize)
    }
}
