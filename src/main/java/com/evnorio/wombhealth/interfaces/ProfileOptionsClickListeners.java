/*
 * Declares one callback for each profile option. Only the plan callback receives arguments: a
 * status and a name.
 */
package com.evnorio.wombhealth.interfaces;

public interface ProfileOptionsClickListeners {

    void onMyInfoClicked();

    void onMySafetyItemClicked();

    void onEmployeeWorkClicked();

    void onAppSettingsClicked();

    void onMyQuestionnairesClicked();

    void onMyPathClicked();

    void onMyCareClicked();

    void onMyHealthClicked();

    void onLogOutClicked();

    void onMyPregnancyEditClicked();

    void onMyGynaEditClicked();

    void onMySexualEditClicked();

    void onMyFamilyInfoClicked();

    /**
     * This is the only callback here that takes arguments; the plan's status and name strings are
     * passed to the implementer.
     */
    void onMyWombPlanClicked(String status, String name);

    /** The plan card of a plan an employer sponsors. */
    void onEmployerClicked();
}
