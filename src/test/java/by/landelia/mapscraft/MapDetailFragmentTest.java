/*
 * Exercises the map detail dialog that opens when a main-list row is tapped: its fields and
 * toolbar, downloading and unpacking an archive, cancelling, downloading again, playing, and the
 * failures for an archive that cannot be saved or is broken. Archives come from the files under
 * stubs/storage/maps, are saved under MapsCraft/maps on external storage and are unpacked into the
 * worlds folder; the tests compare the results against those files. A successful install ends in
 * an "installed" alert, which awaitInstalled waits for and answers with no.
 */
package by.landelia.mapscraft;

import static by.landelia.mapscraft.MainScreen.badge;
import static by.landelia.mapscraft.MainScreen.external;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MapDetailFragmentTest {

    /**
     * Positions in the main list, which follow MainScreen.CATALOGUE.
     */
    private static final int TREEHOUSE = 0;
    private static final int LAVA_RUN = 1;
    private static final int REDSTONE_LAB = 2;

    /** Taps a row of the main list and returns the view of the detail it opens. */
    static View open(MainActivity activity, int position) {
        // The looper step lets the tap's fragment transaction commit so the "mapDialog" fragment
        // exists.
        shadowOf(MainScreen.list(activity)).performItemClick(position);
        MainScreen.waitFor(() -> true);
        MapDetailFragment detail =
                (MapDetailFragment) activity.getFragmentManager().findFragmentByTag("mapDialog");
        assertNotNull(detail);
        return detail.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View view, int id) {
        // Checking visibility first makes a tap on a hidden button fail the test instead of being
        // accepted silently.
        assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
        view.findViewById(id).performClick();
    }

    /** Waits for the dialog that tells the map is installed, and answers it with no. */
    private static void awaitInstalled(MainActivity activity) {
        final String title = activity.getString(R.string.instaled_title);
        // Installing finishes in the background, so the test polls; matching the title skips other
        // dialogs, such as the question about downloading again.
        MainScreen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static File world(String name) {
        return new File(android.os.Environment.getExternalStorageDirectory(),
                "games/com.mojang/minecraftWorlds/" + name);
    }

    private static File archive(String name) {
        return new File(android.os.Environment.getExternalStorageDirectory(), "MapsCraft/maps/" + name);
    }

    @Test
    public void detailShowsTheTappedMapAndItsToolbarWorks() {
        MainActivity activity = MainScreen.launch();
        View detail = open(activity, LAVA_RUN);

        assertEquals("Lava Run", text(detail, R.id.tvTitle));
        assertEquals("Jump from block to block over a sea of lava to reach the beacon.", text(detail, R.id.tvText));
        assertEquals("Category: Parkour", text(detail, R.id.tvCategory));
        assertEquals("Size: 4 KB", text(detail, R.id.tvSize));
        final ImageView picture = detail.findViewById(R.id.tvImg);
        // The picture arrives asynchronously, so the test waits for a drawable and then expects
        // the help drawable.
        MainScreen.waitFor(() -> picture.getDrawable() != null);
        assertEquals(R.drawable.help, shadowOf(picture.getDrawable()).getCreatedFromResId());

        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // Share starts a chooser, and the guide item opens the guide dialog.
        toolbar.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        toolbar.getMenu().performIdentifierAction(R.id.guide_item, 0);
        MainScreen.waitFor(() -> activity.getFragmentManager().findFragmentByTag("guideDialog") != null);
    }

    @Test
    public void downloadSavesUnpacksAndIsCountedBackOnTheMainScreen() throws Exception {
        ActivityController<MainActivity> controller = MainScreen.start();
        MainActivity activity = controller.get();
        View detail = open(activity, TREEHOUSE);
        final List<String> progress = new ArrayList<>();
        ((TextView) detail.findViewById(R.id.progress_val)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });

        click(detail, R.id.btn_download);
        awaitInstalled(activity);

        // Download 0% to 100%, then unpacking from 0% again.
        assertEquals("0%", progress.get(0));
        // "100%" must come after "0%" and at least one value between them; the "0%" right after it
        // marks the start of unpacking.
        int downloaded = progress.indexOf("100%");
        assertTrue(downloaded > 1);
        assertEquals("0%", progress.get(downloaded + 1));
        // The saved archive has the length of the fixed Treehouse.zip, and unpacking produced the
        // world's levelname.txt.
        assertEquals(new File("stubs/storage/maps/fixed/Treehouse.zip").length(), archive("Treehouse.zip").length());
        assertTrue(new File(world("Treehouse"), "levelname.txt").isFile());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_container_play).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.progress_container).getVisibility());

        // Pausing and resuming makes the main screen count again, so both badges now include
        // Treehouse.
        controller.pause().resume();
        assertEquals("1", badge(activity, R.id.item_downloaded));
        assertEquals("1", badge(activity, R.id.item_installed));
    }

    @Test
    public void anArchiveMissingFromTheBucketLeavesTheDetailAsItWas() {
        MainActivity activity = MainScreen.launch();
        View detail = open(activity, REDSTONE_LAB);

        // Redstone-Lab has no archive to fetch, so the tap leaves the buttons as they were and
        // writes no file.
        click(detail, R.id.btn_download);
        MainScreen.waitFor(() -> true);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.progress_container).getVisibility());
        assertFalse(archive("Redstone-Lab.zip").exists());
    }

    @Test
    public void cancelDeletesThePartialArchive() {
        MainActivity activity = MainScreen.launch();
        View detail = open(activity, LAVA_RUN);
        final List<Runnable> background = new ArrayList<>();
        // AsyncTask background work is collected instead of run, so the test chooses when the
        // download body runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        click(detail, R.id.btn_download);
        MainScreen.waitFor(() -> !background.isEmpty());
        // The download writes the file; its end has not reached the screen yet.
        background.remove(0).run();
        // Part of the archive is already on disk when Cancel is pressed.
        assertTrue(archive("Lava-Run.zip").length() > 0);
        // Cancel deletes the file and restores the download button; the empty queue shows that no
        // unpacking was queued.
        click(detail, R.id.btn_cancel);
        MainScreen.waitFor(() -> true);

        assertFalse(archive("Lava-Run.zip").exists());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.progress_container).getVisibility());
        assertTrue(background.isEmpty());
        assertFalse(world("Lava-Run").exists());
    }

    @Test
    public void redownloadAsksThenFetchesTheArchiveAgain() throws Exception {
        // A three-byte stale archive makes the detail offer downloading again, which first asks
        // with the alr_title dialog.
        Files.write(external("MapsCraft/maps/Lava-Run.zip", false).toPath(), "old".getBytes());
        MainActivity activity = MainScreen.launch();
        View detail = open(activity, LAVA_RUN);

        click(detail, R.id.btn_download_crop);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alr_title), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInstalled(activity);

        // After yes the archive has the length of the file in the bucket again and is unpacked.
        assertEquals(new File("stubs/storage/maps/Lava-Run.zip").length(), archive("Lava-Run.zip").length());
        assertTrue(new File(world("Lava-Run"), "levelname.txt").isFile());
    }

    @Test
    public void playUnpacksADownloadedArchiveInsideTheWorldsFolderOnly() throws Exception {
        File zip = external("MapsCraft/maps/Lava-Run.zip", false);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Lava-Run/"));
            // Two entries climb out with "..": one to the parent folder and one to a sibling
            // folder whose name starts with the worlds folder's own name.
            for (String name : new String[]{"../escaped.txt", "../minecraftWorldsX/sibling.txt", "Lava-Run/levelname.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        MainActivity activity = MainScreen.launch();
        View detail = open(activity, LAVA_RUN);

        click(detail, R.id.btn_play);
        awaitInstalled(activity);

        assertTrue(new File(world("Lava-Run"), "levelname.txt").isFile());
        // Only the entry inside the map's own folder was written.
        assertFalse(new File(world(""), "../escaped.txt").exists());
        assertFalse(new File(world(""), "../minecraftWorldsX/sibling.txt").exists());
    }

    @Test
    public void aDownloadThatCannotBeSavedIsNotUnpacked() throws Exception {
        MainActivity activity = MainScreen.launch();
        View detail = open(activity, LAVA_RUN);
        // A folder stands where the archive would be written.
        external("MapsCraft/maps/Lava-Run.zip", true);

        // A folder already stands at the archive's path, so saving fails: the error toast appears,
        // no installed dialog follows and the buttons go back.
        click(detail, R.id.btn_download);
        MainScreen.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.messageDownloadError), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.progress_container).getVisibility());
    }

    @Test
    public void aBrokenArchiveIsNotShownAsInstalled() throws Exception {
        byte[] whole = Files.readAllBytes(new File("stubs/storage/maps/Lava-Run.zip").toPath());
        // The first half of a real archive is a broken zip, so Play shows the install error and
        // creates no world folder.
        Files.write(external("MapsCraft/maps/Lava-Run.zip", false).toPath(), Arrays.copyOf(whole, whole.length / 2));
        MainActivity activity = MainScreen.launch();
        View detail = open(activity, LAVA_RUN);

        click(detail, R.id.btn_play);
        MainScreen.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.messageInstallError), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_container_play).getVisibility());
        assertFalse(world("Lava-Run").exists());
    }

    @Test
    public void playLaunchesTheGameOnlyWhenItIsInstalled() throws Exception {
        external("games/com.mojang/minecraftWorlds/Treehouse", true);
        MainActivity activity = MainScreen.launch();
        View detail = open(activity, TREEHOUSE);

        click(detail, R.id.btn_play);
        // With the world folder present but nothing resolving the game's launcher intent, Play
        // shows the messageISexist toast.
        assertEquals(activity.getString(R.string.messageISexist), ShadowToast.getTextOfLatestToast());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.mojang.minecraftpe");
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.mojang.minecraftpe";
        game.activityInfo.name = "com.mojang.minecraftpe.MainActivity";
        // Robolectric's package manager resolves the launcher intent only after this registration,
        // and then Play starts the game's package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, game);
        click(detail, R.id.btn_play);
        assertEquals("com.mojang.minecraftpe", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
