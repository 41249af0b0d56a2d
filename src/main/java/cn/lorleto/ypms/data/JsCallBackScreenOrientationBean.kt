/*
 * Pairs a screen-orientation request's params with a callback string for transport through a
 * Parcel. The nested params are written first and read first, and the callback string comes after
 * them.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackScreenOrientationBean(
    val params: JsCallBackScreenOrientationParam,
    val callback: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsCallBackScreenOrientationBean> = Creator()
    }

    class Creator : Parcelable.Creator<JsCallBackScreenOrientationBean> {
        /**
         * The params take exactly one int, so the callback string begins right after that int in
         * the parcel.
         */
        override fun createFromParcel(parcel: Parcel) =
            JsCallBackScreenOrientationBean(
                JsCallBackScreenOrientationParam.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<JsCallBackScreenOrientationBean?> =
            arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The callback is read back with !!, so it must stay non-null, which its String type
        // already requires.
        params.writeToParcel(dest, flags)
        dest.writeString(callback)
    }
}
