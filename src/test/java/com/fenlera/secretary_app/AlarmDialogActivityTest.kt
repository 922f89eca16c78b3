/*
 * Robolectric tests that start AlarmDialogActivity with intent extras and check its shown texts,
 * window styling, which notification it cancels and which result codes it reports. Every result
 * code goes into the shared results list through the receiver, and start passes that receiver
 * unless a test supplies its own intent. Tests that count results destroy the activity before
 * checking, so a second report would show up as an extra entry.
 */
package com.fenlera.secretary_app

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.ResultReceiver
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import net.openwizard.secretary_app.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmDialogActivityTest {
    private val results = mutableListOf<Int>()
    /**
     * With a null handler, send calls onReceiveResult straight away on the sending thread, so
     * results is filled before the next assertion runs.
     */
    private val receiver = object : ResultReceiver(null) {
        override fun onReceiveResult(code: Int, data: Bundle?) { results += code }
    }

    private fun start(intent: Intent = Intent().putExtra("key_resultReceiver", receiver)) =
        Robolectric.buildActivity(AlarmDialogActivity::class.java, intent).setup()

    /**
     * Sends a down event and then an up event for the key, as a real key press would.
     */
    private fun press(activity: Activity, key: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
        .forEach { activity.dispatchKeyEvent(KeyEvent(it, key)) }

    @Test fun showsAlarmFullScreen() {
        val activity = start(Intent().putExtra("key_title", "07:30").putExtra("key_message", "Meeting")
            .putExtra("key_okLabel", "Done").putExtra("key_cancelLabel", "Later")).get()
        val texts = listOf(R.id.tv_time, R.id.tv_message, R.id.tv_okLabel, R.id.tv_cancelLabel)
            .map { activity.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("07:30", "Meeting", "Done", "Later"), texts)
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        val flags = activity.window.decorView.systemUiVisibility
        // The layout fullscreen flag must be set and the light status bar flag cleared.
        assertNotEquals(0, flags and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        assertEquals(0, flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    @Test fun clearsOnlyItsNotification() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(1, Notification())
        manager.notify(2, Notification())
        // Id 0 matches neither posted notification, so both of them must remain.
        start(Intent().putExtra("key_notify_id", 0))
        assertEquals(2, shadowOf(manager).size())
        start(Intent().putExtra("key_notify_id", 1))
        assertNull(shadowOf(manager).getNotification(1))
        assertNotNull(shadowOf(manager).getNotification(2))
    }

    @Test fun okSendsOkOnceAndFinishes() {
        val controller = start()
        controller.get().findViewById<View>(R.id.ll_okLabel).performClick()
        assertTrue(controller.get().isFinishing)
        // Destroying after finishing must not add a second entry, so the list holds exactly one
        // RESULT_OK.
        controller.destroy()
        assertEquals(listOf(Activity.RESULT_OK), results)
    }

    @Test fun cancelSendsCanceledAndFinishes() {
        val activity = start().get()
        activity.findViewById<View>(R.id.ll_cancelLabel).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(listOf(Activity.RESULT_CANCELED), results)
    }

    @Test fun closingWithoutButtonSendsCanceledOnce() {
        val controller = start()
        val activity = controller.get()
        press(activity, KeyEvent.KEYCODE_BACK)
        // Back alone must not close the dialog, while Home must.
        assertFalse(activity.isFinishing)
        press(activity, KeyEvent.KEYCODE_HOME)
        assertTrue(activity.isFinishing)
        controller.destroy()
        assertEquals(listOf(Activity.RESULT_CANCELED), results)
        // An intent without a receiver must still go through setup and destroy without throwing.
        start(Intent()).destroy()
    }
}
