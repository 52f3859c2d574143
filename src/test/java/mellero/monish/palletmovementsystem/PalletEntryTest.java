/*
 * Walks the pallet entry screens the way a user would, through clicks, touch events and activity
 * results, with the static helpers at the end doing each step. A full entry picks a supplier and
 * item from drop-downs, opens a pallet picker for a result and ticks codes, adds the row,
 * optionally signs, and submits vehicle and driver. The screen is then reopened to check that the
 * balances moved by the number of pallets. Other tests cover the picker's own check and search,
 * the order of validation messages on the entry screen, a pallet moved by a direct server call
 * before submit, a stopped service, a signature dialog dismissed with back, and speech input.
 * Several helpers wait through waitFor for replies that come back after the click.
 */
package mellero.monish.palletmovementsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import mellero.monish.palletmovementsystem.com.mungiengineers.glvars.GlVars;
import mellero.monish.palletmovementsystem.com.mungiengineerspvtltd.api.WSPSAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PalletEntryTest extends AppTestBase {

    @Test
    public void palletsComeInFromTheSupplier() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.crd_palletIn).performClick();
        EmptyPalletInActivity entry = follow(main, EmptyPalletInActivity.class);
        chooseSupplierAndItem(entry, "Shree Castings", "Wooden Pallet 1200x1000");
        // Quantity is the item's balance and Supplier the chosen supplier's balance; both are read
        // before any pallet moves.
        assertEquals("Quantity  (Bal :3.0)", text(entry, R.id.txt_lbl_Bal_Qty));
        assertEquals("Supplier  (Bal :2.0)", text(entry, R.id.txt_lbl_Issue_To));
        // The picker's count label has two spaces between the number and "Total Pallets", and two
        // of the listed pallets are ticked.
        pickPallets(entry, PalletNoActivity.class, "2  Total Pallets", "WP-104", "WP-105");
        // Returning from the picker fills the quantity with the number of ticked pallets, here 2.
        assertEquals("2", text(entry, R.id.edt_qtyy));
        entry.findViewById(R.id.btn_Add).performClick();
        sign(entry, entry.dialog);
        // A completed signature leaves the encoded image in image_str.
        assertTrue(entry.image_str.length() > 0);
        submit(entry, "MH12AB1234", "Suresh");
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        // After a save the same entry screen is started again, and its balances are reloaded from
        // the server.
        EmptyPalletInActivity next = follow(entry, EmptyPalletInActivity.class);
        chooseSupplierAndItem(next, "Shree Castings", "Wooden Pallet 1200x1000");
        // Bringing 2 pallets in moves them from the supplier to the plant: Quantity 3.0 + 2 = 5.0
        // and Supplier 2.0 - 2 = 0.0.
        assertEquals("Quantity  (Bal :5.0)", text(next, R.id.txt_lbl_Bal_Qty));
        assertEquals("Supplier  (Bal :0.0)", text(next, R.id.txt_lbl_Issue_To));
    }

    @Test
    public void palletsGoOutToTheSupplier() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.crd_palletOut).performClick();
        EmptyPalletOutActivity entry = follow(main, EmptyPalletOutActivity.class);
        chooseSupplierAndItem(entry, "Deccan Forge", "Wooden Pallet 1200x1000");
        // The out picker lists 3 pallets for this item and only WP-102 is ticked, so the quantity
        // becomes 1.
        pickPallets(entry, PalletOutActivity.class, "3  Total Pallets", "WP-102");
        assertEquals("1", text(entry, R.id.edt_qtyy));
        entry.findViewById(R.id.btn_Add).performClick();
        // No signature is taken here, so submitting without one is accepted for the out screen.
        submit(entry, "MH14XY9876", "Mahesh");
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        EmptyPalletOutActivity next = follow(entry, EmptyPalletOutActivity.class);
        chooseSupplierAndItem(next, "Deccan Forge", "Wooden Pallet 1200x1000");
        // Sending 1 out of the 3 listed leaves Quantity 2.0 on the reopened screen, and the
        // supplier's balance reads 2.0.
        assertEquals("Quantity  (Bal :2.0)", text(next, R.id.txt_lbl_Bal_Qty));
        assertEquals("Supplier  (Bal :2.0)", text(next, R.id.txt_lbl_Issue_To));
    }

    @Test
    public void pickerAsksForATickAndItsSearchKeepsEarlierTicks() throws Exception {
        // The picker is built on its own without login, so the link is set directly in GlVars.
        GlVars.Api_Link = link();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PalletNoActivity.class)
                .putExtra("IntItemId", 10).putExtra("SupplierId", 1);
        PalletNoActivity picker = Robolectric.buildActivity(PalletNoActivity.class, intent).setup().get();
        final View btnShow = picker.findViewById(R.id.btnShow);
        // btnShow becomes visible only once the list has loaded, so clicking earlier would test
        // nothing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return btnShow.getVisibility() == View.VISIBLE;
            }
        });
        btnShow.performClick();
        // Pressing show with nothing ticked raises an alert and the picker stays open.
        assertEquals("Please select atleast one Pallet !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(picker.isFinishing());

        tick(picker, "WP-104");
        ((SearchView) picker.findViewById(R.id.seachview)).setQuery("wp-105", false);
        // Running the main looper lets the search filter publish before the rows are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.my_recycler_view);
        // The lower-case query still finds exactly one row, WP-105, so the search ignores case.
        assertEquals(1, list.getAdapter().getItemCount());
        tick(picker, "WP-105");
        btnShow.performClick();
        assertTrue(picker.isFinishing());
        // The picker answers with result code 2, not Activity.RESULT_OK, and the entry screen is
        // handed that code by pickPallets.
        assertEquals(2, shadowOf(picker).getResultCode());
        // WP-104 was ticked before the search, yet it is in the result, so ticks survive
        // filtering; each id and code is followed by a comma, including the last.
        assertEquals("104,105,", shadowOf(picker).getResultIntent().getStringExtra("AssetId"));
        assertEquals("WP-104,WP-105,", shadowOf(picker).getResultIntent().getStringExtra("PalletNo"));
    }

    @Test
    public void entryRefusesIncompleteInputWithTheFirstFailingCheck() throws Exception {
        GlVars.Api_Link = link();
        // Built directly, so no login or supplier has been chosen before the checks.
        EmptyPalletOutActivity entry = Robolectric.buildActivity(EmptyPalletOutActivity.class).setup().get();
        EditText edtQty = (EditText) entry.findViewById(R.id.edt_qtyy);
        View btnAdd = entry.findViewById(R.id.btn_Add);
        View btnSubmit = entry.findViewById(R.id.btn_Submit);
        chooseSupplierAndItem(entry, "Shree Castings", "Plastic Pallet 1200x800");
        btnAdd.performClick();
        // With the quantity empty, Add sets an error on the field instead of adding a row.
        assertEquals("Enter Qty", edtQty.getError().toString());
        edtQty.setText("0");
        btnAdd.performClick();
        // A quantity of 0 is refused with the same message as an empty one.
        assertEquals("Enter Qty", edtQty.getError().toString());
        edtQty.setText("1");
        // A quantity of 1 passes, so this click adds the row for the plastic pallet item.
        btnAdd.performClick();
        choose((AutoCompleteTextView) entry.findViewById(R.id.auto_ItemCode), "Plastic Pallet 1200x800");
        // Choosing an item already in the list replaces the balance label with a warning instead
        // of showing a balance.
        assertEquals("Item Code already selected", text(entry, R.id.txt_lbl_Bal_Qty));

        btnSubmit.performClick();
        // The vehicle number is entered in the field with id Edt_Supervisor; it is checked before
        // the driver name, and each submit stops at the first empty field.
        assertEquals("PLease Enter Vehicle No.", ((EditText) entry.findViewById(R.id.Edt_Supervisor)).getError().toString());
        ((EditText) entry.findViewById(R.id.Edt_Supervisor)).setText("MH12AB1234");
        btnSubmit.performClick();
        assertEquals("PLease Enter Driver Name", ((EditText) entry.findViewById(R.id.Edt_Driver)).getError().toString());
        ((EditText) entry.findViewById(R.id.Edt_Driver)).setText("Suresh");
        // A row whose quantity is edited to 0 in the list is left out, leaving nothing to submit.
        RecyclerView rows = (RecyclerView) entry.findViewById(R.id.rv);
        // The list must be laid out before getChildAt(0) returns the added row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) rows.getChildAt(0).findViewById(R.id.edt_item_qty)).setText("0");
        btnSubmit.performClick();
        // With the only row's quantity at 0, there is nothing left to send, so the screen shows a
        // toast and starts nothing.
        assertEquals("You Can Not Submit Empty Items", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(entry).getNextStartedActivity() == null);
    }

    @Test
    public void entryWithAPalletMovedAwayMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        GlVars.Api_Link = link();
        // The pallet list is loaded now, while WP-104 is still at the supplier, so the picker
        // still offers it.
        EmptyPalletInActivity entry = Robolectric.buildActivity(EmptyPalletInActivity.class).setup().get();
        chooseSupplierAndItem(entry, "Shree Castings", "Wooden Pallet 1200x1000");
        pickPallets(entry, PalletNoActivity.class, "2  Total Pallets", "WP-104");
        entry.findViewById(R.id.btn_Add).performClick();
        // Another device brings WP-104 in first.
        WSPSAPI.Instance().GetData("InsertTrnPallet", new String[]{"pStrJSONMT", "pStrJSONDT"}, new Object[]{
                "[{\"TrType\":\"R\",\"SupplierId\":1}]", "[{\"ItemId\":10,\"Qty\":\"1\",\"AssetIds\":\"104,\"}]"});
        // The row still holds WP-104, which the direct call has already moved into the plant, so
        // the server refuses the entry.
        submit(entry, "MH12AB1234", "Suresh");
        assertEquals("Pallet WP-104 is not at Shree Castings", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The server's ErrorMessage is shown both as a toast and in an alert dialog, and the
        // screen stays open so the entry can be corrected.
        assertEquals("Pallet WP-104 is not at Shree Castings", shadowOf(dialog).getMessage().toString());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void anEntryTheServiceCannotReceiveShowsTheFailure() throws Exception {
        GlVars.Api_Link = link();
        EmptyPalletInActivity in = Robolectric.buildActivity(EmptyPalletInActivity.class).setup().get();
        chooseSupplierAndItem(in, "Shree Castings", "Wooden Pallet 1200x1000");
        pickPallets(in, PalletNoActivity.class, "2  Total Pallets", "WP-104");
        in.findViewById(R.id.btn_Add).performClick();
        EmptyPalletOutActivity out = Robolectric.buildActivity(EmptyPalletOutActivity.class).setup().get();
        chooseSupplierAndItem(out, "Deccan Forge", "Wooden Pallet 1200x1000");
        pickPallets(out, PalletOutActivity.class, "3  Total Pallets", "WP-102");
        out.findViewById(R.id.btn_Add).performClick();
        // Both screens were loaded and filled while the service still answered; stopping it now
        // makes only the two submits fail.
        standIn.stop();
        for (Activity entry : new Activity[]{in, out}) {
            submit(entry, "MH12AB1234", "Suresh");
            // The toast carries the exception's text, so it begins with the class name
            // java.net.ConnectException.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
            assertFalse(entry.isFinishing());
        }
    }

    @Test
    public void aSignatureDialogClosedWithBackSignsOnTheOpenedPad() {
        EmptyPalletInActivity in = Robolectric.buildActivity(EmptyPalletInActivity.class).setup().get();
        EmptyPalletOutActivity out = Robolectric.buildActivity(EmptyPalletOutActivity.class).setup().get();
        in.findViewById(R.id.btn_Signature).performClick();
        // Back dismisses the signature dialog without signing, and sign then opens it again
        // through btn_Signature.
        in.dialog.onBackPressed();
        sign(in, in.dialog);
        out.findViewById(R.id.btn_Signature).performClick();
        out.dialog.onBackPressed();
        sign(out, out.dialog);
        // Signing on the reopened pad still produces an image, so a dismissed dialog does not
        // leave a pad that cannot sign.
        assertTrue(out.image_str.length() > 0);
    }

    @Test
    public void speechInputFillsTheFieldWhoseMicrophoneWasTouched() {
        EmptyPalletInActivity entry = Robolectric.buildActivity(EmptyPalletInActivity.class).setup().get();
        speak(entry, R.id.Edt_Driver, "Suresh Patil");
        speak(entry, R.id.Edt_Supervisor, "MH12 AB 1234");
        // Each field receives the first recognised phrase, and the touch decides which field is
        // filled.
        assertEquals("Suresh Patil", text(entry, R.id.Edt_Driver));
        assertEquals("MH12 AB 1234", text(entry, R.id.Edt_Supervisor));
    }

    /** Touches the field's microphone and hands the recogniser's result back, as Android would. */
    static void speak(Activity entry, int field, String words) {
        EditText edit = (EditText) entry.findViewById(field);
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP 5 px inside the right edge, at half the height, is the touch the screen
        // treats as the microphone; the next line fails if no recogniser was started.
        edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, edit.getWidth() - 5, edit.getHeight() / 2, 0));
        ShadowActivity.IntentForResult request = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        // Two candidates are returned, and only the first, words, is expected to end up in the
        // field.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words, "other")));
        // Passing the recorded request intent lets Robolectric deliver the result with the same
        // request code the screen used.
        shadowOf(entry).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /**
     * Suppliers and items are loaded after the screen opens, and the item list depends on the
     * chosen supplier, so each choice waits for its list first.
     */
    static void chooseSupplierAndItem(final Activity entry, String supplier, String item) throws Exception {
        final AutoCompleteTextView autoIssueTo = (AutoCompleteTextView) entry.findViewById(R.id.auto_IssueTo);
        final AutoCompleteTextView autoItemCode = (AutoCompleteTextView) entry.findViewById(R.id.auto_ItemCode);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return autoIssueTo.getAdapter() != null;
            }
        });
        choose(autoIssueTo, supplier);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A non-null adapter is not enough here: the adapter can exist before any item
                // rows have arrived.
                return autoItemCode.getAdapter() != null && autoItemCode.getAdapter().getCount() > 0;
            }
        });
        choose(autoItemCode, item);
        // Choosing the item fetches its balances, and the supplier balance label is the last to
        // change, so waiting for it means both labels are filled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(entry, R.id.txt_lbl_Issue_To).startsWith("Supplier  (Bal");
            }
        });
    }

    /** Opens the field's drop-down, as touching it does, and picks the entry with that text. */
    static void choose(AutoCompleteTextView field, String entry) {
        field.showDropDown();
        // Running the main looper lays out the drop-down so its ListView has child rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) content;
        // Every entry equal to the text gets a click, so a duplicate would be clicked twice; the
        // position is also passed as the id.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).equals(entry)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    /** Opens the pallet picker, ticks the codes, and hands its result back to the entry screen. */
    static void pickPallets(Activity entry, Class<? extends Activity> pickerClass, String count, String... codes) throws Exception {
        entry.findViewById(R.id.btn_palletno).performClick();
        // The screen opens the picker for a result, and its intent carries the extras the picker
        // needs.
        ShadowActivity.IntentForResult request = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(pickerClass.getName(), request.intent.getComponent().getClassName());
        // The picker is built from that same intent, so it receives the item and supplier the
        // entry screen chose.
        Activity picker = Robolectric.buildActivity(pickerClass, request.intent).setup().get();
        final View btnShow = picker.findViewById(R.id.btnShow);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return btnShow.getVisibility() == View.VISIBLE;
            }
        });
        // count must match the label exactly, spaces included.
        assertEquals(count, text(picker, R.id.textviewocunt));
        tick(picker, codes);
        btnShow.performClick();
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are fed back to the entry screen, just as
        // Android would on return.
        shadowOf(entry).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void tick(Activity picker, String... codes) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.my_recycler_view);
        // Rows exist only after a layout pass; only rows laid out as children of the RecyclerView
        // can be ticked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is a CheckBox whose text is the pallet code, so matching by text picks the
            // pallet.
            CheckBox row = (CheckBox) list.getChildAt(i);
            if (Arrays.asList(codes).contains(row.getText().toString())) {
                row.performClick();
            }
        }
    }

    static void sign(Activity entry, Dialog dialog) {
        // Clicking the button shows the dialog whose pad is drawn on below.
        entry.findViewById(R.id.btn_Signature).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The SignaturePad is the first child of the dialog's linearLayout.
        SignaturePad pad = (SignaturePad) ((android.view.ViewGroup) dialog.findViewById(R.id.linearLayout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down, move, up sequence from (20,20) through (120,90) to (200,150) over 100 ms gives
        // the pad a stroke, so it is not empty.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 150, 0));
        // getsign takes the drawn signature, and the button text then reads SIGNATURE DONE.
        dialog.findViewById(R.id.getsign).performClick();
        assertEquals("SIGNATURE DONE", ((Button) entry.findViewById(R.id.btn_Signature)).getText().toString());
    }

    static void submit(final Activity entry, String vehicle, String driver) throws Exception {
        ((EditText) entry.findViewById(R.id.Edt_Supervisor)).setText(vehicle);
        ((EditText) entry.findViewById(R.id.Edt_Driver)).setText(driver);
        // Clearing the toasts first means the wait below stops only on a toast from this submit,
        // not on one left from an earlier step.
        ShadowToast.reset();
        entry.findViewById(R.id.btn_Submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
