// Stand-in for Cloud Firestore (not served here): an array union, which
// DocumentReference.update applies.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public class FieldValue {

    final List<Object> elements;

    private FieldValue(List<Object> elements) {
        this.elements = elements;
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(Arrays.asList(elements));
    }
}
