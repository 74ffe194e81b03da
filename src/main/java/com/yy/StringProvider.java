package com.yy;

/**
 * Supplies a string on demand, such as the machine code GameActivity reads first.
 */
public interface StringProvider {
    /**
     * An empty result makes GameActivity fall back to its next machine code source.
     */
    String getValue();
}
