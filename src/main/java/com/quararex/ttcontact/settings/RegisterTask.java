/*
 * Background task that trades an activation token for user data, stores the cloud contact count,
 * and then updates the export/import screen. runInBackground sets the success field, which
 * onPostTarget later reads to choose between a success toast and reopening activation. The
 * activity arrives as the context object handed to WeakAsyncTask.
 */
package com.quararex.ttcontact.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.ttcontact.ContactApp;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.activate.ActivationManager;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.LoginResponse;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class RegisterTask extends WeakAsyncTask {

    /** 管理类 */
    private ActivationManager activation;

    /**
     * 构造方法
     * 
     * @param cntx
     *            导出导入Activity
     * @param manager
     *            激活管理类
     */
    public RegisterTask(final ContactsExportImportActivity cntx,
            final ActivationManager manager) {
        super(cntx);
        this.activation = manager;
    }

    /** 注册结果 */
    private boolean success;

    /**
     * 初始化数据，包括通过服务器鉴权云端联系人信息等
     * 
     * @param cntx
     *            Context对象
     * @param params
     *            参数
     */
    @Override
    protected final Object runInBackground(final Object cntx,
            final Object... params) {
        ContactsExportImportActivity activity = (ContactsExportImportActivity) cntx;
        ContactApp app = (ContactApp) activity.getApplication();
        String token = (String) params[0];
        // A null or empty token ends the task at once with success false, and the server is not
        // contacted.
        if (TextUtils.isEmpty(token)) {
            success = false;
            return null;
        }

        success = true;
        // 通过服务器鉴权，获取用户数据
        LoginResponse response = activation.loadUserInfo(token);

        // On success the count is written to tt_settings under contacts_count and to the activity
        // field. ProgressHandler code 13 reads the same key later.
        if (ResponseChecks.isFailure(response)) {
            success = false;
        } else {
            success = true;

            // 保存云端联系人数量
            SharedPreferences.Editor editor = activity.getSharedPreferences("tt_settings",
                    Context.MODE_PRIVATE).edit();
            editor.putInt("contacts_count", response.contactsCount);
            editor.commit();
            activity.cloudContactCount = response.contactsCount;
        }

        // A response that needs card binding saves the card file and syncs contacts by card id.
        // Otherwise a successful response logs a registration event.
        if (response.needsCardBinding()) {
            activation.saveCardFile(response.cardId);
            activation.syncContacts(response.cardId);
        } else if (response.isSuccess()) {
            app.getHelper(activity).logEvent("user_register_done", "");
        }

        if (!TextUtils.isEmpty(response.token) && "0".equals(response.serverCode)) {

        }

        // Login feedback goes to OpenApi with the server code and token for every response that
        // gets this far.
        com.quararex.woa.openapi.OpenApi.onLoginFeedback(activity, response.serverCode, response.token);
        return null;
    }

    /**
     * 执行后处理
     * 
     * @param cntx
     *            Context
     * @param result
     *            执行结果
     */
    @Override
    protected final void onPostTarget(final Object cntx,
            final Object result) {
        ContactsExportImportActivity activity = (ContactsExportImportActivity) cntx;
        try {
            // 显示联系人数目
            activity.remoteCountView.setText("(" + activity.cloudContactCount + ")");
            if (activity.isFinishing()) {
                return;
            }
            ContactsExportImportActivity.dismissActivateDialog(activity);
            if (success) {
                Toast.makeText(activity, R.string.regist_success,
                        Toast.LENGTH_SHORT).show();
            } else {
                activity.openActivation();
            }
        } catch (Exception e) {
        }
    }

}
