/*
 * Parcels a nested param object and a callback string, flattening the param's fields into the same
 * Parcel ahead of the callback.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

data class JsCallBackDingTalkBean(val params: JsCallBackDingTalkParam, val callback: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        params.writeToParcel(dest, flags);
        dest.writeString(callback);
    }

    companion object CREATOR : Parcelable.Creator<JsCallBackDingTalkBean> {
        override fun createFromParcel(parcel: Parcel): JsCallBackDingTalkBean {
            return with(parcel) {
                // The param's creator must consume exactly its own fields before readString
                // reaches the callback.
                JsCallBackDingTalkBean(JsCallBackDingTalkParam.CREATOR.createFromParcel(this), readString()!!)
            }
        }

        override fun newArray(size: Int): Array<JsCallBackDingTalkBean?> {
            return arrayOfNulls(size)
        }
    }
}
