/*
 * Declares three callbacks that an implementer receives when the app is created, when it starts
 * and when it goes to the background.
 */
package com.evnorio.wombhealth.interfaces;

public interface AppLifecycleInterface {
    void onAppCreate();
    void onAppStart();
    void onAppBackground();
}
