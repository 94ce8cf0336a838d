/*
 * Stand-in for ConvenientBanner's CBViewHolderCreator, written from the app's calls: makes one
 * Holder per banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
