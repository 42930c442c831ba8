// Stand-in for Branch's BranchError (io.branch.sdk.android:library).
package io.branch.referral;

public class BranchError {

    private final String message;

    /**
     * Branch's own BranchError also takes an error code; this one keeps only the message.
     */
    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
