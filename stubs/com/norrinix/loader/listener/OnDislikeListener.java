// Stand-in for the ad SDK's dislike listener.
package com.norrinix.loader.listener;

public interface OnDislikeListener {

    void onDislike(String feedback);
}
