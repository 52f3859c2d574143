package mellero.monish.palletmovementsystem.com.mungiengineers.adapters;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The rows added on the outgoing entry screen, the same as PalletInAdapter.
 */
public class PalletOutAdapter extends PalletInAdapter {
    public PalletOutAdapter(ArrayList<String> itemDesc, ArrayList<String> itemQty, ArrayList<String> closingStock,
                            ArrayList<String> itemId, ArrayList<String> assetId, Activity activity) {
        super(itemDesc, itemQty, closingStock, itemId, assetId, activity);
    }
}
