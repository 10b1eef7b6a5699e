package ru.cyvatix.core.search.parsing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

/**
 * Shared Gson for the search parsers; it reads only fields marked with Expose.
 */
public class BaseSearchParser {

    protected static final Gson sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Reads the next JSON value as a string, so the reader must be positioned on it.
     */
    protected static String parseSearchId(JsonReader jsonReader) {
        return sGson.fromJson(jsonReader, String.class);
    }
}
