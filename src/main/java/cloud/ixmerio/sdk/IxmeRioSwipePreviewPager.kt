/*
 * Shows a single preview page inside a RecyclerView pager, with blank pages at the other
 * positions. Its items are all Unit, so the list only sets how many pages exist. When the preview
 * holder's view is attached, it stores its IxmeRioPreview in property.preview and observes every
 * LiveData in property, passing each value on to the preview. When that view is detached, it stops
 * observing, clears the stored reference, hides property.parent and releases the preview. Attach
 * and detach must come in pairs, because observeForever keeps observing until removeObserver is
 * called.
 */
package cloud.ixmerio.sdk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

internal class IxmeRioSwipePreviewPager(internal val property: IxmeRioSwipePreviewPagerProperty) :
    ListAdapter<Unit, RecyclerView.ViewHolder>(object: DiffUtil.ItemCallback<Unit>() {
        /**
         * Every Unit item counts as the same item with the same contents, so submitting a new list
         * can only add or remove pages by count and never rebinds existing ones.
         */
        override fun areItemsTheSame(
            oldItem: Unit,
            newItem: Unit
        ): Boolean = true

        override fun areContentsTheSame(
            oldItem: Unit,
            newItem: Unit
        ): Boolean = true
    }
) {
    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_PREVIEW = 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 1 is a preview page; for example, a three-item list gives blank, preview,
        // blank.
        return if (position == 1) TYPE_PREVIEW else TYPE_EMPTY
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder = if(viewType == TYPE_PREVIEW) {
            PreviewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_preview_wrapper_ixmerio, parent, false))
        } else {
            EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_empty_ixmerio, parent, false))
        }
        return viewHolder
    }

    // Nothing to bind because items carry no data; the preview gets its content from the LiveData
    // observers registered on attach.
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {}

    // Only preview holders react to attach and detach; blank pages need no setup or cleanup.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if(holder is PreviewViewHolder) {
            holder.onViewAttachedToWindow()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if(holder is PreviewViewHolder) {
            holder.onViewDetachedFromWindow()
        }
    }

    inner class EmptyViewHolder(
        itemView: View
    ): RecyclerView.ViewHolder(itemView)

    inner class PreviewViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Throws if the inflated preview layout has no view with this id.
         */
        val preview: IxmeRioPreview = itemView.findViewById<IxmeRioPreview>(R.id.preview)!!
        private val lifecycleObserver =
            Observer<LifecycleOwner> { preview.setLifecycleObserver(it) }
        private val startObserver =
            Observer<Triple<String?, String?, String?>> { item ->
                val campaignKey = item.first
                val userId = item.second
                // Nothing starts unless both the campaign key and the user id are present; the
                // third value is passed on even when null.
                if(campaignKey != null && userId != null) {
                    preview.start(campaignKey, userId, item.third)
                }
            }
        private val releaseObserver =
            Observer<Boolean> { if(it) preview.release() }
        private val onCloseListenerObserver =
            Observer<IxmeRioPreview.OnCloseListener> { preview.setOnCloseListener(it) }
        private val onClickListenerObserver =
            Observer<View.OnClickListener?> { preview.setOnClickListener(it) }
        private val useCloseButtonObserver =
            Observer<Boolean> { preview.useCloseButton(it) }

        init {
             // Sets the pager's dimensionRatio to the ratio the preview reports, which only works
             // when the pager's layout params are ConstraintLayout params; assigning them back
             // makes the new ratio take effect.
             preview.setOnDimensionRatioListener(object : IxmeRioPreview.OnDimensionRatioListener {
                 override fun onRatio(ratio: String) {
                     (property.pager.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                         it.dimensionRatio = ratio
                         property.pager.layoutParams = it
                     }
                 }
             })
        }

        fun onViewAttachedToWindow() {
            // Stores this preview before observing, so property.preview is already set when any
            // current LiveData value is delivered.
            property.preview.set(preview)
            // observeForever hands over a LiveData's current value straight away, so a preview
            // attached after values were posted still receives them.
            property.startLiveData.observeForever(startObserver)
            property.lifecycleOwnerLiveData.observeForever(lifecycleObserver)
            property.releaseLiveData.observeForever(releaseObserver)
            property.onCloseListenerLiveData.observeForever(onCloseListenerObserver)
            property.onClickListenerLiveData.observeForever(onClickListenerObserver)
            property.useCloseButtonLiveData.observeForever(useCloseButtonObserver)
        }

        /**
         * Removes the same observer instances that were added on attach; without this, property's
         * LiveData would keep the holder alive and keep driving a preview that is off screen.
         */
        fun onViewDetachedFromWindow() {
            property.startLiveData.removeObserver(startObserver)
            property.lifecycleOwnerLiveData.removeObserver(lifecycleObserver)
            property.releaseLiveData.removeObserver(releaseObserver)
            property.onCloseListenerLiveData.removeObserver(onCloseListenerObserver)
            property.onClickListenerLiveData.removeObserver(onClickListenerObserver)
            property.useCloseButtonLiveData.removeObserver(useCloseButtonObserver)
            property.preview.set(null)
            // Hides the parent and releases the preview on every detach, even if releaseLiveData
            // never emitted true.
            property.parent.visibility = View.GONE
            preview.release()
        }
    }
}
