/*
 * A background task that logs a phone in and reports the result to a StatusCallback on the main
 * thread. doInBackground applies the rate limiter and then calls loginMobile. loginMobile checks
 * SIM and operator conditions, then tries, in order: a stored auth token, an SMS session that
 * polls for a code, and sending an SMS and polling the server until success or timeout.
 * notifyResult posts outcomes through handler-backed runnables. Each stage fills a LoginReport
 * field, and onPostExecute sends the filled ones after the task ends. AppState.status records
 * which path ran; the code never overwrites a value of 15, and that value makes reportRecord mark
 * every report as an error.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.quararex.woa.openapi.callback.StatusCallback;

public final class MobileLoginTask extends BaseTask {
	private LoginReport finalRecord = null;
	private LoginReport waitRecord = null;
	private LoginReport tokenRecord = null;
	private LoginReport mobileRecord = null;
	private LoginReport callbackRecord = null;
	private LoginReport timeRecord = null;
	private LoginReport retryRecord = null;
	private LoginReport pwdRecord = null;
	private LoginReport fastRecord = null;
	private LoginReport mainRecord = null;
	private LoginReport smsSendRecord = null;
	private String validateCode;
	/**
	 * Bound to the main looper, so the runnables posted here call the callback on the UI thread
	 * even though loginMobile runs in the background.
	 */
	private Handler handler;
	StatusCallback callback;
	private Context context;
	private boolean showUi;
	private boolean loginSucceeded; // 是否已走完短信回传登录流程

	public MobileLoginTask(Context context, StatusCallback callback,
			boolean showUi, String vcode) {
		this.context = context;
		this.callback = callback;
		this.showUi = showUi;
		this.validateCode = vcode;
		this.handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 
	 * 执行过程<br>
	 * 1、检查本地配置与SIM卡<br>
	 * 2、本地有token则用token登录<br>
	 * 3、否则尝试短信回传登录<br>
	 * 4、再发送短信并轮询登录结果<br>
	 * 
	 * @return 服务端错误码或客户端错误码<br>
	 *         当返回0表示成功，如失败则有相应的错误码
	 */
	private int loginMobile() {
		// Each precondition failure both notifies the callback and returns the same code.
		if (StringUtils.isEmpty(AccountStorage.getCallbackId(context))) {
			notifyResult(context, -10801004, null, null);
			return -10801004;
		}
		if (!SimUtil.hasSimCard(context)) {
			notifyResult(context, -10801013, null, null);
			return -10801013;
		}
		String plmn = SimUtil.getNetworkOperator2(context);
		// 网络运营商为空时不做限制，否则须以460开头
		if (plmn != null && !StringUtils.isEmpty(plmn) && !plmn.startsWith("460")) {
			notifyResult(context, -10801014, null, null);
			return -10801014;
		}

		String sim = SimUtil.getSimOperator(context);
		// A SIM operator that does not start with 460 is still accepted if the SIM country ISO
		// equals "cn" exactly, compared case-sensitively.
		if (sim == null || !sim.startsWith("460")) {
			String simCountryIso = SimUtil.getSimCountryIso2(context);
			if (!"cn".equals(simCountryIso)) {
				notifyResult(context, -10801016, null, null);
				return -10801016;
			}
		}

		// 检测token
		AuthToken at = AccountStorage.getAuthToken(context);
		// The token path returns 0 even when the fast login fails; the failure code reaches the
		// caller only through MessageCallbackTask.
		if (at != null) {
			if (AppState.status != 15) {
				AppState.status = 33;
			}
			String sessionToken = at.getToken();
			String sign = at.getSecret();
			Stopwatch stopWatchFast = Stopwatch.create().start();
			ApiResult result = LoginRequester.fastLogin(context, sessionToken, sign);
			stopWatchFast.stop();
			String fastToken = null;
			if (result.code == 0) {
				fastToken = result.message;
			}
			fastRecord = new LoginReport(context, 33, "120",
					stopWatchFast.getStartTime(), result.code,
					stopWatchFast.getElapsed(), 1, fastToken, (byte) 0);

			if (showUi) { // 通知关闭登陆窗口
				AppState.hideProgress();
			}

			handler.post(new MessageCallbackTask(this, result.code, fastToken));

			if (AppState.status != 15)
				timeRecord = new LoginReport(context, 33, "0",
						AppState.startTime.getTime(), result.code, new Date()
								.getTime() - AppState.startTime.getTime(), 1,
						fastToken, (byte) 0);

			return 0;
		} else {
			int loginN = 0;
			// Captured once, before the SMS-session request, and passed to every pollSmsCode call.
			long nowCallLogin = System.currentTimeMillis();
			Stopwatch stopWatchPush = Stopwatch.create().start();
			String deviceId = IdGenerator.createDeviceId(context);
			stopWatchPush.stop();
			boolean opening = AccountStorage.isKeyLoginEnabled(context);
			if (opening) {
				String phoneId = AccountStorage.getPhoneId(context);
				if (StringUtils.isEmpty(phoneId)) {
					phoneId = null;
				}
				if (!StringUtils.isEmpty(phoneId)) {
					// 长信息回传
					mobileRecord = LoginReport.create(context, 35, "105",
							stopWatchPush.getStartTime(),
							stopWatchPush.getElapsed(), deviceId);

					Stopwatch stopWatchStoken = Stopwatch.create().start();
					ApiResult result = LoginRequester.requestSmsSession(context, phoneId,
							deviceId, false);
					stopWatchStoken.stop();
					tokenRecord = new LoginReport(context, 35, "110",
							stopWatchStoken.getStartTime(), result.code,
							stopWatchStoken.getElapsed(),
							result.code != 0 ? result.message : "");

					if (result.code == 0) {
						String code;
						int retry = 0;
						Stopwatch stopWatchPost = Stopwatch.create().start();
						long postSmsTimeout = Config.getReadSmsTimeout(context); // 收信超时时间
						long tryTimeInterval = Config.getReadSmsInterval(context); // 两次间隔
						long startTryTime = System.currentTimeMillis();
						// The first wait counts toward the timeout because startTryTime is taken
						// before it. Example: first wait 2000, interval 3000, timeout 10000 gives
						// polls at about 2000, 5000, 8000 and 11000; the 11000 check exceeds the
						// timeout, so the loop ends with retry 4. An interrupted sleep is ignored
						// and only shortens that one wait.
						try {
							Thread.sleep(Config.getFirstTryInterval(context));
						} catch (InterruptedException e) {
						}
						do {
							retry++;
							code = LoginRequester.pollSmsCode(context, nowCallLogin);
							if (StringUtils.isEmpty(code)) {
								long timeDiffPostSms = System.currentTimeMillis()
										- startTryTime;
								if (timeDiffPostSms > postSmsTimeout) {
									break;
								} else {
									try {
										Thread.sleep(tryTimeInterval);
									} catch (InterruptedException e) {
									}
								}
							} else {
								break;
							}
						} while (true);
						stopWatchPost.stop();
						// Code -1 means no SMS code arrived and 0 means one did; retry is the
						// number of polls made.
						waitRecord = new LoginReport(context, 35, "130",
								stopWatchPost.getStartTime(),
								StringUtils.isEmpty(code) ? -1 : 0,
								stopWatchPost.getElapsed(), retry, (byte) 0);
						if (!StringUtils.isEmpty(code)) {
							// The callback is notified before the final login call, and its result
							// comes from fetchLoginResult; finalResult.code is only this method's
							// return value.
							notifyResult(context, 0, deviceId, code);

							Stopwatch stopWatchFinal = Stopwatch.create().start();
							ApiResult finalResult = LoginRequester.login(context,
									deviceId, code, null);
							stopWatchFinal.stop();
							finalRecord = new LoginReport(context, 35, "120",
									stopWatchFinal.getStartTime(),
									finalResult.code, stopWatchFinal.getElapsed(),
									finalResult.code != 0 ? finalResult.message : "");

							loginSucceeded = true;

							if (AppState.status != 15) {
								AppState.status = 35;
							}

							return finalResult.code;

						}
					}
				}
			}

			// 请求短信
			Stopwatch stopWatchGC = Stopwatch.create().start();
			// Reached when key login is off, no phone id is stored, the session request failed or
			// no code arrived in time. A new device id replaces the earlier one.
			deviceId = IdGenerator.createDeviceId(context);
			stopWatchGC.stop();
			if (AppState.status != 15)
				AppState.status = 30;

			pwdRecord = LoginReport.create(context, 30, "110",
					stopWatchGC.getStartTime(), stopWatchGC.getElapsed(),
					deviceId);

			String logData = LoginRequester.buildSmsContent(context, deviceId, true);

			Stopwatch stopWatchSendSMS = Stopwatch.create().start();
			if (!SimUtil.hasSimCard(context)) {
				loginN = -10801013;
			} else {
				loginN = SmsSender.sendSms(context,
						AccountStorage.getSmsNumber(context), logData);
			}
			stopWatchSendSMS.stop();
			smsSendRecord = new LoginReport(context, "120",
					stopWatchSendSMS.getStartTime(), loginN,
					stopWatchSendSMS.getElapsed());

			if (loginN == 0) {
				// A sent SMS triggers exactly one notification: right away when the old-style flag
				// is set, otherwise after the polling loop with its final code.
				boolean oldStyle = AccountStorage.isOldStyleNotify(context);

				if (oldStyle) {
					// 使用旧的流程，短信发送完毕即向用户告知结果
					notifyResult(context, loginN, deviceId, null);
				}
				Logger.logInfo("MobileLoginTask", "发送短信成功");

				Stopwatch stopWatchLongPoll = Stopwatch.create().start();

				// 开启长轮询
				long startLoginTime = System.currentTimeMillis();
				Logger.logInfo("MobileLoginTask", "准备登录");
				int i = 1;
				long maxTryTime = Config.getLoginTimeout(context);
				long secondTryNow = Config.getNextTryInterval(context);
				String tokenInfo = "";
				List<Long> responseTime = new ArrayList<Long>(0);
				long flag = 0;
				try {
					Thread.sleep(Config.getFirstTryInterval(context));
				} catch (InterruptedException e) {
				}
				// Each attempt's duration is added to responseTime and its message to tokenInfo
				// with a trailing comma, and i counts attempts starting at 1. On timeout the
				// stored account is cleared and the result becomes -10801012.
				do {
					// access服务方法
					flag = System.currentTimeMillis();
					ApiResult result = LoginRequester.login(context, deviceId,
							"", "");
					flag = System.currentTimeMillis() - flag;
					responseTime.add(flag);
					tokenInfo += result.message + ",";
					if (result.code == 0) {
						loginN = 0;
						break;
					} else {
						long timeDiff = System.currentTimeMillis() - startLoginTime;
						// 判断是否超时
						if (timeDiff > maxTryTime) {
							AccountStorage.clearAccount(context,
									AccountStorage.getAccountName(context));
							loginN = -10801012;
							break;
						} else {
							i++;
							try {
								Thread.sleep(secondTryNow);
							} catch (InterruptedException e) {
							}
						}
					}
				} while (true);

				stopWatchLongPoll.stop();
				retryRecord = new LoginReport(context, "150",
						stopWatchLongPoll.getStartTime(), loginN,
						stopWatchLongPoll.getElapsed(), i, tokenInfo);
				// 短信已发送成功，但是如果登录操作失败也是要向用户发起callback的
				if (!oldStyle) {
					notifyResult(context, loginN, deviceId, null);
				}
			} else {
				// A failed or impossible send is reported with the send code and no device id.
				notifyResult(context, loginN, null, null);
			}
			return loginN;
		}
	}

	/**
	 * 
	 * 通知客户端结果
	 */
	private void notifyResult(final Context context, final int code,
			String deviceId, String responseToken) {

		// For code 0, a further fetchLoginResult call runs, and its code and token are what get
		// delivered, so a 0 passed in can still reach the callback as a failure.
		if (showUi) { // 通知关闭登陆窗口
			AppState.hideProgress();
		}
		String finalToken = null;
		if (code == 0) { // 调用方法获得最后结果
			final ApiResult ar = LoginRequester.fetchLoginResult(context, deviceId,
					responseToken, true);
			if (ar.code == 0) {
				finalToken = ar.message;
			}
			handler.post(new PostLoginResultRunnable(this, ar.code, finalToken));
		} else {
			handler.post(new ErrorCallbackTask(this, code));
		}

		// While status is 15, no overall timing record is produced.
		if (AppState.status != 15) {
			long time = new Date().getTime();
			if (loginSucceeded) {
				callbackRecord = new LoginReport(context, 35, "0",
						AppState.startTime.getTime(), code,
						time - AppState.startTime.getTime(), 0, finalToken, (byte) 0);
			} else {
				timeRecord = new LoginReport(context, 30, "0",
						AppState.startTime.getTime(), code, time
								- AppState.startTime.getTime(), 0, finalToken, (byte) 0);
			}
		}
	}

	/**
	 * A null report is skipped, so stages that never ran send nothing. When status is 15, "03" is
	 * appended to status-30 reports and "05" to all others, and each is marked as an error before
	 * sending.
	 */
	private void reportRecord(LoginReport report) {
		if (report != null) {
			if (report != null && AppState.status == 15) {
				if (report.getStatus() == 30) {
					report.setMessage(report.getMessage() + "03");
				} else {
					report.setMessage(report.getMessage() + "05");
				}
				report.markAsError();
			}
			ReportSender.sendReport(context, report);
		}
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		int code;
		// When the limiter refuses, the callback gets -10801019 and loginMobile never runs.
		if (!RateLimiter.allowRequest()) {
			code = -10801019;
			notifyResult(context, code, null, null);
			return code;
		}

		code = loginMobile();

		// A zero result, which the token path always returns, turns on test mode; any other code
		// marks the auth state as initialized.
		if (code != 0) {
			AuthState.setInitialized();
		} else {
			AuthState.setTestMode(true);
		}

		return code;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		Integer code = (Integer) result;
		super.onPostExecute(code);
		if (showUi) { // 通知关闭登陆窗口
			AppState.hideProgress();
		}

		// Runs after every task, including one the limiter refused.
		RateLimiter.reset();

		Logger.logInfo("MobileLoginTask", "mobilelogin onPostExecute code "
				+ code);

		// Reports go out in this fixed order, and each is sent only if its stage assigned it.
		reportRecord(mainRecord);
		reportRecord(fastRecord);
		reportRecord(timeRecord);
		reportRecord(pwdRecord);
		reportRecord(smsSendRecord);
		reportRecord(retryRecord);
		reportRecord(callbackRecord);
		reportRecord(mobileRecord);
		reportRecord(tokenRecord);
		reportRecord(waitRecord);
		reportRecord(finalRecord);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (showUi) { // 显示检测提示
			AppState.showProgress(context, "检查通讯网络情况");
		}
	}
}
