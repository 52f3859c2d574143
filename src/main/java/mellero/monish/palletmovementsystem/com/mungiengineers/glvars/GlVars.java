package mellero.monish.palletmovementsystem.com.mungiengineers.glvars;

public class GlVars {
    /**
     * The service link, http://ip/api/handler.ashx. It is read from storage by LoginActivity and
     * set by SettingActivity.
     */
    public static String Api_Link = "";
}
