package mellero.monish.palletmovementsystem.com.com.mungiengineerspvtltd.dataholder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps string values in the app's SharedPreferences.
 */
public class DataHolder {
    private SharedPreferences mPreferences;

    public DataHolder(Context context) {
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void addData(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never written.
     */
    public String getData(String key) {
        return mPreferences.getString(key, "");
    }
}
