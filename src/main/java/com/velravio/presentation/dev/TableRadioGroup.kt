/*
 * A TableLayout that keeps a single RadioButton checked across TableRows, which a RadioGroup
 * cannot do. Both addView overrides wire the group as click listener for RadioButtons that are
 * direct children of an added TableRow. Clicks and setRadio both uncheck the previously tracked
 * button, check the new one and notify the listener. They differ in whether checkedRadioButton is
 * updated before or after that notification.
 */
package com.velravio.presentation.dev

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TableLayout
import android.widget.TableRow

/**
 * TableLayout 은 RadioGroup 처럼 각 라디오 버튼을 그룹핑하지만, 상태를 유지하지는 않는다.
 * setChildrenOnClickListener 를 통해서 오동작 방지 (단일 선택)
 */
class TableRadioGroup(context: Context, attrs: AttributeSet?) : TableLayout(context, attrs), View.OnClickListener {
    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(group: TableRadioGroup, checkedId: Int)
    }

    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    /**
     * Null until a click or setRadio, which makes checkedRadioButtonId return -1.
     */
    private var checkedRadioButton: RadioButton? = null

    private fun setChildrenOnClickListener(tr: TableRow) {
        for (j in 0 until tr.childCount) {
            val innerChild = tr.getChildAt(j)
            if (innerChild is RadioButton) {
                innerChild.setOnClickListener(this)
            }
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        if (child is TableRow) {
            setChildrenOnClickListener(child)
        }
    }

    val checkedRadioButtonId: Int
        get() = checkedRadioButton?.id ?: -1

    /**
     * By the time a click arrives the RadioButton has already checked itself, so the listener
     * fires and still sees the previous id through checkedRadioButtonId; the new button is
     * recorded only afterward.
     */
    override fun onClick(view: View?) {
        if (view is RadioButton) {
            if (checkedRadioButton == null || view.id != checkedRadioButton?.id)
                checkedRadioButton?.isChecked = false
            if (view.isChecked) {
                onCheckedChangeListener?.onCheckedChanged(this, view.id)
            }
            view.isChecked = true
            checkedRadioButton = view
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    /**
     * Scans every row for a RadioButton with a matching id; no match changes nothing. Here
     * checkedRadioButton is updated before notifying. A button that is already checked neither
     * becomes tracked nor fires the listener.
     */
    fun setRadio(checkedId: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TableRow) {
                for (j in 0 until child.childCount) {
                    val view = child.getChildAt(j)
                    if (view is RadioButton) {
                        if (view.id == checkedId) {
                            if (checkedRadioButton == null || view.id != checkedRadioButton?.id)
                                checkedRadioButton?.isChecked = false

                            if (!view.isChecked) {
                                view.isChecked = true
                                this.checkedRadioButton = view
                                onCheckedChangeListener?.onCheckedChanged(this, view.id)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        if (child is TableRow) {
            setChildrenOnClickListener(child)
        }
    }

}
