/*
 * Watches incoming SMS broadcasts and takes the first message from one fixed sender. It cuts a
 * three-character code out of that message's body, shows it in a toast and rebroadcasts it within
 * the app under action "broadCastMessage" with extra "message".
 */
package com.obvitor.storeapp.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.Toast;

public class SmsReciver extends BroadcastReceiver {
    String body;

    @Override
    public void onReceive(Context context, Intent intent) {

        // the message this broadcast carries: it is not yet in the inbox when the broadcast fires
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages.length > 0) {

            for (SmsMessage message : messages) {

                String address = message.getOriginatingAddress();
                if (address.equalsIgnoreCase("+980000000000")) {
                    try {
                         body = message.getMessageBody();
                        // Spaces and two fixed phrases are stripped so the code lies at characters
                        // 11 to 13. A shorter body makes substring throw, the empty catch swallows
                        // it and nothing is sent.
                        body = body.replaceAll(" ", "");
                        body = body.replaceAll("\u0628\u0627\u0633\u0644\u0627\u0645\u0643\u062f\u0634\u0645\u0627", "");
                        body = body.replaceAll("\u0645\u06cc\u0628\u0627\u0634\u062f", "");
                        body = body.substring(11, 14);
                        Toast.makeText(context, body, Toast.LENGTH_LONG).show();
                        Intent codeIntent = new Intent("broadCastMessage");
                        // setPackage limits delivery to receivers inside this app.
                        codeIntent.setPackage(context.getPackageName());
                        codeIntent.putExtra("message", body);
                        context.sendBroadcast(codeIntent);
                    } catch (Exception e) {

                    }
                    // Stops after the first message from that sender, whether or not extraction
                    // succeeded.
                    return;
                }
            }

        }
    }
}
