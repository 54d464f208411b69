/*
 * Holds the four strings of a password-change request: membership id, email, current password and
 * new password. Each has a plain getter and setter, no field is validated or checked here, and any
 * of them may stay null until it is set.
 */
package com.obvitor.storeapp.model;

public class ChangePasswordModel {

    String MembershipId;
    String UserEmail;
    String CurrentPassword;
    String NewPassword;

    public String getMembershipId() {
        return MembershipId;
    }

    public void setMembershipId(String membershipId) {
        MembershipId = membershipId;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public String getCurrentPassword() {
        return CurrentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        CurrentPassword = currentPassword;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }
}
