/*
 * Shared holder for the current user and member JSON. getInstance creates the single instance
 * lazily under a lock, while the setters and getters themselves are unsynchronized.
 */
package com.fenvilin.pt.delivery;

public class UserSession {
    private static UserSession instance;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }

        return instance;
    }

    private JsonObject user;

    public void setUser(JsonObject user) {
        this.user = user;
    }

    public JsonObject getUser() {
        return user;
    }

    private JsonObject members;

    public void setMembers(JsonObject members) {
        this.members = members;
    }

    public JsonObject getMembers() {
        return members;
    }
}
