/*
 * Runs the login screen of a set-top-box client. It identifies the device by its MAC address,
 * loads a portal configuration for that MAC, shows branding and a server list, and then signs in
 * to the chosen server. On launch, loadPortal checks runtime permissions, optionally fetches a
 * Firebase token, and fetches the portal on a worker thread. loadUI then renders the result on the
 * UI thread, and setServerData turns a server URL into the client base URL and the shared
 * loginModel. callLogin authenticates off the UI thread, records the server clock offset and opens
 * HomeActivityNew. State is shared through MyApp.instance fields and the isDirLogin flag. A
 * separate path downloads a newer APK and installs it only if its signatures match the installed
 * app.
 */
package com.drabedex.legacystb.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.adapter.ServerAdapter;
import com.drabedex.legacystb.databinding.ActivityLoginMacBinding;
import com.drabedex.legacystb.initialization.HomeActivityNew;
import com.drabedex.legacystb.models.DataModelMac;
import com.drabedex.legacystb.models.LoginModel;
import com.drabedex.legacystb.models.MenuModel;
import com.drabedex.legacystb.setting.AlertListener;
import com.drabedex.legacystb.setting.BasicAlert;
import com.drabedex.legacystb.utils.Constants;
import com.drabedex.legacystb.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMacActivity extends AppCompatActivity {

    ActivityLoginMacBinding mBinding;

    /**
     * Set by loadPortal. When true, loadUI starts a login right after the portal loads, provided
     * no maintenance or update dialog is shown. callLogin resets it to false.
     */
    boolean isDirLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_login_mac);
        // Stored globally because getServer sends this value to macPortal.
        MyApp.MAC_ADDRESS = Utils.getPhoneMac(this);
        mBinding.lblMacAddress.setText(MyApp.MAC_ADDRESS);
        // With no loginModel yet, the portal is reloaded with auto-login so the login runs once
        // server data exists. Otherwise callLogin runs on a new thread because it blocks on the
        // network.
        mBinding.btnLogin.setOnClickListener(v -> {
            if (MyApp.instance.loginModel == null) {
                loadPortal(true);
            } else {
                new Thread(() -> callLogin(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword())).start();
            }

        });
        mBinding.btnRefresh.setOnClickListener(v -> {
            loadPortal(false);
        });

        // The first load only fills the screen and does not log in automatically.
        loadPortal(false);
    }

    /**
     * Continues to afterPermision whatever grantResults holds, so the portal load goes on whether
     * or not the user granted the permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("PermissionsResult", "onRequestPermissionsResult");
        afterPermision();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Records the auto-login choice first, because afterPermision may run later from the
     * permission callback and loadUI reads the flag then.
     */
    public void loadPortal(boolean isDirLogin) {
        this.isDirLogin = isDirLogin;
        if (Build.VERSION.SDK_INT > 22) {
            CheckSDK23Permission();
        } else {
            afterPermision();
        }
    }

    /**
     * Only permissions not yet granted are requested. When every permission is already granted,
     * the flow continues at once without a dialog.
     */
    private void CheckSDK23Permission() {

        List<String> permissionsNeeded = new ArrayList<String>();
        List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("READ / WRITE SD CARD");
        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("READPHONE");

        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
        } else {
            afterPermision();

        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is not
     * granted and no rationale should be shown; a granted permission returns true. The return
     * value only affects permissionsNeeded.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * With Play Services, getServer runs from the token callback. Without them it runs with an
     * empty token. Either way it runs on a new thread, since macPortal blocks.
     */
    private void afterPermision() {
        if (isGooglePlayServicesAvailable()) {
            getFirebaseToken();
        } else {
            new Thread(() -> {
                getServer(false, "");
            }).start();
        }
    }


    /**
     * Must run off the UI thread; every view change is posted with runOnUiThread. It returns
     * silently on an empty username, when appInfo is null, or in maintenance mode.
     */
    private void callLogin(String username, String password) {

        if (TextUtils.isEmpty(username)) {
            return;
        }

        // Choosing a different username from the last one triggers refreshData on the UI thread
        // before the new name is recorded.
        if (!MyApp.instance.lastServerSelected.contentEquals(username)) {
            this.runOnUiThread(() -> MyApp.instance.refreshData());
        }

        MyApp.instance.lastServerSelected = username;
        isDirLogin = false;

        if (MyApp.instance.dataModelMac.getAppInfo() != null) {

            if (MyApp.instance.dataModelMac.getAppInfo().isMaintenanceMode()) {
                return;
            }
            // An account whose portal flag for this platform is false gets a dialog and no login
            // request.
            if (!MyApp.instance.dataModelMac.getAppInfo().isAndroidStb()) {
                runOnUiThread(() -> {
                    BasicAlert mAlert = new BasicAlert(LoginMacActivity.this, "", "You are not able to access this application");
                    mAlert.setButtons("", "OK");
                    mAlert.setListener(new AlertListener() {
                        @Override
                        public void onNo() {
                            mAlert.dismiss();
                        }

                        @Override
                        public void onYes() {
                            mAlert.dismiss();
                        }
                    });
                    mAlert.show();
                });
                return;

            }

            try {
                this.runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));
                long startTime = System.nanoTime();
                String json = MyApp.instance.getIptvclient().authenticate(username, password);
                long endTime = System.nanoTime();
                // Measured in nanoseconds, for logging only.
                long duration = (endTime - startTime);  //divide by 1000000 to get milliseconds.
                Log.e(getClass().getSimpleName(), "response length " + json.length());
                Log.e("BugCheck", "authenticate success " + duration);

                // If the body is not JSON, the outer catch shows "something went wrong". If
                // user_info or server_info is missing, the inner catch shows "Username is
                // incorrect".
                JSONObject jsonObject = new JSONObject(json);
                Log.e("BugCheck", "parse success ");
                try {
                    JSONObject userInfoObj = jsonObject.getJSONObject("user_info");
                    // A user_info object without a username key counts as rejected credentials.
                    if (!userInfoObj.has("username")) {
                        this.runOnUiThread(() -> {
                            mBinding.layoutProgress.progressView.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Username is incorrect", Toast.LENGTH_LONG).show();
                        });
                        return;
                    }

                    JSONObject serverInfo = jsonObject.getJSONObject("server_info");
                    // The offset is stored before navigating, so the home screen already sees it.
                    setServerTimeOffset(serverInfo.getString("timestamp_now"), serverInfo.getString("time_now"));
                    // getStart touches views and starts an activity, so it must run on the UI
                    // thread.
                    this.runOnUiThread(this::getStart);
                } catch (JSONException e) {
                    this.runOnUiThread(() -> {
                        mBinding.layoutProgress.progressView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Username is incorrect", Toast.LENGTH_LONG).show();
                    });
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                this.runOnUiThread(() -> {
                    mBinding.layoutProgress.progressView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                });
            }
        }

    }

    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        return googleAPI.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    private void getFirebaseToken() {
        // The listener runs on the main thread, so getServer is moved to a worker thread. If the
        // task fails, only a log entry and a toast follow and the portal is not fetched.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.e("TAG", "getInstanceId failed", task.getException());
                return;
            }
            String token = task.getResult().getToken();
            new Thread(() -> {
                getServer(false, token);
            }).start();
            Log.d("TAG", token);
        }).addOnFailureListener(e ->
                Toast.makeText(LoginMacActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show());
    }


    /**
     * Runs on a worker thread. A failure in macPortal, or a null response reaching json.length(),
     * lands in the outer catch, which closes this screen. A Gson failure only shows a toast and
     * leaves the screen open.
     */
    private void getServer(boolean forceRefresh, String token) {

        try {
            this.runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));
            long startTime = System.nanoTime();

            String json = MyApp.instance.getIptvclient().macPortal(MyApp.MAC_ADDRESS, token);
            long endTime = System.nanoTime();
            long duration = (endTime - startTime);  //divide by 1000000 to get milliseconds.
            Log.e("Api", "response length " + json.length());
            Log.e("BugCheck", "authenticate success " + duration);

            try {
                // If parsing fails the user is told, and loadUI does not run.
                MyApp.instance.dataModelMac = new Gson().fromJson(json, DataModelMac.class);
                this.runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.GONE));
                this.runOnUiThread(this::loadUI);
            } catch (Exception e) {
                e.printStackTrace();
                this.runOnUiThread(() -> Toast.makeText(LoginMacActivity.this, "something went wrong", Toast.LENGTH_SHORT).show());
                this.runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.GONE));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.runOnUiThread(() -> Toast.makeText(LoginMacActivity.this, "Network Error!", Toast.LENGTH_SHORT).show());
            this.runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.GONE));
            // The activity is closed after a network error, so the user must relaunch to retry.
            finish();
        }
    }


    /**
     * Calling finish after startActivity removes the login screen from the back stack.
     */
    private void getStart() {
        mBinding.layoutProgress.progressView.setVisibility(View.GONE);
        Intent myIntent = new Intent(LoginMacActivity.this, HomeActivityNew.class);
        startActivity(myIntent);
        finish();
    }

    /**
     * Runs on the UI thread after the portal data is stored. It shows either the portal's message,
     * a maintenance dialog, an update dialog, or starts the auto-login. The branch after the note
     * reads appInfo and result directly.
     */
    private void loadUI() {
        Glide.with(this).load(MyApp.instance.getAppLogo()).into(mBinding.imgLogo);
        if (!MyApp.instance.dataModelMac.getStatus() && MyApp.instance.dataModelMac.getAppInfo() == null) {
            mBinding.txtNote.setVisibility(View.VISIBLE);
            mBinding.txtNote.setText("" + MyApp.instance.dataModelMac.getMessage());
        } else {
            Glide.with(mBinding.imgBg).load(MyApp.instance.dataModelMac.getAppInfo().getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mBinding.imgBg);
            // The installed version is the literal 1.4 here and in the update comparison below.
            mBinding.txtAppVersion.setText("1.4");
            mBinding.txtAppStatus.setText(MyApp.instance.dataModelMac.getAppInfo().getLoginInfo());
            // Preselects the first server, so loginModel and the client URL are filled before any
            // login.
            setServerData(MyApp.instance.dataModelMac.getResult().get(0));
            if (MyApp.instance.dataModelMac.getAppInfo().isMultiPlaylist()) {
                initRecyclerView();
            }
            if (MyApp.instance.dataModelMac.getAppInfo().isMaintenanceMode()) {
                BasicAlert mAlert = new BasicAlert(LoginMacActivity.this, "", "MAINTENANCE MODE ACTIVE PLEASE TRY LATER.");
                mAlert.setButtons("", "OK");
                mAlert.setListener(new AlertListener() {
                    @Override
                    public void onNo() {
                        mAlert.dismiss();
                    }

                    @Override
                    public void onYes() {
                        finish();
                        mAlert.dismiss();
                    }
                });
                mAlert.show();
            } else if (Double.parseDouble("1.4") < Double.parseDouble(MyApp.instance.dataModelMac.getAppInfo().getVersion())) {
                final BasicAlert mAlert = new BasicAlert(LoginMacActivity.this, "", "New software update Available");
                mAlert.setButtons("Update Now", "Skip");
                mAlert.setListener(new AlertListener() {
                    @Override
                    public void onNo() {
                        mAlert.dismiss();

                    }

                    @Override
                    public void onYes() {
                        // Skip only closes the dialog. Update Now starts the download with the
                        // portal's APK URL.
                        new versionUpdate().execute(MyApp.instance.dataModelMac.getAppInfo().getAppUrl());
                        mAlert.dismiss();
                    }
                });
                mAlert.show();
            } else {
                if (isDirLogin) {
                    // If the current loginModel has no username, the first server is parsed again
                    // before the login starts.
                    if (MyApp.instance.loginModel.getUser_name() == null) {
                        setServerData(MyApp.instance.dataModelMac.getResult().get(0));
                    }
                    new Thread(() -> callLogin(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword())).start();
                }

            }
        }
    }

    private void setServerData(String url) {
        MyApp.instance.loginModel = new LoginModel();
        MyApp.instance.currentServerPos = MyApp.instance.dataModelMac.getResult().indexOf(url);
        try {
            URL mUrl = new URL(url);
            String protocol = mUrl.getProtocol();
            String authority = mUrl.getAuthority();
            String strUrl = (protocol + "://" + authority);
            Log.e("url", strUrl);
            // The base URL is set before the query is parsed. A URL without "?" throws
            // ArrayIndexOutOfBoundsException at urlParts[1], leaving the new URL in place and the
            // loginModel empty.
            MyApp.instance.getIptvclient().setUrl(strUrl);
            String[] urlParts = url.split("\\?");
            String[] params = urlParts[1].split("&");
            for (int i = 0; i < params.length; i++) {
                try {
                    // A pair without "=" throws at pair[1] and is skipped by the empty catch.
                    // Values are not URL-decoded, and "password=a=b" yields only "a".
                    String[] pair = params[i].split("=");
                    if (pair[0].contentEquals("username")) {
                        MyApp.instance.loginModel.setUser_name(pair[1]);
                    } else if (pair[0].contentEquals("password")) {
                        MyApp.instance.loginModel.setPassword(pair[1]);
                    }
                } catch (Exception ex) {

                }
            }
        } catch (MalformedURLException | ArrayIndexOutOfBoundsException e) {

            e.printStackTrace();
        }

    }


    /**
     * The offset is server epoch seconds × 1000 minus time_now as parsed by stampFormat. For
     * example, 1000 s with a parsed time of 999000 ms gives 1000 ms. A non-numeric timestamp is
     * not a ParseException, so it reaches callLogin's outer catch.
     */
    private void setServerTimeOffset(String timestamp, String date) {
        try {
            Date d = Constants.stampFormat.parse(date);
            Constants.SEVER_OFFSET = (Long.parseLong(timestamp) * 1000) - d.getTime();
            Log.e("offset", String.valueOf(Constants.SEVER_OFFSET));
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Compares the APK's signatures with the installed app's as sets, so order does not matter. A
     * missing package, missing signatures or any exception returns false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * From API 23 the APK is shared through a FileProvider content URI with a read grant. The
     * authority string must match a provider declared for this app. Older versions pass a plain
     * file URI.
     */
    private void startInstall(File file) {
        if (Build.VERSION.SDK_INT > 22) {
            Intent intentData = new Intent(Intent.ACTION_VIEW);
            Uri data = FileProvider.getUriForFile(this, "com.supaapp.drabedex.provider", file);
            intentData.setDataAndType(data, "application/vnd.android.package-archive");
            intentData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intentData);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * Downloads the update APK. A null result means success, and any non-null string is an error
     * message from the catch.
     */
    class versionUpdate extends AsyncTask<String, Integer, String> {

        ProgressDialog mProgressDialog;
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(LoginMacActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... entry) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(entry[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the length is unknown, so progress is only
                // published when it is positive. With 2,000,000 bytes total and 500,000 read, it
                // publishes 25.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();

                // Always writes to one fixed file at the external storage root, deleting any
                // earlier copy first.
                String folder_string = Environment.getExternalStorageDirectory() + "/";
                String pathname = folder_string + "Legacy.apk";
                Uri.parse("file://" + pathname);

                file = new File(pathname);
                if (file.exists()) {
                    file.delete();
                }
                output = new FileOutputStream(file, false);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Streams are closed and the connection dropped on success, error and cancellation
                // alike.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog from indeterminate to a 0–100 bar.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result != null) {
                Toast.makeText(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
            } else if (file == null || !isSignedLikeThisApp(file)) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                Toast.makeText(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
            } else {
                startInstall(file);
            }
        }

    }


    /**
     * Builds one label per portal server URL, numbered from 1, so each adapter position maps to
     * the same index in result.
     */
    void initRecyclerView() {
        List<MenuModel> list = new ArrayList<>();
        for (int i = 0; i < MyApp.instance.dataModelMac.getResult().size(); i++) {
            list.add(new MenuModel("Server " + (i + 1), 0));

        }
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Both callbacks select the server at that position through setServerData, which rewrites
        // loginModel and the client base URL for the next login.
        ServerAdapter adapter = new ServerAdapter(list, this, (menuModel, position) -> {
            setServerData(MyApp.instance.dataModelMac.getResult().get(position));
            return null;
        }, (menuModel, position) -> {
            setServerData(MyApp.instance.dataModelMac.getResult().get(position));
            return null;
        });
        mBinding.recyclerView.setAdapter(adapter);
    }
}
