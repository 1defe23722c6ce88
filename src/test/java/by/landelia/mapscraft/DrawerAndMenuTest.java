/*
 * Drives MainActivity's drawer, options menu and back key under Robolectric, and checks what each
 * entry lists, opens or deletes. Each test starts from MainScreen.launch, which waits for the
 * catalogue to be listed. Drawer taps go through select and dialog answers through answer, and
 * both then run one main-looper step so posted work is done before the assertions. Files placed
 * with MainScreen.external before launch are the downloaded archives and installed world folders
 * that the screen counts.
 */
package by.landelia.mapscraft;

import static by.landelia.mapscraft.MainScreen.badge;
import static by.landelia.mapscraft.MainScreen.external;
import static by.landelia.mapscraft.MainScreen.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import by.landelia.mapscraft.prefs.AdPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndMenuTest {

    /** Taps a drawer item. */
    private static void select(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        // A condition that is always true makes waitFor run exactly one 100 ms idle step of the
        // main looper, so the item's handler and anything it posts have run before the caller
        // checks.
        MainScreen.waitFor(() -> true);
    }

    /**
     * Presses the given DialogInterface button on the most recent alert dialog, so a dialog must
     * already be showing.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        MainScreen.waitFor(() -> true);
    }

    /**
     * getNextStartedActivity takes the oldest started intent off Robolectric's queue, so each call
     * checks the intent this tap started, as long as no earlier intent is left unread.
     */
    private static String viewed(MainActivity activity, int itemId) {
        select(activity, itemId);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void drawerListsAllDownloadedAndInstalledMaps() throws Exception {
        // One archive in the downloads folder and one folder in the worlds folder; the installed
        // list shows the title "Lava Run" for the folder named "Lava-Run".
        external("MapsCraft/maps/Treehouse.zip", false);
        external("games/com.mojang/minecraftWorlds/Lava-Run", true);
        MainActivity activity = MainScreen.launch();

        select(activity, R.id.item_downloaded);
        assertEquals(Collections.singletonList("Treehouse"), titles(activity));
        select(activity, R.id.item_installed);
        assertEquals(Collections.singletonList("Lava Run"), titles(activity));
        // Going back to all maps restores the whole catalogue in its original order.
        select(activity, R.id.item_all_maps);
        assertEquals(MainScreen.CATALOGUE, titles(activity));
    }

    @Test
    public void helpOpensTheHelpScreenAndItsCounterAlternates() {
        MainActivity activity = MainScreen.launch();
        // counts[i] is the help counter after tap i; [1, 0, 1] shows that each tap flips it
        // between 1 and 0, and that the first tap gives 1.
        int[] counts = new int[3];
        for (int i = 0; i < 3; i++) {
            select(activity, R.id.sub_item_help);
            counts[i] = AdPrefs.getInstance(activity).getAdHelp();
        }
        assertEquals("[1, 0, 1]", java.util.Arrays.toString(counts));
        assertEquals(R.anim.slide_left_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // The three taps queued three help intents; this takes the first one, builds HelpActivity
        // from it, and expects the help text in the first child of the content view's root.
        Intent help = shadowOf(activity).getNextStartedActivity();
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(screen.getString(R.string.help_text), text.getText().toString());
    }

    @Test
    public void guidePagesOnAndClosesBySkipOrFinish() {
        MainActivity activity = MainScreen.launch();
        select(activity, R.id.sub_item_guide);
        View guide = activity.getFragmentManager().findFragmentByTag("guideDialog").getView();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        Button next = guide.findViewById(R.id.btn_next);
        // Four pages, so three presses of Next reach the last page.
        assertEquals(4, pager.getAdapter().getCount());
        // Passing pager makes waitFor draw its window at each step, which the scroll needs in
        // order to move.
        for (int page = 1; page <= 3; page++) {
            next.performClick();
            final int current = page;
            // Until the page has scrolled in (the pager rounds its offsets, margins of 16 px).
            MainScreen.waitFor(() -> Math.abs(pager.getScrollX() - current * (pager.getWidth() + 16)) <= 1, pager);
        }
        // On the last page Next reads Finish and Skip is hidden; one more press dismisses the
        // dialog.
        assertEquals(activity.getString(R.string.tfinish), next.getText().toString());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.btn_skip).getVisibility());
        next.performClick();
        MainScreen.waitFor(() -> true);
        assertNull(activity.getFragmentManager().findFragmentByTag("guideDialog"));

        // The second opening closes from the first page through Skip.
        select(activity, R.id.sub_item_guide);
        activity.getFragmentManager().findFragmentByTag("guideDialog").getView().findViewById(R.id.btn_skip).performClick();
        MainScreen.waitFor(() -> true);
        assertNull(activity.getFragmentManager().findFragmentByTag("guideDialog"));
    }

    @Test
    public void rateGooglePlayAndVkOpenTheirAddresses() {
        MainActivity activity = MainScreen.launch();
        // Each of these drawer entries starts an ACTION_VIEW intent with a fixed address.
        assertEquals("https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME", viewed(activity, R.id.sub_item_rate));
        assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", viewed(activity, R.id.sub_item_gp));
        assertEquals("https://vk.com/example_team", viewed(activity, R.id.sub_item_vk));
    }

    @Test
    public void shareOffersTheAppNameAndText() {
        MainActivity activity = MainScreen.launch();
        // The chooser wraps the real intent in EXTRA_INTENT, so the subject and text are read from
        // that inner intent.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("MapsCraft", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cleanUpAsksThenDeletesArchivesAndAZeroBadgeKeepsTheList() throws Exception {
        File archive = external("MapsCraft/maps/Treehouse.zip", false);
        MainActivity activity = MainScreen.launch();
        select(activity, R.id.item_downloaded);
        // No world is installed, so tapping the installed entry leaves the downloaded list in
        // place, and Treehouse is still listed.
        select(activity, R.id.item_installed);
        assertEquals(Collections.singletonList("Treehouse"), titles(activity));

        // The first confirmation is refused and the archive stays; the second is accepted and the
        // archive is deleted.
        shadowOf(activity).clickMenuItem(R.id.delete_installed);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(archive.exists());
        shadowOf(activity).clickMenuItem(R.id.delete_installed);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(archive.exists());
        // With the archive gone, the downloaded badge reads 0 and the full catalogue is listed
        // again.
        assertEquals("0", badge(activity, R.id.item_downloaded));
        assertEquals(MainScreen.CATALOGUE, titles(activity));
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPress() {
        MainActivity activity = MainScreen.launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing drawer to waitFor draws it at each step, which the slide needs to open or close.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        MainScreen.waitFor(() -> drawer.isDrawerOpen(Gravity.START), drawer);
        // Back with the drawer open only closes it, and no toast appears.
        activity.onBackPressed();
        MainScreen.waitFor(() -> !drawer.isDrawerOpen(Gravity.START), drawer);
        assertNull(ShadowToast.getLatestToast());

        // The first back with the drawer closed only shows the exit toast and does not finish.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press ends the process; the test keeps its JVM by refusing that exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            // A status passed to System.exit inside onBackPressed comes back as a
            // SecurityException carrying that status; the empty checkPermission lets everything
            // else through, including the reset in finally.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // fail is reached only if the press returns without trying to exit.
        try {
            activity.onBackPressed();
            fail("the second press did not exit");
        } catch (SecurityException exit) {
            // The exit was requested with status 1.
            assertEquals("exit 1", exit.getMessage());
        } finally {
            // Clearing the manager in finally restores normal exits for later tests, even when an
            // assertion above fails.
            System.setSecurityManager(null);
        }
        // The exit call threw and ended onBackPressed, so finish must have run before it.
        assertTrue(activity.isFinishing());
    }
}
