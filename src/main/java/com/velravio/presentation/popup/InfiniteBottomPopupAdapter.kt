/*
 * Shows a list of popup banners whose item count is multiplied so the list appears to loop,
 * binding each virtual position back to a real entry by modulo. ViewHolder sizes, scales and
 * rounds its image once at creation from the two flags given to the adapter. bindData fills the
 * rate and amount texts, applies an optional color and loads the image with Glide on every bind. A
 * click on the image forwards the entry's linkUrl to the listener registered through
 * setOnChangeStyleListener.
 */
package com.velravio.presentation.popup

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Outline
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.application.gone
import app.application.highlightText
import app.application.isNotBlankString
import app.application.logMessage
import app.application.visible
import app.resources2.IdResources
import app.resources2.LayoutIds
import com.bumptech.glide.Glide
import com.velravio.data.entity.response.ApiResponseMainLayerPopup.ResultList

class InfiniteBottomPopupAdapter(
    private val itemList: ArrayList<ResultList>,
    private val isSingleItem: Boolean,
    private val isFoldedDevice: Boolean
) : RecyclerView.Adapter<InfiniteBottomPopupAdapter.ViewHolder>() {
    /**
     * Read when the image is clicked rather than when it is bound, so a listener set after items
     * are bound still receives clicks; null makes clicks do nothing.
     */
    private var onClickItemListener: onPopupClickItemListener? = null

    /**
     * 아이템이 하나면 그대로, 여러 개면 무한 스크롤을 위해 가상 개수를 반환
     * */
    override fun getItemCount(): Int =
        if (itemList.size == 1) itemList.size else itemList.size * VIRTUAL_COUNT_FACTOR

    interface onPopupClickItemListener {
        fun onClickItem(url: String)
    }

    fun setOnChangeStyleListener(listener: onPopupClickItemListener?) {
        this.onClickItemListener = listener
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Maps a virtual position onto the real list: with 3 items there are 300 positions, and
        // position 157 binds entry 157 % 3 = 1. An empty list gives a count of 0, so this line is
        // never reached with size 0.
        val actualPosition = position % itemList.size
        val item = itemList[actualPosition]
        holder.bindData(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemInfiniteBottomPopup, parent, false)

        return ViewHolder(view)
    }

    /**
     * Inner so the sizing code can read the adapter's isSingleItem and isFoldedDevice flags.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById<ImageView>(IdResources.bottomPopupImg)!!
        val amt = itemView.findViewById<TextView>(IdResources.bottomPopupAmt)!!
        val rate = itemView.findViewById<TextView>(IdResources.bottomPopupRate)!!
        val amtArea = itemView.findViewById<View>(IdResources.bottomPopupAmtArea)!!
        val dividerLine = itemView.findViewById<View>(IdResources.bottomPopupDividerLine)!!

        init {
            adjustImageWidth()
        }

        private fun adjustImageWidth() {
            val popupCornerRadius = 22
            // Reassigning layoutParams, rather than only changing them in place, makes the view
            // request a new layout with the new width and height. Single-item mode uses 330x293
            // dp, otherwise 315x280 dp.
            img.layoutParams=img.layoutParams.also {
                if (isSingleItem) {
                    val popupWidth = 330
                    val popupHeight = 293
                    it.width = BottomPopup.dpToPx(popupWidth, itemView.context)
                    it.height = BottomPopup.dpToPx(popupHeight, itemView.context)
                } else {
                    val popupWidth = 315
                    val popupHeight = 280
                    it.width = BottomPopup.dpToPx(popupWidth, itemView.context)
                    it.height = BottomPopup.dpToPx(popupHeight, itemView.context)
                }
            }
            if (isFoldedDevice) {
                img.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                img.scaleType = ImageView.ScaleType.FIT_XY
            }
            // Rounds the image corners with a 22 dp radius, using the view's current size each
            // time the outline is requested; clipToOutline below is what makes the drawn image
            // follow this shape.
            img.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0, 0, view.width, view.height, BottomPopup.dpToPx(
                            popupCornerRadius,
                            view.context
                        ).toFloat()
                    )
                }
            }
            img.clipToOutline = true
        }
    }


    @SuppressLint("SetTextI18n")
    private fun setTextOrHide(
        textView: TextView,
        text: String?,
        unit: String,
        unitType: Int,
        relatedView: View? = null
    ) {
        // Null, empty or whitespace-only text hides both the text and its related view and clears
        // the text, so a recycled holder shows nothing from an earlier item.
        if (text.isNullOrEmpty() || text.isBlank()) {
            textView.gone()
            relatedView?.gone()
            textView.text = ""
            return
        }
        textView.visible()
        relatedView?.visible()
        try {
            // The 16-unit size is converted with the caller's unitType, and callers here pass
            // COMPLEX_UNIT_DIP. If highlighting throws, the plain text is shown instead.
            val sp16Pixel = TypedValue.applyDimension(
                unitType,
                16f,
                textView.context.resources.displayMetrics
            ).toInt()
            val highlightedText = text.highlightText(unit, sp16Pixel)
            textView.text = highlightedText
        } catch (e: Exception) {
            textView.text = text
        }
    }

    private fun ViewHolder.bindData(data: ResultList) {
        val imgBg: String?
        img.setOnClickListener {
            onClickItemListener?.onClickItem(data.linkUrl)
        }
        setTextOrHide(rate, data.dcRateStr, unit = "%", unitType = TypedValue.COMPLEX_UNIT_DIP, dividerLine)
        setTextOrHide(amt, data.finalDcAmtStr, unit = "원", unitType = TypedValue.COMPLEX_UNIT_DIP, amtArea)
        var colorBg: String? = null
        if (data.htmlColorCode.isNotBlankString()) {
            colorBg = data.htmlColorCode
        }

        // A color is applied only when htmlColorCode is non-blank and parses. On a parse failure
        // the error is logged and the holder keeps whatever colors it already had.
        if (colorBg != null) {
            try {
                val parsedColor = Color.parseColor(data.htmlColorCode)
                // If parsing is successful, set the color
                rate.setTextColor(parsedColor)
                dividerLine.setBackgroundColor(parsedColor)
                amt.setTextColor(parsedColor)
            } catch (e: IllegalArgumentException) {
                // If parsing fails, log the error
                logMessage("bindData invalid color code: [$e]")
            }
        }
        imgBg = if (data.imagePath.isNotBlankString()) {
            data.imagePath
        } else {
            null
        }
        if (imgBg != null) {
            // Clearing cancels any pending load for this recycled view before the drawable is
            // dropped, so an earlier item's image cannot arrive late.
            Glide.with(img).load(imgBg).into(img)
        } else {
            Glide.with(img).clear(img)
            img.setImageDrawable(null)
        }
    }

    companion object {
        /**
         * With more than one item, getItemCount returns the real size times this factor.
         */
        private const val VIRTUAL_COUNT_FACTOR = 100
    }
}
