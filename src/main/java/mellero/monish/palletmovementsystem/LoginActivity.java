/*
 * Signs a user in against the web service configured in settings. onCreate reads the saved link
 * into GlVars.Api_Link before any call can run, prefills the two fields and wires both buttons. A
 * login click checks the fields and connectivity, then starts one ValidateUser task. The task
 * blocks the screen with a progress dialog, posts the credentials on a worker thread, and back on
 * the main thread either toasts a message or fills the static LoginInfo fields that later screens
 * read, stores the credentials and starts MainActivity.
 */
package mellero.monish.palletmovementsystem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

import mellero.monish.palletmovementsystem.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.palletmovementsystem.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.palletmovementsystem.com.mungiengineers.glvars.GlVars;
import mellero.monish.palletmovementsystem.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.palletmovementsystem.com.mungiengineerspvtltd.api.WSPSAPI;

/**
 * The launcher. Checks the user code and password with ValidateUser and opens MainActivity; the
 * settings icon opens SettingActivity.
 */
public class LoginActivity extends AppCompatActivity {
    private DataHolder mDataHolder;
    private ConnectionDetector connectionDetector;
    EditText edtUserCode, edtPassword;
    Button btnLogin;
    ImageView imgSetting;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mDataHolder = new DataHolder(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // The link saved by SettingActivity is used from the first call on.
        GlVars.Api_Link = mDataHolder.getData("websrevicelink");
        edtUserCode = (EditText) findViewById(R.id.edt_usercode);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        imgSetting = (ImageView) findViewById(R.id.img_setting);
        // Prefilled from the values the last successful login stored in onPostExecute; before any
        // login, getData returns "" and both fields start empty.
        edtUserCode.setText(mDataHolder.getData("UserCode"));
        edtPassword.setText(mDataHolder.getData("Password"));

        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SettingActivity.class));
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user code is trimmed, so a code of spaces counts as empty while spaces
                // typed in the password are kept and sent.
                String lStrUserCode = edtUserCode.getText().toString().trim();
                String lStrPassword = edtPassword.getText().toString();
                // Checks run in order: with both fields empty, only the user code field shows an
                // error. The service is called only when both fields are filled and a network is
                // connected.
                if (lStrUserCode.equals("")) {
                    edtUserCode.setError("Please Enter User Code");
                } else if (lStrPassword.equals("")) {
                    edtPassword.setError("Please Enter Password");
                } else if (connectionDetector.isConnectingToInternet()) {
                    new ValidateUser(lStrUserCode, lStrPassword).execute();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class ValidateUser extends AsyncTask<Void, Void, Void> {
        String status, msg, userCode, password;
        JSONObject user;

        ValidateUser(String userCode, String password) {
            this.userCode = userCode;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so onPostExecute can dismiss it; with cancelable false,
            // Back cannot close it, so the screen stays blocked until the task ends.
            progressDialog = new ProgressDialog(LoginActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Logging In....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] keys = {"pStrUserCode", "pStrPassword"};
                Object[] values = {userCode, password};
                JSONObject result = WSPSAPI.Instance().GetData("ValidateUser", keys, values);
                status = result.getString("Status");
                msg = result.getString("ErrorMessage");
                // The match ignores case. Only a success reply has its first Data row taken; a
                // success with an empty Data array throws here, so user stays null and msg holds
                // the exception text.
                if (status.equalsIgnoreCase("Success")) {
                    user = result.getJSONArray("Data").getJSONObject(0);
                }
            } catch (Exception e) {
                // Any failure ends here, for example an empty Api_Link that URL cannot parse, a
                // network error or a reply without a Status key. The exception text replaces any
                // ErrorMessage already read.
                e.printStackTrace();
                msg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // A null user covers both a reply whose Status is not Success, where msg is the
            // service's ErrorMessage, and any exception caught above.
            if (user == null) {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                return;
            }
            // optString gives "" for a missing key, so a Data row lacking a field does not throw
            // here.
            LoginInfo.gStrUserCode = user.optString("UserCode");
            LoginInfo.gStrEmployeeName = user.optString("EmployeeName");
            LoginInfo.gStrEmployeeImage = user.optString("EmployeeImage");
            LoginInfo.gStrSiteCode = user.optString("SiteCode");
            LoginInfo.gStrDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Written only after a successful login, so a failed attempt leaves the previously
            // stored values in place.
            mDataHolder.addData("UserCode", userCode);
            mDataHolder.addData("Password", password);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
    }
}
