package ru.cyvatix.core.http.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of request parameters: the context they are read with and their query values.
 */
public class ApiParams {

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * No query values unless a subclass adds them.
     */
    public Map<String, String> getUrlParams() {
        // A new map on every call, so callers may add entries without touching later calls.
        return new HashMap<>();
    }
}
