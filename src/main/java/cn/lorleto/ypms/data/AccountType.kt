/*
 * Pairs each account type with an integer code and resolves codes back to types.
 */
package cn.lorleto.ypms.data

/**
 * 账号类型。
 */
enum class AccountType(val type: Int) {
    Employer(1), System(2);

    companion object {
        fun typeOf(value: Int): AccountType {
            for (type in values()) {
                if (value == type.type) {
                    return type
                }
            }
            // Unmatched codes, for example 3, yield Employer.
            return Employer
        }
    }
}
