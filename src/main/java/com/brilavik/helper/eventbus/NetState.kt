/*
 * Carries one Int network-state code, copied from the constructor into message.
 */
package com.brilavik.helper.eventbus

/**
 * 网络状态改变EventBus
 */
class NetState(s: Int) {
    var message:Int = 0

    init {
        this.message = s
    }
}
