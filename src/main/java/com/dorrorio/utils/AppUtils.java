/*
 * Static helpers used across the app: request signing (HMAC-SHA1, MD5 hex, HTTP dates and an auth
 * header built from them), vibration and a shutter click, soft keyboard control, screen and system
 * bar sizes, a Play services check, and two string routines that escape non-ASCII characters and
 * turn those escapes back into characters. buildAuthHeader is the one method that combines others:
 * it signs a canonical request string with hmacSha1, keyed by the stored installation secret. The
 * only shared mutable state is the shutter sound player, which is created on first use.
 */
package com.dorrorio.utils;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dorrorio.preferences.InstallationPref;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Matches a backslash, "u" and exactly four hex digits in either case; group 1 holds the
     * digits.
     */
    private static final Pattern UNICODE_ESCAPE_PATTERN = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
    /**
     * Matches a backslash and exactly three octal digits. escapeNonAscii emits this form for
     * characters 128 to 255, whose octal forms run from 200 to 377 and so always have three
     * digits.
     */
    private static final Pattern OCTAL_ESCAPE_PATTERN = Pattern.compile("\\\\([0-7]{3})");

    /**
     * Does the deed. Hashes a String, pass in your key
     */
    public static String hmacSha1(String value, byte[] key) throws SignatureException {
        // Any failure, including a bad key or a missing algorithm, is rethrown as
        // SignatureException carrying only the message. The 20-byte SHA-1 MAC comes out as 28
        // Base64 characters, and Base64.DEFAULT adds a trailing line break, which callers must
        // strip.
        String result;
        try {
            // Get an HMAC-SHA1 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");

            // Get an HMAC-SHA1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            // Compute the HMAC on input data bytes
            byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));

            // Encode raw bytes as Base64
            result = new String(Base64.encode(rawHmac,Base64.DEFAULT));

        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits, two per byte. Returns null only when MD5 is unavailable.
     */
    public static String md5(String string) {
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
        }
        if (hash != null) {
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                // Masking with 0xFF reads the signed byte as 0 to 255, so -1 gives "ff". Values
                // below 0x10 get a leading zero: 0x0A becomes "0a", not "a", which would shift
                // every later digit.
                if ((0xFF & aHash) < 0x10) {
                    hex.append("0").append(Integer.toHexString((0xFF & aHash)));
                } else {
                    hex.append(Integer.toHexString(0xFF & aHash));
                }
            }
            return hex.toString();
        }
        return null;
    }

    /**
     * Returns a http formated date
     */
    public static String formatHttpDate(Date dateTime) {
        // Uses English day and month names and a numeric offset from the device's default time
        // zone, such as "+0000" in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        return sdf.format(dateTime);
    }

    /**
     * Joins method, content MD5, content type and date, each followed by a newline, then headers
     * and url with nothing between them. A GET with empty MD5 and type gives "GET\n\n\n" + date +
     * "\n" + headers + url. The stored secret is Base64-decoded to form the HMAC key. If signing
     * throws, the header is still returned, with nothing after the colon.
     */
    public static String buildAuthHeader(String method, String contentMD5, String contentType, String date, String headers, String url){
        String canonicalString = method + "\n" +
                contentMD5 + "\n" +
                contentType + "\n" +
                date + "\n" +
                headers + url;
        String secret = InstallationPref.get().getSecret();
        String signature = "";
        try {
            signature = AppUtils.hmacSha1(canonicalString, Base64.decode(secret.getBytes("UTF-8"),Base64.DEFAULT));
        } catch (Exception e) {
        }
        // this removes the newline
        return "Beme " + InstallationPref.get().getAuthKey() + ":" + signature.replace("\n", "");
    }

    /**
     * Any exception, for instance from a null service, is logged and not thrown.
     */
    public static void vibrate(Context context, int durationMillis) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(durationMillis);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't vibrate.", e);
        }
    }

    public static void playSound(Context context) {
        playShutterSound(context, MediaActionSound.SHUTTER_CLICK);
    }

    private static MediaActionSound shutterSound;

    /**
     * A sound plays only in normal ringer mode. Silent, vibrate and any other mode play nothing,
     * and exceptions are logged.
     */
    private static void playShutterSound(Context context, int soundType) {
        try {
            AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            switch (audiomanager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    // One player serves every call, so only one is ever loaded.
                    if (shutterSound == null) {
                        shutterSound = new MediaActionSound();
                    }
                    shutterSound.play(soundType);
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't play sound.", e);
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The input method may ignore SHOW_IMPLICIT, for example when the view is not the one it is
     * serving, so the view usually needs focus first. A null view is ignored.
     */
    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Returns the screen width in pixels
     */
    public static int getScreenWidth(Context context) {
        // Returns 0 for a null context. From API 17, getRealSize gives the full display including
        // system bars. Older versions use getSize, which gives only the area left for apps, so
        // results differ across versions.
        int screenWidth = 0;
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point screenSize = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(screenSize);
            } else {
                display.getSize(screenSize);
            }
            screenWidth = screenSize.x;
        }
        return screenWidth;
    }
    public static int getScreenHeight(Context context) {
        int screenHeight = 0;
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point screenSize = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(screenSize);
            } else {
                display.getSize(screenSize);
            }
            screenHeight = screenSize.y;
        }
        return screenHeight;
    }

    /**
     * Gets the status bar height
     */
    public static int getStatusBarHeight(Context context) {

        int result = 0;
        // Looks up the framework's own status bar dimension by name. If the platform defines none,
        // the id is 0 and the method returns 0. The context must not be null.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }
    /**
     * Gets the navigation bar height
     */
    public static int getNavigationBarHeight(Context context) {
        // Below API 17 the result is 0. Otherwise it is the real display height minus the usable
        // height, e.g. 1920 - 1794 = 126 px. Only heights are compared, so a bar at the side
        // leaves them equal and yields 0.
        int navigationBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                navigationBarHeight = realHeight - usableHeight;
            else
                navigationBarHeight = 0;
        }
        return navigationBarHeight;
    }

    public static int getQuarterScreenWidth(Context context) {
      // Integer division truncates: 1080 and 1081 both give 270. A null context gives 0.
      return getScreenWidth(context)/4;
  }

    public static int getQuarterScreenHeight(Context context) {
        return getScreenHeight(context)/4;
    }

    /**
     * Checks if google play services is available on device
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Any result other than SUCCESS, such as a missing, outdated or disabled install, counts
        // as unavailable.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            return false;
        }
    }

    public static String escapeNonAscii(String str) {
        // it's already ascii
        if (Charset.forName("US-ASCII").newEncoder().canEncode(str))
            return str;

        StringBuffer retval = new StringBuffer();

        for (int i = 0; i < str.length(); i ++) {

            char ch = str.charAt(i);

            if (ch < 128) {
                retval.append(ch);
            } else if (ch < 256) {
                String octal = Integer.toOctalString(ch);
                retval.append("\\");
                retval.append(octal);
            } else {
                // toHexString drops leading zeros, so 0x100 gives "100", which the loop below pads
                // to "0100".
                String hex = Integer.toHexString(ch);
                retval.append("\\u");
                // pad to four hex digits
                for (int pad = hex.length(); pad < 4; pad++) {
                    retval.append('0');
                }
                retval.append(hex);
            }
        }
        return retval.toString();
    }


    /**
     * Replaces Unicode escapes (a backslash, "u" and four hex digits) and
     * three-digit octal escapes with the characters they stand for.
     *
     * @param st
     *            A string optionally containing such escape sequences.
     * @return The translated string.
     */
    public static String unescapeJavaString(String st) {

        Matcher matcher = UNICODE_ESCAPE_PATTERN.matcher(st);
        StringBuffer sb = new StringBuffer(st.length());
        while (matcher.find()) {
            // Four hex digits reach at most 0xFFFF, so the cast to char keeps the whole value.
            String ch = String.valueOf((char) Integer.parseInt(matcher.group(1), 16));
            matcher.appendReplacement(sb, ch);
        }
        matcher.appendTail(sb);
        st = sb.toString();

        matcher = OCTAL_ESCAPE_PATTERN.matcher(st);
        sb = new StringBuffer(st.length());
        while (matcher.find()) {
            // Three octal digits reach at most 0777 (511). Escapes from escapeNonAscii stop at
            // 0377 (255).
            String ch = String.valueOf((char) Integer.parseInt(matcher.group(1), 8));
            matcher.appendReplacement(sb, ch);
        }
        matcher.appendTail(sb);
        return sb.toString();
    }


}
