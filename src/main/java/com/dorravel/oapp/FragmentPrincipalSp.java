/*
 * Asks once for a year of birth and stores in private preferences whether the user counts as
 * age-restricted. It applies that flag to the AppLovin SDK and then opens FragmentPrincipal. The
 * default stored value "0" means no answer yet; after a pick it is "true" or "false", so later
 * launches skip the dialog. Each path reaches skip(), which waits one second before launching the
 * next screen and finishing this one.
 */
package com.dorravel.oapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.safedk.android.utils.Logger;

import java.util.Calendar;

public class FragmentPrincipalSp extends AppCompatActivity {

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_principal_sp);


        sharedPreferences = getSharedPreferences("namestmp15", Context.MODE_PRIVATE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        if (sharedPreferences.getString("getString", "0").equalsIgnoreCase("0")) {

            // Builds 86 choices ending at last year: with current year Y, index 0 is Y-86 and
            // index 85 is Y-1, so the current year itself is not offered.
            String[] years = new String[86];
            int year = Calendar.getInstance().get(Calendar.YEAR)-86;
            for(int i = 0; i < 86; i++){
                years[i] = ""+(year++);
            }
            final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            // Not cancelable, so the only way forward is to pick a year.
            alt_bld.setCancelable(false);
            alt_bld.setTitle("Select year of birth");
            alt_bld.setItems(years, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Recomputes the year from the clicked index the same way the list was built:
                    // index i gives Y-86+i.
                    int yyyy = Calendar.getInstance().get(Calendar.YEAR)-86;
                    yyyy += i;

                    // Index 67 gives Y-19 and stores "true", while index 66 gives Y-20 and stores
                    // "false". commit writes synchronously, so skip reads the new value.
                    if (yyyy >= Calendar.getInstance().get(Calendar.YEAR)-19){
                        // born within the last 19 years: mark as age-restricted
                        sharedPreferences.edit().putString("getString", "true").commit();
                    }else{
                        sharedPreferences.edit().putString("getString", "false").commit();
                    }

                    // Waits one second before skip, which adds its own one-second delay, so about
                    // two seconds pass before the next screen.
                    new Handler().postDelayed(() -> {
                        skip();
                    }, 1000);

                }

            });

            AlertDialog alert = alt_bld.create();
            alert.show();

            // Sizes the dialog window to 80% of screen width and 90% of screen height once it is
            // shown.
            alert.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels*0.80), (int) (getResources().getDisplayMetrics().heightPixels*0.90));

        }else{

            skip();
        }

    }

    private void skip(){

        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        // The default here is "false", so a missing value clears the age-restricted flag.
        if (sharedPreferences.getString("getString", "false").equalsIgnoreCase("true")){
            AppLovinPrivacySettings.setIsAgeRestrictedUser( true, this );
        }else{
            AppLovinPrivacySettings.setIsAgeRestrictedUser( false, this );
        }

        // Hands over after one second; finish drops this screen so Back does not return to it.
        new Handler().postDelayed(() -> {
            safeStartActivity(FragmentPrincipalSp.this, new Intent(FragmentPrincipalSp.this, FragmentPrincipal.class));
            finish();
        }, 1000);
    }

    // Logs the call, then starts the activity if an intent was given
    public static void safeStartActivity(FragmentPrincipalSp activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dorravel/oapp/FragmentPrincipalSp;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
