/*
 * Registration splash screen. Both the ignore and register buttons first require the agreement box
 * to be ticked. Registering without a network or a SIM card falls back to the guide screen.
 * Otherwise it shows progress dialog 0 and starts login through an ActivationManager created on
 * first use, reporting to RegistActivationListener. Ignoring shows confirm dialog 1, whose buttons
 * go to LaterRegistListener or RegistRetryListener.
 */
package com.quararex.ttcontact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.quararex.ttcontact.activate.ActivationManager;
import com.quararex.ttcontact.utils.NetworkUtils;

public class RegistSplashActivity extends Activity {
    RegisterTask registerTask;
    ActivationManager activationManager;

    /**
     * Reads the checkbox on each call, so it works only after onCreate has set the layout.
     */
    private boolean isAgreed(){
        return ((CheckBox)findViewById(R.id.check_agree)).isChecked();
    }

    public void onAgreement(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The agreement is opened as an ACTION_VIEW intent on a help: URI rather than an explicit
        // activity.
        intent.setData(Uri.parse("help://user_agreement"));
        startActivity(intent);
    }

    public void onIgnore(View view) {
        if (!isAgreed()) {
            Toast.makeText(this, R.string.you_should_agree, Toast.LENGTH_SHORT).show();
        }
        else{
            showDialog(1);
        }
    }
    
    public void onRegist(View view){
        if(!isAgreed()){
            Toast.makeText(this,R.string.you_should_agree, Toast.LENGTH_SHORT).show();
        }
        else{
            if(!NetworkUtils.isNetworkAvailable(this)){
                Toast.makeText(this.getApplicationContext(), R.string.no_network_found_needs_manual, Toast.LENGTH_SHORT).show();
                // Without a network, registration is skipped. goToGuide opens the guide and
                // finishes this screen.
                goToGuide();
            }
            else{
                if (!NetworkUtils.hasSimCard(this)) {
                    Toast.makeText(this.getApplicationContext(), R.string.no_sim_found, Toast.LENGTH_SHORT).show();
                    goToGuide();
                } else {
	                showDialog(0);
	                // Created once and reused on later taps, so repeated registers share one
	                // manager.
	                if(activationManager == null)
	                    activationManager =  ActivationManager.create(this);
	                activationManager.startLogin(new RegistActivationListener(this), false);
                }
            }
        }
    }

    public final void goToGuide(){
        Intent guideIntent = new Intent(this, GuideActivity.class);
        startActivity(guideIntent);
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_splash);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        switch(id){
            case 0:
                dialog = ProgressDialog.show(this, null, getString(R.string.activiting_init),true,true,new RegistCancelListener(this));
                break;
            case 1:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.active_ignore_confirm_title);
                builder.setMessage(R.string.active_ignore_hint);
                builder.setNegativeButton(R.string.active_later,new LaterRegistListener(this));
                builder.setPositiveButton(R.string.active_now, new RegistRetryListener(this));
                dialog = builder.create();
                break;

        }
        // Any other id returns null.
        return dialog;
    }
}
