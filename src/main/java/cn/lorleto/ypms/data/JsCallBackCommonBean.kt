/*
 * Pairs a params string with a callback string and moves both through a Parcel in a fixed order,
 * params first.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackCommonBean(val params: String, val callback: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(params)
        dest.writeString(callback)
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackCommonBean> {
        override fun createFromParcel(parcel: Parcel): JsCallBackCommonBean {
            return with(parcel) {
                // The two reads must stay in the same order as the two writes, or params and
                // callback would swap.
                JsCallBackCommonBean(readString()!!, readString()!!)
            }
        }

        override fun newArray(size: Int): Array<JsCallBackCommonBean?> {
            return arrayOfNulls(size)
        }
    }
}
