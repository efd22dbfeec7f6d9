/*
 * Shows the other person in a chat. onCreate parses the participants JSON from the intent,
 * getOtherParticipant picks the first participant whose person id differs from the session's user
 * id, and setDataOnViews fills the picture, name and kind. Any missing piece leaves the default
 * image or the layout's text. A click on the back button returns.
 */
package com.evnorio.wombhealth.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Info screen of a one-to-one chat. The participants come as JSON under "participants_list_str";
 * the one who is not the signed-in user is shown with picture, name and kind.
 */
public class ChatInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backBtn;
    private CircleImageView participantImage;
    private TextView participantName, participantKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_info);
        initViews();
        // getOtherParticipant can return null; setDataOnViews then shows only the default picture.
        setDataOnViews(getOtherParticipant());
    }

    private void initViews() {
        backBtn = findViewById(R.id.back_btn);
        participantImage = findViewById(R.id.participant_image);
        participantName = findViewById(R.id.participant_name_tv);
        participantKind = findViewById(R.id.participant_kind_tv);
        backBtn.setOnClickListener(this);
    }

    private Participant getOtherParticipant() {
        // Gson returns null for a null string, so a missing extra leads to the null check below
        // instead of an exception.
        List<Participant> participants = new Gson().fromJson(getIntent().getStringExtra("participants_list_str"),
                new TypeToken<List<Participant>>() {}.getType());
        String userId = new SessionManager(this).getUserId();
        if (participants != null) {
            for (Participant participant : participants) {
                // Participants without a person are skipped, and the first one left that is not
                // the user wins. With [user, A, B], A is shown.
                if (participant.getPerson() != null && !participant.getPerson().getId().equals(userId)) {
                    return participant;
                }
            }
        }
        return null;
    }

    private void setDataOnViews(Participant participant) {
        String picture = participant != null && participant.getPerson() != null ? participant.getPerson().getPicture() : null;
        // Both a null and an empty picture fall back to the default profile image.
        if (picture != null && picture.length() > 0) {
            // As elsewhere: a value containing "http" is a full URL, anything else a photo id.
            WombApplication.getPicassoClient(this)
                    .load(picture.contains("http") ? picture : getString(R.string.api_endpoint_photos_url) + picture)
                    .placeholder(R.drawable.womb_profile_image_circle)
                    .fit()
                    .into(participantImage);
        } else {
            participantImage.setImageResource(R.drawable.womb_profile_image_circle);
        }
        // Name and kind are set only when present; otherwise the text from the layout stays.
        if (participant != null && participant.getPerson() != null && participant.getPerson().getName() != null) {
            participantName.setText(participant.getPerson().getName());
        }
        if (participant != null && participant.getKind() != null) {
            participantKind.setText(participant.getKind());
        }
    }

    @Override
    public void onClick(View view) {
        // backBtn is the only view with this listener, so every click here means back.
        onBackPressed();
    }
}
