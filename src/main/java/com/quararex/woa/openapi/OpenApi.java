/*
 * Public entry points of the login flow. startLogin resets the shared AppState, sets status 15 and
 * runs LoginTask2 on a new thread, reporting through a CallbackLogger wrapper. onLoginFeedback
 * takes the caller's final outcome and sends it on as a LoginFeedbackTask and a LoginReport,
 * unless the current status is in a fixed set. getLoginMessage maps result codes to ServerConfig
 * messages. Until AppState is initialized, feedback is ignored and startLogin only reports an
 * error code.
 */
package com.quararex.woa.openapi;

import android.content.Context;

import com.quararex.woa.AppState;
import com.quararex.woa.AutoTestSender;
import com.quararex.woa.CallbackLogger;
import com.quararex.woa.LoginFeedbackTask;
import com.quararex.woa.LoginReport;
import com.quararex.woa.LoginTask2;
import com.quararex.woa.Logger;
import com.quararex.woa.ReportSender;
import com.quararex.woa.ServerConfig;
import com.quararex.woa.WarmupTask;
import com.quararex.woa.openapi.callback.ResultCallbackEx;

import java.util.Date;

public final class OpenApi {
    /**
     * An unknown code yields an empty string, not null.
     */
    public static String getLoginMessage(int code) {
        return ServerConfig.ERROR_MESSAGES.containsKey(Integer.valueOf(code)) ? ((String)ServerConfig.ERROR_MESSAGES.get(Integer.valueOf(code))) : "";
    }

    public static void onLoginFeedback(Context ctx, int code, String oidToken) {
        // A call made before initialization is ignored without any notice.
        if(AppState.isInitialized()) {
            Logger.logInfo("OpenAPI", "loginFeedBack true " + code + " " + oidToken);
            AutoTestSender.recordOperation(AutoTestSender.currentService, AutoTestSender.opLoginFeedBack, new String[]{"ctx", AutoTestSender.opLoginOk, AutoTestSender.keyResultCode, AutoTestSender.keyToken}, new Object[]{ctx, Boolean.valueOf(true), Integer.valueOf(code), oidToken});
            // This is set before the status check, so it flips even when no feedback is sent.
            WarmupTask.sent = true;
            switch(AppState.status) {
                case 10: 
                case 21: 
                case 70: 
                case 80: 
                // For these statuses the operation is recorded, but neither the task nor the
                // report is sent.
                case 90: {
                    return;
                }
                default: {
                    new LoginFeedbackTask(ctx, code, oidToken, AppState.status).execute(new String[0]);
                    // The elapsed time is now minus AppState.startTime, so startTime must already
                    // be set when feedback arrives.
                    ReportSender.sendReportAlways(ctx, new LoginReport(ctx, AppState.status, "199", AppState.startTime.getTime(), code, new Date().getTime() - AppState.startTime.getTime(), oidToken));
                    return;
                }
            }
        }
    }

    public static void startLogin(ResultCallbackEx callback, boolean needSetting, Context ctx) {
        AutoTestSender.recordOperation(AutoTestSender.fastLogin, AutoTestSender.opInit, new String[]{"callBack", "needUI", "tryMobileLoginTimes", "tryCustomMobileLogin", "showCountryList", "ctx", "attributes"}, new Object[]{callback, Boolean.valueOf(false), Integer.valueOf(1), Boolean.valueOf(needSetting), Boolean.valueOf(false), ctx, null});
        // With a null callback, nothing happens after the operation is recorded.
        if(callback != null) {
            CallbackLogger loggedCallback = new CallbackLogger(callback);
            if(!AppState.isInitialized()) {
                // The callback gets -10801099 with its message and null token and mobile, and no
                // thread is started.
                loggedCallback.onStatus(-10801099, getLoginMessage(-10801099), null, null);
            }
            else {
                AppState.reset();
                AppState.status = 15;
                // Login runs on a plain new thread, so it does not block the caller.
                new Thread(new LoginTask2(ctx, needSetting, loggedCallback)).start();
            }
        }
    }
}
