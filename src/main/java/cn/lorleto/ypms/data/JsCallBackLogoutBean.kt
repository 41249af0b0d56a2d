/*
 * Pairs a logout status with a callback string in one Parcel. The status int is written first and
 * the callback second, and createFromParcel reads them back in that order.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackLogoutBean(val params: JsCallBackLogoutParam, val callback: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        params.writeToParcel(dest, flags)
        dest.writeString(callback)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackLogoutBean> {
        override fun createFromParcel(parcel: Parcel): JsCallBackLogoutBean {
            // The parameter's creator reads exactly one int before the callback string is read.
            return JsCallBackLogoutBean(JsCallBackLogoutParam.createFromParcel(parcel), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<JsCallBackLogoutBean?> {
            return arrayOfNulls(size)
        }
    }
}
