/*
 * Progress of GooglePlaySDK's product detail query, which prevents overlapping queries.
 */
package com.yy.sdk.googleplay;

enum QueryState {
    NoQuery,
    Querying,
    Queried
}
