package app.quavifen

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import app.application.logMessage
import app.application.logTagged
import app.databinding.DialogQuavifenBinding
import app.resources2.AppStringRes
import app.resources2.StyleRes
import com.quavifen.api.ContinueData
import com.quavifen.api.Quavifen
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.math.ceil

class QuavifenDialog: Dialog, Quavifen.Listener {

    private val binding: DialogQuavifenBinding

    private lateinit var quavifen: Quavifen
    private lateinit var handler: Handler
    // Cancel pressed before the first queue reply; the stop is applied to that reply.
    @Volatile
    private var stopPending = false

    constructor(context: Context, themeResId: Int) : super (context, themeResId) {
        binding = DialogQuavifenBinding.inflate(LayoutInflater.from(context))
    }

    companion object {
        @Volatile
        private var instance: QuavifenDialog? = null

        //** 싱글톤 자체적으로 Context를 등록하여 관리한다. **//
        private var appContext: Context? = null

        fun isShowing(): Boolean {
            return instance?.isShowing ?: false
        }

        /**
         * Returns any existing instance as it is, ignoring the context and theme passed in.
         */
        @Synchronized
        fun create(context: Context, themeResId: Int): QuavifenDialog {
            var dialog = instance
            if (dialog == null) {
                dialog = QuavifenDialog(context, themeResId)
                instance = dialog
            }
            return dialog
        }

        private fun isCurrent(context: Context): Boolean {
            // Compares by reference, so a different Context object always rebuilds the dialog.
            return appContext === context
        }

        fun show(context: Context, waitDialog: Boolean): QuavifenDialog {
            logTagged(Companion, ":quavifen:FuncUser QuavifenDialog.Show() start")
            val dialog = obtainDialog(context).also {
                // show() runs onCreate, which builds the handler that quavifenMessage needs;
                // hiding afterwards keeps the dialog created but invisible.
                it.show()

                if (!waitDialog) {
                    it.hide()
                }
            }
            logTagged(Companion, ":quavifen:FuncUser QuavifenDialog.Show() end")
            return dialog
        }

        fun close() {
            logTagged(Companion, ":quavifen:FuncUser QuavifenDialog.Close() start")

            // When no dialog exists, only the start line is logged.
            instance ?: return
            try {
                instance?.dismiss()
            } catch (ex: Exception) {
                logMessage(Companion, ":quavifen:FuncUser QuavifenDialog.Close() dismiss error")
            }
            logTagged(Companion, ":quavifen:FuncUser QuavifenDialog.Close() end")
        }

        private fun QuavifenDialog.stopAndDismiss(view: View) {
            try {
                // Before the first quavifenMessage there is no Quavifen to stop yet: the stop is
                // kept for the first reply, so the listener still gets UserStop.
                if (this::quavifen.isInitialized) {
                    quavifen.StopContinue()
                    this.dismiss()
                } else {
                    stopPending = true
                }
            }catch (ex: Exception) {

            }
        }


        private fun obtainDialog(context: Context): QuavifenDialog {
            if (!isCurrent(context)) {
                close() // 이전 개체를 해제한다.
                // Must be cleared, or create() would hand back the dialog bound to the old
                // context.
                instance = null // 객체를 NULL 로 초기화한다.
            }

            if (instance == null) {
                instance = QuavifenDialog.create(context, StyleRes.quavifenDialog)
                // Records the context only after creation, so later calls with the same context
                // reuse this dialog.
                initContext(context)
            }
            return instance!!
        }

        private fun initContext(context: Context) {
            appContext = context
        }


    }

    override fun dismiss() {
        super.dismiss()
        // Every dismiss ends the Quavifen session, including dismisses from close() and from the
        // cancel button.
        Quavifen.END()
        logTagged(this, ":quavifen:FuncUser : dismiss Quavifen.END()")
    }
    override fun quavifenMessage(pQuavifen: Quavifen, eventCode: Quavifen.EvnetCode) {
        logTagged(this, ":quavifen:FuncUser QuavifenDialog.quavifenMessage() start")
        try {
            // Keeps the latest instance so the cancel button can stop it.
            this@QuavifenDialog.quavifen = pQuavifen
            if (stopPending && eventCode.isContinue()) {
                stopPending = false
                // Reports UserStop to the listener, which closes this dialog.
                pQuavifen.StopContinue()
                return
            }

            // 이벤트 코드를 담는 메시지를 새로 생성
            // 메시지를 생성할 때 메소드를 사용하면 메모리를 재사용하므로 안전한 방법
            val message = handler.obtainMessage()
            message.what = eventCode.value()        // 메시지 식별자
            // The event code goes in what and the Quavifen in obj; handleMessage decodes both.
            message.obj = pQuavifen
            handler.sendMessage(message)            // 메시지 큐에 메시지를 넣는다.
        } catch(ex: Exception) {
            logTagged(this, ":quavifen:FuncUser QuavifenDialog.quavifenMessage() Exception")
        }
        logTagged(this, ":quavifen:FuncUser QuavifenDialog.quavifenMessage() end")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setCancelable(false)                // 백버튼으로 팝업창이 닫히지 않도록 한다.
        setCanceledOnTouchOutside(false)    // 다이얼로그 바깥 영역을 터치해도 닫히지 않도록 한다.

        binding.btnCancel.setOnClickListener { view -> this@QuavifenDialog.stopAndDismiss(view) }

        // * 핸들러에서 화면 갱신하기
        handler = object : Handler() {
            // 메시지 큐에서 나온 메시지를 처리하는 메소드, 래퍼 클래스인 Message를 파라미터로 받는다.
            // queue 에서 화면 정보를 받으므로, 화면을 다룰 수 있다.
            override fun handleMessage(msg: Message) {
                try {
                    val code: Quavifen.EvnetCode = Quavifen.EvnetCode.toEnum(msg.what)
                    val quavifen1: Quavifen = msg.obj as Quavifen


                    logTagged(this, ":quavifen UserSimpledialog::handleMessage -> code: " + code + " / " + quavifen1.getResponse().getCode() + " ttl=" + quavifen1.getResponse().getTTL())

                    // 코드에 따른 화면 처리
                    if (code.isContinue()) {
                        val continueData: ContinueData =  quavifen1.getContinueData()

                        // 대기 팝업공지 설정이 있을 경우 공지를 보여준다.
                        if ((continueData.getAcountNotice() == 1)) {
                            // The notice makes the dialog visible even when it was opened with
                            // waitDialog false.
                            show()
                            binding.layoutNotice.visibility = View.VISIBLE
                        }

                        // ContinueInterval events leave the last shown figures unchanged.
                        if (code !== Quavifen.EvnetCode.ContinueInterval) {
                            // 숫자를 천 단위로 ,로 구분한다.
                            val nf: NumberFormat = DecimalFormat("#,##0")

                            // 예상 대기시간
                            var WaitTimeSecond: Float = continueData.getCurrentWaitTimeSecond()
                            // A limit of zero or less means no cap. For example, with limit 60, a
                            // reported 75.2 shows as 60, and 12.1 with no limit shows as 13.
                            WaitTimeSecond = if (quavifen1.getProperty().getUiWaitTimeLimit() > 0 && continueData.getCurrentWaitTimeSecond() > quavifen1.getProperty().getUiWaitTimeLimit()) quavifen1.getProperty().getUiWaitTimeLimit().toFloat() else WaitTimeSecond
                            binding.tvWaitTime.text = nf.format(ceil(WaitTimeSecond.toDouble()).toLong()) + this@QuavifenDialog.context.getString(
                                    AppStringRes.waitTimeUnit
                            )

                            // 예상 대기순번
                            var currentWaitCount: Int = continueData.getCurrentWaitCount()
                            // Same capping as above; an uncapped count of 1234567 shows as
                            // 1,234,567.
                            currentWaitCount = if (quavifen1.getProperty().getUiWaitCountLimit() > 0 && continueData.getCurrentWaitCount() > quavifen1.getProperty().getUiWaitCountLimit()) quavifen1.getProperty().getUiWaitCountLimit() else currentWaitCount
                            binding.tvWaitCount.text = nf.format(currentWaitCount.toLong()) + this@QuavifenDialog.context.getString(AppStringRes.waitCountUnit)

                            // 현재 입장 퍼센트
                            binding.progressWait.progress = continueData.getCurrentWaitPercent().toInt()
                        }
                    }
                } catch (ex: Exception) {
                    // A bad code or a missing obj skips this update without closing the dialog.
                    logMessage(this, ":quavifen:handler handleMessage error")
                }
            }
        }
    }
}
