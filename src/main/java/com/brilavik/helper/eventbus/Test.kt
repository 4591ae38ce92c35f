/*
 * Carries one String, copied from the constructor into the mutable message field.
 */
package com.brilavik.helper.eventbus

class Test(s: String) {
    var message:String =""

    init {
        this.message = s
    }
}
