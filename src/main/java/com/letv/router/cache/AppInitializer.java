/*
 * Static init entry point whose body is empty, so calling it has no effect.
 */
package com.letv.router.cache;

public class AppInitializer {

	public static void init() {
	}
}
