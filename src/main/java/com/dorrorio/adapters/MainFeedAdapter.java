/*
 * Backs the main feed RecyclerView in one of three modes, USERSTACK, RECOMMENDED or CHANNELS,
 * fixed at construction. The constructor sizes stack tiles from the screen and dimension
 * resources. onAttachedToRecyclerView builds the shared footer, an optional discovery header and
 * pools of pre-inflated rows. createRowHolder wires each row to a nested horizontal adapter and to
 * this class as click and touch listener, and bindRow fills it from rows. View types are
 * SectionType ordinals. Binding the last row asks HomeFeedStore for more, and its refresh task
 * calls setRows.
 */
package com.dorrorio.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorrorio.activities.ChannelFeedActivity;
import com.dorrorio.activities.ChannelListActivity;
import com.dorrorio.activities.DiscoveryActivity;
import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.activities.StackReactionsPagerActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.Analytics;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.EventBatcher;
import com.dorrorio.clips.FeedManager;
import com.dorrorio.model.MainFeedBannerRow;
import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.AppUtils;
import com.dorrorio.utils.LocationFormatter;
import com.dorrorio.views.BemeImageView;
import com.google.common.collect.Lists;
import com.google.common.collect.Queues;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnTouchListener {

    /**
     * Menu opened by the kebob button; MenuDismissListener sets this back to null when it closes,
     * so dismissMenu acts only on an open menu.
     */
    PopupMenu activeMenu;
    /**
     * One worker thread shared by follow, block and report tasks, so those requests start in the
     * order they were queued and off the calling thread.
     */
    ExecutorService executor;
    /**
     * Only rows with at least one stack, as filtered by setRows; positions map to indexes here
     * after subtracting the header offset.
     */
    List<MainFeedRow> rows;
    Context context;

    private View spacerView;
    private View headerView;
    /**
     * One holder each, returned for every footer or header request, unlike row holders, which are
     * new on each createRowHolder call.
     */
    private FeedRowHolder footerHolder;
    private FeedRowHolder headerHolder;

    /**
     * Filled in onAttachedToRecyclerView and drained by createRowHolder; nothing in this class
     * puts views back.
     */
    private Queue<View> userRowPool;
    private Queue<View> recommendedRowPool;
    private SectionType rowType;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private LinearLayout headerPreviewContainer;

    /**
     * Tile size in pixels for one stack in a horizontal row; rowPadding is set only in USERSTACK
     * mode and stays 0 otherwise.
     */
    private double rowWidth;
    private double rowHeight;
    private double rowPadding;

    private float previewImageSize;
    /**
     * Reaction strip width set in createRowHolder; bindRow narrows each row's strip further by the
     * tag button's width.
     */
    private int reactionsWidth;
    private ViewGroup parentGroup;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type, including header and footer, gets a FeedRowHolder, which is
        // what onBindViewHolder casts to.
        return createRowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((FeedRowHolder)holder, position);
    }

    public MainFeedAdapter(Context context, ViewGroup parentGroup, SectionType rowType) {
        super();
        this.context = context;
        this.parentGroup = parentGroup;
        this.rowType = rowType;
        rows = Lists.newArrayList();

        final Resources res = context.getResources();
        float padding = res.getDimension(R.dimen.standard_padding);
        float row_height = res.getDimension(R.dimen.standard_row_height);
        float toolbar_height = context.getResources().getDimension(R.dimen.toolbar_height);
        double screenWidth = AppUtils.getScreenWidth(context);
        double screenHeight = AppUtils.getScreenHeight(context);
        // Worked example: a 1080 px screen and a 150 px row height give rowWidth 1080 - 300 = 780,
        // and rowHeight about 1040.
        rowWidth = screenWidth - row_height * 2;
        rowHeight = rowWidth * 1.3333333730697632;
        if (rowType == SectionType.USERSTACK) {
            // Height used by everything but the tile: two paddings, the user and reaction rows,
            // the status and navigation bars and the toolbar. If tile plus this exceeds the
            // screen, the tile shrinks to fit and its width becomes 0.75 of its height, the
            // inverse of the 1.333 factor.
            float actionBarHeight = padding * 2 + (row_height + res.getDimension(R.dimen.reaction_row_height)) + AppUtils.getStatusBarHeight(context) + AppUtils.getNavigationBarHeight(context) + toolbar_height;
            if (rowHeight + actionBarHeight > screenHeight) {
                rowHeight = screenHeight - actionBarHeight;
                rowWidth = rowHeight * 0.75;
            }
            // Centres the tile with 5 px on each side: for a 1080 px screen and a 780 px tile,
            // (1080 - 790) / 2 = 145.
            rowPadding = (screenWidth - (5.0 + rowWidth + 5.0)) / 2;
        }
        else if (rowType == SectionType.RECOMMENDED || rowType == SectionType.CHANNELS) {
            Paint temp = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The text size in pixels doubles as the height estimate for the title and caption lines.
            temp.setTextSize(context.getResources().getDimension(R.dimen.text_size_headline));
            float title_height = temp.getTextSize();
            temp.setTextSize(context.getResources().getDimension(R.dimen.text_size_caption));
            float desc_height = temp.getTextSize();
            // Same fit check as user-stack mode, but it reserves two row heights, six paddings,
            // the discovery padding and the title and caption lines.
            float actionBarHeight = row_height * 2 + padding * 6 + context.getResources().getDimension(R.dimen.discovery_padding) + title_height + desc_height + AppUtils.getStatusBarHeight(context) + AppUtils.getNavigationBarHeight(context) + toolbar_height;
            if (rowHeight + actionBarHeight > screenHeight) {
                rowHeight = screenHeight - actionBarHeight;
                rowWidth = rowHeight * 0.75;
            }
        }
        else {
            // Any SectionType other than the three row modes fails construction.
            throw new RuntimeException("Unknown row type for RecyclerAdapter");
        }
        // Players are set up with the final tile width, after any shrink above.
        PlaybackManager.getInstance().setup(context, (int)rowWidth);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //spacer view shown as the last row
        spacerView = new View(context);
        // The footer is a plain 400 px view; every FOOTER position is served by this one holder.
        LinearLayout.LayoutParams flingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400);
        spacerView.setLayoutParams(flingParams);
        if (rowType == SectionType.RECOMMENDED || rowType == SectionType.CHANNELS) {
            spacerView.setBackgroundColor(context.getResources().getColor(R.color.beme_offwhite));
        }
        footerHolder = new FeedRowHolder(spacerView);

        // Header views exist only in USERSTACK mode. headerHolder stays null in other modes, and
        // getItemViewType returns DISCOVERY_HEADER only in USERSTACK mode.
        if (rowType == SectionType.USERSTACK) {
            //Discover view
            headerView = LayoutInflater.from(context).inflate(R.layout.recycler_header_discover, recyclerView, false);
            headerTitle = (TextView)headerView.findViewById(R.id.discover_header_title);
            headerSubtitle = (TextView)headerView.findViewById(R.id.discover_header_subtitle);
            headerPreviewContainer = (LinearLayout)headerView.findViewById(R.id.discovery_header_preview_container);
            headerView.setOnClickListener(this);
            headerHolder = new FeedRowHolder(headerView);
            // Four previews of a quarter screen width each, so a 1080 px screen gives 270 px
            // squares; setRows later loads at most this many banner images.
            previewImageSize = AppUtils.getScreenWidth(context) / 4.0F;
            for (int i = 0; i < 4; i++) {
                BemeImageView imageView = new BemeImageView(context);
                imageView.setImageSize((int)previewImageSize, (int)previewImageSize, true, false);
                headerPreviewContainer.addView(imageView);
            }

            headerPreviewContainer.getLayoutParams().height = (int)previewImageSize;
            headerTitle.setText("Loading...");

        }
        //pool of 4 user stack rows to recycle
        userRowPool = Queues.newArrayDeque();
        for (int i = 0; i < 4; i++) {
            userRowPool.add(LayoutInflater.from(context).inflate(R.layout.recycler_item_main_feed_row_user, recyclerView, false));
        }
        //pool of 2 recommended stack rows to recycle
        recommendedRowPool = Queues.newArrayDeque();
        for (int i = 0; i < 2; i++) {
            recommendedRowPool.add(LayoutInflater.from(context).inflate(R.layout.recycler_item_main_feed_row_recommended, recyclerView, false));
        }
    }

    /**
     * Reached through onCreateViewHolder. It needs onAttachedToRecyclerView to have run, because
     * the pools and the header and footer holders are made there.
     */
    public FeedRowHolder createRowHolder(ViewGroup parent, int viewType) {
        FeedRowHolder holder = null;

        if (viewType == SectionType.FOOTER.ordinal()) {
            holder = footerHolder;
        }
        else if (viewType == SectionType.DISCOVERY_HEADER.ordinal()) {
            holder = headerHolder;
        }
        else if (viewType == SectionType.RECOMMENDED.ordinal() || viewType == SectionType.CHANNELS.ordinal()) {
            View view;
            // Takes a pre-inflated view while any remain, and inflates a new one once the pool is
            // empty.
            if (recommendedRowPool.size() > 0) {
                view = recommendedRowPool.remove();
            }
            else {
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_main_feed_row_recommended, parent, false);
            }

            holder = new FeedRowHolder(view);
            view.setTag(holder);

            // RECOMMENDED rows get a StackAdapter and CHANNELS rows a ChannelStackAdapter.
            holder.horizontalRecycler.setAdapter(viewType == SectionType.RECOMMENDED.ordinal() ? new StackAdapter(context, (int) rowWidth, (int) rowHeight, AppUtils.getScreenWidth(context), this, this) : new ChannelStackAdapter(context, (int) rowWidth, (int) rowHeight, AppUtils.getScreenWidth(context), this, this));
            // Recommended and channel rows snap with no leading offset; user rows below snap with
            // rowPadding so the tile stays centred.
            holder.horizontalRecycler.setLayoutManager(new SoftSnapLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false, 0, 0));
        }
        else {
            View view;
            if (userRowPool.size() > 0) {
                view = userRowPool.remove();
            }
            else {
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_main_feed_row_user, parent, false);
            }

            holder = new FeedRowHolder(view);
            view.setTag(holder);

            holder.horizontalRecycler.setAdapter(new StackListAdapter(context, (int) rowWidth, (int) rowHeight, (int) rowPadding));
            holder.horizontalRecycler.setLayoutManager(new SoftSnapLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false, (int) rowPadding, 0));

            // Insets the bottom bar by the same side padding, so it lines up with the centred
            // tile.
            holder.bottomContainer.setPadding((int) rowPadding, 0, (int) rowPadding, 0);
            // Example: with a 1080 px screen, rowPadding 145, a 100 px reaction row and 20 px
            // padding, the width is 1080 - 290 - 100 - 20 = 670.
            reactionsWidth = (int) (AppUtils.getScreenWidth(context) -
                    (int) Math.ceil(rowPadding * 2) -
                    context.getResources().getDimension(R.dimen.reaction_row_height) -
                    context.getResources().getDimension(R.dimen.standard_padding));
            holder.reactionsContainer.getLayoutParams().width = reactionsWidth;

            holder.userMetaContainer.setOnClickListener(this);
            holder.userImage.setImageSize(50, 50, true, true);

            // Moves the switcher to its second child at creation; bindRow later makes the
            // create-button container the one shown, whatever state the switcher is in.
            holder.createReactionSwitcher.showNext();
            holder.createReactionSwitcher.setOnClickListener(this);
            // onClick reads the react-button switcher and the first reaction image back from these
            // tags and passes them to PlaybackManager.handleReaction.
            holder.createReactionSwitcher.setTag(R.id.tag_reaction_container, holder.reactButtonSwitcher);

            holder.reactButtonSwitcher.showNext();
            holder.reactButton.setOnTouchListener(this);
            holder.reactionsContainer.setOnClickListener(this);

            // Walks every reaction slot except the container's last child, but stores only the
            // image of slot 0.
            for (int i = 0; i < holder.reactionsContainer.getChildCount() - 1; i++) {
                ViewGroup vg = (ViewGroup)holder.reactionsContainer.getChildAt(i);
                BemeImageView image = (BemeImageView)vg.getChildAt(0);
                if (i == 0) holder.createReactionSwitcher.setTag(R.id.tag_reaction_view, image);
            }
            holder.kebobContainer.setOnClickListener(this);
            holder.tagButton.setOnClickListener(this);
        }
        return holder;
    }

    /**
     * Rows are indexed by position less the header offset. Header and footer bind nothing, but
     * still reach the load-more check.
     */
    public void bindRow(FeedRowHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The offset is 1 only when the discovery header takes position 0, and must match
        // getItemViewType and getItemCount.
        int offset = (rowType == SectionType.USERSTACK && HomeFeedStore.getInstance().isDiscoveryEnabled()) ? 1 : 0;
        if (viewType == SectionType.RECOMMENDED.ordinal() || viewType == SectionType.CHANNELS.ordinal()) {
            MainFeedRow mainFeedRow = rows.get(position - offset);
            holder.recommendedTitle.setText(mainFeedRow.getTitleText());
            if (mainFeedRow.getSubtitleText() != null && !mainFeedRow.getSubtitleText().isEmpty()) {
                holder.recommendedDescription.setText(mainFeedRow.getSubtitleText());
                holder.recommendedDescription.setVisibility(View.VISIBLE);
            }
            else {
                holder.recommendedDescription.setText(null);
                holder.recommendedDescription.setVisibility(View.GONE);
            }
            // A recycled holder may be scrolled; resetting to the first stack stops a newly bound
            // row from opening partway through its stacks.
            holder.horizontalRecycler.scrollToPosition(0);
            ((StackAdapter)holder.horizontalRecycler.getAdapter()).setData(Lists.transform(mainFeedRow.getStackList(), new RecommendedStackMapper(this)), position, holder, mainFeedRow.getSort());
        }
        else if (viewType == SectionType.USERSTACK.ordinal()) {
            MainFeedRow mainFeedRow = rows.get(position - offset);
            holder.usernameText.setText(mainFeedRow.getTitleText());
            holder.userLocationText.setText(LocationFormatter.getLocationOrDefault(context, mainFeedRow.getSubtitleText()));
            holder.userImage.loadImage(mainFeedRow.getAvatarImage(holder.userImage.getWidth()), 0);
            // The profile click in onClick reads this tag; a null user makes that click do
            // nothing.
            holder.userMetaContainer.setTag(mainFeedRow.getUserIfUserRow());
            holder.timeSinceText.setVisibility(View.VISIBLE);
            holder.horizontalRecycler.scrollToPosition(0);

            ((StackListAdapter)holder.horizontalRecycler.getAdapter()).setData(Lists.transform(mainFeedRow.getStackList(), new UserStackMapper(this, mainFeedRow)), mainFeedRow.getUserIfUserRow(), position, holder);

            // Reaction creation is hidden for users who cannot be reacted to.
            holder.createReactionSwitcher.setVisibility(mainFeedRow.getUserIfUserRow().canReact() ? View.VISIBLE : View.GONE);

            // A reused holder may still have a switcher opened in an earlier bind. Each check
            // calls showNext only when the wanted child is next, so the create-button container
            // and the reactions container end up shown from either state.
            if (holder.createReactionSwitcher.getNextView().getId() == R.id.stack_create_reaction_button_container) {
                holder.createReactionSwitcher.showNext();
            }
            if (holder.reactButtonSwitcher.getNextView().getId() == R.id.stack_reactions_container) {
                holder.reactButtonSwitcher.showNext();
            }
            // Clears every reaction slot except the last child, hiding the frame, its image and
            // its second child, so nothing from the previous row stays visible.
            for (int i = 0; i < holder.reactionsContainer.getChildCount() - 1; i++) {
                FrameLayout vg = (FrameLayout)holder.reactionsContainer.getChildAt(i);
                BemeImageView image = (BemeImageView)vg.getChildAt(0);
                image.clearImage();
                vg.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                vg.getChildAt(1).setVisibility(View.GONE);
            }

            //hide the tag button on user stack rows
            holder.tagButton.setVisibility(View.GONE);

            //narrow the reaction row by the tag button's width
            holder.reactionsContainer.getLayoutParams().width = reactionsWidth - holder.tagButton.getLayoutParams().width;
        }

        //load more rows when the last row is bound
        int itemCount = rows.size();
        // Compares the row index. With no rows this is -1 and never matches; CHANNELS never loads
        // more.
        if (position - offset == itemCount - 1) {
            if (rowType == SectionType.RECOMMENDED) {
                // The task runs later and replaces the rows through setRows.
                HomeFeedStore.getInstance().loadMoreRecommendedRows(new RecommendedRefreshTask(this));
            }
            else if (rowType == SectionType.USERSTACK) {
                HomeFeedStore.getInstance().loadMoreUserStackRows(new UserStackRefreshTask(this));
            }
        }
    }

    /**
     * Example: USERSTACK with discovery and 3 rows gives 3 + 1 + 1 = 5: the header at 0, rows at 1
     * to 3 and the footer at 4.
     */
    @Override
    public int getItemCount() {
        //+1 to include the spacer view
        int count = rows.size() + 1;
        //If there is a discovery header, add 1 to the count
        if (rowType == SectionType.USERSTACK) {
            count = count + (HomeFeedStore.getInstance().isDiscoveryEnabled() ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount, bindRow and this method all read isDiscoveryEnabled when called, so
        // positions follow its current value.
        int extraRows = (rowType == SectionType.USERSTACK && HomeFeedStore.getInstance().isDiscoveryEnabled()) ? 1 : 0;
        //If there is discovery, and the position is 0, return the discovery header type
        if (position == 0 && extraRows > 0) {
            return SectionType.DISCOVERY_HEADER.ordinal();
        }
        //If they are at the end, return the footer type
        else if (position == rows.size() + extraRows) {
            return SectionType.FOOTER.ordinal();
        }
        // A MainFeedRecommendedRow becomes RECOMMENDED only in RECOMMENDED mode and CHANNELS in
        // any other mode; any other row class is USERSTACK. createRowHolder and bindRow branch on
        // these same ordinals.
        MainFeedRow row = rows.get(position - extraRows);
        //If the current row is a recommended row, return the recommended type
        return row instanceof MainFeedRecommendedRow ? (rowType == SectionType.RECOMMENDED ? SectionType.RECOMMENDED.ordinal() : SectionType.CHANNELS.ordinal()) : SectionType.USERSTACK.ordinal();
    }

    /**
     * Replaces the whole list, clears PlaybackManager's registry and rebinds everything; the
     * refresh tasks and a successful report call this.
     */
    public void setRows(List<MainFeedRow> rows) {
        //forget any rows that have no stacks
        List<MainFeedRow> filteredRows = Lists.newArrayList();
        for (MainFeedRow row : rows) {
            // Rows with no stacks are dropped, so each bound row has at least one stack.
            if (row.getStackList().size() <= 0) {
                continue;
            }
            filteredRows.add(row);
        }
        this.rows = filteredRows;
        PlaybackManager.getInstance().clearRegistry();
        // set discover header view
        if (rowType == SectionType.USERSTACK && HomeFeedStore.getInstance().isDiscoveryEnabled()) {
            MainFeedBannerRow theRow = HomeFeedStore.getInstance().getDiscoveryBannerRow();
            if (theRow != null) {
                // Loads no more images than there are preview views, and stops early if the banner
                // has fewer images.
                for (int i = 0; i < theRow.getImages().size() && i < headerPreviewContainer.getChildCount(); i++) {
                    BemeImageView imageView = (BemeImageView)headerPreviewContainer.getChildAt(i);
                    imageView.loadImage(theRow.getImageForWidth(i, (int)previewImageSize), 0);
                }
                headerTitle.setText(theRow.getTitleText());
                headerSubtitle.setText(theRow.getSubtitleText());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * One listener for every row control and the header; it branches on view id, except for the
     * header, which it matches by identity.
     */
    @Override
    public void onClick(View v) {
        //user profile
        if (R.id.stack_user_meta_container == v.getId()) {
            if (v.getTag() != null) {
                ProfileActivity.start(context, (User)v.getTag());
            }
        }
        //open/close create react container
        else if (R.id.stack_create_reaction_switcher == v.getId()) {
            // The returned flag tells whether the create-reaction container is now showing; the
            // image and react-button switcher come from the tags set in createRowHolder.
            boolean showing = PlaybackManager.getInstance().handleReaction(parentGroup, (Stack)v.getTag(R.id.tag_reaction_stack), (ViewSwitcher)v, (BemeImageView)v.getTag(R.id.tag_reaction_view), v.getTag(R.id.tag_reaction_container) != null ? (ViewSwitcher)v.getTag(R.id.tag_reaction_container) : null, null);
            RebootMainActivity activity = getActivity();
            // The tag button is searched for among the switcher's siblings and may not be there.
            View tagButton = ((ViewGroup)v.getParent()).findViewById(R.id.stack_tag_button);

            if (activity != null) {
                activity.setReactionShowing(showing);
            }
            if (tagButton != null) {
                //if reaction container is showing, hide button
                if (showing) {
                    tagButton.setVisibility(View.GONE);
                }
                //otherwise show the button for stacks with channels or own stacks
                else {
                    // The tag button's own tag is its Stack; the button comes back only for stacks
                    // with channels or stacks owned by the current user.
                    Stack item = (Stack)tagButton.getTag();
                    if ((item.getChannels() != null && item.getChannels().size() > 0) || UserPref.get().isMe(item.getUserId())) {
                        tagButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        //close create react container
        else if (R.id.stack_close_reaction_button_container == v.getId()) {
            // Here the negated result counts as closed by clicking outside.
            // The tags are on the switcher that holds this button.
            View switcher = (View)v.getParent().getParent();
            boolean closedByClickingOutside = !PlaybackManager.getInstance().handleReaction(parentGroup, (Stack)switcher.getTag(R.id.tag_reaction_stack), (ViewSwitcher)switcher, (BemeImageView)switcher.getTag(R.id.tag_reaction_view), null, null);

            //refresh only on user stacks
            if (closedByClickingOutside && rowType == SectionType.USERSTACK) {
                // Rebinding user rows puts their switchers back in their default state through
                // bindRow.
                notifyDataSetChanged();
            }
        }
        //open reactions list
        else if (R.id.stack_reactions_container == v.getId()) {
            if (v.getTag() != null) {
                Stack reactionStack = (Stack)v.getTag();
                StackReactionsPagerActivity.start(v.getContext(), reactionStack.getId(), reactionStack.getUserId());
            }
        }
        //kebob button
        else if (R.id.stack_kebob_container == v.getId()) {
            if (v.getTag(R.id.tag_stack) != null && v.getTag(R.id.tag_user) != null) {
                Stack stack = (Stack)v.getTag(R.id.tag_stack);
                User user = (User)v.getTag(R.id.tag_user);
                PopupMenu popupMenu = new PopupMenu(context, v);
                // A user's own stack gets the self menu, where a stack id of 0 shows undo-clip
                // instead of delete; stacks of other users get block and report.
                if (UserPref.get().isMe(user.getId())) {
                    popupMenu.inflate(R.menu.menu_self_stack);
                    Menu menu = popupMenu.getMenu();
                    if (stack.getId() == 0) {
                        menu.findItem(R.id.menu_undo_clip).setVisible(true);
                        menu.findItem(R.id.menu_delete_stack).setVisible(false);
                    }
                    else {
                        menu.findItem(R.id.menu_undo_clip).setVisible(false);
                        menu.findItem(R.id.menu_delete_stack).setVisible(true);
                    }

                    popupMenu.setOnMenuItemClickListener(new SelfStackMenuListener(this, stack));
                }
                else {
                    popupMenu.inflate(R.menu.menu_user_stack);
                    popupMenu.setOnMenuItemClickListener(new StackMenuListener(this, user, stack));
                }
                // Storing the menu lets dismissMenu close it later; the dismiss listener clears
                // the field again.
                popupMenu.setOnDismissListener(new MenuDismissListener(this));
                popupMenu.show();
                activeMenu = popupMenu;
            }
        }
        //follow button
        else if (R.id.stack_follow_button == v.getId()) {
            User user = (User)v.getTag();
            // Only users not yet followed are handled. The flag and icon change at once and the
            // request runs on the executor; FollowResponseHandler clears the flag and rebinds on
            // failure.
            if (!user.getFollowing()) {
                user.setFollowing(true);
                executor.execute(new FollowTask(this, user));
                ((ImageView) v).setImageResource(R.drawable.mini_follow_active_btn);
            }
        }
        else if (v == headerView) {
            Analytics.getInstance().trackDiscovery("Feed_Header");
            DiscoveryActivity.start(context);
        }
        else if (R.id.stack_tag_button == v.getId()) {
            Stack item = (Stack)v.getTag();
            if (item.getChannels() != null && item.getChannels().size() > 0) {
                // The ids are copied into a new list, because Lists.transform gives only a lazy
                // view; the feed starts loading before the activity opens.
                FeedManager.getInstance().loadFeed(Lists.newArrayList(Lists.transform(item.getChannels(), new ChannelIdMapper(this))));
                ChannelFeedActivity.start(context, item.getUserId(), item.getId());
            }
            else {
                // Stacks without channels open the channel list, given getActivity(), which is
                // null unless the context is a RebootMainActivity.
                ChannelListActivity.start(getActivity(), item.getId(), item.getUser().getId());
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The gesture detector sees every event. Colours change on DOWN, and on UP or a CANCEL (the
        // list took the gesture), and returning true consumes every event.
        PlaybackManager.getInstance().getGestureDetector().onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(context.getResources().getColor(view.getId() == R.id.stack_react_button ? R.color.beme_green : R.color.beme_white));
            PlaybackManager.getInstance().cancelGestures();
            Log.d("###########", "ActionUp");
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(context.getResources().getColor(view.getId() == R.id.stack_react_button ? R.color.main_green_50 : R.color.black_50));
            PlaybackManager.getInstance().handleTouch(view);
        }
        return true;
    }

    /**
     * Pauses every player and ends any open reaction before the feed leaves the screen.
     */
    public void pause() {
        PlaybackManager.getInstance().pauseVideoPlayers(false);
        PlaybackManager.getInstance().finishReactions();
        // Leaving the feed sends the stacks watched so far.
        EventBatcher.getInstance().flush();
    }

    public void resume() {
        // Players are resumed only when not paused.
        if (!PlaybackManager.paused) {
            PlaybackManager.getInstance().resumeVideoPlayers();
        }
    }

    /**
     * Closes the menu last opened from a kebob button, if it is still open.
     */
    public void dismissMenu() {
        if (activeMenu != null) {
            activeMenu.dismiss();
        }
    }

    public void setActivity(RebootMainActivity activity) {
        PlaybackManager.getInstance().attachActivity(activity);
    }

    /**
     * Returns null when the adapter was built with any other kind of context.
     */
    final RebootMainActivity getActivity() {
        return RebootMainActivity.class.isInstance(context) ? (RebootMainActivity)context : null;
    }
}
