package com.neusoft.app.httputil.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the response body into T through the serializator. T is read from the subclass's generic
 * superclass, so the subclass must name it, e.g. new JsonCallback&lt;NewsListResponse&gt;() {}.
 */
public abstract class GenericsCallback<T> extends Callback<T>
{
    IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator serializator)
    {
        mGenericsSerializator = serializator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException
    {
        String string = response.body().string();
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Class<T> entityClass = (Class<T>) (type instanceof ParameterizedType
                ? ((ParameterizedType) type).getRawType() : type);
        if (entityClass == String.class)
        {
            return (T) string;
        }
        T bean = mGenericsSerializator.transform(string, entityClass);
        if (bean == null)
        {
            throw new IOException("empty response body");
        }
        return bean;
    }
}
