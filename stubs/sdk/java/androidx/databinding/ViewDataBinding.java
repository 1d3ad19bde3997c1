package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Stand-in for the data binding runtime (not served by the registries): the base of generated
 * bindings. It finds the layout's views (by their "binding_N" tags and by the ids listed in the
 * generated class), rebinds on the main thread when a variable or an observed LiveData changes,
 * and observes LiveData for the lifecycle owner that it is given.
 */
public abstract class ViewDataBinding {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private final LiveData<?>[] mObserved;
    private final Observer<?>[] mObservers;
    private LifecycleOwner mLifecycleOwner;
    private boolean mPendingRebind;
    private final Runnable mRebind = () -> {
        mPendingRebind = false;
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mObserved = new LiveData<?>[localFieldCount];
        mObservers = new Observer<?>[localFieldCount];
    }

    /** Which layouts a bound layout includes (none here), by the index of their parent. */
    protected static class IncludedLayouts {
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected void requestRebind() {
        if (!mPendingRebind) {
            mPendingRebind = true;
            sMainHandler.post(mRebind);
        }
    }

    /** A bound property changed; the generated setters rebind on their own. */
    public void notifyPropertyChanged(int fieldId) {
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        for (int i = 0; i < mObserved.length; i++) {
            if (mObserved[i] != null) {
                observe(i, mObserved[i]);
            }
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        if (mObserved[localFieldId] == observable) {
            return false;
        }
        if (mObserved[localFieldId] != null) {
            ((LiveData) mObserved[localFieldId]).removeObserver(mObservers[localFieldId]);
        }
        mObserved[localFieldId] = observable;
        if (observable != null) {
            observe(localFieldId, observable);
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void observe(int localFieldId, LiveData<?> observable) {
        if (mLifecycleOwner == null) {
            return;
        }
        if (mObservers[localFieldId] != null) {
            ((LiveData) observable).removeObserver(mObservers[localFieldId]);
        }
        Observer<Object> observer = value -> {
            if (onFieldChange(localFieldId, observable, 0)) {
                requestRebind();
            }
        };
        mObservers[localFieldId] = observer;
        ((LiveData) observable).observe(mLifecycleOwner, observer);
    }

    /**
     * The views of a bound layout by index: a view tagged "binding_N" (or "layout/..._N" on the
     * root) is N; a view whose id the generated class lists takes the index listed.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        map(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void map(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String text = (String) tag;
            int underscore = text.lastIndexOf('_');
            if ((text.startsWith("binding_") || text.startsWith("layout/")) && underscore > 0) {
                index = Integer.parseInt(text.substring(underscore + 1));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                map(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }
}
