/*
 * Declares WCBaseMgr, an empty class with no members or behaviour.
 */
package cn.mitalor.app.core.base

class WCBaseMgr
