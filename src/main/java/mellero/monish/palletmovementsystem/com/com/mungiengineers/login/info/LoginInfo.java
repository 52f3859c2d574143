package mellero.monish.palletmovementsystem.com.com.mungiengineers.login.info;

/**
 * The logged-in user's details, filled by LoginActivity and read by the entry screens.
 */
public class LoginInfo {
    public static String gStrUserCode = "";
    public static String gStrEmployeeName = "";
    public static String gStrEmployeeImage = "";
    public static String gStrSiteCode = "";
    public static String gStrDeviceID = "";
    public static String gStrLaunchActivity = "";
}
