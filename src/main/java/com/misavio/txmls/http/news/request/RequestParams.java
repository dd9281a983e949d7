/*
 * Collects request parameters in a map and wraps them in a JSON string of the form
 * {"params":{...}}, with paging fields added when needed.
 */
package com.misavio.txmls.http.news.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    public int rows = 10;

    private Map<String, Object> map = new HashMap<String , Object>();

    public int getMapSize() {
        return map.size();
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public String getBody() {
        JsonObject json = new JsonObject();
        json.add("params", new Gson().toJsonTree(map));
        return json.toString();
    }

    /**
     * Wraps the given element as params and ignores the map entirely.
     */
    public String getBody( JsonElement json)
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("params",json);
        return jsonObject.toString();
    }

    /**
     * Example: after put("id", 5) with rows at its default of 10, getBody(2) yields
     * {"params":{"id":5},"page":"2","rows":"10"}, with page and rows sent as strings.
     */
    public String getBody(int page) {
        JsonObject json = new JsonObject();
        json.add("params", new Gson().toJsonTree(map));
        json.addProperty("page", String.valueOf(page));
        json.addProperty("rows", String.valueOf(rows));
        return json.toString();
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
