/*
 * Converts maps to and from JSON objects. Writing turns each value into its JSON form through f.b
 * and keeps only non-null results under string keys in a TreeMap. Reading picks a concrete map
 * class for the target type and converts every JSON value to the declared value type through e_2,
 * so nested maps, lists and simple values follow the generic signature.
 */
package com.alipay.a.a;

import json.core.model.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * desc Map与json对象之间的转换
 */
public final class h implements i, j
{
    @Override
    public final Object a(Object obj)
    {
        // Keys are written as strings in sorted order; entries whose value is null are left out.
        Map<String, Object> map = new TreeMap<String, Object>();
        // Keys 2 and 10 become "10" and "2" and sort as text, so "10" comes first; keys with the
        // same text, like 1 and "1", keep only the later value.
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet())
        {
            Object value = f.b(entry.getValue());
            if (value != null)
            {
                map.put(String.valueOf(entry.getKey()), value);
            }
        }
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object a(Object json, Type type)
    {
        // Only an exact JsonObject is read, not a subclass; anything else returns null so e_2
        // tries the next converter.
        if (!json.getClass().equals(JsonObject.class))
        {
            return null;
        }
        Class<?> mapType = com.alipay.a.b.a_2.a(type);
        Map<String, Object> map;
        // Interface and abstract targets get a concrete class: Map, AbstractMap and HashMap read
        // as HashMap, SortedMap and TreeMap as TreeMap.
        if (mapType == Map.class || mapType == AbstractMap.class || mapType == HashMap.class)
        {
            map = new HashMap<String, Object>();
        }
        else if (mapType == SortedMap.class || mapType == TreeMap.class)
        {
            map = new TreeMap<String, Object>();
        }
        else if (mapType == LinkedHashMap.class)
        {
            map = new LinkedHashMap<String, Object>();
        }
        else
        {
            try
            {
                // Any other map class needs an accessible no-argument constructor; otherwise an
                // IllegalArgumentException names the class.
                map = (Map<String, Object>) mapType.newInstance();
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("create instane error, class " + mapType.getName());
            }
        }
        // The value type is the second type argument, e.g. Map<String, Integer> reads Integers;
        // a raw map keeps the JSON values as they are.
        Type valueType = Object.class;
        if (type instanceof ParameterizedType)
        {
            valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
        }
        JsonObject jsonObject = (JsonObject) json;
        for (String key : jsonObject.keySet())
        {
            // Each value converts recursively to the value type; a null JSON value is stored as
            // null.
            map.put(key, e_2.a(jsonObject.get(key), valueType));
        }
        return map;
    }

    @Override
    public final boolean a(Class<?> type)
    {
        return Map.class.isAssignableFrom(type);
    }
}
