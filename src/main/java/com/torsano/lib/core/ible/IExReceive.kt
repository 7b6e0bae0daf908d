/*
 * Implementers supply a String array at init and handle Intents in onReceive.
 */
package com.torsano.lib.core.ible

import android.content.Intent

interface IExReceive {


    fun onInitReceive(): Array<String>


    fun onReceive(intent: Intent)
}
