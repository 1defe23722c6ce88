/*
 * Checks the filter dialog that opens from the main screen's floating button: the category boxes,
 * the all box that excludes them, OK and Cancel, and the search field with its suggestion list.
 * Each test judges the outcome by which catalogue titles MainScreen.titles returns after the
 * dialog closes.
 */
package by.landelia.mapscraft;

import static by.landelia.mapscraft.MainScreen.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import by.landelia.mapscraft.widget.AutoTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest {

    /** Opens the filter through the main screen's button and returns its view. */
    private static View openFilter(MainActivity activity) {
        // One looper step lets the fragment transaction commit, so that findFragmentByTag can find
        // "filterDialog".
        activity.findViewById(R.id.fab).performClick();
        MainScreen.waitFor(() -> true);
        return activity.getFragmentManager().findFragmentByTag("filterDialog").getView();
    }

    private static CheckBox box(View filter, int id) {
        return filter.findViewById(id);
    }

    /**
     * The looper step after the click lets the dialog close and the list update before the caller
     * reads it.
     */
    private static void press(View filter, int id) {
        filter.findViewById(id).performClick();
        MainScreen.waitFor(() -> true);
    }

    @Test
    public void checkedCategoriesFilterTheList() {
        MainActivity activity = MainScreen.launch();
        View filter = openFilter(activity);

        // Treehouse is Creative and Lava Run is Parkour; together they are listed in catalogue
        // order.
        box(filter, R.id.chkCreative).setChecked(true);
        box(filter, R.id.chkParkour).setChecked(true);
        press(filter, R.id.btn_filter_ok);

        assertEquals(Arrays.asList("Treehouse", "Lava Run"), titles(activity));
    }

    @Test
    public void allExcludesTheCategoriesAndShortTextFallsBackToTheBoxes() {
        MainActivity activity = MainScreen.launch();
        View filter = openFilter(activity);
        box(filter, R.id.chkCreative).setChecked(true);
        // Checking all clears the category that was checked, and checking a category clears all.
        box(filter, R.id.chkAll).setChecked(true);
        assertFalse(box(filter, R.id.chkCreative).isChecked());
        box(filter, R.id.chkSurvival).setChecked(true);
        assertFalse(box(filter, R.id.chkAll).isChecked());
        // Tapping a row's text toggles its box.
        ((View) box(filter, R.id.chkSurvival).getParent()).performClick();
        assertFalse(box(filter, R.id.chkSurvival).isChecked());

        // Nothing checked: OK leaves the list; Cancel never changes it.
        press(filter, R.id.btn_filter_ok);
        assertEquals(MainScreen.CATALOGUE, titles(activity));
        filter = openFilter(activity);
        box(filter, R.id.chkRedstone).setChecked(true);
        press(filter, R.id.btn_filter_cancel);
        assertEquals(MainScreen.CATALOGUE, titles(activity));

        // Three letters are no search: the boxes decide.
        filter = openFilter(activity);
        ((TextView) filter.findViewById(R.id.autocomplete_search)).setText("Lav");
        press(filter, R.id.btn_filter_ok);
        // The Redstone box checked before Cancel still applies on reopening, so with the three
        // letters ignored only Redstone Lab remains.
        assertEquals(Collections.singletonList("Redstone Lab"), titles(activity));
    }

    @Test
    public void searchSuggestsTitlesAndShowsThePickedMapAlone() {
        MainActivity activity = MainScreen.launch();
        View filter = openFilter(activity);
        final AutoTextView search = filter.findViewById(R.id.autocomplete_search);

        search.setText("lava");
        // Suggestions arrive after the field's delay, so the test waits until the adapter has
        // rows.
        MainScreen.waitFor(() -> search.getAdapter().getCount() > 0);
        ListAdapter suggestions = search.getAdapter();
        assertEquals(1, suggestions.getCount());
        View row = suggestions.getView(0, null, null);
        assertEquals("Lava Run", ((TextView) row.findViewById(R.id.txtMapTitle)).getText().toString());
        // The second line joins the category and the size with " / ", for example "Parkour / 4
        // KB".
        assertEquals("Parkour / 4 KB", ((TextView) row.findViewById(R.id.txtDetail)).getText().toString());

        // Robolectric leaves the dialog's window marked gone, where the field holds its list back.
        search.showDropDown();
        MainScreen.waitFor(() -> true);
        // Picking the first suggestion and pressing OK lists that map alone.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        press(filter, R.id.btn_filter_ok);

        assertEquals(Collections.singletonList("Lava Run"), titles(activity));

        // Text typed without a pick searches by itself; the earlier pick is not shown.
        filter = openFilter(activity);
        ((TextView) filter.findViewById(R.id.autocomplete_search)).setText("isla");
        // Four letters are enough to search, and "isla" matches only Survival Island.
        press(filter, R.id.btn_filter_ok);
        assertEquals(Collections.singletonList("Survival Island"), titles(activity));
    }
}
