/*
 * Shows a swipeable preview: a ViewPager2 with three placeholder pages that is kept on the middle
 * page, so a swipe in either direction springs back. Settings reach the page adapter only through
 * LiveData and an AtomicReference, which an anonymous property object exposes by reading this
 * view's fields on each access. The public setters write that LiveData. start resets the pager to
 * the middle page, shows the view and publishes the keys. release flags the release, clears the
 * keys and hides the view.
 */
package cloud.ixmerio.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import cloud.ixmerio.sdk.R as AppResources
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlinx.coroutines.launch

@Keep
class IxmeRioSwipePreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr,
) {
    /**
     * Inflating with this view as root attaches the layout to it. The first access happens in init
     * through pager.
     */
    private val view by lazy {
        View.inflate(context, AppResources.layout.view_preview_swipe_ixmerio, this)
    }
    internal val pager by lazy {
        view.findViewById<ViewPager2>(AppResources.id.viewPreviewSwipePreviewPager)!!
    }
    internal val lifecycleOwnerLiveData = MutableLiveData<LifecycleOwner>()
    internal val startLiveData = MutableLiveData<Triple<String?, String?, String?>>()
    internal val releaseLiveData = MutableLiveData<Boolean>()
    internal val onCloseListenerLiveData = MutableLiveData<IxmeRioPreview.OnCloseListener>()
    internal val onClickListenerLiveData = MutableLiveData<OnClickListener?>()
    /**
     * The same reference is handed to the adapter, and the preview getter reads from it.
     */
    internal val _preview = AtomicReference<IxmeRioPreview>()
    internal val useCloseButtonLiveData = MutableLiveData<Boolean>(false)
    private val adapter by lazy {
        IxmeRioSwipePreviewPager(object :
            IxmeRioSwipePreviewPagerProperty {
            override val lifecycleOwnerLiveData: LiveData<LifecycleOwner> get() = this@IxmeRioSwipePreview.lifecycleOwnerLiveData
            override val onCloseListenerLiveData: LiveData<IxmeRioPreview.OnCloseListener> get() = this@IxmeRioSwipePreview.onCloseListenerLiveData
            override val onClickListenerLiveData: LiveData<OnClickListener?> get() = this@IxmeRioSwipePreview.onClickListenerLiveData
            override val pager: View get() = this@IxmeRioSwipePreview.pager
            override val parent: View get() = this@IxmeRioSwipePreview
            override val preview: AtomicReference<IxmeRioPreview> get() = this@IxmeRioSwipePreview._preview
            override val releaseLiveData: LiveData<Boolean> get() = this@IxmeRioSwipePreview.releaseLiveData
            override val startLiveData: LiveData<Triple<String?, String?, String?>> get() = this@IxmeRioSwipePreview.startLiveData
            override val useCloseButtonLiveData: LiveData<Boolean> get() = this@IxmeRioSwipePreview.useCloseButtonLiveData
        })
    }

    val preview
        get() = _preview.get()

    init {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // canRestore records whether the last scroll ended closer to the middle page than to
            // an edge page.
            val threshold = 0.5f
            var canRestore = true
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // For example, position 0 with offset 0.7 is past the 0.5 threshold toward page 1,
                // so the flag is true. Position 1 with offset 0.3 is also true, while offset 0.8
                // is false. Any other position leaves the flag unchanged.
                canRestore = when (position) {
                    0 -> positionOffset > 1 - threshold
                    1 -> positionOffset < threshold
                    else -> return
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // If the swipe did not pass the halfway point, the pager is animated back to page
                // 1. Selecting page 1 itself changes nothing.
                if (canRestore) {
                    pager.setCurrentItem(1, true) // 페이지 재설정_
                }
            }
        })
        pager.setPageTransformer { page, position ->
            val pageWidth = page.width
            val pageHeight = page.height
            when {
                position < -1 || position > 1 -> {
                    page.alpha = 0f // Hide pages that are off screen
                }
                else -> {
                    // Scale falls from 1 to a floor of 0.8 as the page moves off centre. At
                    // position 0.1 on a 500×1000 page, scale is 0.9, vertMargin is 25 and
                    // horzMargin is 25. translationX is then 50 for a positive position and 0 for
                    // a negative one.
                    val scale = 0.8f.coerceAtLeast(1f - abs(position))
                    val vertMargin = pageHeight * (1f - scale) / 2f / 2f
                    val horzMargin = pageWidth * (1f - scale) / 2f
                    page.translationX = if (position < 0f) {
                        (horzMargin - vertMargin)
                    } else {
                        (horzMargin + vertMargin)
                    }
                    page.scaleX = scale
                    page.scaleY = scale
                    // This maps scale 0.8–1 linearly to alpha 0.95–1, so scale 0.9 gives 0.975.
                    page.alpha =
                        (0.95f + (scale - 0.8f) / (1f - 0.8f) * (1f - 0.95f))
                }
            }
        }
        pager.adapter = adapter
        // Three pages; move to the middle one once the list is applied
        adapter.submitList(
            listOf(
                Unit,
                Unit,
                Unit,
            )
        ) { pager.setCurrentItem(1, false) }
    }

    fun release() {
        releaseLiveData.value = true
        // Clearing the keys along with the release flag means a later start always publishes a
        // changed Triple.
        startLiveData.value = Triple(null, null, null)
        visibility = GONE
    }

    fun setLifecycleObserver(owner: LifecycleOwner) {
        lifecycleOwnerLiveData.value = owner
    }

    fun setOnCloseListener(listener: IxmeRioPreview.OnCloseListener) {
        onCloseListenerLiveData.value = listener
    }

    fun setOnPreviewClickListener(listener: OnClickListener) {
        onClickListenerLiveData.value = listener
    }

    /**
     * A Kotlin call with exactly two arguments resolves to this overload rather than to the one
     * with a default referrer.
     */
    fun start(accessKey: String?, campaignKey: String?) {
        start(accessKey, campaignKey, null)
    }

    fun start(
        accessKey: String?,
        campaignKey: String?,
        referrer: String? = null,
    ) {
        // Jumping without animation makes each start begin on the middle page.
        pager.setCurrentItem(1, false)
        visibility = VISIBLE
        releaseLiveData.value = false
        startLiveData.value = Triple(accessKey, campaignKey, referrer)
    }

    fun useCloseButton(
        canUse: Boolean,
    ) {
        (context as? LifecycleOwner).apply {
            this?.lifecycleScope?.launch {
                viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                            useCloseButtonLiveData.value = canUse
                        }
                    }
                )
            }
        }
    }
}
