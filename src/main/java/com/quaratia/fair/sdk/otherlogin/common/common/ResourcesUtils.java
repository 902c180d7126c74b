/*
 * Finds resource ids by name at run time, in one of two ways. The typed getters all call getResId
 * with a fixed resource type, which asks Resources.getIdentifier against the app's own package.
 * Styleable entries are instead found by reflection over the app's generated R classes.
 */
package com.quaratia.fair.sdk.otherlogin.common.common;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourcesUtils {


	public static int getLayoutId(Context context, String layoutName) {
		return getResId(context, "layout", layoutName);
	}

	private static int getResId(Context context, String parent, String resname) {
		// Looks only in the context's package; a name that matches nothing yields 0, not an
		// exception.
		return context.getResources().getIdentifier(resname, parent, context.getPackageName());
	}

	public static int getId(Context context, String idName) {
		return getResId(context, "id", idName);
	}

	public static int getStyle(Context context, String styleName) {
		return getResId(context, "style", styleName);
	}

	public static int getDrawable(Context context, String drawable) {
		return getResId(context, "drawable", drawable);
	}

	public static int getString(Context context, String string) {
		return getResId(context, "string", string);
	}

	public static int getAnim(Context context, String anim) {
		return getResId(context, "anim", anim);
	}

	public static int getDimen(Context context, String dimen) {
		return getResId(context, "dimen", dimen);
	}

	public static int getColorId(Context context, String color) {
		return getResId(context, "color", color);
	}

    public static int getAttrsId(Context context, String attr) {
        // Looks the name up under the array resource type.
        return getResId(context, "array", attr);
    }

    /**
     * Loads the nested R$styleable class by name and returns the static field whose name matches
     * exactly. Any Throwable, such as a missing class or a field that is not an int[], is
     * swallowed and null is returned.
     */
    public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            /**
             * 用反射的方式获取资源ID数组
             */
            Class<?> localClass = Class.forName(context.getPackageName() +
                    ".R$styleable");
            Field[] fields = localClass.getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }

        } catch (Throwable t) {
        }
        return null;

    }


    /**
     * Scans each nested class of R for one whose simple name equals type, then returns the value
     * of the field named name. It returns null when the R class, the type or the field is missing,
     * and prints each simple name it inspects to standard output.
     */
    private static Object getResourceId(Context context, String name, String type) {
        Class<?> clazz = null;
        String p = context.getPackageName() + ".R";
        try {
            clazz = Class.forName(p);
            Class<?>[] classes = clazz.getClasses();
            String simpleName = "";

            for (Class<?> cla : classes) {
                simpleName = cla.getSimpleName();
                System.out.println("simple====>" + simpleName);
                if (simpleName.equals(type)) {
                    Field[] fields = cla.getFields();

                    for (Field field : fields) {
                        String fieldName = field.getName();
                        if (fieldName.equals(name)) {
                            System.out.println(fieldName);
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getStyleable(Context context, String name) {
        // Unboxing the result throws NullPointerException when nothing matched, and
        // ClassCastException when the matched field holds an int[] rather than an int.
        return (Integer) getResourceId(context, name, "styleable");
    }

    public static int[] getStyleableArray(Context context, String name) {
        // Returns null when nothing matched; a field holding a single int makes this cast throw
        // ClassCastException.
        return (int[]) getResourceId(context, name, "styleable");
    }


}
