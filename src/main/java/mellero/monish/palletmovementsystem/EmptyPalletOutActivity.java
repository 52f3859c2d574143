/*
 * Records an outgoing empty-pallet transaction. The user picks a supplier, then that supplier's
 * items, and enters a quantity per item, either typed or counted from pallets chosen on a separate
 * screen; a signature is optional, and then the entry is submitted. Background tasks load the
 * suppliers, then the picked supplier's items, then the picked item's stock and that supplier's
 * balance, each started by a selection listener or by the previous task finishing. Added rows sit
 * in four index-aligned lists behind PalletOutAdapter. On submit, the adapter's rows become a
 * detail JSON array and the form fields become a header array, and both are sent to
 * InsertTrnPallet.
 */
package mellero.monish.palletmovementsystem;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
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
import mellero.monish.palletmovementsystem.com.mungiengineers.adapters.PalletOutAdapter;
import mellero.monish.palletmovementsystem.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.palletmovementsystem.com.mungiengineerspvtltd.api.WSPSAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fonts, setHeader and the Font and FontBold fields it assigns are not declared here, so they come
 * from BaseActivity.
 */
public class EmptyPalletOutActivity extends BaseActivity {
    /**
     * Both speech launches use this request code, and lStrSPechRec, not the code, tells
     * onActivityResult which field gets the text; the pallet picker uses code 2 instead.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Stays 0 until a supplier name is picked from autoIssueTo. It is then read by GetItems,
     * GetSUpplierStock, the pallet picker extras and the submitted header.
     */
    int IntSupplierId = 0;
    /**
     * Set from the picked item's ItemId. It is read by GetStock, GetSUpplierStock, the pallet
     * picker extras and the Add button when it records a row's id.
     */
    int IntItemId = 0;

    private ViewStub vsHeader;
    private RelativeLayout topHeaderss;
    private LinearLayout topLinearLayoutId;
    private TextView txtSelectDate;
    private ImageView imgSelectDate;
    private TextView txtDisplayDate, txt_lbl_Palletno;
    private TextView txtLblIssueNo;
    private TextView txtIssuenoTxt;
    private TextView txtLblIssueFrom;
    private AutoCompleteTextView autoIssueFrom;
    private TextView txtLblIssueTo;
    private AutoCompleteTextView autoIssueTo;
    private TextView txtLblRequiredBy;
    private AutoCompleteTextView autoRequiredBy;
    private TextView txtLblSupervisor;
    private EditText EdtVechaleNo, edtQtyy;
    private TextView txtLblDriver;
    private EditText EdtDriver;
    private TextView txtLblItemCode;
    private AutoCompleteTextView autoItemCode;
    private TextView txtLblBalQty;
    private TextView txtLblSignature;
    private Button btnSignature;
    private Button btnAdd;
    private RecyclerView rv;
    private LinearLayout bottomLinearLayoutId;
    private  Button btnSubmit, btn_palletno;
    /**
     * The last GetSupplier result, kept so the selection listener can map a displayed SupplierName
     * back to its SupplierId.
     */
    JSONArray jsonSupplierArry;
    /**
     * The last GetItems result, searched by ItemDesc to find the ItemId when an item is picked.
     */
    JSONArray jsonItemDescArry;

    /**
     * Item descriptions shown in the autoItemCode drop-down; cleared at the start of every
     * GetItems run.
     */
    ArrayList<String> ArraylistIlStrIItem;
    /**
     * Asset-id text of each added row, parallel by index to ItemlistDesc, ItemQtylist and
     * ItemItemId; each accepted Add appends one entry to all four.
     */
    ArrayList<String> ArryListItemAssetId;
    ArrayAdapter<String> ArryAdpterSupplier;
    ArrayAdapter<String> ArryAdpterItems;
    ArrayAdapter<String> ArryAdpterPalletNo;
    ArrayAdapter<String> ArryAdptIItem;
    ArrayList<String> ArrylistPalletNo;
    ArrayList<String> ArrylistSupplier;
    ArrayList<String> ArrylistItems;
    /**
     * ItemQtylist holds each added row's quantity text. ItemClosingStock gets one balance label
     * per row returned by GetStock, appended on every item pick rather than on Add.
     */
    ArrayList<String> ItemQtylist,ItemClosingStock;
    /**
     * Descriptions of the added rows; both the item-pick listener and the Add button use it as the
     * duplicate check.
     */
    ArrayList<String> ItemlistDesc;
    ArrayList<String> ItemItemId;
    /**
     * Filled from the adapter's item ids at submit time, then read by index together with
     * ItemQtylist and ModifyAssetId.
     */
    ArrayList<String> Modifiedlist;
    ArrayList<String> ArryLisstAssetUdCode;
    ArrayList<String> ModifyAssetId;


    private ConnectionDetector connectionDetector;
    ProgressDialog progressDialog;


    /**
     * Base64 of the scaled signature JPEG, written by saveBitmapToJPG; it is sent as Signature
     * only once bitmapdata is set.
     */
    String image_str = "";
    /**
     * Tags the pending speech request as VehicleNoSpeechInput or DriverSpeechInput.
     */
    String lStrSPechRec = "";
    /**
     * Comma-joined asset ids returned by the pallet picker. It is copied into the next added row
     * and then cleared by Add, so each row needs its own pallet pick.
     */
    String message = "";
    /**
     * Display text of the last picked supplier and item; both also go to the pallet picker as
     * extras.
     */
    String lStrSelectedSupllier = "", lStrItemDesc = "";
    int IntTrainingId = 0;


    private SignaturePad mSignaturePad;
    Button mCancel;
    Button mClear;
    Button mGetSign;
    LinearLayout mContent;
    Button btn_get_sign;
    Dialog dialog;
    View view;
    Bitmap bitmap;
    File file;
    String  ImagePath = "";
    /**
     * These three strings are evaluated once, when the activity object is constructed. pic_name
     * therefore holds that moment's timestamp; onCreate creates the DIRECTORY folder.
     */
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";
    /**
     * Set only after a signature is saved; submit uses its null-ness to choose between image_str
     * and an empty signature.
     */
    public byte[] bitmapdata;
    public ByteArrayOutputStream bos;

    /**
     * Label text built by GetStock and GetSUpplierStock in the background and shown by their
     * onPostExecute.
     */
    String lSStrBalQQty = "";
    String lSStrSupplierBalQQty = "";

      int IntShiftId = 0;
    /**
     * The detail (rows) and header arrays, rebuilt on each Submit click and read by
     * ISSENT_Insert_IssueEntry.
     */
    JSONArray JSONDTJsonArray,JSONMTJsonArray;
    JSONArray jsonGetClosingStock;
    JSONObject jsonShifts;
    PalletOutAdapter listPalletOutAdapter;
    //=============================================================== For RecyclerView
    LinearLayoutManager llm;
    MultiAutoCompleteTextView PalleteMultiAutoCompleteTextView;

     int IntJsonIIItemId = 0, Incount = 0;
    String LstrPalletNo = "";
    String lStrSendData = "";


    /**
     * Binds the layout views and must run after setContentView. The vehicle-number field uses the
     * view id Edt_Supervisor and is labelled by txtLblSupervisor.
     */
    private void assignViews() {
        vsHeader = (ViewStub) findViewById( R.id.vsHeader );
        topHeaderss = (RelativeLayout) findViewById( R.id.top_headerss );
        topLinearLayoutId = (LinearLayout) findViewById( R.id.top_linear_layout_id );
        txtSelectDate = (TextView) findViewById( R.id.txt_SelectDate );
        txtDisplayDate = (TextView) findViewById( R.id.txt_DisplayDate );
        imgSelectDate = (ImageView) findViewById( R.id.img_SelectDate );
        txtLblIssueNo = (TextView) findViewById( R.id.txt_lbl_Issue_No );
        txtIssuenoTxt = (TextView) findViewById( R.id.txt_issueno_txt );
        txtLblIssueFrom = (TextView) findViewById( R.id.txt_lbl_Issue_From );
        autoIssueFrom = (AutoCompleteTextView) findViewById( R.id.auto_IssueFrom );
        txtLblIssueTo = (TextView) findViewById( R.id.txt_lbl_Issue_To );
        autoIssueTo = (AutoCompleteTextView) findViewById( R.id.auto_IssueTo );
        txtLblRequiredBy = (TextView) findViewById( R.id.txt_lbl_RequiredBy );
        autoRequiredBy = (AutoCompleteTextView) findViewById( R.id.auto_RequiredBy );
        txtLblSupervisor = (TextView) findViewById( R.id.txt_lbl_Supervisor );
        EdtVechaleNo = (EditText) findViewById( R.id.Edt_Supervisor );
        txtLblDriver = (TextView) findViewById( R.id.txt_lbl_Driver );
        EdtDriver = (EditText) findViewById( R.id.Edt_Driver );
        txtLblItemCode = (TextView) findViewById( R.id.txt_lbl_ItemCode );
        autoItemCode = (AutoCompleteTextView) findViewById( R.id.auto_ItemCode );
        txtLblBalQty = (TextView) findViewById( R.id.txt_lbl_Bal_Qty );
        edtQtyy = (EditText) findViewById( R.id.edt_qtyy );
        txtLblSignature = (TextView) findViewById( R.id.txt_lbl_Signature );
        btnSignature = (Button) findViewById( R.id.btn_Signature );
        btnAdd = (Button) findViewById( R.id.btn_Add );
        rv = (RecyclerView) findViewById( R.id.rv );
        bottomLinearLayoutId = (LinearLayout) findViewById( R.id.bottom_linear_layout_id );
        btnSubmit = (Button) findViewById( R.id.btn_Submit );
        btn_palletno = (Button) findViewById( R.id.btn_palletno );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // The typefaces are loaded from assets before the views exist, then applied to each label,
        // field and button below.
        Font = Typeface.createFromAsset( getAssets(), "DroidSerif-Regular.ttf" );
        FontBold = Typeface.createFromAsset( getAssets(), "DroidSerif-Bold.ttf" );
        // The layout must be set before assignViews and the other findViewById calls, which
        // otherwise find nothing.
        setContentView( R.layout.activity_empty_pallet_out );
        setHeader( "Empty Pallet Out Entry", true, true );
        assignViews();
        connectionDetector = new ConnectionDetector( getApplicationContext() );
        PalleteMultiAutoCompleteTextView = (MultiAutoCompleteTextView) findViewById( R.id.multi_auto_palletNo );
        txt_lbl_Palletno = (TextView) findViewById( R.id.txt_lbl_Palletno );
        PalleteMultiAutoCompleteTextView.setTypeface( Font );
        PalleteMultiAutoCompleteTextView.setTypeface( Font );
        txt_lbl_Palletno.setTypeface( Font );
        txtSelectDate.setTypeface( Font );
        txtDisplayDate.setTypeface( Font );
        txtLblIssueNo.setTypeface( Font );
        txtIssuenoTxt.setTypeface( Font );
        txtLblIssueFrom.setTypeface( Font );
        autoIssueFrom.setTypeface( Font );
        txtLblIssueTo.setTypeface( Font );
        autoIssueTo.setTypeface( Font );
        txtLblRequiredBy.setTypeface( Font );
        autoRequiredBy.setTypeface( Font );
        txtLblSupervisor.setTypeface( Font );
        EdtVechaleNo.setTypeface( Font );
        txtLblDriver.setTypeface( Font );
        EdtDriver.setTypeface( Font );
        txtLblItemCode.setTypeface( Font );
        autoItemCode.setTypeface( Font );
        txtLblBalQty.setTypeface( Font );
        edtQtyy.setTypeface( Font );
        txtLblSignature.setTypeface( Font );
        btnSignature.setTypeface( Font );
        btnAdd.setTypeface( FontBold );
        btnSubmit.setTypeface( FontBold );
        ArryListItemAssetId = new ArrayList<>();
        ArrylistPalletNo = new ArrayList<>();
        ArrylistSupplier = new ArrayList<>();
        ArrylistItems = new ArrayList<>();
        ArraylistIlStrIItem = new ArrayList<>();
        ItemQtylist = new ArrayList<>();
        ItemClosingStock = new ArrayList<>();
        ItemlistDesc = new ArrayList<>();
        ItemItemId = new ArrayList<>();
        Modifiedlist = new ArrayList<String>();
        ArryLisstAssetUdCode = new ArrayList<String>();
        ModifyAssetId = new ArrayList<String>();


        // Issue-from is display-only; issue-to starts suggesting after one typed character.
        autoIssueFrom.setEnabled( false );
        autoIssueTo.setThreshold( 1 );
        // Creates the DIRECTORY folder if absent; mkdir makes only the last path level.
        file = new File( DIRECTORY );
        if (!file.exists()) {
            file.mkdir();
        }
        // One dialog is built here and reused by every dialog_action call, which refills its pad
        // container each time.
        dialog = new Dialog( this );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_signature );
        dialog.setCancelable( true );

        btnSignature.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_action();
            }
        } );

        //For Speech To Text Vehicle No
        EdtVechaleNo.setOnTouchListener( new DrawableClickListener.RightDrawableClickListener( EdtVechaleNo ) {
            @Override
            public boolean onDrawableClick() {
                // Tapping the field's right-hand drawable launches speech input; the recognised
                // text arrives later in onActivityResult.
                VehicleNoSpeechInput();
                return true;
            }
        } );

        //For Speech To Text Driver
        EdtDriver.setOnTouchListener( new DrawableClickListener.RightDrawableClickListener( EdtDriver ) {
            @Override
            public boolean onDrawableClick() {
                // Same as the vehicle field, but the tag set in DriverSpeechInput routes the
                // result to the driver field.
                DriverSpeechInput();
                return true;
            }
        } );

        // Suppliers load once at start. Offline, only a toast is shown, and the supplier drop-down
        // stays empty until the activity is created again.
        if (connectionDetector.isConnectingToInternet()) {
            new GetSupplier().execute();
        } else {
            Toast.makeText( getApplicationContext(), getResources().getString( R.string.no_internet ), Toast.LENGTH_SHORT ).show();
        }

        autoIssueTo.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch opens the full suggestion list, so a supplier can be chosen without
                // typing; returning false lets normal touch handling continue.
                autoIssueTo.showDropDown();
                return false;
            }
        } );

        autoItemCode.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                autoItemCode.showDropDown();
                return false;
            }
        } );

        autoIssueTo.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoIssueTo.setError( null );
                // Maps the picked name to its SupplierId by scanning jsonSupplierArry, then loads
                // that supplier's items. Each object whose name matches sets IntSupplierId and
                // starts a GetItems run.
                lStrSelectedSupllier = parent.getItemAtPosition( position ).toString();
                Log.i( "Selected item : ", lStrSelectedSupllier );
                if (lStrSelectedSupllier != null) {
                    try {
                        if (jsonSupplierArry != null && jsonSupplierArry.length() > 0) {
                            for (int i = 0; i < jsonSupplierArry.length(); i++) {
                                JSONObject jsonObject = jsonSupplierArry.getJSONObject( i );
                                String lStrSupplier = jsonObject.getString( "SupplierName" );
                                if (lStrSelectedSupllier.equals( lStrSupplier )) {
                                    IntSupplierId = jsonObject.getInt( "SupplierId" );
                                    if (connectionDetector.isConnectingToInternet()) {
                                        new GetItems().execute();
                                    } else {
                                        Toast.makeText( getApplicationContext(), getResources().getString( R.string.no_internet ), Toast.LENGTH_SHORT ).show();
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        } );
        autoItemCode.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item locks the supplier field, so every row in one entry belongs to
                // one supplier, and opens quantity entry and Add.
                edtQtyy.setVisibility( View.VISIBLE );
                autoItemCode.setError( null );
                autoIssueTo.setEnabled( false );
                autoIssueTo.setBackgroundResource( R.drawable.btn_selected_spn );


                InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
                imm.hideSoftInputFromWindow( parent.getWindowToken(), 0 );
                lStrItemDesc = parent.getItemAtPosition( position ).toString();
                edtQtyy.requestFocus();
                edtQtyy.setEnabled( true );
                btnAdd.setEnabled( true );
                // A description already among the added rows blanks the field and disables Add;
                // the ItemId lookup below still runs for the picked text.
                if (ItemlistDesc.contains( lStrItemDesc )) {
                    autoItemCode.setText( "" );
                    autoItemCode.requestFocus();
                    autoItemCode.setError( "Item Code already selected" );
                    txtLblBalQty.setText( "Item Code already selected" );
                    btnAdd.setEnabled( false );
                    edtQtyy.setVisibility( View.INVISIBLE );
                }

                // Finds the ItemId for the description and starts GetStock. When GetStock finishes
                // it starts GetSUpplierStock, which fills the second balance label.
                if (lStrItemDesc != null) {
                    try {
                        if (jsonItemDescArry != null && jsonItemDescArry.length() > 0) {
                            for (int i = 0; i < jsonItemDescArry.length(); i++) {
                                JSONObject jsonObject = jsonItemDescArry.getJSONObject( i );
                                String lStrItemCode = jsonObject.getString( "ItemDesc" );
                                if (lStrItemDesc.equals( lStrItemCode )) {
                                    IntItemId = jsonObject.getInt( "ItemId" );
                                    if (connectionDetector.isConnectingToInternet()) {
                                        new GetStock().execute();
                                    } else {
                                        Toast.makeText( getApplicationContext(), getResources().getString( R.string.no_internet ), Toast.LENGTH_SHORT ).show();
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        } );
        //====Add Button
        btnAdd.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtQtyy.setError( null );
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                    imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );

                }
                String lStrQty = edtQtyy.getText().toString().trim();
                // Rejects an empty quantity or one at or below zero; for example "0" is refused
                // here and "2" passes on.
                if (lStrQty.equalsIgnoreCase( "" ) || Double.valueOf( edtQtyy.getText().toString().trim() ) <= 0) {
                    edtQtyy.setError( "Enter Qty" );
                    edtQtyy.requestFocus();
                } else if (Double.valueOf( edtQtyy.getText().toString().trim() ) > 0 || !lStrQty.equalsIgnoreCase( "" )) {
                    // A row is added only if an item was picked, the field still holds text, and
                    // that text is not already a row.
                    if (lStrItemDesc != null && !lStrItemDesc.isEmpty()) {
                        String lStrItemCode = autoItemCode.getText().toString();
                        if (lStrItemCode != null && !lStrItemCode.isEmpty()) {
                            if (ItemlistDesc.contains( lStrItemCode )) {
                                autoItemCode.setError( "Item Code already selected" );
                            } else {
                                autoItemCode.setError( null );
                                // Appends this row's asset ids before the adapter is built. The
                                // quantity, description and id are appended just after, all at the
                                // same index.
                                ArryListItemAssetId.add( message );
                                // Each accepted Add sets a new adapter and layout manager on the
                                // list, both built over the activity's lists.
                                listPalletOutAdapter = new PalletOutAdapter( ItemlistDesc, ItemQtylist, ItemClosingStock, ItemItemId, ArryListItemAssetId, EmptyPalletOutActivity.this );
                                llm = new LinearLayoutManager( EmptyPalletOutActivity.this );
                                rv.setAdapter( listPalletOutAdapter );
                                rv.setLayoutManager( llm );
                                //-===============Add Data
                                ItemQtylist.add( edtQtyy.getText().toString().trim() );
                                ItemlistDesc.add( lStrItemCode );
                                // The id is stored as text and parsed back with Integer.parseInt
                                // on submit.
                                String lStrItemId = String.valueOf( IntItemId );
                                ItemItemId.add( lStrItemId );

                            }

                        } else {
                            autoItemCode.setError( "Select Item Code" );
                        }
                    }
                    // Reset the inputs
                    message = "";
                    // The reset runs for every positive quantity, even when the row was refused.
                    // Clearing message means the next row starts with no asset ids until pallets
                    // are picked again.
                    btn_palletno.setText( "Select Pallet No" );
                    PalleteMultiAutoCompleteTextView.setText( "" );
                    autoItemCode.setText( "" );
                    autoItemCode.requestFocus();
                    edtQtyy.setText( "" );
                    txtLblBalQty.setText( "Quantity  (Bal :" + ")" );
                }


            }
        } );
        //==========================================================================//Submit Button To Send Data
        btnSubmit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both arrays are rebuilt on every click, so a repeated submit never carries rows
                // from an earlier attempt.
                JSONDTJsonArray = new JSONArray();
                JSONMTJsonArray = new JSONArray();


                // Row values come from the adapter's getters, not from the activity lists
                // directly; with no adapter or no rows, the detail array stays empty.
                if (listPalletOutAdapter != null && listPalletOutAdapter.getAssetIds() != null && listPalletOutAdapter.getItemsQty() != null && listPalletOutAdapter.getItemsQty().size() > 0) {
                    ItemQtylist = listPalletOutAdapter.getItemsQty();
                    Modifiedlist = listPalletOutAdapter.getItemIds();
                    ModifyAssetId = listPalletOutAdapter.getAssetIds();

                    //====================================For Detail JSon Start
                    if (Modifiedlist.size() > 0) {
                        // All three lists are read at the same index l, and a row whose parsed
                        // quantity is 0 is left out. Example: quantities ["3","0"] with ids
                        // ["12","15"] give one detail object, ItemId 12 with Qty "3.0".
                        for (int l = 0 ; l < Modifiedlist.size() ; l++) {
                            try {

                                JSONObject jsonMDObject = new JSONObject();

                                String itemid = Modifiedlist.get( l );
                                Double qty = Double.parseDouble( ItemQtylist.get( l ) );
                                String assetIds = ModifyAssetId.get( l );


                                if (qty != 0) {
                                    System.out.println( "a equals" );
                                    jsonMDObject.put( "ItemId", Integer.parseInt( itemid ) );
                                    // String.valueOf on the Double sends a decimal form, so an
                                    // input of "3" is sent as "3.0".
                                    jsonMDObject.put( "Qty", String.valueOf( qty ) );
                                    jsonMDObject.put( "AssetIds", assetIds );

                                    JSONDTJsonArray.put( jsonMDObject );
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    //====================================For Detail JSon End



                }
                String lStrDriver = EdtDriver.getText().toString();
                String lStrVehicleNo = EdtVechaleNo.getText().toString();
                String lStrSupplier = autoIssueTo.getText().toString();

                // Empty text when no signature was saved; otherwise the Base64 JPEG produced by
                // saveBitmapToJPG.
                String signature = null;
                if (bitmapdata == null){
                    signature="";
                }
                else {
                    signature = image_str;
                }

                // The checks run in this order and only the first failure is reported. An empty
                // detail array "[]", such as when every quantity is 0, also blocks the submit.
                if (lStrSupplier.equalsIgnoreCase( "" )) {
                    autoIssueTo.setError( "PLease Select Supplier" );
                } else if (lStrVehicleNo.equalsIgnoreCase( "" )) {
                    EdtVechaleNo.setError( "PLease Enter Vehicle No." );
                } else if (lStrDriver.equalsIgnoreCase( "" )) {
                    EdtDriver.setError( "PLease Enter Driver Name" );
                }  else if (listPalletOutAdapter == null) {
                    Toast.makeText( getBaseContext(), "You Can Not Submit Empty Items", Toast.LENGTH_SHORT ).show();
                } else if (JSONDTJsonArray.toString().equalsIgnoreCase( "[]" )) {
                    Toast.makeText( getBaseContext(), "You Can Not Submit Empty Items", Toast.LENGTH_SHORT ).show();
                }


                else {
                    if (connectionDetector.isConnectingToInternet()) {
                        try {

                            JSONObject jsonMTObject = new JSONObject();
                            jsonMTObject.put( "SiteCode", LoginInfo.gStrSiteCode );
                            // The header carries the fixed type "I" together with site, device and
                            // user values taken from LoginInfo.
                            jsonMTObject.put( "TrType", "I" );
                            jsonMTObject.put( "SupplierId", IntSupplierId );
                            jsonMTObject.put( "VehicleNo", lStrVehicleNo );


                            jsonMTObject.put( "DriverName", lStrDriver );
                            jsonMTObject.put( "Signature", signature );

                            jsonMTObject.put( "DeviceID", LoginInfo.gStrDeviceID );
                            jsonMTObject.put( "EntryBy", LoginInfo.gStrUserCode );
                            JSONMTJsonArray.put( jsonMTObject );

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even if building the header threw; in that case JSONMTJsonArray is
                        // sent empty.
                        new ISSENT_Insert_IssueEntry().execute();
                    } else {
                        // Offline, an alert is shown whose Retry button only closes it, so the
                        // user must press Submit again.
                        AlertDialog alertDialog = new AlertDialog.Builder( EmptyPalletOutActivity.this ).create();
                        alertDialog.setTitle( "Unable To Connect Internet Connection" );
                        alertDialog.setMessage( "Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. " );
                        alertDialog.setIcon( R.drawable.ic_network_check_red_a700_36dp );
                        alertDialog.setButton( "Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        } );
                        alertDialog.show();
                    }

                }

            }
        } );

        // Opens the pallet selection screen
        btn_palletno.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pallet picker with the current supplier and item ids and names; its
                // result returns under request code 2.
                Intent intent = new Intent( EmptyPalletOutActivity.this, PalletOutActivity.class );
                intent.putExtra( "IntItemId", IntItemId );
                intent.putExtra( "Supllier", lStrSelectedSupllier );
                intent.putExtra( "ItemDesc", lStrItemDesc );
                intent.putExtra( "SupplierId", IntSupplierId );
                startActivityForResult( intent, 2 );
            }
        } );

    }//========================================================================= OnCreate End


    /*Digital Signature*/

    public void dialog_action() {

        //==============================================

        mContent = (LinearLayout) dialog.findViewById( R.id.linearLayout );
        // A new pad replaces the reused dialog's container content on every open, also after the
        // dialog was closed with Back or a failed save.
        mContent.removeAllViews();
        mSignaturePad = new SignaturePad( getApplicationContext(), null );
        mSignaturePad.setBackgroundColor( Color.WHITE );
        mContent.addView( mSignaturePad, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );

        //==============================================
        mClear = (Button) dialog.findViewById( R.id.clear );
        mGetSign = (Button) dialog.findViewById( R.id.getsign );
        mCancel = (Button) dialog.findViewById( R.id.cancel );

        final TextView txt_name = (TextView) dialog.findViewById( R.id.txt_name );
        final ImageView img_profilepic1 = (ImageView) dialog.findViewById( R.id.img_profilepic1 );
        String lStrEMpImage = LoginInfo.gStrEmployeeImage;
        // The title shows the logged-in employee's name. The photo comes from a Base64 string in
        // LoginInfo, or from a fixed placeholder image when that string is empty.
        txt_name.setText( "SIGN HERE" + " " + " ( " + LoginInfo.gStrEmployeeName + " ) " );

        // Glide
        if (lStrEMpImage.equalsIgnoreCase( "" )) {
            Glide.with( EmptyPalletOutActivity.this ).load( "https://daks2k3a4ib2z.cloudfront.net/587ea7dec4152d552e5fc40e/5893848a10e4983970766f4e_img_placeholder_male_v1%402x.png" )
                    .asBitmap().into( img_profilepic1 );
        } else {
            // The stored employee image is Base64 text, and its decoded bytes are handed straight
            // to Glide.
            byte[] decodedString = Base64.decode( lStrEMpImage, Base64.DEFAULT );
            Glide.with( EmptyPalletOutActivity.this ).load( decodedString ).asBitmap().into( img_profilepic1 );
        }

        //==============================================
        view = mContent;
        // Save and Clear start disabled and grey; the listener below enables them once drawing
        // starts and disables them again on clear.
        mGetSign.setEnabled( false );
        mGetSign.setTextColor( Color.GRAY );
        mClear.setEnabled( false );
        mClear.setTextColor( Color.GRAY );

        //==============================================

        mSignaturePad.setOnSignedListener( new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                mGetSign.setEnabled( true );
                mClear.setEnabled( true );
                mGetSign.setTextColor( Color.WHITE );
                mClear.setTextColor( Color.WHITE );

            }

            @Override
            public void onSigned() {
                mGetSign.setEnabled( true );
                mClear.setEnabled( true );
                mGetSign.setTextColor( Color.WHITE );
                mClear.setTextColor( Color.WHITE );
            }

            @Override
            public void onClear() {
                mGetSign.setEnabled( false );
                mGetSign.setTextColor( Color.GRAY );
                mClear.setEnabled( false );
                mClear.setTextColor( Color.GRAY );
            }
        } );

        //==============================================
        mClear.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v( "log_tag", "Panel Cleared" );
                mSignaturePad.clear();
                mGetSign.setEnabled( false );
            }
        } );

        //==============================================
        mGetSign.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.v( "log_tag", "Panel Saved" );
                // The drawing-cache flag is set on the pad container, while the saved image itself
                // comes from getSignatureBitmap.
                view.setDrawingCacheEnabled( true );
                Bitmap bitmap = mSignaturePad.getSignatureBitmap();
                // On success the signature button is disabled, so one signature is kept per entry.
                // The dialog closes whether or not the save worked.
                if (addJpgSignatureToGallery( bitmap )) {
                    btnSignature.setEnabled( false );
                    btnSignature.setText( "SIGNATURE DONE" );
                    btnSignature.setTextColor( Color.RED );

                    // ImagePath is set inside saveBitmapToJPG during the call above, so this call
                    // must come after it.
                    refreshGallery( ImagePath );
                    Toast.makeText( EmptyPalletOutActivity.this, "Signature saved into the Gallery", Toast.LENGTH_SHORT ).show();


                } else {
                    Toast.makeText( EmptyPalletOutActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT ).show();
                }
                dialog.dismiss();
            }
        } );
        //=================================================
        mCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v( "log_tag", "Panel Canceled" );

                dialog.dismiss();
                // Cancel also empties the container; the next dialog_action adds a fresh pad in
                // any case.
                mContent.removeAllViews();

            }
        } );

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request, code 1, is handled. A denial shows a toast and a grant does
        // nothing further.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText( this, "Cannot write images to external storage", Toast.LENGTH_SHORT ).show();
            }
        }
    }

    /**
     * Returns a folder under the public Pictures directory. mkdirs also returns false when the
     * folder already exists, so the error log alone does not mean the folder is missing.
     */
    public File getAlbumStorageDir(String albumName) {

        File file = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), albumName );
        if (!file.mkdirs()) {
            Log.e( "SignaturePad", "Directory not created" );
        }
        return file;
    }


    /**
     * Produces two images from one bitmap. The full-size drawing over white is written to the file
     * as JPEG quality 80. A 250 by 250 copy at quality 60 becomes bitmapdata and image_str for the
     * server. Example: a 600 by 300 pad gives a 600 by 300 file and a 250 by 250 upload.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( newBitmap );
        // JPEG has no alpha channel, so the white fill gives the file a white background wherever
        // the pad is transparent.
        canvas.drawColor( Color.WHITE );
        canvas.drawBitmap( bitmap, 0, 0, null );
        bos = new ByteArrayOutputStream();


        if (bitmap != null) {
            // Scaling ignores the aspect ratio and filtering is off, so the uploaded image is 250
            // by 250 whatever the pad size.
            bitmap = Bitmap.createScaledBitmap( bitmap, 250, 250, false );
            bitmap.compress( Bitmap.CompressFormat.JPEG, 60, bos );
            bitmapdata = bos.toByteArray();

            Log.w( "Image Conversion", String.valueOf( bitmapdata.length ) );
            image_str = Base64.encodeToString( bitmapdata, Base64.DEFAULT );
            ImagePath = photo.getAbsolutePath();
        }


        // The file write comes last; if it throws, bitmapdata, image_str and ImagePath are already
        // set.
        OutputStream fout = new FileOutputStream( photo );
        newBitmap.compress( Bitmap.CompressFormat.JPEG, 80, fout );
        fout.close();
    }

    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // The file name comes from the current time in milliseconds. The result is false only
            // when an IOException is caught during the save.
            File photo = new File( getAlbumStorageDir( "SignaturePad" ), String.format( "Signature_%d.jpg", System.currentTimeMillis() ) );
            saveBitmapToJPG( signature, photo );
            scanMediaFile( photo );
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void scanMediaFile(File photo) {
        // Asks the media scanner to index the file so gallery apps list it.
        Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
        Uri contentUri = Uri.fromFile( photo );
        mediaScanIntent.setData( contentUri );
        sendBroadcast( mediaScanIntent );
    }

    /**
     * Writes SVG text to its own timestamped file and indexes it the same way; true means the
     * write finished without an IOException.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svgFile = new File( getAlbumStorageDir( "SignaturePad" ), String.format( "Signature_%d.svg", System.currentTimeMillis() ) );
            OutputStream stream = new FileOutputStream( svgFile );
            OutputStreamWriter writer = new OutputStreamWriter( stream );
            writer.write( signatureSvg );
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile( svgFile );
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission( activity, Manifest.permission.WRITE_EXTERNAL_STORAGE );

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions( activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE );
        }
    }

/**
 * On API 19 and above, deletes MediaStore image rows whose DATA column equals the given path, and
 * prints and ignores any exception. Below API 19 it does nothing.
 */
public void refreshGallery(String str)
{

    File file = new File(str);

    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
    {
        try
        {
            ContentResolver contentResolver=getContentResolver();
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,MediaStore.Images.ImageColumns.DATA+"=?",new String[]{file.getPath()});
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}


    //======================For Speach Reconization===========================
    private void VehicleNoSpeechInput() {
        // Builds a free-form recognition request in the device's default locale.
        Intent intent = new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH );
        intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );
        intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault() );
        intent.putExtra( RecognizerIntent.EXTRA_PROMPT, getString( R.string.speech_prompt ) );
        try {
            // The tag must be set before the launch, because the result returns under the shared
            // code 100.
            lStrSPechRec = "VehicleNoSpeechInput";
            startActivityForResult( intent, REQ_CODE_SPEECH_INPUT );
        } catch (ActivityNotFoundException a) {
            // Devices without a recognizer throw ActivityNotFoundException, which is reported as a
            // toast.
            Toast.makeText( getApplicationContext(), getString( R.string.speech_not_supported ), Toast.LENGTH_SHORT ).show();
        }
    }

    private void DriverSpeechInput() {
        Intent intent = new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH );
        intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );
        intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault() );
        intent.putExtra( RecognizerIntent.EXTRA_PROMPT, getString( R.string.speech_prompt ) );
        try {
            // The only difference from VehicleNoSpeechInput is this tag, which routes the result
            // to the driver field.
            lStrSPechRec = "DriverSpeechInput";
            startActivityForResult( intent, REQ_CODE_SPEECH_INPUT );
        } catch (ActivityNotFoundException a) {
            Toast.makeText( getApplicationContext(), getString( R.string.speech_not_supported ), Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    // Only the first candidate of the returned list is used.
                    ArrayList<String> result = data.getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS );
                    if (lStrSPechRec.equalsIgnoreCase( "DriverSpeechInput" )) {
                        EdtDriver.setText( result.get( 0 ) );
                    } else if (lStrSPechRec.equalsIgnoreCase( "VehicleNoSpeechInput" )) {
                        EdtVechaleNo.setText( result.get( 0 ) );
                    }
                }
                break;
            }


        }
        // Result from the pallet picker. AssetId goes to message for the next Add, and the
        // quantity becomes the count of comma-separated pallet numbers; for example "P1, P2, P3"
        // gives 3.
        if (requestCode == 2) {
            try {
                message = data.getStringExtra( "AssetId" );
                String data2 = data.getStringExtra( "PalletNo" );
                btn_palletno.setText( data2 );
                String[] arr = data2.split( "," );
                for (int i = 0; i < arr.length; i++) {

                    System.out.println( "arr[" + i + "] = " + arr[i].trim() );

                }
                // Splitting an empty string yields one empty element, so the empty case is set to
                // 0 explicitly instead of 1.
                if (data2.equalsIgnoreCase( "" )) {
                    edtQtyy.setText( "0" );
                } else {
                    edtQtyy.setText( arr.length + "" );
                }

            } catch (Exception ex) {
                // With null data the first call throws and nothing changes; any exception is only
                // printed.
                ex.printStackTrace();
            }
        }

    }


    /**
     * Fetches the picked item's balance at the picked supplier. It is started only from GetStock's
     * onPostExecute, so it always follows the item balance.
     */
    private class GetSUpplierStock extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task stores its own dialog in the shared progressDialog field, and
            // onPostExecute dismisses whatever that field holds at the time.
            progressDialog = new ProgressDialog( EmptyPalletOutActivity.this, R.style.AppTheme_Dark_Dialog );
            progressDialog.setIndeterminate( true );
            progressDialog.setCancelable( false );
            progressDialog.setMessage( "Fetching Supplier Stock...." );
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String MethodName = "GetSuppItemBalance";
                String[] ParameterNameArray = {"pintItemId", "pintSupplierId"};
                // Parameter names and values are matched by position.
                Object[] ParameterArray = {IntItemId, IntSupplierId};
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData( MethodName, ParameterNameArray, ParameterArray );
                status = JSONObjectResult.getString( "Status" );
                if (status.equalsIgnoreCase( "Success" )) {
                    JSONArray DataJsonArray = JSONObjectResult.getJSONArray( "Data" );
                    if (status != null && !status.equals( "" )) {
                        if (status.equalsIgnoreCase( "Success" )) {
                            try {
                                if (DataJsonArray != null && DataJsonArray.length() > 0) {
                                    for (int i = 0; i < DataJsonArray.length(); i++) {
                                        JSONObject jsonObj = DataJsonArray.getJSONObject( i );

                                        // Only the last returned row's Balance survives; for
                                        // example Balance 40 gives "Supplier  (Bal :40.0)".
                                        lSStrSupplierBalQQty = "Supplier" + "  " + "(Bal :" + jsonObj.getDouble( "Balance" ) + ")";
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText( EmptyPalletOutActivity.this, "No record Found", Toast.LENGTH_SHORT ).show();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                msg = ex.toString();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if (msg != null) {
                Toast.makeText( EmptyPalletOutActivity.this, msg, Toast.LENGTH_SHORT ).show();
            }
            // Replaces the issue-to label text. With no rows returned, the label gets the previous
            // value, or empty text if none was ever set.
            txtLblIssueTo.setText( lSStrSupplierBalQQty );
        }

        public void AlerDailogMessgae() {
            AlertDialog alertDialog = new AlertDialog.Builder( EmptyPalletOutActivity.this ).create();
            alertDialog.setTitle( "Issue Entry" );
            alertDialog.setMessage( "IssueTo Stores & IssueFrom Can Not Be Same" );
            alertDialog.setIcon( R.drawable.falsess );
            alertDialog.setButton( "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            } );
            alertDialog.show();
        }
    }


    /**
     * Sends the header and detail arrays as JSON strings to InsertTrnPallet.
     */
    private class ISSENT_Insert_IssueEntry extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog( EmptyPalletOutActivity.this, R.style.AppTheme_Dark_Dialog );
            progressDialog.setIndeterminate( true );
            progressDialog.setCancelable( false );
            progressDialog.setMessage( "Sending Data...." );
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {


            try {
                String MethodName = "InsertTrnPallet";
                String[] ParameterNameArray = {"pStrJSONMT", "pStrJSONDT"};
                Object[] ParameterArray = {JSONMTJsonArray.toString(), JSONDTJsonArray.toString()};
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData( MethodName, ParameterNameArray, ParameterArray );
                status = JSONObjectResult.getString( "Status" );
                if (status.equalsIgnoreCase( "Success" )) {
                    // Both outcomes read ErrorMessage, so the server's text is shown in the toast
                    // on success too.
                    msg = JSONObjectResult.getString( "ErrorMessage" );


                } else {
                    msg = JSONObjectResult.getString( "ErrorMessage" );
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                msg = ex.toString();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            Toast.makeText( EmptyPalletOutActivity.this, msg, Toast.LENGTH_SHORT ).show();
            // If the call fails before Status is read, status stays null and the toast shows the
            // error. No restart or dialog follows, and the entered rows remain.
            if (status != null && !status.equals( "" )) {
                if (status.equalsIgnoreCase( "Success" )) {
                    // Success starts a fresh copy of this screen and finishes this one, which
                    // resets every list and field.
                    startActivity( new Intent( EmptyPalletOutActivity.this, EmptyPalletOutActivity.class ) );
                    finish();

                } else {
                    // Failure keeps the form and its rows, so the user can correct them and submit
                    // again.
                    AlertDialog alertDialog = new AlertDialog.Builder( EmptyPalletOutActivity.this).create();
                    alertDialog.setTitle("PalletIn Entry");
                    alertDialog.setMessage(msg);
                    alertDialog.setIcon(R.drawable.falsess);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Loads the picked item's overall balance; its onPostExecute then starts GetSUpplierStock.
     */
    private class GetStock extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog( EmptyPalletOutActivity.this, R.style.AppTheme_Dark_Dialog );
            progressDialog.setIndeterminate( true );
            progressDialog.setCancelable( false );
            progressDialog.setMessage( "Fetching Stock...." );
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                String MethodName = "GetItemBalance";
                String[] ParameterNameArray = {"pintItemId"};
                Object[] ParameterArray = {IntItemId};
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData( MethodName, ParameterNameArray, ParameterArray );
                status = JSONObjectResult.getString( "Status" );
                if (status.equalsIgnoreCase( "Success" )) {
                    JSONArray DataJsonArray = JSONObjectResult.getJSONArray( "Data" );
                    if (status != null && !status.equals( "" )) {
                        if (status.equalsIgnoreCase( "Success" )) {
                            try {
                                // Each returned row adds one label to ItemClosingStock, and the
                                // last one becomes the quantity label. Example: Balance 12 gives
                                // "Quantity  (Bal :12.0)".
                                jsonGetClosingStock = DataJsonArray;
                                if (jsonGetClosingStock != null && jsonGetClosingStock.length() > 0) {
                                    for (int i = 0; i < jsonGetClosingStock.length(); i++) {
                                        JSONObject jsonObj = jsonGetClosingStock.getJSONObject( i );
                                        String qty = "Quantity" + "  " + "(Bal :" + jsonObj.getDouble( "Balance" ) + ")";
                                        lSStrBalQQty = qty;
                                        ItemClosingStock.add( qty );
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText( EmptyPalletOutActivity.this, "No record Found", Toast.LENGTH_SHORT ).show();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                msg = ex.toString();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if (msg != null) {
                Toast.makeText( EmptyPalletOutActivity.this, msg, Toast.LENGTH_SHORT ).show();
            }
            txtLblBalQty.setText( lSStrBalQQty );
            // The supplier-balance task starts only now, so this task's dialog is dismissed before
            // the next one replaces the shared field.
            new GetSUpplierStock().execute();
        }

        public void AlerDailogMessgae() {
            AlertDialog alertDialog = new AlertDialog.Builder( EmptyPalletOutActivity.this ).create();
            alertDialog.setTitle( "Issue Entry" );
            alertDialog.setMessage( "IssueTo Stores & IssueFrom Can Not Be Same" );
            alertDialog.setIcon( R.drawable.falsess );
            alertDialog.setButton( "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            } );
            alertDialog.show();
        }
    }

    /**
     * Loads the items of IntSupplierId into the item drop-down.
     */
    private class GetItems extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog( EmptyPalletOutActivity.this, R.style.AppTheme_Dark_Dialog );
            progressDialog.setIndeterminate( true );
            progressDialog.setCancelable( false );
            progressDialog.setMessage( "Fetching Items...." );
            progressDialog.show();
            // Runs on the UI thread before the call, so old items and any typed item text are gone
            // even when the request fails.
            ArraylistIlStrIItem.clear();
            autoItemCode.setText( "" );

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {


                String MethodName = "GetItems";
                String[] ParameterNameArray = {"pintSupplierId"};
                Object[] ParameterArray = {IntSupplierId};
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData( MethodName, ParameterNameArray, ParameterArray );
                status = JSONObjectResult.getString( "Status" );
                if (status.equalsIgnoreCase( "Success" )) {
                    JSONArray DataJsonArray = JSONObjectResult.getJSONArray( "Data" );
                    if (status != null && !status.equals( "" )) {
                        if (status.equalsIgnoreCase( "Success" )) {
                            try {
                                jsonItemDescArry = DataJsonArray;
                                if (jsonItemDescArry != null && jsonItemDescArry.length() > 0) {
                                    for (int i = 0; i < jsonItemDescArry.length(); i++) {
                                        JSONObject jsonObj = jsonItemDescArry.getJSONObject( i );
                                        String lSrtItemDesc = jsonObj.getString( "ItemDesc" );
                                        ArraylistIlStrIItem.add( lSrtItemDesc );

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText( EmptyPalletOutActivity.this, "No record Found", Toast.LENGTH_SHORT ).show();
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                msg = ex.toString();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if (msg != null) {
                Toast.makeText( EmptyPalletOutActivity.this, msg, Toast.LENGTH_SHORT ).show();
            }
            // The drop-down adapter is replaced only when items came back.
            if (ArraylistIlStrIItem != null && ArraylistIlStrIItem.size() > 0) {
                ArryAdpterItems = new ArrayAdapter<String>(EmptyPalletOutActivity.this, android.R.layout.simple_list_item_1, ArraylistIlStrIItem );
                autoItemCode.setAdapter( ArryAdpterItems );
            }
        }
    }

    /**
     * Loads every supplier; the JSON is kept for id lookup and the names feed autoIssueTo.
     */
    private class GetSupplier extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog( EmptyPalletOutActivity.this, R.style.AppTheme_Dark_Dialog );
            progressDialog.setIndeterminate( true );
            progressDialog.setCancelable( false );
            progressDialog.setMessage( "Fetching Supplier Data...." );
            progressDialog.show();
            ArrylistSupplier.clear();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {


                String MethodName = "GetSupplier";

                // Unlike the other calls, this one passes no parameters.
                JSONObject JSONObjectResult = WSPSAPI.Instance().GetData( MethodName );
                status = JSONObjectResult.getString( "Status" );
                if (status.equalsIgnoreCase( "Success" )) {
                    JSONArray DataJsonArray = JSONObjectResult.getJSONArray( "Data" );
                    if (status != null && !status.equals( "" )) {
                        if (status.equalsIgnoreCase( "Success" )) {
                            try {
                                jsonSupplierArry = DataJsonArray;
                                if (jsonSupplierArry != null && jsonSupplierArry.length() > 0) {
                                    for (int i = 0; i < jsonSupplierArry.length(); i++) {
                                        JSONObject jsonObj = jsonSupplierArry.getJSONObject( i );
                                        String lSrtSupplierName = jsonObj.getString( "SupplierName" );
                                        ArrylistSupplier.add( lSrtSupplierName );

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText( EmptyPalletOutActivity.this, "No record Found", Toast.LENGTH_SHORT ).show();
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                msg = ex.toString();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if (msg != null) {
                Toast.makeText( EmptyPalletOutActivity.this, msg, Toast.LENGTH_SHORT ).show();
            }
            // Without any names no adapter is set, and the issue-to field offers nothing to pick.
            if (ArrylistSupplier != null && ArrylistSupplier.size() > 0) {
                ArryAdpterSupplier = new ArrayAdapter<String>(EmptyPalletOutActivity.this, android.R.layout.simple_list_item_1, ArrylistSupplier );
                autoIssueTo.setAdapter( ArryAdpterSupplier );
            }
        }
    }


}
