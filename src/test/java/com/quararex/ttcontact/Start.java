package com.quararex.ttcontact;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The start (README, "Start"): does the host's part and no more. It sets up the stand-ins and the
 * phone's SIM and cell, builds the launcher the manifest names, follows each activity it starts,
 * saves a PNG of the screen it lands on (target/start.png) and prints the texts shown.
 * -Dstart.firstRun=done starts it as after a finished first run (tt_settings first_run.debug false).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandIns.setUp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimOperator("46000");
        phone.setNetworkOperator("46000");
        phone.setSimCountryIso("cn");
        phone.setSubscriberId("460001234567890");
        phone.setLine1Number("13800138000");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4113, 6931);
        phone.setCellLocation(cell);
        if ("done".equals(System.getProperty("start.firstRun"))) {
            app.getSharedPreferences("tt_settings", 0).edit().putBoolean("first_run.debug", false).commit();
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity activity = null;
        while (launch != null) {
            System.out.println("start: " + launch.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                    launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            launch = shadowOf(activity).getNextStartedActivity();
            if (launch != null && launch.getComponent() == null) {
                launch = null;
            }
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("landed on " + activity.getClass().getName() + ", saved target/start.png; texts shown:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
