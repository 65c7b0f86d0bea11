package com.aldatia.sdk.android;

import android.app.Application;

import com.aldatia.asniceplayfcmclient.NPFirebaseClinet;

public class App extends Application {

    private static App instance;

    // FCM: the status the client reports with the token (1 ok), and the token ("" until it comes)
    public int mFirebaseStatusCode = 0;
    public String mFirebaseToken = "";

    public static App getIntance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 初始化 Firebase, 取得 FCM Token 並保存
        NPFirebaseClinet.initFirebase(this);
        NPFirebaseClinet.getInstance().setFcmTokenListener(new NPFirebaseClinet.OnFcmTokenListener() {
            @Override
            public void onEvent(int status, String token) {
                mFirebaseStatusCode = status;
                mFirebaseToken = token;
            }
        });
        NPFirebaseClinet.register(this);
    }
}
