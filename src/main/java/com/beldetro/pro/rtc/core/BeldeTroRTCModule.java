/*
 * React Native native module that JavaScript reaches as "BeldeTroRTC", turning call events into
 * Android broadcasts. Each event method builds an Intent with the shared CALL_EVENT action and a
 * "CallEvent" extra naming the event; the user events also carry a "UID" extra.
 */
package com.beldetro.pro.rtc.core;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BeldeTroRTCModule extends ReactContextBaseJavaModule {

    private static final String TAG = "BeldeTroRTCModule";
    ReactContext reactContext;

    public BeldeTroRTCModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript code looks the module up by this string, so changing it breaks those calls.
        return "BeldeTroRTC";
    }

    @ReactMethod
    void log(final String log) {
    }

    @ReactMethod
    void onCallEndButtonPressed(){
        Intent intent = new Intent();
        // Receivers must match this exact extra value, which differs from the method name.
        intent.putExtra("CallEvent","onCallEndedButtonPressed");
        intent.setAction("com.beldetro.wrtc.CALL_EVENT");
        // Restricting the Intent to this app's package means only receivers inside the app get the
        // broadcast.
        intent.setPackage(reactContext.getPackageName());
        reactContext.sendBroadcast(intent);
    }

    @ReactMethod
    void onCallEnded(){
        Intent intent = new Intent();
        intent.putExtra("CallEvent","onCallEnded");
        intent.setAction("com.beldetro.wrtc.CALL_EVENT");
        intent.setPackage(reactContext.getPackageName());
        reactContext.sendBroadcast(intent);
    }

    @ReactMethod
    void onUserJoinned(final String uid){
        Intent intent = new Intent();
        // JavaScript calls this method by its own name, while receivers compare against the
        // "onUserJoined" value set here.
        intent.putExtra("CallEvent","onUserJoined");
        intent.putExtra("UID",uid);
        intent.setAction("com.beldetro.wrtc.CALL_EVENT");
        intent.setPackage(reactContext.getPackageName());
        reactContext.sendBroadcast(intent);
    }

    @ReactMethod
    void onUserLeft(final String uid){
        Intent intent = new Intent();
        intent.putExtra("CallEvent","onUserLeft");
        intent.putExtra("UID",uid);
        intent.setAction("com.beldetro.wrtc.CALL_EVENT");
        intent.setPackage(reactContext.getPackageName());
        reactContext.sendBroadcast(intent);
    }

}
