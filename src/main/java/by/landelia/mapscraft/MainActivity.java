/*
 * Hosts the main screen: it fetches a map catalogue as XML from Firebase Storage, parses it into
 * the shared maps list and shows it in a ListView through MapListAdapter. loadMaps first resolves
 * a download URL and then runs MapLoader, which parses on a worker thread and, back on the main
 * thread, sets dataLoaded, fills the drawer count badges and shows the list. The drawer switches
 * between all maps, maps found in the download folder and maps found in the game's world folder,
 * and the filter dialog and list clicks feed back into showMaps and the detail fragment. Most
 * views stay untouched until dataLoaded is true, so onCreate must set up every view before
 * loadMaps can finish. Click counters kept in AdPrefs go up on help and list clicks and go back to
 * zero on reaching two.
 */
package by.landelia.mapscraft;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.landelia.mapscraft.prefs.AdPrefs;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds the only transition used; pendingTransition is set to it alongside the slide-left
     * animation when the help screen opens.
     */
    enum Transition {
        SlideLeft
    }

    public static Transition pendingTransition;
    /**
     * Static, in milliseconds from System.currentTimeMillis; two back presses less than 2000 ms
     * apart close the app.
     */
    private static long lastBackPressTime;

    /**
     * Each entry here counts as a download; entries are matched to maps by file name in
     * showDownloadedMaps.
     */
    private final File mapsDir =
            new File(Environment.getExternalStorageDirectory() + "/MapsCraft/maps/");
    /**
     * Each entry name here is compared against map file names without their extension to find
     * installed maps.
     */
    private final File installedDir =
            new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds/");

    // UI elements
    private ListView listView;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private TextView statusText;
    private ProgressBar progressBar;
    private FloatingActionButton fab;

    private AlertDialog cleanupDialog;

    private StorageReference storageRef;

    private Uri xmlUri;

    /**
     * False from loadMaps until MapLoader.onPostExecute; while false, showMaps, updateMenuCounts
     * and the downloaded and installed views do nothing.
     */
    private boolean dataLoaded;

    /**
     * The dialog and detail fragment are single instances, shown again on every click.
     */
    private FilterDialog filterDialog = new FilterDialog();
    private MapDetailFragment mapDialog = new MapDetailFragment();
    public List<MapItem> maps = new ArrayList<>();
    private GuideDialogFragment guideDialog;

    /**
     * One Bundle reused for every list click; each click overwrites all of its keys before it is
     * handed to mapDialog.
     */
    private Bundle mapArgs;
    private MapListAdapter mapAdapter;
    private Intent shareIntent = null;
    private Intent helpIntent;
    /**
     * Reused by filterMaps, which clears it each time before refilling it.
     */
    private List<MapItem> filteredMaps = new ArrayList<>();

    /**
     * Get current count from NavigationView menu item
     * <p>
     * The action view of the menu item must be a {@link RelativeLayout},
     * with first child as {@link TextView}
     *
     * @param id id of menu item
     * @return current count
     */
    private int getBadgeCount(final int id) {
        // Reads back the number setBadgeCount wrote into the badge's TextView; non-numeric text
        // makes parseInt throw.
        return Integer.parseInt(((TextView)
                ((RelativeLayout) navigationView.getMenu().findItem(id)
                        .getActionView()).getChildAt(0)
        ).getText().toString());
    }

    /**
     * Change count of menu item
     *
     * @param id id of menu item
     */
    private void setBadgeCount(final int id, int count) {
        ((TextView)
                ((RelativeLayout) navigationView.getMenu().findItem(id)
                        .getActionView()).getChildAt(0)
        ).setText(count > 0 ? String.valueOf(count) : String.valueOf(0));
    }

    /**
     * Reset frequency counters
     */
    private void resetCounters() {
        // Wraps either counter to zero once it is above two. With the click handlers, which add
        // one and then reset on reaching two, a counter goes 1, 0, 1, 0 over successive clicks.
        if (AdPrefs.getInstance(this).getAdHelp() > 2)
            AdPrefs.getInstance(this).setAdHelp(0);
        if (AdPrefs.getInstance(this).getAdList() > 2)
            AdPrefs.getInstance(this).setAdList(0);
    }

    /**
     * Makes the toolbar the action bar and wires the drawer toggle to it; statusText, taken from
     * the drawer header, must exist before loadMaps writes the online state into it.
     */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(
                        this,
                        drawerLayout,
                        toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close
                );
        assert drawerLayout != null;
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // A local lookup; the navigationView field is assigned later in onCreate, before
        // setupNavigation uses it.
        NavigationView navigationView = findViewById(R.id.navigation_view);
        assert navigationView != null;
        View statusView = navigationView.getHeaderView(0);
        statusText = statusView.findViewById(R.id.status);
    }

    /**
     * Expects the navigationView field to be set; every menu item is marked checked and closes the
     * drawer before its action runs.
     */
    private void setupNavigation() {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        //Checking if the item is in checked state or not, if not make it in checked state
                        menuItem.setChecked(true);
                        //Closing drawer on item click
                        drawerLayout.closeDrawers();
                        //Check to see which item was being clicked and perform appropriate action
                        switch (menuItem.getItemId()) {

                            // Each of these views changes the list only once dataLoaded is true;
                            // the downloaded and installed views also skip when their badge reads
                            // zero.
                            case R.id.item_all_maps:
                                showMaps(maps);
                                break;
                            case R.id.item_downloaded:
                                showDownloadedMaps();
                                break;
                            case R.id.item_installed:
                                showInstalledMaps();
                                break;
                            // Sub items
                            case R.id.sub_item_help:
                                // Wraps the help counter if it is above two, adds one, and after
                                // starting the help screen sets it back to zero when it has
                                // reached exactly two.
                                resetCounters();
                                AdPrefs.getInstance(MainActivity.this)
                                        .setAdHelp(AdPrefs.getInstance(MainActivity.this).getAdHelp() + 1);
                                startActivity(helpIntent);
                                // Recorded together with the slide-left animation played for the
                                // switch to HelpActivity.
                                pendingTransition = Transition.SlideLeft;
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                if (AdPrefs.getInstance(MainActivity.this).getAdHelp() == 2)
                                    AdPrefs.getInstance(MainActivity.this).setAdHelp(0);
                                break;
                            case R.id.sub_item_guide:
                                showGuide();
                                break;
                            case R.id.sub_item_rate:
                                // Opens the store page through ACTION_VIEW, so whichever app
                                // handles the link shows it.
                                Intent rate = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME"));
                                startActivity(rate);
                                break;
                            case R.id.sub_item_gp:
                                Intent gp = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
                                startActivity(gp);
                                break;
                            case R.id.sub_item_vk:
                                Intent vk = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://vk.com/example_team"));
                                startActivity(vk);
                                break;
                            default:
                                break;
                        }

                        // Returning true shows the tapped item as selected.
                        return true;
                    }
                });
    }

    /**
     * For every entry in mapsDir, copies each map whose file name contains the entry's name into a
     * new list and shows it. Example: an entry "castle.zip" matches a map whose file name ends in
     * "castle.zip"; an entry that matches two maps adds both. Any exception is printed and the
     * list is left unchanged.
     */
    private void showDownloadedMaps() {
        if (dataLoaded && getBadgeCount(R.id.item_downloaded) != 0) {
            try {
                List<MapItem> tmpMaps = new ArrayList<>();
                tmpMaps.clear();
                File[] files = mapsDir.listFiles();
                for (File f : files) {
                    for (int i = 0; i < maps.size(); i++) {
                        if (maps.get(i).getFileName().contains(f.getName())) {
                            tmpMaps.add(new MapItem(
                                            maps.get(i).getTitle(),
                                            maps.get(i).getImageUrl(),
                                            maps.get(i).getCategory(),
                                            maps.get(i).getText(),
                                            maps.get(i).getSize(),
                                            maps.get(i).getUrl(),
                                            maps.get(i).getFileName()
                                    )
                            );
                        }
                    }
                }
                mapAdapter.setMaps(tmpMaps);
                mapAdapter.notifyDataSetChanged();
                listView.setAdapter(mapAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strips the text after the last dot from each map file name and keeps the maps whose stripped
     * name contains a world folder's name. Example: "castle.mcworld" becomes "castle", which
     * matches a folder named "castle". A file name with no dot makes substring throw; the catch
     * logs it and the list stays as it was.
     */
    private void showInstalledMaps() {
        if (dataLoaded && getBadgeCount(R.id.item_installed) != 0) {
            try {
                List<MapItem> tmpMaps = new ArrayList<>();
                tmpMaps.clear();
                if (installedDir.exists()) {
                    File[] files = installedDir.listFiles();
                    for (File f : files) {
                        for (MapItem mi : maps) {
                            if (mi.getFileName().substring(0, mi.getFileName().lastIndexOf(".")).contains(f.getName())) {
                                tmpMaps.add(mi);
                            }
                        }
                    }
                    mapAdapter.setMaps(tmpMaps);
                    mapAdapter.notifyDataSetChanged();
                    listView.setAdapter(mapAdapter);
                }
            } catch (Exception e) {
                Log.e("MAPS_CLICK_ITEM_INST", e.toString());
            }
        }
    }

    /**
     * Reads the item from the ListView's current adapter, so the position refers to whichever list
     * is on screen, filtered or not.
     */
    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetCounters();
                AdPrefs.getInstance(MainActivity.this)
                        .setAdList(AdPrefs.getInstance(MainActivity.this).getAdList() + 1);
                MapItem item = (MapItem) listView.getAdapter().getItem(position);
                //send data to bundle.
                mapArgs.putString("title", item.getTitle());
                mapArgs.putString("img", item.getImageUrl());
                mapArgs.putString("text", item.getText());
                // The category and size values are stored with their label strings already
                // prepended, ready for display in the detail fragment.
                mapArgs.putString("cat", (getString(R.string.tCat) + " " + item.getCategory()));
                mapArgs.putString("size", (getString(R.string.tsize) + " " + item.getSize()));
                mapArgs.putString("url", item.getUrl());
                mapArgs.putString("filename", item.getFileName());
                mapDialog.setArguments(mapArgs);
                mapDialog.show(getFragmentManager(), "mapDialog");
                if (AdPrefs.getInstance(MainActivity.this).getAdList() == 2)
                    AdPrefs.getInstance(MainActivity.this).setAdList(0);
            }
        });
    }

    /**
     * The inner AsyncTask keeps a reference to the activity so it can write into maps and the
     * views; the annotation silences the lint warning for that.
     */
    @SuppressLint("StaticFieldLeak")
    private class MapLoader extends AsyncTask<String, Void, Void> {

        /**
         * Touches views, so it runs only from onPostExecute on the main thread.
         */
        private void refreshCounts() {
            setBadgeCount(R.id.item_all_maps, maps.size());
            setBadgeCount(R.id.item_downloaded, countDownloaded());
            setBadgeCount(R.id.item_installed, countInstalled());
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs on a worker thread and refills the shared maps list in place; xmlUri must
            // already hold the download URL resolved in loadMaps.
            dataLoaded = false;
            InputStream stream = null;
            try {
                maps.clear();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                stream = new URL(xmlUri.toString()).openStream();
                Document doc = db.parse(stream);

                doc.getDocumentElement().normalize();
                // Every <map> element becomes one MapItem built from the first title, img,
                // category, text, size and url child. If any of those tags is missing, item(0) is
                // null, the exception ends the loop, and maps keeps only the entries parsed before
                // it.
                NodeList nList = doc.getElementsByTagName("map");

                //loop for each data node in xml
                for (int i = 0; i < nList.getLength(); i++) {

                    Node node = nList.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        // The url text fills both the url and the file-name fields, so the
                        // download and install matching compares folder and file names against the
                        // url.
                        Element eElement = (Element) node;
                        // The img text is appended to a fixed Firebase Storage media path to form
                        // the image address.
                        String imgUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/img%2F" +
                                eElement.getElementsByTagName("img").item(0).getTextContent() +
                                "?alt=media&token=";

                        //add example to maps.
                        maps.add(new MapItem(
                                eElement.getElementsByTagName("title").item(0).getTextContent(),
                                imgUrl,
                                eElement.getElementsByTagName("category").item(0).getTextContent(),
                                eElement.getElementsByTagName("text").item(0).getTextContent(),
                                eElement.getElementsByTagName("size").item(0).getTextContent(),
                                eElement.getElementsByTagName("url").item(0).getTextContent(),
                                eElement.getElementsByTagName("url").item(0).getTextContent())
                        );
                    }
                }
            } catch (Exception e) {
                // Parse or network errors are only logged; onPostExecute still runs and shows
                // whatever maps were added before the failure.
                Log.e("MAPSCRAFT_FILLS", e.toString());
            } finally {
                try {
                    if (stream != null)
                        stream.close();
                } catch (Exception e) {
                    Log.e("MAPSCRAFT_FILLS", e.toString());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void msg) {
            super.onPostExecute(msg);
            // Set before refreshCounts and showMaps, because showMaps ignores calls while
            // dataLoaded is false.
            dataLoaded = true;
            refreshCounts();
            progressBar.setVisibility(View.GONE);
            showMaps(maps);
        }
    }

    /**
     * When online, it asks Firebase Storage for the catalogue's download URL and starts MapLoader
     * once it arrives; the status text and progress bar are updated straight away, before the
     * lookup returns. When offline, the list, badges and dataLoaded are left as they were.
     */
    private void loadMaps() {
        // check available network connection
        if (isNetworkAvailable(getBaseContext())) {
            storageRef
                    .child("base_mapscraft/" + getString(R.string.xmlPath)).getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri u) {
                            Log.e("FIREBASE", "onSuccess: " + u.toString());
                            xmlUri = u;
                            new MapLoader().execute();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("FIREBASE", e.toString());
                            // The failure path only logs and shows a message; the progress bar
                            // made visible below stays shown, since only onPostExecute hides it.
                            // fab is read when the callback runs on the main thread, after
                            // onCreate has assigned it.
                            Snackbar.make(fab, "Update Google Play Services on your device.", Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    });
            statusText.setTextColor(Color.GREEN);
            statusText.setText(Html.fromHtml("<u>" + getString(R.string.online) + "</u>"));
            progressBar.setVisibility(View.VISIBLE);
            dataLoaded = false;
        } else {
            statusText.setTextColor(Color.RED);
            statusText.setText(Html.fromHtml("<u>" + getString(R.string.offline) + "</u>"));
            progressBar.setVisibility(View.GONE);
            Toast noConnection = Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.noConnection),
                    Toast.LENGTH_LONG);
            noConnection.setGravity(Gravity.CENTER, 0, 0);
            noConnection.show();
        }
    }

    /**
     * File.delete removes only files and empty folders; after a non-empty folder is handled,
     * badges are recounted and the full catalogue is shown again.
     */
    private void deleteDownloadedMaps() {
        try {
            if (mapsDir.exists()) {
                File[] files = mapsDir.listFiles();
                if (files.length > 0) {
                    //Delete downloaded maps.
                    for (File f : files) {
                        f.delete();
                    }
                    updateMenuCounts();
                    // clear view
                    showMaps(maps);
                }

            }
        } catch (Exception e) {
            Log.e("MAPSCRAFT_CLEANUP", e.toString());
        }
    }

    /**
     * Only the downloaded and installed badges change here; the all-maps badge depends on maps,
     * which is set only by the loader.
     */
    private void updateMenuCounts() {
        if (dataLoaded) {
            setBadgeCount(R.id.item_downloaded, countDownloaded());
            setBadgeCount(R.id.item_installed, countInstalled());
        }
    }

    /**
     * Counts every entry in mapsDir, matched to a map or not, so this badge can differ from the
     * number of maps showDownloadedMaps lists.
     */
    private int countDownloaded() {
        int downloads = 0;
        try {
            if (mapsDir.exists()) {
                File[] files = mapsDir.listFiles();
                if (files.length > 0)
                    downloads = files.length;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return downloads;
    }

    /**
     * Uses the same extension-stripping match as showInstalledMaps, so the badge equals the number
     * of entries that view lists; an exception returns the count reached so far.
     */
    private int countInstalled() {
        int installed = 0;
        try {
            if (installedDir.exists()) {
                File[] files = installedDir.listFiles();
                for (File f : files) {
                    for (MapItem mi : maps) {
                        if (mi.getFileName().substring(0, mi.getFileName().lastIndexOf(".")).contains(f.getName())) {
                            ++installed;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("MAPSCRAFT_GET_IN", e.toString());
        }

        return installed;
    }

    /**
     * Takes the space-separated category string from FilterDialog. Any string containing "All"
     * shows the whole catalogue; otherwise a map is kept when its category appears inside the
     * string. Example: "Puzzle PvP " keeps maps whose category is "PvP" or "Puzzle".
     */
    public void filterMaps(String category) {
        if (!category.contains("All")) {
            try {
                filteredMaps.clear();

                for (MapItem mi : maps) {
                    String strCat = mi.getCategory();
                    if (category.contains(strCat))
                        filteredMaps.add(mi);
                }

                showMaps(filteredMaps);
            } catch (Exception e) {
                Log.e("MAPS_SET_FILTER", e.toString());
            }
        } else {
            showMaps(maps);
        }
    }

    /**
     * Hands the given list to the adapter and reattaches it; calls made before loading finishes
     * are ignored.
     */
    public void showMaps(List<MapItem> m) {
        if (dataLoaded) {
            mapAdapter.setMaps(m);
            mapAdapter.notifyDataSetChanged();
            listView.setAdapter(mapAdapter);
        }
    }

    /**
     * A network that is still connecting also counts as available.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void showGuide() {
        guideDialog.show(getFragmentManager(), "guideDialog");
    }

    /**
     * Reuses the one ACTION_SEND intent; each call sets the same type and overwrites the subject
     * and text extras before opening the chooser.
     */
    public void shareApp() {
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        startActivity(Intent.createChooser(shareIntent, "Share 'Mapscraft' via"));
    }

    /**
     * Back and outside touches do not close this dialog; the positive button deletes the
     * downloaded files and refreshes the badges and list.
     */
    public void confirmCleanup() {

        AlertDialog.Builder m = new AlertDialog.Builder(this);
        m.setCancelable(false);
        m.setTitle(R.string.cleanup_title);
        m.setMessage(R.string.cleanup_message);
        m.setPositiveButton(getString(R.string.messagePositive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDownloadedMaps();
                        cleanupDialog.dismiss();
                    }
                });

        m.setNegativeButton(getString(R.string.messageNegative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanupDialog.dismiss();
                    }
                });
        cleanupDialog = m.create();
        m.show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        assert drawer != null;
        // An open drawer takes the back press. Otherwise, example: a press at 10000 ms shows the
        // hint and stores 10000; a press at 11500 is within 2000 ms, so the activity finishes and
        // the process exits, while a press at 12500 would only show the hint again.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
                System.exit(1);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_exit),
                        Toast.LENGTH_SHORT).show();
            }
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Order matters: statusText and progressBar must exist before loadMaps writes to them,
     * navigationView before setupNavigation, and mapAdapter before the loader can call showMaps.
     * mapArgs, guideDialog and shareIntent are created last because they are used only on later
     * clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupDrawer();

        storageRef = FirebaseStorage.getInstance().getReference();

        progressBar = findViewById(R.id.progress_bar);
        navigationView = findViewById(R.id.navigation_view);
        listView = findViewById(R.id.lstData);
        mapAdapter = new MapListAdapter(this);

        setupNavigation();

        loadMaps();

        helpIntent = new Intent();
        helpIntent.setClass(this, HelpActivity.class);

        setupItemClick();

        //Filter sys.
        fab = findViewById(R.id.fab);
        assert fab != null;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialog.show(getFragmentManager(), "filterDialog");
            }
        });

        //set counters
        resetCounters();

        mapArgs = new Bundle();

        guideDialog = new GuideDialogFragment();

        //Share
        shareIntent = new Intent(Intent.ACTION_SEND);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
            case R.id.share:
                shareApp();
                return true;
            case R.id.update:
                // Empties the catalogue before loadMaps runs again; MapLoader also clears it when
                // it starts parsing.
                maps.clear();
                System.gc();
                loadMaps();
                return true;
            case R.id.delete_installed:
                confirmCleanup();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts the downloaded and installed badges each time the activity comes back to the
        // foreground; this does nothing until the catalogue has loaded.
        updateMenuCounts();
        System.gc();
    }
}
