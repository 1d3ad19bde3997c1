package cn.obvalia.junior.appointment.vicecourse.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.MutableLiveData;

import cn.obvalia.junior.appointment.model.ViceCourseLesson;
import cn.obvalia.talk.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppRun;

/** The kid's booked record lessons, page by page, from the server stand-in's store. */
@RunWith(RobolectricTestRunner.class)
public class ViceCourseScheduleViewModelTest {

    /** Loads one page; fails unless an answer came. */
    private static List<ViceCourseLesson> load(ViceCourseScheduleViewModel model) {
        MutableLiveData<List<ViceCourseLesson>> state = model.loadHoldList();
        boolean[] answered = new boolean[1];
        // observeForever is used because there is no lifecycle owner here. The flag flips on any
        // delivery, so a null list from a failed request still ends the wait.
        state.observeForever(list -> answered[0] = true);
        AppRun.runUntil(() -> answered[0]);
        assertTrue("answered", answered[0]);
        return state.getValue();
    }

    @Test
    public void pagesGoOnFromTheOffsetThatTheServerGave() {
        AppRun.signIn("13800001001", "kid1001");
        ViceCourseScheduleViewModel model = new ViceCourseScheduleViewModel();

        // With three lessons in total, the first page holds 2 and more is true. The second call
        // starts from the offset that the first answer gave and returns the last one, after which
        // more is false.
        List<ViceCourseLesson> first = load(model);
        assertEquals(2, first.size());
        assertEquals("Numbers to 10", first.get(0).getTitle());
        assertEquals(3, (int) model.getTotal().getValue());
        assertTrue(model.getMore().getValue());

        List<ViceCourseLesson> second = load(model);
        assertEquals(1, second.size());
        assertEquals(503, second.get(0).getLessonId());
        assertEquals(51, second.get(0).getCourseId());
        assertFalse(model.getMore().getValue());
    }

    @Test
    public void aFailedRequestGivesNullAndKeepsTheOffset() {
        AppContext.account().logout();
        ViceCourseScheduleViewModel model = new ViceCourseScheduleViewModel();
        // Signed out, the request fails: the LiveData gets null and the offset is left unset.
        assertNull("not signed in", load(model));
        assertNull(model.getOffset().getValue());
    }
}
