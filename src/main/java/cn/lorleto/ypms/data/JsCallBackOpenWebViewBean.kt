/*
 * Pairs a web-view parameter with a callback string in one Parcel. The parameter's two strings are
 * written first and the callback third.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackOpenWebViewBean(val params: JsCallBackOpenWebViewParam, val callback: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        params.writeToParcel(dest, flags)
        dest.writeString(callback)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackOpenWebViewBean> {
        override fun createFromParcel(parcel: Parcel): JsCallBackOpenWebViewBean {
            // Reading mirrors writeToParcel: url, then navbar, then callback, and each is asserted
            // non-null.
            return JsCallBackOpenWebViewBean(JsCallBackOpenWebViewParam.createFromParcel(parcel), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<JsCallBackOpenWebViewBean?> {
            return arrayOfNulls(size)
        }
    }
}
