/*
 * Pairs an ID-card OCR parameter with a callback string in one Parcel, writing the parameter first
 * and the callback second.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackOcrIdCardBean(val params: JsCallBackOcrIdCardParam, val callback: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        params.writeToParcel(dest, flags)
        dest.writeString(callback)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackOcrIdCardBean> {
        override fun createFromParcel(parcel: Parcel): JsCallBackOcrIdCardBean {
            // The parameter may come back with a null salt, but the callback is asserted non-null
            // after reading.
            return JsCallBackOcrIdCardBean(JsCallBackOcrIdCardParam.createFromParcel(parcel), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<JsCallBackOcrIdCardBean?> {
            return arrayOfNulls(size)
        }
    }
}
