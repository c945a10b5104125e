/*
 * Turns a push message's data map into a title and text, then posts it as a system notification
 * that opens MainActivity when tapped. fromData first tries a URL-encoded JSON string under
 * "message". It then falls back to plain "title" and "message" entries, and finally to the default
 * title with empty text. Both parsers go through buildPushNotification, and send posts the result.
 */
package de.elnovel.parken.handyparken.main.push.model

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.helper.DrawableHelper
import de.elnovel.parken.handyparken.main.main.ui.MainActivity
import java.net.URLDecoder
import org.json.JSONObject
import timber.log.Timber

data class PushNotification(val title: String = "", val content: String = "") {

    fun isBlank() = title.isBlank() && content.isBlank()

    /**
     * Returns early when title and content are both blank. It posts under the fixed ID 1, so a
     * newer notification replaces one still showing.
     */
    fun send(context: Context) {
        if (isBlank()) return

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT lets the tap intent fire only once.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_ONE_SHOT
        );
        val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel("channelId", context.getString(R.string.messaging_channel_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // This channel ID must match the one created above, or on O and later the notification is
        // not shown.
        val notificationBuilder = NotificationCompat.Builder(context, "channelId")
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(DrawableHelper.bitmapFromDrawable(context, R.mipmap.ic_launcher))
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setContentText(content)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent);

        notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());
    }

    companion object {

        private fun buildPushNotification(defaultTitle: String, title: String, message: String): PushNotification {
        //if title is empty, use default title
            return if (title.isEmpty()) {
                PushNotification(title = defaultTitle, content = message)
            } else {
                PushNotification(title = title, content = message)
            }
        }

        /**
         * A missing or non-string "message" entry becomes "{}", which yields empty text and the
         * default title. Only malformed JSON or bad percent-encoding throws here and moves
         * fromData to the second format.
         */
        private fun parsePNSv1Message(defaultTitle: String, data: Map<String, Any>): PushNotification {
            val payload = JSONObject(data["message"] as? String ?: "{}")
            // Every occurrence of the text null is removed, even inside words. A title of just
            // "null" therefore becomes empty and is swapped for the default.
            val message = URLDecoder.decode(payload.optString("message", ""), "UTF-8").replace("null", "")
            val title =
                URLDecoder.decode(payload.optString("title", defaultTitle), "UTF-8").replace("null", "")
            return buildPushNotification(defaultTitle, title, message)
        }

        private fun parsePNSv2Message(defaultTitle: String, data: Map<String, Any>): PushNotification {
            // These casts throw if a key is missing or not a String, which leads fromData to its
            // last fallback.
            val title = data["title"] as String
            val message = data["message"] as String
            return buildPushNotification(defaultTitle, title, message)
        }

        fun fromData(defaultTitle: String, data: Map<String, Any>): PushNotification {
            return try {
                Timber.d("data=$data keys=[${data.keys.joinToString(", ")}]")
                parsePNSv1Message(defaultTitle, data)
            } catch (e: Exception) {
                try {
                    parsePNSv2Message(defaultTitle, data)
                } catch (e: Exception) {
                    Timber.e(e, "parsing of firebase payload failed")
                    // This result is skipped by send only when the default title is blank too.
                    PushNotification(title = defaultTitle, content = "")
                }
            }
        }
    }
}
