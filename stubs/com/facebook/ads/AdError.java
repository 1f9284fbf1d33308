/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a load error. */
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
