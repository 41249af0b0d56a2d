/*
 * Carries a url and a navbar string through a Parcel as two consecutive strings.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackOpenWebViewParam(val url: String, val navbar: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(navbar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackOpenWebViewParam> {
        override fun createFromParcel(parcel: Parcel): JsCallBackOpenWebViewParam {
            // Kotlin evaluates arguments left to right, so the first string read becomes url and
            // the second navbar, matching the write order. A null in either one throws.
            return JsCallBackOpenWebViewParam(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<JsCallBackOpenWebViewParam?> {
            return arrayOfNulls(size)
        }
    }
}
