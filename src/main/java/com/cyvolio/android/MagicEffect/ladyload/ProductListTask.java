/*
 * Holds the product list in a static field, shared by all instances, that MEAllProductsActivity's
 * grid tap handler reads directly.
 */
package com.cyvolio.android.MagicEffect.ladyload;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductListTask extends AsyncTask<String, String, String> {
    public static ArrayList<HashMap<String, String>> products;

    @Override
    protected String doInBackground(String... params) {
        throw new AbstractMethodError();
    }
}
