// Stand-in for Cloud Firestore (not served here): one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory document whose set() always succeeds, unlike Firestore's; update() takes a dotted
 * field name as one literal key, where Firestore updates the nested field.
 */
public class DocumentReference {

    private final Map<String, Map<String, Object>> documents;
    private final String id;

    DocumentReference(Map<String, Map<String, Object>> documents, String id) {
        this.documents = documents;
        this.id = id;
    }

    public Task<Void> set(Map<String, Object> data) {
        synchronized (documents) {
            documents.put(id, new HashMap<>(data));
        }
        return new Task<>(true, null);
    }

    /** Fails, as Firestore's does, when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        synchronized (documents) {
            Map<String, Object> data = documents.get(id);
            if (data == null) {
                return new Task<>(false, null);
            }
            if (value instanceof FieldValue) {
                List<Object> array = new ArrayList<>();
                if (data.get(field) instanceof List) {
                    array.addAll((List<?>) data.get(field));
                }
                for (Object element : ((FieldValue) value).elements) {
                    if (!array.contains(element)) {
                        array.add(element);
                    }
                }
                value = array;
            }
            data.put(field, value);
        }
        return new Task<>(true, null);
    }
}
