package mellero.monish.palletmovementsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import mellero.monish.palletmovementsystem.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.palletmovementsystem.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.palletmovementsystem.com.mungiengineers.glvars.GlVars;
import standin.PalletServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh web service stand-in on a free port, with the app's static
 * state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    PalletServiceStandIn standIn;
    int port;

    @Before
    public void startStandIn() throws Exception {
        standIn = new PalletServiceStandIn("stubs/standin-data.json");
        port = standIn.start(0);
        GlVars.Api_Link = "";
        LoginInfo.gStrUserCode = "";
        LoginInfo.gStrEmployeeImage = "";
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    String link() {
        return "http://127.0.0.1:" + port + "/PalletApi/Handler.ashx";
    }

    /** Stores the stand-in's link as Settings does, then logs in as U100 through LoginActivity. */
    MainActivity login() throws Exception {
        new DataHolder(RuntimeEnvironment.getApplication()).addData("websrevicelink", link());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edtUserCode.setText("U100");
        login.edtPassword.setText("pallet100");
        login.btnLogin.performClick();
        return follow(login, MainActivity.class);
    }

    /** Waits for the activity that `from` starts next, checks its class and brings it up. */
    static <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
