/*
 * Carries the result of validating a scanned code as a Parcelable value. Its two nullable strings
 * are written and read back in one fixed order: code, then commonCode.
 */
package cn.lorleto.ypms.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 获取扫描结果
 */
data class QrCodeInfo(val code: String?, val commonCode: String?) : Parcelable {
    /**
     * Gives callers a non-null code by turning a null code into an empty string.
     */
    val codeValue: String
        get() = code ?: ""

    companion object CREATOR : Parcelable.Creator<QrCodeInfo> {
        override fun createFromParcel(parcel: Parcel): QrCodeInfo {
            return QrCodeInfo(parcel)
        }

        override fun newArray(size: Int): Array<QrCodeInfo?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(code)
            writeString(commonCode)
        }
    }
}
