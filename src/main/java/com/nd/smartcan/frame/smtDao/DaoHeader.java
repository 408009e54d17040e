package com.nd.smartcan.frame.smtDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An immutable list of name/value pairs, used for a DAO request's headers, params and extend
 * info. A name may appear more than once; get returns its last value. Names are case-sensitive.
 */
public final class DaoHeader {

    private final List<String> namesAndValues;

    public DaoHeader(Builder builder) {
        this.namesAndValues = Collections.unmodifiableList(new ArrayList<>(builder.namesAndValues));
    }

    /**
     * The last value given for the name, or null when it is absent.
     */
    public String get(String name) {
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (namesAndValues.get(i).equals(name)) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    /**
     * The distinct names, in the order they were first added.
     */
    public Set<String> names() {
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            names.add(namesAndValues.get(i));
        }
        return Collections.unmodifiableSet(names);
    }

    /**
     * The number of name/value pairs.
     */
    public int size() {
        return namesAndValues.size() / 2;
    }

    /**
     * Each name with its last value.
     */
    public Map<String, Object> map() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String name : names()) {
            map.put(name, get(name));
        }
        return map;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    @Override
    public String toString() {
        return map().toString();
    }

    public static final class Builder {
        final List<String> namesAndValues = new ArrayList<>();

        public Builder() {
        }

        /**
         * Adds a pair; earlier pairs with the same name stay.
         */
        public Builder add(String name, String value) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            namesAndValues.add(name);
            namesAndValues.add(value);
            return this;
        }

        /**
         * Replaces every pair of this name with one pair; a null value only removes them.
         */
        public Builder set(String name, String value) {
            removeAll(name);
            if (value != null) {
                add(name, value);
            }
            return this;
        }

        public Builder removeAll(String name) {
            for (int i = 0; i < namesAndValues.size(); i += 2) {
                if (namesAndValues.get(i).equals(name)) {
                    namesAndValues.remove(i);
                    namesAndValues.remove(i);
                    i -= 2;
                }
            }
            return this;
        }

        public String get(String name) {
            for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
                if (namesAndValues.get(i).equals(name)) {
                    return namesAndValues.get(i + 1);
                }
            }
            return null;
        }

        public DaoHeader build() {
            return new DaoHeader(this);
        }
    }
}
