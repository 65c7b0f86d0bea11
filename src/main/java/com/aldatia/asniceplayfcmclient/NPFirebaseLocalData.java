/*
 * Persists push-registration and account data in the default SharedPreferences, copying some
 * entries to Settings.System, and provides the AES helpers used to protect the sensitive strings.
 * On write, a sensitive value goes through encrypt, then Base64, then URL encoding; on read the
 * steps run in reverse. The getters fall back to Settings.System when the preference is empty, and
 * they return a default such as "" when decoding fails. The registration ID is stored with the app
 * versionCode and is discarded by GetRegIDString once that code changes. Notification data and the
 * Firebase token are stored as plain values.
 */
package com.aldatia.asniceplayfcmclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NPFirebaseLocalData {

    /**
     * Used by both byte-level helpers. PKCS5 padding rounds the ciphertext up to a multiple of 16
     * bytes: 5 plaintext bytes give 16, 16 give 32, and an empty input gives 16.
     */
    private static final String cipherTransformation = "AES/CBC/PKCS5Padding";
    private static final String aesEncryptionAlgorithm = "AES";

    private static final String TAG = "NPFirebaseLocalData";
    private static final String PROPERTY_APP_VERSION = "propertyAppVersion";
    /**
     * These constants are preference key names, not stored values. notificationAlarmIndex is a
     * prefix to which an int key is appended.
     */
    private static final String registerID = "registerID",
            tokenstatus= "0",
            notificationcount = "notificount",
            notificationMessage = "notifimessage",
            notificationAlarmCode = "npnotifialarmcode",
            notificationAlarmIndex = "npnotifialarmindex",
            firebasetoken = "token";

    private static final String uidregistered = "UidRegist";
    private static final String successaccount = "account";
    private static final String successpassword = "password";
    private static final String successUid = "UserUid";
    private static final String successUIDV3 = "NPUID";

    public static boolean ok = false;

    private static final String characterEncoding = "UTF-8";

    /**
     * Queues the encrypted, URL-encoded values in prefs, then writes them to Settings.System. An
     * exception there, for example a rejected system-settings write, is swallowed. The commit
     * still runs afterwards, so whatever puts were already queued are saved.
     */
    public static void saveaccountpassword(String account, String password, Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            String encryptedAccount = encrypt(account, "9@a8i7Az");
            String encryptedPassword = encrypt(password, "9@a8i7Az");
            editor.putString(successaccount, URLEncoder.encode(encryptedAccount, "utf-8"));
            editor.putString(successpassword, URLEncoder.encode(encryptedPassword, "utf-8"));
            Settings.System.putString(activity.getContentResolver(), successaccount, URLEncoder.encode(encryptedAccount, "utf-8"));
            Settings.System.putString(activity.getContentResolver(), successpassword, URLEncoder.encode(encryptedPassword, "utf-8"));
        } catch (Exception e) {
        }
        editor.commit();
    }

    /**
     * Both puts share one commit. The stored version lets GetRegIDString reject an ID that was
     * saved under a different build.
     */
    public static void saveRegIDAndAppVersion(String regID, Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(registerID, URLEncoder.encode(encrypt(regID, "9@a8i7Az"), "utf-8"));
            editor.putInt(PROPERTY_APP_VERSION, getAppVersion(context));
        } catch (Exception e) {
        }
        editor.commit();
    }

    /**
     * Ignores null, empty and "0" UIDs. Prefs are committed before the Settings.System write, so a
     * failure in that write still leaves the prefs copy saved; the UID is also set as the JVM
     * system property "UserUid".
     */
    public static void saveUserUid(String uid, Activity activity) {

        if (uid == null || uid.equalsIgnoreCase("") || uid.equalsIgnoreCase("0")) {
            return;
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        System.setProperty("UserUid", uid);
        try {
            String encryptedUid = encrypt(uid, "9@a8i7Az");
            editor.putString(successUid, URLEncoder.encode(encryptedUid, "utf-8"));
            editor.commit();
            Settings.System.putString(activity.getContentResolver(), successUid, URLEncoder.encode(encryptedUid, "utf-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores "1"; getUidRegister returns "0" until this has run.
     */
    public static void saveUidRegister(Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(uidregistered, "1");
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This setter and the plain setters and getters below use the application context's default
     * prefs and store values without encryption.
     */
    public static void saveNotifiCount(Context context, int count) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putInt(notificationcount, count);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveNotifiMessage(Context context, String message) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(notificationMessage, message);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveNotifiAlarmCode(Context context, int alarmCode) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putInt(notificationAlarmCode, alarmCode);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The stored key is the prefix plus the int key, so key 3 becomes "npnotifialarmindex3" and
     * each key keeps its own index.
     */
    public static void saveNotifiAlarmindex(Context context,int key, int index) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putInt(notificationAlarmIndex+key, index);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveFirebaseToken(Context context, String firebasesToken) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(firebasetoken, firebasesToken);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * NPFirebaseMessagingService writes "0" here for a new or changed token and "1" for an
     * unchanged one.
     */
    public static void saveTokenStatus(Context context, String status) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(tokenstatus, status);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tries prefs first and Settings.System only if prefs hold "". A null becomes "", and the
     * result is then URL-decoded and decrypted. Any failure in these steps returns "".
     */
    public static String GetaccountString(Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String account = prefs.getString(successaccount, "");
        try {
            if (account.compareTo("") == 0) {
                account = Settings.System.getString(activity.getContentResolver(), successaccount);
            }
            if (account == null) {
                account = "";
            }
            String ret = decrypt(URLDecoder.decode(account, "utf-8"), "9@a8i7Az");
            return ret;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same lookup order and fallback as GetaccountString, applied to the password entry.
     */
    public static String GetpasswordString(Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String password = prefs.getString(successpassword, "");
        try {
            if (password.compareTo("") == 0) {
                password = Settings.System.getString(activity.getContentResolver(), successpassword);
            }
            if (password == null) {
                password = "";
            }
            String ret = decrypt(URLDecoder.decode(password, "utf-8"), "9@a8i7Az");
            return ret;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" when no ID is stored, when the saved version differs from the current one, or
     * when decryption fails. A missing version reads as Integer.MIN_VALUE, so it counts as a
     * change.
     */
    public static String GetRegIDString(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String regID = prefs.getString(registerID, "");
        try {
            if (regID.compareTo("") == 0 || regID.length() == 0 || regID == null) {
                return "";
            } else {
                int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                        Integer.MIN_VALUE);
                int currentVersion = getAppVersion(context);
                if (registeredVersion != currentVersion) {
                    Log.i(TAG, "App version changed.");
                    return "";
                }
                return decrypt(URLDecoder.decode(regID, "utf-8"), "9@a8i7Az");
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns this package's versionCode. A lookup failure becomes an unchecked RuntimeException,
     * which the callers in this class catch only through their general Exception handlers.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * Returns the plain token saved by saveFirebaseToken, or "" if none is saved.
     */
    public static String getFirebaseToken(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getString(firebasetoken, "");
    }

    public static String getTokenStatus(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getString(tokenstatus, "");
    }

    /**
     * Falls back to Settings.System, then to "0" when neither store has a value. If decryption
     * fails, it URL-decodes and decrypts once more, and if that also fails it returns the string
     * as it then stands. For example, a plain stored "12345" fails both attempts and comes back
     * unchanged.
     */
    public static String getUserUid(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = prefs.getString(successUid, "");
        try {
            if (uid.compareTo("") == 0) {
                uid = Settings.System.getString(context.getContentResolver(), successUid);
            }
            if (uid == null) {
                uid = "0";
            }
            uid = URLDecoder.decode(uid, "utf-8");
            return decrypt(uid, "9@a8i7Az");
        } catch (Exception e) {
            try {
                uid = URLDecoder.decode(uid, "utf-8");
                return decrypt(uid, "9@a8i7Az");
            } catch (Exception ex) {
                //without encode
                return uid;
            }
        }
    }

    /**
     * Uses the separate "DATA" prefs file and its own secret. The value "0" means absent and
     * yields ""; a decryption failure returns the raw stored string.
     */
    public static String getUserUidV3(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        String uid = prefs.getString(successUIDV3, "0");
        String ret = "";

        try {
            if (!uid.equalsIgnoreCase("0"))
                ret = decrypt(uid, "sX77nZw7Tkwbg3UH8qCzZs5evxgFtAzx");

        }catch (Exception e){
            Log.d(TAG, "Exception  = " + e.toString());
            return uid;

        }
        return ret;
    }

    public static String getUidRegister(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uidreg = prefs.getString(uidregistered, "0");
        return uidreg;
    }

    /**
     * The defaults are 0 for the count, alarm code and alarm index, and "0" for the message.
     */
    public static int getNotifiCount(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getInt(notificationcount, 0);
    }

    public static String getNotifiMessage(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getString(notificationMessage, "0");
    }

    public static int getNotifiAlarmCode(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getInt(notificationAlarmCode, 0);
    }

    public static int getNotifiAlarmindex(Context context,int key) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getInt(notificationAlarmIndex+key, 0);
    }


    // AES-128 in CBC mode
    public static byte[] decrypt(byte[] encrypted, byte[] aesKey, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Uses the caller's key and a 16-byte IV. A wrong key or damaged data usually shows up as
        // BadPaddingException from doFinal.
        Cipher decryptCipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec key = new SecretKeySpec(aesKey, aesEncryptionAlgorithm);
        decryptCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return decryptCipher.doFinal(encrypted);
    }

    public static byte[] encrypt(byte[] plaintext, byte[] aesKey, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Creates a new Cipher on every call, so calls share no cipher state.
        Cipher encryptCipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec key = new SecretKeySpec(aesKey, aesEncryptionAlgorithm);
        encryptCipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return encryptCipher.doFinal(plaintext);
    }

    /**
     * Always returns 16 bytes. The key's UTF-8 bytes are copied in, so an 8-character ASCII key
     * leaves the last 8 bytes zero and a 32-character key keeps only its first 16, giving AES-128
     * in both cases.
     */
    private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException {
        byte[] bytes = new byte[16];
        byte[] b = key.getBytes(characterEncoding);
        System.arraycopy(b, 0, bytes, 0, Math.min(b.length, 16));
        return bytes;
    }

    /**
     * The same 16 derived bytes serve as both key and IV. The Base64 output uses DEFAULT flags,
     * which append a newline, and callers URL-encode it before storing it.
     */
    private static String encrypt(String str, String secKey) throws Exception {
        byte[] plaintextBytes = str.getBytes(characterEncoding);
        byte[] keyBytes = getKeyBytes(secKey);
        return Base64.encodeToString(encrypt(plaintextBytes, keyBytes, keyBytes),
                Base64.DEFAULT);
    }

    /**
     * Reverses encrypt: decodes the Base64, derives the same key and IV, and turns the plaintext
     * back into a UTF-8 string.
     */
    private static String decrypt(String str, String secKey) throws Exception {
        byte[] encrypted = Base64.decode(str, Base64.DEFAULT);
        byte[] keyBytes = getKeyBytes(secKey);
        return new String(decrypt(encrypted, keyBytes, keyBytes), characterEncoding);
    }

}
