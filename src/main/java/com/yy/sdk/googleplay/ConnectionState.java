/*
 * Connection progress of GooglePlaySDK's billing client, updated by its listeners.
 */
package com.yy.sdk.googleplay;

enum ConnectionState {
    NotConnect,
    Connecting,
    Connected
}
