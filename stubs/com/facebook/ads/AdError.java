// Stand-in for the Facebook Audience Network ads SDK class of this name: no ad ever fills.
package com.facebook.ads;

public class AdError {
}
