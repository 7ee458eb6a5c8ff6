/*
 * Restores an account from a phone number for the settings screen. The background step fetches
 * user info and stores the contact count. When a card binding is needed it also saves the card
 * file, marks the app registered, syncs contacts and records how many came back. The response goes
 * to onPostTarget, which shows a failure, success, or success-with-count toast and refreshes the
 * settings list.
 */
package com.quararex.ttcontact.staging;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.ttcontact.ContactApp;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.response.LoginResponse;
import com.quararex.ttcontact.utils.WeakAsyncTask;
import com.quararex.woa.openapi.OpenApi;

final class RecoverTask extends WeakAsyncTask<String> {
    public RecoverTask(SettingsFragment fragment) {
        super(fragment);
    }

    /**
     * Stays 0 unless the card-binding branch ran; a nonzero value picks the toast that includes
     * the count.
     */
    private int recoverCount;

    @Override
    protected final Object runInBackground(Object sender, Object... args) {
        SettingsFragment fragment = (SettingsFragment) sender;
        String[] data = (String[]) args;
        Activity activity = fragment.getActivity();
        ContactApp app = (ContactApp) activity.getApplication();
        // The phone is the first argument and goes to loadUserInfo as given.
        String phone = data[0];
        LoginResponse response = fragment.activateManager.loadUserInfo(phone);

        SharedPreferences settingsPreferences = activity.getSharedPreferences("tt_settings", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settingsPreferences.edit();
        // The count is stored from the response whatever its outcome.
        editor.putInt("contacts_count", response.contactsCount);
        editor.commit(); // 保存人数

        if (response.needsCardBinding()) {
            fragment.activateManager.saveCardFile(response.cardId);
            // app.registered is set only here, when a card had to be bound.
            app.registered = true;
            // 恢复好友
            // 调用手机同步方法 得到同步信息的个数
            int contactCount = fragment.activateManager.syncContacts(response.cardId);
            recoverCount = contactCount;
        } else if (response.isSuccess()) {
            // 用户尚未创建名片
            app.getHelper(activity).logEvent("user_register_done", "");
        }

        if (!TextUtils.isEmpty(response.token)){

            if ("0".equals(response.serverCode)){
            }else{

            }
        }
        // The login outcome reaches OpenApi on every run.
        OpenApi.onLoginFeedback(activity, response.serverCode, response.token);


        return response;
    }

    @Override
    protected final void onPostTarget(Object sender, Object result) {
        SettingsFragment fragment = (SettingsFragment) sender;
        LoginResponse response = (LoginResponse) result;
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so the result is dropped rather than shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SettingsFragment.dismissVerifyingDialog(fragment);

        if (!response.isSuccess()) {
            // 注册失败
            Toast.makeText(activity, R.string.regist_failed, Toast.LENGTH_SHORT).show();
        } else {
            // 注册成功
            if (recoverCount != 0) {
                // Example: syncContacts returned 5, so the format string receives 5 and the toast
                // shows that count.
                Toast.makeText(activity, String.format(fragment.getString(R.string.regist_success_and_recovery), recoverCount), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.regist_success, Toast.LENGTH_SHORT).show();
            }

            // Only a successful response refreshes the settings list.
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
