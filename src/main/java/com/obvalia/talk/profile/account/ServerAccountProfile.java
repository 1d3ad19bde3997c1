package com.obvalia.talk.profile.account;

import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.profile.manager.ProfileManager;

import org.json.JSONObject;

/**
 * The signed-in teacher's profile as the server gives it with the account ("/account/userinfo"):
 * audit, rating, counts of the home's entries and the switches of its tools. Reading it reads the
 * account's last loaded profile; reload asks the server again and tells the listeners.
 */
public class ServerAccountProfile extends UserProfile {

    /** The teacher's title and the state of its check (the profile's "title" object). */
    public static class TitleInfo {
        private final String title;
        private final VerifyStatus status;

        TitleInfo(JSONObject json) {
            title = json.optString("title");
            status = VerifyStatus.fromValue(json.optInt("status"));
        }

        public String getTitle() {
            return title;
        }

        public VerifyStatus getStatus() {
            return status;
        }
    }

    private JSONObject json() {
        return AppContext.account().profile();
    }

    public void reload() {
        AppContext.account().refresh(null);
    }

    public void addListener(ProfileManager.Listener listener) {
        AppContext.account().addListener(listener);
    }

    public void removeListener(ProfileManager.Listener listener) {
        AppContext.account().removeListener(listener);
    }

    public long getUserId() {
        return AppContext.account().getUserId();
    }

    /** The teacher's id as a servicer (the user id unless the profile names another). */
    public long getServicerId() {
        return json().optLong("servicerid", getUserId());
    }

    public String getNickname() {
        return json().optString("name");
    }

    public String getAvatarUrl() {
        return json().optString("avatar");
    }

    public AuditStatus getAuditStatus() {
        return AuditStatus.fromValue(json().optInt("auditstatus"));
    }

    public boolean isOfficialTeacher() {
        return json().optBoolean("official");
    }

    public boolean isRendaVelTeacher() {
        return json().optBoolean("rendavel");
    }

    public boolean isDenyTrail() {
        return json().optBoolean("denytrail");
    }

    public double getRating() {
        return json().optDouble("rating", 0);
    }

    public int getRatingCount() {
        return json().optInt("ratingcount");
    }

    public int getFollowerCount() {
        return AppContext.account().getFollowerCount();
    }

    /** The lessons' total time as the server words it ("12h 30m"). */
    public String getServiceTime() {
        return json().optString("servicetime");
    }

    public boolean hasMedal() {
        return getMedalLevel() > 0;
    }

    public int getMedalType() {
        return json().optInt("medaltype");
    }

    public int getMedalLevel() {
        return json().optInt("medallevel");
    }

    public int getReserveCount() {
        return json().optInt("reservecount");
    }

    public boolean isReserveSet() {
        return json().optBoolean("reserveset");
    }

    public int getLessonRecordCount() {
        return json().optInt("lessoncount");
    }

    public int getStudentCount() {
        return json().optInt("studentcount");
    }

    public int getCourseCount() {
        return json().optInt("coursecount");
    }

    public int getMomentsCount() {
        return json().optInt("momentcount");
    }

    public int getFavoriteCount() {
        return AppContext.account().getFollowingTeacherCount();
    }

    public boolean isDirectBroadcastEnabled() {
        return json().optBoolean("livecast");
    }

    public int getDirectCount() {
        return json().optInt("livecastcount");
    }

    public ShowStatus getShowStatus() {
        return ShowStatus.fromValue(json().optInt("showstatus"));
    }

    public boolean isReadPictureBookEnabled() {
        return json().optBoolean("picturebook");
    }

    public boolean isRecordCourseWareEnabled() {
        return json().optBoolean("recordcourseware");
    }

    public boolean isRecordTaskEnabled() {
        return json().optBoolean("recordtask");
    }

    public boolean isTprEnabled() {
        return json().optBoolean("tpr");
    }

    public boolean isTaskCenterEnabled() {
        return json().optBoolean("taskcenter");
    }

    /** The probation notice; empty when the teacher is not on probation. */
    public String getProbationText() {
        return json().optString("probation");
    }

    public String getTipTitle() {
        return json().optString("tiptitle");
    }

    public String getTipContent() {
        return json().optString("tipcontent");
    }

    /** Null when the teacher has no title. */
    public TitleInfo getTitleInfo() {
        JSONObject title = json().optJSONObject("title");
        return title == null ? null : new TitleInfo(title);
    }

    /** The teacher's average score in each rating category ("scores"). */
    public java.util.ArrayList<com.obvalia.talk.profile.score.Score> getRatingList() {
        java.util.ArrayList<com.obvalia.talk.profile.score.Score> scores = new java.util.ArrayList<>();
        org.json.JSONArray list = json().optJSONArray("scores");
        for (int i = 0; list != null && i < list.length(); i++) {
            scores.add(new com.obvalia.talk.profile.score.Score().parse(list.optJSONObject(i)));
        }
        return scores;
    }

    /** What the teacher wrote about themselves. */
    public String getAccountInfo() {
        return json().optString("introduction");
    }

    /** The teacher as a servicer profile reads it. */
    public JSONObject toServicerJson() {
        return json();
    }

    /** The moments that the teacher has published (the home's count). */
    @Override
    public int getPodcastCount() {
        return getMomentsCount();
    }
}
