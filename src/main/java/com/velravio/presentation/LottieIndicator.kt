package com.velravio.presentation

/** 로딩 인디케이터(Lottie) 숨김 */
internal fun hideLottieIndicator(activity: MainActivity) {
    // Hiding is the false case of the shared show/hide toggle.
    activity.toggleLottieIndicator(false)
}
