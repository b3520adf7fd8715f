/*
 * Exercises saved links with Robolectric. SaveLinkActivity takes a shared text/plain intent and
 * writes a LinkItem through DbHelper. MyLinksActivity lists the stored links in a RecyclerView and
 * handles tap, edit and delete with undo. The helpers seed rows with DbHelper.insert, read them
 * back as "serial text" strings, and read on-screen titles by binding each adapter position. Each
 * test seeds its own rows, and the assertions expect serials to run 0, 1, 2… in list order after
 * every change.
 */
package com.david.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.david.news.database.DbHelper;
import com.david.news.my_links.LinkItem;
import com.david.news.ui.my_links.MyLinksActivity;
import com.david.news.ui.my_links.SaveLinkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyLinksTest extends AppTestBase {

    /**
     * Builds the kind of send intent another app delivers to a share target, with subject and text
     * as extras, and runs SaveLinkActivity through setup so its fields are filled before the
     * caller reads them.
     */
    private static SaveLinkActivity share(String subject, CharSequence text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(SaveLinkActivity.class, intent).setup().get();
    }

    /**
     * Each link is a fixed base plus the title, so tapOpensTheLink can predict the URL from the
     * title alone.
     */
    private static void store(String... titles) {
        for (String title : titles) {
            DbHelper.insert(new LinkItem(title, "http://www.ynet.co.il/" + title, 0));
        }
    }

    /**
     * Flattens each row to "serial text", for example "0 first", so one list comparison checks
     * order and numbering together. It iterates getAllMyLinks directly, and that returns null on
     * an empty table, so callers use it only after something is stored.
     */
    private static List<String> stored() {
        List<String> titles = new ArrayList<>();
        for (LinkItem item : DbHelper.getAllMyLinks()) {
            titles.add(item.serial + " " + item.text);
        }
        return titles;
    }

    private static MyLinksActivity openMyLinks() {
        // idle() lets the work posted during setup run, so the adapter holds the stored rows
        // before titles() reads it.
        MyLinksActivity activity = Robolectric.buildActivity(MyLinksActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Walks adapter positions rather than child views, so the result follows the adapter's count;
     * an empty adapter gives an empty list.
     */
    private static List<String> titles(MyLinksActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(bind(list, i).itemView, R.id.title));
        }
        return titles;
    }

    private static View row(MyLinksActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null when no holder is laid out for that
        // position, so callers pass rows already on screen.
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sharedLinkIsSavedWithTheEditedTitleAndCancelSavesNothing() {
        // One existing link makes the shared one land at index 1 with serial 1.
        store("a");
        SaveLinkActivity activity = share("Page title", "http://www.walla.co.il/item/2001");
        EditText title = activity.findViewById(R.id.editText);
        assertEquals("Page title", title.getText().toString());
        assertEquals("http://www.walla.co.il/item/2001", text(activity.getWindow().getDecorView(), R.id.textView));

        // The padded title must be stored trimmed, as "My title".
        title.setText("  My title ");
        activity.findViewById(R.id.bt_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("כרטיסייה נשמרה", ShadowToast.getTextOfLatestToast());
        LinkItem saved = DbHelper.getAllMyLinks().get(1);
        assertEquals("My title", saved.text);
        assertEquals("http://www.walla.co.il/item/2001", saved.link);
        assertEquals(1, saved.serial);

        // Cancel must finish the screen without inserting, so the count stays at the two rows from
        // before.
        SaveLinkActivity cancelled = share("Other", "http://www.ynet.co.il/x");
        cancelled.findViewById(R.id.bt_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(2, DbHelper.getMyLinksCount());

        // A null subject with a Spanned text must still show the plain link characters; a null
        // text leaves the link view empty.
        SaveLinkActivity styled = share(null, new SpannableString("http://www.ynet.co.il/styled"));
        assertEquals("http://www.ynet.co.il/styled", text(styled.getWindow().getDecorView(), R.id.textView));
        assertEquals("", text(share("Other", null).getWindow().getDecorView(), R.id.textView));
    }

    @Test
    public void myLinksListsTheLinksInSerialOrderOrNothing() {
        // With an empty table the list shows no rows instead of failing.
        assertEquals(0, titles(openMyLinks()).size());
        store("first", "second", "third");
        assertEquals(Arrays.asList("first", "second", "third"), titles(openMyLinks()));
    }

    @Test
    public void tapOpensTheLink() {
        store("first");
        MyLinksActivity activity = openMyLinks();
        row(activity, 0).performClick();
        // getNextStartedActivity returns the intent that the row click started.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.ynet.co.il/first", open.getDataString());
    }

    @Test
    public void editRenamesTheLink() {
        store("first", "second");
        MyLinksActivity activity = openMyLinks();
        row(activity, 1).findViewById(R.id.edit).performClick();
        // The edit button opens an AlertDialog; findEditText walks its view tree to reach the
        // input field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(" renamed ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The new name is trimmed, and the serials stay as they were.
        assertEquals(Arrays.asList("first", "renamed"), titles(activity));
        assertEquals(Arrays.asList("0 first", "1 renamed"), stored());
    }

    @Test
    public void deleteOffersUndoThenDeletesAndRenumbers() {
        store("first", "second", "third");
        MyLinksActivity activity = openMyLinks();
        row(activity, 1).findViewById(R.id.delete).performClick();
        // Delete removes the row from the list at once, while the database keeps it until the
        // snackbar is gone.
        idle();
        assertEquals(Arrays.asList("first", "third"), titles(activity));
        // The snackbar's undo action puts the row back in its old place.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idleFor(1000);
        assertEquals(Arrays.asList("first", "second", "third"), titles(activity));
        assertEquals(3, DbHelper.getMyLinksCount());

        // The holder view kept from position 1 is clicked again after its delete: repeated delete,
        // edit and tap on a row already removed must not remove or change another row.
        View removed = row(activity, 1);
        removed.findViewById(R.id.delete).performClick();
        removed.findViewById(R.id.delete).performClick();
        removed.findViewById(R.id.edit).performClick();
        removed.performClick();
        // Once the snackbar times out the delete reaches the database, and the two remaining rows
        // are renumbered 0 and 1.
        idleFor(5000);
        assertEquals(Arrays.asList("first", "third"), titles(activity));
        assertEquals(Arrays.asList("0 first", "1 third"), stored());
        // A new link takes the serial after the renumbered ones, 2.
        store("fourth");
        assertEquals(Arrays.asList("0 first", "1 third", "2 fourth"), stored());
    }

    @Test
    public void linksComeBackBySerialAfterReorder() {
        // An empty table gives null, not an empty list.
        assertNull(DbHelper.getAllMyLinks());
        store("a", "b", "c");
        List<LinkItem> items = DbHelper.getAllMyLinks();
        // reorderLinks stores the given order as serials: moving c to the front gives c=0, a=1,
        // b=2.
        DbHelper.reorderLinks(Arrays.asList(items.get(2), items.get(0), items.get(1)));
        assertEquals(Arrays.asList("0 c", "1 a", "2 b"), stored());
    }

    /**
     * Depth-first search returning the first EditText in child order, or null when the tree holds
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
