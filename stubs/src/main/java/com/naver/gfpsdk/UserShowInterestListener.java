// Stand-in for the GFP SDK's UserShowInterestListener (the SDK is not served): told when the user's interest
// in an ad view (its being on screen) changes.
package com.naver.gfpsdk;

public interface UserShowInterestListener {

    void onUserShowInterestChanged(boolean userShowInterest);
}
