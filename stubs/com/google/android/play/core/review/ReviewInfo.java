/**
 * Stand-in for Play in-app review's ReviewInfo (not served here): the token of one granted review
 * flow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
