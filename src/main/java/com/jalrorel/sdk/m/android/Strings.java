/*
 * Maps the OK and INPUT_ERROR ids to fixed English text. Any other id throws
 * ArrayIndexOutOfBoundsException.
 */
package com.jalrorel.sdk.m.android;

final class Strings {
    static final int OK = 0;
    static final int INPUT_ERROR = 1;
    private static final String[] TABLE = {"OK", "Input error"};

    static String get(int id) {
        return TABLE[id];
    }
}
