package cn.obvalia.moments;

/**
 * The moments home's tab of the kid's grow-up moments.
 */
public class GrowUpFragment extends PodcastFeedFragment {

    public static GrowUpFragment newInstance() {
        return new GrowUpFragment();
    }

    @Override
    protected String kind() {
        return "grow_up";
    }
}
