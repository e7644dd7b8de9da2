/*
 * Carries three optional strings, a user id, a first name and a last name, with their field tags,
 * and gives value semantics through equals, hashCode and toString. Each field may be null;
 * equality needs the same fields present with equal text, and the hash takes a presence flag
 * before each present value.
 */
package app.protocol.model;

import core.HashBuilder;
import protocol.FieldTag;

import java.io.Serializable;

public final class UserInfo implements Serializable {

    public UserInfo() {
    }

    public String userId;

    /**
     * All three tags use type byte 11, the byte ServiceUpdateRequest reads as a string, with ids
     * 1, 2 and 3.
     */
    public static final FieldTag userIdField = new FieldTag(
            (byte) 11, (short) 1
    );

    public String firstName;

    public static final FieldTag firstNameField = new FieldTag(
            (byte) 11, (short) 2
    );

    public String lastName;

    public static final FieldTag lastNameField = new FieldTag(
            (byte) 11, (short) 3
    );


    @Override
    public boolean equals(Object object) {
        if (object == null) return false;

        if (object instanceof UserInfo) return fieldsEqual(this, (UserInfo) object);
        return false;
    }

    private static boolean fieldsEqual(UserInfo userInfo, UserInfo userInfo1) {
        boolean this_present_userId = userInfo.userId != null;
        boolean that_present_userId = userInfo1.userId != null;
        // Both null passes, one null fails, and both present compares with String.equals, which is
        // case-sensitive, so "ab" and "AB" differ; the checks for the two names repeat this rule.
        if (this_present_userId || that_present_userId) {
            if (!(this_present_userId && that_present_userId))
                return false;
            if (!userInfo.userId.equals(userInfo1.userId))
                return false;
        }

        boolean this_present_firstName = userInfo.firstName != null;
        boolean that_present_firstName = userInfo1.firstName != null;
        if (this_present_firstName || that_present_firstName) {
            if (!(this_present_firstName && that_present_firstName))
                return false;
            if (!userInfo.firstName.equals(userInfo1.firstName))
                return false;
        }

        boolean this_present_lastName = userInfo.lastName != null;
        boolean that_present_lastName = userInfo1.lastName != null;
        if (this_present_lastName || that_present_lastName) {
            if (!(this_present_lastName && that_present_lastName))
                return false;
            if (!userInfo.lastName.equals(userInfo1.lastName))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        HashBuilder builder = new HashBuilder();
        boolean present_userId = userId != null;
        // A presence flag goes in for every field, so null fields still shape the value returned
        // from builder.hash.
        builder.appendBoolean(present_userId);
        if (present_userId)
            builder.appendObject(userId);
        boolean present_firstName = firstName != null;
        builder.appendBoolean(present_firstName);
        if (present_firstName)
            builder.appendObject(firstName);
        boolean present_lastName = lastName != null;
        builder.appendBoolean(present_lastName);
        if (present_lastName)
            builder.appendObject(lastName);
        return builder.hash;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("UserInfo(");
        // userId is always printed, as null when absent, but the name parts appear only when set;
        // a user with userId "u1" and lastName "L" prints UserInfo(userId:u1, lastName:L).
        buffer.append("userId:");
        if (userId == null)
            buffer.append("null");
        else
            buffer.append(userId);
        if (firstName != null) {
            buffer.append(", ");
            buffer.append("firstName:");
            if (firstName == null)
                buffer.append("null");
            else
                buffer.append(firstName);
        }

        if (lastName != null) {
            buffer.append(", ");
            buffer.append("lastName:");
            if (lastName == null)
                buffer.append("null");
            else
                buffer.append(lastName);
        }
        buffer.append(")");
        return buffer.toString();
    }
}
