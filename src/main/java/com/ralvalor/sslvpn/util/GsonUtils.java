package com.ralvalor.sslvpn.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {

	/**
	 * 把JSON数组解析为列表
	 * @param json JSON数组字符串
	 * @param clazz 列表元素的类型
	 * @return 列表,json为null时返回null
	 */
	public static <T> List<T> listFromJson(String json, Class<T> clazz) {
		// The type token keeps the element type; a raw List would give LinkedTreeMap elements.
		return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
