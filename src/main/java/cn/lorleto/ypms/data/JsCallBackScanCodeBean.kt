/*
 * Carries a scan-code request's params together with a callback string through a Parcel. The
 * nested params are written first and read back first, and the callback string comes after them.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackScanCodeBean(
    val params: JsCallBackScanCodeParam,
    val callback: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsCallBackScanCodeBean> = Creator()
    }

    class Creator : Parcelable.Creator<JsCallBackScanCodeBean> {
        /**
         * The params creator may read one int or two, depending on its null marker, so the
         * callback string has to be read only after it returns.
         */
        override fun createFromParcel(parcel: Parcel) =
            JsCallBackScanCodeBean(
                JsCallBackScanCodeParam.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<JsCallBackScanCodeBean?> =
            arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        params.writeToParcel(dest, flags)
        dest.writeString(callback)
    }
}
