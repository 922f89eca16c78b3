package notify

import android.app.NotificationManager
import android.content.Context

object NotificationHelper {
    // Cancels the notification with this id that the app posted.
    fun cancelNotification(context: Context, id: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }
}
