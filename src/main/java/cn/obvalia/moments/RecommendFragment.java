package cn.obvalia.moments;

/**
 * The moments home's tab of the recommended moments.
 */
public class RecommendFragment extends PodcastFeedFragment {

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    protected String kind() {
        return "recommend";
    }
}
