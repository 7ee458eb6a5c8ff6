/*
 * Sits between the mobile login flow and a caller's callback, and after each attempt decides
 * whether to finish, retry or escalate. Each onStatus first records the outcome for auto-test
 * reporting, unless the status equals the network error code. Finishing goes through
 * doRealCallBack: it sends an aggregate timing report, starts a WarmupTask on success and calls
 * the next callback. In step 2, failures rerun MobileLoginTask with this object as its callback
 * until maxRetry is used up. After that, with UI allowed, the step becomes 3 and a login dialog
 * event is posted with this object as callback, so the dialog's result returns through the same
 * onStatus.
 */
package com.quararex.woa;

import android.content.Context;

import java.util.Date;

import com.quararex.woa.openapi.OpenApi;
import com.quararex.woa.openapi.callback.ResultCallback;
import com.quararex.woa.openapi.callback.ResultCallbackEx;
import com.quararex.woa.openapi.callback.StatusCallback;
import com.quararex.woa.openapi.callback.StatusCallbackEx;

public final class FastLoginCallBack implements StatusCallback, StatusCallbackEx, ResultCallback, ResultCallbackEx {
	/**
	 * Carries over across repeated MobileLoginTask runs and is only incremented by the step-2
	 * retry branch.
	 */
	private int retryCount = 0;

	private boolean needUi = false;

	private ResultCallbackEx nextCallBack;

	private Context context;

	private int maxRetry; // 最多重试次数

	/**
	 * Step 1 and step 3 report at once, and step 2 retries before escalating; step 2 changes
	 * itself to 3 before showing the dialog.
	 */
	private int loginStep; // 标示当前登录方式

	private boolean needDialog; // 是否通知客户端呼出界面

	private boolean needValidate; // 是否需要验证码

	private String accountName;

	/**
	 * 
	 * 
	 * @param theMaxRetry
	 *            最多重试次数
	 * @param theNeedUi
	 *            是否弹框
	 * @param theNextCallBack
	 *            下一个回调
	 * @param theNowCallLogin
	 *            当前登陆方式
	 * @param alertNeedDialog
	 *            是否需要弹框
	 */
	public FastLoginCallBack(int theMaxRetry, boolean theNeedUi, ResultCallbackEx theNextCallBack, int theNowCallLogin,
			Context theContext, boolean alertNeedDialog, boolean needValidateCode, String phone) {
		this.maxRetry = theMaxRetry;
		this.needUi = theNeedUi;
		this.nextCallBack = theNextCallBack;
		this.loginStep = theNowCallLogin;
		this.retryCount = 0;
		this.context = theContext;
		this.needDialog = alertNeedDialog;
		this.accountName = phone;
		this.needValidate = needValidateCode;
	}

	/**
	 * 真正的回调方法
	 * 
	 * @param status
	 */
	private void doRealCallBack(int status, String n, String u, String pwd) {
		// The duration runs from AppState.startTime to now, so it covers every retry and not just
		// the last attempt.
		Logger.logInfo("FastLoginCallBack", " FastLoginCallBack.doRealCallBack(), errCode = " + status + "");
		long time = new Date().getTime();
		LoginReport aggregateRecord = new LoginReport(context, 15,
				"0", AppState.startTime.getTime(), status,
				time - AppState.startTime.getTime(), 0, (byte) 0);

		ReportSender.sendReport(context, aggregateRecord);

		if (status == 0)
			new WarmupTask(context).execute();

		if (nextCallBack != null)
			nextCallBack.onStatus(status, n, u, pwd);
	}

	/**
	 * 三参数的回调方法
	 */
	@Override
	public final void onStatus(int status, String n, String pwd) {
		// The three-argument form forwards to the four-argument form with u set to null.
		onStatus(status, n, null, pwd);
	}

	@Override
	public final void onStatus(int status, String n, String u, String pwd) {
		Logger.logInfo("FastLoginCallBack",
				" FastLoginCallBack.doCallBack(), errCode = " + status + ", nowCallLogin: " + loginStep);

		if (status != AppState.getNetworkError(context)) {
			String testServiceName = "n/a";
			if (loginStep == 1) {
				testServiceName = AutoTestSender.autoLogin + "." + AutoTestSender.opCallback;
			} else if (loginStep == 2) {
				testServiceName = AutoTestSender.mobileLogin + "." + AutoTestSender.opCallback;
			} else if (loginStep == 3) {
				testServiceName = AutoTestSender.customMobileLogin + "." + AutoTestSender.opCallback;
			} else {
				testServiceName += " " + AutoTestSender.opCallback;
			}
			AutoTestSender.recordOperation(AutoTestSender.currentService, testServiceName,
					new String[] { AutoTestSender.keyCode }, new Object[] { status });
		}

		if (status == 0) {
			doRealCallBack(status, n, u, pwd);
		} else if (-10801017 == status) {
			doRealCallBack(status, n, u, pwd);
		} else {
			switch (loginStep) {
			case 1:
				doRealCallBack(status, n, u, pwd);
				break;
			case 2: // 手机登录, 未超过重试次数时重新发起
				// With maxRetry 2, the first two failures start new tasks (retryCount becomes 1,
				// then 2), and the third failure escalates. A maxRetry of 0 or less never retries.
				if (maxRetry > 0 && maxRetry > retryCount) {
					retryCount++;
					(new MobileLoginTask(context, this, needDialog, accountName)).execute();
				} else {
					if (needUi) { // 重试达到最大值, 调用界面登录
						loginStep = 3;
						if (needDialog) {
							LoginDialogHelper.postLoginEventWithFlags(this, needValidate, context,
									needDialog, null, accountName);
						} else {
							// When the dialog is not allowed, the caller gets -10801101 instead of
							// the original failure code.
							doRealCallBack(-10801101, OpenApi.getLoginMessage(-10801101),
									null, null);
						}
					} else {
						// Without UI, the caller receives empty strings in place of u and pwd.
						doRealCallBack(status, n, "", "");
					}
				}
				break;
			case 3:
				doRealCallBack(status, n, u, pwd);
				break;
			default: // 应该不可能
				doRealCallBack(-10801026, OpenApi.getLoginMessage(-10801027), null, null);
			}
		}
	}
}
