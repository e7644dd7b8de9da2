/*
 * Static helpers that do four kinds of work: build strings from fixed argument sequences,
 * translate between small 1-based int codes and constant names, close out a ProtoWriter, and apply
 * a 1-based visibility state to a View. The methods keep no state and none calls another, so each
 * stands alone. For values outside their range, name lookups either return the four-character text
 * "null" or throw NullPointerException through throw null. The name-to-code parsers reject unknown
 * names with IllegalArgumentException.
 */
package app.support;

import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.connectsdk.service.webos.lgcast.common.utils.Logger;
import com.google.android.gms.dynamic.IObjectWrapper;

import protocol.ProtoWriter;
import transport.ProtoWriteException;

import java.util.ArrayList;
import java.util.HashMap;

public final class CommonUtils {
    /**
     * Reads a strong binder from the parcel's current read position and converts it with
     * IObjectWrapper.Stub.asInterface. The parcel is recycled before returning, so the caller
     * gives it up and must not read it or recycle it again.
     */
    public static IObjectWrapper unwrapBinder(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * Appends a, b, c, d in that order, so (4, "id=", 7, "/", 9) gives "id=7/9". The capacity only
     * presizes the builder and never limits the result, but a negative capacity throws
     * NegativeArraySizeException.
     */
    public static String joinMixed5(int capacity, String a, int b, String c, int d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d).toString();
    }

    public static String joinThree(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }

    public static String joinWithInt(String a, int b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    /**
     * The fragment is appended through String.valueOf, which gives its toString() or "null" when
     * it is null.
     */
    public static String joinWithFragment(String a, Fragment b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    /**
     * Writes into the caller's builder, so the four strings stay in it afterwards. The returned
     * text also includes anything the builder already held.
     */
    public static String appendAll(StringBuilder b, String s1, String s2, String s3, String s4) {
        b.append(s1);
        b.append(s2);
        b.append(s3);
        b.append(s4);
        return b.toString();
    }

    public static StringBuilder newBuilderWith(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder buildMixed5(String a, int b, String c, int d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder buildConcat3(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /**
     * Logger.debug runs first and always, even if the returned builder is never used.
     */
    public static StringBuilder logAndBuild(String tag, Object[] args, String initial) {
        Logger.debug(tag, args);
        return new StringBuilder(initial);
    }

    /**
     * The result is a fresh, mutable raw HashMap, so callers may add more pairs to it.
     */
    public static HashMap singletonMap(String k, String v) {
        HashMap m = new HashMap();
        m.put(k, v);
        return m;
    }

    /**
     * The three calls run in a fixed order: endField, then writeStop, then endStruct. A
     * ProtoWriteException from one call skips the calls after it.
     */
    public static void finishAll(ProtoWriter w) throws ProtoWriteException {
        w.endField();
        w.writeStop();
        w.endStruct();
    }

    public static void addAllStrings(ArrayList list, String a, String b, String c, String d) {
        list.add(a);
        list.add(b);
        list.add(c);
        list.add(d);
    }

    /**
     * Any code other than 1 to 6, including 0, returns the literal text "null", not a null
     * reference.
     */
    public static String loadStageName(int stage) {
        if (stage == 1) return "INITIALIZE";
        if (stage == 2) return "RESOURCE_CACHE";
        if (stage == 3) return "DATA_CACHE";
        if (stage == 4) return "SOURCE";
        if (stage == 5) return "ENCODE";
        if (stage == 6) return "FINISHED";
        return "null";
    }

    public static String jsonTokenName(int token) {
        if (token == 1) return "BEGIN_ARRAY";
        if (token == 2) return "END_ARRAY";
        if (token == 3) return "BEGIN_OBJECT";
        if (token == 4) return "END_OBJECT";
        if (token == 5) return "NAME";
        if (token == 6) return "STRING";
        if (token == 7) return "NUMBER";
        if (token == 8) return "BOOLEAN";
        if (token == 9) return "NULL";
        if (token == 10) return "END_DOCUMENT";
        return "null";
    }

    public static String itemTypeName(int type) {
        if (type == 1) return "Unknown";
        if (type == 2) return "LLQ";
        if (type == 3) return "UL";
        if (type == 4) return "NSID";
        if (type == 5) return "Owner";
        return "null";
    }

    /**
     * Inverse of bannerPositionName, so "CENTER_MODAL" gives 3 and bannerPositionName(3) gives it
     * back. Matching is exact and case-sensitive. A null name throws NullPointerException, and an
     * unknown name throws IllegalArgumentException whose message ends with that name.
     */
    public static int bannerPositionFromName(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("TOP_BANNER")) return 1;
        if (name.equals("BOTTOM_BANNER")) return 2;
        if (name.equals("CENTER_MODAL")) return 3;
        if (name.equals("FULL_SCREEN")) return 4;
        throw new IllegalArgumentException("No enum constant com.onesignal.WebViewManager.Position.".concat(name));
    }

    public static int mappingMethodFromName(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("MANUAL")) return 1;
        if (name.equals("INFERENCE")) return 2;
        throw new IllegalArgumentException("No enum constant com.facebook.appevents.codeless.internal.EventBinding.MappingMethod.".concat(name));
    }

    /**
     * The codes agree with resultCodeName, so resultCodeName(loginResultCodeFromName("ERROR"))
     * yields "ERROR". loginResultName returns the same names in lower case.
     */
    public static int loginResultCodeFromName(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("SUCCESS")) return 1;
        if (name.equals("CANCEL")) return 2;
        if (name.equals("ERROR")) return 3;
        throw new IllegalArgumentException("No enum constant com.facebook.login.LoginClient.Result.Code.".concat(name));
    }

    /**
     * A value of 0 throws NullPointerException. Values outside 1 to 4 match no case in the switch
     * and leave the view untouched.
     */
    public static final void applyVisibilityChange(int computedVisibility, View view) {
        if (computedVisibility == 0) throw null;

        // 1 = removed, 2 = visible, 3 = gone, 4 = invisible
        switch (computedVisibility - 1) {
            // In each branch, the log text is built only when the FragmentManager tag is loggable
            // at level 2 (Log.VERBOSE), so the string work is skipped otherwise.
            case 3:
                if (Log.isLoggable("FragmentManager", 2)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("SpecialEffectsController: Setting view ");
                    sb.append(view);
                    sb.append(" to INVISIBLE");
                    Log.v("FragmentManager", sb.toString());
                }
                view.setVisibility(View.INVISIBLE);
                return;
            case 2:
                if (Log.isLoggable("FragmentManager", 2)) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("SpecialEffectsController: Setting view ");
                    sb2.append(view);
                    sb2.append(" to GONE");
                    Log.v("FragmentManager", sb2.toString());
                }
                view.setVisibility(View.GONE);
                return;
            case 1:
                if (Log.isLoggable("FragmentManager", 2)) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("SpecialEffectsController: Setting view ");
                    sb3.append(view);
                    sb3.append(" to VISIBLE");
                    Log.v("FragmentManager", sb3.toString());
                }
                view.setVisibility(View.VISIBLE);
                return;
            case 0:
                // Removal needs a ViewGroup parent. A detached view, or one whose parent is not a
                // ViewGroup, stays as it is and nothing is logged.
                ViewGroup viewGroup = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
                if (viewGroup != null) {
                    if (Log.isLoggable("FragmentManager", 2)) {
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("SpecialEffectsController: Removing view ");
                        sb4.append(view);
                        sb4.append(" from container ");
                        sb4.append(viewGroup);
                        Log.v("FragmentManager", sb4.toString());
                    }
                    viewGroup.removeView(view);
                    return;
                }
                return;
        }
    }

    /**
     * Codes 1 to 3 give lower-case names; any other code throws NullPointerException.
     */
    public static String loginResultName(int code) {
        if (code == 1) return "success";
        if (code == 2) return "cancel";
        if (code == 3) return "error";
        throw null;
    }

    public static String uriSchemeName(int code) {
        if (code == 1) return "data";
        if (code == 2) return "https";
        if (code == 3) return "http";
        throw null;
    }

    /**
     * A code of 2 legitimately yields 0, so a 0 result does not signal an unknown code; an unknown
     * code throws instead. For example, 3 gives 192.
     */
    public static int flagsForType(int type) {
        if (type == 1) return 128;
        if (type == 2) return 0;
        if (type == 3) return 192;
        if (type == 4) return 64;
        throw null;
    }

    /**
     * Code 1 maps to 65535, and codes 2 to 5 map to one less than themselves, so 4 gives 3.
     */
    public static int streamFlagsForIndex(int index) {
        if (index == 1) return 65535;
        if (index == 2) return 1;
        if (index == 3) return 2;
        if (index == 4) return 3;
        if (index == 5) return 4;
        throw null;
    }

    /**
     * Only null passes; any non-null value throws a ClassCastException with no message.
     */
    public static void checkIsNull(Object value) {
        if (value != null) throw new ClassCastException();
    }

    public static void throwStub(Object value, int a, int b, int n) {
        throw null;
    }

    public static String resultCodeName(int code) {
        if (code == 1) return "SUCCESS";
        if (code == 2) return "CANCEL";
        if (code == 3) return "ERROR";
        throw null;
    }

    public static String alertTypeName(int s) {
        if (s == 1) return "SUCCESS";
        if (s == 2) return "ERROR";
        if (s == 3) return "WARNING";
        if (s == 4) return "INFO";
        if (s == 5) return "DELETE";
        if (s == 6) return "NO_INTERNET";
        throw null;
    }

    public static String scopeName(int scope) {
        if (scope == 1) return "AppLocal";
        if (scope == 2) return "DeviceGlobal";
        if (scope == 3) return "Default";
        throw null;
    }

    /**
     * Uses the same codes that applyVisibilityChange acts on, so 3 gives "GONE".
     */
    public static String visibilityName(int v) {
        if (v == 1) return "REMOVED";
        if (v == 2) return "VISIBLE";
        if (v == 3) return "GONE";
        if (v == 4) return "INVISIBLE";
        return "null";
    }

    public static String bannerPositionName(int position) {
        if (position == 1) return "TOP_BANNER";
        if (position == 2) return "BOTTOM_BANNER";
        if (position == 3) return "CENTER_MODAL";
        if (position == 4) return "FULL_SCREEN";
        return "null";
    }
}
