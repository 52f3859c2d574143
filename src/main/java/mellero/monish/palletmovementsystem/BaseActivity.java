package mellero.monish.palletmovementsystem;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

/**
 * Base of the screens that draw their own header: the fonts they share and the header itself.
 */
public class BaseActivity extends AppCompatActivity {
    Typeface Font;
    Typeface FontBold;

    /**
     * Inflates the screen's vsHeader stub into a header showing the title, with a back entry that
     * closes the screen and a home entry that returns to MainActivity.
     */
    public void setHeader(String title, boolean showBack, boolean showHome) {
        ViewStub vsHeader = (ViewStub) findViewById(R.id.vsHeader);
        vsHeader.setLayoutResource(R.layout.layout_header);
        View header = vsHeader.inflate();
        TextView txtTitle = (TextView) header.findViewById(R.id.header_title);
        txtTitle.setText(title);
        txtTitle.setTypeface(FontBold);
        View back = header.findViewById(R.id.header_back);
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View home = header.findViewById(R.id.header_home);
        home.setVisibility(showHome ? View.VISIBLE : View.INVISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
