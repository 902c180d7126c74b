// Stand-in for Firebase's app options (Firebase is not part of this project): the app and project
// IDs read from the string resources google_app_id and project_id.
package com.google.firebase;

import android.content.Context;

public class FirebaseOptions {
    private final String applicationId;
    private final String projectId;

    private FirebaseOptions(String applicationId, String projectId) {
        this.applicationId = applicationId;
        this.projectId = projectId;
    }

    static FirebaseOptions fromResource(Context context) {
        String appId = string(context, "google_app_id");
        return appId == null ? null : new FirebaseOptions(appId, string(context, "project_id"));
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getProjectId() {
        return projectId;
    }
}
