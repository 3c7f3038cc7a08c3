// Stand-in for Facebook Audience Network's AdError: the "no fill" every load reports.
package com.facebook.ads;

public class AdError {
    AdError() {
    }
}
