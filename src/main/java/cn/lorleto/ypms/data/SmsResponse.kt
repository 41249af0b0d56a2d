/*
 * Wraps one integer count of seconds as a Parcelable, writing and reading it as a single int.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class SmsResponse(val seconds: Int) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SmsResponse> {
        override fun createFromParcel(parcel: Parcel): SmsResponse {
            return SmsResponse(parcel)
        }

        override fun newArray(size: Int): Array<SmsResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Must read exactly the one int that writeToParcel writes, and nothing more.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(seconds)
        }
    }
}
