package cloud.ixmerio.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Runs destinationFunction at most once per skipMs; calls made while the previous run is still active are dropped.
internal fun <T> throttleFirst(
    skipMs: Long = 300L,
    coroutineScope: CoroutineScope,
    destinationFunction: (T) -> Unit
): (T) -> Unit {
    var throttleJob: Job? = null
    return { param: T ->
        if (throttleJob?.isCompleted != false) {
            // A null or completed job lets the call through. The job stays active for skipMs after
            // destinationFunction returns, so the window starts when the run ends.
            throttleJob = coroutineScope.launch {
                destinationFunction(param)
                // This delay alone keeps the job incomplete, which is what drops the calls that
                // follow.
                delay(skipMs)
            }
        }
    }
}
