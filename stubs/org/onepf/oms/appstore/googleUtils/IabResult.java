/* Stand-in for OpenIAB's purchase result, which no registry here serves. */
package org.onepf.oms.appstore.googleUtils;

/**
 * Keeps the code and message exactly as given; only response 0 counts as success.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public int getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
