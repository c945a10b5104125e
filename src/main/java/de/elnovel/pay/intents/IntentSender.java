/*
 * Hands a payment token to other components of the same app process: broadcastPaymentToken puts it
 * in an Intent with the action and extra key below and sends it through LocalBroadcastManager.
 */
package de.elnovel.pay.intents;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class IntentSender {
    /**
     * Receivers must filter on this action and read the token under PAYMENT_TOKEN_EXTRA.
     */
    public static String PAYMENT_TOKEN_INTENT_NAME = "de.elnovel.pay.intents.ReceivedPaymentToken";
    public static String PAYMENT_TOKEN_EXTRA = "payment_token";

    private static void broadCastIntent(Context context, Intent intent)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastPaymentToken(Context context, String token)
    {
        Intent intent = new Intent(PAYMENT_TOKEN_INTENT_NAME);
        intent.putExtra(PAYMENT_TOKEN_EXTRA, token);
        broadCastIntent(context, intent);
    }
}
