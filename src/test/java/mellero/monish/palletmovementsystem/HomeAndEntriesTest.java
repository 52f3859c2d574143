/*
 * Drives the home screen and the entry screens end to end under Robolectric, logging in through
 * AppTestBase and following each activity that gets started. The tests cover logout, the screen
 * each home card opens, a pallet-out entry appearing in the day's list and in its search, and the
 * date format sent for a picked day. list() is the shared path from ViewPalletEntriesActivity's
 * spinner and Submit button to the rows loaded by PalletListActivity.
 */
package mellero.monish.palletmovementsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.Filter;
import android.widget.Spinner;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import mellero.monish.palletmovementsystem.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.palletmovementsystem.com.mungiengineers.glvars.GlVars;
import mellero.monish.palletmovementsystem.myview.DataAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeAndEntriesTest extends AppTestBase {

    @Test
    public void logoutBlanksThePasswordAndReturnsToLogin() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.crd_logout).performClick();
        // Logout clears only the stored password; the user code stays, so the next LoginActivity
        // shows U100 with an empty password field.
        assertEquals("", new DataHolder(main).getData("Password"));
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("U100", login.edtUserCode.getText().toString());
        assertEquals("", login.edtPassword.getText().toString());
    }

    @Test
    public void homeCardsOpenTheirScreens() throws Exception {
        MainActivity main = login();
        // Five different cards all open ViewPalletEntriesActivity.
        int[] entryCards = {R.id.crd_schedule, R.id.crd_assignmanpower, R.id.crd_line_report, R.id.crd_machine_report, R.id.crd_cancel};
        for (int card : entryCards) {
            main.findViewById(card).performClick();
            assertEquals(ViewPalletEntriesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.crd_palletIn).performClick();
        assertEquals(EmptyPalletInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.crd_palletOut).performClick();
        assertEquals(EmptyPalletOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSubmittedEntryIsListedForItsDateAndTypeAndFoundBySearch() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.crd_palletOut).performClick();
        EmptyPalletOutActivity entry = follow(main, EmptyPalletOutActivity.class);
        PalletEntryTest.chooseSupplierAndItem(entry, "Deccan Forge", "Steel Bin Pallet");
        PalletEntryTest.pickPallets(entry, PalletOutActivity.class, "1  Total Pallets", "SB-301");
        entry.findViewById(R.id.btn_Add).performClick();
        // Minutes taken before and after submit bracket the entry's time, so the check still
        // passes if the minute changes during the submit.
        SimpleDateFormat hoursMinutes = new SimpleDateFormat("HH:mm");
        String before = hoursMinutes.format(new Date());
        PalletEntryTest.submit(entry, "MH14XY9876", "Mahesh");
        String after = hoursMinutes.format(new Date());

        main.findViewById(R.id.crd_line_report).performClick();
        ViewPalletEntriesActivity view = follow(main, ViewPalletEntriesActivity.class);
        // The default date is today, shown day-first with zero padding.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), PalletEntryTest.text(view, R.id.txt_DisplayDate));
        RecyclerView outList = list(view, "Pallet Out");
        assertEquals(1, outList.getAdapter().getItemCount());
        Activity listScreen = (Activity) outList.getContext();
        // Each header view is checked against the value it shows: ChallanNo shows the supplier,
        // PartyName the item, TrnModeDesc the pallet count, and SupervisorName the logged-in user
        // code.
        assertEquals("Deccan Forge", PalletEntryTest.text(listScreen, R.id.txt_header_ChallanNo));
        assertEquals("MH14XY9876", PalletEntryTest.text(listScreen, R.id.txt_header_VehicleNo));
        assertEquals("Steel Bin Pallet", PalletEntryTest.text(listScreen, R.id.txt_header_PartyName));
        assertEquals("1", PalletEntryTest.text(listScreen, R.id.txt_header_TrnModeDesc));
        assertEquals("Mahesh", PalletEntryTest.text(listScreen, R.id.txt_header_DriverName));
        assertEquals("U100", PalletEntryTest.text(listScreen, R.id.txt_header_SupervisorName));
        String shown = PalletEntryTest.text(listScreen, R.id.txt_header_OutTime);
        assertTrue(shown.equals(before) || shown.equals(after));

        SearchView search = (SearchView) listScreen.findViewById(R.id.seachview);
        // The search ignores case: "mahesh" finds the entry whose driver is "Mahesh".
        search.setQuery("mahesh", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, outList.getAdapter().getItemCount());
        // On a device the filtering runs on a worker thread: it must leave the rows on screen alone.
        Filter filter = ((DataAdapter) outList.getAdapter()).getFilter();
        // Calling performFiltering alone must not change the count; only publishResults, run on
        // the main looper, may replace the rows.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ReflectionHelpers.ClassParameter.from(CharSequence.class, "suresh"));
        assertEquals(1, outList.getAdapter().getItemCount());
        search.setQuery("suresh", false);
        shadowOf(Looper.getMainLooper()).idle();
        // "suresh" matches no entry, so the list becomes empty.
        assertEquals(0, outList.getAdapter().getItemCount());

        // Only a pallet-out entry was submitted, so the Pallet In list for the same day is empty.
        assertEquals(0, list(view, "Pallet In").getAdapter().getItemCount());
    }

    @Test
    public void thePickedDateIsSentMonthFirst() throws Exception {
        // Sets the link directly and skips login, since only the date picker and the list are
        // exercised.
        GlVars.Api_Link = link();
        ViewPalletEntriesActivity view = Robolectric.buildActivity(ViewPalletEntriesActivity.class).setup().get();
        view.findViewById(R.id.img_SelectDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) view.getSupportFragmentManager().findFragmentByTag(ViewPalletEntriesActivity.DATEPICKER_TAG);
        // The screen adds one to the month argument: 2 shows as 3, and the display is
        // day/month/year without padding.
        picker.onDayOfMonthSelected(2026, 2, 5);
        assertEquals("5/3/2026", PalletEntryTest.text(view, R.id.txt_DisplayDate));
        RecyclerView entries = list(view, "Pallet In");
        PalletListActivity listScreen = (PalletListActivity) entries.getContext();
        // The value sent to the list screen is month first with zero padding, the reverse of the
        // order displayed.
        assertEquals("03/05/2026", listScreen.lStrDate);
        // Choosing "Pallet In" passes "R" to the list screen.
        assertEquals("R", listScreen.lStrPallet);
        assertEquals(0, entries.getAdapter().getItemCount());
    }

    /** Chooses the entry type, submits, and returns the list that PalletListActivity loads. */
    static RecyclerView list(ViewPalletEntriesActivity view, String type) throws Exception {
        Spinner spinner = (Spinner) view.findViewById(R.id.auto_Vehicle);
        // Position 0 is "Pallet In"; any other type string selects position 1.
        spinner.setSelection(type.equals("Pallet In") ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.btn_Submit).performClick();
        PalletListActivity listScreen = follow(view, PalletListActivity.class);
        final RecyclerView list = (RecyclerView) listScreen.findViewById(R.id.card_recycler_view);
        // PalletListActivity sets the adapter only after its background load, so this waits for
        // it; waitFor fails after 15 seconds.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }
}
