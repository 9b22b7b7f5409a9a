/*
 * Builds generic Types at runtime so that Gson can parse the BaseResultBean wrapper with its real
 * element type, which erasure would otherwise lose. Parsing goes through
 * GsonHelper.fromJson(String, Type), which returns null on malformed JSON.
 */
package com.i84.bushelper.helper;

import com.i84.bushelper.bean.BaseResultBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 返回结果Gson helper
 */
public class BaseResultGsonHelper {


    /**
     * 从返回的JSON中获取指定类型对象
     */
    public static <T> BaseResultBean<T> fromResultObject(String json, Class<T> clazz) {
        return GsonHelper.fromJson(json, new ParameterizedTypeImpl(BaseResultBean.class, new Class[]{clazz}));
    }

    /**
     * 从返回的JSON中获取列表类型的对象
     */
    public static <T> BaseResultBean<List<T>> fromResultArray(String json, Class<T> clazz) {
        Type tItem = new ParameterizedTypeImpl(List.class, new Class[]{clazz});// 先创建内部的类型
        // For clazz Foo, the inner type List<Foo> is built first and then wrapped, giving
        // BaseResultBean<List<Foo>>.
        Type t = new ParameterizedTypeImpl(BaseResultBean.class, new Type[]{tItem});        // 最后，生成真正的对象类型
        return GsonHelper.fromJson(json, t);
    }

}
