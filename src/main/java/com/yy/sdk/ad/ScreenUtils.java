/*
 * Screen measurement helpers for ad layout: dp and pixel conversion, screen height and notch
 * detection. getScreenHeight first applies full-screen system UI flags, then prefers the decor
 * view's measured height and falls back to the display's real height minus the status bar when any
 * notch check succeeds. Notch checks try vendor classes and features through reflection, treating
 * their absence as no notch, and the platform cutout on API 28 and above.
 */
package com.yy.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtils {
	
	/**
	 * Rounds to nearest for non-negative values, and a non-positive density counts as 1; at
	 * density 2.0, 50 dp gives 100 px.
	 */
	public static int dpToPx(Context context,float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if(scale<=0)scale=1.0f;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * At density 2.0, 301 px gives 150.5 + 0.5 = 151 dp.
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if(scale<=0)scale=1.0f;
        return (int) (pxValue / scale + 0.5f);
    }
	
	/**
	 * Changes system UI flags on every call before measuring.
	 */
	public static float getScreenHeight(Activity activity) {
		setFullScreenFlags(activity);
		View decorView = activity.getWindow().getDecorView();
		int measuredHeight = decorView.getMeasuredHeight();
		// A measured height of 0 means the decor view has not been laid out yet.
		if (measuredHeight > 0)
			return measuredHeight;

		measuredHeight = getRealScreenHeight(activity);
		return hasAnyNotch(activity) ? measuredHeight - getStatusBarHeight(activity) : measuredHeight;
	}
	
	
	/**
	 * Reads an integer system property by reflection only when isMiui finds its marker class;
	 * returns 0 otherwise or on any reflection failure, and 0 is also the default passed in.
	 */
	public static int getSystemPropertyInt(String propName, Activity context) {
		int result = 0;
		if (isMiui()) {
			try {
				ClassLoader cl = context.getClassLoader();
				@SuppressWarnings("rawtypes")
				Class SystemProperties = cl.loadClass("android.os.SystemProperties");
				@SuppressWarnings("rawtypes")
				Class[] typeArgs = new Class[2];
				typeArgs[0] = String.class;
				typeArgs[1] = int.class;
				@SuppressWarnings("unchecked")
				Method method = SystemProperties.getMethod("getInt", typeArgs);
				Object[] valueArgs = new Object[2];
				valueArgs[0] = propName;
				valueArgs[1] = 0;
				result = (Integer) method.invoke(SystemProperties, valueArgs);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	

	/**
	 * getRealMetrics, available from API 17, gives the full display size; older versions use
	 * getMetrics.
	 */
	public static int getRealScreenHeight(Context act) {
		Display d = ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			d.getRealMetrics(dm);
		else
			d.getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Width in dp from widthPixels; a non-positive density counts as 1.
	 */
	public static float getScreenWidthDp(Context activity) {
		float scale = activity.getResources().getDisplayMetrics().density;
        if(scale<=0)scale=1.0f;
		return activity.getResources().getDisplayMetrics().widthPixels / scale + 0.5f;
	}

	

	/**
	 * Looks up the platform status_bar_height dimension and returns 0 when its resource id is not
	 * found.
	 */
	public static float getStatusBarHeight(Context context) {
		Resources resources = context.getApplicationContext().getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0
				? context.getApplicationContext().getResources().getDimensionPixelSize(resourceId)
				: 0;
	}

	
	/**
	 * Catching Throwable makes any missing class, missing method or failed call read as no notch.
	 */
	public static boolean hasHuaweiNotch(Context context) {
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			@SuppressWarnings("unchecked")
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			return (boolean) get.invoke(HwNotchSizeUtil);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Asks the package manager for a system feature, so no reflection is needed.
	 */
	public static boolean hasOppoNotch(Context context) {
		return context.getPackageManager()
				.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * Same reflection pattern as the check above, with a fixed feature argument.
	 */
	public static boolean hasFtNotch(Context context) {
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class ftFeature = cl.loadClass("android.util.FtFeature");
			@SuppressWarnings("unchecked")
			Method get = ftFeature.getMethod("isFeatureSupport", int.class);
			return (boolean) get.invoke(ftFeature, 0x00000020);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * getRootWindowInsets returns null before the view is attached, which the catch turns into
	 * false.
	 */
	public static boolean hasNotchApi28(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
				DisplayCutout cutout = windowInsets.getDisplayCutout();
				if (cutout != null) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Detection is only whether the marker class loads.
	 */
	public static boolean isMiui() {
		try {
			@SuppressWarnings("unused")
			Class<?> clazz = Class.forName("miui.os.Build");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks run in order and stop at the first success; the property check returns 0 on other
	 * builds, so it only matches where the property is set to 1.
	 */
	public static boolean hasAnyNotch(Activity act) {
		if (getSystemPropertyInt("ro.miui.notch", act) == 1) {
			return true;
		} else if (hasHuaweiNotch(act)) {
			return true;
		} else if (hasOppoNotch(act)) {
			return true;
		} else if (hasFtNotch(act)) {
			return true;
		} else if (hasNotchApi28(act)) {
			return true;
		}
		return false;
	}

	
	/**
	 * API 12 to 18 get a single raw flag value; API 19 and above get stable, hide-navigation and
	 * full-screen layout flags with immersive mode, plus a translucent navigation window flag.
	 * Errors are only printed.
	 */
	public static void setFullScreenFlags(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			int sdk = Build.VERSION.SDK_INT;
			if (sdk > 11 && sdk < 19) {
				activity.getWindow().getDecorView()
						.setSystemUiVisibility(8);
			} else if (sdk >= 19) {
				activity.getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
