// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): an ad handed to
// the listener's callbacks.
package com.facebook.ads;

public interface Ad {
}
