/*
 * Runs a mobile login off the UI thread. The first step requests a mobile verification code, and
 * the result becomes an integer status. onPreExecute shows a progress dialog when asked.
 * doInBackground creates a device id, calls LoginRequester and fills two timed LoginReports.
 * onPostExecute runs on the UI thread: it resets the rate limiter, records a logged-in state,
 * sends the reports and then either opens the captcha dialog or hands the status to the callback.
 * deviceId, statusText and errorMessage are set in the background step and read afterwards, so
 * they are only valid once doInBackground has run.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.openapi.OpenApi;
import com.quararex.woa.openapi.callback.StatusCallbackEx;

import java.util.Date;

public final class CustomMobileLoginTask extends AsyncTask {
	private Context context;
	private String phoneNumber;
	private LoginReport firstReport = null;
	private LoginReport requestReport = null;
	private LoginReport loginReport = null;
	private boolean showProgress;
	private String deviceId;
	private StatusCallbackEx callback;
	private String extraData;
	private String errorMessage;
	private String statusText;

	public CustomMobileLoginTask(StatusCallbackEx statusCallback,
			Context context, boolean showProgress, String phoneNumber,
			String extraData) {
		this.callback = statusCallback;
		this.context = context;
		this.showProgress = showProgress;
		this.phoneNumber = phoneNumber;
		this.extraData = extraData;
	}

	/**
	 * Adds the "04" marker to a report's message only while AppState.status is 15; a null report
	 * is skipped.
	 */
	private static void appendReportSuffix(LoginReport report) {
		if (report != null && AppState.status == 15) {
			report.setMessage(report.getMessage() + "04");
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The result is one of four values: -10801019 when a request was let through within the
		// last 60 seconds, -10801101 for an empty phone number, the server's non-zero code on
		// failure, or -10801102 when the code request succeeded.
		Integer statusCode = Integer.valueOf(0);
		int messageCode = -10801101;
		if (!RateLimiter.allowRequest()) {
			statusCode = Integer.valueOf(-10801019);
		} else {
			statusCode = Integer.valueOf(messageCode);
			if (StringUtils.isEmpty(this.phoneNumber)) {
				Logger.logInfo("CustomMobileLoginTask", "需要输入手机号码");
				statusCode = Integer.valueOf(messageCode);
			} else {
				// Device id creation is timed. create places the stopwatch start in the report's
				// durationMs slot and the elapsed time in timestampMs, and the device id ends up
				// in the report's detail field.
				Stopwatch stopwatch = Stopwatch.create().start();
				this.deviceId = IdGenerator.createDeviceId(this.context);
				stopwatch.stop();
				String statusPrefix1 = "105";
				this.requestReport = LoginReport.create(this.context,
						AppState.status, statusPrefix1,
						stopwatch.getStartTime(), stopwatch.getElapsed(),
						this.deviceId);
				stopwatch = Stopwatch.create().start();
				ApiResult result = LoginRequester.requestMobileCode(
						this.context, this.phoneNumber, this.deviceId, true);
				stopwatch.stop();
				// Builds "phone|deviceId|success" or "phone|deviceId|<server message>", and this
				// text later becomes firstReport's channel.
				StringBuilder text = new StringBuilder();
				text.append(this.phoneNumber).append("|");
				text.append(this.deviceId).append("|");
				if (result.code != 0) {
					text.append(result.message);
				} else {
					text.append("success");
				}
				this.statusText = text.toString();
				String statusPrefix2 = "110";
				this.loginReport = new LoginReport(this.context,
						AppState.status, statusPrefix2,
						stopwatch.getStartTime(), result.code,
						stopwatch.getElapsed(), this.statusText);
				if (result.code != 0) {
					this.errorMessage = result.message;
					statusCode = Integer.valueOf(result.code);
				} else {
					statusCode = Integer.valueOf(-10801102);
				}
			}
		}

		return statusCode;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer statusCode = (Integer) result;
		super.onPostExecute(statusCode);

		// Resetting clears the 60-second window, so after this task finishes the next allowRequest
		// call passes at once.
		RateLimiter.reset();
		if (statusCode.intValue() == -10801102) {
			AuthState.setLoggedIn(true, this.deviceId, this.phoneNumber);
		}

		// firstReport is built only when status is not 15, so the "04" marker never reaches it.
		// Its elapsed time runs from AppState.startTime to now.
		if (AppState.status != 15) {
			int statusCode1 = statusCode.intValue();
			long timeElapsed = (new Date()).getTime()
					- AppState.startTime.getTime();
			this.firstReport = new LoginReport(this.context, AppState.status,
					"0", AppState.startTime.getTime(), statusCode1,
					timeElapsed, 0, this.statusText, (byte) 0);
		}

		if (this.firstReport != null) {
			ReportSender.sendReport(this.context, this.firstReport);
		}

		if (this.requestReport != null) {
			appendReportSuffix(this.requestReport);
			ReportSender.sendReport(this.context, this.requestReport);
		}

		if (this.loginReport != null) {
			appendReportSuffix(this.loginReport);
			ReportSender.sendReport(this.context, this.loginReport);
		}

		try {
			// With a progress dialog, success posts the captcha dialog with the device id. Without
			// one, success reports the device id as the third callback argument. Every other code
			// goes to onStatus with the error message, or null if the request never ran.
			if (this.showProgress) {
				AppState.hideProgress();
				if (statusCode.intValue() == -10801102) {
					Logger.logInfo("CustomMobileLoginTask", "弹出验证码输入框");
					LoginDialogHelper.postLoginEvent(this.context,
							this.callback, this.deviceId);
				} else {
					this.callback.onStatus(statusCode, this.errorMessage, null,
							null);
				}
			} else if (statusCode.intValue() == -10801102) {
				this.callback.onStatus(statusCode, this.errorMessage,
						this.deviceId, null);
			} else {
				this.callback.onStatus(statusCode, this.errorMessage, null,
						null);
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CustomMobileLoginTask",
					"custom mobile login error", e);
			// Any failure while dispatching is logged and replaced by code -10801002 with its
			// standard message.
			this.callback.onStatus(-10801002,
					OpenApi.getLoginMessage(-10801002), null, null);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.showProgress) {
			AppState.showProgress(this.context, "检查通讯网络情况");
		}
	}
}
