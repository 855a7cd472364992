/*
 * Reading side of the converters: e_2 asks a(Class) first, then a(Object, Type).
 */
package com.alipay.a.a;

import java.lang.reflect.Type;

/**
 * desc 从json数据转换为对象的转换器
 */
public interface i
{
    /** Converts a JSON value to the given type; null when this converter cannot. */
    Object a(Object json, Type type);

    boolean a(Class<?> type);
}
