/*
 * Lets the user pick pallets for an item and supplier given in the launching intent, and hands the
 * picks back to the caller. onCreate reads the intent extras, starts the GetPalletno background
 * load when a connection is available, and wires the search field and the confirm button. The load
 * fills responseList from the GetInEntryPalletList service, then on the UI thread wraps that same
 * list in NewSearchAdapter. The search filter and the confirm button both work through mAdapter,
 * so they depend on a load that produced at least one pallet. Confirming returns the selected
 * asset codes and ids as comma-terminated strings with result code 2.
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

import mellero.monish.palletmovementsystem.com.mungiengineers.adapters.NewSearchAdapter;
import mellero.monish.palletmovementsystem.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.palletmovementsystem.com.mungiengineerspvtltd.api.WSPSAPI;
import mellero.monish.palletmovementsystem.myview.GetPalletNo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PalletNoActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * Stays null until onPostExecute receives at least one pallet; the search listener checks for
     * this before filtering.
     */
    private NewSearchAdapter mAdapter;
    JSONObject lJsnISSENT_GetInEntryPalletList;
    private ConnectionDetector connectionDetector;
    ArrayList<String> ArrylistPalletNo;
    ArrayList<String> ArryLisstAssetUdCode;
    /**
     * Item and supplier ids from the launching intent; Bundle.getInt yields 0 when a key is
     * absent, and both are sent as the service call's parameters.
     */
    int IntItemId = 0;
    int IntSupplierId = 0;
    String lStrSelectedSupllier="";
    String lStrItemDesc="";
    /**
     * Filled on the background thread and later wrapped by the adapter; it has to stay an
     * ArrayList because onPostExecute casts it to one.
     */
    private List<GetPalletNo> responseList;
    ProgressDialog progressDialog;
    String message="";
    SearchView searchView;
    TextView textviewocunt;

    /**
     * Comma-terminated lists built by the confirm handler, e.g. codes "P1,P2," and ids "7,9," for
     * two selected pallets; they go back as the PalletNo and AssetId extras.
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
        // Created before the task starts because onPreExecute clears it.
        ArryLisstAssetUdCode= new ArrayList<>();
        // Without a connection no load runs, the adapter is never created and the list stays
        // empty.
        if (connectionDetector.isConnectingToInternet()) {
            new GetPalletno().execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit handling to the SearchView itself; filtering
                // already happens on each text change below.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before a successful load is ignored instead of reaching a null adapter.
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
                // Reads the adapter's list with its selection flags; onPostExecute creates
                // mAdapter in the same step that makes this button visible.
                List<GetPalletNo> stList = mAdapter.getGetPalletNoList();
                String lStrDiaplayData = "";
                for (int i = 0; i < stList.size(); i++) {
                    GetPalletNo singlePallet = stList.get(i);
                    // Each selected pallet appends two newlines plus its id and code, so the
                    // display string stays empty only when nothing was selected, which the check
                    // below relies on.
                    if (singlePallet.isSelected()== true){
                        lStrDiaplayData+="\n"+singlePallet.getAssetId().toString()+"\n"+singlePallet.getAssetUdCode().toString();
                        lStrSendData = lStrSendData+ singlePallet.getAssetUdCode().toString()+",";
                        lStrAssetId = lStrAssetId+singlePallet.getAssetId().toString()+",";
                    }
                }
                Toast.makeText(PalletNoActivity.this, "Selected Pallet No : \n" + lStrDiaplayData, Toast.LENGTH_LONG).show();
                // With no selection the user stays on this screen behind a non-cancelable dialog
                // that only the Ok button closes.
                if (lStrDiaplayData.equalsIgnoreCase("")){
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PalletNoActivity.this);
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
                    // Result code 2 carries both comma-terminated strings back to the caller
                    // before finish() closes the screen.
                    setResult(2, returnIntent);
                    finish();
                }

            }
        });

    }
    public void DetailedViewClicked(GetPalletNo o1) {
        String TrasactionId = o1.getAssetId();
    }
    /** Loads the pallet list for the selected item and supplier */
    private class GetPalletno extends AsyncTask<Void, Void, Void> {
        String status,msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work; the dialog is indeterminate and
            // cannot be dismissed by the user, so it stays until onPostExecute.
            progressDialog=new ProgressDialog(PalletNoActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Pallet No....");
            progressDialog.show();
            ArryLisstAssetUdCode.clear();

        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Calls the GetInEntryPalletList service with names and values matched by
                // position: pintItemId gets IntItemId and pintSupplierId gets IntSupplierId. The
                // reply is expected to hold a Status string and, on success, a Data array.
                lJsnISSENT_GetInEntryPalletList = WSPSAPI.Instance().GetData("GetInEntryPalletList",new String[]{"pintItemId","pintSupplierId"},new Object[]{IntItemId,IntSupplierId});
                status = lJsnISSENT_GetInEntryPalletList.getString("Status");
                // Only a case-insensitive Success status is parsed; any other status leaves
                // responseList empty without setting msg, so no message appears.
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
                                        // getString throws JSONException when a record lacks
                                        // AssetUdCode or AssetId; the inner catch then ends the
                                        // loop, keeping the pallets added so far and leaving msg
                                        // unset.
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
                            Toast.makeText(PalletNoActivity.this,"No record Found",Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure, such as a reply without Status or Data, is kept as text for
                // onPostExecute to show.
                msg = e.toString();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            // onPostExecute runs on the UI thread after doInBackground returns, so responseList is
            // complete when read here.
            progressDialog.dismiss();
            // A failed load says why, so it is not taken for an empty pallet list.
            if (msg != null) {
                Toast.makeText(PalletNoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            // An empty result leaves the button, count and list untouched, so the screen shows no
            // pallets.
            if (responseList != null && responseList.size()> 0) {
                btnShow.setVisibility(View.VISIBLE);
                // Three pallets give the label "3  Total Pallets", with two spaces.
                textviewocunt.setText(responseList.size() + "  Total Pallets");
                // use this setting to improve performance if you know that changes
                // in content do not change the layout size of the RecyclerView
                mRecyclerView.setHasFixedSize(true);

                // use a linear layout manager
                mRecyclerView.setLayoutManager(new LinearLayoutManager(PalletNoActivity.this));

                // specify an adapter
                mAdapter = new NewSearchAdapter((ArrayList<GetPalletNo>) responseList,PalletNoActivity.this);
                // The adapter wraps responseList itself, and both the search filter and the
                // confirm button read through it.
                mRecyclerView.setAdapter(mAdapter);

            }





        }
    }
}
