/*
 * Fetches JSON files from a URL into the app's private files directory, keeps them as a cache with
 * an age limit, and returns their content as a string through a callback. Both checkAndUpdate
 * methods first test connectivity. Offline, they answer synchronously from the cached file or with
 * a fixed offline message. Online, they download the file if it is stale and then read it, running
 * on a single background thread through executeAsync, which posts the result to the main thread.
 * downloadFile writes to a ".part" sibling and renames it over the target. readFileAsString
 * returns plain text; loadFileAsString treats the file as an IV-prefixed AES-CBC ciphertext of
 * GZIP data and returns the decompressed text.
 */
package com.cyrilio.commonlibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.spec.KeySpec;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {

    /**
     * One worker thread means background requests run one at a time, in submission order, for
     * every caller in the process.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so results reach the callback on the UI thread whichever thread
     * called executeAsync.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface FileResultCallback<T> {
        void onResult(T result);
    }
    /**
     * One shared client reuses its connection pool. The connect, read and write phases are each
     * limited to 30 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)  // Connection timeout
            .readTimeout(30, TimeUnit.SECONDS)     // Read timeout
            .writeTimeout(30, TimeUnit.SECONDS)    // Write timeout
            .build();
    private static final String TAG = "FileUtils";

    // Generic method to run a task in a background thread and post the result to the main thread
    private static <T> void executeAsync(Callable<T> task,
                                         FileResultCallback<T> callback) {
        executor.submit(() -> {
            // If the task throws, the exception is logged and the callback still fires, with null,
            // so callers must accept a null result.
            T result = null;
            try {
                result = task.call();
            } catch (Exception e) {
                LoggerUtils.logException(e);
            }

            final T finalResult = result;  // Make result effectively final
            // Post result back to the main thread
            mainHandler.post(() -> callback.onResult(finalResult));
        });
    }

    // Method to check network connectivity, update the file, and read it as a string
    public static void checkAndUpdateFile(String fileUrl, String filePath, int retentionDays,
                                          AppCompatActivity activityContext,
                                          FileResultCallback<String> callback) {
        if (!GlobalUtils.checkNetworkAndNotify(activityContext, false)) {
            File file = new File(activityContext.getFilesDir(), filePath);
            if (!file.exists()) {
                GlobalUtils.checkNetworkAndNotify(activityContext, true);
                // Offline results are delivered synchronously on the caller's thread, not through
                // mainHandler.
                callback.onResult("Oops! Try Again after connecting to Internet");
            } else {
                callback.onResult(readFileAsString(filePath, activityContext));
            }
        } else {
            executeAsync(() -> {
                File file = new File(activityContext.getFilesDir(), filePath);
                long currentTime = System.currentTimeMillis();
                // lastModified is 0 for a missing file, so fileAge is then the whole epoch time,
                // and the exists check covers that case anyway. With retentionDays 7 the limit is
                // 7*24*60*60*1000 = 604,800,000 ms; the 24L keeps the product in long arithmetic.
                long fileAge = currentTime - file.lastModified();
                // In debug builds isDebug forces a fresh download on every call.
                if (!file.exists() || fileAge >= retentionDays * 24L * 60 * 60 * 1000 || SConstants.isDebug) {
                    try {
                        downloadFile(fileUrl, filePath, activityContext);
                    } catch (IOException e) {
                        LoggerUtils.logException(e);
                    }
                }
                return readFileAsString(filePath, activityContext);
            }, callback);
        }
    }

    public static void checkAndUpdateZipFile(String fileUrl, String filePath, int retentionDays,
                                             AppCompatActivity activityContext,
                                             FileResultCallback<String> callback) {
        if (!GlobalUtils.checkNetworkAndNotify(activityContext, false)) {
            // Only when isPaidApp is set can an existing cached copy be used offline. Otherwise
            // offline always gives the offline text.
            if (SConstants.isPaidApp) {
                File file = new File(activityContext.getFilesDir(), filePath);
                if (!file.exists()) {
                    GlobalUtils.checkNetworkAndNotify(activityContext, true);
                    callback.onResult("Oops! Try Again after connecting to Internet");
                } else {
                    callback.onResult(loadFileAsString(filePath, activityContext));
                }
            } else {
                GlobalUtils.checkNetworkAndNotify(activityContext, true);
                callback.onResult("Oops! Try Again after connecting to Internet");
            }
        } else {
            executeAsync(() -> {
                File file = new File(activityContext.getFilesDir(), filePath);
                long currentTime = System.currentTimeMillis();
                long fileAge = currentTime - file.lastModified();
                // Same staleness rule as in checkAndUpdateFile.
                if (!file.exists() || fileAge >= retentionDays * 24L * 60 * 60 * 1000 || SConstants.isDebug) {
                    try {
                        downloadFile(fileUrl, filePath, activityContext);
                    } catch (IOException e) {
                        LoggerUtils.logException(e);
                    }
                }
                // Returns "" when the file is missing or cannot be decrypted or decompressed,
                // because loadFileAsString catches every exception.
                return loadFileAsString(filePath, activityContext);
            }, callback);
        }
    }

    /**
     * An ExecutorService cannot be restarted, so after this runs, submit rejects the online path
     * of both checkAndUpdate methods.
     */
    public static void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    // Helper method for downloading a file using OkHttp
    private static void downloadFile(String fileUrl, String filePath, AppCompatActivity activityContext) throws IOException {
        // Connectivity is re-checked on the worker thread, with true as the second argument. When
        // offline it returns without an exception, so the caller simply reads whatever is cached.
        if (!GlobalUtils.checkNetworkAndNotify(activityContext, true)) {
            if (SConstants.isDebug) {
                Log.e(TAG, "Network Not available before downloading file..");
            }
            return;
        }

        Request request = new Request.Builder()
                .url(fileUrl)
                .build();

        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status becomes an IOException, which the catch below wraps again.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            String contentType = response.header("Content-Type");
            // A content type without application/json is only logged in debug builds; the body is
            // still written.
            if (contentType == null || !contentType.contains("application/json")) {
                if (SConstants.isDebug) {
                    Log.e(TAG, "Unexpected content type" + contentType);
                }
            }

            // Write the response body to the file
            File outputFile = new File(activityContext.getFilesDir(), filePath);
            // Creates intermediate directories when filePath contains subfolders, e.g.
            // "topics/a.json".
            File parentDir = outputFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs(); // Create the directory if it does not exist
            }
            // Written beside the file and put in its place only when whole, so a broken download keeps the cached file
            File partFile = new File(outputFile.getPath() + ".part");
            try (InputStream in = response.body().byteStream();
                 FileOutputStream fos = new FileOutputStream(partFile)) {

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                } // Flush the stream after all data has been written
                fos.flush();
            }
            // This runs after the try-with-resources has closed the stream, so the whole body is
            // on disk before it replaces the cached file.
            partFile.renameTo(outputFile);
        } catch (Exception e) {
            if (SConstants.isDebug) {
                LoggerUtils.logException(e);
            }
            // Every failure, including the bad status above, reaches callers as an IOException,
            // which they log before reading the cache.
            throw new IOException(e);
        }
    }

    private static byte[] readInternalFile(String checkFileName, AppCompatActivity activityContext) throws IOException {
        // Open file to read
        File file = new File(activityContext.getFilesDir(), checkFileName);
        // A missing file is only logged here; the FileInputStream below then throws
        // FileNotFoundException to the caller.
        if (!file.exists() && SConstants.isDebug) {
            Log.e(TAG, "File not found" + checkFileName);
        }
        try (FileInputStream in = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // Reads in 16 KB chunks and holds the whole file in memory.
            byte[] buf = new byte[16384];
            int len;
            while ((len = in.read(buf, 0, 16384)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();
            return bos.toByteArray();
        }
    }

    // Helper method for reading a file as a string
    public static String readFileAsString(String fileName, AppCompatActivity activityContext) {
        StringBuilder buffer = new StringBuilder();
        File file = new File(activityContext.getFilesDir(), fileName);
        // A missing file gives "", never null.
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis);
             BufferedReader reader = new BufferedReader(isr)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips "\n" and "\r\n", so every line ends in '\n' here, including the
                // last line even if the file had no trailing newline.
                buffer.append(line).append('\n');
            }
        } catch (IOException e) {
            // Text read before an I/O error is still returned.
            LoggerUtils.logException(e);
        }
        return buffer.toString();
    }

    public static String loadFileAsString(String checkFileName, AppCompatActivity activityContext) {
        String jsonString = "";
        try {
            // File layout: the first 16 bytes are the IV and the rest is ciphertext. A file
            // shorter than 16 bytes makes arraycopy throw, and the catch returns "".
            byte[] encrypted = FileUtils.readInternalFile(checkFileName, activityContext);

            byte[] iv = new byte[16];
            System.arraycopy(encrypted, 0, iv, 0, 16);
            byte[] cipherText = new byte[encrypted.length - 16];
            System.arraycopy(encrypted, 16, cipherText, 0, cipherText.length);

            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // The key is derived with PBKDF2-HMAC-SHA1, using 1000 iterations and a 256-bit
            // output. ISCOMMON selects which of the two passwords is used, with the same salt in
            // both cases.
            KeySpec spec = (SConstants.ISCOMMON) ? new PBEKeySpec(SConstants.packerN, SConstants.salt,
                    1000, 256) : new PBEKeySpec(SConstants.packer, SConstants.salt, 1000, 256);
            SecretKey tmp = factory.generateSecret(spec);
            // The derived bytes are wrapped as an AES key, because the key from the PBKDF2 factory
            // is not typed as AES.
            SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
            // A wrong key or damaged data usually fails the PKCS5 padding check here, which ends
            // in "" through the catch.
            byte[] decryptedBytes = cipher.doFinal(cipherText);

            // Decompress using GZIP
            ByteArrayOutputStream decompressedOutputStream = new ByteArrayOutputStream();
            ByteArrayInputStream compressedInputStream = new ByteArrayInputStream(decryptedBytes);
            // The decrypted bytes must be a GZIP stream; a bad header throws an IOException, which
            // also ends in "".
            try (GZIPInputStream gzipInputStream = new GZIPInputStream(compressedInputStream)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = gzipInputStream.read(buffer)) != -1) {
                    decompressedOutputStream.write(buffer, 0, bytesRead);
                }
            }
            byte[] decompressedBytes = decompressedOutputStream.toByteArray();
            decompressedOutputStream.close();
            // Decoded with the platform default charset, which is UTF-8 on Android.
            jsonString = new String(decompressedBytes);
        } catch (Exception e) {
            LoggerUtils.logException(e);
        }
        return jsonString;
    }
}
