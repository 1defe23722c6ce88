package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for a cloud storage reference: the path of an object in the bucket of FirebaseStorage.
 */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference to a child path of this one. */
    public StorageReference child(String child) {
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** The object's download URL, or a failure naming the object when the bucket lacks it. */
    public Task<Uri> getDownloadUrl() {
        if (new File(storage.bucket, path).isFile()) {
            return Tasks.forResult(Uri.parse(storage.baseUrl + path));
        }
        return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
    }
}
