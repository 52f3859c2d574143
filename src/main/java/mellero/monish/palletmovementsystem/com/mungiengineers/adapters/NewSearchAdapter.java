/*
 * Binds pallets to checkbox rows and narrows them by a text query. Two references begin as the
 * caller's list. mPalletList never changes: it is what the filter searches and what
 * getGetPalletNoList returns. mFilteredList is replaced by each publishResults with a new list of
 * matches, and it alone drives the row count and binding. Ticks are stored on the GetPalletNo
 * objects themselves, so a pallet ticked while the rows are filtered is also ticked in the full
 * list.
 */
package mellero.monish.palletmovementsystem.com.mungiengineers.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

import mellero.monish.palletmovementsystem.PalletNoActivity;
import mellero.monish.palletmovementsystem.R;
import mellero.monish.palletmovementsystem.myview.GetPalletNo;

/**
 * The pallet picker's list: one ticked or unticked row per pallet code. The filter narrows the
 * rows shown, while getGetPalletNoList keeps every pallet with its tick.
 */
public class NewSearchAdapter extends RecyclerView.Adapter<NewSearchAdapter.ViewHolder> implements Filterable {
    private ArrayList<GetPalletNo> mPalletList;
    private ArrayList<GetPalletNo> mFilteredList;

    public NewSearchAdapter(ArrayList<GetPalletNo> palletList, PalletNoActivity activity) {
        this(palletList);
    }

    /**
     * Both fields point at the same list object, so until the first filter runs, the rows are the
     * full list.
     */
    NewSearchAdapter(ArrayList<GetPalletNo> palletList) {
        mPalletList = palletList;
        mFilteredList = palletList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pallet_no, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions index mFilteredList, so row 0 after a filter is the first match, not the first
        // pallet loaded.
        GetPalletNo pallet = mFilteredList.get(position);
        // The tag is set first, so the tick shown for this pallet is written back to it alone.
        holder.chkPallet.setTag(pallet);
        holder.chkPallet.setText(pallet.getAssetUdCode());
        holder.chkPallet.setChecked(pallet.isSelected());
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * Every loaded pallet, whatever the filter shows.
     */
    public ArrayList<GetPalletNo> getGetPalletNoList() {
        return mPalletList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test; an empty query matches every
                // pallet and brings back the full set. Example: "sb-3" matches "SB-301".
                String query = charSequence.toString().toLowerCase();
                ArrayList<GetPalletNo> filtered = new ArrayList<>();
                // Each query scans mPalletList rather than the rows now shown, so making a query
                // shorter brings back rows that an earlier query hid.
                for (GetPalletNo pallet : mPalletList) {
                    if (pallet.getAssetUdCode().toLowerCase().contains(query)) {
                        filtered.add(pallet);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The new list replaces the reference only; mPalletList and the ticks on its
                // pallets are untouched.
                mFilteredList = (ArrayList<GetPalletNo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox chkPallet;

        public ViewHolder(View view) {
            super(view);
            chkPallet = (CheckBox) view.findViewById(R.id.chk_pallet);
            // The listener reads the view's tag, so it relies on onBindViewHolder having tagged
            // the checkbox before the user can tap it.
            chkPallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((GetPalletNo) buttonView.getTag()).setSelected(isChecked);
                }
            });
        }
    }
}
