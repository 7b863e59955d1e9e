/*
 * Pairs a device token with a device id as the body of postDeviceToken.
 */
package com.peldenex.oneschoolteacher.login;

public class DeviceToken {
   String deviceToken;
   String deviceId;

    public DeviceToken(String deviceToken, String deviceId) {
        this.deviceToken = deviceToken;
        this.deviceId = deviceId;
    }
}
