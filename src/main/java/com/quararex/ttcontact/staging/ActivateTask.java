/*
 * Checks a phone number against the server in the background, then on the UI thread sends the
 * fragment into activation, card creation or a card reload. runInBackground returns nothing; it
 * sets two flags, registered and openCreateCard, and onPostTarget reads them once the work is
 * done. On a successful lookup it stores the contact count in preferences. When the response needs
 * a card binding, it also saves the card file and syncs contacts.
 */
package com.quararex.ttcontact.staging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.ttcontact.ContactApp;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.activate.ActivationManager;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.LoginResponse;
import com.quararex.ttcontact.flick.CreateCardActivity;
import com.quararex.ttcontact.utils.WeakAsyncTask;
import com.quararex.woa.openapi.OpenApi;

final class ActivateTask extends WeakAsyncTask<String> {

    public ActivateTask(CardFlickFragment screen, ActivationManager activationManager) {
        super(screen);
        this.activator = activationManager;
    }

    private ActivationManager activator;

    /**
     * True only when a non-empty phone was given and loadUserInfo did not report failure; false
     * makes the post step call startActivation.
     */
    private boolean registered;
    /**
     * Set only when the phone is non-empty; when true the post step opens CreateCardActivity
     * instead of reloading the card.
     */
    private boolean openCreateCard;

    @Override
    protected final Object runInBackground(Object sender, Object... args) {
        CardFlickFragment screen = (CardFlickFragment) sender;
        String[] data = (String[]) args;
        Activity activity = screen.getActivity();
        ContactApp app = (ContactApp) (activity.getApplication());
        // The phone is the first argument; an empty or null phone skips every server call and
        // leaves registered false.
        String phone = data[0];
        if (TextUtils.isEmpty(phone)) {
            registered = false;
        } else {
            registered = true;
            LoginResponse result = activator.loadUserInfo(phone);
            if (ResponseChecks.isFailure(result)) {
                registered = false;
            } else {
                registered = true;
                // 保存人数
                SharedPreferences preferences = activity.getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("contacts_count", result.contactsCount);
                // commit writes contacts_count to tt_settings before the method goes on.
                editor.commit();

            }
            // This is checked whether or not the lookup failed; a failed response that needs no
            // binding still sets openCreateCard, but registered stays false, so the post step
            // starts activation.
            if (result.needsCardBinding()) {
                activator.saveCardFile(result.cardId);
                // 恢复好友
                // 调用手机同步方法 得到同步信息的个数
                activator.syncContacts(result.cardId);
                openCreateCard = false;
            } else {
                openCreateCard = true;
                if (result.isSuccess()) {
                    // 用户尚未创建名片
                    app.getHelper(activity).logEvent("user_register_done", "");
                }
            }
            if (!TextUtils.isEmpty(result.token)){

                if ("0".equals(result.serverCode)){
                }else{
                }
            }
            // The server code and token reach OpenApi for every non-empty phone, whatever the
            // outcome.
            OpenApi.onLoginFeedback(activity, result.serverCode, result.token);

        }
        return null;
    }

    @Override
    protected final void onPostTarget(Object sender, Object result) {
        CardFlickFragment screen = (CardFlickFragment) sender;
        try {
            // Nothing is shown once the activity is finishing, and any exception from a detached
            // fragment is swallowed below.
            if (!screen.getActivity().isFinishing()) {
                CardFlickFragment.dismissActivationDialog(screen);
                if (!registered) {
                    // 开始激活流程
                    screen.startActivation();
                } else {
                    Toast.makeText(screen.getActivity(), R.string.regist_success, Toast.LENGTH_SHORT).show();
                    // Example: registered true with no card binding needed shows the toast and
                    // then opens CreateCardActivity; with a binding, reloadCard is called instead.
                    if (openCreateCard) {
                        screen.startActivity(new Intent(screen.getActivity(), CreateCardActivity.class));
                    } else {
                        screen.reloadCard();
                    }
                }
            }
        } catch (Exception e) {
            // Nothing
        }
    }
}
