// Stand-in for Branch (io.branch.sdk.android:library): the deep-link service cannot be reached, so
// initSession answers from the link itself (its query parameters become the referring JSON).
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static Branch branchReferral;
    /** The link last answered: a link that opened the app is answered once, a new intent's again. */
    private Uri answered;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (branchReferral == null)
            branchReferral = new Branch();
        return branchReferral;
    }

    public static synchronized Branch getInstance() {
        return branchReferral;
    }

    /** The listener is called later on the main looper, as the real service answers asynchronously. */
    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params = new JSONObject();
        if (data != null && data != answered && data.isHierarchical()) {
            answered = data;
            try {
                for (String name : data.getQueryParameterNames())
                    params.put(name, data.getQueryParameter(name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFinished(params, null);
                }
            });
        }
        return true;
    }
}

