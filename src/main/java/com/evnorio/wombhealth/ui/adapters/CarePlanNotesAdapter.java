/*
 * Lists care plan notes as cards showing the author's name and picture, the subject, the text and
 * a converted creation time, and reports a tapped note to the listener. An author kind of "Admin"
 * switches the name to a fixed label and the image to the app icon. Other authors get their own
 * name and a picture loaded through the shared Picasso instance. A relative picture path is joined
 * to the photos endpoint from string resources, which needs the weakly held Context.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.Note;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.CarePlanNoteCardViewHolder;
import com.evnorio.wombhealth.utils.WombApplication;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class CarePlanNotesAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private List<Note> notes;
    private RecyclerClickListener.MyCarePlanNotesListener listener;
    private Picasso picassoIns;

    /**
     * One Picasso instance from the caller is reused for every card's image load.
     */
    public CarePlanNotesAdapter(WeakReference<Context> mContext,
                                List<Note> notes,
                                Picasso picassoIns,
                                RecyclerClickListener.MyCarePlanNotesListener
                                        listener) {
        this.mContext = mContext;
        this.notes = notes;
        this.listener = listener;
        this.picassoIns = picassoIns;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.care_plan_note_card, parent, false);
        return new CarePlanNoteCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CarePlanNoteCardViewHolder carePlanNoteCardViewHolder = (CarePlanNoteCardViewHolder) holder;
        final Note note = getNote(position);
        // The name is set only when the author has a non-empty person name, even for admin
        // authors. Otherwise the name view is left untouched.
        if (note.getAuthor() != null && note.getAuthor().getPerson() != null
                && note.getAuthor().getPerson().getName() != null
                && note.getAuthor().getPerson().getName().length() > 0) {
            // The constant is compared first, so a null kind takes the else branch instead of
            // throwing.
            if ("Admin".equals(note.getAuthor().getKind())) {
                carePlanNoteCardViewHolder.personNameTV.setText("Womb");
            } else {
                carePlanNoteCardViewHolder.personNameTV.setText(note.getAuthor().getPerson().getName());
            }
        }

        if (note.getSubject() != null && note.getSubject().length() > 0) {
            carePlanNoteCardViewHolder.subjectTV.setText(note.getSubject());
        }

        // Image choice depends on kind, so a null or empty kind leaves the image view unchanged.
        if (note.getAuthor() != null && note.getAuthor().getKind() != null && note.getAuthor().getKind().length() > 0) {
            if (note.getAuthor().getKind().equals("Admin")) {
                picassoIns.load(R.mipmap.womb_app_icon)
                        .into(carePlanNoteCardViewHolder.personImage);
            } else if (note.getAuthor().getPerson() != null){

                if (note.getAuthor().getPerson().getPicture() != null
                        && note.getAuthor().getPerson().getPicture().length() > 0
                ) {
                    // A picture containing "http" is loaded as a full URL. Otherwise it is
                    // appended to the endpoint string, so endpoint E plus "a.jpg" becomes
                    // "Ea.jpg". fit() scales the image to the view's size.
                    if(note.getAuthor().getPerson().getPicture().contains("http")) {
                        picassoIns.load(note.getAuthor().getPerson().getPicture())
                                .placeholder(R.drawable.womb_profile_image_square)
                                .fit()
                                .into(carePlanNoteCardViewHolder.personImage);
                    } else {
                        // mContext.get() must still return a live Context here, because a cleared
                        // reference would make getString throw.
                        picassoIns.load(mContext.get().getString(R.string.api_endpoint_photos_url)
                                + note.getAuthor().getPerson().getPicture())
                                .placeholder(R.drawable.womb_profile_image_square)
                                .fit()
                                .into(carePlanNoteCardViewHolder.personImage);
                    }
                } else {
                    // A person with no picture gets the square placeholder drawable.
                    picassoIns.load(R.drawable.womb_profile_image_square)
                            .into(carePlanNoteCardViewHolder.personImage);
                }
            }
        }


        if (note.getText() != null && note.getText().length() > 0) {
            carePlanNoteCardViewHolder.noteTextTV.setText(note.getText());
        }

        if (note.getCreatedAt() != null && note.getCreatedAt().length() > 0) {
            // The raw createdAt string is converted by WombApplication.printDifference before
            // display, and only when it is non-empty.
            carePlanNoteCardViewHolder.timeTv.setText(WombApplication.printDifference(note.getCreatedAt(), true));
        }

        // note is final, so the click reports the Note object captured at bind time.
        carePlanNoteCardViewHolder.carePlanNoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.carePlanNoteClicked(note);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Single list access point, which throws like List.get for a position outside the list.
     */
    private Note getNote(int position) {
        return notes.get(position);
    }

}
