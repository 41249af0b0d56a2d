package cn.lorleto.ypms.data.event

/**
 * 友盟推送事件
 */
class UmengPushEvent
