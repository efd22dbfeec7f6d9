/*
 * Pairs a Presenter that uploads a group image from a file path and creates the group with a View
 * that navigates to the conversation using the CreateGroupResponse. createGroup takes no
 * arguments, so the group details cannot come from its parameters.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.group.CreateGroupResponse;

public interface GroupCreationContract {

    interface Presenter{
        void uploadGroupImage(String filePath);
        void createGroup();
    }

    interface View{
        void displayLoadingIndicator();

        void hideLoadingIndicator();

        boolean isLoadingIndicatorVisible();

        void displayNoInternetSnackBar();

        void displayApiErrorSnackBar(String message);

        /**
         * The flag tells the dialog whether createGroup or the image upload was the unauthorized
         * call.
         */
        void displayBaseUnAuthorizedDialog(boolean isCreateGroupCall);

        void navigateToChatConversationActivity(CreateGroupResponse createGroupResponse);

        void finishNewWombChatActivity();
    }

}
