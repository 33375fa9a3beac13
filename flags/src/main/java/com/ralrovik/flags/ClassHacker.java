package com.ralrovik.flags;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Sets static fields that reflection refuses to set, final ones included, through sun.misc.Unsafe.
 */
public class ClassHacker {

	public static void setStaticValue(Field field, Object value) throws Exception {
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
	}
}
