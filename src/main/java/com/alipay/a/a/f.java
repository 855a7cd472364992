/*
 * Serializes any value to a JSON string. b runs the value through an ordered list of converters
 * and takes the first one whose class check accepts it and whose result is non-null. a then
 * renders that result as a quoted string, a JsonArray or a JsonObject, depending on its type.
 * Converters call b back for nested values, so this list drives the whole recursion.
 */
package com.alipay.a.a;

import json.core.model.JsonArray;
import json.core.model.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * desc 把各类数据转换为 json类型
 */

public final class f
{
    /**
     * Filled once in the static block. g accepts every class, so it must stay last or it would
     * shadow every converter after it.
     */
    private static List<j> a;

    static
    {
        List<j> converterList = new ArrayList<j>();
        a = converterList;
        converterList.add(new l());
        a.add(new d_2());
        a.add(new c_2());
        a.add(new h());
        a.add(new b_2());
        a.add(new a_2());
        a.add(new g());
    }

    public static String a(Object object)
    {

        if (object == null)
        {
            return null;
        }
        else
        {
            Object jsonValue = b(object);
            if (com.alipay.a.b.a_2.a(jsonValue.getClass()))
            {
                // When the helper accepts the converted value's class, its toString is quoted with
                // JsonObject.quote.
                return JsonObject.quote(jsonValue.toString());
            }
            else if (Collection.class.isAssignableFrom(jsonValue.getClass()))
            {
                List<?> jsonArray = (List<?>) jsonValue;
                return new JsonArray(jsonArray).toString();
            }
            else if (Map.class.isAssignableFrom(jsonValue.getClass()))
            {
                Map<String, Object> map = (Map<String, Object>) jsonValue;
                JsonObject jsonObject = new JsonObject(map);
                return jsonObject.toString();
            }
            else
            {
                throw new IllegalArgumentException("Unsupported Class : " + jsonValue.getClass());
            }
        }
    }

    public static Object b(Object original)
    {
        if (original == null)
        {
            return null;
        }
        else
        {
            for (j esbJsonConverter : a)
            {
                if (esbJsonConverter.a(original.getClass()))
                {
                    Object object = esbJsonConverter.a(original);
                    if (object != null)
                    {
                        return object;
                    }
                }
            }
            throw new IllegalArgumentException("Unsupported Class : " + original.getClass());
        }
    }
}
