/*
 * Holds the identity-card fields returned by the card recognition call as a Parcelable, so they
 * can travel in an Intent or Bundle. writeToParcel and the private parcel constructor move the six
 * nullable strings in one fixed order.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 获取扫描结果
 */
data class OcrResultInfo(
    val name: String?,
    val certificateNo: String?,
    val sex: String?,
    val birthDate: String?,
    val address: String?,
    val ethnicity: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OcrResultInfo> {
        override fun createFromParcel(parcel: Parcel): OcrResultInfo {
            return OcrResultInfo(parcel)
        }

        override fun newArray(size: Int): Array<OcrResultInfo?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Reads the six strings in exactly the order writeToParcel writes them. Reordering either side
     * shifts every field, so name would receive the certificateNo value.
     */
    private constructor(parcel: Parcel):this(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(name)
            writeString(certificateNo)
            writeString(sex)
            writeString(birthDate)
            writeString(address)
            writeString(ethnicity)
        }
    }
}
