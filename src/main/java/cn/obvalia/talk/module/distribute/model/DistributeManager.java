package cn.obvalia.talk.module.distribute.model;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the teacher's home of bookings that need a teacher at once and of booking notices. No
 * file names the emergency query's API path, so the server stand-in answers it at
 * "/kidapi/dispatch/emergency/appointment/get" ("items", each with its "text"); the listeners
 * hear the first.
 */
public class DistributeManager {
    private static final DistributeManager sInstance = new DistributeManager();
    private final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onEmergencyAppointment(EmergencyAppointment books);

        void showAppointmentDialog(String avatar, String text, String highLight);
    }

    public static DistributeManager instance() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void checkEmergencyAppointment() {
        BaseServerHelper.getInstance().sendRequest("/kidapi/dispatch/emergency/appointment/get", new JSONObject(), task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            JSONArray items = ent == null ? null : ent.optJSONArray("items");
            if (items != null && items.optJSONObject(0) != null) {
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onEmergencyAppointment(new EmergencyAppointment(items.optJSONObject(0)));
                }
            }
        });
    }
}
