package com.elvatix.library.util;

public class ClassUtils {

    /**
     * True when the class is not in the app, e.g. an ad network SDK that was left out.
     */
    public static boolean isClassMissing(String className) {
        try {
            // false skips static initialisation, so the check never runs the class's own code.
            Class.forName(className, false, ClassUtils.class.getClassLoader());
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
