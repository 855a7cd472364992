/*
 * Converts dates to and from JSON as epoch milliseconds; reading accepts a JSON number or numeric
 * text.
 */
package com.alipay.a.a;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * desc 日期与json之间的转换，json中为毫秒数
 */
public final class d_2 implements i, j
{
    @Override
    public final Object a(Object obj)
    {
        return ((Date) obj).getTime();
    }

    @Override
    public final Object a(Object json, Type type)
    {
        // Text such as " 1500 " is trimmed and parsed; non-numeric text throws
        // NumberFormatException.
        long millis = json instanceof Number ? ((Number) json).longValue() : Long.parseLong(json.toString().trim());
        return new Date(millis);
    }

    @Override
    public final boolean a(Class<?> type)
    {
        return Date.class.isAssignableFrom(type);
    }
}
