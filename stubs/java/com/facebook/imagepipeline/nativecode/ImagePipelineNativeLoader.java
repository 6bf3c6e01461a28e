// Stand-in for Fresco 0.2.0's loader of its native libraries (gnustl_shared, imagepipeline…), which are built for Android
// devices and can't load in this JVM: it loads nothing; NativeMemoryChunk keeps its bytes in Java.
package com.facebook.imagepipeline.nativecode;

public class ImagePipelineNativeLoader {
	public static void load() {
	}
}
