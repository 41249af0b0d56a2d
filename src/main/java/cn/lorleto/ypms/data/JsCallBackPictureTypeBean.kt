/*
 * Carries a picture-type request's parameters together with a callback string through an Android
 * Parcel. writeToParcel writes the nested params before the callback, and the Creator reads them
 * back in that same order.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackPictureTypeBean(
    val params: JsCallBackPictureTypeParam,
    val callback: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsCallBackPictureTypeBean> = Creator()
    }

    class Creator : Parcelable.Creator<JsCallBackPictureTypeBean> {
        override fun createFromParcel(parcel: Parcel) =
            JsCallBackPictureTypeBean(
                JsCallBackPictureTypeParam.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<JsCallBackPictureTypeBean?> =
            arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The params are written first because createFromParcel hands the parcel to the params
        // creator before reading the callback string.
        params.writeToParcel(dest, flags)
        dest.writeString(callback)
    }
}
