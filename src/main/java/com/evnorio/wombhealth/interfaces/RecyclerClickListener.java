/*
 * Collects nested callback interfaces, one per list, popup or screen, through which clicks and
 * related events are passed back to the host that implements them. The nested interfaces are
 * independent of each other, so a host implements only the ones it needs. Most callbacks carry the
 * tapped item's key, its position or its model object.
 */
package com.evnorio.wombhealth.interfaces;

import android.widget.RelativeLayout;

import com.evnorio.wombhealth.data.model.SuggestedAppointmentsModel;
import com.evnorio.wombhealth.data.pojo.calendar.Appointment;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.Form;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.Note;
import com.evnorio.wombhealth.data.pojo.invitations.TargetUserId;
import com.evnorio.wombhealth.data.pojo.resourceCategories.UserResource;
import com.evnorio.wombhealth.data.pojo.tips.Article;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;

import java.util.List;

public interface RecyclerClickListener {

    /**
     * Reports the selected entry by its string key, not by its position.
     */
    interface Stages{
        void itemClicked(String selectedKey);
    }

    /**
     * planClicked gives the row position, while planNotAvailable takes no argument, so it cannot
     * say which plan was tapped.
     */
    interface SubscriptionPlans{
        void planClicked(int position);
        void planNotAvailable();
    }

    /**
     * Accept and reject take different data: accept gets a TargetUserId and a key, while reject
     * gets the invite id string and the list position.
     */
    interface InvitationsAdapter{
        void acceptClicked(TargetUserId targetUserId, String selectedKey);
        void rejectClicked(String inviteID,int position);
    }

    /**
     * The mood is passed as a plain string, so implementers compare string values.
     */
    interface MoodPopupListener{
        void moodClicked(String mood);
    }
    /**
     * Passes both the key and the list position of the tapped update item.
     */
    interface HaveAnUpdateListener{
        void updateItemClicked(String selectedKey,int position);
    }

    /**
     * Mixes one click callback with two failure callbacks: a video URL fetch failure, named by the
     * video, and a no-connection case with no argument.
     */
    interface MyVideosResourcesListener{
        void videoUrlFetchFailure(String videoName);
        void noInternetFound();
        void searchResourceItemClicked(String resourceName);
    }

    /**
     * Passes three strings: the key, the category name and an image resource name.
     */
    interface ResourceCategoriesListener{
        void resourceCategoryClicked(String selectedKey,String categoryName,String imageResourceName);
    }

    /**
     * Hands over the whole UserResource object of the tapped article.
     */
    interface MyArticlesResourcesListener{
        void articleClicked(UserResource clickedArticle);
    }

    /**
     * The see-all callbacks pass whole lists of appointments or articles. The appointment callback
     * also passes its SuggestedAppointmentsModel.
     */
    interface MyTipsFragmentAdapterListener{
        void seeAllSuggestionsClicked(List<Appointment> appointmentList, SuggestedAppointmentsModel suggestedAppointmentsModel);
        void seeAllArticlesClicked(List<Article> articleList);
    }
    interface MyCarePlanNotesListener{
        void carePlanNoteClicked(Note note);
    }
    /**
     * Passes the scheduling URL string of the tapped suggestion.
     */
    interface AllSuggestedAppointmentsAdapter{
        void scheduleClicked(String schedulingUrl);
    }

    /**
     * A click carries the conversation id, a last-opened timestamp as a long, and the row
     * position. A long click carries the id, the position and a flag telling whether the
     * conversation is not the user's own.
     */
    interface MyChatsAdapterListener{
        void chatClicked(String conversationId, long lastOpenedTimeStamp, int position);
        void chatLongClicked(String conversationId, int position, boolean isNotMyConversation);
    }

    /**
     * File taps pass the position with the file id and name. Image taps pass a RelativeLayout view
     * and the image path. The button for a failed send passes only the position.
     */
    interface ConversationAdapterListener{
        void fileDocumentClicked(int position, String fileId, String fileName);
        void fileImageViewClicked(RelativeLayout relativeLayout, String imagePath);
        void sendingFailureBtnClicked(int position);
    }

    /**
     * All three callbacks pass the same kind of WombContactsResponse object and differ only in the
     * action chosen.
     */
    interface WombContactsAdapterListener{
        void contactClicked(WombContactsResponse womabContactsResponse);
        void startChatClicked(WombContactsResponse womabContactsResponse);
        void viewProfileClicked(WombContactsResponse womabContactsResponse);
    }

    interface SelectedContactsAdapterListener{
        void removeContactButtonClicked(int position);
    }

    /**
     * Has the same accept and reject signatures as InvitationsAdapter, in the opposite order, and
     * adds cancelInviteClicked, which takes only the invite id.
     */
    interface PendingInvitesAdapterListener{
        void rejectClicked(String inviteID, int position);
        void acceptClicked(TargetUserId targetUserId, String selectedKey);
        void cancelInviteClicked(String inviteID);
    }

    /**
     * Passes the list position and the item string of the tapped file.
     */
    interface FilesAdapterListener{
        void fileClicked(int position, String item);
    }

    /**
     * Passes the full Form model of the tapped entry.
     */
    interface IntakeFormsAdapterListener{
        void formItemClicked(Form itemClickedFormModel);
    }

    /**
     * Passes the category's name and id as two strings.
     */
    interface SafetyCategoryAdapterListener{
        void categoryClicked(String categoryName, String categoryId);
    }

    /**
     * Reports only the position, so the implementer must map it to the item in its own list.
     */
    interface SafetyItemsAdapterListener{
        void safetyItemClicked(int position);
    }
}
