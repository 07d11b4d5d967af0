/*
 * Shows a full-screen dialog that plays a live video stream, starting muted, next to the name and
 * price of the current on-air product, which it fetches through the hosting MainActivity's view
 * model. onCreateView inflates the binding, wires the click and switch listeners, builds the
 * ExoPlayer and only then asks for product data. The click handlers share the mute flag, the
 * player and the last received product code. Tapping the video opens either a product page or the
 * main page and closes the dialog. The player is released both when the view is destroyed and when
 * the dialog is dismissed, and then the caller's dismiss callback runs.
 */
package com.velravio.presentation.popup

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.airbnb.lottie.LottieAnimationView
import com.velravio.data.entity.response.ApiResponseTvOnair
import com.velravio.presentation.MainActivity
import app.application.logMessage
import app.common.AppPreferences
import app.databinding.ShakeGesturePopupBinding
import app.resources2.AnimationResources
import app.resources2.AppStringRes
import app.resources2.DrawableResources
import app.resources2.IdResources
import app.resources2.StyleRes
import app.ui.TrackingLogger
import app.url.ServerUrls
import dagger.hilt.android.AndroidEntryPoint
import java.text.NumberFormat
import java.util.Locale

// 흔들기 팝업 클래스
@AndroidEntryPoint
class ShakeGesturePopup : Hilt_ShakeGesturePopup() {

    private var _binding: ShakeGesturePopupBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private var player: ExoPlayer? = null
    /**
     * Starts true so the stream plays silently until the user taps the mute button; setMuteState
     * turns this flag into a volume.
     */
    private var isMuted = true
    private var onDismissCallback: (() -> Unit)? = null
    /**
     * Keeps repeated taps on the close button from calling dismiss() twice; onDismiss clears it
     * again.
     */
    private var isDismissing = false
    /**
     * Stays null until product data arrives, and decides which page a tap on the video opens.
     */
    private var goodsCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.shakePopupTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShakeGesturePopupBinding.inflate(inflater, container, false)

        initializeUI(binding.root)
        initializePlayer()
        // The fetch result can arrive after the view is gone, which is why updateProductInfo and
        // resetProductInfo both check _binding first.
        loadData()

        return binding.root
    }

    // 전체 UI 초기화
    private fun initializeUI(view: View) {
        setTitleText(binding.titleText!!)
        setupCloseButton()
        setupMuteButtons()
        setupGestureSwitchButton()
        setupVideoClickListeners()
    }


    // 데이터 로딩
    private fun loadData() {
        // If the host is not MainActivity, no fetch happens and the product texts keep whatever
        // the layout gives them.
        val mainViewModel = (activity as? MainActivity)?.viewModel
        mainViewModel?.fetchTvOnair { onairData ->
            if (onairData != null) {
                updateProductInfo(onairData)
            } else {
                resetProductInfo()
            }
        }
        // Logger
        TrackingLogger.logger.trackArea("60000016^8000811^1405128")
    }

    // ExoPlayer 초기화
    private fun initializePlayer() {
        player = ExoPlayer.Builder(requireContext())
            .setMediaSourceFactory(DefaultMediaSourceFactory(requireContext()))
            .build().apply {
                // The player is attached to the view before prepare(), so the first decoded frames
                // already have a surface to draw on.
                binding.playerView.player = this
                setMediaItem(MediaItem.fromUri(STREAM_URL))
                playWhenReady = true
                prepare()
                // Applies the initial isMuted value right away, so the first audio already plays
                // at volume 0.
                setMuteState(this)
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {}

                    override fun onPlayerError(error: PlaybackException) {
                        super.onPlayerError(error)
                        logMessage("Video playback error: ${error.message}")
                        handlePlaybackError()
                    }
                })
            }
    }

    // 플레이어 리소스 해제
    private fun releasePlayer() {
        player?.release()
        // Setting the player to null makes a second call from onDismiss or onDestroyView do
        // nothing, and turns later setMuteState calls into no-ops.
        player = null
    }

    // 상품 정보 업데이트
    private fun updateProductInfo(data: ApiResponseTvOnair) {
        // Returns early when the view is already destroyed, so a late callback does not touch a
        // cleared binding.
        if (_binding == null) return
        binding.goodsNameText.apply {
            text = data.goodsName
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
        }
        binding.priceText.text = formatPrice(data)
        goodsCode = data.goodsCode
    }

    /**
     * Picks the first non-empty price among finalPrice, tvCouponPrice and orgPrice. For example,
     * "12900.5" becomes 12900.5, is cut to 12900, and shows as "12,900" plus the currency unit in
     * a locale that groups digits with commas. A chosen value that is not numeric, such as "abc",
     * gives noPrice and does not fall back to the next field.
     */
    private fun formatPrice(data: ApiResponseTvOnair): String {
        val priceStr = when {
            !data.finalPrice.isNullOrEmpty() -> data.finalPrice
            !data.tvCouponPrice.isNullOrEmpty() -> data.tvCouponPrice
            !data.orgPrice.isNullOrEmpty() -> data.orgPrice
            else -> null
        }

        return priceStr?.toDoubleOrNull()?.let {
            "${NumberFormat.getInstance(Locale.getDefault()).format(it.toInt())} ${requireContext().getString(AppStringRes.wonUnit)}"
        } ?: requireContext().getString(AppStringRes.noPrice)
    }

    // 상품 정보 리셋
    private fun resetProductInfo() {
        if (_binding == null) return
        binding.goodsNameText.apply {
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
        }
        binding.goodsNameText.text = requireContext().getString(AppStringRes.noGoodsName)
        binding.priceText.text = requireContext().getString(AppStringRes.noPrice)
    }

    // 제목 텍스트 설정
    private fun setTitleText(textView: TextView) {
        // The spans colour characters 0 to 4 and 6 to the end, and leave index 5 in the default
        // colour. If the string is shorter than 6 characters, setSpan throws.
        val fullText = requireContext().getString(AppStringRes.shakeTitle)
        val spannableString = SpannableString(fullText)

        // 앞 5글자 색상 변경
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff5364")),
            0,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 나머지 부분은 흰색으로
        spannableString.setSpan(
            ForegroundColorSpan(Color.WHITE),
            6,
            fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
        textView.gravity = Gravity.CENTER
        // 자간 설정
        textView.letterSpacing = -0.02f
        // 줄 간격 설정
        textView.setLineSpacing(
            8.0f,    // 추가 간격
            1.0f    // 배율
        )
    }

    // 닫기 버튼 설정
    private fun setupCloseButton() {
        binding.closeButton.setOnClickListener {
            // Only the first tap dismisses; later taps are ignored until onDismiss resets the
            // flag.
            if (!isDismissing) {
                isDismissing = true
                dismiss()
            }
        }
    }

    // 흔들기 기능 스위치 설정
    private fun setupGestureSwitchButton() {
        // Saves the preference and shows a toast each time the checked state changes.
        binding.gestureSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.setShakeGesture(isChecked)
            Toast.makeText(
                context,
                if (isChecked) requireContext().getString(AppStringRes.gestureOnToast) else requireContext().getString(
                    AppStringRes.gestureOffToast
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupMuteButtons() {
        binding.muteButton.setOnClickListener {
            toggleMuteState()
        }
    }

    // 음소거 상태 토글
    private fun toggleMuteState() {
        // Flips the flag first, then applies it to the player and to the icon, so all three stay
        // in step.
        isMuted = !isMuted
        setMuteState(player)
        updateMuteButtonIcon(binding.muteButton)
    }

    // 음소거 상태 설정
    private fun setMuteState(player: ExoPlayer?) {
        player?.apply {
            // Volume is switched between 0 and 1 instead of pausing, so the stream keeps playing
            // while it is muted.
            volume = if (isMuted) 0f else 1f
        }
    }

    // 음소거 버튼 아이콘 업데이트
    private fun updateMuteButtonIcon(button: ImageButton?) {
        val iconRes =
            if (isMuted) DrawableResources.mutedIcon else DrawableResources.unmutedIcon
        button?.setImageResource(iconRes)
    }

    // 비디오 클릭 리스너
    private fun setupVideoClickListeners() {
        binding.playerView.setOnClickListener {
            // With a product code, the product page opens with a tracking query; without one, the
            // main page opens. The dialog closes in both cases, even when the host is not
            // MainActivity and nothing opens.
            goodsCode?.let { code ->
                val url =
                    "${ServerUrls.webUrl("/goods/view")}/${code}?trackingarea=60000016%5E8000762%5E1396749"
                (activity as? MainActivity)?.openUrl2(url)
                dismiss()
            } ?: run {
                (activity as? MainActivity)?.openUrl2(ServerUrls.webUrl("/main"))
                dismiss()
            }
        }
    }

    // 플레이어 에러 처리
    private fun handlePlaybackError() {
        Toast.makeText(
            context,
            requireContext().getString(AppStringRes.playbackError),
            Toast.LENGTH_SHORT
        ).show()
        // 에러 발생 시에도 플레이어 상태 정리
        player?.stop()
    }

    // 닫기 콜백 설정
    fun setOnDismissCallback(callback: () -> Unit) {
        // Runs from onDismiss after the player has been released.
        onDismissCallback = callback
    }

    // 라이프사이클 메서드
    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released before the binding is cleared, while the player view still
        // exists.
        releasePlayer()
        _binding = null
    }

    // 라이프사이클 메서드
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Resets the guard so that a reused instance can be closed again.
        isDismissing = false
        releasePlayer()
        onDismissCallback?.invoke()
    }

    // 라이프사이클 메서드
    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then, and this makes it fill the
        // screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    // 라이프사이클 메서드
    override fun onResume() {
        super.onResume()
        // Resumes playback when the fragment comes back to the foreground; onPause clears the same
        // flag.
        player?.playWhenReady = true
    }

    // 라이프사이클 메서드
    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
    }

    // 애니메이션 설정
    private fun setupLottieAnimation(view: View) {
        // Does nothing if the layout has no such view; any failure while loading the animation is
        // logged, not thrown.
        view.findViewById<LottieAnimationView>(IdResources.lottieView)?.apply {
            try {
                setAnimation(AnimationResources.lottieAnimation)
                setImageAssetsFolder("images/")
                playAnimation()
            } catch (e: Exception) {
                this@ShakeGesturePopup.logMessage("Lottie animation setup failed: ${e.message}")
            }
        }
    }

    companion object {
        // 스트림 URL
        private const val STREAM_URL =
            "https://livevod.stream.example:2935/live/mp4:a.stream/playlist.m3u8"
    }
}
