/*
 * Converts simple values (text, numbers, booleans, characters) to and from JSON. Writing returns
 * the value itself, except that characters become one-letter strings. Reading matches the target
 * class and takes a JSON number directly or parses the value's text, so "42" and 42 both give an
 * int 42.
 */
package com.alipay.a.a;

import java.lang.reflect.Type;

/**
 * desc 字符串、数字、布尔等简单类型与json之间的转换
 */
public final class l implements i, j
{
    @Override
    public final Object a(Object obj)
    {
        // Characters are written as one-letter strings; the other simple values stay as they are.
        if (obj instanceof Character)
        {
            return obj.toString();
        }
        return obj;
    }

    @Override
    public final Object a(Object json, Type type)
    {
        Class<?> target = com.alipay.a.b.a_2.a(type);
        // Every branch falls back to this text; it is trimmed before parsing but kept as it is for
        // string targets.
        String text = json.toString();
        if (target == String.class || target == CharSequence.class)
        {
            return text;
        }
        if (target == Integer.class || target == int.class)
        {
            // A JSON number narrows like a Java cast, so 3.9 gives 3; text that is not an integer
            // throws NumberFormatException.
            return json instanceof Number ? ((Number) json).intValue() : Integer.valueOf(text.trim());
        }
        if (target == Long.class || target == long.class)
        {
            return json instanceof Number ? ((Number) json).longValue() : Long.valueOf(text.trim());
        }
        if (target == Double.class || target == double.class)
        {
            return json instanceof Number ? ((Number) json).doubleValue() : Double.valueOf(text.trim());
        }
        if (target == Float.class || target == float.class)
        {
            return json instanceof Number ? ((Number) json).floatValue() : Float.valueOf(text.trim());
        }
        if (target == Short.class || target == short.class)
        {
            return json instanceof Number ? ((Number) json).shortValue() : Short.valueOf(text.trim());
        }
        if (target == Byte.class || target == byte.class)
        {
            // Narrowing keeps the low eight bits, so the number 300 gives 44.
            return json instanceof Number ? ((Number) json).byteValue() : Byte.valueOf(text.trim());
        }
        if (target == Boolean.class || target == boolean.class)
        {
            // Any text other than "true", ignoring case, reads as false, so "yes" and "1" give
            // false.
            return json instanceof Boolean ? json : Boolean.valueOf(text.trim());
        }
        if (target == Character.class || target == char.class)
        {
            // Only the first character is kept, so "ab" gives 'a'; empty text gives null so later
            // converters may try.
            return text.isEmpty() ? null : text.charAt(0);
        }
        if (target == java.math.BigDecimal.class)
        {
            // BigDecimal and BigInteger always parse the text, even when the JSON value is already
            // a number.
            return new java.math.BigDecimal(text.trim());
        }
        if (target == java.math.BigInteger.class)
        {
            return new java.math.BigInteger(text.trim());
        }
        // Any other Number target takes the JSON number as it is.
        return json instanceof Number ? json : null;
    }

    @Override
    public final boolean a(Class<?> type)
    {
        // Accepts exactly the types a_2 counts as plain JSON values.
        return com.alipay.a.b.a_2.a(type);
    }
}
