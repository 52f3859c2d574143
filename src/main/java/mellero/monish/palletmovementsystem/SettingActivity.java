/*
 * Lets the user view and edit the three parts of the web service address (IP address, API name and
 * handler name) and shows the app's version name and code. onCreate reads the stored parts and the
 * full link from a DataHolder and fills both the read-only text views and the hidden edit fields.
 * Tapping a field's icon swaps its text for the edit box. Save builds the link, writes it to
 * GlVars.Api_Link and back to the DataHolder, and restarts LoginActivity. The overflow icon opens
 * a popup menu whose click methods below rely on the popup held in pw.
 */
package mellero.monish.palletmovementsystem;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import mellero.monish.palletmovementsystem.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.palletmovementsystem.com.com.mungiengineerspvt.common.classes.Commons;
import mellero.monish.palletmovementsystem.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.palletmovementsystem.com.mungiengineers.glvars.GlVars;

public class SettingActivity extends AppCompatActivity {
    /**
     * Store read in onCreate and written on save; the key names used in both places must match or
     * saved values are not read back.
     */
    private DataHolder mDataHolder;
    /**
     * Assigned only when the overflow icon is tapped, with a new popup each time, so clickOne,
     * clickfive and clickSix need that popup to exist first.
     */
    private PopupWindow pw;
    private View popupView;
    private Commons common;
    EditText edt_Handler,edt_api_name,edt_ipaddress;
    ImageView img_action_overflow,img_Home,img_Overflow,Img_Handler,Img_api_name,Img_ipaddress;
    Button btnSave,btnCancel;
    TextView ipaddress,txt_ipaddress,apiname,txt_api_name,handlername,txt_Handler;
    TextView txt_version,txtHeading,txt_versionname,txt_version_code,txt_vcode
            ,txt_currnetApilink,txt_apilink;
    Boolean mBlIsLoginSuccessful = false;
    /**
     * Scheme prefix put in front of every link built on save.
     */
    String lStrHTTP = "http://";
    String lStrTestSession,lStrIpAdress,lStrAPIName,lStrHandlerName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Import Font
        Typeface Font = Typeface.createFromAsset(getAssets(),"DroidSerif-Regular.ttf");
        Typeface FontBold = Typeface.createFromAsset(getAssets(),"DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_setting);
        mDataHolder  = new DataHolder(getApplicationContext());
        btnSave = (Button)findViewById(R.id.btnSave);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        img_Overflow = (ImageView)findViewById(R.id.img_Overflow);
        img_Home  = (ImageView)findViewById(R.id.img_Home);
        Img_Handler = (ImageView)findViewById(R.id.Img_Handler);
        Img_api_name = (ImageView)findViewById(R.id.Img_api_name);
        Img_ipaddress = (ImageView)findViewById(R.id.Img_ipaddress);
        ipaddress = (TextView)findViewById(R.id.ipaddress);
        txt_ipaddress  = (TextView)findViewById(R.id.txt_ipaddress);
        apiname = (TextView)findViewById(R.id.apiname);
        txt_api_name  = (TextView)findViewById(R.id.txt_api_name);
        handlername = (TextView)findViewById(R.id.handlername);
        txt_Handler  = (TextView)findViewById(R.id.txt_Handler);
        txt_version  = (TextView)findViewById(R.id.txt_version);
        txtHeading  = (TextView)findViewById(R.id.txtHeading);
        txt_versionname  = (TextView)findViewById(R.id.txt_versionname);
        txt_version_code = (TextView)findViewById(R.id.txt_version_code);
        txt_vcode  = (TextView)findViewById(R.id.txt_vcode);
        txt_currnetApilink  = (TextView)findViewById(R.id.txt_currnetApilink);
        txt_apilink  = (TextView)findViewById(R.id.txt_apilink);
        edt_ipaddress = (EditText)findViewById(R.id.edt_ipaddress);
        edt_Handler = (EditText)findViewById(R.id.edt_Handler);
        edt_api_name = (EditText)findViewById(R.id.edt_api_name);
        // TextView
        ipaddress.setTypeface(Font);
        txt_ipaddress.setTypeface(Font);
        apiname.setTypeface(Font);
        txt_api_name.setTypeface(Font);
        handlername.setTypeface(Font);
        txt_Handler.setTypeface(Font);
        txt_version.setTypeface(Font);
        txt_versionname.setTypeface(Font);
        txt_version_code.setTypeface(Font);
        txt_vcode.setTypeface(Font);
        txt_apilink.setTypeface(Font);
        txt_currnetApilink.setTypeface(Font);
        // EditText
        edt_ipaddress.setTypeface(Font);
        edt_Handler.setTypeface(Font);
        edt_api_name.setTypeface(Font);
        // button
        btnSave.setTypeface(FontBold);
        btnCancel.setTypeface(FontBold);
        txtHeading.setTypeface(FontBold);
        // "websrevicelink" holds the full composed link, while the other three keys hold the parts
        // it was built from.
        lStrTestSession = mDataHolder.getData("websrevicelink");
        lStrIpAdress = mDataHolder.getData("IpAddress");
        lStrAPIName = mDataHolder.getData("ApiName");
        lStrHandlerName = mDataHolder.getData("Handler");
        txtHeading.setText("Settings For Api");
        txt_currnetApilink.setText(lStrTestSession);
        txt_ipaddress.setText(lStrIpAdress);
        // Each stored value goes into both the text view and its edit field, so an edit field
        // already holds the current value when it is revealed.
        edt_ipaddress.setText(lStrIpAdress);
        txt_api_name.setText(lStrAPIName);
        edt_api_name.setText(lStrAPIName);
        txt_Handler.setText(lStrHandlerName);
        edt_Handler.setText(lStrHandlerName);
        //  versionName
        try {
            // Version name and code come from this app's own package entry. The int code is
            // concatenated with "" so that setText receives a String, because setText(int) would
            // treat the number as a resource id.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            txt_versionname.setText(versionName);
            txt_version_code.setText(""+versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Edit mode for one field: the edit box is shown, and both the text and the icon are
        // hidden, so the icon cannot be tapped again while this activity lives.
        Img_ipaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_ipaddress.setVisibility(View.VISIBLE);
                txt_ipaddress.setVisibility(View.GONE);
                Img_ipaddress.setVisibility(View.GONE);
            }
        });
        Img_api_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_api_name.setVisibility(View.VISIBLE);
                txt_api_name.setVisibility(View.GONE);
                Img_api_name.setVisibility(View.GONE);
            }
        });
        Img_Handler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_Handler.setVisibility(View.VISIBLE);
                txt_Handler.setVisibility(View.GONE);
                Img_Handler.setVisibility(View.GONE);
            }
        });
        // Opens MainActivity and finishes this screen, so Back does not return to the settings.
        img_Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =  new Intent(SettingActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lStrIP,lStrApi,lStrHandler,lStrFinalLink;
                lStrIP = edt_ipaddress.getText().toString().trim();
                lStrApi = edt_api_name.getText().toString().trim();
                lStrHandler =  edt_Handler.getText().toString().trim();
                lStrFinalLink = lStrHTTP+lStrIP+"/"+lStrApi+"/"+lStrHandler+".ashx";
                // The global is updated for code already running, and the DataHolder copy is what
                // onCreate reads back on the next visit.
                GlVars.Api_Link = lStrFinalLink;
                mDataHolder.addData("websrevicelink",lStrFinalLink);
                mDataHolder.addData("IpAddress",lStrIP);
                mDataHolder.addData("ApiName",lStrApi);
                mDataHolder.addData("Handler",lStrHandler);
                Toast.makeText(getApplicationContext(),"Settings Save SucessFully "+lStrFinalLink,Toast.LENGTH_SHORT).show();
                Intent i = new Intent(SettingActivity.this,LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task, so
                // the user lands on login with the new link.
                i.putExtra("LaunchActivity", LoginInfo.gStrLaunchActivity);
                i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without writing anything, which discards any edits.
                finish();
            }
        });
        img_Overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater =  (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                popupView = layoutInflater.inflate(R.layout.menu_layout,null,false);
                pw  = new PopupWindow(getApplicationContext() );
                pw.setTouchable(true);
                pw.setFocusable(true);
                pw.setOutsideTouchable(true);
                // Touches outside the popup dismiss it and are consumed, while all other touches
                // return false and reach the popup's own views.
                pw.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == event.ACTION_OUTSIDE)
                        {
                            pw.dismiss();
                            return true;
                        }else{
                            return false;
                        }
                    }
                });
                pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Outside-touchable stays true, so the interceptor above gets ACTION_OUTSIDE.
                pw.setOutsideTouchable(true);
                pw.setContentView(popupView);
                // Anchored directly below the overflow icon with no offset.
                pw.showAsDropDown(v, 0, 0);
            }
        });
    }
    /**
     * Dismisses the popup, returns to LoginActivity with the back stack cleared above it, finishes
     * this screen, and then shows the logout message.
     */
    public void clickOne(View v) {
        pw.dismiss();
        Intent i = new Intent(this,LoginActivity.class);
        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        Toast.makeText(this, "SucessFully Logout",Toast.LENGTH_LONG).show();
    }
    /**
     * Like clickSix, it only dismisses the popup.
     */
    public void clickfive(View v) {
        pw.dismiss();
    }
    public void clickSix(View v) {
        pw.dismiss();
    }
}
