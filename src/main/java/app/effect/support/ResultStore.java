/*
 * Interface for storing aa values and for getting or removing one by a String id.
 */
package app.effect.support;

import P783.P883.p383.p378.aa;

public interface ResultStore {
    void put(aa task);

    aa get(String id);

    void remove(String id);
}
