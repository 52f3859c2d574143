/*
 * Records a receipt of empty pallets from a supplier and posts it to a web service. Four chained
 * background tasks fill the form in order: GetSupplier loads suppliers, a supplier pick runs
 * GetItems, and an item pick runs GetStock and then GetSUpplierStock for the balance labels. The
 * pallet button opens PalletNoActivity, and its result sets the asset ids and a quantity equal to
 * the number of pallets chosen. Add appends one row to parallel lists shown in a RecyclerView.
 * Submit reads the rows back from the adapter and sends a header array and a detail array, with an
 * optional Base64 signature taken from a SignaturePad dialog.
 */
package mellero.monish.palletmovementsystem;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mellero.monish.palletmovementsystem.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.palletmovementsystem.com.mungiengineers.adapters.PalletInAdapter;
import mellero.monish.palletmovementsystem.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.palletmovementsystem.com.mungiengineerspvtltd.api.WSPSAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Font, FontBold and setHeader are used here but not declared, so they come from BaseActivity.
 * Most state is kept in fields that the listeners and the AsyncTask inner classes read and write
 * between steps.
 */
public class EmptyPalletInActivity extends BaseActivity {
    private TextView txtSelectDate, txtDisplayDate;
    private ImageView imgSelectDate;
    private TextView txtLblIssueNo, txtIssuenoTxt;
    private TextView txtLblIssueFrom, txtLblIssueTo, txtLblRequiredBy, txtLblSupervisor, txtLblDriver, txtLblItemCode, txtLblBalQty, txtLblSignature;
    private EditText EdtVechaleNo, EdtDriver, edtQtyy;
    private AutoCompleteTextView autoIssueFrom, autoIssueTo, autoRequiredBy;
    private AutoCompleteTextView autoItemCode;
    private Button btnAdd, btnSubmit, btnSignature;


    /**
     * Opens the pallet picker. Its label is replaced by the chosen pallet numbers, and Add resets
     * it to "Select Pallet No".
     */
    Button btn_palletno;
    MultiAutoCompleteTextView PalleteMultiAutoCompleteTextView;
    private TextView txt_lbl_Palletno;

    /**
     * Holds the Data array from the last successful GetSupplier. The Issue To click handler
     * searches it by SupplierName to find the SupplierId. It stays null until that task succeeds,
     * so a pick made before then finds nothing.
     */
    JSONArray jsonSupplierArry = null;
    /**
     * Holds the Data array from the last successful GetItems. The item click handler looks up
     * ItemId in it by matching ItemDesc.
     */
    JSONArray jsonItemDescArry = null;
    /**
     * GetStock stores its balance array here. The balance text itself is kept in lSStrBalQQty.
     */
    JSONArray jsonGetClosingStock = null;
    JSONObject jsonShifts;
    JSONObject lJsnISSENT_GetInEntryPalletList;
    /**
     * Set from the supplier pick and 0 until then. It is sent to GetItems, GetSUpplierStock and
     * PalletNoActivity, and as SupplierId in the submitted header.
     */
    int IntSupplierId = 0;
    /**
     * Set from the item pick. GetStock, GetSUpplierStock and the pallet screen use it, and Add
     * stores it as a string in ItemItemId for the new row.
     */
    int IntItemId = 0;
    /**
     * Base64 text of the scaled signature JPEG, written by saveBitmapToJPG. Submit sends it only
     * when bitmapdata is non-null.
     */
    String image_str = "";
    /**
     * Records which field started the pending speech request. Both speech requests share
     * REQ_CODE_SPEECH_INPUT, so onActivityResult uses this value to route the recognized text.
     */
    String lStrSPechRec = "";
    String lStrSupplierId = "";
    /**
     * Display name of the chosen supplier, passed to the pallet screen as "Supllier".
     */
    String lStrSelectedSupllier = "";
    /**
     * Description of the last picked item. Add requires it to be non-empty, and it is passed to
     * the pallet screen.
     */
    String lStrItemDesc = "";
    /**
     * Asset id string returned by PalletNoActivity under "AssetId". Add appends it to
     * ArryListItemAssetId and then resets it to "", so each row carries the ids chosen just before
     * that Add.
     */
    String message = "";
    /**
     * One asset-id string per added row. Index i lines up with ItemlistDesc, ItemQtylist and
     * ItemItemId.
     */
    ArrayList<String> ArryListItemAssetId;
    /**
     * Field initializers run once, when the activity is constructed. The timestamp in pic_name
     * therefore reflects construction time, not the time a signature is saved.
     */
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    File file;
    Dialog dialog;
    LinearLayout mContent;
    View view;
    Bitmap bitmap;
    ProgressDialog progressDialog;
    LinearLayoutManager llm;
    PalletInAdapter listPalletInAdapter;

    private ConnectionDetector connectionDetector;

    /**
     * Kept distinct from code 2, which the pallet screen uses, so onActivityResult can tell the
     * two kinds of result apart.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private RecyclerView rv;
    private LinearLayout bottomLinearLayoutId;
    private LinearLayout topLinearLayoutId;
    private ViewStub vsHeader;
    private RelativeLayout topHeaderss;


    /**
     * Quantity strings, one per added row. Submit replaces this list with the adapter's quantity
     * list before building the detail rows.
     */
    ArrayList<String> ItemQtylist;
    /**
     * GetStock appends one balance label per record every time it runs. Its length therefore
     * follows the number of stock fetches, not the number of added rows.
     */
    ArrayList<String> ItemClosingStock;
    ArrayList<String> ItemlistDesc;
    ArrayList<String> ItemItemId;
    /**
     * Filled at submit from the adapter's item ids and walked by index to build the detail rows.
     */
    ArrayList<String> Modifiedlist;
    /**
     * Filled at submit from the adapter's asset ids. It is read at the same index as Modifiedlist.
     */
    ArrayList<String> ModifyAssetId;


    /**
     * Detail rows for submission, holding ItemId, Qty and AssetIds for each row with a non-zero
     * quantity.
     */
    JSONArray JSONDTJsonArray;
    /**
     * Header array holding exactly one object, built only after every validation check passes.
     */
    JSONArray JSONMTJsonArray;

    int IntTrainingId = 0;

    Button btn_get_sign, mClear, mCancel, mGetSign;
    private SignaturePad mSignaturePad;
    /**
     * JPEG bytes of the 250x250 signature. It stays null until a signature is saved, and submit
     * uses that null check to choose between an empty signature and image_str.
     */
    public byte[] bitmapdata;
    public ByteArrayOutputStream bos;

    String ImagePath = "";
    ArrayList<String> ArrylistPalletNo;
    /**
     * Item descriptions that back autoItemCode's adapter. GetItems clears this list before each
     * fetch.
     */
    ArrayList<String> ArraylistIlStrIItem;
    /**
     * Supplier names that back autoIssueTo's adapter, filled by GetSupplier.
     */
    ArrayList<String> ArrylistSupplier;
    ArrayList<String> ArrylistItems;
    ArrayList<String> ArryLisstAssetUdCode;
    ArrayAdapter<String> ArryAdpterSupplier;
    ArrayAdapter<String> ArryAdpterItems;
    ArrayAdapter<String> ArryAdptIItem;
    ArrayAdapter<String> ArryAdpterPalletNo;
    /**
     * Label text such as "Quantity  (Bal :12.0)", built by GetStock and shown in txtLblBalQty.
     */
    String lSStrBalQQty = "";
    /**
     * Label text such as "Supplier  (Bal :4.0)", built by GetSUpplierStock and written into
     * txtLblIssueTo.
     */
    String lSStrSupplierBalQQty = "";

    int IntShiftId = 0;
    int IntJsonIIItemId = 0;
    int Incount = 0;

    String LstrPalletNo = "";
    String lStrSendData = "";


    /**
     * Binds the layout's views to fields. It must run after setContentView, because findViewById
     * searches only the inflated layout. The pallet text field and its label are bound separately
     * in onCreate.
     */
    private void assignViews() {
        vsHeader = (ViewStub) findViewById(R.id.vsHeader);
        topHeaderss = (RelativeLayout) findViewById(R.id.top_headerss);
        topLinearLayoutId = (LinearLayout) findViewById(R.id.top_linear_layout_id);
        txtSelectDate = (TextView) findViewById(R.id.txt_SelectDate);
        txtDisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
        imgSelectDate = (ImageView) findViewById(R.id.img_SelectDate);
        txtLblIssueNo = (TextView) findViewById(R.id.txt_lbl_Issue_No);
        txtIssuenoTxt = (TextView) findViewById(R.id.txt_issueno_txt);
        txtLblIssueFrom = (TextView) findViewById(R.id.txt_lbl_Issue_From);
        autoIssueFrom = (AutoCompleteTextView) findViewById(R.id.auto_IssueFrom);
        txtLblIssueTo = (TextView) findViewById(R.id.txt_lbl_Issue_To);
        autoIssueTo = (AutoCompleteTextView) findViewById(R.id.auto_IssueTo);
        txtLblRequiredBy = (TextView) findViewById(R.id.txt_lbl_RequiredBy);
        autoRequiredBy = (AutoCompleteTextView) findViewById(R.id.auto_RequiredBy);
        txtLblSupervisor = (TextView) findViewById(R.id.txt_lbl_Supervisor);
        EdtVechaleNo = (EditText) findViewById(R.id.Edt_Supervisor);
        txtLblDriver = (TextView) findViewById(R.id.txt_lbl_Driver);
        EdtDriver = (EditText) findViewById(R.id.Edt_Driver);
        txtLblItemCode = (TextView) findViewById(R.id.txt_lbl_ItemCode);
        autoItemCode = (AutoCompleteTextView) findViewById(R.id.auto_ItemCode);
        txtLblBalQty = (TextView) findViewById(R.id.txt_lbl_Bal_Qty);
        edtQtyy = (EditText) findViewById(R.id.edt_qtyy);
        txtLblSignature = (TextView) findViewById(R.id.txt_lbl_Signature);
        btnSignature = (Button) findViewById(R.id.btn_Signature);
        btnAdd = (Button) findViewById(R.id.btn_Add);
        rv = (RecyclerView) findViewById(R.id.rv);
        bottomLinearLayoutId = (LinearLayout) findViewById(R.id.bottom_linear_layout_id);
        btnSubmit = (Button) findViewById(R.id.btn_Submit);

        btn_palletno = (Button) findViewById(R.id.btn_palletno);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the two typefaces before any view is styled, because every setTypeface call below
        // reads them.
        Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        // The layout is set before assignViews so that the lookups return views instead of null.
        setContentView(R.layout.activity_empty_pallet_in);

        setHeader("Empty Pallet In Entry", true, true);
        assignViews();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        PalleteMultiAutoCompleteTextView = (MultiAutoCompleteTextView) findViewById(R.id.multi_auto_palletNo);
        txt_lbl_Palletno = (TextView) findViewById(R.id.txt_lbl_Palletno);

        PalleteMultiAutoCompleteTextView.setTypeface(Font);


        btn_palletno.setTypeface(Font);
        txt_lbl_Palletno.setTypeface(Font);

        txtSelectDate.setTypeface(Font);
        txtDisplayDate.setTypeface(Font);
        txtLblIssueNo.setTypeface(Font);
        txtIssuenoTxt.setTypeface(Font);
        txtLblIssueFrom.setTypeface(Font);
        autoIssueFrom.setTypeface(Font);
        txtLblIssueTo.setTypeface(Font);
        autoIssueTo.setTypeface(Font);
        txtLblRequiredBy.setTypeface(Font);
        autoRequiredBy.setTypeface(Font);
        txtLblSupervisor.setTypeface(Font);
        EdtVechaleNo.setTypeface(Font);
        txtLblDriver.setTypeface(Font);
        EdtDriver.setTypeface(Font);
        txtLblItemCode.setTypeface(Font);
        autoItemCode.setTypeface(Font);
        txtLblBalQty.setTypeface(Font);
        edtQtyy.setTypeface(Font);
        txtLblSignature.setTypeface(Font);
        btnSignature.setTypeface(Font);
        btnAdd.setTypeface(FontBold);
        btnSubmit.setTypeface(FontBold);
        // The quantity is not typed by the user. onActivityResult fills it with the count of
        // pallets chosen.
        edtQtyy.setEnabled(false);

        // Creates the row lists and the backing lists before any task or listener can write to
        // them.
        ArryListItemAssetId = new ArrayList<String>();
        ArrylistPalletNo = new ArrayList<String>();
        ArrylistSupplier = new ArrayList<String>();
        ArrylistItems = new ArrayList<String>();
        ArraylistIlStrIItem = new ArrayList<String>();
        ItemQtylist = new ArrayList<>();
        ItemClosingStock = new ArrayList<>();
        ItemlistDesc = new ArrayList<>();
        ItemItemId = new ArrayList<>();
        Modifiedlist = new ArrayList<>();
        ArryLisstAssetUdCode = new ArrayList<>();
        ModifyAssetId = new ArrayList<>();




        // Issue From is never editable. With a threshold of 1, Issue To shows suggestions after
        // one typed character.
        autoIssueFrom.setEnabled(false);
        autoIssueTo.setThreshold(1);


        // mkdir creates only the last path level. The folder is created only when it does not
        // already exist.
        file = new File(DIRECTORY);
        if (!file.exists()) {
            file.mkdir();
        }

        // The signature dialog is built once here and reused. dialog_action refills its pad area
        // each time the button is pressed.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signature);
        dialog.setCancelable(true);
        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_action();
            }
        });

        // Tapping the field's right-hand drawable starts speech input for the vehicle number.
        EdtVechaleNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(EdtVechaleNo) {
            @Override
            public boolean onDrawableClick() {
                VehicleNoSpeechInput();
                return true;
            }
        });


        // Tapping the driver field's right-hand drawable starts speech input for the driver name.
        EdtDriver.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(EdtDriver) {
            @Override
            public boolean onDrawableClick() {
                DriverSpeechInput();
                return true;
            }
        });


        // Suppliers load only at startup. With no connection the user sees a toast, and nothing
        // shown here retries the load, so the Issue To list stays empty.
        if (connectionDetector.isConnectingToInternet()) {
            new GetSupplier().execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        // Showing the whole list on any touch lets a supplier be picked without typing. Returning
        // false leaves normal touch handling, such as focus and the cursor, in place.
        autoIssueTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoIssueTo.showDropDown();
                return false;
            }
        });
        // Same as for Issue To: the full item list opens on touch.
        autoItemCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoItemCode.showDropDown();
                return false;
            }
        });

        // The supplier pick leads to the item list. Each SupplierName match in jsonSupplierArry
        // sets IntSupplierId and starts GetItems, so duplicate names start one fetch each and the
        // last match sets the id.
        autoIssueTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                autoIssueTo.setError(null);
                // The adapter was built from SupplierName values, so the selected text can be
                // compared directly with each record's SupplierName.
                lStrSelectedSupllier = parent.getItemAtPosition(position).toString();

                Log.i("Selected item : ", lStrSelectedSupllier);
                if (lStrSelectedSupllier != null) {
                    try {
                        if (jsonSupplierArry != null && jsonSupplierArry.length() > 0) {
                            for (int i = 0; i < jsonSupplierArry.length(); i++) {

                                JSONObject jsonObject = jsonSupplierArry.getJSONObject(i);
                                String lStrINspSupplier = jsonObject.getString("SupplierName");
                                if (lStrSelectedSupllier.equals(lStrINspSupplier)) {
                                    IntSupplierId = jsonObject.getInt("SupplierId");
                                    if (connectionDetector.isConnectingToInternet()) {
                                        new GetItems().execute();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        });


        // The item pick locks the supplier and checks for a repeat of an existing row. It then
        // finds the item's id and starts the stock fetches.
        autoItemCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                edtQtyy.setVisibility(View.VISIBLE);
                edtQtyy.setEnabled(false);
                autoItemCode.setError(null);
                // Disabling Issue To keeps IntSupplierId fixed for every row added after the first
                // item pick.
                autoIssueTo.setEnabled(false);
                autoIssueTo.setBackgroundResource(R.drawable.btn_selected_spn);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                lStrItemDesc = parent.getItemAtPosition(position).toString();
                edtQtyy.requestFocus();
                btnAdd.setEnabled(true);

                // A description already present in ItemlistDesc was added earlier. The field is
                // cleared, the quantity is hidden and Add is disabled, but the id lookup below
                // still runs on lStrItemDesc.
                if (ItemlistDesc.contains(lStrItemDesc)) {
                    autoItemCode.setText("");
                    autoItemCode.requestFocus();
                    autoItemCode.setError("Item Code already selected");
                    txtLblBalQty.setText("Item Code already selected");
                    btnAdd.setEnabled(false);
                    edtQtyy.setVisibility(View.INVISIBLE);
                }

                // A match sets IntItemId and starts GetStock. GetStock's onPostExecute then starts
                // GetSUpplierStock, so both balance labels refresh.
                if (lStrItemDesc != null) {
                    try {
                        if (jsonItemDescArry != null && jsonItemDescArry.length() > 0) {
                            for (int i = 0; i < jsonItemDescArry.length(); i++) {

                                JSONObject jsonObject = jsonItemDescArry.getJSONObject(i);
                                String lstritmName = jsonObject.getString("ItemDesc");
                                if (lStrItemDesc.equals(lstritmName)) {
                                    IntItemId = jsonObject.getInt("ItemId");
                                    if (connectionDetector.isConnectingToInternet()) {
                                        new GetStock().execute();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        });

        // Add turns the current item and pallet quantity into one row of the four parallel lists
        // shown in the RecyclerView.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                edtQtyy.setError(null);
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                String edtQtyUnitRate = edtQtyy.getText().toString().trim();

                // The empty check comes first, so Double.valueOf in the next condition only sees
                // non-empty text. "3" passes, while "0" falls to the final else and shows "Enter
                // Qty".
                if (edtQtyUnitRate.equalsIgnoreCase("")) {
                    edtQtyy.setError("Enter Qty");
                    edtQtyy.requestFocus();
                } else if (!(Double.valueOf(edtQtyy.getText().toString().trim()) <= 0) && !edtQtyUnitRate.equalsIgnoreCase("")) {


                    if (lStrItemDesc != null && !lStrItemDesc.isEmpty()) {
                        String strDesc = autoItemCode.getText().toString();
                        if (strDesc != null && !strDesc.isEmpty()) {
                            // The check uses the text now in the field, not lStrItemDesc, so an
                            // item cleared after a duplicate pick cannot be added.
                            if (ItemlistDesc.contains(strDesc)) {
                                autoItemCode.setError("Item Code already selected");
                            } else {
                                autoItemCode.setError(null);
                                // This append and the three after setAdapter all happen within one
                                // Add, so every Add lengthens each of the four lists by exactly
                                // one entry.
                                ArryListItemAssetId.add(message);

                                // A new adapter and layout manager are built on every Add, each
                                // from the same four list objects.
                                listPalletInAdapter = new PalletInAdapter(ItemlistDesc, ItemQtylist, ItemClosingStock, ItemItemId, ArryListItemAssetId, EmptyPalletInActivity.this);
                                llm = new LinearLayoutManager(EmptyPalletInActivity.this);
                                rv.setAdapter(listPalletInAdapter);


                                rv.setLayoutManager(llm);
                                ItemQtylist.add(edtQtyy.getText().toString().trim());
                                ItemlistDesc.add(strDesc);
                                String sItemIIId = String.valueOf(IntItemId);
                                ItemItemId.add(sItemIIId);

                            }

                        } else {
                            autoItemCode.setError("Select Item Code");
                        }

                    }
                    // This reset runs after every Add with a positive quantity, even if the row
                    // was refused. It drops the pallet ids and clears the item, quantity and
                    // balance label, so the next row starts from a fresh pallet selection.
                    message = "";
                    btn_palletno.setText("Select Pallet No");

                    PalleteMultiAutoCompleteTextView.setText("");
                    autoItemCode.setText("");
                    autoItemCode.requestFocus();
                    edtQtyy.setText("");
                    txtLblBalQty.setText("Quantity  (Bal :" + "" + ")");


                } else {
                    edtQtyy.setError("Enter Qty");
                    edtQtyy.requestFocus();
                }
            }
        });

        // Submit validates the form, builds the header and detail arrays, and posts them when the
        // device is connected.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrays are rebuilt on every press, so repeated presses do not stack up
                // rows.
                JSONDTJsonArray = new JSONArray();
                JSONMTJsonArray = new JSONArray();

                // Rows are read back from the adapter's getters, and the activity's lists are
                // replaced with what they return. Without an adapter or with no quantities,
                // JSONDTJsonArray stays empty.
                if (listPalletInAdapter != null && listPalletInAdapter.getAssetIds() != null && listPalletInAdapter.getItemsQty() != null && listPalletInAdapter.getItemsQty().size() > 0) {
                    ItemQtylist = listPalletInAdapter.getItemsQty();
                    Modifiedlist = listPalletInAdapter.getItemIds();
                    ModifyAssetId = listPalletInAdapter.getAssetIds();
                    if (Modifiedlist.size() > 0) {
                        for (int i = 0; i < Modifiedlist.size(); i++) {
                            try {
                                JSONObject jsonMDObject = new JSONObject();
                                String itemid = Modifiedlist.get(i);
                                // Quantities are parsed as doubles. "3" becomes 3.0 and is sent as
                                // the Qty string "3.0", and rows parsing to 0 are left out.
                                Double sQty = Double.parseDouble(ItemQtylist.get(i));
                                String assetIds = ModifyAssetId.get(i);

                                if (sQty != 0) {
                                    System.out.println("a equals");
                                    // The item id was stored as a string on Add and is sent back
                                    // as an int.
                                    jsonMDObject.put("ItemId", Integer.parseInt(itemid));
                                    jsonMDObject.put("Qty", String.valueOf(sQty));
                                    jsonMDObject.put("AssetIds",assetIds);

                                    JSONDTJsonArray.put(jsonMDObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }
                }
                String strDriver = EdtDriver.getText().toString();
                String strVechile = EdtVechaleNo.getText().toString();
                String strIssueTo = autoIssueTo.getText().toString();
                String strSign = "";
                // Until a signature has been saved, bitmapdata is null and an empty Signature is
                // sent.
                if (bitmapdata == null) {
                    strSign = "";
                } else {
                    strSign = image_str;
                }


                // Checks run in the order supplier, vehicle, driver, adapter, rows. Only the first
                // failure is reported, and nothing is sent.
                if (strIssueTo.equalsIgnoreCase("")) {
                    autoIssueTo.setError("PLease Select Supplier");
                } else if (strVechile.equalsIgnoreCase("")) {
                    EdtVechaleNo.setError("PLease Enter Vehicle No.");
                } else if (strDriver.equalsIgnoreCase("")) {
                    EdtVechaleNo.setError(null);
                    EdtDriver.setError("PLease Enter Driver Name");
                } else if (listPalletInAdapter == null) {

                    Toast.makeText(getBaseContext(), "You Can Not Submit Empty Items", Toast.LENGTH_SHORT).show();
                } else if (JSONDTJsonArray.toString().equalsIgnoreCase("[]")) {
                    Toast.makeText(getBaseContext(), "You Can Not Submit Empty Items", Toast.LENGTH_SHORT).show();
                } else {

                    if (connectionDetector.isConnectingToInternet()) {
                        try {
                            final JSONObject jsonMTObject = new JSONObject();
                            // Site, device and user come from static LoginInfo fields. SupplierId
                            // is the id set by the last supplier pick.
                            jsonMTObject.put("SiteCode", LoginInfo.gStrSiteCode);
                            jsonMTObject.put("TrType", "R");
                            jsonMTObject.put("SupplierId", IntSupplierId);
                            jsonMTObject.put("VehicleNo", strVechile);
                            jsonMTObject.put("DriverName", strDriver);
                            jsonMTObject.put("Signature", strSign);
                            jsonMTObject.put("DeviceID", LoginInfo.gStrDeviceID);
                            jsonMTObject.put("EntryBy", LoginInfo.gStrUserCode);

                            JSONMTJsonArray.put(jsonMTObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The insert task reads both arrays on its background thread, so they are
                        // complete before it starts.
                        new ISSENT_Insert_IssueEntry().execute();
                    } else {

                        // The dialog's Retry button only closes it. Sending again needs another
                        // tap on Submit.
                        AlertDialog alertDialog = new AlertDialog.Builder(EmptyPalletInActivity.this).create();
                        alertDialog.setTitle("Unable To Connect Internet Connection");
                        alertDialog.setMessage("Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. ");

                        alertDialog.setIcon(R.drawable.ic_network_check_red_a700_36dp);
                        alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }

                }
            }
        });

        // Opens the pallet picker with request code 2. The asset ids and pallet numbers come back
        // through onActivityResult.
        btn_palletno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EmptyPalletInActivity.this, PalletNoActivity.class);
                i.putExtra("IntItemId", IntItemId);
                i.putExtra("Supllier", lStrSelectedSupllier);
                i.putExtra("ItemDesc", lStrItemDesc);
                i.putExtra("SupplierId", IntSupplierId);
                startActivityForResult(i, 2);

            }

        });

    }

    /**
     * Each call puts a new SignaturePad in place of any pad left in the dialog's layout, however
     * the dialog was last closed.
     */
    public void dialog_action() {
        mContent = (LinearLayout) dialog.findViewById(R.id.linearLayout);
        mContent.removeAllViews();
        mSignaturePad = new SignaturePad(getApplicationContext(), null);
        mSignaturePad.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignaturePad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mClear = (Button) dialog.findViewById(R.id.clear);
        mGetSign = (Button) dialog.findViewById(R.id.getsign);
        mCancel = (Button) dialog.findViewById(R.id.cancel);
        TextView txtName = (TextView) dialog.findViewById(R.id.txt_name);
        ImageView img_profilepic = (ImageView) dialog.findViewById(R.id.img_profilepic1);

        // gStrEmployeeImage is expected to be Base64 image data. When it is empty, a remote
        // placeholder image is loaded instead.
        String lstrsignature = LoginInfo.gStrEmployeeImage;
        txtName.setText("SIGN HERE  ( " + LoginInfo.gStrEmployeeName + " ) ");
        if (lstrsignature.equalsIgnoreCase("")) {
            Glide.with(EmptyPalletInActivity.this).load("https://daks2k3a4ib2z.cloudfront.net/587ea7dec4152d552e5fc40e/5893848a10e4983970766f4e_img_placeholder_male_v1%402x.png").asBitmap().into(img_profilepic);
        } else {
            byte[] decodeString = Base64.decode(lstrsignature, Base64.DEFAULT);
            Glide.with(EmptyPalletInActivity.this).load(decodeString).asBitmap().into(img_profilepic);
        }
        // The save handler enables the drawing cache on this view, which is the pad's container.
        view = mContent;
        // Save and Clear start disabled and grey. The pad's listener enables them once a stroke
        // begins.
        mGetSign.setEnabled(false);
        mGetSign.setTextColor(Color.GRAY);
        mClear.setEnabled(false);
        mClear.setTextColor(Color.GRAY);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                mGetSign.setEnabled(true);
                mClear.setEnabled(true);
                mGetSign.setTextColor(Color.WHITE);
                mClear.setTextColor(Color.WHITE);
            }

            @Override
            public void onSigned() {
                mGetSign.setEnabled(true);
                mClear.setEnabled(true);
                mGetSign.setTextColor(Color.WHITE);
                mClear.setTextColor(Color.WHITE);
            }

            @Override
            public void onClear() {
                // After the pad is cleared, the buttons return to disabled and grey, so an empty
                // pad cannot be saved.
                mGetSign.setEnabled(false);
                mGetSign.setTextColor(Color.GRAY);
                mClear.setEnabled(false);
                mClear.setTextColor(Color.GRAY);
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Cleared");
                mSignaturePad.clear();
                mGetSign.setEnabled(false);
            }
        });
        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Saved");
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap;
                bitmap = mSignaturePad.getSignatureBitmap();

                // On success the signature button is disabled, which allows one signature per
                // entry. refreshGallery then deletes any MediaStore image row for the path just
                // written.
                if (addJpgSignatureToGallery(bitmap)) {
                    btnSignature.setEnabled(false);
                    btnSignature.setText("SIGNATURE DONE");
                    btnSignature.setTextColor(Color.RED);
                    refreshGallery(ImagePath);
                    Toast.makeText(EmptyPalletInActivity.this, "Signature saved into the Gallery", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EmptyPalletInActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes after a save attempt, whether it succeeded or not.
                dialog.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Canceled");

                // Cancel also removes the pad. The next dialog_action call adds a fresh pad either
                // way.
                dialog.dismiss();
                mContent.removeAllViews();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled. A grant needs no further action, and a denial shows
        // a toast.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the folder already exists, so this error is logged on
        // each call after the first. The File is returned either way.
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * Writes two copies of the signature. An upload copy is scaled to 250x250, saved as JPEG
     * quality 60 in bitmapdata and Base64 in image_str. A full-size copy is drawn on white and
     * written to the file as JPEG quality 80.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // JPEG has no alpha channel, so the signature is drawn over solid white to keep its
        // background white in the saved file.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bos = new ByteArrayOutputStream();
        if (bitmap != null) {
            // Scaling ignores the aspect ratio, so an 800x400 signature becomes 250x250.
            bitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));
            // Base64.DEFAULT breaks the output into lines every 76 characters.
            image_str = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
            // ImagePath records the file path for refreshGallery after a successful save.
            ImagePath = photo.getAbsolutePath();
        }
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // Each file name carries the current time in milliseconds, so repeated saves do not
            // overwrite one another.
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            // The result is true only when saving and the scan broadcast both finish without an
            // IOException.
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void scanMediaFile(File photo) {
        // Asks the media scanner to index the given file through a broadcast carrying the file's
        // Uri.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        EmptyPalletInActivity.this.sendBroadcast(mediaScanIntent);
    }

    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            // Writes SVG text to a timestamped file in the same album folder and then broadcasts a
            // scan. It returns false on any IOException.
            File svgFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void verifyStoragePermissions(Activity activity) {
        // Requests write access only when it is not yet granted. The answer arrives in
        // onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    public void refreshGallery(String path) {
        // On API 19 and later, deletes MediaStore image rows whose DATA column equals the given
        // path. Exceptions are printed and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{new File(path).getPath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts free-form recognition in the device's locale. lStrSPechRec is set before the request
     * so that onActivityResult puts the text in the vehicle field. With no recognizer installed, a
     * toast is shown.
     */
    private void VehicleNoSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            lStrSPechRec = "VehicleNoSpeechInput";
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);

        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as the vehicle request, but the marker sends the recognized text to the driver field.
     */
    private void DriverSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            lStrSPechRec = "DriverSpeechInput";
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles speech results and the pallet screen's result by request code.
        super.onActivityResult(requestCode, resultCode, data);
        String PalletNo = "";

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only an OK result with data is used. The first entry in EXTRA_RESULTS is the
                // recognizer's top match.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (lStrSPechRec.equalsIgnoreCase("DriverSpeechInput")) {
                        EdtDriver.setText(result.get(0));
                    }

                    // VehicleNoSpeechInput fills EdtVechaleNo, the field bound to
                    // R.id.Edt_Supervisor.
                    if (lStrSPechRec.equalsIgnoreCase("VehicleNoSpeechInput")) {
                        EdtVechaleNo.setText(result.get(0));
                    }
                }
                break;
            }

        }

        // The pallet result is handled outside the switch. If data is null, the first
        // getStringExtra call throws, the exception is printed, and message and the quantity keep
        // their earlier values.
        if (requestCode == 2) {
            try {
                message = data.getStringExtra("AssetId");

                PalletNo = data.getStringExtra("PalletNo");

                btn_palletno.setText(PalletNo);


                // The quantity is the number of comma-separated pallet numbers, so "P1, P2, P3"
                // gives 3. An empty string still splits into one element, which is why it is
                // handled separately and mapped to "0".
                String[] arr = PalletNo.split(",");
                int i;

                for (i = 0; i < arr.length; i++) {
                    System.out.println("arr[" + i + "] = " + arr[i].trim());
                }
                if (PalletNo.equalsIgnoreCase("")) {
                    edtQtyy.setText("0");
                } else {
                    edtQtyy.setText("" + arr.length);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the header and detail arrays to the InsertTrnPallet service. On success it restarts
     * the screen; otherwise it shows the server's message.
     */
    private class ISSENT_Insert_IssueEntry extends AsyncTask<Void, Void, Void> {

        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is one field shared by every task. Each onPreExecute replaces it, and
            // each onPostExecute dismisses whichever dialog the field holds at that moment.
            progressDialog = new ProgressDialog(EmptyPalletInActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                String[] keys = {"pStrJSONMT", "pStrJSONDT"};
                // Both arrays are sent as JSON strings under the keys pStrJSONMT and pStrJSONDT.
                Object[] values = {JSONMTJsonArray.toString(), JSONDTJsonArray.toString()};
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData("InsertTrnPallet", keys, values);
                // If GetData throws, status stays null and msg holds the error, so only the toast
                // runs in onPostExecute.
                status = JSONObjectResult.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    // ErrorMessage is read on both outcomes and becomes the toast text in
                    // onPostExecute.
                    msg = JSONObjectResult.getString("ErrorMessage");
                } else {
                    msg = JSONObjectResult.getString("ErrorMessage");
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            Toast.makeText(EmptyPalletInActivity.this, msg, Toast.LENGTH_SHORT).show();
            // Success starts a new copy of this activity and finishes this one, which clears all
            // form state. Any other status shows msg in an alert.
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    startActivity(new Intent(EmptyPalletInActivity.this, EmptyPalletInActivity.class));
                    finish();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(EmptyPalletInActivity.this).create();
                    alertDialog.setTitle("PalletIn Entry");
                    alertDialog.setMessage(msg);
                    alertDialog.setIcon(R.drawable.falsess);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Fetches the item's overall balance through GetItemBalance, shows it, and then starts
     * GetSUpplierStock.
     */
    private class GetStock extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmptyPalletInActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Stock....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] keys = {"pintItemId"};
                // Uses the IntItemId set by the item pick that started this task.
                Object[] values = {IntItemId};
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData("GetItemBalance", keys, values);
                status = JSONObjectResult.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonGetClosingStock = JSONObjectResult.getJSONArray("Data");

                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                // Stores the array in the activity field. The local variable of
                                // the same name shadows that field inside this method.
                                EmptyPalletInActivity.this.jsonGetClosingStock = jsonGetClosingStock;
                                if (jsonGetClosingStock != null && jsonGetClosingStock.length() > 0) {
                                    for (int i = 0; i < jsonGetClosingStock.length(); i++) {
                                        JSONObject jsonObject = jsonGetClosingStock.getJSONObject(i);
                                        // Each record overwrites the label and is also appended to
                                        // ItemClosingStock. A Balance of 12 gives "Quantity  (Bal
                                        // :12.0)", and the last record decides the shown label.
                                        lSStrBalQQty = "Quantity  (Bal :" + jsonObject.getDouble("Balance") + ")";
                                        ItemClosingStock.add(lSStrBalQQty);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(EmptyPalletInActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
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
            progressDialog.dismiss();
            if (msg != null) {
                Toast.makeText(EmptyPalletInActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            // The label is set even after a failed fetch, in which case it shows the previous
            // value. The supplier balance fetch then starts regardless of the outcome.
            txtLblBalQty.setText(lSStrBalQQty);
            new GetSUpplierStock().execute();
        }

        public void AlerDailogMessgae() {
            AlertDialog alertDialog = new AlertDialog.Builder(EmptyPalletInActivity.this).create();
            alertDialog.setTitle("Issue Entry");
            alertDialog.setMessage("IssueTo Stores & IssueFrom Can Not Be Same");
            alertDialog.setIcon(R.drawable.falsess);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        }
    }

    /**
     * Fetches the item's balance for the chosen supplier through GetSuppItemBalance and shows it
     * in the Issue To label.
     */
    private class GetSUpplierStock extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmptyPalletInActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Supplier Stock....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] keys = {"pintItemId", "pintSupplierId"};
                // Needs both ids, so it runs only as the follow-up to GetStock, after an item and
                // a supplier have been picked.
                Object[] values = {IntItemId, IntSupplierId};
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData("GetSuppItemBalance", keys, values);
                status = JSONObjectResult.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonGetClosingStock = JSONObjectResult.getJSONArray("Data");

                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                if (jsonGetClosingStock != null && jsonGetClosingStock.length() > 0) {
                                    for (int i = 0; i < jsonGetClosingStock.length(); i++) {
                                        JSONObject jsonObject = jsonGetClosingStock.getJSONObject(i);
                                        // A Balance of 4 gives "Supplier  (Bal :4.0)", and the
                                        // last record wins. Nothing is appended to a list here.
                                        lSStrSupplierBalQQty = "Supplier  (Bal :" + jsonObject.getDouble("Balance") + ")";
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(EmptyPalletInActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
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
            progressDialog.dismiss();
            if (msg != null) {
                Toast.makeText(EmptyPalletInActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            // The supplier balance replaces the Issue To label text, even when the fetch failed
            // and the old value remains.
            txtLblIssueTo.setText(lSStrSupplierBalQQty);
        }

        public void AlerDailogMessgae() {
            AlertDialog alertDialog = new AlertDialog.Builder(EmptyPalletInActivity.this).create();
            alertDialog.setTitle("Issue Entry");
            alertDialog.setMessage("IssueTo Stores & IssueFrom Can Not Be Same");
            alertDialog.setIcon(R.drawable.falsess);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        }
    }

    /**
     * Loads the chosen supplier's items into autoItemCode's suggestion list.
     */
    private class GetItems extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmptyPalletInActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Items....");
            progressDialog.show();
            // Clearing the list and the item text before the fetch keeps items from an earlier
            // supplier out of the new list.
            ArraylistIlStrIItem.clear();
            autoItemCode.setText("");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] keys = {"pintSupplierId"};
                Object[] values = {IntSupplierId};
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData("GetItems", keys, values);
                status = JSONObjectResult.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonItemDescArry = JSONObjectResult.getJSONArray("Data");

                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                // Keeps the array so the item click handler can map a description
                                // to its ItemId.
                                EmptyPalletInActivity.this.jsonItemDescArry = jsonItemDescArry;
                                if (jsonItemDescArry != null && jsonItemDescArry.length() > 0) {
                                    for (int i = 0; i < jsonItemDescArry.length(); i++) {
                                        JSONObject jsonObject = jsonItemDescArry.getJSONObject(i);
                                        String lstrItemDesc = jsonObject.getString("ItemDesc");
                                        ArraylistIlStrIItem.add(lstrItemDesc);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(EmptyPalletInActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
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
            progressDialog.dismiss();
            if (msg != null) {
                Toast.makeText(EmptyPalletInActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            // A new adapter is set only when at least one item came back.
            if (ArraylistIlStrIItem != null && ArraylistIlStrIItem.size() > 0) {
                ArryAdpterItems = new ArrayAdapter<String>(EmptyPalletInActivity.this, android.R.layout.simple_list_item_1, ArraylistIlStrIItem);
                autoItemCode.setAdapter(ArryAdpterItems);
            }
        }
    }

    /**
     * Loads all suppliers for Issue To. It takes no parameters and runs once from onCreate when
     * the device is connected.
     */
    private class GetSupplier extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmptyPalletInActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Supplier Data....");
            progressDialog.show();
            ArrylistSupplier.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData("GetSupplier");
                status = JSONObjectResult.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonSupplierArry = JSONObjectResult.getJSONArray("Data");

                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                // Keeps the array so the supplier click handler can map a name to
                                // its SupplierId.
                                EmptyPalletInActivity.this.jsonSupplierArry = jsonSupplierArry;
                                if (jsonSupplierArry != null && jsonSupplierArry.length() > 0) {
                                    for (int i = 0; i < jsonSupplierArry.length(); i++) {
                                        JSONObject jsonObject = jsonSupplierArry.getJSONObject(i);
                                        String lstrSupplier = jsonObject.getString("SupplierName");
                                        ArrylistSupplier.add(lstrSupplier);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(EmptyPalletInActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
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
            progressDialog.dismiss();
            if (msg != null) {
                Toast.makeText(EmptyPalletInActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            // A new adapter is set only when at least one supplier came back. Otherwise Issue To
            // offers no suggestions.
            if (ArrylistSupplier != null && ArrylistSupplier.size() > 0) {
                ArryAdpterSupplier = new ArrayAdapter<String>(EmptyPalletInActivity.this, android.R.layout.simple_list_item_1, ArrylistSupplier);
                autoIssueTo.setAdapter(ArryAdpterSupplier);
            }
        }
    }
}
