/*
 * Pairs a View and a Presenter for editing a group: uploading its image, updating its details and
 * removing a participant. A successful details update returns an UpdateGroupResponse through
 * navigateBack. A removal reports either a RemoveParticipantResponse or a failure.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.data.pojo.group.RemoveParticipantResponse;
import com.evnorio.wombhealth.data.pojo.group.UpdateGroupResponse;

public interface GroupInfoContract {

    interface View{
        void displayLoadingIndicator();

        void hideLoadingIndicator();

        boolean isLoadingIndicatorVisible();

        void displayNoInternetSnackBar();

        void displayApiErrorSnackBar(String message);

        /**
         * The flag tells whether the image upload was the unauthorized call; participant removal
         * has its own dialog.
         */
        void displayBaseUnAuthorizedDialog(boolean isUploadGroupImageCall);

        void navigateBack(UpdateGroupResponse updateGroupResponse);

        void displayRemoveParticipantUnAuthorizedDialog();

        void removeParticipantCallFailure();

        void participantRemovedSuccessfully(RemoveParticipantResponse removeParticipantResponse);
    }

    interface Presenter{
        void uploadGroupImage(String filePath);
        void updateGroupDetails();
        void removeParticipant(Participant participant);
    }

}
