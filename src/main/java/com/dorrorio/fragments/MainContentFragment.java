/*
 * Shows a shutdown notice built from details held by a data fragment found by tag. onCreateView
 * inflates the layout and caches its views; onActivityCreated and any later refreshView call fill
 * them from getShutdown, which gives null until that data fragment exists and holds details.
 * getDataTag and getMessage are the hooks a subclass overrides to read another data fragment and
 * message set, while filling the views and the video click are shared.
 */
package com.dorrorio.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrorio.activities.GoodbyeFragment;
import com.dorrorio.android.R;
import com.dorrorio.model.ResponseMeShutdown;
import com.dorrorio.utils.AppUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Goodbye screen content: the shutdown form message, the sunset and shutdown times, the greatest
 * hits video and the wallpaper, from the shutdown details held by the host's retained
 * GoodbyeFragment.
 */
public class MainContentFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;
    private TextView bodyText;
    private TextView timesText;
    private TextView ctaHeaderText;
    private TextView ctaBodyText;
    private ImageView greatestHitsImage;
    private ImageView wallpaperImage;

    public static MainContentFragment newInstance() {
        MainContentFragment fragment = new MainContentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shutdown, container, false);
        titleText = (TextView) view.findViewById(R.id.shutdown_title);
        bodyText = (TextView) view.findViewById(R.id.shutdown_body);
        timesText = (TextView) view.findViewById(R.id.shutdown_times);
        ctaHeaderText = (TextView) view.findViewById(R.id.shutdown_cta_header);
        ctaBodyText = (TextView) view.findViewById(R.id.shutdown_cta_body);
        greatestHitsImage = (ImageView) view.findViewById(R.id.shutdown_greatest_hits);
        wallpaperImage = (ImageView) view.findViewById(R.id.shutdown_wallpaper);
        // Only this image listens for clicks; onClick still checks the view and the video URL
        // before acting.
        greatestHitsImage.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist by now, so the first fill runs here; if the data fragment is not found
        // yet, refreshView returns early and the views wait for a later call.
        refreshView();
    }

    /** Tag of the retained fragment holding the shutdown details. */
    protected String getDataTag() {
        return GoodbyeFragment.TAG;
    }

    /** The message set this screen shows. */
    protected ResponseMeShutdown.MessageObj getMessage(ResponseMeShutdown.Response shutdown) {
        return shutdown.messages != null ? shutdown.messages.form : null;
    }

    final ResponseMeShutdown.Response getShutdown() {
        // A null fragment manager while detached, or a fragment of another type under the tag,
        // both count as having no details.
        Fragment data = getFragmentManager() != null ? getFragmentManager().findFragmentByTag(getDataTag()) : null;
        return data instanceof GoodbyeFragment ? ((GoodbyeFragment) data).getShutdown() : null;
    }

    @Override
    public void refreshView() {
        ResponseMeShutdown.Response shutdown = getShutdown();
        // titleText is null before onCreateView, so a refresh then does nothing instead of writing
        // to absent views.
        if (shutdown == null || titleText == null) {
            return;
        }
        ResponseMeShutdown.MessageObj message = getMessage(shutdown);
        // Without a message set the four texts keep their previous content, while times and images
        // are still updated.
        if (message != null) {
            titleText.setText(format(message.title));
            bodyText.setText(format(message.body));
            ctaHeaderText.setText(format(message.cta_header));
            ctaBodyText.setText(format(message.cta_body));
        }
        // The times are in seconds.
        DateFormat dates = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        // Times fill the string's three arguments in order: sunset start, sunset end, shutdown.
        // Multiplying by 1000L makes the product a long, so 1500000000 seconds becomes
        // 1500000000000 ms without int overflow.
        timesText.setText(getString(R.string.shutdown_times, dates.format(new Date(shutdown.sunset_start_time * 1000L)),
                dates.format(new Date(shutdown.sunset_end_time * 1000L)), dates.format(new Date(shutdown.shutdown_time * 1000L))));
        if (!TextUtils.isEmpty(shutdown.wallpaper_url)) {
            Glide.with(this).load(shutdown.wallpaper_url).into(wallpaperImage);
        }
        if (shutdown.greatest_hits_thumbnails != null && !shutdown.greatest_hits_thumbnails.isEmpty()) {
            // Loads the thumbnail chosen for the screen width; a null or empty thumbnail list
            // skips the load.
            Glide.with(this).load(shutdown.getThumbnailForWidth(AppUtils.getScreenWidth(getContext())))
                    .into(greatestHitsImage);
        }
        // Hidden without a video URL, so the image is tappable only when onClick has something to
        // open.
        greatestHitsImage.setVisibility(TextUtils.isEmpty(shutdown.greatest_hits_mp4_url) ? View.GONE : View.VISIBLE);
    }

    /**
     * Joins prepend, emphasis and append, with the emphasis in bold.
     */
    static CharSequence format(ResponseMeShutdown.Message message) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (message != null) {
            if (message.prepend != null) text.append(message.prepend);
            if (message.emphasis != null) {
                // start is taken after any prepend, so the bold span covers only the emphasis:
                // prepend "Hi " and emphasis "all" give a span from 3 to 6, and
                // EXCLUSIVE_EXCLUSIVE keeps the later append from being bolded.
                int start = text.length();
                text.append(message.emphasis);
                text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (message.append != null) text.append(message.append);
        }
        // A null message or all-null parts give empty text, never null.
        return text;
    }

    @Override
    public void onClick(View view) {
        ResponseMeShutdown.Response shutdown = getShutdown();
        if (view == greatestHitsImage && shutdown != null && !TextUtils.isEmpty(shutdown.greatest_hits_mp4_url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Data and type are set in one call because setData and setType each clear the other.
            intent.setDataAndType(Uri.parse(shutdown.greatest_hits_mp4_url), "video/mp4");
            startActivity(intent);
        }
    }

    @Override
    public String getScreenName() {
        return "goodbye";
    }
}
