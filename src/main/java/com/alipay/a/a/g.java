/*
 * Maps plain objects to and from JSON objects by reflection over the declared fields of the class
 * and each superclass up to Object. Outgoing, non-static, non-null field values are converted with
 * f.b into a map keyed by field name. Incoming, a new instance is built with its no-arg
 * constructor, and each field whose name is a key in the JsonObject is set from e_2.a.
 * SneakyThrows lets reflection exceptions escape unchecked.
 */
package com.alipay.a.a;

import json.core.model.JsonObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

/**
 * desc 通过反射在对象字段与json数据之间转换
 */

public final class g implements i, j
{
    @SneakyThrows
    @Override
    public final Object a(Object obj)
    {
        // A TreeMap keeps keys sorted by name. Superclasses are visited after subclasses, so when
        // both declare a non-null field named id, the superclass value overwrites the subclass
        // one.
        Map<String, Object> map = new TreeMap<String, Object>();
        Field[] objFields;
        Object object;
        Class<?> clazz = obj.getClass();
        while (true)
        {
            objFields = clazz.getDeclaredFields();
            if (clazz.equals(Object.class))
            {
                break;
            }
            if (objFields != null && objFields.length > 0)
            {
                for (Field objField : objFields)
                {
                    object = null;
                    // The field named this$0 holds an inner class's enclosing instance and is
                    // skipped.
                    if (objField != null && obj != null && !"this$0".equals(objField.getName())
                            && !Modifier.isStatic(objField.getModifiers()))
                    {
                        boolean oldAccessible = objField.isAccessible();
                        objField.setAccessible(true);
                        Object valobj = objField.get(obj);
                        if (valobj != null)
                        {
                            objField.setAccessible(oldAccessible);
                            object = f.b(valobj);
                        }
                    }
                    // Null field values are left out of the map rather than written as null.
                    if (object != null)
                    {
                        map.put(objField.getName(), object);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return map;
    }

    @SneakyThrows
    @Override
    public final Object a(Object json, Type type)
    {
        Class<?> clazz = json.getClass();
        if (!clazz.equals(JsonObject.class))
        {
            return null;
        }
        JsonObject jsonObj = (JsonObject) json;
        Class<?> valueClazz = (Class<?>) type;
        Object obj = valueClazz.newInstance();
        while (!valueClazz.equals(Object.class))
        {
            Field[] declaredFields = valueClazz.getDeclaredFields();
            if (declaredFields != null && declaredFields.length > 0)
            {
                for (Field field : declaredFields)
                {
                    String keyStr = field.getName();
                    Type valueType = field.getGenericType();
                    // A missing key leaves the field at whatever the constructor set.
                    if (jsonObj.has(keyStr) && !Modifier.isStatic(field.getModifiers()))
                    {
                        field.setAccessible(true);
                        Object obj_value = jsonObj.get(keyStr);
                        Object value = e_2.a(obj_value, valueType);
                        field.set(obj, value);
                    }
                }
            }
            valueClazz = valueClazz.getSuperclass();
        }
        return obj;
    }

    @Override
    public final boolean a(Class<?> type)
    {
        // Accepts every class, which makes this the fallback converter.
        return true;
    }
}
