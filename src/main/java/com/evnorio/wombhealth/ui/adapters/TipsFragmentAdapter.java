/*
 * Builds the tips screen from one mixed list: the class of each element picks a row type, and each
 * row type inflates and fills its own card. Article, video and suggested-appointment rows each
 * host a nested RecyclerView with a fresh child adapter. The article and appointment rows show at
 * most two items, plus a see-all button that passes the full list to adapterListener. A schedule
 * card turns the first appointment of an AppointmentsByStageResponse into a browser link, adding
 * the patient's name, phone and email as query parameters. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all key off the same element classes, so a new section type needs a constant
 * and a branch in each.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ArticleModel;
import com.evnorio.wombhealth.data.model.SuggestedAppointmentsModel;
import com.evnorio.wombhealth.data.model.VideoModel;
import com.evnorio.wombhealth.data.pojo.calendar.Appointment;
import com.evnorio.wombhealth.data.pojo.calendar.AppointmentsByStageResponse;
import com.evnorio.wombhealth.data.pojo.tips.Article;
import com.evnorio.wombhealth.data.pojo.tips.Video;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.ScheduleAppointmentItemViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.TipsFragmentArticlesViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.TipsFragmentSuggestionsViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.TipsFragmentVideosViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TipsFragmentAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the
     * values only need to be distinct from one another.
     */
    private final int TYPE_ARTICLES_VIEW = 0;
    private final int TYPE_VIDEOS_VIEW = 1;
    private final int TYPE_SUGGESTED_APPOINTMENTS_VIEW = 2;
    private static final int TYPE_SCHEDULE_APPOINTMENT_VIEW = 3;

    /**
     * Held weakly, so get() yields null once the context has been collected; every bind and click
     * below calls get() directly.
     */
    private WeakReference<Context> mContext;
    private Activity mActivity;
    /**
     * Section elements in display order; getItemViewType recognises ArticleModel, VideoModel,
     * SuggestedAppointmentsModel and AppointmentsByStageResponse.
     */
    private List<Object> list;
    /**
     * Each field holds only the child adapter created by the most recent bind of that row type,
     * because every bind replaces it.
     */
    private TipsArticlesAdapter tipsArticlesAdapter;
    private TipsVideosAdapter tipsVideosAdapter;
    private SuggestedAppointmentsAdapter suggestedAppointmentsAdapter;
    private RecyclerClickListener.MyVideosResourcesListener videoClickListener;
    private RecyclerClickListener.MyArticlesResourcesListener articleClickListener;
    private RecyclerClickListener.MyTipsFragmentAdapterListener adapterListener;

    /**
     * The list is kept as passed, so changes made to it by the caller show up on the next bind.
     */
    public TipsFragmentAdapter(Activity activity, WeakReference<Context> context, List<Object> list,
                               RecyclerClickListener.MyVideosResourcesListener videoClickListener,
                               RecyclerClickListener.MyArticlesResourcesListener articleClickListener,
                               RecyclerClickListener.MyTipsFragmentAdapterListener adapterListener) {
        this.mContext = context;
        this.list = list;
        this.mActivity = activity;
        this.videoClickListener = videoClickListener;
        this.articleClickListener = articleClickListener;
        this.adapterListener = adapterListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every case inflates with attachToRoot false, because RecyclerView attaches the item view
        // itself; the default case returns null for any type getItemViewType does not produce.
        switch (viewType) {
            case TYPE_ARTICLES_VIEW:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tips_fragment_articles_view_layout, viewGroup, false);
                return new TipsFragmentArticlesViewHolder(view);
            case TYPE_VIDEOS_VIEW:
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tips_fragment_video_view_layout, viewGroup, false);
                return new TipsFragmentVideosViewHolder(view2);
            case TYPE_SUGGESTED_APPOINTMENTS_VIEW:
                View view3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tips_fragment_suggestions_view_layout, viewGroup, false);
                return new TipsFragmentSuggestionsViewHolder(view3);
            case TYPE_SCHEDULE_APPOINTMENT_VIEW:
                ViewGroup childView = (ViewGroup)LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.schedule_appointment_card, viewGroup, false);
                return new ScheduleAppointmentItemViewHolder(childView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The holder class was chosen in onCreateViewHolder from the view type, so it decides
        // which branch runs; each branch re-reads its element from list by position.
        if (viewHolder instanceof TipsFragmentArticlesViewHolder) {
            final TipsFragmentArticlesViewHolder articlesViewHolder = (TipsFragmentArticlesViewHolder)viewHolder;
            // The full list is kept for the see-all button, which is shown only when there are
            // more than two articles, which is exactly when getMaxTwoArticles trims the list.
            final List<Article> allArticleList = getArticleList(position);
            if (allArticleList.size() > 2) {
                articlesViewHolder.seeAllBtn.setVisibility(View.VISIBLE);
            } else {
                articlesViewHolder.seeAllBtn.setVisibility(View.GONE);
            }
            List<Article> maxTwoArticleList = getMaxTwoArticles(position);

            // The layout manager and child adapter are set again on every bind, so a recycled
            // holder always shows this position's articles and not an earlier one's.
            articlesViewHolder.articlesRecycler.setHasFixedSize(true);
            articlesViewHolder.articlesRecycler.setLayoutManager(new LinearLayoutManager(mContext.get(), RecyclerView.VERTICAL, false));
            tipsArticlesAdapter = new TipsArticlesAdapter(new WeakReference<>(mContext.get()), maxTwoArticleList,
                    articleClickListener);
            articlesViewHolder.articlesRecycler.setAdapter(tipsArticlesAdapter);

            // allArticleList is captured per bind, so a click reports the full list of the
            // position last bound to this holder.
            articlesViewHolder.seeAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterListener.seeAllArticlesClicked(allArticleList);
                }
            });
        } else if (viewHolder instanceof TipsFragmentVideosViewHolder) {
            TipsFragmentVideosViewHolder videosViewHolder = (TipsFragmentVideosViewHolder)viewHolder;
            List<Video> videoList = getVideoList(position);
            videosViewHolder.videosRecycler.setHasFixedSize(true);
            // Videos scroll horizontally and are shown in full, with no two-item cap as articles
            // and appointments have.
            videosViewHolder.videosRecycler.setLayoutManager(new LinearLayoutManager(mContext.get(), RecyclerView.HORIZONTAL, false));
            tipsVideosAdapter = new TipsVideosAdapter(mActivity, mContext, videoList, videoClickListener);
            videosViewHolder.videosRecycler.setAdapter(tipsVideosAdapter);
        } else if (viewHolder instanceof TipsFragmentSuggestionsViewHolder) {
            TipsFragmentSuggestionsViewHolder suggestionsViewHolder = (TipsFragmentSuggestionsViewHolder)viewHolder;
            // A direct cast is safe here because this holder type is created only for
            // SuggestedAppointmentsModel elements; the model also supplies the name, email and
            // phone given to the child rows.
            final SuggestedAppointmentsModel suggestedAppointmentsModel = (SuggestedAppointmentsModel)list.get(position);
            final List<Appointment> allAppointmentList = getSuggestedAppointments(position);
            // The cutoff of three or more matches getMaxTwoSuggestedAppointments. With 5
            // appointments the first two show and the button appears; with 2 appointments both
            // show and the button is hidden.
            if (allAppointmentList.size() >= 3) {
                suggestionsViewHolder.seeAllBtn.setVisibility(View.VISIBLE);
            } else {
                suggestionsViewHolder.seeAllBtn.setVisibility(View.GONE);
            }
            List<Appointment> suggestedAppointmentList = getMaxTwoSuggestedAppointments(position);
            suggestionsViewHolder.appointmentsRecycler.setHasFixedSize(true);
            suggestionsViewHolder.appointmentsRecycler.setLayoutManager(new LinearLayoutManager(mContext.get(), RecyclerView.VERTICAL, false));
            suggestedAppointmentsAdapter = new SuggestedAppointmentsAdapter(new WeakReference<>(mContext.get()),
                    suggestedAppointmentList, suggestedAppointmentsModel.getName(), suggestedAppointmentsModel.getEmail(),
                    suggestedAppointmentsModel.getPhone());
            suggestionsViewHolder.appointmentsRecycler.setAdapter(suggestedAppointmentsAdapter);

            suggestionsViewHolder.seeAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole model is passed along with the full list, so the receiver also
                    // gets the contact details.
                    adapterListener.seeAllSuggestionsClicked(allAppointmentList, suggestedAppointmentsModel);
                }
            });
        } else if(viewHolder instanceof ScheduleAppointmentItemViewHolder) {
            ScheduleAppointmentItemViewHolder scheduleAppointmentItemViewHolder = (ScheduleAppointmentItemViewHolder)viewHolder;
            // This is checked again although the view type already implies it. A response with no
            // appointments leaves the card's text and click listener as the layout or an earlier
            // bind set them.
            if(list.get(position) instanceof AppointmentsByStageResponse) {
                final AppointmentsByStageResponse appointmentsByStage = (AppointmentsByStageResponse) list.get(position);

                if(appointmentsByStage != null && appointmentsByStage.getAppointments() != null &&
                        appointmentsByStage.getAppointments().size() > 0) {
                    // The span below covers 17 characters, from length-37 up to but not including
                    // length-20; for a 100-character string that is indices 63 to 79. The text
                    // must be at least 37 characters long, or setSpan throws
                    // IndexOutOfBoundsException.
                    SpannableString spannableString =
                            new SpannableString(mContext.get().getString(R.string.schedule_appointment_text));
                    // Colours a fixed range of characters counted from the end of the text
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext.get(),
                            R.color.colorPrimary)), spannableString.length() - 37, spannableString.length() - 20, 0);

                    scheduleAppointmentItemViewHolder.onlineSchedulerTextTv.setText(spannableString);

                    scheduleAppointmentItemViewHolder.onlineSchedulerTextTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the first appointment's URL is used, while the name, phone and
                            // email come from the response itself.
                            String urlString = appendQueryParams(appointmentsByStage.getAppointments().get(0).getUrl(),
                                    appointmentsByStage.getName(), appointmentsByStage.getPhone(), appointmentsByStage.getEmail());
                            Uri myUri = Uri.parse(urlString);

                            Uri webpage;
                            if (appointmentsByStage.getAppointments().get(0).getUrl().startsWith("http://")
                                    || appointmentsByStage.getAppointments().get(0).getUrl().startsWith("https://")) {
                                webpage = myUri;
                            } else {
                                webpage = Uri.parse("http://" + urlString);
                            }
                            // ACTION_VIEW on a web Uri lets the system choose a browser; it is
                            // started from the weakly held context.
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            mContext.get().startActivity(myIntent);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base class returns 0, which equals TYPE_ARTICLES_VIEW, so an element of any other
        // class is handled as an articles row.
        if (this.list.get(position) instanceof ArticleModel) {
            return TYPE_ARTICLES_VIEW;
        } else if (this.list.get(position) instanceof VideoModel) {
            return TYPE_VIDEOS_VIEW;
        } else if (this.list.get(position) instanceof SuggestedAppointmentsModel) {
            return TYPE_SUGGESTED_APPOINTMENTS_VIEW;
        } else if (this.list.get(position) instanceof AppointmentsByStageResponse) {
            return TYPE_SCHEDULE_APPOINTMENT_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns the model's own list, not a copy; the cast throws ClassCastException if the element
     * at position is not an ArticleModel.
     */
    public List<Article> getArticleList(int position) {
        ArticleModel articleModel = (ArticleModel)this.list.get(position);
        return articleModel.getArticles();
    }

    /**
     * With three or more articles, the first two are copied into a new list; with two or fewer,
     * the model's own list is returned. For example, 4 articles give a new [a0, a1], and 2 give
     * the original list.
     */
    public List<Article> getMaxTwoArticles(int position) {
        ArticleModel articleModel = (ArticleModel)this.list.get(position);
        List<Article> maxTwoList = new ArrayList<>();
        if (articleModel.getArticles().size() > 2) {
            Article article1 = articleModel.getArticles().get(0);
            Article article2 = articleModel.getArticles().get(1);
            maxTwoList.add(article1);
            maxTwoList.add(article2);
        } else {
            maxTwoList = articleModel.getArticles();
        }
        return maxTwoList;
    }

    public List<Video> getVideoList(int position) {
        VideoModel videoModel = (VideoModel)this.list.get(position);
        return videoModel.getVideos();
    }

    /**
     * Returns the model's own list, which the see-all click hands on unchanged.
     */
    public List<Appointment> getSuggestedAppointments(int position) {
        SuggestedAppointmentsModel suggestedAppointmentsModel = (SuggestedAppointmentsModel)this.list.get(position);
        return suggestedAppointmentsModel.getSuggestedAppointments();
    }

    /**
     * Copies up to the first two appointments into a new list, so 1 gives [a0] and 5 give [a0,
     * a1]. When there are none, the model's own empty list is returned instead of the new one.
     */
    public List<Appointment> getMaxTwoSuggestedAppointments(int position) {
        SuggestedAppointmentsModel suggestedAppointmentsModel = (SuggestedAppointmentsModel)this.list.get(position);
        List<Appointment> appointmentList = new ArrayList<>();
        if (suggestedAppointmentsModel.getSuggestedAppointments().size() > 0) {
            Appointment appointment = suggestedAppointmentsModel.getSuggestedAppointments().get(0);
            appointmentList.add(appointment);
            if (suggestedAppointmentsModel.getSuggestedAppointments().size() > 1) {
                Appointment appointment1 = suggestedAppointmentsModel.getSuggestedAppointments().get(1);
                appointmentList.add(appointment1);
            }
        } else {
            appointmentList = suggestedAppointmentsModel.getSuggestedAppointments();
        }
        return appointmentList;
    }

    /**
     * Each present value is URI-encoded with Uri.encode and appended as &key=value directly after
     * url, with no '?' added. Null or empty fields are skipped, and lastName is added only when
     * firstName is. For example, name "Ann Lee" and phone "555 01" with no email give url +
     * "&firstName=Ann&lastName=Lee&phone=555%2001".
     */
    private String appendQueryParams(String url, String name, String phone, String email) {
        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append(url);
        if (name != null && name.length() > 0) {
            // A name that starts with a space splits to an empty first part, so " Lee" gives ""
            // and neither name parameter is sent.
            if (getFirstName(name).length() > 0) {
                queryStringBuilder.append("&firstName=" + Uri.encode(getFirstName(name)));
                if (getLastName(name).length() > 0) {
                    queryStringBuilder.append("&lastName=" + Uri.encode(getLastName(name)));
                }
            }
        }
        if (phone != null && phone.length() > 0) {
            queryStringBuilder.append("&phone=" + Uri.encode(phone));
        }
        if (email != null && email.length() > 0) {
            queryStringBuilder.append("&email=" + Uri.encode(email));
        }
        return queryStringBuilder.toString();
    }

    /**
     * Splits on a space first and falls back to a comma only when there is no space: "Ann Lee"
     * gives "Ann", "Lee,Ann" gives "Lee", and "Ann" is returned whole.
     */
    private String getFirstName(String name) {
        String firstName = name;
        if (firstName.contains(" ")) {
            String str[] = firstName.split(" ");
            firstName = str[0];
        } else if (firstName.contains(",")) {
            String str[] = firstName.split(",");
            firstName = str[0];
        }
        return firstName;
    }

    /**
     * Rejoins every word after the first space-separated one with single spaces, so "Mary Ann Lee"
     * gives "Ann Lee". Only spaces count, so "Lee,Ann" and one-word names give an empty string.
     */
    private String getLastName(String name) {
        StringBuilder lastNameBuilder = new StringBuilder();
        if (name.contains(" ")) {
            String str[] = name.split(" ");
            for (int i = 1; i < str.length; i++) {
                if (i == 1) {
                    lastNameBuilder.append(str[i]);
                } else {
                    lastNameBuilder.append(" " + str[i]);
                }
            }
        }
        return lastNameBuilder.toString();
    }

}
