package com.core.lib.utils;

import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class ClassUtil {

	/**
	 * 调用对象的方法(包括父类中声明的非公开方法)
	 *
	 * @param obj
	 *            对象
	 * @param methodName
	 *            方法名
	 * @param parameterTypes
	 *            参数类型
	 * @param args
	 *            参数
	 * @return 方法返回值
	 */
	public static Object readObjMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args)
			throws Exception {
		Class<?> clazz = obj.getClass();
		while (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
				method.setAccessible(true);
				return method.invoke(obj, args);
			} catch (NoSuchMethodException e) {
				clazz = clazz.getSuperclass();
			}
		}
		throw new NoSuchMethodException(methodName);
	}
}
