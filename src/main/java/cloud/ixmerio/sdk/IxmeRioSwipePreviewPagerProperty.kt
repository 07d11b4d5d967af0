/*
 * Gives the swipe preview pager the views it resizes and hides, a shared slot for the preview that
 * is currently attached, and the LiveData streams whose values are passed on to that preview.
 */
package cloud.ixmerio.sdk

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import java.util.concurrent.atomic.AtomicReference

interface IxmeRioSwipePreviewPagerProperty {
    val pager: View
    val parent: View
    /**
     * Holds the preview while its page is attached; it is null after that page detaches.
     */
    val preview: AtomicReference<IxmeRioPreview>

    val lifecycleOwnerLiveData: LiveData<LifecycleOwner>
    val onCloseListenerLiveData: LiveData<IxmeRioPreview.OnCloseListener>
    val onClickListenerLiveData: LiveData<View.OnClickListener?>
    val useCloseButtonLiveData: LiveData<Boolean>
    val releaseLiveData: LiveData<Boolean>
    val startLiveData: LiveData<Triple<String?, String?, String?>>
}
