/*
 * Holds the data used to register a device under a membership. The device id is read once from
 * shared preferences through Snippets.getSP, in the constructor.
 */
package com.obvitor.storeapp.model;

import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

public class DeviceRegisterModel {
    String membershipId;
    String deviceId;
    int deviceOs;

    public DeviceRegisterModel(String membershipId) {
        // deviceOs is fixed at 0 and has no getter or setter. deviceId is a snapshot taken at
        // construction, so a later change to the stored value is not seen unless setDeviceId is
        // called.
        this.deviceOs = 0;
        this.membershipId = membershipId;
        this.deviceId = Snippets.getSP(Constants.DEVICE_ID);

    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
