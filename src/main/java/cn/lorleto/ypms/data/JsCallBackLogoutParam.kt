/*
 * Carries a single integer status through a Parcel.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackLogoutParam(val status: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // One int is the whole parcel form, so the creator below reads exactly one int back.
        dest.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackLogoutParam> {
        override fun createFromParcel(parcel: Parcel): JsCallBackLogoutParam {
            return JsCallBackLogoutParam(parcel.readInt())
        }

        override fun newArray(size: Int): Array<JsCallBackLogoutParam?> {
            return arrayOfNulls(size)
        }
    }
}
