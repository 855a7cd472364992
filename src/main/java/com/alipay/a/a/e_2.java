/*
 * Holds an ordered list of JSON-to-object converters and returns the first non-null result from
 * one that accepts the target class. Map reading in h calls back into this same method for each
 * value, so nested JSON converts recursively.
 */
package com.alipay.a.a;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * desc 把json数据转换为指定类型的对象
 */
public final class e_2
{
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static List<i> a;

    static
    {
        List<i> converterList = new ArrayList<i>();
        a = converterList;
        // Same order as f: g accepts every class and has to stay last.
        converterList.add(new l());
        a.add(new d_2());
        a.add(new c_2());
        a.add(new h());
        a.add(new b_2());
        a.add(new a_2());
        a.add(new g());
    }

    /**
     * Converts a JSON value (simple value, JsonObject or JsonArray) to type. A null value gives
     * null, and an Object target takes the JSON value unchanged.
     */
    public static final Object a(Object json, Type type)
    {
        if (json == null)
        {
            return null;
        }
        if (type == Object.class)
        {
            return json;
        }
        // The raw class picks the converter, but the full type is still passed on so element and
        // value types survive.
        Class<?> clazz = com.alipay.a.b.a_2.a(type);
        for (i converter : a)
        {
            if (converter.a(clazz))
            {
                // A converter that accepts the class but returns null lets later ones try; if none
                // succeeds the result is null.
                Object value = converter.a(json, type);
                if (value != null)
                {
                    return value;
                }
            }
        }
        return null;
    }
}
