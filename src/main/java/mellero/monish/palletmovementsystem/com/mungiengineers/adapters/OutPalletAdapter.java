package mellero.monish.palletmovementsystem.com.mungiengineers.adapters;

import java.util.ArrayList;

import mellero.monish.palletmovementsystem.PalletOutActivity;
import mellero.monish.palletmovementsystem.myview.GetPalletNo;

/**
 * The outgoing pallet picker's list, the same as NewSearchAdapter.
 */
public class OutPalletAdapter extends NewSearchAdapter {
    public OutPalletAdapter(ArrayList<GetPalletNo> palletList, PalletOutActivity activity) {
        super(palletList);
    }
}
