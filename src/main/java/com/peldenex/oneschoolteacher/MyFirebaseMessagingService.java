package com.peldenex.oneschoolteacher;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Hands each push's data on to MainActivity as the local broadcast "MyDataNotificationFirebase"
 * (extras "type", and "classId" as a long when the push names a class).
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent("MyDataNotificationFirebase");
        intent.putExtra("type", data.get("type"));
        if (data.get("classId") != null) {
            intent.putExtra("classId", Long.parseLong(data.get("classId")));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
