// Stand-in for Facebook Audience Network's Ad: the ad objects here, none of which ever fills.
package com.facebook.ads;

public interface Ad {
}
