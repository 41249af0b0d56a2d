/*
 * Holds an area code and name, written to and read from a Parcel so they can pass between Android
 * components.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class AreaInfo(val areaCode: String, val name: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(areaCode);
        dest.writeString(name);
    }

    companion object CREATOR : Parcelable.Creator<AreaInfo> {
        override fun createFromParcel(parcel: Parcel): AreaInfo {
            return with(parcel) {
                // Fields are read in the same order writeToParcel writes them, and a null string
                // read fails the !! check.
                AreaInfo(readString()!!, readString()!!)
            }
        }

        override fun newArray(size: Int): Array<AreaInfo?> {
            return arrayOfNulls(size)
        }
    }
}
