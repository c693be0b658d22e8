package com.dorvolio.doucitydelivery.core.http;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class GsonBinder {

    /**
     * Shared by every caller; it is not final, so it can be replaced at runtime.
     */
    public static Gson gson = new Gson();
}
