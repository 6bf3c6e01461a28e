// Stand-in for the hidden Android interface com.android.internal.util.Predicate, which Fresco 0.2.0 links against and SDK 35 lacks.
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
