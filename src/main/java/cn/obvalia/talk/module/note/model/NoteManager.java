package cn.obvalia.talk.module.note.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's notes that the app has seen, newest first.
 */
public class NoteManager {
    private final List<NoteModel> notes = new ArrayList<>();


    /** A note just published goes first. */
    public void addNote(NoteModel note) {
        notes.add(0, note);
    }

    /** A changed note replaces the one of its id (or goes first when none is held). */
    public void saveNote(NoteModel note) {
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).getId() == note.getId()) {
                notes.set(i, note);
                return;
            }
        }
        addNote(note);
    }
}
