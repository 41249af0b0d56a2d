/*
 * Pairs a url and a name, both nullable, as a Parcelable value. writeToParcel and the private
 * parcel constructor move them in the order url, then name.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class UploadInfo(val url: String?, val name: String?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UploadInfo> {
        override fun createFromParcel(parcel: Parcel): UploadInfo {
            return UploadInfo(parcel)
        }

        override fun newArray(size: Int): Array<UploadInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reading in any other order would swap url and name after a round trip through a Parcel.
     */
    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(url)
            writeString(name)
        }
    }
}
