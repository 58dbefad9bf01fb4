/*
 * Builds the error texts given to the listeners. For example, formatErrorWithCode("RewardVideo",
 * 1, "no ad") gives "RewardVideo ad error 1: no ad".
 */
package com.elvatix.adunion.error;

/**
 * Builds the error messages handed to the ad listeners.
 */
public class AdErrors {

    public static String formatError(String adType, String message) {
        return adType + " ad error: " + message;
    }

    public static String formatErrorWithCode(String adType, int code, String message) {
        return adType + " ad error " + code + ": " + message;
    }

    public static String classNotFound(String className) {
        return "class not found: " + className;
    }

    public static String platformNotSupported(String platformName) {
        return "ad platform " + platformName + " is not supported";
    }
}
