/*
 * Pairs a save request's key/value params with a callback string so that the pair can cross a
 * Parcel. The nested params are written first and read back first, and the callback string follows
 * them.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackSaveBean(
    val params: JsCallBackSaveParam,
    val callback: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsCallBackSaveBean> = Creator()
    }

    class Creator : Parcelable.Creator<JsCallBackSaveBean> {
        /**
         * The params creator has to consume its two strings before the callback is read, or every
         * field would shift.
         */
        override fun createFromParcel(parcel: Parcel) =
            JsCallBackSaveBean(
                JsCallBackSaveParam.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<JsCallBackSaveBean?> =
            arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        params.writeToParcel(dest, flags)
        dest.writeString(callback)
    }
}
