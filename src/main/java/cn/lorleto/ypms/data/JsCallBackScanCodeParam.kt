/*
 * Holds an optional scan type and sends it through a Parcel with a presence flag. This lets a null
 * survive the round trip, which a bare int could not carry.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackScanCodeParam(
    val scanType: Int?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsCallBackScanCodeParam> = Creator()
    }

    class Creator : Parcelable.Creator<JsCallBackScanCodeParam> {
        // A leading 0 marks a null scanType; otherwise the value follows.
        override fun createFromParcel(parcel: Parcel) =
            JsCallBackScanCodeParam(
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

        override fun newArray(size: Int): Array<JsCallBackScanCodeParam?> =
            arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, a scanType of 3 writes 1 then 3, while null writes only 0. The reader must
        // therefore take a second int only when the flag is nonzero.
        if (scanType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(scanType)
        }
    }
}
