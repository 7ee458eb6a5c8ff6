/*
 * Two callbacks, one for a package being added and one for its removal.
 */
package com.quararex.recommend.receiver;

public interface PackageChangeListener {
    void onPackageAdded();

    void onPackageRemoved();
}
