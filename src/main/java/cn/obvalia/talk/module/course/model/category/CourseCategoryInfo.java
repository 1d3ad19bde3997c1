package cn.obvalia.talk.module.course.model.category;

import cn.obvalia.talk.module.course.model.CourseCategoryModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The course categories that the loaded courses named, by id.
 */
public class CourseCategoryInfo {
    private static final CourseCategoryInfo sInstance = new CourseCategoryInfo();
    private final Map<Long, CourseCategoryModel> categories = new LinkedHashMap<>();

    public static CourseCategoryInfo getInstance() {
        return sInstance;
    }

    /** A category of the same id is replaced. */
    public synchronized void add(CourseCategoryModel category) {
        categories.put(category.getId(), category);
    }

    public synchronized CourseCategoryModel get(long id) {
        return categories.get(id);
    }
}
