/*
 * Produces a per-device identifier, caches it in a static field and derives MD5-hashed identifiers
 * from it. init first tries a shared preference in another package's context, reusing the stored
 * value or generating and saving one; if that context is unavailable, it generates locally. Local
 * generation prefers the lower-cased Android ID and otherwise reuses or creates a hashed random
 * UUID kept in a file in the cache directory and, when mounted, on external storage. init must run
 * before getCorpUDID, which hashes the cached value.
 */
package com.torsano.lib.ext.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 设备唯一标识
 */
public class OpenUDID {
    public static final String TAG = "OpenUDID";
    public static final String PREF_KEY = "openudid";
    public static final String PREFS_NAME = "openudid_prefs";
    public static final String FILE_NAME = ".uuid_deviceId";
    /**
     * Cached identifier; once set, later init calls return without doing anything.
     */
    private static String _openUdid;

    public static void init(Context mContext) {
        if (_openUdid == null) {
            try {
                // createPackageContext throws when that package is not installed, and the catch
                // below then falls back to local generation.
                Context myRemoteContext = mContext.createPackageContext("net.openudid.android", Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences mPreferences = myRemoteContext.getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_WORLD_READABLE);

                if (mPreferences != null) {
                    String _keyInPref = mPreferences.getString(PREF_KEY, null);
                    // With no stored key, a new identifier is generated here and written back so
                    // later readers of that preference share it.
                    if (_keyInPref == null) {
                        generateOpenUDIDInContext(mContext);
                        final SharedPreferences.Editor e = mPreferences.edit();
                        e.putString(PREF_KEY, _openUdid);
                        e.commit();
                    } else {
                        // Key already exists in Preferences.
                        _openUdid = _keyInPref;
                    }
                } else {
                    generateOpenUDIDInContext(mContext);
                }
            } catch (Exception e) {
                generateOpenUDIDInContext(mContext);
            }
        }
    }

    public static String getCorpUDID(String corpIdentifier) {
        // A non-null identifier different from the cached id is joined as "corp.udid" before
        // hashing; null, or a value equal to the cached id, hashes the cached id alone.
        if (corpIdentifier != null && !corpIdentifier.equals(_openUdid)) {
            return Md5(String.format("%s.%s", corpIdentifier, _openUdid));
        } else {
            return Md5(_openUdid);
        }
    }

    private static void generateOpenUDIDInContext(Context mContext) {
        String _androidId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Lower-casing makes the same Android ID give the same identifier whatever case the
        // platform returns.
        if (_androidId != null) _androidId = _androidId.toLowerCase();
        /** if _androidId length is more than 14 characters then use it as  openudid*/
        if (_androidId != null && _androidId.length() > 14 && ! _androidId.equals("9774d56d682e549c")) {
            _openUdid = _androidId;
        } else {
            generateRandomNumber(mContext);
        }
    }

    private static String Md5(String input) {
        MessageDigest mdEnc = null;
        byte[] o = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes; if either exception occurs, o stays null and an empty string
            // is returned.
            o = mdEnc.digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (o == null) return "";
        StringBuilder hex = new StringBuilder(o.length * 2);
        for (byte aB : o) {
            // Bytes below 0x10 get a leading zero so each byte gives exactly two digits: 0x0a
            // becomes "0a" and -1 becomes "ff", and a 16-byte digest gives 32 characters,
            // upper-cased at the end.
            if ((aB & 0xff) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(aB & 0xff));
        }
        return hex.toString().toUpperCase();
    }

    private static void generateRandomNumber(Context context) {
        String uuid_old = readUUID(context);

        // A non-empty stored value is reused, so the random identifier stays the same across
        // launches as long as one of the files survives.
        if (uuid_old != null && uuid_old.length() > 0) {
            _openUdid = uuid_old;
        } else {
            // A new value is the MD5 of a random UUID, written to the files right away so the next
            // read finds it.
            _openUdid = Md5(UUID.randomUUID().toString());
            writeUUID(context);
        }
    }

    private static void writeUUID(Context context) {
        // The cache-directory copy is always written; the external copy only when storage is
        // mounted.
        File installation = new File(context.getCacheDir().getAbsolutePath(), FILE_NAME);
        writeUUID(installation);
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            installation = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    FILE_NAME);
            writeUUID(installation);
        }
    }

    private static void writeUUID(File installation) {
        BufferedWriter out = null;
        try {
            // Any IOException is only printed, leaving the file missing or partial; the finally
            // block flushes and closes whatever was opened.
            out = new BufferedWriter(new FileWriter(installation), 1024);
            out.write(_openUdid);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private static String readUUID(Context context) {
        // The cache-directory file is preferred; the external file is tried only when that one is
        // missing and storage is mounted.
        File installation = new File(context.getCacheDir().getAbsolutePath(), FILE_NAME);
        if (!installation.exists()) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                installation = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        FILE_NAME);
            }
        }
        String uuid = null;
        StringBuffer fileContents = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(installation));
            String currentLine;
            while ((currentLine = in.readLine()) != null) {
                // Lines are joined without separators, so a single-line identifier comes back
                // unchanged.
                fileContents.append(currentLine);
            }
            uuid = fileContents.toString();
        } catch (IOException e) {
            e.printStackTrace();
            uuid = null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uuid;
    }
}
