package by.landelia.mapscraft;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: starts MainActivity as Robolectric launches it and reads its main screen.
 */
final class MainScreen {

    /** The titles of the sample bucket's catalogue (stubs/storage), in its order. */
    static final List<String> CATALOGUE =
            Arrays.asList("Treehouse", "Lava Run", "Redstone Lab", "Survival Island");

    private MainScreen() {
    }

    /** Launches MainActivity and waits until the catalogue has been loaded and listed. */
    static MainActivity launch() {
        return start().get();
    }

    /** As launch, keeping the controller that moves the activity through its lifecycle. */
    static ActivityController<MainActivity> start() {
        // A started app has its own Picasso; the test sandbox would keep an earlier test's one.
        try {
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        waitForCatalogue(controller.get());
        return controller;
    }

    static void waitForCatalogue(final MainActivity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                        && list(activity).getAdapter() != null;
            }
        });
    }

    /**
     * Runs the main looper until the condition holds, letting background threads work. The clock
     * moves on as it goes, so delayed messages (Picasso's, the search field's) are delivered too.
     * The windows of the given views are drawn at each step, as a screen draws its frames: sliding
     * drawers and scrolling pagers move on only then.
     */
    static void waitFor(Callable<Boolean> condition, View... windows) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                for (View window : windows) {
                    View root = window.getRootView();
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.lstData);
    }

    /** The titles of the rows now listed. */
    static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        ListView list = list(activity);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((MapItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    static String badge(MainActivity activity, int itemId) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        RelativeLayout counter = (RelativeLayout) navigation.getMenu().findItem(itemId).getActionView();
        return ((TextView) counter.getChildAt(0)).getText().toString();
    }

    static String status(MainActivity activity) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        return ((TextView) navigation.getHeaderView(0).findViewById(R.id.status)).getText().toString();
    }

    /** Creates a file or folder under external storage, as a download or an install leaves it. */
    static File external(String path, boolean folder) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (folder) {
            file.mkdirs();
        } else {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        return file;
    }
}
