package com.obvitor.storeapp.utilities;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

public class SmsReciver extends BroadcastReceiver {
    String body;

    @Override
    public void onReceive(Context context, Intent intent) {

        Uri inboxURI = Uri.parse("content://sms/inbox");

        ContentResolver cr = context.getContentResolver();

        Cursor c = cr.query(inboxURI, new String[]{"_id", "thread_id", "address", "person", "date", "body", "type"}, null, null, null);
        String[] columnNames = {"address", "person", "date", "body", "type"};
        if (c.getCount() > 0) {

            int smsCount = c.getCount();
            String Result = Integer.toString(smsCount);
            while (c.moveToNext()) {

                String address = c.getString(c.getColumnIndex(columnNames[0]));
                if (address.equalsIgnoreCase("+980000000000")) {
                    try {
                        String person = c.getString(c.getColumnIndex(columnNames[1]));
                        String date = c.getString(c.getColumnIndex(columnNames[2]));
                         body = c.getString(c.getColumnIndex(columnNames[3]));
                        String type = c.getString(c.getColumnIndex(columnNames[4]));
                        body = body.replaceAll(" ", "");
                        body = body.replaceAll("\u0628\u0627\u0633\u0644\u0627\u0645\u0643\u062f\u0634\u0645\u0627", "");
                        body = body.replaceAll("\u0645\u06cc\u0628\u0627\u0634\u062f", "");
                        body = body.substring(11, 14);
                        Toast.makeText(context, body, Toast.LENGTH_LONG).show();
                        Intent intent2 = new Intent("broadCastMessage");
                        intent2.setPackage(context.getPackageName());
                        intent2.putExtra("message", body);
                        context.sendBroadcast(intent2);
                    } catch (Exception e) {

                    }
                    return;
                }
            }

        }
    }
}
