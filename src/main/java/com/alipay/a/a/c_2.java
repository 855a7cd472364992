/*
 * Converts enums to and from JSON by constant name: writing returns name(), reading resolves the
 * target class and calls Enum.valueOf with the JSON value's text.
 */
package com.alipay.a.a;

import java.lang.reflect.Type;

/**
 * desc 枚举与json之间的转换，json中为枚举名
 */
public final class c_2 implements i, j
{
    @Override
    public final Object a(Object obj)
    {
        return ((Enum<?>) obj).name();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Object a(Object json, Type type)
    {
        Class enumType = com.alipay.a.b.a_2.a(type);
        // A constant with its own body is a subclass of the enum; valueOf needs the enum itself.
        while (enumType != null && !enumType.isEnum())
        {
            enumType = enumType.getSuperclass();
        }
        if (enumType == null)
        {
            return null;
        }
        // An unknown name makes Enum.valueOf throw IllegalArgumentException rather than return
        // null.
        return Enum.valueOf(enumType, json.toString());
    }

    @Override
    public final boolean a(Class<?> type)
    {
        return Enum.class.isAssignableFrom(type);
    }
}
