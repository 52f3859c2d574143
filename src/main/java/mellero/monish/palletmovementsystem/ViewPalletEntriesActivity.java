/*
 * Lets the user choose a date and a pallet direction, "Pallet In" or "Pallet Out", and then opens
 * PalletListActivity for that choice. onCreate sets the header, puts today's date into
 * txtDisplayDate and binds the spinner to PalletData. The date icon shows a DatePickerDialog whose
 * onDateSet callback writes the chosen date back into the same text view. Submit passes that text
 * together with the last spinner choice as the "Date" and "Pallet" extras.
 */
package mellero.monish.palletmovementsystem;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mellero.monish.palletmovementsystem.com.mungiengineerspvt.connection.ConnectionDetector;

/**
 * Implements both picker callbacks, so the dialogs created with this as listener report back into
 * onDateSet and onTimeSet.
 */
public class ViewPalletEntriesActivity extends BaseActivity implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private CoordinatorLayout coordinatorLayout;

    /**
     * Fragment tag used when the date dialog is shown through the support fragment manager.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";

    private ScrollView svMainCreateBatch;
    private TextView txtSelectDate;
    private TextView txtDisplayDate;

    private ImageView imgSelectDate;
    private TextView txtTOSelectDate;
    private TextView txtTODisplayDate;
    private ImageView imgToSelectDate;
    private TextView txtSelectTime;
    private TextView txtDisplayTime;
    private ImageView btnSelectTime;
    private TextView txtLblVehicle;
    private Spinner autoVehicle;
    private Button btnSubmit;
    private RelativeLayout lytMahcineMain;

    private ViewStub vsHeader;
    private LinearLayout linearLayout;

    /**
     * Spinner entries; a spinner position is used directly as an index into this array.
     */
    String[] PalletData = {"Pallet In","Pallet Out"};
    private ConnectionDetector connectionDetector;
    int corePoolSize = 60;
    int Intposition = 0;
    /**
     * Holds the last spinner entry chosen. It starts empty and is set only by onItemSelected.
     */
    String LstrIsselected = "";
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    int year_x,month_x,day_x;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void assignViews() {
        lytMahcineMain = (RelativeLayout) findViewById(R.id.lyt_mahcine_main);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        vsHeader = (ViewStub) findViewById(R.id.vsHeader);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        svMainCreateBatch   = (ScrollView) findViewById(R.id.svMainCreateBatch);
        txtSelectDate = (TextView) findViewById(R.id.txt_SelectDate);
        txtDisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
        imgSelectDate = (ImageView) findViewById(R.id.img_SelectDate);
        txtTOSelectDate = (TextView)findViewById(R.id.txt_TOSelectDate);
        txtTODisplayDate = (TextView) findViewById(R.id.txt_TODisplayDate);
        imgToSelectDate = (ImageView) findViewById(R.id.img_ToSelectDate);

        txtSelectTime = (TextView) findViewById(R.id.txt_SelectTime);
        txtDisplayTime = (TextView) findViewById(R.id.txt_DisplayTime);
        btnSelectTime = (ImageView) findViewById(R.id.btn_SelectTime);
        txtLblVehicle = (TextView) findViewById(R.id.txt_lbl_Vehicle);
        autoVehicle = (Spinner) findViewById(R.id.auto_Vehicle);
        btnSubmit = (Button) findViewById(R.id.btn_Submit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(),"DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_view_pallet_entries);
        setHeader("View Pallet In / Out Entries", true, true);
        assignViews();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // The current date becomes the picker's initial selection; the dialog is built once and
        // reused on every tap of the date icon.
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), isVibrate());

        TimePickerDialog.newInstance(
                this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true, false);
        txtSelectDate.setTypeface(Font);
        txtDisplayDate.setTypeface(Font);
        txtTOSelectDate.setTypeface(Font);
        txtTODisplayDate.setTypeface(Font);
        txtSelectTime.setTypeface(Font);
        txtDisplayTime.setTypeface(Font);
        txtLblVehicle.setTypeface(Font);
        btnSubmit.setTypeface(FontBold);

        String lStrCurrentdate;
        // Day and month are zero-padded, so day 5 of month 3 gives "05/03/" followed by the
        // four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");
        Date date = new Date();
        lStrCurrentdate = dateFormat.format(date);
        txtDisplayDate.setText(lStrCurrentdate);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, PalletData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoVehicle.setAdapter(adapter);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lStrDate;
                // The date sent is whatever text the view holds, either today's padded form or the
                // picker's unpadded form, and it is not parsed here.
                lStrDate = txtDisplayDate.getText().toString();
                Intent i = new Intent(getApplicationContext(),PalletListActivity.class);
                i.putExtra("Date",lStrDate);
                i.putExtra("Pallet",LstrIsselected);
                startActivity(i);
            }
        });
        imgSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.setVibrate(isVibrate());
                // Vibration, the year range 1985 to 2028 and single-tap closing are reapplied
                // before each show.
                datePickerDialog.setYearRange(1985, 2028);
                datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay());
                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });
        autoVehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("Test","onItemSelected i : " + position);
                Toast.makeText(getApplicationContext(),PalletData[position],Toast.LENGTH_LONG).show();
                // Stores the chosen label rather than the position, so the extra carries "Pallet
                // In" or "Pallet Out".
                LstrIsselected = PalletData[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i("Test","onItemSelected  : " + parent);
            }
        });
    }
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
                          int dayOfMonth) {
        // The picker reports months from zero, as Calendar does, so March arrives as 2 and is
        // shown as 3.
        monthOfYear = monthOfYear + 1;
        txtDisplayDate
                .setText(dayOfMonth + "/" + monthOfYear + "/" + year);
        Toast.makeText(this,
                "Selected Date: " + dayOfMonth + "/" + monthOfYear + "/" + year,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Hour and minute are written unpadded into the same text view that the submit button
        // reads, so 9 and 5 display as "9:5".
        txtDisplayDate.setText(hourOfDay + ":" + minute);
        Toast.makeText(this, "Selected time: " + hourOfDay + ":" + minute,
                Toast.LENGTH_LONG).show();
    }
    /**
     * Both flags are fixed at true, so the picker always vibrates and closes as soon as a day is
     * tapped.
     */
    private boolean isVibrate() {
        return true;
    }
    private boolean isCloseOnSingleTapDay() {
        return true;
    }

}
