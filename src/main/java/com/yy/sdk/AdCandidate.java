/*
 * Pairs an ad SDK name with a weight, both held as strings.
 */
package com.yy.sdk;

class AdCandidate {
    public String sdk;
    public String weight;
}
