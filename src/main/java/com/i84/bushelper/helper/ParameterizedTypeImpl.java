/*
 * Hand-built ParameterizedType that names a generic type such as BaseResultBean<SomeBean> at
 * runtime, from a raw Class and its type arguments.
 */
package com.i84.bushelper.helper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 运行时构造泛型类型，供Gson解析 BaseResultBean&lt;T&gt;
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class<?> raw;
    private final Type[] args;

    /**
     * The args array is stored as passed and returned as is, so changing it later changes this
     * type.
     */
    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
