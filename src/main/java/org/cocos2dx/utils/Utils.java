/*
 * Static helpers that share no state other than the UUID record file: MD5 hex, connectivity and
 * local address lookup, the documents path, the device id, an su check and folder zipping.
 * findSystemUUID, findUUIDRecordData and resetUUID all go through uuidRecord, so they always agree
 * on one file.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import com.hongyi.network.NetWorkManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Utils {
    private static final String TAG = "Utils";
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    /** The 32 lower-case hex digits of the text's MD5. */
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // Masking with 0xff and padding to two digits gives exactly two characters per byte: 0x0a
        // becomes "0a" and -1 becomes "ff". The 16-byte digest therefore yields 32 characters.
        for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetWorkManager.getNetworkState(context) != NetWorkManager.NETWORK_NONE;
    }

    /** The Wi-Fi address, else the first non-loopback IPv4 address of an interface. */
    public static String getHostIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi address reads 0 when Wi-Fi is off or not connected, which sends the lookup on
        // to the interface scan.
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            // The int holds the first octet in its lowest byte, so 0x0101A8C0 gives 192.168.1.1.
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getHostIpAddress", e);
        }
        return "0.0.0.0";
    }

    public static String getSDCardDocPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
    }

    /**
     * The device id, kept in a record on external storage so that it outlives a reinstall. Made
     * once, at random, when there is no record.
     */
    public static String findSystemUUID(Context context) {
        String uuid = findUUIDRecordData();
        // A missing or unreadable record reads as "", so a new random id is made and written. If
        // that write fails, the next call makes yet another id.
        if ("".equals(uuid)) {
            uuid = UUID.randomUUID().toString();
            resetUUID(uuid, context);
        }
        return uuid;
    }

    /** The record's content, "" when there is none. */
    public static String findUUIDRecordData() {
        try {
            // Any IOException, including a missing file, counts as no record; trim drops
            // surrounding whitespace such as a trailing newline.
            return new String(Files.readAllBytes(uuidRecord().toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static void resetUUID(String rec, Context context) {
        File record = uuidRecord();
        // Creates the Documents folder if needed; if that fails, the write below throws and the
        // error is only logged.
        record.getParentFile().mkdirs();
        try {
            // With no options, Files.write creates the file or truncates an old one, so the new id
            // replaces the old.
            Files.write(record.toPath(), rec.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "resetUUID", e);
        }
    }

    private static File uuidRecord() {
        return new File(Environment.getExternalStorageDirectory(), "Documents/.device_uuid");
    }

    /** Whether an su binary lies in one of the usual system paths. */
    public static boolean checkRootPathSU() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /** Zips the folder's files, subfolders included, with names relative to it. */
    public static void ZipFolder(String srcFolder, String destFile) throws Exception {
        File src = new File(srcFolder);
        // A source that is missing or is not a folder throws before the destination file is
        // created.
        if (!src.isDirectory()) throw new FileNotFoundException(srcFolder);
        // try-with-resources closes the stream, which writes the zip's directory, even when a copy
        // fails.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destFile))) {
            zipFiles(src, "", zip);
        }
    }

    private static void zipFiles(File folder, String prefix, ZipOutputStream zip) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                // Each level adds its folder name, so src/a/b.txt is stored as "a/b.txt". A folder
                // adds no entry of its own, so empty folders are left out.
                zipFiles(file, prefix + file.getName() + "/", zip);
                continue;
            }
            zip.putNextEntry(new ZipEntry(prefix + file.getName()));
            Files.copy(file.toPath(), zip);
            zip.closeEntry();
        }
    }
}
