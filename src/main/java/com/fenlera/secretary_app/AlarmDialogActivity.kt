/*
 * Shows a full-screen alarm prompt whose texts come from intent extras, and reports the user's
 * choice to a ResultReceiver passed in the same intent. onCreate makes the status bar transparent
 * with content drawn beneath it, fills four text views, cancels a posted notification when a
 * nonzero id is given, and wires the two button groups. Both buttons and onDestroy report through
 * sendResult, whose flag lets only the first code reach the receiver. Back presses are ignored.
 */
package com.fenlera.secretary_app

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import notify.NotificationHelper

import net.openwizard.secretary_app.R

class AlarmDialogActivity : BaseActivity() {

    /**
     * Set by the first sendResult call; every later call returns before sending.
     */
    private var resultSent = false
    /**
     * Stays null when the intent carries no receiver, and then results are dropped without error.
     */
    private var resultReceiver: ResultReceiver? = null

    // 发送闹钟结果并关闭页面
    private fun handleOkClick(view: View) {
        sendResult(Activity.RESULT_OK)
        finishAndRemoveTask()
    }

    private fun handleCancelClick(view: View) {
        sendResult(Activity.RESULT_CANCELED)
        finishAndRemoveTask()
    }

    /**
     * Example: tapping OK sends RESULT_OK, then finishAndRemoveTask leads to onDestroy calling
     * sendResult(RESULT_CANCELED), which returns at the flag check, so the receiver sees only OK.
     */
    fun sendResult(code: Int) {
        if (resultSent) return
        resultSent = true

        resultReceiver?.send(code, null)
    }

    // 根据窗口深浅色切换状态栏文字/图标颜色
    fun setLightStatusBarIcons(window: Window, light: Boolean) {
        // The light-status-bar flag exists from API 23, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val vis = window.decorView.systemUiVisibility
            // Clearing the flag gives light icons for dark content; setting it gives dark icons.
            window.decorView.systemUiVisibility =
                if (light) vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                else vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    // 状态栏透明, 并让内容延伸绘制到状态栏区域
    fun configureAlarmWindow(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var vis = window.decorView.systemUiVisibility
        vis = vis or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        vis = vis or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = vis
        window.statusBarColor = Color.TRANSPARENT
        // Always requests light icons.
        setLightStatusBarIcons(window, light = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 配置全屏样式
        configureAlarmWindow(window)
        setContentView(R.layout.activity_alarm_dialog)
        Log.d("DevTest","onCreate alarm activity")

        // 布局控件
        val tvTime = findViewById<TextView>(R.id.tv_time)
        val tvMessage = findViewById<TextView>(R.id.tv_message)
        val tvOkLabel = findViewById<TextView>(R.id.tv_okLabel)
        val tvCancelLabel = findViewById<TextView>(R.id.tv_cancelLabel)
        val llOk = findViewById<ViewGroup>(R.id.ll_okLabel)
        val llCancel = findViewById<ViewGroup>(R.id.ll_cancelLabel)

        // 传入参数
        val title = intent.getStringExtra("key_title")
        val message = intent.getStringExtra("key_message")
        val okLabel = intent.getStringExtra("key_okLabel")
        val cancelLabel = intent.getStringExtra("key_cancelLabel")
        resultReceiver = intent.getParcelableExtra("key_resultReceiver")

        // 0 is the default meaning no notification to cancel, so an id of 0 is never cancelled
        // here.
        val notifyId = intent.getIntExtra("key_notify_id", 0)
        if (notifyId != 0) {
            NotificationHelper.cancelNotification(this, notifyId)
        }

        tvTime.text = title
        tvMessage.text = message
        tvOkLabel.text = okLabel
        tvCancelLabel.text = cancelLabel

        llOk.setOnClickListener { view ->
            handleOkClick(view)
        }
        llCancel.setOnClickListener { view ->
            handleCancelClick(view)
        }
    }

    /**
     * Covers every close that did not go through a button, so the caller always gets one result.
     */
    override fun onDestroy() {
        // 页面销毁时若尚未发送结果, 返回取消
        sendResult(Activity.RESULT_CANCELED)
        super.onDestroy()
        // Runs after super.onDestroy and passes 0 for both animations.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        // 禁用返回键
    }

    /**
     * On Home, finishes and removes the task, yet still returns the superclass result.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_HOME -> {
                finishAndRemoveTask()
                super.onKeyUp(keyCode, event)
            }
            else -> super.onKeyUp(keyCode, event)
        }
    }
}
