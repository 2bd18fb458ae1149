/*
 * Checks that Security.verify returns false, without throwing, for an empty key, for an empty
 * signature, and for a key and signature it cannot use as such.
 */
package com.jalrorel.sdk;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void refusesEmptyPartsAndMalformedKey() {
        assertFalse(Security.verify("", "{}", "c2ln"));
        assertFalse(Security.verify("a2V5", "{}", ""));
        assertFalse(Security.verify("bm90IGEga2V5", "{}", "bm90IGEgc2lnbmF0dXJl"));
    }
}
