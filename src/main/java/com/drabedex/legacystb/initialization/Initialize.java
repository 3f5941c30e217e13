/*
 * Startup activity that turns on StrictMode logging for the thread and VM, shows its layout, then
 * opens the login screen and closes itself. getRespond logs in through the client, and for a true
 * status parses the result object into MyApp's dataModel with Gson.
 */
package com.drabedex.legacystb.initialization;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.databinding.ActivityInitializeBinding;
import com.drabedex.legacystb.login.LoginMacActivity;
import com.drabedex.legacystb.models.DataModel;
import com.google.gson.Gson;

import org.json.JSONObject;

public class Initialize extends AppCompatActivity {
    ActivityInitializeBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // penaltyLog only writes violations to the log; detectAll enables every check the platform
        // offers.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_initialize);

        Log.e("BuildType", "MultiAuth");
        getStart();
    }

    private void getRespond() {
        try {
            Log.e("eee", MyApp.instance.getIptvclient().getShakUrl());
            String response = MyApp.instance.getIptvclient().login("");
            Log.e("response", response);
            JSONObject mainObj = new JSONObject(response);
            // A missing or non-boolean status throws, and the catch below is reached.
            Boolean apiStatus = mainObj.getBoolean("status");
            if (apiStatus) {
                JSONObject resultObj = mainObj.getJSONObject("result");
                DataModel dataModel = new Gson().fromJson(resultObj.toString(), DataModel.class);
                MyApp.instance.dataModel = dataModel;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whether the login succeeds, returns a false status or throws.
        getStart();
    }

    private void getStart() {
        // finish removes this activity, so Back from login does not return here.
        startActivity(new Intent(this, LoginMacActivity.class));
        finish();
    }

}
