/*
 * Reads device identifiers (Android ID, brand, model, IMEI and Wi-Fi MAC address) through static
 * helpers that pick a source by Android API level. getImei returns empty from Q on. Below M it
 * asks TelephonyManager for a single device ID. From M it builds a map of slot IMEIs, by
 * reflection on system properties before O and by per-slot TelephonyManager calls from O, and
 * pickImei merges that map into one string. getMacAddress likewise uses WifiInfo below M, a shell
 * read of the wlan0 address file on M, and the network interface list from N. Security and
 * reflection errors are printed and leave an empty map, an empty string or null in place of a
 * value.
 */
package com.yy.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceUtils {

	/**
	 * Reads the "android_id" key through Settings.System; this is null when the key has no value.
	 */
	public static String getAndroidId(Context context) {
		return Settings.System.getString(context.getContentResolver(), "android_id");
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * Below M the legacy device ID is returned as-is and may be null. From M the slot map goes
	 * through pickImei, which gives "" when the first slot is empty.
	 */
	public static String getImei(Context context) {
		String imei = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return imei;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			imei = getDeviceIdLegacy(context);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			Map map = getImeiMapLegacy(context);
			imei = pickImei(map);
		} else {
			Map map = getImeiMap(context);
			imei = pickImei(map);
		}
		return imei;
	}

	@TargetApi(Build.VERSION_CODES.O)
	public static Map getImeiMap(Context context) {
		Map ret = new HashMap();
		TelephonyManager manager = null;
		try {
			manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei1 = manager.getImei(0);
			String imei2 = manager.getImei(1);
			if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
				String meid = manager.getMeid();
				ret.put("imei1", meid);
			} else {
				ret.put("imei1", imei1);
				ret.put("imei2", imei2);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static Map getImeiMapLegacy(Context context) {
		Map ret = new HashMap();
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> clazz = null;
		try {
			clazz = Class.forName("android.os.SystemProperties");
			Method getMethod = clazz.getMethod("get", String.class, String.class);
			String value = (String) getMethod.invoke(null, "ril.gsm.imei", "");
			String meid = (String) getMethod.invoke(null, "ril.cdma.meid", "");

			ret.put("meid", meid);
			if (!TextUtils.isEmpty(value)) {
				String[] values = value.split(",");
				// split drops trailing empty strings, so a value made only of commas, such as ",",
				// gives an empty array and falls to the per-slot TelephonyManager reads.
				if (values != null && values.length > 0) {
					ret.put("imei1", values[0]);
					if (values.length > 1) {
						ret.put("imei2", values[1]);
					} else {
						ret.put("imei2", manager.getDeviceId(1));
					}
				} else {
					ret.put("imei1", manager.getDeviceId(0));
					ret.put("imei2", manager.getDeviceId(1));
				}
			} else {
				ret.put("imei1", manager.getDeviceId(0));
				ret.put("imei2", manager.getDeviceId(1));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns null when the telephony service is absent or the permission check throws.
	 */
	public static String getDeviceIdLegacy(Context context) {
		String deviceId = null;
		TelephonyManager manager = null;
		try {
			manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				deviceId = manager.getDeviceId();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * Runs cat on the wlan0 address file and keeps the first line read, trimmed. Returns null if
	 * the command prints nothing or exec fails.
	 */
	public static String getWlanMacFromShell() {
		String strMac = null;
		Process process = null;

		try {
			process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader in = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(in);
			String line = "";

			while (line != null) {
				line = input.readLine();
				if (line != null) {
					strMac = line.trim();
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Ending the process also closes its output stream.
			if (process != null)
				process.destroy();
		}
		return strMac;
	}

	/**
	 * Each API range maps to exactly one helper. The result can be null below N (from the WifiInfo
	 * or shell path) and is "" from N when nothing is found.
	 */
	public static String getMacAddress(Context context) {
		String macAddress = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			macAddress = getMacAddressFromWifi(context);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			macAddress = getWlanMacFromShell();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			macAddress = getMacAddressFromInterface();
		}
		return macAddress;
	}

	/**
	 * A null context gives "", but a null connection info gives null, so callers can see either.
	 */
	private static String getMacAddressFromWifi(Context context) {
		if (context == null) return "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		try{
			info = wifiManager.getConnectionInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (info == null) {
			return null;
		} else {
			String macAddress = info.getMacAddress();
			if(!TextUtils.isEmpty(macAddress)){
				// Locale.ENGLISH keeps the hex letters A to F upper-cased the same way whatever
				// the device's default locale is.
				macAddress = macAddress.toUpperCase(Locale.ENGLISH);
			}
			return macAddress;
		}
	}

	/**
	 * Formats every interface's non-empty hardware address but returns only the one named wlan0.
	 * Returns "" if wlan0 is absent or has no address.
	 */
	private static String getMacAddressFromInterface() {
		try {
			Enumeration<NetworkInterface> nilist = NetworkInterface.getNetworkInterfaces();

			while (nilist.hasMoreElements()) {
				NetworkInterface ni = nilist.nextElement();
				byte[] macAddress = ni.getHardwareAddress();
				String macStr = null;
				if (macAddress != null && macAddress.length != 0) {
					StringBuilder buf = new StringBuilder();
					for (int i = 0; i < macAddress.length; ++i) {
						byte octet = macAddress[i];
						// %02X formats a negative byte as its unsigned value, so the bytes 0x0A
						// and 0xFF give "0A:FF:" before the last colon is removed.
						buf.append(String.format("%02X:", octet));
					}

					if (buf.length() > 0) {
						buf.deleteCharAt(buf.length() - 1);
					}

					macStr = buf.toString();
					if ("wlan0".compareTo(ni.getName()) == 0) {
						return macStr;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Returns "" when the map is null or imei1 is empty. When both values are 15 characters after
	 * trimming they are joined as "imei1;imei2". When only the second is 15, it replaces the
	 * first. Otherwise imei1 is returned untrimmed; for example, lengths 15 and 14 keep imei1
	 * alone.
	 */
	private static String pickImei(Map map) {
		String imei = "";
		if (map != null) {
			imei = (String) map.get("imei1");
			if (TextUtils.isEmpty(imei)) {
				return "";
			}
			String imei2 = (String) map.get("imei2");
			if (imei2 != null) {
				if (imei.trim().length() == 15 && imei2.trim().length() == 15) {
					imei = imei + ";" + imei2;
				} else if (imei.trim().length() != 15 && imei2.trim().length() == 15) {
					imei = imei2;
				}
			}
		}
		return imei;
	}
}
