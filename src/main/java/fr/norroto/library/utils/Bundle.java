/*
 * Typed put and get helpers over a Hashtable. Each primitive is stored wrapped in a one-element
 * array of its own type, and read back by casting to that array type and taking index 0. Byte
 * arrays and strings are stored as they are. A value must be read with the getter matching the
 * putter that stored it.
 */
package fr.norroto.library.utils;

import java.util.Hashtable;

public class Bundle extends Hashtable<Object, Object> {
	
	public Bundle() {
		super();
	}
	
	public Bundle(int initialCapacity) {
		super(initialCapacity);
	}
	
	/**
	 * A missing key makes get return null, so indexing throws NullPointerException. A key stored
	 * under another type throws ClassCastException. The same holds for every primitive getter
	 * below.
	 */
	public boolean getBoolean(final String key) {
		return ((boolean[]) get(key))[0];
	}
	
	public void putBoolean(final String key, final boolean value) {
		put(key, new boolean[]{value});
	}
	
	public byte getByte(final String key) {
		return ((byte[]) get(key))[0];
	}
	
	public void putByte(final String key, final byte value) {
		put(key, new byte[]{value});
	}
	
	public byte[] getByteArray(final String key) {
		return (byte[]) get(key);
	}
	
	/**
	 * The caller's array is stored directly, so later changes to it show through getByteArray.
	 */
	public void putByteArray(final String key, final byte[] value) {
		put(key, value);
	}
	
	public double getDouble(final String key) {
		return ((double[]) get(key))[0];
	}
	
	public void putDouble(final String key, final double value) {
		put(key, new double[]{value});
	}
	
	public float getFloat(final String key) {
		return ((float[]) get(key))[0];
	}
	
	public void putFloat(final String key, final float value) {
		put(key, new float[]{value});
	}
	
	public int getInt(final String key) {
		return ((int[]) get(key))[0];
	}
	
	public void putInt(final String key, final int value) {
		put(key, new int[]{value});
	}
	
	public long getLong(final String key) {
		return ((long[]) get(key))[0];
	}
	
	public void putLong(final String key, final long value) {
		put(key, new long[]{value});
	}
	
	public short getShort(final String key) {
		return ((short[]) get(key))[0];
	}
	
	public void putShort(final String key, final short value) {
		put(key, new short[]{value});
	}
	
	public String getString(final String key) {
		return (String) get(key);
	}
	
	/**
	 * Hashtable rejects null values, so a null string throws NullPointerException here.
	 */
	public void putString(final String key, final String value) {
		put(key, value);
	}
}
