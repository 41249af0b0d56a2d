/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the platforms a
 * share can go to (only WeChat chats are used).
 */
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN
}
