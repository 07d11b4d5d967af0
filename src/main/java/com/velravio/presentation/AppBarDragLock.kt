/*
 * Acts as an AppBarLayout drag callback that lets the bar be dragged only while the bottom tab bar
 * view is GONE.
 */
package com.velravio.presentation

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import databinding.MainBinding

/** 하단 탭바가 열려있을 때 AppBar 드래그 잠금 */
internal class AppBarDragLock(
    private val binding: MainBinding,
) : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean =
        binding.tabBarView.visibility == View.GONE
}
