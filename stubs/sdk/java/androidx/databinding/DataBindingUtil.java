package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data binding runtime (not served by the registries): inflates a bound layout
 * and makes its binding through the app's mapper (androidx.databinding.DataBinderMapperImpl,
 * generated in the app).
 */
public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        T binding = (T) sMapper.getDataBinder(null, root, layoutId);
        if (binding == null) {
            throw new IllegalArgumentException("no binding for layout " + root.getResources().getResourceName(layoutId));
        }
        return binding;
    }
}
