/*
 * Carries an optional salt string through a Parcel.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackOcrIdCardParam(val salt: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, and readString below returns it as null, so a missing salt
        // round-trips without an assertion.
        dest.writeString(salt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackOcrIdCardParam> {
        override fun createFromParcel(parcel: Parcel): JsCallBackOcrIdCardParam {
            return JsCallBackOcrIdCardParam(parcel.readString())
        }

        override fun newArray(size: Int): Array<JsCallBackOcrIdCardParam?> {
            return arrayOfNulls(size)
        }
    }
}
