package com.quararex.ttcontact.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.utils.StorageUtils;

import java.io.File;

/**
 * Downloads the APK of the version in extra "target_version" (the one the server's update check
 * named) into StorageUtils' update file and hands it to the package installer.
 */
public class SelfUpdateService extends IntentService {
    private static volatile boolean running;

    public SelfUpdateService() {
        super(SelfUpdateService.class.getName());
    }

    /** True from the start of an update until its download and hand-over are done. */
    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int version = intent.getIntExtra("target_version", -1);
        File file = StorageUtils.getUpdateApkFile();
        if (new TtContactApi(getApplicationContext()).downloadUpdate(version, file) == null) {
            AppLog.error("update download failed");
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
