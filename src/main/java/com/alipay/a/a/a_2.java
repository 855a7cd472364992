/*
 * Converts between Java arrays and JSON arrays in both directions. Outgoing, each element goes
 * through f.b into an ArrayList. Incoming, a JsonArray is rebuilt into a typed array whose items
 * come from e_2.a.
 */
package com.alipay.a.a;

import json.core.model.JsonArray;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * desc 将数组转换为json数据类型
 */

public final class a_2 implements i, j
{
    @Override
    public final Object a(Object obj)
    {
        Object[] array = (Object[]) obj;
        List<Object> list = new ArrayList<Object>();
        for (Object o : array)
        {
            // f.b returns null for a null element, so nulls keep their slot in the list.
            list.add(f.b(o));
        }
        return list;
    }


    @Override
    public final Object a(Object json, Type classtype)
    {
        Class<?> clazz = json.getClass();
        if (!clazz.equals(JsonArray.class))
        {
            return null;
        }
        JsonArray jsonArray = (JsonArray) json;
        if (classtype instanceof GenericArrayType)
        {
            throw new IllegalArgumentException("Does not support generic array!");
        }
        else
        {
            // For String[].class the component type is String, so a three-item JsonArray becomes a
            // new String[3] filled in index order.
            Class<?> componentType = ((Class<?>) classtype).getComponentType();
            int size = jsonArray.length();
            Object array = Array.newInstance(componentType, size);
            for (int i = 0; i < size; i++)
            {
                Object obj = jsonArray.get(i);
                Object arrayItemValue = e_2.a(obj, componentType);
                Array.set(array, i, arrayItemValue);
            }
            return array;
        }
    }

    @Override
    public final boolean a(Class<?> type)
    {
        return type.isArray();
    }
}
