/*
 * Carries a nullable metadata code and value pair through a Parcel, writing and reading both
 * strings in the same order.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class ConfigInfo(val metadataCode: String?, val metadataValue: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(metadataCode)
        dest.writeString(metadataValue)
    }

    companion object CREATOR : Parcelable.Creator<ConfigInfo> {
        override fun createFromParcel(parcel: Parcel): ConfigInfo {
            return with(parcel) {
                // There is no !! here, so a null code or value written by writeToParcel is
                // restored as null.
                ConfigInfo(readString(), readString())
            }
        }

        override fun newArray(size: Int): Array<ConfigInfo?> {
            return arrayOfNulls(size)
        }
    }
}
