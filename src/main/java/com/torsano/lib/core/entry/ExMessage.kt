/*
 * Carries a message as mutable fields: an action string, integer codes, an arbitrary object, a
 * result text and a Bundle. Each constructor fills only its own subset and leaves the other fields
 * null or zero.
 */
package com.torsano.lib.core.entry

import android.os.Bundle

class ExMessage : Any {


    var tip: String? = null
    var action: String? = null
    var what: Int = 0
    var arg: Int = 0
    var arg1: Int = 0
    var obj: Any? = null
    var result: String? = null
    var bundle: Bundle? = null

    constructor() {}

    constructor(what: Int) {
        this.what = what
    }

    constructor(action: String) {
        this.action = action
    }

    constructor(action: String, what: Int) {
        this.action = action
        this.what = what
    }

    constructor(action: String, what: Int, bundle: Bundle) {
        this.action = action
        this.what = what
        this.bundle = bundle
    }

    /**
     * Here what comes before action, the reverse of the two-argument constructor.
     */
    constructor(what: Int, action: String, arg: Int, obj: Any, tip: String) {
        this.what = what
        this.action = action
        this.arg = arg
        this.obj = obj
        this.tip = tip
    }


}
