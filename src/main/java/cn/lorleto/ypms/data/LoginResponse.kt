/*
 * Parcels three nullable strings in a fixed order: type, page, accessToken.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class LoginResponse constructor(
    val type: String?,
    val page: String?,
    val accessToken: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(page)
        dest.writeString(accessToken)
    }

    companion object CREATOR : Parcelable.Creator<LoginResponse> {
        override fun createFromParcel(parcel: Parcel) = LoginResponse(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<LoginResponse?> = arrayOfNulls(size)
    }
}
