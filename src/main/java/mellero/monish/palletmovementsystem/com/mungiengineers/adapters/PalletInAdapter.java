/*
 * Shows one row per item description with an editable quantity, backed by parallel string lists
 * indexed by adapter position. The row count comes from the description list, so the quantity,
 * item-id and asset-id lists must be at least as long. Each row's watcher writes typed text into
 * mItemQty at that row's current position. The getters return the same list objects the
 * constructor received, so the screen reads the edited quantities directly from them.
 */
package mellero.monish.palletmovementsystem.com.mungiengineers.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import mellero.monish.palletmovementsystem.R;

/**
 * The rows added on an entry screen: item description and an editable quantity. It keeps the
 * caller's lists, so rows the screen appends later show too, and quantity edits are written back
 * into the quantity list that Submit reads.
 */
public class PalletInAdapter extends RecyclerView.Adapter<PalletInAdapter.ViewHolder> {
    private ArrayList<String> mItemDesc;
    private ArrayList<String> mItemQty;
    private ArrayList<String> mItemId;
    private ArrayList<String> mAssetId;

    public PalletInAdapter(ArrayList<String> itemDesc, ArrayList<String> itemQty, ArrayList<String> closingStock,
                           ArrayList<String> itemId, ArrayList<String> assetId, Activity activity) {
        mItemDesc = itemDesc;
        mItemQty = itemQty;
        mItemId = itemId;
        mAssetId = assetId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pallet_in, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtItemDesc.setText(mItemDesc.get(position));
        holder.edtItemQty.setText(mItemQty.get(position));
    }

    @Override
    public int getItemCount() {
        // Only the description list sets the count; a shorter quantity list would throw in
        // onBindViewHolder.
        return mItemDesc.size();
    }

    public ArrayList<String> getItemsQty() {
        return mItemQty;
    }

    public ArrayList<String> getItemIds() {
        return mItemId;
    }

    public ArrayList<String> getAssetIds() {
        return mAssetId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtItemDesc;
        EditText edtItemQty;

        public ViewHolder(View view) {
            super(view);
            txtItemDesc = (TextView) view.findViewById(R.id.txt_item_desc);
            edtItemQty = (EditText) view.findViewById(R.id.edt_item_qty);
            edtItemQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // getAdapterPosition is NO_POSITION, which is -1, when the holder is not tied
                    // to a current row; skipping that case keeps set(-1) from throwing.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Stores the raw text, so a cleared field becomes "" and no numeric check
                        // is made here.
                        mItemQty.set(getAdapterPosition(), s.toString());
                    }
                }
            });
        }
    }
}
