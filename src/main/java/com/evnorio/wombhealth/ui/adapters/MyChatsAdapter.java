/*
 * Shows the user's conversations as rows. A one-to-one chat takes its name and picture from the
 * other participant; a group chat takes them from the group. Each row also shows an unread badge,
 * a relative time and a latest-message preview, which is either the message text or a
 * Photo/Attachment label with a tinted icon. Each model's long-press state picks its row
 * background. Taps and long presses go to the listener with the conversation id and bound
 * position. The owner updates the models and notifies the adapter, because the adapter never
 * changes the list.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ConversationHeadModel;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.MyChatsItemViewHolder;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyChatsAdapter extends RecyclerView.Adapter{

    /**
     * Labels shown in place of the message text when the latest message carries only an
     * attachment.
     */
    private final String PHOTO = "Photo";
    private final String ATTACHMENT = "Attachment";
    private List<ConversationHeadModel> mList;
    private WeakReference<Context> mContext;
    private RecyclerClickListener.MyChatsAdapterListener listener;
    private SessionManager sessionManager;
    /**
     * The supplied Picasso instance loads every chat image in this adapter.
     */
    private Picasso picassoIns;
    public MyChatsAdapter(WeakReference<Context> mContext,
                          List<ConversationHeadModel> mList,
                          RecyclerClickListener.MyChatsAdapterListener listener,
                          Picasso picassoIns) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
        // The weak context is resolved once here, at construction time, to build the session
        // manager.
        this.sessionManager = new SessionManager(mContext.get());
        this.picassoIns = picassoIns;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_chats_item_layout, viewGroup, false);
        return new MyChatsItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyChatsItemViewHolder holder = (MyChatsItemViewHolder) viewHolder;
        ConversationHeadModel model = getConversation(position);
        // Both names refer to the same model object, and the final one is what the click listeners
        // capture.
        final ConversationHeadModel conversation = model;

            // getGroup() picks the source of the name and picture: participant fields when false,
            // group fields when true.
            if (!model.getGroup()){
                if (conversation.getParticipantName()!=null && conversation.getParticipantName().length()>0){
                    holder.chatName.setText(conversation.getParticipantName());
                }else{
                    holder.chatName.setText("");
                }
                // Both branches use the same URL rule. A value containing "http" loads as is, and
                // any other value is appended to the api_endpoint_photos_url string resource.
                if (conversation.getParticipantPicture()!=null && conversation.getParticipantPicture().length()>0){
                    if (!conversation.getParticipantPicture().contains("http")){
                         picassoIns.load(mContext.get().getString(R.string.api_endpoint_photos_url)
                                 +conversation.getParticipantPicture()).placeholder(R.drawable.womb_profile_image_square)
                                 .fit().into(holder.chatImage);
                    }else{
                         picassoIns.load(conversation.getParticipantPicture())
                                 .placeholder(R.drawable.womb_profile_image_square)
                                 .fit().into(holder.chatImage);
                    }

                }else{
                    // A missing or empty picture loads the default drawable through Picasso
                    // instead of setting it directly. Loading through Picasso replaces any request
                    // still pending for this recycled ImageView, so an older URL image cannot land
                    // afterwards.
                    picassoIns.load(R.drawable.womb_profile_image_square)
                            .placeholder(R.drawable.womb_profile_image_square)
                            .into(holder.chatImage);
                }
            }else{
                if (conversation.getGroupName()!=null && conversation.getGroupName().length()>0){
                    holder.chatName.setText(conversation.getGroupName());
                }else{
                    holder.chatName.setText("");
                }

                if (conversation.getGroupPicture()!=null && conversation.getGroupPicture().length()>0){
                    if (!conversation.getGroupPicture().contains("http")){
                         picassoIns.load(mContext.get().getString(R.string.api_endpoint_photos_url)+conversation.getGroupPicture())
                                 .placeholder(R.drawable.womb_profile_image_square)
                                 .fit().into(holder.chatImage);
                    }else{
                        picassoIns.load(conversation.getGroupPicture())
                                .placeholder(R.drawable.womb_profile_image_square)
                                .fit().into(holder.chatImage);
                    }
                }else{
                    picassoIns.load(R.drawable.womb_profile_image_square)
                            .placeholder(R.drawable.womb_profile_image_square)
                            .into(holder.chatImage);
                }
            }


            // The badge shows only for a positive count, for example "5" for five unread. Zero or
            // a negative value clears and hides it. String concatenation avoids setText(int)
            // reading the number as a resource id.
            if (conversation.getUnread() > 0){
                holder.unreadCount.setText(""+conversation.getUnread());
                holder.unreadCountLayout.setVisibility(View.VISIBLE);
            }else{
                holder.unreadCount.setText("");
                holder.unreadCountLayout.setVisibility(View.GONE);
            }

        holder.recentMessageTime.setText(WombApplication.printDifference(String.valueOf(conversation.getTimestamp()),false));


            // The preview uses non-empty message text first, then an attachment, and otherwise an
            // empty text line. Every branch sets both views' visibility because holders are
            // recycled.
            if (conversation.getLatestMessage()!=null){
                if (conversation.getLatestMessage().getMessage() != null && conversation.getLatestMessage().getMessage().length()>0){
                    holder.fileAttachmentTV.setVisibility(View.GONE);
                    holder.recentMessage.setVisibility(View.VISIBLE);
                    holder.recentMessage.setText(conversation.getLatestMessage().getMessage());
                }else if (conversation.getLatestMessage().getAttachmentFile() != null){
                    holder.recentMessage.setVisibility(View.GONE);
                    holder.fileAttachmentTV.setVisibility(View.VISIBLE);
                    // The kind counts as a photo when it contains "jpeg", "jpg" or "png", so for
                    // example "image/png" gets the Photo label and photo icon. A null kind or any
                    // other kind gets Attachment. The match is by substring and is case-sensitive.
                    if (conversation.getLatestMessage().getAttachmentFile().getKind()!=null && (conversation.getLatestMessage().getAttachmentFile().getKind().contains("jpeg") ||
                    conversation.getLatestMessage().getAttachmentFile().getKind().contains("jpg") ||
                    conversation.getLatestMessage().getAttachmentFile().getKind().contains("png")
                    )){
                        holder.fileAttachmentTV.setText(PHOTO);
                        holder.fileAttachmentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_photo_24px,
                                0,0,0);
                        // Tinting runs after the icon is set because it filters whichever
                        // drawables are on the view at that moment.
                        setTextViewDrawableColor(holder.fileAttachmentTV);
                    }else{
                        holder.fileAttachmentTV.setText(ATTACHMENT);
                        holder.fileAttachmentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_attachment_24px,
                                0,0,0);
                        setTextViewDrawableColor(holder.fileAttachmentTV);
                    }

                }else{
                                holder.fileAttachmentTV.setVisibility(View.GONE);
                                holder.recentMessage.setVisibility(View.VISIBLE);
                                holder.recentMessage.setText("");
                }
            }else{
                                holder.fileAttachmentTV.setVisibility(View.GONE);
                                holder.recentMessage.setVisibility(View.VISIBLE);
                                holder.recentMessage.setText("");
            }


            holder.chatItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the conversation id and its timestamp along with the position from
                    // this bind.
                    listener.chatClicked(conversation.getId(),conversation.getTimestamp(),position);
                }
            });

            // Long-pressed rows use opacColorPrimary and all others use colorAccent. Setting both
            // cases resets a recycled row's background.
            if (model.isLongPressedState()){
                holder.mainItemContainer.setBackgroundColor(ContextCompat.getColor(mContext.get(), R.color.opacColorPrimary));
            }else{
                holder.mainItemContainer.setBackgroundColor(ContextCompat.getColor(mContext.get(), R.color.colorAccent));
            }


            holder.chatItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so the regular click listener does
                    // not also fire for the same touch.
                    listener.chatLongClicked(conversation.getId(),position,conversation.getGroup());
                    return true;
                }
            });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private ConversationHeadModel getConversation(int index){
        return mList.get(index);
    }

    /**
     * Applies a colorMediumGrey2 filter in SRC_IN mode to each non-null drawable in the four
     * compound slots. The icon keeps its shape but takes that color. Empty slots are skipped.
     */
    private void setTextViewDrawableColor(TextView textView) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), R.color.colorMediumGrey2), PorterDuff.Mode.SRC_IN));
            }
        }
    }

}
