/*
 * Reads the Play install referrer once per installation and passes a campaign source to
 * YYSDKCenter.setDynamicSid. start connects an InstallReferrerClient only while a
 * shared-preferences flag is absent. On an OK connection, readReferrer sets that flag before
 * reading, so a read that throws is not retried on later launches. The referrer is URL-decoded and
 * split into key=value pairs. The first utm_source pair's value is stored unless it is
 * "google-play". A connection that ends with any other code leaves the flag unset, so the next
 * start tries again.
 */
package com.yy.sdk.googleplay;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.yy.SpUtils;
import com.yy.sdk.YYSDKCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerReader {

    /**
     * Only the presence of the key matters; any stored value counts as complete.
     */
    private static boolean isReferrerComplete(Context context){
        String flag = SpUtils.getSharedValue(context, "InstallReferrerComplete", null);
        return flag != null;
    }

    /**
     * Example: "utm_source%3Dads%26utm_medium%3Dcpc" decodes to "utm_source=ads&utm_medium=cpc",
     * and the scan passes "ads" to setDynamicSid.
     */
    private static void handleReferrer(String referrer, Context context){
        if(referrer != null && referrer.length() > 0){

            YYSDKCenter.logD("InstallReferrerReader", referrer);
            try {
                // The whole string is decoded before splitting, so encoded separators such as %26
                // and %3D also split pairs.
                String str = URLDecoder.decode(referrer,"UTF-8");


                YYSDKCenter.logD("InstallReferrerReader", str);

                String[] segs = str.split("&");
                if(segs != null){

                    for(int i=0;i<segs.length;i++){
                        // "k=a=b" splits into three parts and only the second is used, so a value
                        // is cut at its first "="; "k=" or "k" gives one part and is skipped.
                        String[] sequence = segs[i].split("=");
                        if(sequence != null && sequence.length >= 2) {
                            if(sequence[0].compareTo("utm_source") == 0){

                                YYSDKCenter.logD("InstallReferrerReader", "utm_source:" + sequence[1]);

                                //default ,we did not send it.
                                if(sequence[1].compareTo("google-play") == 0){
                                    YYSDKCenter.logD("InstallReferrerReader", "default recv,skiped");
                                    // The scan stops without storing anything, so a later
                                    // utm_source pair is never examined.
                                    break;
                                }

                                YYSDKCenter.setDynamicSid(context,sequence[1]);
                                break;
                            }
                        }
                    }

                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private static void readReferrer(InstallReferrerClient client, Context context) {
        //mark as completed
        markReferrerComplete(context);
        if(client != null){
            try {
                ReferrerDetails response = client.getInstallReferrer();
                String referrer = response.getInstallReferrer();

                //process referrer url
                handleReferrer(referrer,context);
            } catch (Exception e){
                // Any failure, including the RemoteException that getInstallReferrer declares, is
                // only logged; the flag is already set.
                YYSDKCenter.logE("InstallReferrerReader", e.toString());
            }
        }
    }

    private static void markReferrerComplete(Context context){
        SpUtils.putSharedValue(context, "InstallReferrerComplete","yes");
    }

    public static void start(Context context){
        if(!isReferrerComplete(context)){
            InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            readReferrer(client,context);
                            break;
                        // This and the following codes read nothing and leave the flag unset, so
                        // the next start connects again.
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established
                            break;
                    }
                    // End connection to Google Play, whatever the answer or reading gave
                    client.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });
        }
    }
}
