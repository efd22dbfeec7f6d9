package com.evnorio.wombhealth.billing;

/**
 * Implemented by screens that own a BillingManager, so their fragments can start purchases.
 */
public interface BillingProvider {
    BillingManager getBillingManager();
}
