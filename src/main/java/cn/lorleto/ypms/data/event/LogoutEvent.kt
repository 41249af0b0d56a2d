package cn.lorleto.ypms.data.event

/**
 * 登出事件
 *
 * 所有公式的登出都可以抛出此事件
 *
 * @param isException 是否是异常登出
 */
class LogoutEvent @JvmOverloads constructor(val isException: Boolean = false)
