// Stand-in for the Play in-app review library (not available here): a review token with no data.
package com.google.android.play.core.review;

public class ReviewInfo {
}
