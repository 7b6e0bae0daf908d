/*
 * Declares ExRetryPolicy, an empty class with no members or behaviour.
 */
package com.torsano.lib.http.tool

class ExRetryPolicy
