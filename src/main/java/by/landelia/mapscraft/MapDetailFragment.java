/*
 * Shows one map's details from the fragment arguments and lets the user download, install and
 * launch it. fetchDownloadUrl gets a URL from Firebase Storage; startDownload and downloadFile
 * then run DownloadTask to save the archive under MapsCraft on external storage. After a
 * successful download, UnzipTask unpacks the archive into the game's worlds folder.
 * refreshPlayState chooses between the download button and the play controls by checking for the
 * saved archive or the unpacked folder. Both tasks share the progress views, and the dismissable
 * flag keeps the dialog open while a download runs.
 */
package by.landelia.mapscraft;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MapDetailFragment extends DialogFragment{

    /**
     * Root Firebase Storage reference, set in onCreate; fetchDownloadUrl resolves archive paths
     * against it.
     */
    private StorageReference storageRef;
    /**
     * Set by the URL lookup callback just before startDownload reads it.
     */
    private String downloadUrl;
    /**
     * Where the archive is saved, built in onCreateView from the external root, "/MapsCraft/maps/"
     * and fileName.
     */
    private String mapFilePath;
    private String fileName;
    private Button downloadButton, playButton;
    private LinearLayout progressContainer;
    private LinearLayout playContainer;
    /**
     * Set by startDownload and cleared only in onCreateView. While true, a finished unzip calls
     * refreshPlayState to rebind the play controls.
     */
    private boolean isDownloading;
    private ImageButton cancelButton, redownloadButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView messageTitleView;
    private TextView messageView;
    private DownloadTask downloadTask;
    /**
     * Set by the cancel button. A download that then ends without an error is not unzipped.
     * startDownload clears it for each new attempt.
     */
    boolean cancelled;
    private File externalDir;
    /**
     * Destination of the unpacked worlds, under the external storage root.
     */
    private String mapsDir;

    /**
     * While false, neither the back key nor the toolbar arrow closes the dialog. downloadFile
     * clears it; the cancel button and the end of an unzip set it again.
     */
    boolean dismissable = true;

    /**
     * Both paths are fixed at construction, so they are ready before onCreateView builds
     * mapFilePath from externalDir.
     */
    public MapDetailFragment(){
        externalDir = Environment.getExternalStorageDirectory();
        mapsDir = externalDir + "/games/com.mojang/minecraftWorlds";
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
        storageRef = FirebaseStorage.getInstance().getReference();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A custom Dialog is used so that the back key can depend on dismissable.
        Dialog dialog = new Dialog(getActivity(), R.style.MyCustomTheme) {
            @Override
            public void onBackPressed() {
                if(dismissable)
                    dismiss();
            }
        };
        return dialog;
    }

    // Maps whose archives are served from the "maps/fixed/" folder
    private String[] mapFileNames = new String[] {
            "Big_Cathedral.zip", "blocks_angeles.zip", "Castle-Islands.zip", "City-of-Lagmenra.zip",
            "Egaland.zip", "Elementalparkour2.zip", "FNAF.zip", "Fury-Ladder-v1.0.zip",
            "Kingdom-Of-Verona-PORT.zip", "Medieval-Wizards-Tower.zip", "modern-mansion.zip", "New_Metaron.zip",
            "Norwegian_Pearl.zip", "S.E.A.-Adventure-Map.zip", "SandGame.zip", "SkyWars.zip",
            "star-trek.zip", "Star-wars-map.zip", "Survival-In-A-Furnace.zip", "Survival_map.zip",
            "TD-GARDEN.zip", "The-Facility-Horror.zip", "Timcity-1.0.zip", "Titanic-0.0.5.zip",
            "tomb-crafter.zip", "Traditional-Mansionl.zip", "Treehouse.zip", "US_Warship.zip", "Winterfell.zip",
            "WorldFlip.zip"
    };
    /**
     * Joined into one bracketed, comma-separated string. fetchDownloadUrl treats a name as listed
     * when it occurs anywhere in this text.
     */
    private String mapFileList = Arrays.toString(mapFileNames);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_map, container);
        // The caller supplies these arguments. title, img, text, cat and size fill the views, and
        // filename names the archive.
        Bundle bundle = getArguments();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.inflateMenu(R.menu.map_guide);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dismissable)
                    dismiss();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.guide_item)
                    ((MainActivity)getActivity()).showGuide();
                if (item.getItemId() == R.id.share)
                    ((MainActivity)getActivity()).shareApp();
                // Returns false, so the click is reported as not consumed even after the matching
                // MainActivity action has run.
                return false;
            }
        });

        TextView mName = view.findViewById(R.id.tvTitle);
        TextView mText = view.findViewById(R.id.tvText);
        TextView mCat = view.findViewById(R.id.tvCategory);
        TextView mSize = view.findViewById(R.id.tvSize);
        playContainer = view.findViewById(R.id.btn_container_play);
        progressContainer = view.findViewById(R.id.progress_container);
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.progress_val);
        messageTitleView = view.findViewById(R.id.messageTitle);
        messageView = view.findViewById(R.id.messageText);
        playButton = view.findViewById(R.id.btn_play);
        redownloadButton = view.findViewById(R.id.btn_download_crop);

        assert mName != null;
        mName.setText(bundle.getString("title"));

        ImageView mImage = view.findViewById(R.id.tvImg);
        // Picasso fills the image asynchronously and shows the help drawable if the load fails.
        Picasso.with(getActivity().getBaseContext())
                .load(bundle.getString("img"))
                .error(R.drawable.help)
                .into(mImage);

        assert mText != null;
        mText.setText(bundle.getString("text"));

        assert mCat != null;
        mCat.setText(bundle.getString("cat"));

        assert mSize != null;
        mSize.setText(bundle.getString("size"));

        fileName = bundle.getString("filename");
        // For filename "Treehouse.zip" this gives the external root plus
        // "/MapsCraft/maps/Treehouse.zip".
        mapFilePath = externalDir + "/MapsCraft/maps/" + fileName;

        downloadButton = view.findViewById(R.id.btn_download);
        assert downloadButton != null;
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchDownloadUrl();
            }
        });

        // Runs after downloadButton is found, because it may hide that button when the map is
        // already present.
        refreshPlayState(mapFilePath, fileName);

        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running task, marks the download as cancelled, deletes the partial
                // archive, then lets refreshPlayState restore the buttons. downloadFile sets
                // downloadTask before the progress views appear. onDownloadFinished also triggers
                // this click to clean up after a failed download.
                downloadTask.cancel(true);
                cancelled = true;
                dismissable = true;
                File checkFile = new File(mapFilePath);
                if (checkFile.exists() && checkFile.isFile()) {
                    checkFile.delete();
                }
                progressContainer.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                refreshPlayState(mapFilePath, fileName);
            }
        });

        // Fresh state for each new view: no download yet, and the dialog can be closed.
        isDownloading = false;
        dismissable = true;

        return view;
    }

    /**
     * Listed names are looked up under "maps/fixed/" and all others under "maps/"; the download
     * starts from the success callback. A null fileName does nothing. Only success is handled, so
     * a failed lookup leaves the screen unchanged.
     */
    private void fetchDownloadUrl() {
        if (fileName != null) {
            if (mapFileList.contains(fileName)) {
                storageRef.child("maps/fixed/" + fileName).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUrl) {
                        Log.e("DOWNLOAD", "onSuccess: " + downloadUrl.toString());
                        MapDetailFragment.this.downloadUrl = downloadUrl.toString();
                        MapDetailFragment.this.startDownload();
                    }
                });
            } else {
                storageRef.child("maps/" + fileName).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUrl) {
                        Log.e("DOWNLOAD", "onSuccess: " + downloadUrl.toString());
                        MapDetailFragment.this.downloadUrl = downloadUrl.toString();
                        MapDetailFragment.this.startDownload();
                    }
                });
            }
        }
    }

    /**
     * Streams the URL in param[0] to the file path in param[1] on a background thread and
     * publishes whole-percent progress. doInBackground returns null on success or the exception
     * text on failure, and onPostExecute passes that to onDownloadFinished.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Kept as fields so the finally block can close whichever streams were opened.
         */
        InputStream input;
        OutputStream output;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadButton.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the UI thread through onProgressUpdate; values[0] is a whole percent as text.
         */
        protected void updateProgress(String... values) {
            progressBar.setProgress(Integer.parseInt(values[0]));
            progressText.setText(String.format("%s", values[0] + "%"));
        }

        @Override
        protected String doInBackground(String... param) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(param[0]);
                conn = (HttpURLConnection) url.openConnection();
                String path = param[1];

                conn.setRequestMethod("GET");
                conn.connect();

                int lenghtOfFile = conn.getContentLength();
                input = new BufferedInputStream(conn.getInputStream());
                output = new FileOutputStream(path);

                byte data[] = new byte[1024];
                long total = 0;

                int count;
                // The loop also stops once cancel(true) has been called, leaving a partial file
                // for the cancel handler to delete.
                while ((count = input.read(data, 0, 1024)) > 0 && !isCancelled()) {
                    total += count;
                    // Percent of the reported length so far: 51,200 of 102,400 bytes gives 50. A
                    // reported length of zero throws here and ends in the catch as an error.
                    int progress = (int) ((total * 100) / lenghtOfFile);
                    publishProgress("" + progress);
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("MAPSCRAFT", e.toString());
                // The error reaches onDownloadFinished, which then doesn't unzip.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (Exception e) {
                    Log.e("MAPSCRAFT", e.toString());
                }
                // The connection is released on every path, after the streams.
                if (conn != null)
                    conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(String error) {
            onDownloadFinished(error);
        }

        /**
         * result is null when the whole archive was saved, else the error. A failed download ends
         * as cancel does, with the partial file deleted and the download button back.
         */
        protected void onDownloadFinished(String result) {
            try {
                if (result != null) {
                    cancelButton.performClick();
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.messageDownloadError), Toast.LENGTH_LONG).show();
                } else if (!cancelled) {
                    unzipMap(mapFilePath, mapsDir);
                }
            } catch (Exception e) {
                Log.e("MAPSCRAFT_POST_EX", e.toString());
            }
        }
    }

    /**
     * Starts only when a network is connected or connecting; otherwise it shows a centred toast
     * and changes nothing else here. The task is stored before execute so that the cancel button
     * can reach it.
     */
    private void downloadFile(String url, String path) {
        boolean is_connected = isNetworkAvailable(getActivity());
        if (is_connected) {
            downloadTask = new DownloadTask();
            dismissable = false;
            messageTitleView.setText(getString(R.string.messageTitle));
            messageView.setText(getString(R.string.messageDownload));
            downloadTask.execute(url, path);
        } else {
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.noConnection), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Resets the progress views and flags for a new attempt. It makes sure the archive folder
     * exists, so FileOutputStream can create the file, then hands off to downloadFile.
     */
    private void startDownload() {
        cancelButton.setVisibility(View.VISIBLE);
        isDownloading = true;
        cancelled = false;
        progressBar.setProgress(0);
        progressText.setText("0%");
        try {
            File mapsSDCardDir = new File(externalDir + "/MapsCraft/maps/");

            mapsSDCardDir.mkdirs();
            downloadFile(downloadUrl, mapFilePath);
        } catch (Exception e) {
            Log.e("MAPSCRAFT_DOWNLOAD", e.toString());
        }
    }

    /**
     * Shows the play controls when either the saved archive or the unpacked world folder exists;
     * otherwise it leaves the buttons as they are. The Play listener checks the folder again at
     * click time. It launches the game once the world is unpacked, and unzips the archive before
     * that.
     */
    private void refreshPlayState(final String filePath, String filename) {
        final File checkFile = new File(filePath);
        final File checkFolder = worldFolder(filename);

        if ((checkFile.exists() && checkFile.isFile()) || (checkFolder.exists() && checkFolder.isDirectory())) {
            downloadButton.setVisibility(View.GONE);
            playContainer.setVisibility(View.VISIBLE);

            assert playButton != null;
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (checkFolder.exists() && checkFolder.isDirectory()) {
                            launchGame();
                        } else {
                            playContainer.setVisibility(View.GONE);
                            unzipMap(filePath, mapsDir);
                        }
                    } catch (Exception e) {
                        Log.e("MAPSCRAFT_PLAY", e.toString());
                    }
                }
            });

            assert redownloadButton != null;
            redownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Asks for confirmation before fetching the map again; the new download overwrites
                // the existing archive file.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.alr_title));
                builder.setMessage(getString(R.string.alr_text));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.messagePositive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                fetchDownloadUrl();
                                playContainer.setVisibility(View.GONE);
                            }
                        });
                builder.setNegativeButton(getString(R.string.messageNegative),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
                }
            });
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the game isn't installed. Exceptions from this
     * block end in a toast rather than leaving the method.
     */
    private void launchGame() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            Intent i = manager.getLaunchIntentForPackage("com.mojang.minecraftpe");
            assert i != null;
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.messageISexist), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unpacks the archive at param[0] into the folder param[1] and reports progress against the
     * archive's size on disk. Like DownloadTask, it returns null or the error text.
     */
    @SuppressLint("StaticFieldLeak")
    class UnzipTask extends AsyncTask<String, String, String> {
        // The folder that refreshPlayState looks for, and whether it was there before this unzip.
        File world;
        boolean worldExisted;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            world = worldFolder(fileName);
            worldExisted = world.exists();
            messageTitleView.setText(getString(R.string.messageTitle));
            messageView.setText(getString(R.string.messageInstall));
            // Unpacking has no cancel control, so the cancel button is hidden while it runs.
            cancelButton.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        }

        protected void updateProgress(String... values) {
            progressBar.setProgress(Integer.parseInt(values[0]));
            progressText.setText(String.format("%s", values[0] + "%"));
        }

        @Override
        protected String doInBackground(String... param) {
            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            long unzippedSize = 0;
            File targetZipFile = new File(param[0]);
            // Progress is measured against the compressed archive size, not the unpacked total.
            long zipFilesize = targetZipFile.length();
            ZipInputStream zipinputStream = null;
            FileOutputStream outputStream = null;
            try {
                File desDir = new File(param[1]);
                if (!desDir.exists()) {
                    // mkdir creates only the last folder, so the parent of the destination must
                    // already exist.
                    desDir.mkdir();
                }
                zipinputStream = new ZipInputStream(new FileInputStream(param[0]));
                ZipEntry zipEntry = zipinputStream.getNextEntry();
                while (zipEntry != null) {
                    String mapName = zipEntry.getName();

                    File newFile = new File(param[1] + File.separator + mapName);
                    // Skip entries that would be written outside the target folder
                    if (!newFile.getCanonicalPath().startsWith(desDir.getCanonicalPath() + File.separator)) {
                        zipEntry = zipinputStream.getNextEntry();
                        continue;
                    }
                    // A directory entry is made as a folder, not written as a file.
                    if (zipEntry.isDirectory()) {
                        newFile.mkdirs();
                        zipEntry = zipinputStream.getNextEntry();
                        continue;
                    }
                    // Entries can name nested paths without separate directory entries, so the
                    // parent folders are created first.
                    new File(newFile.getParent()).mkdirs();
                    outputStream = new FileOutputStream(newFile);
                    int len;
                    while ((len = zipinputStream.read(buffer)) > 0) {
                        unzippedSize += len;
                        outputStream.write(buffer, 0, len);

                        // Unpacked bytes can outgrow the archive size, and updates stop once they
                        // pass it. For a 2,000,000-byte archive, 1,000,000 unpacked bytes shows
                        // 50, and nothing is published past 2,000,000.
                        if (unzippedSize <= zipFilesize) {
                            int progress = (int) ((unzippedSize * 100) / zipFilesize);
                            publishProgress("" + progress);
                        }
                    }
                    outputStream.close();
                    zipEntry = zipinputStream.getNextEntry();
                }
                // Reached only after the last entry; the finally block closes the streams again on
                // every path.
                zipinputStream.closeEntry();
                zipinputStream.close();
            } catch (Exception e) {
                Log.e("MAPSCRAFT_ZIP", e.toString());
                // The error reaches onUnzipFinished, which then reports no install.
                return e.toString();
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (zipinputStream != null)
                        zipinputStream.close();
                } catch (Exception e) {
                    Log.e("MAPSCRAFT_ZIP", e.toString());
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(String error) {
            onUnzipFinished(error);
        }

        /**
         * result is null when the archive unpacked, else the error. On an error the folder that
         * this unzip began is deleted and the download button is offered again.
         */
        protected void onUnzipFinished(String result) {
            // The dialog can be closed again whether the unzip succeeded or failed.
            dismissable = true;
            progressContainer.setVisibility(View.GONE);
            if (result != null) {
                if (!worldExisted)
                    deleteFolder(world);
                downloadButton.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.messageInstallError), Toast.LENGTH_LONG).show();
                return;
            }
            playContainer.setVisibility(View.VISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.instaled_title);
            builder.setMessage(getString(R.string.messageRunGame));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.messagePositive),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            launchGame();
                        }
                    });
            builder.setNegativeButton(getString(R.string.messageNegative),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
            // After a download in this view, refreshPlayState rebinds Play and redownload so they
            // see the newly unpacked folder.
            if (isDownloading) {
                refreshPlayState(mapFilePath, fileName);
            }
        }
    }

    /** The folder inside mapsDir that an archive unpacks to: its name without the extension. */
    private File worldFolder(String archiveName) {
        // The name must contain a dot. "Treehouse.zip" gives mapsDir plus "/Treehouse"; a name
        // without a dot makes substring throw.
        return new File(mapsDir + File.separator + archiveName.substring(0, archiveName.lastIndexOf(".")));
    }

    /**
     * Deletes depth-first, so each folder is already empty when its own delete runs. listFiles
     * returns null for a plain file, which is then simply deleted.
     */
    private static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null)
            for (File f : files)
                deleteFolder(f);
        folder.delete();
    }

    private void unzipMap(String zipPath, String destDir) {
        // Progress is reset here because the download may have left the bar at 100.
        progressBar.setProgress(0);
        progressText.setText("0%");
        new UnzipTask().execute(zipPath, destDir);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network gives false; a connecting network already counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
