/*
 * Receives the outcome of the DLL check and passes a failed check on at once, keeping its code and
 * message without data. On success it streams the announced APK into dllDir on a new thread,
 * hashing each chunk as it is written. Progress reports arrive on that download thread, while the
 * final result is posted to the main thread through a Handler.
 */
package cn.m4399.operate.dll;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.support.AlListener;
import cn.m4399.operate.support.AlProgress;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.network.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads the DLL that the check announces off the main thread, kept only when its size and MD5 match.
 */
class DllCheckTask implements AlListener<DllChecker.ExtDllDescriptor> {
    private final String dllDir;
    private final Request request;
    private final AlProgress<DllDescriptor> callback;

    DllCheckTask(String dllDir, Request request, AlProgress<DllDescriptor> callback) {
        this.dllDir = dllDir;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onFinished(final AlResult<DllChecker.ExtDllDescriptor> ret) {
        if (!ret.success()) {
            // The copy constructor carries code, success flag and message over; data stays null.
            callback.onFinished(new AlResult<DllDescriptor>(ret));
            return;
        }
        // Bound to the main looper, so the final callback runs on the main thread whatever thread
        // called onFinished.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AlResult<DllDescriptor> result = download(ret.data());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished(result);
                    }
                });
            }
        }).start();
    }

    private AlResult<DllDescriptor> download(DllChecker.ExtDllDescriptor descriptor) {
        // FileOutputStream truncates, so an earlier file named implApk is overwritten.
        File file = new File(dllDir, descriptor.implApk);
        try (InputStream in = new URL(descriptor.artUrl).openStream();
             OutputStream out = new FileOutputStream(file)) {
            // The digest is updated with the same chunks that are written, so it covers exactly
            // the bytes saved.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
                // Reports the bytes written so far against artSize after each chunk of up to 8192
                // bytes.
                callback.onProgress(file.length(), descriptor.artSize);
            }
            // BigInteger(1, ...) reads the digest as unsigned, and %032x left-pads it to 32 hex
            // digits, so a digest whose first byte is 0x0f prints as 0f rather than f; the
            // comparison ignores case.
            if (file.length() == descriptor.artSize
                    && String.format("%032x", new BigInteger(1, md5.digest())).equalsIgnoreCase(descriptor.artMd5)) {
                // Reuses OK's code 200, success flag and message, with the descriptor as data.
                return new AlResult<DllDescriptor>(AlResult.OK, descriptor);
            }
        } catch (Exception e) {
            DLL.LOGGER.v("dll download failed: " + e);
        }
        // Reached on a size or digest mismatch or on any exception, so no bad or partial file
        // stays in dllDir.
        file.delete();
        // Code 0 marks this local failure; the message names the descriptor.
        return new AlResult<>(0, false, "dll download failed: " + descriptor);
    }
}
