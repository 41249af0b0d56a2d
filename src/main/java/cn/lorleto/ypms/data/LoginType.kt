/*
 * Maps numeric login type codes 1 to 5 to enum constants.
 */
package cn.lorleto.ypms.data

enum class LoginType(val type: Int) {
    DingTalk(1),
    PhoneSms(2),
    PhonePassword(3),
    AccountPassword(4),
    DingTalkScanCode(5);

    companion object {
        /**
         * Any unknown code, such as 0 or 9, falls back to PhoneSms rather than failing.
         */
        fun typeOf(value: Int): LoginType = when (value) {
            DingTalk.type -> DingTalk
            PhoneSms.type -> PhoneSms
            PhonePassword.type -> PhonePassword
            AccountPassword.type -> AccountPassword
            DingTalkScanCode.type -> DingTalkScanCode
            else -> {
                PhoneSms
            }
        }
    }
}
