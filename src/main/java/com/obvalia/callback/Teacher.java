package com.obvalia.callback;

/**
 * A user that the app chats with: the id and the user's role (1: customer service).
 */
public class Teacher implements java.io.Serializable {
    private long id;
    private int role;

    public Teacher(long id, int role) {
        this.id = id;
        this.role = role;
    }

    public long id() {
        return id;
    }

    private String name = "";
    private String avatarUrl = "";
    private String avatarThumb = "";

    public Teacher() {
    }

    /** A user as the server's "users" list gives one: id, name, avatar (and its thumbnail). */
    public Teacher parse(org.json.JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            role = json.optInt("role");
            name = json.optString("name");
            avatarUrl = json.optString("avatar");
            avatarThumb = json.optString("avatar_thumb", avatarUrl);
            birthday = json.optLong("birthday");
            englishName = json.optString("englishname");
        }
        return this;
    }

    public String getName() {
        return name;
    }

    /** The avatar's picture; the context is the one that would load it. */
    public com.obvalia.image.InnerPhoto getAvatar(android.content.Context context) {
        return new com.obvalia.image.InnerPhoto(avatarUrl, avatarThumb);
    }

    /** The signed-in user: the account's id and its profile's name. */
    public Teacher(com.obvalia.account.Account account) {
        this(account.getUserId(), 0);
        name = account.profile() == null ? "" : account.profile().optString("name");
    }

    /** The birthday in seconds, 0 when not given. */
    private long birthday;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDisplayName() {
        return name;
    }

    public long getBirthday() {
        return birthday;
    }

    public long getId() {
        return id;
    }

    /** Whether the user has this role (2: the teacher of a classroom). */
    public boolean hasType(int type) {
        return role == type;
    }

    /** The user's id, as the order's rating reads it. */
    public long getUserId() {
        return id;
    }

    private String englishName = "";

    /** The English name that the user gave, empty when none. */
    public String getEnglishName() {
        return englishName;
    }
}
