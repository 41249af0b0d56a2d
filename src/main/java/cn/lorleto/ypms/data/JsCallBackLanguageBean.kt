/*
 * Pairs a language parameter with a callback string in one Parcel. The parameter's string is
 * written first and the callback second, so reading must use the same order.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackLanguageBean(val params: JsCallBackLanguageParam, val callback: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        params.writeToParcel(dest, flags)
        dest.writeString(callback)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackLanguageBean> {
        override fun createFromParcel(parcel: Parcel): JsCallBackLanguageBean {
            // The parameter's creator reads its one string, then the callback is read. A null
            // callback fails the non-null assertion.
            return JsCallBackLanguageBean(JsCallBackLanguageParam.createFromParcel(parcel), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<JsCallBackLanguageBean?> {
            return arrayOfNulls(size)
        }
    }
}
