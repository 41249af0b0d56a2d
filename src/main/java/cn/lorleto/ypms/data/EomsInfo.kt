/*
 * Wraps a single token string so it can be passed through a Parcel.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class EomsInfo(val token: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(token)
    }

    companion object CREATOR : Parcelable.Creator<EomsInfo> {
        override fun createFromParcel(parcel: Parcel): EomsInfo {
            return with(parcel) {
                // Reads the one string writeToParcel wrote, and a null read throws at the !!
                // check.
                EomsInfo(readString()!!)
            }
        }

        override fun newArray(size: Int): Array<EomsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
