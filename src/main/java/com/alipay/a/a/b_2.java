/*
 * Converts between Java collections and JSON arrays. Outgoing, any Iterable value is copied into
 * an ArrayList, with each item converted by f.b. Incoming, a JsonArray becomes a new collection
 * whose concrete class is picked from the declared type, and each item is converted by e_2.a using
 * the first type argument. The incoming path needs a parameterized type such as List<String>.
 */
package com.alipay.a.a;

import json.core.model.JsonArray;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * desc 将集合转换为json数据
 */

public final class b_2 implements i, j
{
    /**
     * Picks a concrete class by testing the declared type against known implementations in a fixed
     * order. The order matters because an interface can match several of them: Collection and Set
     * both accept HashSet and so get a HashSet, List gets an ArrayList, SortedSet gets a TreeSet,
     * and LinkedList falls through to its own no-arg constructor.
     */
    private static Collection<Object> a(Class<?> type, Type actualType)
    {
        Collection<Object> collection;
        // AbstractCollection is checked by identity first because it is also a supertype of
        // HashSet and would otherwise get a set.
        if (type == AbstractCollection.class)
        {
            collection = new ArrayList<Object>();
        }
        else if (type.isAssignableFrom(HashSet.class))
        {
            collection = new HashSet<Object>();
        }
        else if (type.isAssignableFrom(LinkedHashSet.class))
        {
            collection = new LinkedHashSet<Object>();
        }
        else if (type.isAssignableFrom(TreeSet.class))
        {
            collection = new TreeSet<Object>();
        }
        else if (type.isAssignableFrom(ArrayList.class))
        {
            collection = new ArrayList<Object>();
        }
        else if (type.isAssignableFrom(EnumSet.class))
        {
            Type itemType;
            if (actualType instanceof ParameterizedType)
            {
                itemType = ((ParameterizedType) actualType).getActualTypeArguments()[0];
            }
            else
            {
                itemType = Object.class;
            }
            collection = EnumSet.noneOf((Class) itemType);
        }
        else
        {
            try
            {
                // Any other type needs an accessible no-arg constructor, or the failure is
                // rethrown as IllegalArgumentException.
                collection = (Collection<Object>) type.newInstance();
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("create instane error, class " + type.getName());
            }
        }
        return collection;
    }

    @Override
    public final Object a(Object json)
    {
        List<Object> jsonArray = new ArrayList<Object>();
        for (Object obj : (Iterable<?>) json)
        {
            jsonArray.add(f.b(obj));
        }
        return jsonArray;
    }

    @Override
    public final Object a(Object json, Type classtype)
    {
        Class<?> clazz = json.getClass();
        if (!clazz.equals(JsonArray.class))
        {
            return null;
        }
        Class<?> type = com.alipay.a.b.a_2.a(classtype);
        JsonArray jsonArray = (JsonArray) json;
        // The collection is created before the generics check, so a raw type that cannot be
        // instantiated fails with the creation error rather than the generics message.
        Collection<Object> collection = a(type, classtype);
        if (!(classtype instanceof ParameterizedType))
        {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }
        else
        {
            ParameterizedType actualType = (ParameterizedType) classtype;
            Type itemType = actualType.getActualTypeArguments()[0];
            for (int i = 0; i < jsonArray.length(); i++)
            {
                Object obj = jsonArray.get(i);
                Object collectionItemvalue = e_2.a(obj, itemType);
                collection.add(collectionItemvalue);
            }
        }
        return collection;
    }

    @Override
    public final boolean a(Class<?> cls)
    {
        return Collection.class.isAssignableFrom(cls);
    }
}
