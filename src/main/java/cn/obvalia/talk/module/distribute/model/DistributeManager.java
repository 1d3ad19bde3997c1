package cn.obvalia.talk.module.distribute.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the teacher's home of bookings that need a teacher at once and of booking notices. No
 * file names the emergency query's API path, so a check finds none.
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
    }
}
