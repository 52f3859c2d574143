/*
 * Shows a list of movement records in a RecyclerView and narrows it by a typed query. It keeps two
 * list references: mArrayList holds every record and mFilteredList holds what is on screen, and
 * binding, item count and getFilteredList all read mFilteredList. getFilter builds a Filter whose
 * performFiltering picks matches from mArrayList and whose publishResults swaps mFilteredList and
 * refreshes the whole list. Fonts are loaded when row views are created and applied on every bind.
 */
package mellero.monish.palletmovementsystem.myview;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.StringTokenizer;

import mellero.monish.palletmovementsystem.R;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> implements Filterable {


    private ArrayList<ListRecords> mArrayList;
    /**
     * Starts as the same reference as mArrayList, so until a filter publishes, positions in both
     * lists match; an empty query restores that shared reference.
     */
    private ArrayList<ListRecords> mFilteredList;
    Typeface Font;
    Typeface FontBold;


    public DataAdapter(ArrayList<ListRecords> arrayList) {
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Typefaces are rebuilt from assets for each new row view and kept in shared fields.
        // onBindViewHolder reads them, which works because RecyclerView creates a holder before it
        // binds one.
        Font = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.records_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position indexes mFilteredList, the list currently displayed, not the full list.
        holder.txt_header_Challan.setText(mFilteredList.get(position).getSupplierName());
        holder.txt_header_VehicleNo.setText(mFilteredList.get(position).getVehicleNo());
        holder.txt_header_PartyName.setText(mFilteredList.get(position).getItem());
        // Concatenation turns the int quantity into text; passing the int straight to setText
        // would make TextView treat it as a string resource id.
        holder.txt_header_TrnModeDesc.setText(""+mFilteredList.get(position).getQty());
        holder.txt_header_SubDoc.setText(mFilteredList.get(position).getTime());
        holder.txt_header_DriverName.setText(mFilteredList.get(position).getDriverName());
        holder.txt_header_SupervisorName.setText(mFilteredList.get(position).getEntryBy());

        // Show only hours and minutes of the time
        String get_time=mFilteredList.get(position).getTime();
        // The time must contain at least two colon-separated parts, or the second nextToken throws
        // NoSuchElementException. For example "14:05:32" yields hour "14" and min "05", shown as
        // "14:05", while the full string still goes to txt_header_SubDoc above.
        StringTokenizer st=new StringTokenizer(get_time,":");
        String hour=st.nextToken();
        String min=st.nextToken();
        String change_time=hour+":"+min;

          holder.txt_header_OutTime.setText(change_time);


        holder.txt_header_Challan.setTypeface(FontBold);
        holder.txt_header_VehicleNo.setTypeface(Font);
        holder.txt_header_PartyName.setTypeface(Font);
        holder.txt_header_TrnModeDesc.setTypeface(Font);
        holder.txt_header_SubDoc.setTypeface(Font);
        holder.txt_lbl_VehicleNo.setTypeface(Font);
        holder.txt_lbl_TrnModeDesc.setTypeface(Font);
        holder.txt_lbl_PartyName.setTypeface(Font);
        holder.txt_lbl_SubDoc.setTypeface(Font);
        holder.txt_lbl_OutTime.setTypeface(Font);
        holder.txt_header_OutTime.setTypeface(Font);
        holder.txt_lbl_DriverName.setTypeface(Font);
        holder.txt_header_DriverName.setTypeface(Font);
        holder.txt_header_SupervisorName.setTypeface(Font);
        holder.txt_lbl_SupervisorName.setTypeface(Font);
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Matching is case-insensitive because both the query and each searched field are
                // lower-cased before contains is checked.
                String charString = charSequence.toString().toLowerCase();
                // This runs on the filter's thread, so the rows on screen are swapped only in
                // publishResults.
                ArrayList<ListRecords> resultList;

                // An empty query shows every record again by reusing the full list itself rather
                // than a copy.
                if (charString.isEmpty()) {
                    resultList = mArrayList;
                } else {

                    ArrayList<ListRecords> filteredList = new ArrayList<>();

                    for (ListRecords path : mArrayList) {

                        // A record matches when the query is a substring of its supplier, vehicle,
                        // driver, entry-by or time; item and quantity are not searched. For
                        // example the query "mh12" keeps a vehicle "MH12AB3456". Each of these
                        // five getters must return non-null, or toLowerCase throws.
                        if (path.getSupplierName().toLowerCase().contains(charString) || path.getVehicleNo().toLowerCase().contains(charString) || path.getDriverName().toLowerCase().contains(charString) || path.getEntryBy().toLowerCase().contains(charString) || path.getTime().toLowerCase().contains(charString)) {

                            filteredList.add(path);
                        }


                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, so replacing the list and calling
                // notifyDataSetChanged here keeps the RecyclerView in step with getItemCount.
                mFilteredList = (ArrayList<ListRecords>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up every row TextView once per inflated row, so binding only sets text and fonts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView txt_header_Challan;
        private TextView txt_header_VehicleNo;
        private TextView txt_header_PartyName;
        private TextView txt_header_TrnModeDesc;
        private TextView txt_header_SubDoc;

        private TextView txt_lbl_VehicleNo;
        private TextView txt_lbl_TrnModeDesc;
        private TextView txt_lbl_PartyName;
        private TextView txt_lbl_SubDoc;
        private TextView txt_lbl_OutTime;
        private TextView txt_header_OutTime;
        private TextView txt_lbl_DriverName;
        private TextView txt_header_DriverName;
        private TextView txt_header_SupervisorName;
        private TextView txt_lbl_SupervisorName;



        public ViewHolder(View view) {
            super(view);

            txt_header_Challan = (TextView) view.findViewById(R.id.txt_header_ChallanNo);
            txt_header_VehicleNo = (TextView) view.findViewById(R.id.txt_header_VehicleNo);
            txt_header_PartyName = (TextView) view.findViewById(R.id.txt_header_PartyName);
            txt_header_TrnModeDesc = (TextView) view.findViewById(R.id.txt_header_TrnModeDesc);
            txt_header_SubDoc = (TextView) view.findViewById(R.id.txt_header_SubDoc);

            txt_lbl_VehicleNo = (TextView) view.findViewById(R.id.txt_lbl_VehicleNo);
            txt_lbl_TrnModeDesc = (TextView) view.findViewById(R.id.txt_lbl_TrnModeDesc);
            txt_lbl_PartyName = (TextView) view.findViewById(R.id.txt_lbl_PartyName);
            txt_lbl_SubDoc = (TextView) view.findViewById(R.id.txt_lbl_SubDoc);
            txt_lbl_OutTime= (TextView) view.findViewById(R.id.txt_lbl_OutTime);
            txt_header_OutTime= (TextView) view.findViewById(R.id.txt_header_OutTime);
            txt_lbl_DriverName= (TextView) view.findViewById(R.id.txt_lbl_DriverName);
            txt_header_DriverName= (TextView) view.findViewById(R.id.txt_header_DriverName);
            txt_header_SupervisorName= (TextView) view.findViewById(R.id.txt_header_SupervisorName);
            txt_lbl_SupervisorName= (TextView) view.findViewById(R.id.txt_lbl_SupervisorName);

        }
    }

    /**
     * Returns the list the rows are bound from, so a position reported by the RecyclerView indexes
     * into this list rather than into the full one.
     */
    public ArrayList<ListRecords> getFilteredList() {
        return mFilteredList;
        //Filtered list contains updated items
    }



}
