package by.landelia.mapscraft;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric against the storage stand-in, waits for the
 * catalogue and prints what the main screen shows. Not part of the default test run; the README
 * gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenStart {

    @Test
    public void start() {
        MainActivity activity = MainScreen.launch();
        System.out.println("status: " + MainScreen.status(activity));
        System.out.println("all maps: " + MainScreen.badge(activity, R.id.item_all_maps)
                + ", downloaded: " + MainScreen.badge(activity, R.id.item_downloaded)
                + ", installed: " + MainScreen.badge(activity, R.id.item_installed));
        ListView list = MainScreen.list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.tvTitle) + " | " + text(row, R.id.tvCategory)
                    + " | " + text(row, R.id.tvSize));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
