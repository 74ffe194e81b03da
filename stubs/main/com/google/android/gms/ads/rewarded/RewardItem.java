// Stand-in for the Google Mobile Ads SDK (RewardItem): the reward a user earned; the project
// reads nothing from it.
package com.google.android.gms.ads.rewarded;

/**
 * A class with no members here. The real RewardItem is an interface with getAmount() and
 * getType().
 */
public class RewardItem {
}
