/*
 * Checks that the base_activity_base_binding layout gets no binding from this module's
 * DataBinderMapperImpl alone, but gets a BaseActivityBaseBindingBindingImpl once that mapper is
 * placed in a MergedDataBinderMapper.
 */
package com.rendavel.freetalk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.MergedDataBinderMapper;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baselogic.databinding.BaseActivityBaseBindingBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The freetalk module's mapper binds no layout itself; the modules that it depends on bind theirs. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void theBaseScreensLayoutIsBoundThroughItsDependencies() {
        // The layout is inflated with a null parent, so the view passed to getDataBinder is the
        // layout's own root.
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.base_activity_base_binding, null);
        assertNull(new DataBinderMapperImpl().getDataBinder(null, view, R.layout.base_activity_base_binding));
        MergedDataBinderMapper merged = new MergedDataBinderMapper();
        // addMapper also pulls in the mappers this one lists as dependencies, and one of those
        // knows the base layout.
        merged.addMapper(new DataBinderMapperImpl());
        assertTrue(merged.getDataBinder(null, view, R.layout.base_activity_base_binding) instanceof BaseActivityBaseBindingBindingImpl);
    }
}
