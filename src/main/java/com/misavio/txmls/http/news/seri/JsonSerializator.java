/*
 * Turns reply text into objects with one shared Gson instance.
 */
package com.misavio.txmls.http.news.seri;

import com.google.gson.Gson;
import com.neusoft.app.httputil.callback.IGenericsSerializator;

public class JsonSerializator implements IGenericsSerializator {

    private Gson gson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        // Only a Class is passed, so type arguments of generic payloads cannot be given; malformed
        // JSON throws JsonSyntaxException.
        return gson.fromJson(response, classOfT);
    }
}
