/*
 * Lazily creates one Volley request queue and shares it across the whole process.
 */
package com.soltelor.ljy.frame.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestManager instance;
    private RequestQueue requestQueue;
    private Context context;

    private RequestManager(Context context) {
        this.context = context;
    }

    /**
     * @param context context
     * @return this class instance
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (null == instance)
            instance = new RequestManager(context.getApplicationContext());
        return instance;
    }

    /**
     * @return the request queue
     */
    private RequestQueue getRequestQueue() {
        // The queue is created on the first add, not at construction.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    /**
     * @param req      request
     * @param <T>      request obj
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }


}
