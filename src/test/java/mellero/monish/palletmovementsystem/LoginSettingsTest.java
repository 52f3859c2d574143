/*
 * Drives the login and settings screens through Robolectric on top of AppTestBase, using its port,
 * link(), follow and waitFor. The tests check four things: the manifest's launcher is the login
 * form; a link saved in settings lands both in GlVars.Api_Link and in DataHolder storage and is
 * what a later login uses; settings shows version name 1.0 and code 1 and logs out from its
 * overflow menu; and login reports empty fields as field errors but a wrong password as a toast.
 * GlVars and LoginInfo are static and outlive a single activity, so some tests set or clear them
 * before acting.
 */
package mellero.monish.palletmovementsystem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import mellero.monish.palletmovementsystem.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.palletmovementsystem.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.palletmovementsystem.com.mungiengineers.glvars.GlVars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginSettingsTest extends AppTestBase {

    @Test
    public void launcherOpensTheLoginForm() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity the manifest marks as launcher; with
        // none it returns null and the next line fails with a NullPointerException instead of an
        // assertion.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // isShown is true only when each view and all its ancestors are visible and attached, so
        // this proves the three inputs are on screen after setup.
        assertTrue(login.edtUserCode.isShown() && login.edtPassword.isShown() && login.btnLogin.isShown());
    }

    @Test
    public void settingsSavedLinkIsStoredAndUsedByTheNextStartsLogin() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        first.imgSetting.performClick();
        SettingActivity settings = follow(first, SettingActivity.class);
        // Each Img_ button is clicked before its field is typed into, and the first field is
        // checked to be visible after its click.
        settings.Img_ipaddress.performClick();
        assertEquals(View.VISIBLE, settings.edt_ipaddress.getVisibility());
        settings.edt_ipaddress.setText("127.0.0.1:" + port);
        settings.Img_api_name.performClick();
        settings.edt_api_name.setText("PalletApi");
        settings.Img_Handler.performClick();
        settings.edt_Handler.setText("Handler");
        settings.btnSave.performClick();

        // The saved value must equal link(), so link() has to match the text SettingActivity
        // assembles from the address, API name and handler typed above.
        assertEquals(link(), GlVars.Api_Link);
        // The key is spelled "websrevicelink" exactly as the app stores it; any other spelling
        // would read a different entry.
        assertEquals(link(), new DataHolder(settings).getData("websrevicelink"));
        assertTrue(settings.isFinishing());
        // Saving both finishes settings and starts LoginActivity, so the user is returned to the
        // login form.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The next start of the app reads the stored link before its first call.
        GlVars.Api_Link = "";
        // Api_Link was emptied just before, so reaching MainActivity after this login proves the
        // link was read back from DataHolder and not left over from the save.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edtUserCode.setText("U100");
        login.edtPassword.setText("pallet100");
        login.btnLogin.performClick();
        follow(login, MainActivity.class);
        // The four LoginInfo statics come from the server's reply for U100; the image is only
        // checked to be non-empty, not compared.
        assertEquals("U100", LoginInfo.gStrUserCode);
        assertEquals("Asha Patil", LoginInfo.gStrEmployeeName);
        assertEquals("PUNE1", LoginInfo.gStrSiteCode);
        assertTrue(LoginInfo.gStrEmployeeImage.length() > 0);
        // After a successful login the typed password is kept in DataHolder under "Password".
        assertEquals("pallet100", new DataHolder(login).getData("Password"));
    }

    @Test
    public void settingsShowVersionAndTheMenuLogsOut() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0", settings.txt_versionname.getText().toString());
        assertEquals("1", settings.txt_version_code.getText().toString());
        settings.img_Overflow.performClick();
        // The overflow opens a PopupWindow, so the test takes the latest one Robolectric recorded
        // and clicks menu_logout inside its content view.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        // The link is stored before the activity is built, so the login screen finds it in
        // DataHolder without going through settings.
        new DataHolder(RuntimeEnvironment.getApplication()).addData("websrevicelink", link());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edtUserCode.setText("");
        login.btnLogin.performClick();
        assertEquals("Please Enter User Code", login.edtUserCode.getError().toString());
        login.edtUserCode.setText("U100");
        login.edtPassword.setText("");
        login.btnLogin.performClick();
        assertEquals("Please Enter Password", login.edtPassword.getError().toString());
        // Neither empty-field click produced a toast; both problems are reported only as errors on
        // their fields.
        assertNull(ShadowToast.getLatestToast());

        login.edtPassword.setText("wrong");
        login.btnLogin.performClick();
        // The wrong-password reply arrives off the click, so the test waits until a toast exists
        // before reading it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Invalid User Code or Password", ShadowToast.getTextOfLatestToast());
        // A refused login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
        // gStrUserCode stays empty, so a failed login leaves LoginInfo unset.
        assertEquals("", LoginInfo.gStrUserCode);
    }
}
