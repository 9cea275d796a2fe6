package com.silang.utils;

import android.content.Context;

/**
 * Looks a resource up by its name, written as in code: "R.type.name".
 */
public class ResourceHelper {

	/** The resource's id, or 0 when the name is not of that form or names no resource. */
	public static int getIdentifier(Context context, String name) {
		if (name == null) {
			return 0;
		}
		int typeStart = name.indexOf('.');
		int nameStart = name.indexOf('.', typeStart + 1);
		if (typeStart < 0 || nameStart < 0) {
			return 0;
		}
		return context.getResources().getIdentifier(name.substring(nameStart + 1),
				name.substring(typeStart + 1, nameStart), context.getPackageName());
	}
}
