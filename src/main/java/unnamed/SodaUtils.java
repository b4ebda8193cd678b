/*
 * Groups stateless static helpers: string and StringBuilder concatenation used to build log text,
 * batched Kotlin parameter null checks, SharedPreferences reads and writes, colour resources
 * applied to views, and small model and buffer conveniences. The preference and colour helpers
 * resolve everything through SodaApplication.getContext(), so they work only once that context is
 * available. Each helper evaluates its arguments in the order they are appended.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags;
import kotlin.reflect.jvm.internal.impl.types.TypeUtils;

public class SodaUtils {

    /**
     * lengthHint only sets the builder's initial capacity and never truncates; (16, "id=", 5)
     * gives "id=5".
     */
    public static String buildIntTagged(int lengthHint, String prefix, int value) {
        return new StringBuilder(lengthHint).append(prefix).append(value).toString();
    }

    public static LutFilterModel applyLutFilter(LutFilterModel model, LutFilterResType resType, float power, int groupId, String lipLutPath) {
        // Setters run in this order, and the method returns whatever the last one, setLipLutPath,
        // returns.
        return model.setLutFilterResType(resType).setDefaultFilterPower(power).setFilterGroupId(groupId).setLipLutPath(lipLutPath);
    }

    public static float scaleOffset(float x, float base, float scale, float offset) {
        // Moves x relative to base, scales it, then shifts it; x=3, base=1, scale=2, offset=0.5
        // gives (3-1)*2+0.5 = 4.5.
        return ((x - base) * scale) + offset;
    }

    /**
     * Keys are autoboxed to Integer into a raw map; puts run in order, so if key1 equals key3,
     * value3 replaces value1.
     */
    public static void putFour(int key1, HashMap map, Object value1, int key2, Object value2, int key3, Object value3, int key4, Object value4) {
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
    }

    public static boolean isNullableType(DescriptorContainer.DescriptorHolder holder) {
        // Reads the type through the holder's descriptor owner and descriptor, then asks TypeUtils
        // whether it is nullable.
        return TypeUtils.isNullableType(holder.getDescriptorOwner().getDescriptor().getType());
    }

    public static int lengthPlus(Object value, int offset) {
        // String.valueOf turns null into "null", so lengthPlus(null, 1) is 5 and lengthPlus(123,
        // 2) is 5.
        return String.valueOf(value).length() + offset;
    }

    public static String concatStrings(String val, String header) {
        return val + header;
    }

    public static String concatTriple(String header, String middle, String footer) {
        return header + middle + footer;
    }

    /**
     * hash is the message the Kotlin check fails with if the flag yields null; otherwise the
     * Boolean is unboxed.
     */
    public static boolean getFlag(Flags.BooleanFlagField flagField, int flag, String hash) {
        Boolean flagValue = flagField.get(flag);
        Intrinsics.checkExpressionValueIsNotNull(flagValue, hash);
        return flagValue;
    }

    public static void appendFormatted(String format, Object[] args, StringBuilder holder, String footer) {
        // String.format uses the default locale, so numbers may be formatted differently from one
        // device to another.
        holder.append(String.format(format, args));
        holder.append(footer);
    }

    public static void appendFour(StringBuilder holder, String first, String second, String header, String middle) {
        holder.append(first);
        holder.append(second);
        holder.append(header);
        holder.append(middle);
    }

    /**
     * The debug line carries the builder's whole contents, not just bodyText.
     */
    public static void appendAndDebug(StringBuilder holder, String bodyText, TaggedLogger logger) {
        holder.append(bodyText);
        logger.debug(holder.toString());
    }

    public static void logErrorTagged(String hash, Object message, String tag) {
        // The tag passed last becomes Log.e's tag, and the other two arguments are joined into the
        // message.
        Log.e(tag, hash + message);
    }

    public static String concatStrLong(String header, long footer) {
        return header + footer;
    }

    public static void appendWithChar(StringBuilder holder, String footer, char connector, String header) {
        holder.append(footer);
        holder.append(connector);
        holder.append(header);
    }

    public static StringBuilder newBuilderWithFour(String prefix, int first, String middle, int second, String suffix) {
        return new StringBuilder().append(prefix).append(first).append(middle).append(second).append(suffix);
    }

    public static StringBuilder newBuilderPair(String header, String value) {
        return new StringBuilder().append(header).append(value);
    }

    public static void requireNonNulls3(Object value1, String name1, Object value2, String name2, Object value3, String name3) {
        Intrinsics.checkParameterIsNotNull(value1, name1);
        Intrinsics.checkParameterIsNotNull(value2, name2);
        Intrinsics.checkParameterIsNotNull(value3, name3);
    }

    public static void logExceptionTagged(Exception holder, StringBuilder title, String value) {
        // A null exception message is appended as "null".
        title.append(holder.getMessage());
        Log.e(value, title.toString());
    }

    public static StringBuilder newBuilderWithInt(String header, int value, String footer) {
        return new StringBuilder().append(header).append(value).append(footer);
    }

    public static void logWarnInt(String hash, int message, String tag) {
        // Logs at warn level with the tag passed last and the text hash followed by the number.
        Log.w(tag, hash + message);
    }

    public static void discardConcat(String hash, Object header) {
        String stringBuilder = hash + header;
    }

    public static String buildTagged(int lengthHint, String prefix, String suffix, String message) {
        // Appends prefix, suffix and message in that order; lengthHint is only an initial
        // capacity.
        return new StringBuilder(lengthHint).append(prefix).append(suffix).append(message).toString();
    }

    public static String appendTwo(StringBuilder holder, String value, String tag) {
        holder.append(value);
        holder.append(tag);
        return holder.toString();
    }

    public static FloatBuffer uploadToBuffer(ByteBuffer buf) {
        // order changes the byte order of buf itself; the float view begins at buf's current
        // position, so 16 remaining bytes give 4 floats.
        return buf.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static void requireNonNulls4(Object value1, String name1, Object value2, String name2, Object value3, String name3, Object value4, String name4) {
        // Checks run in order, so the first null value fails with its own name and later ones are
        // not checked.
        Intrinsics.checkParameterIsNotNull(value1, name1);
        Intrinsics.checkParameterIsNotNull(value2, name2);
        Intrinsics.checkParameterIsNotNull(value3, name3);
        Intrinsics.checkParameterIsNotNull(value4, name4);
    }

    public static void logWarnTagged(String number, String title, String tag) {
        Log.w(tag, number + title);
    }

    public static void discardConcatInt(String hash, int header) {
        String stringBuilder = hash + header;
    }

    public static StringBuilder newBuilder(String bodyText) {
        return new StringBuilder().append(bodyText);
    }

    public static StringBuilder newBuilderWithObject(String hash, Object message, String header) {
        return new StringBuilder().append(hash).append(message).append(header);
    }

    public static String appendObjectAndChar(StringBuilder holder, Object bodyText, char tag) {
        holder.append(bodyText);
        holder.append(tag);
        return holder.toString();
    }

    public static void putPrefBoolean(String context, int val, String value, boolean value2) {
        // context names the preferences file and val is the mode given to getSharedPreferences;
        // apply writes in the background.
        SharedPreferences.Editor editor = SodaApplication.getContext().getSharedPreferences(context, val).edit();
        editor.putBoolean(value, value2);
        editor.apply();
    }

    public static String appendIntAndText(StringBuilder holder, int bodyText, String message) {
        holder.append(bodyText);
        holder.append(message);
        return holder.toString();
    }

    public static boolean getPrefBoolean(String context, int val, String value, boolean defValue) {
        // Returns defValue when the key is absent.
        return SodaApplication.getContext().getSharedPreferences(context, val).getBoolean(value, defValue);
    }

    public static String concatPair(String value, Object number) {
        return value + number;
    }

    public static String concatObjectText(String header, Object value, String footer) {
        return header + value + footer;
    }

    public static String concatStrInt(String hash, int message) {
        return hash + message;
    }

    public static void setTextColorRes(int color, TextView textView) {
        // color is a resource id, resolved through the application context's resources rather than
        // the view's context.
        textView.setTextColor(SodaApplication.getContext().getResources().getColor(color));
    }

    public static String concatIntText(String hash, int header, String message) {
        return hash + header + message;
    }

    public static void setViewBackgroundRes(int color, View view) {
        view.setBackgroundColor(SodaApplication.getContext().getResources().getColor(color));
    }

    public static String appendObjectAndText(StringBuilder holder, Object number, String message) {
        holder.append(number);
        holder.append(message);
        return holder.toString();
    }

    public static SharedPreferences.Editor getPrefsEditor(String context, int val) {
        // Nothing is saved until the caller calls apply or commit on the returned editor.
        return SodaApplication.getContext().getSharedPreferences(context, val).edit();
    }

    public static void setGroupBackgroundRes(int color, ViewGroup viewGroup) {
        viewGroup.setBackgroundColor(SodaApplication.getContext().getResources().getColor(color));
    }

    public static Bundle newBundle(String msg, String message) {
        // Returns a new Bundle holding one string entry, with msg as its key.
        Bundle params = new Bundle();
        params.putString(msg, message);
        return params;
    }
}
