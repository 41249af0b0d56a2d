/*
 * Carries one language string through a Parcel.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackLanguageParam(val language: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(language)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackLanguageParam> {
        override fun createFromParcel(parcel: Parcel): JsCallBackLanguageParam {
            // The non-null assertion throws if a null string was written, because the language
            // field is non-nullable.
            return JsCallBackLanguageParam(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<JsCallBackLanguageParam?> {
            return arrayOfNulls(size)
        }
    }
}
