package com.zalvetia.android.task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Set of elements, each associated with any number of tokens (a null token too)
 *
 * @param <T> type of elements
 */
class AssociationSet<T> {
    private final Map<T, Set<Object>> associations = new HashMap<>();

    /**
     * Adds element without tokens, if it is not in the set yet
     */
    public void add(T element) {
        if (!associations.containsKey(element)) {
            associations.put(element, new HashSet<>());
        }
    }

    /**
     * Removes element with all its associations
     */
    public void remove(T element) {
        associations.remove(element);
    }

    /**
     * Associates element of this set with token. Elements not in the set are ignored
     */
    public void associate(T element, Object token) {
        Set<Object> tokens = associations.get(element);
        if (tokens != null) {
            tokens.add(token);
        }
    }

    /**
     * Obtains elements associated with token
     *
     * @return new set, which later changes of this set do not affect
     */
    public Set<T> getAssociated(Object token) {
        Set<T> result = new HashSet<>();
        for (Map.Entry<T, Set<Object>> entry : associations.entrySet()) {
            if (entry.getValue().contains(token)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
