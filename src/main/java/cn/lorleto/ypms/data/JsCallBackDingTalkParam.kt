/*
 * Holds one auth code string and parcels it, and JsCallBackDingTalkBean also writes and reads it
 * inline.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackDingTalkParam(val authCode: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authCode)
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackDingTalkParam> {
        override fun createFromParcel(parcel: Parcel): JsCallBackDingTalkParam {
            return with(parcel) {
                // Reads exactly one string, which the nesting bean relies on to find its callback
                // next.
                JsCallBackDingTalkParam(readString()!!)
            }
        }

        override fun newArray(size: Int): Array<JsCallBackDingTalkParam?> {
            return arrayOfNulls(size)
        }
    }
}
