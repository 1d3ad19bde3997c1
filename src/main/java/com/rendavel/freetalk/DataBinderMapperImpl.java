/*
 * Data-binding mapper for this module, which has no binding layouts of its own. It passes lookups
 * on to the nine library mappers returned by collectDependencies. Because its tag table is empty,
 * both getDataBinder overloads return null.
 */
package com.rendavel.freetalk;

import android.view.View;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Empty, so get() returns the default 0 for every layout id, and the tag checks below never
     * throw.
     */
    private static final android.util.SparseIntArray layoutTagRequirements = new android.util.SparseIntArray(0);

    @Override
    public java.util.List<androidx.databinding.DataBinderMapper> collectDependencies() {
        // The capacity of 9 matches the number of dependency mappers added below.
        java.util.ArrayList<androidx.databinding.DataBinderMapper> result = new java.util.ArrayList<androidx.databinding.DataBinderMapper>(9);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new cn.obvalia.picture.DataBinderMapperImpl());
        result.add(new cn.obvalia.talk.module.classroom.classroom.DataBinderMapperImpl());
        result.add(new com.rendavel.chat.DataBinderMapperImpl());
        result.add(new com.obvalia.course.DataBinderMapperImpl());
        result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
        result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
        result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
        result.add(new com.obvalia.uijunior.DataBinderMapperImpl());
        return result;
    }

    @Override
    public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
        // With an empty table this is always 0, so the method falls through to return null.
        int localizedLayoutId = layoutTagRequirements.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutTagRequirements.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Maps binding id 0 to "_all", which is the only entry.
     */
    private static class InnerBrLookup {
        static final android.util.SparseArray<String> brNameMap = new android.util.SparseArray<String>(1);

        static {
            brNameMap.put(0, "_all");
        }
    }

    /**
     * Empty, because this module declares no layouts.
     */
    private static class InnerLayoutIdLookup {
        static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(0);
    }
}
