/*
 * Type helpers for the JSON converters: one method tells whether a class is written as a plain
 * JSON value, the other reduces any reflected Type to the Class that converters are chosen by.
 * Both are static and keep no state.
 */
package com.alipay.a.b;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * desc json转换用到的类型工具
 */
public final class a_2
{
    /**
     * True for the types written as plain JSON values: primitives, strings, numbers, booleans and
     * characters.
     */
    public static boolean a(Class<?> clazz)
    {
        // isAssignableFrom also admits BigDecimal, AtomicInteger and any other Number subclass,
        // while CharSequence types other than String are not included.
        return clazz.isPrimitive()
                || String.class.equals(clazz)
                || Number.class.isAssignableFrom(clazz)
                || Boolean.class.equals(clazz)
                || Character.class.equals(clazz);
    }

    /**
     * The class behind a declared type: List&lt;String&gt; gives List, String[] gives String[], a
     * type variable or wildcard gives its first bound.
     */
    public static Class<?> a(Type type)
    {
        if (type instanceof Class)
        {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType)
        {
            // Recursing on the raw type drops the arguments, so Map<String, Integer> gives Map.
            return a(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType)
        {
            Class<?> component = a(((GenericArrayType) type).getGenericComponentType());
            // A zero-length array is built only for its class, so List<String>[] gives List[].
            return Array.newInstance(component, 0).getClass();
        }
        if (type instanceof TypeVariable)
        {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            // A variable declared T extends Number gives Number; an unbounded one gives Object,
            // its implicit bound.
            return bounds.length > 0 ? a(bounds[0]) : Object.class;
        }
        if (type instanceof WildcardType)
        {
            Type[] bounds = ((WildcardType) type).getUpperBounds();
            // ? extends Number gives Number, while ? super X has upper bound Object and gives
            // Object.
            return bounds.length > 0 ? a(bounds[0]) : Object.class;
        }
        // Any other Type implementation falls back to Object.
        return Object.class;
    }
}
