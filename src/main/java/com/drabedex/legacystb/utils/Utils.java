/*
 * Static helpers for the device's MAC address and for converting between playback time, display
 * strings and seek bar percentages.
 */
package com.drabedex.legacystb.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Locale;

public class Utils {

    /**
     * The device's MAC as "AA:BB:CC:DD:EE:FF": the wired interface first, then wifi, then what
     * WifiManager reports; "" when none is known.
     */
    public static String getPhoneMac(Context context) {
        // The wired interface is tried before wifi, and the first one with a non-empty hardware
        // address wins. A failure on one interface just moves on to the next.
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                // An interface that does not exist comes back as null from getByName and is
                // skipped, not dereferenced.
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        if (mac.length() > 0) {
                            mac.append(':');
                        }
                        // %02X on a Byte prints it as an unsigned 8-bit value, so -1 becomes "FF"
                        // and 10 becomes "0A".
                        mac.append(String.format(Locale.US, "%02X", b));
                    }
                    return mac.toString();
                }
            } catch (Exception ignored) {
            }
        }
        try {
            // This is the last resort. Any exception here, for example a missing service, yields
            // "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            // Upper-cased so this source matches the format built from the interfaces.
            return mac == null ? "" : mac.toUpperCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "H:MM:SS", or "MM:SS" under an hour.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Example: 3,725,000 ms gives hours 1, minutes 2 and seconds 5, so "1:02:05". 65,000 ms
        // gives hours 0, so the short form "01:05".
        long hours = milliseconds / 3600000;
        long minutes = (milliseconds % 3600000) / 60000;
        long seconds = (milliseconds % 60000) / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // Live streams report no length.
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps the integer result exact to the percent. For example,
        // 30,000 of 120,000 ms gives 3,000,000 / 120,000 = 25.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * A seek bar position (0-100) as a time in milliseconds within totalDuration.
     */
    public static int progressToTimer(int progress, long totalDuration) {
        // Example: progress 25 of a 120,000 ms stream gives 120,000 * 25 / 100 = 30,000 ms.
        return (int) (totalDuration * progress / 100);
    }
}
