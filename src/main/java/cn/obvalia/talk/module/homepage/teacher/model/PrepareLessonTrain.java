/*
 * Parses a training banner and its list of tasks from one JSON object. The nested Item type reads
 * one element of the "items" array, and the outer constructor builds the list of Items in the
 * array's order. Every field is set once in the constructor, but getItems hands out the backing
 * list itself, so a caller that changes it changes this object's list.
 */
package cn.obvalia.talk.module.homepage.teacher.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The teacher's lesson training banner: whether it shows, its title, the teacher's score and the
 * training tasks (type 100, 200 or 300 shown), with the training's state.
 */
public class PrepareLessonTrain {

    /** One training task: its type, title, route and the score that it gave. */
    public static class Item {
        private final int tasktype;
        private final String title;
        private final String route;
        private final int trainscore;

        /**
         * Missing keys fall back to the org.json defaults: 0 for the task type and score, and an
         * empty string for the title and route.
         */
        Item(JSONObject json) {
            tasktype = json.optInt("tasktype");
            title = json.optString("title");
            route = json.optString("route");
            trainscore = json.optInt("trainscore");
        }

        public int getTasktype() {
            return tasktype;
        }

        public String getTitle() {
            return title;
        }

        public String getRoute() {
            return route;
        }

        public int getTrainscore() {
            return trainscore;
        }
    }

    private final boolean isshow;
    private final String introducetitle;
    private final String introducecontent;
    private final int teatype;
    private final int teascore;
    private final int totalscore;
    private final int traincompletestatus;
    /**
     * Starts empty and is filled only by the constructor; it stays empty when the answer has no
     * "items" array.
     */
    private final ArrayList<Item> items = new ArrayList<>();

    public PrepareLessonTrain(JSONObject json) {
        isshow = json.optBoolean("isshow");
        introducetitle = json.optString("introducetitle");
        introducecontent = json.optString("introducecontent");
        teatype = json.optInt("teatype");
        teascore = json.optInt("teascore");
        totalscore = json.optInt("totalscore");
        traincompletestatus = json.optInt("traincompletestatus");
        // optJSONArray gives null when "items" is absent or not an array; the null check in the
        // loop condition then skips the loop and leaves the list empty.
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Each element keeps its array position, so item i matches the server's i-th entry.
            items.add(new Item(list.optJSONObject(i)));
        }
    }

    public boolean getIsshow() {
        return isshow;
    }

    public String getIntroducetitle() {
        return introducetitle;
    }

    public String getIntroducecontent() {
        return introducecontent;
    }

    public int getTeatype() {
        return teatype;
    }

    public int getTeascore() {
        return teascore;
    }

    public int getTotalscore() {
        return totalscore;
    }

    public int getTraincompletestatus() {
        return traincompletestatus;
    }

    /**
     * Returns the field itself, not a copy, so anything the caller adds or removes shows up here.
     */
    public ArrayList<Item> getItems() {
        return items;
    }
}
