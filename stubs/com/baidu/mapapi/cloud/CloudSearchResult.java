// Stand-in for the Baidu map SDK (com.baidu.mapapi.cloud.CloudSearchResult), which no registry serves:
// the result of a cloud (POI) search, read from the server's JSON answer.
package com.baidu.mapapi.cloud;

import org.json.JSONObject;

public class CloudSearchResult {

    /** the server's status, 0 for success; -1 until an answer is read */
    public int status = -1;
    /** the server's message */
    public String message;
    /** the whole answer */
    public JSONObject json;

    public void parseFromJSON(JSONObject json) {
        this.json = json;
        this.status = json.optInt("status", -1);
        this.message = json.optString("message", null);
    }
}
