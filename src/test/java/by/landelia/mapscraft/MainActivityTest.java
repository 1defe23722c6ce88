/*
 * Checks what MainActivity shows at start, with and without a network, and after the update
 * action: the connection status in the drawer header, the catalogue list and its row fields, and
 * the three drawer counters.
 */
package by.landelia.mapscraft;

import static by.landelia.mapscraft.MainScreen.badge;
import static by.landelia.mapscraft.MainScreen.external;
import static by.landelia.mapscraft.MainScreen.status;
import static by.landelia.mapscraft.MainScreen.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startListsTheCatalogueAndCountsTheBadges() throws Exception {
        // One archive and one world folder make the downloaded and installed badges 1 each, while
        // all maps counts the four catalogue entries.
        external("MapsCraft/maps/Treehouse.zip", false);
        external("games/com.mojang/minecraftWorlds/Lava-Run", true);

        MainActivity activity = MainScreen.launch();

        assertEquals("online", status(activity));
        assertEquals(MainScreen.CATALOGUE, titles(activity));
        assertEquals("4", badge(activity, R.id.item_all_maps));
        assertEquals("1", badge(activity, R.id.item_downloaded));
        assertEquals("1", badge(activity, R.id.item_installed));
        // Row 0 is Treehouse: category Creative in color_2 and size "5 KB".
        View row = MainScreen.list(activity).getAdapter().getView(0, null, MainScreen.list(activity));
        assertEquals("Creative", ((TextView) row.findViewById(R.id.tvCategory)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_2),
                ((TextView) row.findViewById(R.id.tvCategory)).getCurrentTextColor());
        assertEquals("5 KB", ((TextView) row.findViewById(R.id.tvSize)).getText().toString());
    }

    @Test
    public void withoutNetworkTheStatusIsOfflineAndNothingLoads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must not load anything.
        shadowOf(cm).setActiveNetworkInfo(null);

        // Built directly rather than through launch, because launch waits for a list adapter that
        // never appears offline.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScreen.waitFor(() -> true);

        assertEquals("offline", status(activity));
        TextView statusView = activity.findViewById(R.id.navigation_view).findViewById(R.id.status);
        // Offline shows the status in red, shows the noConnection toast, hides the progress bar
        // and sets no adapter.
        assertEquals(Color.RED, statusView.getCurrentTextColor());
        assertEquals(activity.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertNull(MainScreen.list(activity).getAdapter());
    }

    @Test
    public void updateLoadsTheCatalogueAgain() {
        MainActivity activity = MainScreen.launch();

        // Update clears maps and shows the progress bar at once, before the looper runs;
        // waitForCatalogue then waits for the reload.
        shadowOf(activity).clickMenuItem(R.id.update);
        assertTrue(activity.maps.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());

        MainScreen.waitForCatalogue(activity);
        assertEquals(MainScreen.CATALOGUE, titles(activity));
        assertEquals("4", badge(activity, R.id.item_all_maps));
    }
}
