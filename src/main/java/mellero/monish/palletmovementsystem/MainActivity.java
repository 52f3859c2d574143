/*
 * Builds the home screen of the pallet app: it styles a collapsing toolbar, loads the employee
 * photo and a backdrop image with Glide, labels a set of menu cards and wires each card to a
 * screen. Card taps start ViewPalletEntriesActivity, EmptyPalletInActivity or
 * EmptyPalletOutActivity. The logout card blanks the stored password through DataHolder and
 * returns to LoginActivity. The photo comes from the static LoginInfo.gStrEmployeeImage and is
 * read once in onCreate, so a later change to it does not show until the activity is created
 * again.
 */
package mellero.monish.palletmovementsystem;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import mellero.monish.palletmovementsystem.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.palletmovementsystem.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.palletmovementsystem.myview.CircleTransform;

public class MainActivity extends BaseActivity
{

    CardView crd_schedule,crd_assignmanpower,crd_line_report,crd_machine_report,crd_cancel,crd_palletIn,crd_palletOut,crd_logout;
    private PopupWindow pw;
    ImageView img_Overflow,img_profile,img_pic,imageView;
    private View popupView;
    /**
     * Built in onCreate from the application context and used only by the logout card, to
     * overwrite the saved password.
     */
    private DataHolder mDataHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both faces are loaded from the app's assets; createFromAsset throws if a file is not
        // found, so these names must match the bundled font files.
        Typeface Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        Typeface FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_main);

        mDataHolder = new DataHolder(getApplicationContext());
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("Pallet Movement System");

        // Each setter replaces the appearance set before it, so the Plus1 styles on the next two
        // lines are the ones kept, and the color and typeface calls that follow override those
        // parts of the style.
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus1);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarPlus1);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);

        collapsingToolbarLayout.setExpandedTitleTypeface(Font);
        collapsingToolbarLayout.setCollapsedTitleTypeface(Font);

        crd_palletIn=(CardView)findViewById(R.id.crd_palletIn);
        crd_palletOut=(CardView)findViewById(R.id.crd_palletOut);
        crd_assignmanpower=(CardView)findViewById(R.id.crd_assignmanpower);
        crd_line_report=(CardView)findViewById(R.id.crd_line_report);
        crd_machine_report=(CardView)findViewById(R.id.crd_machine_report);
        crd_schedule=(CardView)findViewById(R.id.crd_schedule);
        crd_cancel=(CardView)findViewById(R.id.crd_cancel);
        crd_logout=(CardView)findViewById(R.id.crd_logout);
        // This is the toolbar backdrop, filled by loadBackdrop once the labels are set.
        imageView = (ImageView) findViewById(R.id.backdrop);

        img_profile=(ImageView)findViewById(R.id.img_profile);
        img_pic=(ImageView)findViewById(R.id.img_pic);

        // The employee photo is held as a Base64 string, and an empty string means there is no
        // photo.
        String lStrEmpImg            =               LoginInfo.gStrEmployeeImage;
        // With no photo the placeholder drawable is shown as it is, without the circular crop used
        // for a real photo.
        if(lStrEmpImg.equalsIgnoreCase("")){
            Glide.with(this)
                    .load(R.drawable.user_placeholder)
                    .crossFade()
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.user_placeholder)
                    .into(img_pic);
        } else{
            // Base64.DEFAULT accepts line breaks in the encoded text; Glide decodes the resulting
            // bytes as an image, shows a half-size thumbnail first and crops the picture to a
            // circle with CircleTransform.
            byte[] decodedString = Base64.decode(lStrEmpImg, Base64.DEFAULT);
            Glide.with(this)
                    .load(decodedString)
                    .crossFade()
                    .thumbnail(0.5f)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.user_placeholder)
                    .into(img_pic);
        }

        // Five of these views keep the text from the layout and only get a typeface below:
        // txt_hdr_desc, txt_hdr_sechl, txt_desc_mid1, txt_desc_mid2 and txt_desc_cancel.
        TextView txt_header_cancel=(TextView)findViewById(R.id.txt_header_cancel);
        TextView txt_desc_cancel=(TextView)findViewById(R.id.txt_desc_cancel);
        TextView txt_hdr_schedule=(TextView)findViewById(R.id.txt_hdr_schedule);
        TextView txt_hdr_sechl=(TextView)findViewById(R.id.txt_hdr_sechl);
        TextView txt_hdr_info=(TextView)findViewById(R.id.txt_hdr_info);
        TextView txt_hdr_desc=(TextView)findViewById(R.id.txt_hdr_desc);
        TextView txt_header_mid1=(TextView)findViewById(R.id.txt_header_mid1);
        TextView txt_header_mid2=(TextView)findViewById(R.id.txt_header_mid2);
        TextView txt_desc_mid1=(TextView)findViewById(R.id.txt_desc_mid1);
        TextView txt_desc_mid2=(TextView)findViewById(R.id.txt_desc_mid2);
        TextView txt_header_logout=(TextView)findViewById(R.id.txt_header_logout);
        TextView txt_header_palletIn=(TextView)findViewById(R.id.txt_header_palletIn);
        TextView txt_header_palletOut=(TextView)findViewById(R.id.txt_header_palletOut);




        txt_hdr_info.setText("Issue Entry ");
        txt_header_mid1.setText("View Pallet Entries");
        txt_header_mid2.setText("View Issue Summary");
        txt_hdr_schedule.setText("SCHEDULE TRAINING");
        txt_header_cancel.setText("CANCEL SCHEDULE");
        txt_header_palletIn.setText("Pallet In");
        txt_header_palletOut.setText("Pallet Out");
        txt_header_logout.setText("LOGOUT");

        // Header labels take the bold face and description labels the regular one.
        txt_hdr_info.setTypeface(FontBold);
        txt_hdr_desc.setTypeface(FontBold);
        txt_header_palletIn.setTypeface(FontBold);
        txt_header_palletOut.setTypeface(FontBold);
        txt_desc_mid1.setTypeface(Font);
        txt_header_mid1.setTypeface(FontBold);
        txt_header_mid2.setTypeface(FontBold);
        txt_desc_mid2.setTypeface(Font);
        txt_hdr_schedule.setTypeface(FontBold);
        txt_header_cancel.setTypeface(FontBold);
        txt_header_logout.setTypeface(FontBold);
        txt_hdr_sechl.setTypeface(Font);
        txt_desc_cancel.setTypeface(Font);

        loadBackdrop();

        // The schedule, manpower, line report, machine report and cancel cards all open
        // ViewPalletEntriesActivity with no extras, so that screen cannot tell which of these
        // cards was tapped.
        crd_schedule.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent lObjIntent=new Intent(getApplicationContext(), ViewPalletEntriesActivity.class);
                startActivity(lObjIntent);
            }
        });
        crd_assignmanpower.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent lObjIntent=new Intent(getApplicationContext(), ViewPalletEntriesActivity.class);
                startActivity(lObjIntent);
            }
        });
        crd_line_report.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent lObjIntent=new Intent(getApplicationContext(), ViewPalletEntriesActivity.class);
                startActivity(lObjIntent);
            }
        });
        crd_machine_report.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent lObjIntent=new Intent(getApplicationContext(), ViewPalletEntriesActivity.class);
                startActivity(lObjIntent);
            }
        });
        crd_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent lObjIntent=new Intent(getApplicationContext(), ViewPalletEntriesActivity.class);
                startActivity(lObjIntent);
            }
        });

        // Pallet In and Pallet Out each open their own entry screen, the only cards besides logout
        // that lead somewhere other than ViewPalletEntriesActivity.
        crd_palletIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent lObjIntent=new Intent(getApplicationContext(), EmptyPalletInActivity.class);
                startActivity(lObjIntent);
            }
        });

        crd_palletOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent lObjIntent=new Intent(getApplicationContext(), EmptyPalletOutActivity.class);
                startActivity(lObjIntent);
            }
        });

        crd_logout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the saved password is blanked; this code leaves other stored values in
                // place.
                mDataHolder.addData("Password", "");
                Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity
                // in the task, and finish() removes this one, so Back does not return here after
                // logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                Toast.makeText(MainActivity.this, "SucessFully Logout", Toast.LENGTH_LONG).show();

            }
        });
    }
    /**
     * Loads the fixed backdrop drawable, center-cropped to fill the toolbar image; imageView must
     * be bound first, which onCreate does before calling this.
     */
    private void loadBackdrop()
    {
        Glide.with(this).load(R.drawable.loadimage)
                .centerCrop()
                .into(imageView);
    }

}
