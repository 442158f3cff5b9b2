/*
 * On each token refresh, stores the new Firebase instance id token in MainActivity.pushRegId, then
 * calls MainActivity.registerPush.
 */
package com.welbevio.snowradar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class nwfirebase extends FirebaseInstanceIdService {

	@Override
    public void onTokenRefresh() {

        MainActivity.pushRegId = FirebaseInstanceId.getInstance().getToken();

        MainActivity.registerPush();
    }

}
