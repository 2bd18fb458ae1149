/*
 * Receives a screen's answers through processResult, with the tapped ResponseData and its slot.
 * setValues takes three ints, while only two getters read values back.
 */
package com.jalrorel.sdk.m.android;

interface ValueHolder {
    void processResult(ResponseData response, TaskSlot slot);

    void copyValues();

    void setValues(int a, int b, int c);

    int getFirstValue();

    int getSecondValue();
}
