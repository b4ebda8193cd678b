/*
 * Helpers for color values given as strings or ARGB ints. They parse with a fallback, check hex
 * format, split comma lists down to the valid entries, measure RGB distance and blend two colors
 * channel by channel.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.linecorp.sodacam.android.utils.StringUtils2;

public class ColorUtils {
    public static String BLACK = "#FF000000";
    public static String WHITE = "#FFFFFFFF";

    public static int getColor(String color) {
        // The default -1 is 0xFFFFFFFF as an ARGB int.
        return getColor(color, -1);
    }

    public static int getColor(String color, int defaultColor) {
        if (StringUtils2.isEmpty(color)) {
            return defaultColor;
        }

        try {
            // Any parse exception, such as an unknown name or a malformed hex string, falls back
            // to defaultColor.
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static double getColorDistance(int color1, int color2)
    {
        int red1 = Color.red(color1);
        int green1 = Color.green(color1);
        int blue1 = Color.blue(color1);

        int red2 = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);

        // Euclidean distance over red, green and blue only, ignoring alpha; it ranges from 0 to
        // about 441.67 for black against white.
        double dist = Math.sqrt( Math.pow(red2-red1, 2)+Math.pow(green2-green1, 2)+Math.pow(blue2-blue1, 2));

        return dist;
    }

    public static String[] getColorList(String colorList) {
        // Entries are tested after trimming but kept untrimmed, so " #ffffff" keeps its leading
        // space.
        String[] arr = colorList.split(",");
        List<String> ret = new ArrayList<String>();

        for (int i = 0; i < arr.length; i++) {
            if (isValidColor(arr[i])) {
                ret.add(arr[i]);
            }
        }

        return ret.toArray(new String[ret.size()]);
    }

    public static boolean isValidColor(String color) {
        // Accepts only "#" plus 6 or 8 hex digits in any case; named colors fail even though
        // Color.parseColor accepts them, and a null becomes "null" and fails.
        Pattern p = Pattern.compile("^#([0-9a-f]{6}|[0-9a-f]{8})$");
        Matcher m = p.matcher(String.valueOf(color).trim().toLowerCase(Locale.US));

        if (!m.matches()) {
            return false;
        } else {
            return true;
        }
    }

    public static int merge(int c1, int c2, float ratio1) {
        // ratio1 weights c1 and the rest weights c2; for example ratio1 0.25 with channels 200 and
        // 100 gives 50 + 75 = 125, truncated by the int cast.
        float ratio2 = 1 - ratio1;

        // The mask removes sign bits that >> copies down from a negative (high-alpha) color.
        int a1 = (c1 >> 24) & 255;
        int r1 = (c1 >> 16) & 255;
        int g1 = (c1 >> 8) & 255;
        int b1 = c1 & 255;

        int a2 = (c2 >> 24) & 255;
        int r2 = (c2 >> 16) & 255;
        int g2 = (c2 >> 8) & 255;
        int b2 = c2 & 255;

        // Clamping keeps each channel within 0..255 when ratio1 lies outside 0..1.
        int a = Math.min(255, Math.max(0, (int)(a1 * ratio1 + a2 * ratio2)));
        int r = Math.min(255, Math.max(0, (int)(r1 * ratio1 + r2 * ratio2)));
        int g = Math.min(255, Math.max(0, (int)(g1 * ratio1 + g2 * ratio2)));
        int b = Math.min(255, Math.max(0, (int)(b1 * ratio1 + b2 * ratio2)));

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * An alpha value on the 0..255 scale, rounded to the Int that Paint takes.
     */
    public static int toAlpha(float alpha) {
        // Halves round up, so 127.5 becomes 128; out-of-range values pass through unclamped.
        return Math.round(alpha);
    }
}
