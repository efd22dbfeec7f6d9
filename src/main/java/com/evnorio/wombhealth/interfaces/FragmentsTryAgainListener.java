/*
 * Declares one try-again callback that gives the implementer an int tag.
 */
package com.evnorio.wombhealth.interfaces;

public interface FragmentsTryAgainListener {

    void tryAgainClicked(int tag);
}
