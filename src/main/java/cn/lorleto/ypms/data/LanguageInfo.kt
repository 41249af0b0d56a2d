/*
 * Parcels a default area code and an optional list of ConfigInfo entries. The list is written as a
 * flag int, then a count, then each entry in order, and reading follows the same order.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class LanguageInfo constructor(
    val defaultAreaCode: String,
    val configList: List<ConfigInfo>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(defaultAreaCode)
        // A 0 flag marks a null list. An empty list still writes 1 and then a count of 0, so null
        // and empty stay distinct after a round trip.
        if (configList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(configList.size)
            configList.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<LanguageInfo> {
        override fun createFromParcel(parcel: Parcel) = LanguageInfo(
            parcel.readString()!!,
            if (parcel.readInt() == 0) {
                null
            } else {
                // With a count of 3, three ConfigInfo objects are read one after another into a
                // new ArrayList.
                val count = parcel.readInt()

                (0 until count).mapTo(ArrayList()) {
                    ConfigInfo.CREATOR.createFromParcel(parcel)
                }

            }

        )

        override fun newArray(size: Int): Array<LanguageInfo?> = arrayOfNulls(size)
    }
}
