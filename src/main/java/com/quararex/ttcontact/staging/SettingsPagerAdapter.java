/*
 * Supplies the three settings rows (dialer, contacts, export/import), each built by
 * SettingsFragment.inflatePrefLine with a title and icon. setSelectedIndex opens the settings
 * activity for the chosen row from the owning fragment. getCount, getView and setSelectedIndex all
 * use the same positions 0 to 2 and must be changed together.
 */
package com.quararex.ttcontact.staging;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.PlaceholderAdapter;
import com.quararex.ttcontact.settings.ContactsExportImportActivity;
import com.quararex.ttcontact.settings.DialerSettingActivity;
import com.quararex.ttcontact.settings.PhoneBookSettingActivity;

final class SettingsPagerAdapter extends PlaceholderAdapter {

    private SettingsFragment owner;

    SettingsPagerAdapter(SettingsFragment fragment) {
        owner = fragment;
    }

   @Override
    public int getCount() {
        // Must equal the number of cases in getView and setSelectedIndex.
        return 3;
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        final View result;
        switch (position) {
            case 0: {
                result = SettingsFragment.inflatePrefLine(owner.getActivity().getLayoutInflater(), parent, owner.getText(R.string.dialer_setting), 
                        owner.getResources().getDrawable(R.drawable.ico_settings_keypad));
                break;
            }
            case 1: {
                result = SettingsFragment.inflatePrefLine(owner.getActivity().getLayoutInflater(), parent, owner.getText(R.string.contact_setting), 
                        owner.getResources().getDrawable(R.drawable.ico_settings_contact));
                break;
            }
            case 2: {
                result = SettingsFragment.inflatePrefLine(owner.getActivity().getLayoutInflater(), parent, owner.getText(R.string.export_import_setting), 
                        owner.getResources().getDrawable(R.drawable.settings_icon_backup));
                break;
            }
            default: {
                // Only reached if getCount grows beyond the three handled positions.
                result = super.getView(parent, position);
            }
        }

        return result;
    }

    @Override
    public boolean hasBackground() {
        return true;
    }

    @Override
    public void setSelectedIndex(int selected) {
        // Any index other than 0 to 2 leaves the intent with no target class.
        Intent intent = new Intent();
        switch (selected) {
            case 0:
                intent.setClass(owner.getActivity(), DialerSettingActivity.class);
                
                break;
            case 1:
                intent.setClass(owner.getActivity(), PhoneBookSettingActivity.class);
                
                break;
            case 2:
                intent.setClass(owner.getActivity(), ContactsExportImportActivity.class);
                
                break;
        }
        
        // The activity is started from the fragment, not directly from its host activity.
        owner.startActivity(intent);
    }
}
