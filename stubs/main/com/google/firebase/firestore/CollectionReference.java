// Stand-in for Cloud Firestore (not served here): one collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * In-memory collection whose get() always succeeds, unlike Firestore's, which can fail.
 */
public class CollectionReference {

    private final Map<String, Map<String, Object>> documents;

    CollectionReference(Map<String, Map<String, Object>> documents) {
        this.documents = documents;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(documents, id);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> snapshots = new ArrayList<>();
        synchronized (documents) {
            documents.forEach((id, data) -> snapshots.add(new DocumentSnapshot(id, data)));
        }
        return new Task<>(true, new QuerySnapshot(snapshots));
    }
}
