/*
 * Pairs a View and a Presenter for one chat conversation: loading it by id, paginated message
 * loading, sending text and attachments, and downloading attachments. The View has visibility
 * toggles for each part of the screen, plus success, failure and unauthorized callbacks for each
 * kind of call. The Presenter offers the requests plus temporary-file and file-naming helpers with
 * the same signatures as in CarePlanNotesDetailContract.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.chat.LatestMessage;
import com.evnorio.wombhealth.data.pojo.chat.Participant;

import java.io.File;
import java.util.List;

public interface ChatConversationContract {

    interface View{
        void updateConversationListingContent();

        void hideContentContainer();

        void displayContentContainer();

        void displayDisableTextLayout(String message);

        void hideDisableTextLayout();

        void displayToolbarParticipantsRecycler();

        void displayChatInfoButton();

        void hideChatInfoButton();

        void displayInputCard();

        void hideInputCard();

        void displayIndicatorFileAttachment();

        void hideIndicatorFileAttachment();

        void displayPaginationLoadingIndicator();

        void hidePaginationLoadingIndicator();

        void afterPaginationScrollToPosition(int positionToStayAt);

        void updateChatRecycler(int itemChangedIndexPosition);

        void displayApiErrorSnackBar(String message);

        void displayNoInternetSnackBar();

        void emitChatMessage(LatestMessage latestMessage);

        void displayTryAgainLayout(String message, int tryAgainType);

        void hideTryAgainLayout();

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        /**
         * A query on the View, so the caller reads pagination state from the View instead of
         * tracking it separately.
         */
        boolean isPaginationLoadingIndicatorVisible();

        void paginationCallSuccessful();

        /**
         * Reports a created chat with its participant list. It carries the same isGroup and
         * hasAttachment flags as sendNewChatCall and displayNewChatCallUnAuthorizedDialog.
         */
        void newChatCallSuccessful(List<Participant> participantList, boolean isGroup, boolean hasAttachment);

        void getAttachmentCallSuccessful(String filePath);

        void encryptAndSaveFileDataBytes(byte[] byteResponse, String filePath, String fileName);

        void openFileDocument(String fileLocalPath);

        void getAttachmentCallFailed(String message);

        void getAttachmentCallUnauthorizedDialog(String message);

        void displayNewChatCallUnAuthorizedDialog(boolean isGroup, boolean hasAttachment);

        void displayBaseUnAuthorizedDialog();

        /**
         * Tells the dialog whether the failed upload was an image upload.
         */
        void displayFileAttachmentCallUnAuthorizedDialog(boolean isImageUpload);

        /**
         * Reports download progress as a percentage together with the file id, for the background
         * case named by the method.
         */
        void fileDownloadingProgressAppBackgroundCase(int percentageDownloaded, String fileId);
    }

    interface Presenter{
        /**
         * The flag marks whether the conversation is the user's own new one.
         */
        void getConversationDetailById(boolean isMyNewConversation);

        void sendNewChatCall(boolean isGroup, boolean hasAttachment);

        void sendMessageButtonClicked(String messageTextString);

        /**
         * Takes the attachment message's position along with the file name and id, so the request
         * stays tied to that message.
         */
        void getAttachment(String fileName, String fileId, int attachmentMessagePosition);

        /**
         * Takes an image URL string and the group flag.
         */
        void sendAnAttachment(String imageUrl, boolean isGroup);

        void cancelCall();

        void tryAgainButtonClicked();

        File decodeAndCreateTemporaryFile(File imgSrc);

        void deleteAllTempFiles();

        String getFinalFileName(String date, String timeStamp);

        boolean doesFileExist(String filePath, String fileName);
    }
}
