/*
 * Shows the import settings screen: after the base setup it inflates the import_preference XML,
 * then attaches an ImportPreference built on this fragment to drive it.
 */
package com.elsania.territorios.preferences;

import android.annotation.TargetApi;
import android.os.Bundle;

import com.service.common.preferences.PreferenceFragmentBase;
import com.elsania.territorios.R;

@TargetApi(11)
public class ImportPreferenceFragment extends PreferenceFragmentBase 
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        addPreferencesFromResource( R.xml.import_preference );
        setPreferenceBase( new ImportPreference( this ) );            
	}
}
