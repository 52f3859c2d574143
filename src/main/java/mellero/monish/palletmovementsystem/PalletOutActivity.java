/*
 * Lists the pallets returned by the GetOutEntryPalletList service for an item and supplier given
 * by the launching intent, lets the user search and tick them, and returns the ticked ones to the
 * caller. onCreate reads the intent extras and, if a connection exists, starts GetPalletno; its
 * background step fills responseList, and onPostExecute wraps that list in OutPalletAdapter. The
 * search listener and the Show button both go through mAdapter, which exists only after a load
 * yields at least one pallet. The result goes back with code 2 as two comma-terminated strings of
 * asset codes and asset ids.
 */
package mellero.monish.palletmovementsystem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mellero.monish.palletmovementsystem.com.mungiengineers.adapters.OutPalletAdapter;
import mellero.monish.palletmovementsystem.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.palletmovementsystem.com.mungiengineerspvtltd.api.WSPSAPI;
import mellero.monish.palletmovementsystem.myview.GetPalletNo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PalletOutActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * Null until a load returns at least one pallet; the search listener guards against that
     * state.
     */
    private OutPalletAdapter mAdapter;
    JSONObject lJsnISSENT_GetInEntryPalletList;
    private ConnectionDetector connectionDetector;
    ArrayList<String> ArrylistPalletNo;
    ArrayList<String> ArryLisstAssetUdCode;
    /**
     * Filled from the intent's IntItemId and SupplierId extras (0 when a key is missing) and
     * passed as pintItemId and pintSupplierId to the service.
     */
    int IntItemId = 0;
    int IntSupplierId = 0;
    String lStrSelectedSupllier="";
    String lStrItemDesc="";
    /**
     * Shared between the background load, which appends to it, and the adapter, which displays it;
     * onPostExecute casts it to ArrayList, so it must be created as one.
     */
    private List<GetPalletNo> responseList;
    ProgressDialog progressDialog;
    String message="";
    SearchView searchView;
    TextView textviewocunt;

    /**
     * Built up by the Show handler, one entry plus a comma per ticked pallet: codes "A1" and "A2"
     * with ids 4 and 5 give "A1,A2," and "4,5,".
     */
    String lStrSendData ="";
    String lStrAssetId ="";
    Button btnShow;


    ArrayList<String> ItemItemId;
    ArrayList<String> ItemlistDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Font = Typeface.createFromAsset(getAssets(),"DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        // Uses the same activity_pallet_no layout as PalletNoActivity, so every view id looked up
        // below must exist in that layout.
        setContentView(R.layout.activity_pallet_no);
        setHeader("Select Pallet No", true, true);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        textviewocunt = (TextView) findViewById(R.id.textviewocunt);
        searchView = (SearchView) findViewById(R.id.seachview);
        btnShow = (Button) findViewById(R.id.btnShow);
        // Lookup the recyclerview in activity layout
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        textviewocunt.setTypeface(FontBold);
        btnShow.setTypeface(FontBold);
        //Get All data from intent
        IntItemId = getIntent().getExtras().getInt("IntItemId");
        lStrSelectedSupllier = getIntent().getExtras().getString("Supllier");
        lStrItemDesc = getIntent().getExtras().getString("ItemDesc");
        IntSupplierId = getIntent().getExtras().getInt("SupplierId");
        responseList = new ArrayList<>();
        // Must exist before execute() because onPreExecute clears it.
        ArryLisstAssetUdCode= new ArrayList<>();
        // Offline, only a toast appears; no adapter is built, so search and Show have nothing to
        // work on.
        if (connectionDetector.isConnectingToInternet()) {
            new GetPalletno().execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false lets the SearchView handle submit by default, since the list is
                // filtered on every text change already.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Skips filtering until a successful load has created the adapter.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(newText);
                }


                return true;
            }

        });

        /** Returns the selected pallets to the calling activity */
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.onActionViewCollapsed();
                // The list and its selection flags come from the adapter, which onPostExecute
                // creates together with making this button visible.
                List<GetPalletNo> stList = mAdapter.getGetPalletNoList();
                String lStrDiaplayData = "";
                for (int i = 0; i < stList.size(); i++) {
                    GetPalletNo singlePallet = stList.get(i);
                    // Each ticked pallet adds at least two newlines to the display string, so an
                    // empty string below means nothing was ticked.
                    if (singlePallet.isSelected()== true){
                        lStrDiaplayData+="\n"+singlePallet.getAssetId().toString()+"\n"+singlePallet.getAssetUdCode().toString();
                        lStrSendData = lStrSendData+ singlePallet.getAssetUdCode().toString()+",";
                        lStrAssetId = lStrAssetId+singlePallet.getAssetId().toString()+",";
                    }
                }
                Toast.makeText(PalletOutActivity.this, "Selected Pallet No : \n" + lStrDiaplayData, Toast.LENGTH_LONG).show();
                // Nothing ticked: a dialog that cannot be cancelled by back or outside touch keeps
                // the user here until Ok is pressed.
                if (lStrDiaplayData.equalsIgnoreCase("")){
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PalletOutActivity.this);
                    alertDialogBuilder.setTitle("Oops");
                    alertDialogBuilder.setIcon(R.drawable.smile);
                    alertDialogBuilder
                            .setMessage("Please select atleast one Pallet !")
                            .setCancelable(false)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

                else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("AssetId", lStrAssetId);
                    returnIntent.putExtra("PalletNo", lStrSendData);
                    // The caller gets result code 2 with the AssetId and PalletNo strings, then
                    // this screen finishes.
                    setResult(2, returnIntent);
                    finish();
                }

            }
        });

    }
    public void DetailedViewClicked(GetPalletNo o1) {
        String TrasactionId = o1.getAssetId();
    }
    /** Loads the outgoing pallet list for the selected item and supplier */
    private class GetPalletno extends AsyncTask<Void, Void, Void> {
        String status,msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the fetch; it cannot be cancelled by the user, so it
            // stays up until onPostExecute dismisses it.
            progressDialog=new ProgressDialog(PalletOutActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Pallet No....");
            progressDialog.show();
            ArryLisstAssetUdCode.clear();

        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Same request shape as the incoming list but against GetOutEntryPalletList;
                // parameter names and values pair up by array position, and the reply is read for
                // Status and Data.
                lJsnISSENT_GetInEntryPalletList = WSPSAPI.Instance().GetData("GetOutEntryPalletList",new String[]{"pintItemId","pintSupplierId"},new Object[]{IntItemId,IntSupplierId});
                status = lJsnISSENT_GetInEntryPalletList.getString("Status");
                // Parsing happens only for a Success status in any letter case; other statuses end
                // with an empty list and no message.
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray lJSONArrPMSDashboard = lJsnISSENT_GetInEntryPalletList.getJSONArray("Data");
                    if (status != null  && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                if (lJSONArrPMSDashboard != null && lJSONArrPMSDashboard.length() > 0) {
                                    for (int cnt = 0, llnCount = lJSONArrPMSDashboard.length(); cnt < llnCount; cnt++) {
                                        JSONObject lJSONObjDashboard = lJSONArrPMSDashboard.getJSONObject(cnt);
                                        // Instantiate the pallet item object
                                        GetPalletNo item = new GetPalletNo();
                                        // A record missing AssetUdCode or AssetId throws
                                        // JSONException, caught just below, so later records are
                                        // skipped while earlier ones remain in responseList and
                                        // msg stays null.
                                        item.setAssetUdCode(lJSONObjDashboard.getString("AssetUdCode"));
                                        item.setAssetId(lJSONObjDashboard.getString("AssetId"));
                                        item.setSupllier(lStrSelectedSupllier);
                                        item.setItemDesc(lStrItemDesc);
                                        responseList.add(item);

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            Toast.makeText(PalletOutActivity.this,"No record Found",Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Set only here, so a message appears after the load only when the outer catch
                // ran.
                msg = e.toString();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            // Called on the UI thread once doInBackground has finished, so the list built there is
            // complete.
            progressDialog.dismiss();
            // A failed load says why, so it is not taken for an empty pallet list.
            if (msg != null) {
                Toast.makeText(PalletOutActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            // With no pallets nothing below runs: the button, count label and adapter are left as
            // they were.
            if (responseList != null && responseList.size()> 0) {
                btnShow.setVisibility(View.VISIBLE);
                // For five pallets the label reads "5  Total Pallets", with two spaces.
                textviewocunt.setText(responseList.size() + "  Total Pallets");
                // use this setting to improve performance if you know that changes
                // in content do not change the layout size of the RecyclerView
                mRecyclerView.setHasFixedSize(true);

                // use a linear layout manager
                mRecyclerView.setLayoutManager(new LinearLayoutManager(PalletOutActivity.this));

                // specify an adapter
                mAdapter = new OutPalletAdapter((ArrayList<GetPalletNo>) responseList,PalletOutActivity.this);
                // The adapter holds responseList directly, so filtering and the Show handler both
                // read the loaded pallets through it.
                mRecyclerView.setAdapter(mAdapter);

            }





        }
    }
}
