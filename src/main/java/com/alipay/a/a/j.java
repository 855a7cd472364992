/*
 * Writing side: converters turn Java values into JSON forms once a(Class) accepts the type.
 */
package com.alipay.a.a;

/**
 * desc 把对象转换为json数据的转换器
 */
public interface j
{
    /** Converts a value to its JSON form (simple value, List or Map); null when it cannot. */
    Object a(Object obj);

    boolean a(Class<?> type);
}
