/*
 * Shows the pallet entries for one day and direction, fetched from the web service and listed in a
 * searchable RecyclerView. onCreate reads the date and pallet type from the intent, sets the
 * header and starts GetPalletEntry only when a connection is available. The task converts those
 * two values to the form the service takes and turns each returned record into a ListRecords in
 * the shared responseList. Back on the UI thread, it wraps that list in a DataAdapter. The search
 * box filters through that adapter, so typing before the fetch finishes has no effect.
 */
package mellero.monish.palletmovementsystem;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mellero.monish.palletmovementsystem.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.palletmovementsystem.com.mungiengineerspvtltd.api.WSPSAPI;
import mellero.monish.palletmovementsystem.myview.DataAdapter;
import mellero.monish.palletmovementsystem.myview.ListRecords;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PalletListActivity extends BaseActivity {
    /**
     * Filled on the background thread and read in onPostExecute; this same list object becomes the
     * adapter's data.
     */
    private List<ListRecords> responseList;
    ProgressDialog progressDialog;
    private ConnectionDetector connectionDetector;
    JSONArray jsonItemDescArry;
    ArrayList<HashMap<String, String>> datatList;
    private ListView lv;
    private RecyclerView mRecyclerView;
    private DataAdapter mAdapter;
    SearchView searchView;
    /**
     * Both values come from the intent extras and stay empty when none are passed; the task
     * rewrites them in place into the service's type code and date format.
     */
    String lStrDate = "";
    String lStrPallet   = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_pallet_list);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        datatList = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.list);
        responseList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lStrDate= bundle.getString("Date");
            lStrPallet=bundle.getString("Pallet");
        }

        // The header is built before the task rewrites the fields, so it shows the pallet text and
        // date as received.
        setHeader("View " + lStrPallet + " Entries" + " For "+ lStrDate, true, true);
        searchView = (SearchView) findViewById(R.id.seachview);
        mRecyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With no connection only a toast is shown and no adapter is set, so the list stays blank
        // and search does nothing.
        if (connectionDetector.isConnectingToInternet()) {
            new GetPalletEntry().execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle submit itself; filtering is done on
                // every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // mAdapter is null until the first fetch finishes.
                if(mAdapter!=null)
                    mAdapter.getFilter().filter(newText);
                return true;
            }
        });

    }
    private class GetPalletEntry extends AsyncTask<Void, Void, Void> {
        String status;
        /**
         * Set only when doInBackground throws, and shown by onPostExecute.
         */
        String msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PalletListActivity.this,R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Items....");
            progressDialog.show();
            // Cleared before each fetch so that a rerun does not add to old rows.
            responseList.clear();
            // "Pallet In" in any letter case maps to R and any other non-empty text maps to I; an
            // empty value is sent as it is.
            if(!lStrPallet.equalsIgnoreCase("")){
                if(lStrPallet.equalsIgnoreCase("Pallet In")){
                    lStrPallet="R";
                }
                else {
                    lStrPallet   ="I";
                }
            }
            // The date arrives day-first and is sent month-first, so day 05 of month 03 goes out
            // as 03/05 followed by the year; if parsing fails the stack trace is printed and the
            // original text is sent unchanged.
            SimpleDateFormat lObjFormat   =   new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat lObjNewFormat  =   new SimpleDateFormat("MM/dd/yyyy");
            try {
                Date lObjDate                 = lObjFormat.parse(lStrDate);
                lStrDate = lObjNewFormat.format(lObjDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String[] param_name = new String[] { "pDtDate", "pStrTrType" };
                Object[] param_value = new Object[] { lStrDate,lStrPallet };
                JSONObject jObjresponse = WSPSAPI.Instance().GetData("GetPalletEntry",
                        param_name, param_value);

                // A missing "Status" throws JSONException. The outer catch keeps its text for a
                // toast and leaves the list empty.
                status = jObjresponse.getString("Status");
                // Only a Success status reads Data; any other status leaves the list empty with no
                // message.
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray result = jObjresponse.getJSONArray("Data");
                    if (status != null && !status.equals("")) {

                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonItemDescArry = result;
                                // An empty Data array adds no rows, but onPostExecute still
                                // creates an adapter.
                                if (jsonItemDescArry != null
                                        && jsonItemDescArry.length() > 0) {
                                    for (int i = 0; i < jsonItemDescArry
                                            .length(); i++) {
                                        JSONObject jObjItemDetails = jsonItemDescArry
                                                .getJSONObject(i);

                                        // getInt and getString throw when a key is missing or Qty
                                        // is not numeric; the inner catch then ends the loop,
                                        // keeping the records already added and dropping the rest.
                                        int Qty = jObjItemDetails.getInt("Qty");
                                        String EntryBy = jObjItemDetails.getString("EntryBy");
                                        String Time = jObjItemDetails.getString("Time");


                                        String Item = jObjItemDetails.getString("Item");
                                        String DriverName = jObjItemDetails.getString("DriverName");
                                        String VehicleNo = jObjItemDetails.getString("VehicleNo");
                                        String SupplierName = jObjItemDetails.getString("SupplierName");

                                        ListRecords listRecords = new ListRecords();
                                        listRecords.setQty(Qty);
                                        listRecords.setTime(Time);
                                        listRecords.setItem(Item);
                                        listRecords.setDriverName(DriverName);
                                        listRecords.setVehicleNo(VehicleNo);

                                        listRecords.setSupplierName(SupplierName);
                                        listRecords.setEntryBy(EntryBy);

                                        responseList.add(listRecords);

                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        else {
                            Toast.makeText(PalletListActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                msg = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // onPostExecute runs on the UI thread, which is why the adapter is built here and not
            // in doInBackground.
            progressDialog.dismiss();
            // A failed fetch says why, so it is not taken for a day with no entries.
            if (msg != null)
                Toast.makeText(PalletListActivity.this, msg, Toast.LENGTH_SHORT).show();
            if (responseList != null) {

                // The cast holds because responseList was created as an ArrayList; the new adapter
                // replaces any earlier one, and a query already typed in the search box is not
                // applied to it.
                mAdapter = new DataAdapter((ArrayList<ListRecords>) responseList);
                mRecyclerView.setAdapter(mAdapter);
            }

        }

    }

}
