/*
 * Receives rewarded video events: loaded when a video is ready, success when its reward is earned,
 * then closed last.
 */
package unnamed;

/** Rewarded video events from AdManager. */
public interface RewardListener {
    void onRewardLoaded();

    void onRewardSuccess();

    /** @param rewarded whether the reward was earned before the video was closed */
    void onRewardClosed(boolean rewarded);
}
