/*
 * Renders one broadcast schedule card per goods item in a RecyclerView, and each card's look
 * depends only on its list position: past, live or upcoming. Holders bind views and forward taps
 * to the registered onItemClickListener as link, order or live-play events. The adapter keeps a
 * single CountDownTimer, which is restarted whenever the live card binds and refreshes that card's
 * remaining-time label. Each holder has an isLiveBound flag so that a recycled holder ignores
 * ticks meant for the live card. Callers can stop the countdown with cancelTimer.
 */
package com.velravio.presentation.popup

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.application.gone
import app.application.invisible
import app.application.logMessage
import app.application.visible
import app.common.CommonUtils
import app.databinding.TextCardBinding
import app.resources2.AppStringRes
import app.resources2.DrawableResources
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.velravio.data.entity.response.ApiResponseBroadcastInfo
import com.bumptech.glide.request.RequestOptions

/*
 *  방송일정 footer view
 */
class FooterBottomSheetAdapter(private val itemList: ArrayList<ApiResponseBroadcastInfo.GoodsInfo>) : RecyclerView.Adapter<FooterBottomSheetAdapter.ViewHolder>() {
    private var itemClickListener: onItemClickListener? = null

    private var timer: CountDownTimer? = null
    /**
     * The countdown ticks every 1000 ms, so the live label changes once per second.
     */
    private val COUNT_DOWN_INTERVAL: Long = 1000 // 1초

    private lateinit var binding: TextCardBinding

    enum class BROADCAST_TYPE {
        LAST,
        LIVE,
        TOBE
    }

    /**
     * The type comes from the position, not from the data: positions 0 and 1 give LAST, 2 gives
     * LIVE, and 3, 4 and later give TOBE.
     */
    private fun getBroadcastType(pos: Int): BROADCAST_TYPE {
        return if (pos < 2) {
            BROADCAST_TYPE.LAST
        } else if (pos == 2){
            BROADCAST_TYPE.LIVE
        } else {
            BROADCAST_TYPE.TOBE
        }
    }

    // GIF 로드 함수
    private fun loadGifImage(imageView: ImageView, gifResource: Int) {
        // If Glide throws while setting up the request, the same resource is shown as a static
        // image instead.
        try {
            Glide.with(imageView.context)
                .asGif()
                .load(gifResource)
                .into(imageView)
        } catch (e: Exception) {
            imageView.setImageResource(gifResource)
        }
    }

    /*
     * 타이머 중지
     */
    fun cancelTimer() {
        // Only one timer exists, so this stops every countdown update, and it does nothing if no
        // live card has been bound yet.
        timer?.cancel()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    interface onItemClickListener {
        fun onClickItem(value: String, isOrder :Boolean = false)
        fun onStartLive(vodUrl :String)
    }

    fun setOnItemClickListener(listener: onItemClickListener?) {
        this.itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // This adapter field is replaced by each new holder's binding, and every holder works
        // through its own layoutBinding instead.
        binding = TextCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val layoutBinding: TextCardBinding) : RecyclerView.ViewHolder(layoutBinding.root) {
        /**
         * The background is captured at creation so that a holder recycled from the live position
         * gets its original background back.
         */
        private val defaultBackground = layoutBinding.container.background
        private var isLiveBound = false

        fun bind(data: ApiResponseBroadcastInfo.GoodsInfo, pos: Int) {
            val broadcastType = getBroadcastType(pos)
            // The timer callbacks read this flag to tell whether this holder still shows the live
            // item.
            isLiveBound = broadcastType == BROADCAST_TYPE.LIVE
            val binding = layoutBinding

            with(binding) {

                //  Live
                if(pos == 2) {
                    container.setBackgroundResource(DrawableResources.liveItemBackground)
                } else {
                    container.background = defaultBackground
                }

                container.setOnClickListener {
                    itemClickListener?.onClickItem(data.linkUrl)
                }

                // The buy and play buttons are hidden before the type branch so that views left
                // over from a live binding don't show on other cards.
                itemBuyBtn.invisible()
                itemPlayBtn.setOnClickListener {
                    itemClickListener?.onStartLive(data.vodUrl)
                }
                itemPlayBtn.gone()


                when (broadcastType) {
                    BROADCAST_TYPE.LIVE -> {
                        loadGifImage(binding.itemBannerImg, DrawableResources.liveBannerGif)

                        binding.itemPlayBtn.visible()
                        binding.itemBannerTime.visible()

                        binding.itemBuyBtn.visible()
                        // The label is chosen by exact string equality with "00", and any other
                        // value gets the alternative label.
                        binding.itemBuyBtn.text = if(data.goodsSettleGb == "00"){ root.context.getString(AppStringRes.buyButtonLabel) } else { root.context.getString(AppStringRes.buyButtonAltLabel) }
                        binding.itemBuyBtn.setOnClickListener {
                            itemClickListener?.onClickItem(data.goodsCode, true)
                        }

                        // Each live bind replaces the previous timer, so two countdowns never
                        // write to the label at once.
                        if( timer != null){
                            timer?.cancel()
                        }

                        // The duration is the end time minus now, so an end 90,000 ms ahead gives
                        // roughly 90 ticks.
                        timer = object : CountDownTimer(data.bdEtime - System.currentTimeMillis(), COUNT_DOWN_INTERVAL) {
                            override fun onTick(millisUntilFinished: Long) {
                                logMessage(this, "FooterBottomSheetAdapter :: onTick :: ${millisUntilFinished}")
                                // A holder rebound to a non-live position skips the update.
                                if (!isLiveBound) return
                                try {
                                    binding.itemBannerTime.text =  CommonUtils.formatDuration(millisUntilFinished)
                                } catch (e: Exception){
                                    binding.itemBannerTime.text = "00 : 00 : 00"
                                }
                            }

                            override fun onFinish() {
                                if (!isLiveBound) return
                                binding.itemBannerTime.text = "00 : 00 : 00"
                            }
                        }.start()


                    }
                    BROADCAST_TYPE.TOBE -> {
                        binding.itemBannerImg.setImageResource(DrawableResources.upcomingBannerImage)
                        binding.itemBannerTime.visible()
                        try {
                            // The start time is shown as hours and minutes, with "00 : 00" used if
                            // formatting throws.
                            binding.itemBannerTime.text = CommonUtils.formatTimestamp(data.bdBtime, "HH : mm")
                        } catch (e: Exception){
                            binding.itemBannerTime.text = "00 : 00"
                        }
                    }
                    else -> {
                        binding.itemBannerImg.setImageResource(DrawableResources.pastBannerImage)
                        binding.itemBannerTime.gone()
                    }
                }

                try {
                    // Thumbnails get 16-pixel rounded corners, and a failure only logs the URL.
                    Glide.with(binding.thumbImage).load(data.imageUrl).apply(RequestOptions.bitmapTransform(RoundedCorners(16))).into(binding.thumbImage)
                } catch (_: Exception){
                    logMessage(binding,"itemImg error url : ${data.imageUrl}")
                }
                binding.captionText.text = data.goodsName
                binding.titleText.text = CommonUtils.formatPrice(data.finalDcAmt.toString())
                // The text is the price suffix string, followed by "~" only when saveAmt is above
                // zero.
                binding.countText.text = "${root.context.getString(AppStringRes.priceSuffix)}${if(data.saveAmt > 0) "~" else ""}"
                binding.timeText.text = data.priceTit
            }
        }
    }
}
