package cn.obvalia.moments;

/**
 * The moments home's tab of the moments of the users whom the user follows.
 */
public class FollowedFragment extends PodcastFeedFragment {

    public static FollowedFragment newInstance() {
        return new FollowedFragment();
    }

    @Override
    protected String kind() {
        return "followed";
    }
}
