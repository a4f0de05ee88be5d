/*
 * Stand-in for the update SDK's agent, which no registry here serves, nor its server. It reads
 * the newest release, a small JSON file, from the address that the manifest's meta-data
 * UMENG_UPDATE_URL gives (the server's replacement, stubs/update-server, on this machine).
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UmengUpdateAgent {
    private static final int TIMEOUT_MS = 5000;

    private static boolean sUpdateOnlyWifi = true;
    private static boolean sUpdateAutoPopup = true;
    private static UmengUpdateListener sUpdateListener;

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        sUpdateOnlyWifi = updateOnlyWifi;
    }

    public static void setUpdateAutoPopup(boolean updateAutoPopup) {
        sUpdateAutoPopup = updateAutoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    /**
     * Checks off the main thread and delivers on it, reading the auto-popup flag and the listener
     * only then.
     */
    public static void update(final Context context) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (sUpdateOnlyWifi && !isWifi(context)) {
            deliver(mainHandler, context, 2, null);
            return;
        }
        final String url;
        final int versionCode;
        try {
            PackageManager pm = context.getPackageManager();
            url = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_UPDATE_URL");
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject release = new JSONObject(read(url));
                    UpdateResponse response = new UpdateResponse(release.getString("versionName"),
                            release.getString("updateLog"), release.getString("path"));
                    deliver(mainHandler, context, release.getInt("versionCode") > versionCode ? 0 : 1,
                            response);
                } catch (Exception e) {
                    deliver(mainHandler, context, 3, null);
                }
            }
        }).start();
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本：" + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In this stub the update button only sends a VIEW intent for the release
                        // path, unlike the SDK, which downloads the new package itself.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void deliver(Handler mainHandler, final Context context, final int status,
            final UpdateResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status == 0 && sUpdateAutoPopup) {
                    showUpdateDialog(context, response);
                }
                if (sUpdateListener != null) {
                    sUpdateListener.onUpdateReturned(status, response);
                }
            }
        });
    }
}
