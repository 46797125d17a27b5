/*
 * Three book ids are always removable, and the patchouli guide book is removable only when its
 * origin is the butcher's guide, because && binds tighter than ||.
 */
package com.ixrefen.compat;

/** Starter books that may be removed. */
public final class StarterBookPolicy {
	private StarterBookPolicy() {
	}

	public static boolean removable(String book, String origin) {
		return "alexsmobs:animal_dictionary".equals(book)
				|| "mts:mts.handbook_car".equals(book)
				|| "mts:mts.handbook_plane".equals(book)
				|| "patchouli:guide_book".equals(book)
						&& "butchery:butchers_guide".equals(origin);
	}
}
