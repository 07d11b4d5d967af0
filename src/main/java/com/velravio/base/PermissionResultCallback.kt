/*
 * Adapts PermissionUtil's listener to a single Boolean callback: true on success, false on
 * failure.
 */
package com.velravio.base

import com.velravio.common.util.PermissionUtil

class PermissionResultCallback(
    private val callback: (Boolean) -> Unit
) : PermissionUtil.OnPermissionListener {
    override fun onSuccess() = callback(true)
    /**
     * The three denial lists are dropped, so the callback cannot tell which permissions were
     * refused.
     */
    override fun onFail(beforeDenied: List<String>, afterDenied: List<String>, absolutelyDenial: List<String>) = callback(false)
}
