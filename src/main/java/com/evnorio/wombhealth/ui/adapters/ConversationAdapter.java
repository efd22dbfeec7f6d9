/*
 * Shows a chat conversation in a RecyclerView from one mixed list. Each element of the list is an
 * incoming message, an outgoing message or a typing-status entry. getItemViewType turns each
 * element's class into one of three view-type codes, onCreateViewHolder inflates the layout for
 * that code, and onBindViewHolder casts the holder back and fills it from the element at that
 * position. A message row shows its text when there is usable text; otherwise it shows an
 * attachment, which is either a JPEG/JPG image loaded through the shared Picasso instance or a
 * generic file card. Taps on attachments and on the send-failure area go to the listener, and
 * attachment URLs are built from a string resource followed by the file id.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.RoundedCornersTransformation;
import com.evnorio.wombhealth.data.model.IncomingMessageModel;
import com.evnorio.wombhealth.data.model.MessageTypingModel;
import com.evnorio.wombhealth.data.model.OutgoingMessageModel;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.IncomingMessageViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.MessageTypingStatusViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.OutgoingMessageViewHolder;
import com.evnorio.wombhealth.utils.WombApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends RecyclerView.Adapter {

    /**
     * Held weakly and dereferenced with get() at each use, to read the endpoint prefixes and the
     * failure label from string resources.
     */
    private WeakReference<Context> mContext;
    /**
     * Mixed element list, kept as the object passed in. The class of each element decides its row
     * type. The adapter only reads this list and never adds or removes elements.
     */
    private List<Object> mList;
    /**
     * Message text that counts as no text. A message equal to this string falls through to the
     * attachment branch, so the row shows the file instead of this notice.
     */
    private final String ATTACHMENT_MESSAGE_FOR_PREVIOUS_VERSIONS = "Please upgrade to Womb latest version in order to see attachment.";

    private RecyclerClickListener.ConversationAdapterListener listener;
    /**
     * One Picasso instance, used for both attachment images and sender avatars.
     */
    private Picasso picassoIns;

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder. The two methods must agree
     * on them, and the codes must stay distinct.
     */
    private final int TYPE_INCOMING_MESSAGE = 0;
    private final int TYPE_OUTGOING_MESSAGE = 1;
    private final int TYPE_TYPING_STATUS = 2;

    public ConversationAdapter(WeakReference<Context> mContext, List<Object> mList, RecyclerClickListener.ConversationAdapterListener listener, Picasso picassoIns) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
        this.picassoIns = picassoIns;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each code inflates its own layout with attachToRoot false, because RecyclerView attaches
        // the item view itself.
        if (viewType == TYPE_INCOMING_MESSAGE) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.incoming_message_layout, parent, false);
            return new IncomingMessageViewHolder(v);
        } else if (viewType == TYPE_OUTGOING_MESSAGE) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.outgoing_message_layout, parent, false);
            return new OutgoingMessageViewHolder(v);
        } else if (viewType == TYPE_TYPING_STATUS) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_typing_status_layout, parent, false);
            return new MessageTypingStatusViewHolder(v);
        }
        // Reached only for a code other than the three constants.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The branch is picked by the holder class, not the element. Because onCreateViewHolder
        // built the holder from getItemViewType, the element at this position has the matching
        // model class.
        if (holder instanceof IncomingMessageViewHolder) {
            final IncomingMessageViewHolder iMViewHolder = (IncomingMessageViewHolder) holder;
            final IncomingMessageModel incomingMessageModel = getIncomingMessageModel(position);

            if (incomingMessageModel != null) {

                // Text takes priority over an attachment. A non-null, non-empty message that is
                // not the upgrade notice is shown as text and hides both attachment views, even
                // when a file id is also set.
                if (incomingMessageModel.getMessage() != null && incomingMessageModel.getMessage().length() > 0 &&
                        !incomingMessageModel.getMessage().equals(ATTACHMENT_MESSAGE_FOR_PREVIOUS_VERSIONS)) {
                    iMViewHolder.incomingMessageContainer.setVisibility(View.VISIBLE);
                    iMViewHolder.attachImageLayout.setVisibility(View.GONE);
                    iMViewHolder.fileLayout.setVisibility(View.GONE);
                    iMViewHolder.incomingMessageTV.setVisibility(View.VISIBLE);
                    iMViewHolder.incomingMessageTV.setText(incomingMessageModel.getMessage());
                } else if (incomingMessageModel.getFileId() != null && incomingMessageModel.getFileId().length() > 0) {
                    iMViewHolder.incomingMessageContainer.setVisibility(View.VISIBLE);
                    iMViewHolder.incomingMessageTV.setVisibility(View.GONE);
                    iMViewHolder.fileLayout.setVisibility(View.GONE);
                    iMViewHolder.attachImageLayout.setVisibility(View.GONE);

                    // A null file kind leaves both attachment views hidden, so the bubble stays
                    // visible but shows only the time and sender.
                    if (incomingMessageModel.getFileKind() != null) {
                        // The kind is matched case-insensitively by substring. For example,
                        // "image/jpeg" and "JPG" both count as images, while "application/pdf"
                        // gets the file card.
                        if (incomingMessageModel.getFileKind().toLowerCase().contains("jpeg") ||
                                incomingMessageModel.getFileKind().toLowerCase().contains("jpg")) {

                            iMViewHolder.attachImageLayout.setVisibility(View.VISIBLE);
                            // The image URL is the attachment endpoint string followed by the raw
                            // file id. The click handler below rebuilds the same URL.
                            String completePhotoUrlStr = mContext.get().getString(R.string.api_endpoint_attachment_url) + incomingMessageModel.getFileId();

                            // The spinner stays visible until Picasso calls back with either
                            // success or error; both callbacks hide it.
                            iMViewHolder.loadingIndicatorFileImage.setVisibility(View.VISIBLE);
                            // The corner type OTHER_BOTTOM_LEFT marks the incoming bubble side;
                            // outgoing rows use OTHER_BOTTOM_RIGHT.
                            picassoIns.load(completePhotoUrlStr).
                                    transform(new RoundedCornersTransformation(40, 0, RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT))
                                    .centerCrop().fit().into(iMViewHolder.fileImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    iMViewHolder.loadingIndicatorFileImage.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    iMViewHolder.loadingIndicatorFileImage.setVisibility(View.GONE);
                                }
                            });

                        } else {
                            iMViewHolder.fileLayout.setVisibility(View.VISIBLE);

                            if (incomingMessageModel.getFileName() != null) {
                                // strip the extension, if there is one
                                int extensionIndex = incomingMessageModel.getFileName().lastIndexOf(".");
                                // lastIndexOf takes the last dot, so "report.final.pdf" is shown
                                // as "report.final". A name with no dot gives -1 and is shown
                                // whole, and a leading dot gives an empty title.
                                iMViewHolder.fileName.setText(extensionIndex >= 0
                                        ? incomingMessageModel.getFileName().substring(0, extensionIndex)
                                        : incomingMessageModel.getFileName());
                            }
                            if (incomingMessageModel.getFileKind() != null) {
                                iMViewHolder.fileKind.setText(incomingMessageModel.getFileKind());
                            }

                            // The model's document-progress flag drives the spinner. INVISIBLE
                            // keeps its space in the layout, so the card does not change size
                            // while a file opens.
                            if (incomingMessageModel.isDocumentProgressBar()) {
                                iMViewHolder.fileOpenProgress.setVisibility(View.VISIBLE);
                            } else {
                                iMViewHolder.fileOpenProgress.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    // With neither text nor a file id, the whole bubble is hidden, which also
                    // skips the time and sender block below.
                    iMViewHolder.incomingMessageContainer.setVisibility(View.GONE);
                }

                // The visibility set by the branches above is read back as their result, so time
                // and sender are bound only for a bubble that shows something.
                if (iMViewHolder.incomingMessageContainer.getVisibility() == View.VISIBLE) {

                    // A zero timestamp counts as unset, and the time text is cleared for it.
                    if (incomingMessageModel.getTimestamp() != 0) {
                        // The timestamp is passed to WombApplication.printDifference as its
                        // decimal string.
                        iMViewHolder.incomingMessageTime.setText(
                                WombApplication.printDifference(String.valueOf(incomingMessageModel.getTimestamp()), false));
                    } else {
                        iMViewHolder.incomingMessageTime.setText("");
                    }

                    if (incomingMessageModel.getPerson() != null) {

                        if (incomingMessageModel.getPerson().getName() != null &&
                                incomingMessageModel.getPerson().getName().length() > 0) {
                            iMViewHolder.roomMemberName.setText(incomingMessageModel.getPerson().getName());
                        }

                        // A non-null picture, even an empty one, hides the initials badge. Only a
                        // non-empty picture makes the image view visible and loads it.
                        if (incomingMessageModel.getPerson().getPicture() != null) {

                            iMViewHolder.initialsIconLayout.setVisibility(View.GONE);

                            if (incomingMessageModel.getPerson().getPicture().length() > 0) {

                                iMViewHolder.roomMemberImage.setVisibility(View.VISIBLE);

                                // A picture without "http" is treated as a path under the photos
                                // endpoint and prefixed with it. Any value containing "http" is
                                // loaded as given.
                                if (!incomingMessageModel.getPerson().getPicture().contains("http")) {
                                    String completePhotoUrlStr = mContext.get().getString(R.string.api_endpoint_photos_url)
                                            + incomingMessageModel.getPerson().getPicture();

                                    // The circular profile drawable shows while Picasso loads, and
                                    // centerCrop with fit scales the image to the view's measured
                                    // size.
                                    picassoIns.load(completePhotoUrlStr).centerCrop().placeholder(R.drawable.womb_profile_image_circle)
                                            .fit().into(iMViewHolder.roomMemberImage);
                                } else {
                                    picassoIns.load(incomingMessageModel.getPerson().getPicture()).centerCrop().placeholder(R.drawable.womb_profile_image_circle)
                                            .fit().into(iMViewHolder.roomMemberImage);
                                }

                            }

                        } else {
                            // With no picture, initials from the name replace the image, but only
                            // when the name is non-empty.
                            if (incomingMessageModel.getPerson().getName() != null &&
                                    incomingMessageModel.getPerson().getName().length() > 0) {

                                iMViewHolder.roomMemberImage.setVisibility(View.GONE);

                                iMViewHolder.initialsTV.setText(WombApplication.getNameInitials(incomingMessageModel.getPerson().getName()));
                                iMViewHolder.initialsIconLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            // Listeners are reassigned on every bind, replacing those of the row this holder
            // showed before. They capture this bind's model; the row position is read when tapped.
            iMViewHolder.attachImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The URL is rebuilt at tap time from the same prefix and file id as the bound
                    // image, and is passed along with the tapped layout.
                    if (incomingMessageModel != null && incomingMessageModel.getFileId() != null) {
                        String fileUrl = mContext.get().getString(R.string.api_endpoint_attachment_url) +
                                incomingMessageModel.getFileId();

                        listener.fileImageViewClicked(iMViewHolder.attachImageLayout, fileUrl);
                    }
                }
            });

            iMViewHolder.fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped, so rows inserted or removed
                    // after binding do not shift it. NO_POSITION, reported for a row that is being
                    // removed or not yet laid out, drops the tap, as does a tap while the document
                    // progress is shown.
                    int currentPosition = iMViewHolder.getAdapterPosition();
                    if (incomingMessageModel != null && incomingMessageModel.getFileId() != null &&
                            !incomingMessageModel.isDocumentProgressBar() && currentPosition != RecyclerView.NO_POSITION) {
                        listener.fileDocumentClicked(currentPosition, incomingMessageModel.getFileId(),
                                incomingMessageModel.getFileName());
                    }
                }
            });

        } else if (holder instanceof OutgoingMessageViewHolder) {
            final OutgoingMessageViewHolder oMViewHolder = (OutgoingMessageViewHolder) holder;
            // Outgoing rows follow the same text-then-attachment rule and the same reset of child
            // views as incoming rows.
            final OutgoingMessageModel outgoingMessageModel = getOutgoingMessageModel(position);

            if (outgoingMessageModel != null) {

                if (outgoingMessageModel.getMessage() != null && outgoingMessageModel.getMessage().length() > 0 &&
                        !outgoingMessageModel.getMessage().equals(ATTACHMENT_MESSAGE_FOR_PREVIOUS_VERSIONS)) {
                    oMViewHolder.outgoingMessageContainer.setVisibility(View.VISIBLE);
                    oMViewHolder.fileLayout.setVisibility(View.GONE);
                    oMViewHolder.attachImageLayout.setVisibility(View.GONE);
                    oMViewHolder.outgoingMessageTV.setVisibility(View.VISIBLE);
                    oMViewHolder.outgoingMessageTV.setText(outgoingMessageModel.getMessage());

                } else if (outgoingMessageModel.getFileId() != null && outgoingMessageModel.getFileId().length() > 0) {
                    oMViewHolder.outgoingMessageContainer.setVisibility(View.VISIBLE);
                    oMViewHolder.outgoingMessageTV.setVisibility(View.GONE);
                    oMViewHolder.fileLayout.setVisibility(View.GONE);
                    oMViewHolder.attachImageLayout.setVisibility(View.GONE);

                    // This repeats the file-id check from the branch condition. A null kind again
                    // leaves the bubble with no content view.
                    if (outgoingMessageModel.getFileId() != null && outgoingMessageModel.getFileKind() != null) {

                        if (outgoingMessageModel.getFileKind().toLowerCase().contains("jpeg") ||
                                outgoingMessageModel.getFileKind().toLowerCase().contains("jpg")) {

                            oMViewHolder.attachImageLayout.setVisibility(View.VISIBLE);
                            String completePhotoUrlStr = mContext.get().getString(R.string.api_endpoint_attachment_url) +
                                    outgoingMessageModel.getFileId();

                            oMViewHolder.loadingIndicatorFileImage.setVisibility(View.VISIBLE);
                            // OTHER_BOTTOM_RIGHT mirrors the incoming bubble's corner type for the
                            // sender's side.
                            picassoIns.load(completePhotoUrlStr).
                                    transform(new RoundedCornersTransformation(40, 0, RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT))
                                    .centerCrop().fit().into(oMViewHolder.fileImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    oMViewHolder.loadingIndicatorFileImage.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    oMViewHolder.loadingIndicatorFileImage.setVisibility(View.GONE);
                                }
                            });

                        } else {
                            oMViewHolder.fileLayout.setVisibility(View.VISIBLE);

                            if (outgoingMessageModel.getFileName() != null) {
                                // strip the extension, if there is one
                                int extensionIndex = outgoingMessageModel.getFileName().lastIndexOf(".");
                                oMViewHolder.fileName.setText(extensionIndex >= 0
                                        ? outgoingMessageModel.getFileName().substring(0, extensionIndex)
                                        : outgoingMessageModel.getFileName());
                            }
                            if (outgoingMessageModel.getFileKind() != null) {
                                oMViewHolder.fileKind.setText(outgoingMessageModel.getFileKind());
                            }

                            if (outgoingMessageModel.isDocumentProgressBar()) {
                                oMViewHolder.fileOpenProgress.setVisibility(View.VISIBLE);
                            } else {
                                oMViewHolder.fileOpenProgress.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                } else {
                    oMViewHolder.outgoingMessageContainer.setVisibility(View.GONE);
                }

                if (oMViewHolder.outgoingMessageContainer.getVisibility() == View.VISIBLE) {

                    // A failed send shows the right-hand area with the failure view and the
                    // sending_failed label in place of any avatar. Otherwise both failure views
                    // are hidden, because the holder may have shown a failed row before.
                    if (outgoingMessageModel.isSendingFailed()) {
                        oMViewHolder.rightImageLayout.setVisibility(View.VISIBLE);
                        oMViewHolder.userImage.setVisibility(View.GONE);
                        oMViewHolder.initialsIconLayout.setVisibility(View.GONE);
                        oMViewHolder.failureLayout.setVisibility(View.VISIBLE);
                        oMViewHolder.failureAndDeliveredTV.setText(mContext.get().getString(R.string.sending_failed));
                        oMViewHolder.failureAndDeliveredTV.setVisibility(View.VISIBLE);
                    } else {
                        oMViewHolder.failureLayout.setVisibility(View.GONE);
                        oMViewHolder.failureAndDeliveredTV.setVisibility(View.GONE);
                    }

                    // Unlike incoming rows, a zero timestamp is not special-cased here; it is
                    // passed to printDifference as "0".
                    oMViewHolder.outgoingMessageTimeTV.setText(
                            WombApplication.printDifference(String.valueOf(outgoingMessageModel.getTimestamp()), false));

                    // Name and avatar are bound only for a message that did not fail, so a failed
                    // row keeps the avatar and initials hidden.
                    if (!outgoingMessageModel.isSendingFailed()) {
                        if (outgoingMessageModel.getPerson() != null) {

                            if (outgoingMessageModel.getPerson().getName() != null &&
                                    outgoingMessageModel.getPerson().getName().length() > 0) {
                                oMViewHolder.userName.setText(outgoingMessageModel.getPerson().getName());
                            }

                            // A non-null picture shows the right-hand area and hides the initials.
                            // An empty picture leaves the image view's visibility unchanged and
                            // loads nothing.
                            if (outgoingMessageModel.getPerson().getPicture() != null) {

                                oMViewHolder.initialsIconLayout.setVisibility(View.GONE);
                                oMViewHolder.rightImageLayout.setVisibility(View.VISIBLE);

                                if (outgoingMessageModel.getPerson().getPicture().length() > 0) {

                                    oMViewHolder.userImage.setVisibility(View.VISIBLE);

                                    if (!outgoingMessageModel.getPerson().getPicture().contains("http")) {
                                        String completePhotoUrlStr = mContext.get().getString(R.string.api_endpoint_photos_url)
                                                + outgoingMessageModel.getPerson().getPicture();

                                        picassoIns.load(completePhotoUrlStr).centerCrop().placeholder(R.drawable.womb_profile_image_circle)
                                                .fit().into(oMViewHolder.userImage);
                                    } else {
                                        picassoIns.load(outgoingMessageModel.getPerson().getPicture()).centerCrop()
                                                .placeholder(R.drawable.womb_profile_image_circle)
                                                .fit().into(oMViewHolder.userImage);
                                    }

                                }

                            } else {
                                // With no picture, the image is hidden. When a non-empty name
                                // exists, its initials fill the right-hand area instead.
                                oMViewHolder.userImage.setVisibility(View.GONE);

                                if (outgoingMessageModel.getPerson().getName() != null &&
                                        outgoingMessageModel.getPerson().getName().length() > 0) {

                                    oMViewHolder.userImage.setVisibility(View.GONE);

                                    oMViewHolder.initialsTV.setText(WombApplication.getNameInitials(outgoingMessageModel.getPerson().getName()));
                                    oMViewHolder.initialsIconLayout.setVisibility(View.VISIBLE);
                                    oMViewHolder.rightImageLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            oMViewHolder.attachImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The same URL construction as the image load above, passed with the tapped
                    // layout.
                    if (outgoingMessageModel != null && outgoingMessageModel.getFileId() != null) {
                        String fileUrl = mContext.get().getString(R.string.api_endpoint_attachment_url) +
                                outgoingMessageModel.getFileId();

                        listener.fileImageViewClicked(oMViewHolder.attachImageLayout, fileUrl);
                    }
                }
            });

            oMViewHolder.fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when the row was bound, together with the file
                    // id and name. A tap is ignored while the document progress flag is set.
                    if (outgoingMessageModel != null && outgoingMessageModel.getFileId() != null &&
                            !outgoingMessageModel.isDocumentProgressBar()) {
                        listener.fileDocumentClicked(position, outgoingMessageModel.getFileId(),
                                outgoingMessageModel.getFileName());
                    }
                }
            });

            oMViewHolder.failureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry is reported only while the model still marks the send as failed and
                    // the holder has a current adapter position.
                    int currentPosition = oMViewHolder.getAdapterPosition();
                    if (outgoingMessageModel.isSendingFailed() && currentPosition != RecyclerView.NO_POSITION) {
                        listener.sendingFailureBtnClicked(currentPosition);
                    }
                }
            });

            oMViewHolder.failureAndDeliveredTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        } else if (holder instanceof MessageTypingStatusViewHolder) {
            final MessageTypingStatusViewHolder typingHolder = (MessageTypingStatusViewHolder) holder;
            // The typing row casts the list element directly, without a helper like the message
            // rows use.
            final MessageTypingModel messageTypingModel = (MessageTypingModel) mList.get(position);

            // The label joins WombApplication.getFirstName of each map value, in the map's
            // iteration order; keys are ignored. The first result starts the string and later ones
            // are prefixed with ", ", giving for example "A, B" for two entries. An empty map
            // yields an empty label.
            String typingNames = "";

            Iterator it = messageTypingModel.getTypingModelMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry typingModel = (Map.Entry) it.next();

                if (typingNames.length() > 0){
                    typingNames = typingNames + ", " + WombApplication.getFirstName((String)typingModel.getValue());
                }else {
                    typingNames = WombApplication.getFirstName((String)typingModel.getValue());
                }
            }

            typingHolder.typingStatusTV.setText(typingNames);

        }

    }

    @Override
    public int getItemCount() {
        // One row per list element, including the typing entry when it is present.
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the element's runtime class. An element of any other class gets the
        // superclass result.
        if (mList.get(position) instanceof IncomingMessageModel) {
            return TYPE_INCOMING_MESSAGE;
        } else if (mList.get(position) instanceof OutgoingMessageModel) {
            return TYPE_OUTGOING_MESSAGE;
        } else if (mList.get(position) instanceof MessageTypingModel) {
            return TYPE_TYPING_STATUS;
        }
        return super.getItemViewType(position);
    }

    /**
     * Unchecked cast. It relies on getItemViewType having routed this position to an incoming
     * holder, and the method below makes the same assumption for outgoing rows.
     */
    private IncomingMessageModel getIncomingMessageModel(int position) {
        return (IncomingMessageModel) mList.get(position);
    }

    private OutgoingMessageModel getOutgoingMessageModel(int position) {
        return (OutgoingMessageModel) mList.get(position);
    }

}
