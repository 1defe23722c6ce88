package com.google.firebase.b;

import android.net.Uri;

import com.google.android.gms.b.e;
import com.google.android.gms.b.h;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for a cloud storage reference: the path of an object in the bucket of a.
 */
public class d {

    private final a storage;
    private final String path;

    d(a storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference to a child path of this one. */
    public d a(String child) {
        return new d(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** The object's download URL, or a failure naming the object when the bucket lacks it. */
    public e<Uri> e() {
        if (new File(storage.bucket, path).isFile()) {
            return h.a(Uri.parse(storage.baseUrl + path));
        }
        return h.a(new FileNotFoundException("Object does not exist at location: " + path));
    }
}
