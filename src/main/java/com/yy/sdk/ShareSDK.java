/*
 * Contract for SDKs that share text, an image or a webpage to a target scene.
 */
package com.yy.sdk;

public interface ShareSDK {

    public abstract void shareText(String text, String toScene);

    public abstract void shareImage(String imagePath,int thumbSize, String toScene);

    public abstract void shareWebpage(String title, String desc, String webURL,String thumbImage, String toScene);
}
