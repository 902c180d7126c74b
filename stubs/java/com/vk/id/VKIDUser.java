// Stand-in for a VK user's name.
package com.vk.id;

/**
 * Names only; VK ID's user carries more.
 */
public class VKIDUser {
    private final String firstName;
    private final String lastName;

    public VKIDUser(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
