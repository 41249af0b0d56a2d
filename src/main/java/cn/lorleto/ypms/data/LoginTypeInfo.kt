/*
 * Holds an account type code, a login type code and a name, and turns the codes into enum values
 * on demand. The codes stay raw ints, so they parcel as plain ints.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class LoginTypeInfo(
    val accountType: Int,
    val loginType: Int,
    val loginTypeName: String
) : Parcelable {

    fun isEmployType():Boolean{
        return AccountType.typeOf(accountType) == AccountType.Employer
    }

    fun isSystemType():Boolean{
        return AccountType.typeOf(accountType) == AccountType.System
    }

    fun getLoginTypeInfo():LoginType{
        // Unknown codes go through LoginType.typeOf and become PhoneSms, so loginType 7 gives
        // PhoneSms rather than an error.
        return LoginType.typeOf(loginType)
    }



    /**
     * The write order here must match the three reads in CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(accountType)
        dest.writeInt(loginType)
        dest.writeString(loginTypeName)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginTypeInfo> {

            override fun createFromParcel(parcel: Parcel) = LoginTypeInfo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!

            )

            override fun newArray(size: Int): Array<LoginTypeInfo?> = arrayOfNulls(size)
        }
    }
}
