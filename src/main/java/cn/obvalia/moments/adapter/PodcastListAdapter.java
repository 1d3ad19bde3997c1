/*
 * Turns a PodcastList into list rows, each built fresh with the moment's text and, for an audio
 * podcast, a voice player. The Builder is the only way to make an adapter, and the optional
 * listeners are set afterwards. Both listeners are read only when an event happens, so they may be
 * set or changed after rows exist.
 */
package cn.obvalia.moments.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.utils.DisplayUtils;

/**
 * The rows of a moments list: each moment's title and text, an audio podcast's voice to play; a
 * tap on the text opens the moment's page (the podcast detail route).
 */
public class PodcastListAdapter extends BaseAdapter {

    /** Hears a tap on a moment. */
    public interface OnItemClickListener {
        void onItemClick();
    }

    /** Hears that an audio podcast's voice is played. */
    public interface OnAudioPlayListener {
        void onAudioPlay();
    }

    /** Makes the adapter of a list. */
    public static class Builder {
        private final Context context;
        private final PodcastList list;

        public Builder(Context context, PodcastList list) {
            this.context = context;
            this.list = list;
        }

        public PodcastListAdapter build() {
            return new PodcastListAdapter(context, list);
        }
    }

    private final Context context;
    private final PodcastList list;
    private OnItemClickListener itemClickListener;
    private OnAudioPlayListener audioPlayListener;

    /**
     * Private, so instances come only from Builder.build.
     */
    private PodcastListAdapter(Context context, PodcastList list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setAudioPlayListener(OnAudioPlayListener listener) {
        audioPlayListener = listener;
    }

    @Override
    public int getCount() {
        return list.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return list.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new row and ignores convertView, so nothing from a recycled row
        // carries over.
        Podcast podcast = (Podcast) list.itemAt(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dpToPx(context, 16.0f);
        row.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        // An empty title is left out so only the content shows; otherwise title and content are
        // joined by a space.
        text.setText((podcast.getTitle().isEmpty() ? "" : podcast.getTitle() + " ") + podcast.getContent());
        // The listener hears the tap before the detail page opens with the moment's id as
        // podcastId.
        text.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick();
            }
            ARouter.getInstance().build("/moments/podcast/detail").withLong("podcastId", podcast.getId()).navigation();
        });
        row.addView(text);
        // Only audio podcasts get a voice player; article and video rows show just the text.
        if (podcast.getType() == Podcast.PodcastType.kAudio) {
            VoicePlayView voice = new VoicePlayView(context, null);
            voice.setVoice(podcast.getAudioUrl(), podcast.getAudioDuration());
            voice.setOnTouchListener((v, event) -> {
                // The play is reported when the finger lifts. Returning false leaves the touch
                // unconsumed, so VoicePlayView still handles it itself.
                if (event.getAction() == MotionEvent.ACTION_UP && audioPlayListener != null) {
                    audioPlayListener.onAudioPlay();
                }
                return false;
            });
            row.addView(voice);
        }
        return row;
    }
}
