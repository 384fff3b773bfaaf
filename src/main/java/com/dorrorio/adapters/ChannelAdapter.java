/*
 * Drives a list of channels, grouped under section header rows, and lets the user follow at most
 * three of them. setChannels flattens the channels into ListRow entries: header rows carry a
 * section title, and channel rows carry an index into the channel list. getItemViewType treats a
 * negative row index as a header. getView inflates one of two layouts and tags each channel row
 * with its RowViewHolder and the bound Channel. onClick reads that Channel tag back and edits the
 * shared followed-id list in place, which getFollowedChannelIds and getFollowedChannels then
 * report.
 */
package com.dorrorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.model.Channel;
import com.dorrorio.utils.AppUtils;
import com.google.common.collect.Lists;

import java.util.List;

public class ChannelAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Flat rows the list actually shows, header and channel rows mixed. getCount and every
     * position-based method read this list, not channels.
     */
    private List<ListRow> items = Lists.newArrayList();
    private List<Channel> channels = Lists.newArrayList();

    /**
     * Held by reference from setChannels, not copied, so the add and remove calls in onClick also
     * change the caller's list.
     */
    private List<Integer> followedChannelIds = Lists.newArrayList();

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    public void setChannels(List<Channel> channels, List<Integer> followedChannelIds) {
        this.channels = channels;
        this.followedChannelIds = followedChannelIds;

        String sectionName = "";

        // Channels must arrive grouped by section; a section that reappears later gets a second
        // header. Rows from an earlier call are dropped, since their indexes point into the old list.
        items.clear();
        for (int i = 0; i < channels.size(); i++) {
            Channel current = channels.get(i);
            if (!sectionName.equals(current.getSectionName())) {
                items.add(new ListRow(this, current.getSectionName()));
                sectionName = current.getSectionName();
            }
            // Stores the position i rather than the Channel, so getView resolves the row through
            // whatever channels list is current.
            items.add(new ListRow(this, i));
        }
        notifyDataSetChanged();
    }

    public List<Integer> getFollowedChannelIds() {
        return followedChannelIds;
    }

    /**
     * Result follows the order of the channels list, not the order in which ids were followed. Ids
     * with no matching channel are silently left out.
     */
    public List<Channel> getFollowedChannels() {
        List<Channel> channels = Lists.newArrayList();
        if (followedChannelIds.size() > 0) {
            for (Channel current : this.channels) {
                // The id is narrowed and boxed as an Integer so that contains can compare it with
                // the Integer entries. A boxed Long would never be equal to them.
                if (followedChannelIds.contains((int) current.getId())) {
                    channels.add(current);
                }
            }
        }

        return channels;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ListRow getRow(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setChannels inserts or moves header
        // rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ListRow row = getRow(position);
        // Example: channels A and B in section X and C in section Y give the rows header X, 0, 1,
        // header Y, 2. Here positions 0 and 3 are headers and position 4 is channel C.
        return row.index < 0 ? RowType.HEADER.ordinal() : RowType.CHANNEL.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the two values returned by getItemViewType, so the ListView only
        // hands back a convertView of the same kind.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        RowViewHolder holder = null;

        View view = convertView;

        if (convertView == null) {

            if (viewType == RowType.CHANNEL.ordinal()) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.list_item_channel, parent, false);
                holder = new RowViewHolder(this);
                holder.emojiText = (TextView) view.findViewById(R.id.channel_emoji_text);
                holder.nameText = (TextView) view.findViewById(R.id.channel_title_text);
                holder.followIcon = (ImageView) view.findViewById(R.id.channel_status_image);
                // Only channel rows get the listener; header rows are not clickable through this
                // adapter.
                view.setOnClickListener(this);
                view.setTag(R.id.tag_view_holder, holder);
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.list_header_channel, parent, false);
            }

        } else {
            // A recycled header view has no holder tag, so holder stays null and the header branch
            // below is taken.
            holder = (RowViewHolder) view.getTag(R.id.tag_view_holder);
        }

        if (holder != null) {
            Channel channel = channels.get(getRow(position).index);
            // Re-tagged on every bind, so a recycled row's click acts on the channel it now shows
            // and not on an earlier one.
            view.setTag(R.id.tag_channel, channel);

            if (channel.getIcon() != null) {
                holder.emojiText.setText(AppUtils.unescapeJavaString(channel.getIcon()));
            } else {
                holder.emojiText.setText("");
            }

            if (channel.getName() != null) {
                holder.nameText.setText(AppUtils.unescapeJavaString(channel.getName()));
            } else {
                holder.nameText.setText("");
            }

            if (followedChannelIds.contains((int) channel.getId())) {
                holder.followIcon.setImageResource(R.drawable.mini_follow_active_btn);
            } else {
                holder.followIcon.setImageResource(R.drawable.mini_follow_default_btn);
            }
        } else {
            TextView headerTextView = (TextView) view;
            headerTextView.setText(getRow(position).title);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        Channel channel = (Channel) v.getTag(R.id.tag_channel);

        if (followedChannelIds.contains((int) channel.getId())) {
            // The cast to Integer selects remove(Object), not remove(int index), which would drop
            // whatever entry sits at that index.
            followedChannelIds.remove((Integer) (int) channel.getId());
            ImageView iconView = (ImageView) v.findViewById(R.id.channel_status_image);
            iconView.setImageResource(R.drawable.mini_follow_default_btn);
        } else {
            // A fourth follow is refused with a toast, and the list and icon stay unchanged. Only
            // the clicked row's icon is updated; no notifyDataSetChanged is sent.
            if (followedChannelIds.size() >= 3) {
                Toast.makeText(v.getContext(), "The maximum number of channels is 3, remove one first.", Toast.LENGTH_SHORT).show();
            } else {
                followedChannelIds.add((int) channel.getId());
                ImageView iconView = (ImageView) v.findViewById(R.id.channel_status_image);
                iconView.setImageResource(R.drawable.mini_follow_active_btn);
            }
        }
    }

}
